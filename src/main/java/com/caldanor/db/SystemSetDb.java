/*
 * Holds settings as configkey/configval text pairs. CreateTable also seeds isshowimage=false and
 * imageversion=1, so both keys exist after DatabaseHelper creates or rebuilds the database.
 * getValue reads a value as text, and UpdateValue rewrites it on its own database connection.
 */
package com.caldanor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.List;
import java.util.Map;

public class SystemSetDb extends BaseDb {
	public static final String tabName = "SystemSetDb"; // 表名
	private static final String TAG = "SystemSetDb";

	public SystemSetDb(Context context) {
		super(context, tabName);
	}

	/**
	 * 创建系统设置表
	 */
	public static void CreateTable(SQLiteDatabase db) {
		try {
			String sql = "CREATE TABLE if not exists " + tabName + " (";
			sql += "configkey TEXT,";// 键名
			sql += "configval TEXT"; // 值
			sql += ")";
			db.execSQL(sql);
			// If the first seed insert throws, the catch skips the second.
			setValue("isshowimage", "false", db);
			setValue("imageversion", "1", db);
		} catch (Exception e) {
			Log.v(TAG, e.getMessage());
		}
	}

	/**
	 * 删除系统设置表
	 */
	public static void dropTable(SQLiteDatabase db) {
		String sql = "DROP TABLE IF EXISTS   " + tabName;
		try {
			db.execSQL(sql);
		} catch (Exception e) {
			Log.v("TrolleyDb", e.getMessage());
		}

	}
	
	/**
	 * Returns the first matching configval, or "" when the key is absent. After seeding,
	 * getValue("imageversion") gives "1" and getValue("other") gives "".
	 */
	public String getValue(String key){
		String where = " configkey = '" + key + "'";
		List<Map<String, Object>> list = super.searchBySql(tabName, where);
		for(int  i =0; i < list.size(); i ++){
			return list.get(i).get("configval").toString();
		}
		return "";
	}
	
	private static void setValue(String key, String val, SQLiteDatabase db){
		String sql = "insert into SystemSetDb(configkey,configval)values('" + key + "','" + val + "')";
		db.execSQL(sql);
	}
	
	/**
	 * Only changes existing rows: an unknown key matches nothing, and no row is inserted. A null
	 * val or key becomes the text "null".
	 */
	public void UpdateValue(String key, String val){
		String sql = "update SystemSetDb set configval = ? where configkey = ?";
		DatabaseHelper mOpenHelper = new DatabaseHelper(ctx);
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		try {
			db.execSQL(sql, new Object[]{String.valueOf(val), String.valueOf(key)});
		} catch (Exception e) {
			Log.v("TrolleyDb", e.getMessage());
		} finally {
			db.close();
		}
	}
}
