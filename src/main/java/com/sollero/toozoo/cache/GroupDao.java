/*
 * Stores and reads group profile fields keyed by group id. saveGroup and getGroupHead use the
 * table name passed to the constructor, while getGroupName, getGroupDesc and getGroupCityId always
 * query the groups table. The two sets therefore use the same rows only when the DAO is built with
 * "groups". Each getter runs its own single-row query.
 */
package com.sollero.toozoo.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class GroupDao {
    private DatabaseHelper helper;
    private String tableName;

    public GroupDao(Context context, String tableName) {
        this.tableName = tableName;
        helper = DatabaseHelper.getInstance(context);
    }

    public void saveGroup(long id, String head, String name, String desc, int cityid) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("head", head);
        values.put("name",name);
        values.put("desc", desc);
        values.put("cityid", cityid);
        // Replace on the primary key id overwrites the group's whole row, including fields passed
        // as null.
        db.replace(tableName, null, values);
    }

    public String getGroupHead(long id) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor;
        String head = null;

        // Returns null when the group is absent or its head is null.
        cursor = db.query(tableName, new String[] { "head" }, "id=?", new String[] { id + "" }, null, null, null);

        if (cursor.moveToNext()) {
            head = cursor.getString(0);
        }
        cursor.close();
        return head;
    }
    
    public String getGroupName(long id) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor;
        // A missing group gives an empty string, where getGroupHead gives null.
        String name= "";
        cursor = db.rawQuery("select name from groups where id=?", new String[] { id + "" });

        if (cursor.moveToNext()) {
            name = cursor.getString(0);
        }
        cursor.close();
        return name;
    }
    
    public String getGroupDesc(long id) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor;
        String desc= "";
        cursor = db.rawQuery("select desc from groups where id=?", new String[] { id + "" });

        if (cursor.moveToNext()) {
            desc = cursor.getString(0);
        }
        cursor.close();
        return desc;
    }
    
    public int getGroupCityId(long id) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor;
        // 0 for a missing group, the same as the column default.
        int cityid= 0;
        cursor = db.rawQuery("select cityid from groups where id=?", new String[] { id + "" });

        if (cursor.moveToNext()) {
            cityid = cursor.getInt(0);
        }
        cursor.close();
        return cityid;
    }

}
