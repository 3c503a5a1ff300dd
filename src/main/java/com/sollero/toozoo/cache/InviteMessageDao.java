/*
 * Persists friend and group invitation messages in new_friends_msgs. saveMessage inserts a Contact
 * and returns the new rowid, and getMessages rebuilds the Contacts sent to one user. updateMessage
 * and the delete methods find rows by username together with time or groupid, and hasGroupMessage
 * tests whether a username and group pair exists. Each method first checks that the shared
 * database is open and otherwise skips its work.
 */
package com.sollero.toozoo.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sollero.toozoo.model.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请与通知消息数据库处理类
 */
public class InviteMessageDao {
	private DatabaseHelper helper;

	public InviteMessageDao(Context context) {
		helper = DatabaseHelper.getInstance(context);
	}

    /**
     * 保存邀请消息
     * @param contact
     */
    public synchronized Integer saveMessage(Contact contact) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int id = -1;
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			values.put("username", contact.getUsername());
			values.put("tousername", contact.getToUsername());
			// A null group id leaves groupid unset, so the column default 0 applies; a non-numeric
			// id throws NumberFormatException.
			if (contact.getGroupId() != null) {
				values.put("groupid", Long.parseLong(contact.getGroupId()));
			}
			values.put("groupname", contact.getGroupName());
			values.put("reason", contact.getReason());
			values.put("time",contact.getTime());
			values.put("status", contact.getStatus());
			// The id column is not supplied, so the row is identified here by its rowid.
			db.insert("new_friends_msgs", null, values);
			// last_insert_rowid() gives the same value on every row this query returns, so reading
			// the first row is enough.
			Cursor cursor = db.rawQuery("select last_insert_rowid() from new_friends_msgs", null);
			if (cursor.moveToFirst()) {
				id = cursor.getInt(0);
			}
			cursor.close();
		}
		return id;
	}

    /**
     * 根据用户名和时间修改邀请消息的值
     * @param username
     * @param time
     * @param values
     */
    public void updateMessage(String username, String time, ContentValues values) {
		SQLiteDatabase db = helper.getWritableDatabase();
		if (db.isOpen()) {
			// Matches username and the time string together; values holds only the columns to
			// change.
			db.update("new_friends_msgs", values, "username = ? and time = ?",new String[] { username, time });
		}
	}

	public List<Contact> getMessages(int userId) {
		SQLiteDatabase db = helper.getReadableDatabase();
		List<Contact> contacts = new ArrayList<Contact>();
		if (db.isOpen()) {
			// userId is bound as text against tousername, and rows are sorted by the time column
			// in descending order.
			String sql = "select * from new_friends_msgs where tousername = ? order by time desc";
			Cursor cursor = db.rawQuery(sql,new String[] { userId + "" });
			while (cursor.moveToNext()) {
				Contact contact = new Contact();
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				String username = cursor.getString(cursor.getColumnIndex("username"));
				// groupid is turned back into a string, so a message saved without a group reads
				// back as "0".
				long groupId = cursor.getLong(cursor.getColumnIndex("groupid"));
				String groupName = cursor.getString(cursor.getColumnIndex("groupname"));
				String reason = cursor.getString(cursor.getColumnIndex("reason"));
				long time = cursor.getLong(cursor.getColumnIndex("time"));
				int status = cursor.getInt(cursor.getColumnIndex("status"));
				contact.setId(id);
				contact.setUsername(username);
				contact.setGroupId(String.valueOf(groupId));
				contact.setGroupName(groupName);
				contact.setReason(reason);
				contact.setTime(time);
				contact.setStatus(status);
				contacts.add(contact);
			}
			cursor.close();
		}
		return contacts;
	}

	public void deleteMessagesByUsername(String username) {
		SQLiteDatabase db = helper.getWritableDatabase();
		if (db.isOpen()) {
			db.delete("new_friends_msgs", "username = ?", new String[] { username });
			// Logs at error level after each delete call, whether or not a row matched.
			Log.e("InviteMessgeDao", username + "已成功移出数据库");
		}
	}
	
	public void deleteMessagesByUsernameAndGroup(String username, long groupId) {
		SQLiteDatabase db = helper.getWritableDatabase();
		if (db.isOpen()) {
			db.delete("new_friends_msgs", "username=? and groupid=?", new String[]{username, groupId+""});
			Log.e("InviteMessgeDao", username + "已成功移出数据库");
		}
	}
	
	public boolean hasGroupMessage(String username, long groupId){
		// A select 1 existence check: true when at least one row has this username and group id.
		SQLiteDatabase db = helper.getWritableDatabase();
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery("select 1 from new_friends_msgs where username=? and groupid=?",
			                   new String[]{username+"", groupId+""});
			boolean found = cursor.moveToNext();
			cursor.close();
			return found;
		}
		
		return false;
	}

}
