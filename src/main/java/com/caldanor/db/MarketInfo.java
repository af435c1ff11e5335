/*
 * Defines the systemval table of name and value text pairs, with static create and drop methods
 * used by DatabaseHelper. An instance only binds BaseDb to that table and adds no methods of its
 * own.
 */
package com.caldanor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class MarketInfo extends BaseDb {
	private static final String tabName = "systemval";
	private static final String TAG = "systemval";

	public MarketInfo(Context context) {
		super(context, tabName);
	}

	/*
	 * 创建系统变量表
	 */
	public static void CreateTable(SQLiteDatabase db) {
		try {
			String sql = "CREATE TABLE if not exists "
					+ tabName + " (";
			sql += "name TEXT,";// 名称
			sql += "value TEXT"; // 值
			sql += ")";
			db.execSQL(sql);
		} catch (Exception e) {
		}

	}

	/*
	 * 删除系统变量表
	 */
	public static void dropTable(SQLiteDatabase db) {
		String sql = "DROP TABLE IF EXISTS   " + tabName;
		try {
			db.execSQL(sql);
		} catch (Exception e) {
			Log.v("TrolleyDb", e.getMessage());
		}

	}

}
