/*
 * Writes Item protobuf records into the table named in the constructor and reads one item's
 * description back by id. Each row holds the same fields as BubbleDao's rows except the timestamp.
 */
package com.sollero.toozoo.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sollero.proto.AppItem.Item;

import java.util.List;

/*
 * 处理物品信息的数据库访问
 */
public class ItemDao {
	DatabaseHelper helper;
	String tableName;

	public ItemDao(Context context, String tableName) {
		this.tableName = tableName;
		helper = DatabaseHelper.getInstance(context);
	}

	public void saveItems(List<Item> list) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// One transaction so the batch commits together; replace on the primary key id overwrites
		// earlier copies of the same item.
		db.beginTransaction();
		for (int i = 0; i < list.size(); i++) {
			ContentValues values = new ContentValues();
			Item item = list.get(i);
			values.put("id", item.getId());
			values.put("name", item.getName());
			values.put("type", item.getType());
			values.put("price", item.getPrice());
			values.put("viponly", item.getViponly());
			values.put("validdays",item.getValiddays());
			values.put("addcredits", item.getAddcredits());
			values.put("vipdiscount", item.getVipdiscount());
			values.put("description", item.getDescription());
			db.replace(tableName, null, values);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	public String getItemDescription(int id) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select description from " + tableName
				+ " where id=?", new String[] { id + "" });
		// Empty string when the id is not found; a stored null description comes back as null.
		String description = "";
		if (cursor.moveToNext()) {
			description = cursor.getString(0);
		}
		cursor.close();
		return description;
	}
}
