/*
 * Owns the app's single SQLite database file and its schema. getInstance hands every DAO the same
 * helper, onCreate builds all tables on first open, and onUpgrade adds the bubbles table to a
 * database created at a lower version. closeDatabase closes the connection and drops the shared
 * instance, so the next getInstance call builds a fresh helper.
 */
package com.sollero.toozoo.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {
	private final static String NAME = "Temp.db";
	/**
	 * Raising this above a stored database's version makes Android call onUpgrade the next time it
	 * is opened.
	 */
	private final static int VERSION = 2;
	/**
	 * Created lazily and cleared again by closeDatabase.
	 */
	private static DatabaseHelper instance;

	private DatabaseHelper(Context context) {
		super(context, NAME, null, VERSION);
	}

	/**
	 * Only the context passed on the first call is kept; later contexts are ignored until
	 * closeDatabase resets the instance.
	 */
	public static DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS lets each statement run without error when the table is already there.
		db.execSQL("CREATE TABLE IF NOT EXISTS Users (id INTEGER primary key , head text,name text,"
				+ "gender INTEGER NOT NULL,birthday INTEGER NOT NULL,"
				+ "state INTEGER NOT NULL default 0,"
				+ "addr INTEGER NOT NULL default 0,home INTEGER NOT NULL default 0);");

		db.execSQL("CREATE TABLE IF NOT EXISTS NewUsers (id INTEGER primary key , head text,name text,"
				+ "gender INTEGER NOT NULL,birthday INTEGER NOT NULL,"
				+ "addr INTEGER NOT NULL default 0,home INTEGER NOT NULL default 0);");

		db.execSQL("CREATE TABLE IF NOT EXISTS Items (id INTEGER primary key , name text,"
				+ "type INTEGER NOT NULL,price INTEGER NOT NULL,"
				+ "viponly INTEGER NOT NULL,validdays INTEGER NOT NULL,"
				+ "addcredits INTEGER NOT NULL,vipdiscount INTEGER NOT NULL,"
				+ "description text);");
		
		// SQLite gives a declared type of LONG numeric affinity, and only INTEGER PRIMARY KEY
		// aliases the rowid, so this id is a separate unique key.
		db.execSQL("CREATE TABLE IF NOT EXISTS groups (id LONG primary key, head text,name text,desc text,cityid INTEGER NOT NULL default 0);");
		
		// A row is unique only on the combination of id, username and groupid.
		db.execSQL("CREATE TABLE  IF NOT EXISTS new_friends_msgs (id INTEGER,username TEXT, " +
				"tousername TEXT, groupid LONG NOT NULL default 0,groupname TEXT, reason TEXT, " +
				"status INTEGER,isInviteFromMe INTEGER, time TEXT,primary key(id,username,groupid)); ");
		
		// NoticeDao's replace overwrites a row only when id, action, userid and content all match.
		db.execSQL("CREATE TABLE  IF NOT EXISTS notices (id Long NOT NULL default 0,action TEXT,userid INTEGER NOT NULL default 0," +
				"head TEXT, name TEXT,content TEXT,time INTEGER NOT NULL default 0,length INTEGER NOT NULL default 0," +
				"addr INTEGER NOT NULL default 0,home INTEGER NOT NULL default 0,primary key(id,action,userid,content));");
		// Serves the order by time desc used when notices are read.
		db.execSQL("CREATE INDEX IF NOT EXISTS notices_index on notices(time)");
				
		db.execSQL("CREATE TABLE IF NOT EXISTS bubbles (id INTEGER primary key , " +
				"name text,type INTEGER NOT NULL,price INTEGER NOT NULL," +
				"viponly INTEGER NOT NULL,validdays INTEGER NOT NULL," +
				"addcredits INTEGER NOT NULL,vipdiscount INTEGER NOT NULL," +
				"description text,time INTEGER NOT NULL);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Logs at error level, with the old version text used as the tag.
		Log.e("oldVersion :"+oldVersion, "newVersion :"+newVersion);
		// Any upgrade adds bubbles if it is missing; the other tables keep their existing schema.
		if(newVersion>oldVersion){
			db.execSQL("CREATE TABLE IF NOT EXISTS bubbles (id INTEGER primary key , " +
					"name text,type INTEGER NOT NULL,price INTEGER NOT NULL," +
					"viponly INTEGER NOT NULL,validdays INTEGER NOT NULL," +
					"addcredits INTEGER NOT NULL,vipdiscount INTEGER NOT NULL," +
					"description text,time INTEGER NOT NULL);");
		}
	}

	/**
	 * Acts on the static instance, not on this. It may open the database just to close it, and
	 * errors are printed and swallowed.
	 */
	public void closeDatabase() {
		if (instance != null) {
			try {
				SQLiteDatabase db = instance.getWritableDatabase();
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Cleared even when closing failed, so the next getInstance builds a new helper.
			instance = null;
		}
	}
}
