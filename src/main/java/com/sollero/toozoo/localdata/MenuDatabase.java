package com.sollero.toozoo.localdata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;

import com.d.a.a.a.e_2;
import com.sollero.proto.AppMenu;

/**
 * Local copy of the menu tree. Each row has an id, a display name, its parent id in prev, and a
 * type that separates menu sets.
 */
public class MenuDatabase extends SQLiteOpenHelper {

	private MenuDatabase(Context context) {
		super(context, "Menu.db", null, 1);
	}

	public static MenuDatabase instance;

	/**
	 * Keeps the first Context it is given for the life of the process.
	 */
	public static MenuDatabase getInstance(Context context) {
		if (instance == null)
			instance = new MenuDatabase(context);
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String table = "CREATE TABLE IF NOT EXISTS t_sysmenu (id INTEGER primary key , name text, prev INTEGER NOT NULL,type INTEGER NOT NULL );";
		db.execSQL(table);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS t_sysmenu");
		onCreate(db);
	}

	/**
	 * Inserts every entry in one transaction so they are committed together. Returns the row id of
	 * the last insert: 0 when the response is empty, or -1 when that insert failed, for example on
	 * an id already present.
	 */
	public long saveMenus(AppMenu.FindMenuResp menuResp, int type) {
		SQLiteDatabase db = getWritableDatabase();
		long id = 0;
		db.beginTransaction();
		for (int i = 0; i < menuResp.getIdCount(); i++) {
			ContentValues values = new ContentValues();
			values.put("id", menuResp.getId(i));
			values.put("name", menuResp.getText(i));
			values.put("prev", menuResp.getPrev(i));
			values.put("type", type);
			id = db.insert("t_sysmenu", null, values);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		return id;
	}

	/**
	 * Returns 0 for a null or empty name, or when nothing matches. With several matches, the first
	 * row returned wins.
	 */
	public int findIdByNameAndType(String name, int type) {
		int retId = 0;
		if (name == null || name.equals("")) {
			return retId;
		}
		SQLiteDatabase db = getReadableDatabase();
		String sql = "select id from t_sysmenu where name=? and type=?";
		Cursor cs = db.rawQuery(sql, new String[] { name + "", type + "" });
		String id = "";
		if (cs.moveToNext()) {
			id = cs.getString(0);
		}
		cs.close();
		if (!e_2.a(id)) {
			retId = Integer.parseInt(id);
		}
		return retId;
	}

	/**
	 * Same as findIdByNameAndType, but searches a fixed id range instead of a type. name must not
	 * be null.
	 */
	public int findIdByName(String name) {
		int retId = 0;
		if (name.equals(""))
			return retId;
		SQLiteDatabase db = getReadableDatabase();
		String sql = "select id from t_sysmenu where name=? and id>=3145945 and id<=3145997";
		Cursor cs = db.rawQuery(sql, new String[] { name + "" });
		String id = "";
		if (cs.moveToNext()) {
			id = cs.getString(0);
		}
		cs.close();
		if (!e_2.a(id)) {
			retId = Integer.parseInt(id);
		}
		return retId;
	}

	/**
	 * max() always yields exactly one row, which holds NULL when no row has this type.
	 */
	public int findMaxId(int type) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cs = db
				.query("t_sysmenu", new String[] { "max(id)" }, "type=?",
						new String[] { type + "" }, null, null, null);
		int id = 0;
		if (cs.moveToLast()) {
			id = cs.getInt(0);
		}
		cs.close();
		return id;
	}

	public SparseArray getChildren(int parent, int type) {
		SQLiteDatabase db = getReadableDatabase();
		String sql = "select id,name from t_sysmenu where prev=? and type = ? order by id";
		Cursor cs = db.rawQuery(sql,
				new String[] { parent + "", type + "" });
		SparseArray map = new SparseArray();
		// Rows come sorted by id, which suits SparseArray.append, since it is cheapest with
		// ascending keys.
		for (int i = 0; i < cs.getCount(); i++) {
			if (cs.moveToNext())
				map.append(cs.getInt(0), cs.getString(1));
		}
		cs.close();
		return map;
	}

	/**
	 * Returns "" when the id is unknown.
	 */
	public String getNameById(long id) {
		SQLiteDatabase db = getReadableDatabase();
		String sql = "select name from t_sysmenu where id=?";
		Cursor cs = db.rawQuery(sql, new String[] { id + "" });
		String name = "";
		if (cs.moveToNext()) {
			name = cs.getString(0);
		}
		cs.close();
		return name;
	}

	/**
	 * Joins names from the top ancestor down to ee with sep; for example, parent "A", child "B"
	 * and sep "/" give "A/B". The walk stops once a row's prev is below 65536, so that parent's
	 * name is left out. An unknown ee gives "".
	 */
	public String buildPath(long ee, String sep) {
		String cated = "";
		SQLiteDatabase db = getReadableDatabase();
		do {
			String sql = "select prev,name from t_sysmenu where id=?";
			Cursor cs = db.rawQuery(sql, new String[] { ee + "" });
			if (cs.moveToNext()) {
				ee = cs.getInt(0);
				if (e_2.a(cated))
					cated = cs.getString(1);
				else
					cated = cs.getString(1) + sep + cated;
			} else {
				// id not in the table: stop walking up the parents
				ee = 0;
			}
			cs.close();
		} while (ee >= 65536);
		return cated;
	}
}
