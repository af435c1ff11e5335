/*
 * Defines the order history table, one row per order with its date, payment status, totals and
 * status note. insterHistoryList calls DeleteAllData and then saves through BaseDb. LoadData reads
 * all rows, sorted by order_date descending, into the public data list that getCo_Num,
 * getOrderDate and getSize read. data starts null, so those three methods throw
 * NullPointerException if they are called before LoadData.
 */
package com.caldanor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.List;
import java.util.Map;

public class HistoryListDb extends BaseDb {
	public static final String tabName = "historylist"; // 表名
	private static final String TAG = "historylist";
	public List data;

	public HistoryListDb(Context context) {
		super(context, tabName);
	}

	/**
	 * 创建历史订单表
	 */
	public static void CreateTable(SQLiteDatabase db) {
		try {
			String sql = "CREATE TABLE if not exists " + tabName + " (";
			sql += "co_num TEXT,";// 合同订单号
			sql += "order_date TEXT,"; // 订货日期
			sql += "pmt_status TEXT,"; // 支付状态
			sql += "req_qty_sum TEXT,"; // 订单数量
			sql += "vfy_qty_sum TEXT,"; // 备货数量
			sql += "ord_amt_sum TEXT,"; // 总金额
			sql += "note TEXT,"; // 状态描述
			sql += "type TEXT"; // 状态种类
			sql += ")";
			db.execSQL(sql);
		} catch (Exception e) {
		}

	}

	/**
	 * 删除历史订单表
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
	 * 存入历史订单表
	 * 
	 * @param lv
	 *            要插入的数据
	 */
	public void insterHistoryList(List<ContentValues> lv) {
		super.DeleteAllData();
		super.SaveContentValue(lv, tabName);
	}

	public void LoadData() {
		// order_date is TEXT, so the descending sort compares strings and follows date order only
		// when every value uses the same fixed layout.
		data = super.searchRow(tabName, null, null, null, null, null,
				"order_date desc", null);
	}

	/**
	 * An index past the end returns "". For example, with 3 rows, index 3 gives "" and index 2
	 * gives the co_num of the row with the smallest order_date. A negative index is not checked.
	 */
	public String getCo_Num(int index) {
		if (data.size() == 0) {
			return "";
		} else if (index >= data.size()) {
			return "";
		} else {
			return ((Map) data.get(index)).get("co_num").toString();
		}
	}

	public String getOrderDate(int index) {
		if (data.size() == 0) {
			return "";
		} else if (index >= data.size()) {
			return "";
		} else {
			return ((Map) data.get(index)).get("order_date").toString();
		}
	}

	public int getSize() {
		return data.size();
	}
}
