/*
 * Defines the order detail table: one row per cigarette line of an order, keyed by the contract
 * number co_num, with quantities, unit and prices stored as TEXT. insterHistoryDetail passes rows
 * to BaseDb's SaveContentValue without deleting anything first, so saving the same order twice
 * stores its lines twice. isHave reports whether any row already carries a given co_num.
 */
package com.caldanor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.List;
import java.util.Map;

public class HistoryDetailDb extends BaseDb {
	public static final String tabName = "historydetail"; // 表名
	private static final String TAG = "historydetail";

	public HistoryDetailDb(Context context) {
		super(context, tabName);
	}

	/**
	 * 创建历史订单详情表
	 */
	public static void CreateTable(SQLiteDatabase db) {
		try {
			String sql = "CREATE TABLE if not exists " + tabName + " (";
			sql += "co_num TEXT,";// 订单合同号
			sql += "order_cgt_code TEXT,"; // 烟code
			sql += "order_cgt_name TEXT,"; // 烟name
			sql += "order_req_qty TEXT,"; // 订单数量
			sql += "order_vfy_qty TEXT,"; // 备货数量
			sql += "order_um_sale_name TEXT,"; // 单位
			sql += "order_price TEXT,"; // 批发价
			sql += "order_ord_amt TEXT,"; // 总计
			sql += "order_rtl_price TEXT"; // 零售价
			sql += ")";
			db.execSQL(sql);
		} catch (Exception e) {
		}

	}

	/**
	 * 删除历史订单详情表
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
	 * 存入历史订单详情表
	 * 
	 * @param lv
	 *            要插入的数据
	 */
	public void insterHistoryDetail(List<ContentValues> lv) {
		super.SaveContentValue(lv, tabName);
	}
	
	public boolean isHave(String co_num){
		// The co_num is placed inside quotes in the where text; for example, "A1" gives " co_num =
		// 'A1'". One or more matching rows make isHave true.
		List<Map<String, Object>> map = this.searchBySql(tabName, " co_num = '" + co_num + "'");
		if(map.size() == 0){
			return false;
		}else{
			return true;
		}
	}
}
