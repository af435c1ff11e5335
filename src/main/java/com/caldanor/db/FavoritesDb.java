/*
 * Defines the favorites table of cigarette code, name, price and retail price, all stored as TEXT,
 * for DatabaseHelper to create and drop. Instances work through BaseDb on that table name, and
 * insterFavorites calls BaseDb's DeleteAllData before SaveContentValue.
 */
package com.caldanor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.List;

public class FavoritesDb extends BaseDb {
	public static final String tabName = "favorites"; // 收藏表
	private static final String TAG = "fFavorites";

	public FavoritesDb(Context context) {
		super(context, tabName);
	}

	/*
	 * 创建收藏表
	 */
	public static void CreateTable(SQLiteDatabase db) {
		// Errors are dropped without logging, unlike in dropTable.
		try {
			String sql = "CREATE TABLE if not exists "
					+ tabName + " (";
			sql += "cgt_code TEXT,";// 烟号
			sql += "cgt_name TEXT,";// 烟名
			sql += "price TEXT,"; // 单价
			sql += "rtl_price TEXT";// 零售价
			sql += ")";
			db.execSQL(sql);
		} catch (Exception e) {
		}

	}

	/*
	 * 删除收藏表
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
	 * 清空收藏表后存入新数据
	 * 
	 * @param lv
	 *            要插入的数据
	 */
	public void insterFavorites(List<ContentValues> lv) {
		super.DeleteAllData();
		super.SaveContentValue(lv, tabName);
	}
}
