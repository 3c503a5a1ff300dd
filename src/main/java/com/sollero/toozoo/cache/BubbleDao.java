/*
 * Caches bubble items in the shared database's bubbles table. saveBubbles upserts a batch stamped
 * with one timestamp, getLatestTime reads the newest stamp back, and loadBubbles and getBubble
 * rebuild Item protobuf messages from stored rows. All access goes through the DatabaseHelper
 * singleton, so every DAO shares one database.
 */
package com.sollero.toozoo.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sollero.proto.AppItem.Item;

import java.util.ArrayList;
import java.util.List;

/** 气泡数据库访问类
 */
public class BubbleDao {
	/**
	 * Shared helper from DatabaseHelper.getInstance; every DAO receives the same instance whatever
	 * context it is given.
	 */
	DatabaseHelper helper;

	public BubbleDao(Context context){
		helper = DatabaseHelper.getInstance(context);
	}
	
	/**
	 * 保存气泡信息
	 * @param list
	 */
	public void saveBubbles(List<Item> list, int timestamp) {
		// A null list writes nothing; an empty list opens and commits an empty transaction.
		if (list != null) {
			SQLiteDatabase db = helper.getWritableDatabase();
			ContentValues values;
			// One transaction around the loop, so the batch commits together instead of once per
			// row.
			db.beginTransaction();
			for (int i = 0; i < list.size(); i++) {
				values = new ContentValues();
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
				// Every row in one call gets the same timestamp, and getLatestTime later returns
				// it.
				values.put("time", timestamp);
				// replace removes any row with the same primary key id and inserts the new one, so
				// saving an item again overwrites it.
				db.replace("bubbles", null, values);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
        }
	}
	
	/**
	 * 获取最新的气泡时间
	 * @return 时间Int
	 */
	public int getLatestTime(){
		// Stays 0 when the table is empty.
		int time = 0;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select time from bubbles order by time desc limit 1", null);
		if (cursor.moveToNext()) {
			time = cursor.getInt(0);
		}
		cursor.close();
		return time;
	}
	
	/**
	 * 从本地读取所有气泡信息
	 * @return
	 */
	public List<Item> loadBubbles(){
		List<Item> list = new ArrayList<Item>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// Ordered by price, lowest first. Columns are read by position, so the select list must
		// keep the order of the getInt and getString indices below.
		Cursor cursor = db.rawQuery("select id,name,type,price,viponly,validdays,addcredits,vipdiscount,description"
				+ " from bubbles  order by price", null);
		
		while(cursor.moveToNext()) {
			Item.Builder builder = Item.newBuilder();
			builder.setId(cursor.getInt(0));
			builder.setName(cursor.getString(1));
			builder.setType(cursor.getInt(2));
			builder.setPrice(cursor.getInt(3));
			builder.setViponly(cursor.getInt(4));
			builder.setValiddays(cursor.getInt(5));
			builder.setAddcredits(cursor.getInt(6));
			builder.setVipdiscount(cursor.getInt(7));
			builder.setDescription(cursor.getString(8));
			list.add(builder.build());
		}
		cursor.close();
		return list;
	}

	/**
	 * 读取气泡信息
	 * @param id
	 * @return
	 */
	public Item getBubble(int id) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select id,name,type,price,viponly,validdays,addcredits,vipdiscount,description"
				+ " from bubbles  where id=?", new String[]{id+""});
		Item.Builder builder = Item.newBuilder();
		// id is the primary key, so at most one row matches. Returns null when none does.
		if (cursor.moveToNext()) {
			builder.setId(cursor.getInt(0));
			builder.setName(cursor.getString(1));
			builder.setType(cursor.getInt(2));
			builder.setPrice(cursor.getInt(3));
			builder.setViponly(cursor.getInt(4));
			builder.setValiddays(cursor.getInt(5));
			builder.setAddcredits(cursor.getInt(6));
			builder.setVipdiscount(cursor.getInt(7));
			builder.setDescription(cursor.getString(8));
			cursor.close();
			return builder.build();
		}
		cursor.close();
		return null;
	}
}
