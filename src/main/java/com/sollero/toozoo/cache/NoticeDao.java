/*
 * Stores notices in the notices table and reads them back for one user as ItemRecord objects.
 * Parameters are written into columns with different names, and getNotices maps columns to setters
 * by position under other names again. Changing either method means keeping both in step with this
 * column mapping.
 */
package com.sollero.toozoo.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sollero.toozoo.localdata.ItemRecord;

import java.util.ArrayList;

public class NoticeDao {

    private DatabaseHelper helper;

    public NoticeDao(Context context) {
        helper = DatabaseHelper.getInstance(context);
    }

    public void saveNotice(long id, String action, int userid, String content, String url, String text, int score,
                           int type, int level, int points) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("action", action);
        values.put("userid",userid);
        // content goes to head, url to name, text to content, score to time, type to length, level
        // to addr and points to home.
        values.put("head",content);
        values.put("name", url);
        values.put("content", text);
        values.put("time", score);
        values.put("length", type);
        values.put("addr", level);
        values.put("home", points);
        // Overwrites an existing notice only when id, action, userid and content all match the
        // primary key.
        db.replace("notices", null, values);
    }

    public ArrayList getNotices(int userId) {

        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor;
        // Sorted by the time column, which holds saveNotice's score argument, highest first.
        cursor = db.rawQuery("select id,action,userid,head,name,content,time,length,addr,home from notices where userid=? order by time desc",
                new String[] { userId + "" });

        ArrayList<ItemRecord> list = new ArrayList<ItemRecord>();
        while (cursor.moveToNext()) {
            ItemRecord item = new ItemRecord();
            // By position: id to key, action to title, userid to count, head to text, name to
            // summary, content to url, time to type, length to level, addr to score and home to
            // rank.
            item.setKey(cursor.getLong(0));
            item.setTitle(cursor.getString(1));
            item.setCount(cursor.getInt(2));
            item.setText(cursor.getString(3));
            item.setSummary(cursor.getString(4));
            item.setUrl(cursor.getString(5));
            item.setType(cursor.getInt(6));
            item.setLevel(cursor.getInt(7));
            item.setScore(cursor.getInt(8));
            item.setRank(cursor.getInt(9));

            list.add(item);
        }

        cursor.close();
        return list;
    }
}
