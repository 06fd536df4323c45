/*
 * SQLite store with six tables: key-value pairs, history words grouped by category, launch ads,
 * and province, city and district lists linked by provinceId and cityId. Writes of several rows
 * run in one transaction, so a whole list is stored or none of it is. Reads return rows in
 * insertion order by _id, except history, which comes newest first. Single-value lookups share
 * queryString, and an upgrade drops and recreates every table, losing the stored data.
 */
package com.quavaTra.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavaTra.model.AdInfo;
import com.quavaTra.model.CityInfo;
import com.quavaTra.model.DistrictInfo;
import com.quavaTra.model.ProvinceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库：键值对、搜索历史、启动广告、省市区
 */
public class DBCache extends SQLiteOpenHelper {
	private static final String DB_NAME = "kplus.db";
	/**
	 * Raising this runs onUpgrade, which empties every table.
	 */
	private static final int DB_VERSION = 1;

	private static final String TABLE_VALUE = "keyvalue";
	private static final String TABLE_HISTORY = "history";
	private static final String TABLE_AD = "ad";
	private static final String TABLE_PROVINCE = "province";
	private static final String TABLE_CITY = "city";
	private static final String TABLE_DISTRICT = "district";

	/** 商品搜索历史在history表中的分类 */
	private static final String SEARCH_HISTORY_KEY = "search_history";

	public DBCache(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// key is the primary key, which is what lets putValue overwrite an existing value with
		// replace.
		db.execSQL("CREATE TABLE " + TABLE_VALUE + " (key TEXT PRIMARY KEY, value TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_HISTORY
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, infoKey TEXT, word TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_AD
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, type TEXT, image TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_PROVINCE
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, provinceId TEXT, name TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_CITY
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, cityId TEXT, name TEXT, provinceId TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_DISTRICT
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, districtId TEXT, name TEXT, cityId TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_VALUE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_AD);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PROVINCE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CITY);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_DISTRICT);
		// Recreates the empty schema; nothing from the old tables is carried over.
		onCreate(db);
	}

	/**
	 * 第一行第一列的文字，没有结果（或参数为null）时返回null
	 */
	private String queryString(String sql, String arg) {
		// A null argument returns null before any query, so no null is bound as a selection
		// argument.
		if (arg == null) {
			return null;
		}
		String result = null;
		Cursor cursor = getReadableDatabase().rawQuery(sql, new String[] { arg });
		try {
			// Only the first row is read; any other matching rows are ignored.
			if (cursor.moveToFirst()) {
				result = cursor.getString(0);
			}
		} finally {
			cursor.close();
		}
		return result;
	}

	// ---------------- 键值对 ----------------

	public String getValue(String key) {
		return queryString("SELECT value FROM " + TABLE_VALUE + " WHERE key = ?", key);
	}

	public void putValue(String key, String value) {
		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("value", value);
		// replace removes the row with the same key and inserts the new one, so each key holds a
		// single value.
		getWritableDatabase().replace(TABLE_VALUE, null, values);
	}

	// ---------------- 历史记录 ----------------

	/**
	 * 记下一条历史，同一分类里相同的词只保留最新的一次
	 */
	public void putInfor(String infoKey, String word) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// Deleting first gives the re-added word a new, larger _id, so getInfo lists it as
			// newest. For example, with a then b stored, adding a again leaves b then a, which
			// reads back as a, b.
			db.delete(TABLE_HISTORY, "infoKey = ? AND word = ?", new String[] { infoKey, word });
			ContentValues values = new ContentValues();
			values.put("infoKey", infoKey);
			values.put("word", word);
			db.insert(TABLE_HISTORY, null, values);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 某一分类最近的num条历史，最新的在前
	 */
	public List<String> getInfo(String infoKey, int num) {
		List<String> list = new ArrayList<String>();
		// Newest first through _id DESC, capped at num rows by the LIMIT clause.
		Cursor cursor = getReadableDatabase().query(TABLE_HISTORY, new String[] { "word" },
				"infoKey = ?", new String[] { infoKey }, null, null, "_id DESC", String.valueOf(num));
		try {
			while (cursor.moveToNext()) {
				list.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public void cleanInfor(String infoKey) {
		getWritableDatabase().delete(TABLE_HISTORY, "infoKey = ?", new String[] { infoKey });
	}

	/**
	 * 商品搜索历史，空的关键词不记
	 */
	public void putSearchHistory(String word) {
		// Null or empty words are skipped before reaching putInfor.
		if (word == null || word.length() == 0) {
			return;
		}
		putInfor(SEARCH_HISTORY_KEY, word);
	}

	public List<String> getSearchHistory(int num) {
		return getInfo(SEARCH_HISTORY_KEY, num);
	}

	public void cleanSearchHistory() {
		cleanInfor(SEARCH_HISTORY_KEY);
	}

	// ---------------- 启动广告 ----------------

	/**
	 * 保存启动广告。图片记的是本地文件名：欢迎页把第i张广告图存为图片目录下的"ad" + i + ".png"，
	 * 广告页按这个文件名读取
	 */
	public void putAds(List<AdInfo> ads) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// The image name comes from the list index, so the third ad (i = 2) is stored as
			// ad2.png.
			for (int i = 0; i < ads.size(); i++) {
				AdInfo ad = ads.get(i);
				ContentValues values = new ContentValues();
				values.put("id", ad.getId());
				values.put("type", ad.getType());
				values.put("image", "ad" + i + ".png");
				// Rows are appended; earlier ads remain until cleanAds is called.
				db.insert(TABLE_AD, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public List<AdInfo> getAds() {
		List<AdInfo> list = new ArrayList<AdInfo>();
		// Ordered by _id, so ads come back in the order putAds stored them, which matches the
		// index-based file names.
		Cursor cursor = getReadableDatabase().query(TABLE_AD, new String[] { "id", "type", "image" },
				null, null, null, null, "_id");
		try {
			while (cursor.moveToNext()) {
				AdInfo ad = new AdInfo();
				ad.setId(cursor.getString(0));
				ad.setType(cursor.getString(1));
				ad.setImage(cursor.getString(2));
				list.add(ad);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public void cleanAds() {
		getWritableDatabase().delete(TABLE_AD, null, null);
	}

	// ---------------- 省市区 ----------------

	public void putProvince(List<ProvinceInfo> list) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// Rows are appended; existing provinces remain unless cleanProvince runs first.
			for (ProvinceInfo info : list) {
				ContentValues values = new ContentValues();
				values.put("provinceId", info.getProvinceId());
				values.put("name", info.getName());
				db.insert(TABLE_PROVINCE, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Each city keeps its provinceId, so getCity can select the cities of a single province.
	 */
	public void putCity(List<CityInfo> list) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (CityInfo info : list) {
				ContentValues values = new ContentValues();
				values.put("cityId", info.getCityId());
				values.put("name", info.getName());
				values.put("provinceId", info.getProvinceId());
				db.insert(TABLE_CITY, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Each district keeps its cityId, so getDistrict can select the districts of a single city.
	 */
	public void putDistrict(List<DistrictInfo> list) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (DistrictInfo info : list) {
				ContentValues values = new ContentValues();
				values.put("districtId", info.getDistrictId());
				values.put("name", info.getName());
				values.put("cityId", info.getCityId());
				db.insert(TABLE_DISTRICT, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void cleanProvince() {
		getWritableDatabase().delete(TABLE_PROVINCE, null, null);
	}

	public void cleanCity() {
		getWritableDatabase().delete(TABLE_CITY, null, null);
	}

	public void cleanDistrict() {
		getWritableDatabase().delete(TABLE_DISTRICT, null, null);
	}

	/**
	 * 全部省份，按保存的顺序
	 */
	public List<ProvinceInfo> getProvince() {
		List<ProvinceInfo> list = new ArrayList<ProvinceInfo>();
		Cursor cursor = getReadableDatabase().query(TABLE_PROVINCE,
				new String[] { "provinceId", "name" }, null, null, null, null, "_id");
		try {
			while (cursor.moveToNext()) {
				ProvinceInfo info = new ProvinceInfo();
				info.setProvinceId(cursor.getString(0));
				info.setName(cursor.getString(1));
				list.add(info);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * 某省的城市，按保存的顺序
	 */
	public List<CityInfo> getCity(String provinceId) {
		List<CityInfo> list = new ArrayList<CityInfo>();
		// Returns only the cities of the given province; a provinceId with no stored cities gives
		// an empty list.
		Cursor cursor = getReadableDatabase().query(TABLE_CITY,
				new String[] { "cityId", "name", "provinceId" }, "provinceId = ?",
				new String[] { provinceId }, null, null, "_id");
		try {
			while (cursor.moveToNext()) {
				CityInfo info = new CityInfo();
				info.setCityId(cursor.getString(0));
				info.setName(cursor.getString(1));
				info.setProvinceId(cursor.getString(2));
				list.add(info);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * 某市的区县，按保存的顺序
	 */
	public List<DistrictInfo> getDistrict(String cityId) {
		List<DistrictInfo> list = new ArrayList<DistrictInfo>();
		Cursor cursor = getReadableDatabase().query(TABLE_DISTRICT,
				new String[] { "districtId", "name", "cityId" }, "cityId = ?",
				new String[] { cityId }, null, null, "_id");
		try {
			while (cursor.moveToNext()) {
				DistrictInfo info = new DistrictInfo();
				info.setDistrictId(cursor.getString(0));
				info.setName(cursor.getString(1));
				info.setCityId(cursor.getString(2));
				list.add(info);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * Returns the name for an id, or null when the id is null or not stored.
	 */
	public String getProvinceById(String provinceId) {
		return queryString("SELECT name FROM " + TABLE_PROVINCE + " WHERE provinceId = ?", provinceId);
	}

	public String getCityById(String cityId) {
		return queryString("SELECT name FROM " + TABLE_CITY + " WHERE cityId = ?", cityId);
	}

	public String getDistrictById(String districtId) {
		return queryString("SELECT name FROM " + TABLE_DISTRICT + " WHERE districtId = ?", districtId);
	}

	/**
	 * 省份id。名称可以是简称（"广东"、"内蒙古"、"北京"），按名称开头匹配；空名称没有结果
	 */
	public String getProvinceByName(String name) {
		// An empty name would become the pattern "%" and match every province, so it is rejected
		// here.
		if (name == null || name.length() == 0) {
			return null;
		}
		// Matches by prefix and takes the first hit in saved order; for example, "广东" matches a
		// stored "广东省".
		return queryString("SELECT provinceId FROM " + TABLE_PROVINCE
				+ " WHERE name LIKE ? ORDER BY _id", name + "%");
	}

	public String getCityByName(String name) {
		// Exact match, unlike getProvinceByName; only one id is returned even if several cities
		// share the name.
		return queryString("SELECT cityId FROM " + TABLE_CITY + " WHERE name = ?", name);
	}

	public String getDistrictByName(String name) {
		return queryString("SELECT districtId FROM " + TABLE_DISTRICT + " WHERE name = ?", name);
	}
}
