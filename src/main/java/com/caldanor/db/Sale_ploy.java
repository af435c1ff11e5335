/*
 * Defines the marketing rule table, which pairs a slow-selling cigarette code and quantity with a
 * bundled product code and quantity, plus a tip text, all as TEXT. DatabaseHelper creates and
 * drops it through the static methods, and insterSale calls BaseDb's DeleteAllData before saving
 * the new rule rows.
 */
package com.caldanor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.List;

/*
 * 营销策略表
 */
public class Sale_ploy extends BaseDb {
	public static final String tabName = "sale_ploy"; // 表名
	private static final String TAG = "sale_ploy";

	public Sale_ploy(Context context) {
		super(context, tabName);
	}

	/**
	 * 创建营销策略表
	 */
	public static void CreateTable(SQLiteDatabase db) {
		// Creation errors are ignored without a log entry.
		try {
			String sql = "CREATE TABLE if not exists " + tabName + " (";
			sql += "unsale_cgt_code TEXT,";// 滞销烟code
			sql += "sale_cgt_code TEXT,"; // 搭销品code
			sql += "unsale_qty TEXT,"; // 滞销品量
			sql += "sale_qty TEXT,"; // 搭销品量
			sql += "rule_tip TEXT"; // 提示语
			sql += ")";
			db.execSQL(sql);
		} catch (Exception e) {
		}

	}

	/**
	 * 删除营销策略表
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
	 * 存入营销策略表
	 * 
	 * @param lv
	 *            要插入的数据
	 */
	public void insterSale(List<ContentValues> lv) {
		super.DeleteAllData();
		super.SaveContentValue(lv, tabName);
	}
}
