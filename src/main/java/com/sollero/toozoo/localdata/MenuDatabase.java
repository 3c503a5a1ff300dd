package com.sollero.toozoo.localdata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.SparseArray;

import com.sollero.proto.AppMenu;
import com.sollero.toozoo.model.Region;
import com.sollero.toozoo.util.AppEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Local copy of the menu tree. Each row has an id, a display name, its parent id in prev, and a
 * type that separates menu sets. Regions are type 0: provinces sit under prev 1, a city under its
 * province's id and a district under its city's id. t_cursor keeps a paging cursor per type.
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

	/**
	 * For callers without a Context at hand; AppEnvironment.init must have run.
	 */
	public static MenuDatabase getInstance() {
		return getInstance(AppEnvironment.appContext);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String table = "CREATE TABLE IF NOT EXISTS t_sysmenu (id INTEGER primary key , name text, prev INTEGER NOT NULL,type INTEGER NOT NULL );";
		db.execSQL(table);
		db.execSQL("CREATE TABLE IF NOT EXISTS t_cursor (type INTEGER primary key, cursor INTEGER NOT NULL);");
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
		if (!TextUtils.isEmpty(id)) {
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
		if (!TextUtils.isEmpty(id)) {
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
				if (TextUtils.isEmpty(cated))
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

	/**
	 * Like getNameById, but null when the id is unknown.
	 */
	public String getName(long id) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cs = db.rawQuery("select name from t_sysmenu where id=?", new String[] { id + "" });
		String name = null;
		if (cs.moveToNext()) {
			name = cs.getString(0);
		}
		cs.close();
		return name;
	}

	/**
	 * The region of that name directly under parentId. With no match the Region is empty: id 0,
	 * null name.
	 */
	public Region findRegion(String name, int parentId) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cs = db.rawQuery("select id,name,prev from t_sysmenu where name=? and prev=? and type=0",
				new String[] { name + "", parentId + "" });
		Region region = readRegion(db, cs);
		cs.close();
		return region;
	}

	/**
	 * The region of that name at any level; the one with the lowest id when several share it.
	 * Empty, as in findRegion, when none does.
	 */
	public Region findByName(String name) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cs = db.rawQuery("select id,name,prev from t_sysmenu where name=? and type=0 order by id",
				new String[] { name + "" });
		Region region = readRegion(db, cs);
		cs.close();
		return region;
	}

	private Region readRegion(SQLiteDatabase db, Cursor cs) {
		Region region = new Region();
		if (cs.moveToNext()) {
			region.setId(cs.getInt(0));
			region.setName(cs.getString(1));
			// the index is its place among its siblings in getRegions' id order
			Cursor before = db.rawQuery("select count(*) from t_sysmenu where prev=? and type=0 and id<?",
					new String[] { cs.getInt(2) + "", cs.getInt(0) + "" });
			if (before.moveToNext()) {
				region.setIndex(before.getInt(0));
			}
			before.close();
		}
		return region;
	}

	/**
	 * The regions under parentId in id order, each with its position in this list as index.
	 */
	public ArrayList getRegions(int parentId) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cs = db.rawQuery("select id,name from t_sysmenu where prev=? and type=0 order by id",
				new String[] { parentId + "" });
		ArrayList regions = new ArrayList();
		while (cs.moveToNext()) {
			Region region = new Region();
			region.setId(cs.getInt(0));
			region.setName(cs.getString(1));
			region.setIndex(regions.size());
			regions.add(region);
		}
		cs.close();
		return regions;
	}

	/**
	 * Regions whose name contains key, in id order, as "parent-name" text (for example
	 * "广东省-广州市"); a province has no region parent and gives its name alone.
	 */
	public List search(String key) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cs = db.rawQuery("select a.name,b.name from t_sysmenu a left join t_sysmenu b"
				+ " on a.prev=b.id and b.type=0 where a.type=0 and a.name like ? order by a.id",
				new String[] { "%" + key + "%" });
		List result = new ArrayList();
		while (cs.moveToNext()) {
			if (cs.isNull(1)) {
				result.add(cs.getString(0));
			} else {
				result.add(cs.getString(1) + "-" + cs.getString(0));
			}
		}
		cs.close();
		return result;
	}

	/**
	 * id when a region has that id, otherwise -1.
	 */
	public int getDistrictId(int id) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cs = db.rawQuery("select id from t_sysmenu where id=? and type=0", new String[] { id + "" });
		int found = -1;
		if (cs.moveToNext()) {
			found = cs.getInt(0);
		}
		cs.close();
		return found;
	}

	/**
	 * Saves one entry with no parent (prev 0). As in saveMenus, an id already present is left as
	 * it was.
	 */
	public void saveEntryNameMap(long id, String name, int type) {
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("name", name);
		values.put("prev", 0);
		values.put("type", type);
		getWritableDatabase().insert("t_sysmenu", null, values);
	}

	/**
	 * The cursor saved for this type, or 0 before the first saveCursor.
	 */
	public long getCursor(int type) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cs = db.rawQuery("select cursor from t_cursor where type=?", new String[] { type + "" });
		long cursor = 0;
		if (cs.moveToNext()) {
			cursor = cs.getLong(0);
		}
		cs.close();
		return cursor;
	}

	public void saveCursor(int type, long cursor) {
		ContentValues values = new ContentValues();
		values.put("type", type);
		values.put("cursor", cursor);
		getWritableDatabase().replace("t_cursor", null, values);
	}
}
