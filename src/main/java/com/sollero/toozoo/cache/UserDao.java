/*
 * Caches user profiles in the Users table, each with a state value. saveUser upserts a profile
 * together with its state. getUser and getUserMap read profiles back through an online selector
 * that becomes a condition on state, and deleteUser removes a row by id.
 */
package com.sollero.toozoo.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sollero.toozoo.localdata.UserInfo;

import java.util.HashMap;
import java.util.Map;

/*
 * 处理用户基本信息的数据库访问
 */
public class UserDao {
	DatabaseHelper helper;

	public UserDao(Context context) {
		helper = DatabaseHelper.getInstance(context);
	}

	/**
	 * The head column receives user.getHead(). replace upserts by id, so saving again
	 * overwrites the stored state.
	 */
	public void saveUser(int userid, UserInfo user, int state){
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("id", userid);
		values.put("head", user.getHead());
		values.put("name", user.getNick());
		values.put("gender", user.getGender());
		values.put("birthday", user.getBirthday());
		values.put("addr", user.getAddr());
		values.put("home", user.getHome());
		values.put("state", state);
		db.replace("Users", null, values);
	}
	
	/**
	 * Returns null when no row has this id with a matching state. setState receives the state
	 * column, index 7.
	 */
	public UserInfo getUser(int userid, int online){
		// online 0 matches state 0, online 1 matches states 0, 1 and 2, and any other value
		// matches only state 3. The fragment is appended to the SQL; only id is bound.
		String st = online == 0 ? "=0" : online == 1 ? "<3" : "=3";
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select id,head,name,gender,birthday,addr,"
				+ "home,state from Users where id=? and state"+ st,
				new String[] { userid + "" });
		UserInfo user = null;
		if(cursor.moveToNext()){
			user = new UserInfo();
			user.setHead(cursor.getString(1));
			user.setNick(cursor.getString(2));
			user.setGender(cursor.getInt(3));
			user.setBirthday(cursor.getInt(4));
			user.setAddr(cursor.getInt(5));
			user.setHome(cursor.getInt(6));
			user.setState(cursor.getInt(7));
		}
		cursor.close();
		return user;
	}

	/**
	 * userids is bound as one value to id=?, and id is the primary key, so the map holds at most
	 * one entry.
	 */
	public Map getUserMap(int online, String userids) {
		String st = online == 0 ? "=0" : online == 1 ? "<3" : "=3";

		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select id,head,name,gender,birthday,"
				+ "addr,home,state from Users where state" + st + " and id=?",
				new String[] { userids });
		UserInfo user;
		Map map = new HashMap();
		// Unlike getUser, state is not set on these objects; each one is keyed by its id read as a
		// string.
		while (cursor.moveToNext()) {
            user = new UserInfo();
            user.setHead(cursor.getString(1));
            user.setNick(cursor.getString(2));
            user.setGender(cursor.getInt(3));
            user.setBirthday(cursor.getInt(4));
            user.setAddr(cursor.getInt(5));
            user.setHome(cursor.getInt(6));

            map.put(cursor.getString(0), user);
        }
        cursor.close();
		return map;
	}

    public void deleteUser(int userId) {
        SQLiteDatabase db = helper.getReadableDatabase();
		// Removes the row whatever its state.
		db.delete("Users", "id=?", new String[] {userId+""});
    }
}
