/*
 * Pulls the store's ordering setup from the server in one request and splits the key-value
 * response into order lines, favorites, brand and category lists, sale rules and the cigarette
 * catalogue, writing each into its own local table. It finishes by saving a flat settings map
 * through MarketInfo. The catalogue rows are built on a second thread from the shared param_map
 * and handed back through the static coms list, which the main path reads only after join. run
 * chains the full startup: server sync, loading the saved settings into SystemUtils.marketInfo, an
 * optional image archive download and unzip, then signalling HomePage. The other static methods
 * query cigarettes from the local table or the server, and load history headers and lines on
 * demand.
 */
package com.caldanor.db;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;
import android.os.Message;
import android.util.Log;

import com.caldanor.act.HomePage;
import com.caldanor.act.trolley.TrolleyCmd;
import com.caldanor.tools.Action;
import com.caldanor.tools.HttpDownloader;
import com.caldanor.tools.HttpUtils;
import com.caldanor.tools.SystemUtils;
import com.caldanor.tools.XZip;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * A Runnable whose run performs the startup sequence; the static methods can be used without an
 * instance.
 */
public class DataCenter implements Runnable {

	/**
	 * Cigarette catalogue rows built by the background parser in getDataFormServer. The parser
	 * replaces the whole list rather than appending to it, so after a failed parse coms still
	 * holds the rows of the last successful call, or the empty list on first use.
	 */
	public static List<ContentValues> coms = new ArrayList<ContentValues>();
	/**
	 * Parsed response of the latest getDataFormServer call; it is assigned before the parser
	 * thread starts so that the thread reads that response.
	 */
	static Map<String, String> param_map;
	/**
	 * Set by run to the app's data folder when images are enabled, and used as the unzip target;
	 * it stays empty otherwise.
	 */
	public static String ImageBasePath = "";
	/**
	 * Context used by run; only the Activity constructor sets it, so an instance from the
	 * no-argument constructor should not be run.
	 */
	public Activity act;

	public DataCenter() {
	}

	public DataCenter(Activity act) {
		this.act = act;
	}

	/**
	 * 获取各种类型基础数据
	 * */
	public static String getDataFormServer(Context context) {
		// Returned at the end when the response code is not "0000": the server's own msg text.
		String msg;
		try {
			//查询数据
			Log.v("startTime:",new Date().toString());
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// flag "0" is the only parameter sent with this request.
			params.add(new BasicNameValuePair("flag", "0"));
			String res = HttpUtils.postMethodReturnString("enterCgtSuperMarket",
					params);
			//解析返回结果
			HttpUtils httpUtils = new HttpUtils(res);
			// 存入数据，供主线程使用
			Map<String, Object> sysval = new HashMap<String, Object>();
			// 获取操作信息
			String rtn_code = httpUtils.getAttribute("rtn_code");
			msg = httpUtils.getAttribute("msg");
			// Only "0000" enters the parse-and-save path; any other code falls through and returns
			// msg. If rtn_code came back null, equals would throw and the catch would return the
			// error text.
			if (rtn_code.equals("0000")) {
				// 是否有出库单
				String has_order = httpUtils.getAttribute("has_order");
				// is_balance_check is stored whether or not an order exists.
				String Is_balance_check = httpUtils.getAttribute("is_balance_check");//是否做库存
				sysval.put("is_balance_check",Is_balance_check);
				
				// Any value other than "0" counts as having an order, so header fields and lines
				// are read only then, and the trolley fetch further down is skipped.
				if(!has_order.equals("0")){//0:无出库单;1:有出库单
					// 出库单头
					String co_num = httpUtils.getAttribute("co_num");
					String crt_date = httpUtils.getAttribute("crt_date");
					String crt_time = httpUtils.getAttribute("crt_time");
					String order_date = httpUtils.getAttribute("order_date");
					String pmt_status = httpUtils.getAttribute("pmt_status");
					String req_qty_sum = httpUtils.getAttribute("req_qty_sum");
					String ord_qty_sum = httpUtils.getAttribute("ord_qty_sum");
					String ord_amt_sum = httpUtils.getAttribute("ord_amt_sum");
	
					// 出库单行
					String order_cgt_count = httpUtils.getAttribute("order_cgt_count");
					// order_cgt_count must parse as an integer. Otherwise a NumberFormatException
					// reaches the outer catch and the method returns the error text, with nothing
					// below this point saved.
					int order_count =Integer.valueOf(order_cgt_count);
					List<ContentValues> orders = new ArrayList<ContentValues>();
					// Line keys use zero-based suffixes: with a count of 2 the loop reads
					// order_cgt_code_0 and order_cgt_code_1, and likewise for each other field.
					for (int i = 0; i < order_count; i++) {
						ContentValues cv = new ContentValues();
						String order_cgt_code_N = httpUtils.getAttribute("order_cgt_code_" + i);
						cv.put("cgt_code", order_cgt_code_N);
						String order_cgt_name_N = httpUtils.getAttribute("order_cgt_name_" + i);
						cv.put("cgt_name", order_cgt_name_N);
						String order_ord_qty = httpUtils.getAttribute("order_ord_qty_" + i);
						cv.put("cgt_num", order_ord_qty);
						String order_req_qty_N = httpUtils.getAttribute("order_req_qty_" + i);
						cv.put("cgt_demand", order_req_qty_N);
						String order_um_sale_name_N = httpUtils.getAttribute("order_um_sale_name_" + i);
						cv.put("cgt_sale", order_um_sale_name_N);
						String order_price_N = httpUtils.getAttribute("order_price_" + i);
						cv.put("cgt_price", order_price_N);
						String order_rtl_price_N = httpUtils.getAttribute("order_rtl_price_" + i);
						cv.put("cgt_retail", order_rtl_price_N);
						// Each order line takes user_id from SystemUtils.userInfo, so the login
						// data must already be present when this runs.
						cv.put("user_id", SystemUtils.userInfo.get("user_id"));
						String order_cgt_short_code_N = httpUtils.getAttribute("order_cgt_short_code_" + i);
						cv.put("cgt_short_code", order_cgt_short_code_N);
						orders.add(cv);
					}
					// The order lines are written to their table here, while the header values
					// only go into sysval and are saved later through MarketInfo.
					Order order = new Order(context);
					order.insterOrder(orders);// 保存出库单行数据
	
					sysval.put("co_num", co_num);
					sysval.put("crt_date", crt_date);
					sysval.put("crt_time", crt_time);
					sysval.put("order_date", order_date);
					sysval.put("pmt_status", pmt_status);
					sysval.put("req_qty_sum", req_qty_sum);
					sysval.put("ord_qty_sum", ord_qty_sum);
					sysval.put("ord_amt_sum", ord_amt_sum);
					// The line count is kept as the original string, not the parsed int.
					sysval.put("order_cgt_count", order_cgt_count);
				}
				// 是否下单
				String is_order = httpUtils.getAttribute("is_order");
				// C类卷烟数量
				final String com_cgt_count = httpUtils.getAttribute("com_cgt_count");
				// 获取list成员数据
				/*C类卷烟数据在后台线程中解析*/
				param_map =httpUtils.getParam_map();
				// The catalogue is parsed on a separate thread while this thread keeps reading
				// settings and saving the smaller lists; the two meet again at join before the
				// catalogue is written. The thread reads the static param_map rather than
				// httpUtils, so param_map has to be assigned before start.
				Thread comsThread = new Thread(new Runnable() {
					public void run() {
						try {
							String com_cgt_count_N =param_map.get("com_cgt_count");
							int cgt_count=Integer.valueOf(com_cgt_count_N);
							List<ContentValues> comsAll = new ArrayList<ContentValues>();
							// Each cigarette i is read from single-letter keys followed by its
							// index. For i = 3, the name comes from "A3", the code from "B3", the
							// short code from "S3" and the advise flag from "T3".
							for(int i=0;i<cgt_count;i++){
							ContentValues cv =new ContentValues();
							String com_cgt_name_N = param_map.get("A"+i);
							cv.put("cgt_name", com_cgt_name_N);
							String com_cgt_code_N = param_map.get("B"+i);
							cv.put("cgt_code", com_cgt_code_N);
							String com_cgt_promote_N = param_map.get("C"+i);
							cv.put("promote", com_cgt_promote_N);
							String com_cgt_qty_lmt_N = param_map.get("D"+i);
							cv.put("qty_lmt", com_cgt_qty_lmt_N);
							String com_cgt_price_N = param_map.get("E"+i);
							cv.put("price", com_cgt_price_N);
							String com_cgt_rtl_price_N = param_map.get("F"+i);
							cv.put("rtl_price", com_cgt_rtl_price_N);
							String com_cgt_um_sale_name_N = param_map.get("G"+i);
							cv.put("um_sale_name", com_cgt_um_sale_name_N);
							String com_cgt_category_N = param_map.get("H"+i);
							cv.put("category", com_cgt_category_N);
							String com_cgt_is_multi_N = param_map.get("I"+i);
							cv .put("is_multi", com_cgt_is_multi_N);
							String com_cgt_is_co_multi_N = param_map.get("J"+i);
							cv.put("is_co_multi", com_cgt_is_co_multi_N);
							String com_cgt_is_co_lmt_N = param_map.get("K"+i);
							cv.put("is_co_lmt", com_cgt_is_co_lmt_N);
							String com_cgt_short_code_N = param_map.get("S"+i);
							cv.put("short_code", com_cgt_short_code_N);
							String com_cgt_type_name_N = param_map.get("L"+i);
							cv.put("cgt_type_name", com_cgt_type_name_N);
							String com_cgt_mfr_name_N = param_map.get("M"+i);
							cv.put("mfr_name", com_cgt_mfr_name_N);
							String com_cgt_brd_name_type_N = param_map.get("N"+i);
							cv.put("brd_type_name", com_cgt_brd_name_type_N);
							String com_cgt_name_pinyin_N = param_map.get("O"+i);
							cv.put("name", com_cgt_name_pinyin_N);
	                        String com_cgt_is_advise_N=param_map.get("T"+i);
	                        cv.put("com_cgt_is_advise", com_cgt_is_advise_N);
							comsAll.add(cv);
							}
							// The finished list is published in one assignment. Because the main
							// thread joins this thread before reading coms, it sees the complete
							// new list.
							coms=comsAll;
						} catch (Exception e) {
							// A parse failure is only logged; coms keeps its previous contents,
							// and the main path still saves whatever coms holds.
							Log.v("DataCenter", e.getMessage());
						}

					}
				});
				// Between start and join, an exception on this thread goes to the outer catch
				// without joining. The parser thread keeps running and may still replace coms
				// after the error text is returned.
				comsThread.start();
				// 下单起始时间
				String begin_date_time = httpUtils.getAttribute("begin_date_time");
				// 下单截止时间
				String end_date_time = httpUtils.getAttribute("end_date_time");
				// 是否卷烟数量限制倍数
				String is_cgt_qty_mulit = httpUtils.getAttribute("is_cgt_qty_mulit");
				// 卷烟数量限制倍数值
				String cgt_qty_multi = httpUtils.getAttribute("cgt_qty_multi");
				// 是否单品总数量限制倍数
				String is_co_qty_multi = httpUtils.getAttribute("is_co_qty_multi");
				// 单品总数量限制倍数值
				String co_qty_multi = httpUtils.getAttribute("co_qty_multi");
				//单品总数量限制倍数提示
				String co_qty_multip = httpUtils.getAttribute("co_qty_multip");
				// 获取收藏夹成员数据
				List<ContentValues> list_fav = new ArrayList<ContentValues>();
				// Favorites are optional. A null or empty count skips both the parsing and the
				// insert, while a count of "0" runs zero iterations but still calls
				// insterFavorites with an empty list.
				String list_fav_count = httpUtils.getAttribute("list_fav_count");
				if (list_fav_count != null && !list_fav_count.equals("")) {
					int fav_count = Integer.valueOf(list_fav_count);
					for (int i = 0; i < fav_count; i++) {
						ContentValues cv =new ContentValues();
						String fav_cgt_code_N = httpUtils.getAttribute("fav_cgt_code_"+ i);
						cv .put("cgt_code", fav_cgt_code_N);
						String fav_cgt_name_N = httpUtils.getAttribute("fav_cgt_name_"+ i);
						cv.put("cgt_name", fav_cgt_name_N);
						String fav_price_N = httpUtils.getAttribute("fav_price_" + i);
						cv.put("price", fav_price_N);
						String fav_rtl_price_N = httpUtils.getAttribute("fav_rtl_price_"+ i);
						cv.put("rtl_price", fav_rtl_price_N);
						list_fav.add(cv);
					}
					FavoritesDb favorites = new FavoritesDb(context);
					favorites.insterFavorites(list_fav); // 保存收藏夹成员数据
				}
				// 单次订单最小订购量
				String co_min_qty = httpUtils.getAttribute("co_min_qty");
				// 单次订单最大订购量
				String co_max_qty = httpUtils.getAttribute("co_max_qty");
				// 是否超限提醒
				String is_co_lmt_tip = httpUtils.getAttribute("is_co_lmt_tip");
	
				// 是否显示可替代卷烟明细
				String is_show_replace_cgt = httpUtils.getAttribute("is_show_replace_cgt");
				// 收银回执单银行帐号
				String bank_acc = httpUtils.getAttribute("bank_acc");
				// 是否删除订单
				String is_del_co = httpUtils.getAttribute("is_del_co");
	
				// Unlike the favorites and sale-rule counts, the LR, LQ and LP counts are not
				// checked before parsing. A missing or non-numeric value throws to the outer catch
				// after the order lines and favorites above have already been written.
				String List_brd_type_count = httpUtils.getAttribute("LR");
				int brd_type_count = Integer.valueOf(List_brd_type_count);
				List<ContentValues> brd_type = new ArrayList<ContentValues>();
				for (int i = 0; i < brd_type_count; i++) {
					ContentValues cv =new ContentValues();
					// Brand type names use the keys "R0", "R1" and so on, up to the LR count minus
					// one; the categories and brand names below follow the same pattern with Q and
					// P.
					String List_brd_type_name_N = httpUtils.getAttribute("R"+ i);
					cv.put("brd_type_name", List_brd_type_name_N);
					brd_type.add(cv);
				}
				Brd_type br = new Brd_type(context);
				br.insterBrd(brd_type); // 保存品牌类型名称数据
				// 卷烟类别数量
				 String  List_cgt_type_count=httpUtils.getAttribute("LQ");
				int cgt_type_count=Integer.parseInt(List_cgt_type_count);
				 List<ContentValues> cgt_type=new ArrayList<ContentValues>();
				for(int i=0;i<cgt_type_count;i++){
					 ContentValues cv =new ContentValues();
					String  List_cgt_type_name_N=httpUtils.getAttribute("Q"+i);
					cv.put("cgt_type_name",List_cgt_type_name_N);
					 cgt_type.add(cv);
				}
				Cgt_type cgt =new Cgt_type(context);
				cgt.insterCgt(cgt_type);//保存卷烟类别数据
				// 品牌名称数量
				String   List_cgt_brand_name_count=httpUtils.getAttribute("LP");
				List<ContentValues> brand_name=new ArrayList<ContentValues>();
				int brand_name_count=Integer.valueOf(List_cgt_brand_name_count);
				for(int i=0;i<brand_name_count;i++){
	                 ContentValues cv =new ContentValues();
					 String List_cgt_brand_name_N = httpUtils.getAttribute("P"+i);
					 cv.put("cgt_brand_name", List_cgt_brand_name_N);
					 brand_name.add(cv);
				}
				Brand_name brand = new Brand_name(context);
				brand.insterBrand(brand_name);//保存品牌名称数据
				String List_sale_ploy_count=httpUtils.getAttribute("List_sale_ploy_count");
				// is_saleploy_chk is read and saved even when no sale rules are sent.
				String is_saleploy_chk = httpUtils.getAttribute("is_saleploy_chk");
				// Sale rules are skipped for a null count or exactly "0". An empty string is not
				// excluded, so it reaches Integer.valueOf and ends in the error text.
				if (List_sale_ploy_count != null && !List_sale_ploy_count.equals("0")) {
					List<ContentValues> sales = new ArrayList<ContentValues>();
					int sale_ploy_count = Integer.valueOf(List_sale_ploy_count);
					for (int i = 0; i < sale_ploy_count; i++) {
						ContentValues cv =new ContentValues();
						String unsale_cgt_code_N = httpUtils.getAttribute("unsale_cgt_code_" + i);
						cv.put("unsale_cgt_code", unsale_cgt_code_N);
						String sale_cgt_code_N = httpUtils.getAttribute("sale_cgt_code_"+ i);
						cv .put("sale_cgt_code", sale_cgt_code_N);
						String unsale_qty_N = httpUtils.getAttribute("unsale_qty_" + i);
						cv.put("unsale_qty", unsale_qty_N);
						String sale_qty_N = httpUtils.getAttribute("sale_qty_"+ i);
						cv.put("sale_qty", sale_qty_N);
						String rule_tip_N = httpUtils.getAttribute("rule_tip_" + i);
						cv.put("rule_tip", rule_tip_N);
						sales.add(cv);
					}
					Sale_ploy sale = new Sale_ploy(context);
					sale.insterSale(sales);// 保存烟同销规则数据
				}
				CigarDb cigarDb =new CigarDb(context);
				// 等待后台线程解析完C类卷烟数据后批量保存
			comsThread.join();
			  cigarDb.insterCigarDb(coms);
				//获取购物车数据(名称、价格取自已保存的卷烟数据)
				if (has_order.equals("0")) {//0:查询后台购物车数据
					// This runs after the catalogue insert, so the cigarette rows it relies on are
					// already in the local table. When an order exists, the trolley is not fetched
					// at all.
					TrolleyCmd trolley = new TrolleyCmd();
					trolley.getTrolleyByWeb(context);
				}
				// The order header keys exist in sysval only when an order was found, so readers
				// of the saved settings must expect them to be absent when has_order is "0".
				sysval.put("has_order", has_order);
				sysval.put("is_order", is_order);
				sysval.put("is_del_co", is_del_co);
				sysval.put("com_cgt_count", com_cgt_count);
				sysval.put("begin_date_time", begin_date_time);
				sysval.put("end_date_time", end_date_time);
				sysval.put("is_cgt_qty_mulit", is_cgt_qty_mulit);
				sysval.put("cgt_qty_multi", cgt_qty_multi);
				sysval.put("is_co_qty_multi", is_co_qty_multi);
				sysval.put("co_qty_multi", co_qty_multi);
				sysval.put("co_qty_multip", co_qty_multip);
				sysval.put("co_min_qty", co_min_qty);
				sysval.put("co_max_qty", co_max_qty);
				sysval.put("is_co_lmt_tip", is_co_lmt_tip);
				sysval.put("is_show_replace_cgt", is_show_replace_cgt);
				sysval.put("bank_acc", bank_acc);
				// The list counts are saved as the raw response strings.
				sysval.put("List_brd_type_count", List_brd_type_count);
				sysval.put("List_cgt_type_count", List_cgt_type_count);
				sysval.put("List_cgt_brand_name_count", List_cgt_brand_name_count);
				sysval.put("List_sale_ploy_count", List_sale_ploy_count);
				sysval.put("is_saleploy_chk", is_saleploy_chk);
	
				// Settings are replaced only at the very end, so a failure anywhere above leaves
				// the previously saved MarketInfo rows untouched.
				MarketInfo marketInfo = new MarketInfo(context);
				// 先删除数据库中的全部数据，在保存新获取的数据
				marketInfo.DeleteAllData();
				// 保存总体数据到数据库
				marketInfo.SaveVal(sysval);
				Log.v("endTime:",new Date().toString());
	
				// On success this fixed text is returned rather than msg.
				return "成功";
			}
		} catch (Exception e) {
			// Every exception in the sync, whether from parsing, the network or a table insert,
			// becomes the same fixed text, so callers cannot tell which step failed.
			e.printStackTrace();
			return ("获取数据出现错误");
		}
		return msg;
	}

	/**
	 * 转义SQL字符串中的单引号
	 * */
	private static String escapeSql(String value) {
		// Doubles each single quote so the value can sit inside a quoted SQL literal: O'Neil
		// becomes O''Neil. Null stays null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 将逗号分隔的编码列表转换为带引号的SQL值列表
	 * */
	private static String quoteSqlList(String values) {
		// A null or blank list is returned as it is, without quoting.
		if (values == null || values.trim().length() == 0) {
			return values;
		}
		StringBuilder sb = new StringBuilder();
		for (String item : values.split(",")) {
			String v = item.trim();
			// An item already wrapped in quotes is unwrapped and its doubled quotes are undone, so
			// escaping it again does not double them twice. For example, 'x''y' becomes x'y and is
			// then written back as 'x''y'.
			if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'")) {
				v = v.substring(1, v.length() - 1).replace("''", "'");
			}
			if (sb.length() > 0) {
				sb.append(",");
			}
			// For example, the input a, 'b' ,c'd produces 'a','b','c''d'.
			sb.append("'").append(escapeSql(v)).append("'");
		}
		return sb.toString();
	}

	/**
	 * 获取卷烟基础数据
	 * */
	public static List<Map<String, Object>> getCigar(Context context,
			String category, int top, String cgt_code, String codes) {
		// Builds one where clause that selects rows in the given category, excludes cgt_code
		// itself and every code in codes, and keeps only rows whose qty_lmt is not 0. top is
		// passed to searchRow together with the clause.
		CigarDb cigarDb = new CigarDb(context);
		String where = " category = '" + escapeSql(category) + "' and cgt_code!='"
				+ escapeSql(cgt_code) + "' and cgt_code not in(" + quoteSqlList(codes)
				+ ") and qty_lmt != 0";
		return cigarDb.searchRow(where, top);
	}

	/**
	 * 根据卷烟编码从服务获取卷烟明细
	 * */
	public static List<Map<String, Object>> getCigarDetail(Context context,
			String cgt_code) {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		try {
		//查询数据
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cgt_code", cgt_code));
		String res = HttpUtils.postMethodReturnString("getCgtByCgtCode", params);
		//解析返回结果
		HttpUtils httpUtils = new HttpUtils(res);
		String rtn_code = httpUtils.getAttribute("rtn_code");
		// "0000" yields 16 title/value rows in a fixed display order, "0001" returns null, and any
		// other code returns the empty list. Callers must handle all three cases.
		if(rtn_code.equals("0000")){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", "卷烟编码");
			map.put("value", httpUtils.getAttribute("cgt_code"));
			data.add(map);

			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("title", "卷烟名称");
			map1.put("value", httpUtils.getAttribute("cgt_name"));
			data.add(map1);

			Map<String, Object> map2 = new HashMap<String, Object>();
			map2.put("title", "卷烟简称");
			map2.put("value", httpUtils.getAttribute("short_name"));
			data.add(map2);

			Map<String, Object> map3 = new HashMap<String, Object>();
			map3.put("title", "卷烟代码（条）");
			map3.put("value", httpUtils.getAttribute("com_cgt_carton_code"));
			data.add(map3);

			Map<String, Object> map4 = new HashMap<String, Object>();
			map4.put("title", "卷烟代码（盒）");
			map4.put("value", httpUtils.getAttribute("com_cgt_packet_code"));
			data.add(map4);

			Map<String, Object> map5 = new HashMap<String, Object>();
			map5.put("title", "滤嘴颜色");
			map5.put("value", httpUtils.getAttribute("com_cgt_filter_color"));
			data.add(map5);

			Map<String, Object> map6 = new HashMap<String, Object>();
			map6.put("title", "焦油含量");
			map6.put("value", httpUtils.getAttribute("com_cgt_tar_val"));
			data.add(map6);

			Map<String, Object> map7 = new HashMap<String, Object>();
			map7.put("title", "烟气烟碱(mg)");
			map7.put("value", httpUtils.getAttribute("com_cgt_gas_nicotine"));
			data.add(map7);

			Map<String, Object> map8 = new HashMap<String, Object>();
			map8.put("title", "一氧化碳(mg)");
			map8.put("value", httpUtils.getAttribute("com_cgt_co_cont"));
			data.add(map8);

			Map<String, Object> map9 = new HashMap<String, Object>();
			map9.put("title", "颜色");
			map9.put("value", httpUtils.getAttribute("com_cgt_color"));
			data.add(map9);

			Map<String, Object> map10 = new HashMap<String, Object>();
			map10.put("title", "包装类型");
			map10.put("value", httpUtils.getAttribute("com_cgt_pak_kind"));
			data.add(map10);

			Map<String, Object> map11 = new HashMap<String, Object>();
			map11.put("title", "卷烟类别名称");
			map11.put("value", httpUtils.getAttribute("com_cgt_type_name"));
			data.add(map11);

			Map<String, Object> map12 = new HashMap<String, Object>();
			map12.put("title", "卷烟品牌");
			map12.put("value", httpUtils.getAttribute("com_cgt_brand_name"));
			data.add(map12);

			Map<String, Object> map13 = new HashMap<String, Object>();
			map13.put("title", "品牌拥有者");
			map13.put("value", httpUtils.getAttribute("com_cgt_mfr_name"));
			data.add(map13);

			Map<String, Object> map14 = new HashMap<String, Object>();
			map14.put("title", "批发价格");
			map14.put("value", httpUtils.getAttribute("com_cgt_price"));
			data.add(map14);

			Map<String, Object> map15 = new HashMap<String, Object>();
			map15.put("title", "建议零售价");
			map15.put("value", httpUtils.getAttribute("com_cgt_rtl_price"));
			data.add(map15);
			
			
		}else if(rtn_code.equals("0001")){
			data =null;
		}
		} catch (Exception e) {
		}
		// Any exception is swallowed, so the result is whatever was added before it, which may be
		// an empty list.
		return data;
	}
	
	/**
	 * 根据卷烟编码从数据库获取卷烟明细
	 * */
	public static List<Map<String, Object>> getCigarDetail_OLD(Context context,
			String cgt_code) {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		try {
			CigarDb cigarDb = new CigarDb(context);
			// Reads from the local cigarette table instead of the server; the code is escaped
			// before being placed in the quoted literal.
			String selection = "  cgt_code='" + escapeSql(cgt_code) + "'";
			// Only the first matching row is used. With no match, get(0) throws, the catch
			// swallows it, and an empty list comes back.
			Map<String, Object> m = cigarDb.searchRow(selection).get(0);
			// A full match yields 28 title/value rows in this fixed order.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", "卷烟名称");
			map.put("value", m.get("cgt_name"));
			data.add(map);
			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("title", "卷烟编码");
			map1.put("value", m.get("cgt_code"));
			data.add(map1);
			Map<String, Object> map2 = new HashMap<String, Object>();
			map2.put("title", "卷烟促销内容");
			map2.put("value", m.get("promote"));
			data.add(map2);
			Map<String, Object> map3 = new HashMap<String, Object>();
			map3.put("title", "卷烟限量");
			map3.put("value", m.get("qty_lmt"));
			data.add(map3);
			Map<String, Object> map4 = new HashMap<String, Object>();
			map4.put("title", "卷烟价格");
			map4.put("value", m.get("price"));
			data.add(map4);
			Map<String, Object> map5 = new HashMap<String, Object>();
			map5.put("title", "建议零售价");
			map5.put("value", m.get("rtl_price"));
			data.add(map5);
			Map<String, Object> map6 = new HashMap<String, Object>();
			map6.put("title", "计量单位");
			map6.put("value", m.get("um_sale_name"));
			data.add(map6);
			Map<String, Object> map7 = new HashMap<String, Object>();
			map7.put("title", "卷烟品类");
			map7.put("value", m.get("category"));
			data.add(map7);
			Map<String, Object> map8 = new HashMap<String, Object>();
			map8.put("title", "卷烟主体颜色");
			map8.put("value", m.get("color"));
			data.add(map8);
			Map<String, Object> map9 = new HashMap<String, Object>();
			map9.put("title", "卷烟全国卷烟代码");
			map9.put("value", m.get("n_cgt_code"));
			data.add(map9);
			Map<String, Object> map10 = new HashMap<String, Object>();
			map10.put("title", "卷烟简称");
			map10.put("value", m.get("short_name"));
			data.add(map10);
			Map<String, Object> map11 = new HashMap<String, Object>();
			map11.put("title", "卷烟助记码");
			map11.put("value", m.get("short_code"));
			data.add(map11);
			Map<String, Object> map12 = new HashMap<String, Object>();
			map12.put("title", "卷烟卷烟代码（条）");
			map12.put("value", m.get("cgt_carton_code"));
			data.add(map12);
			Map<String, Object> map13 = new HashMap<String, Object>();
			map13.put("title", "卷烟卷烟代码（盒）");
			map13.put("value", m.get("cgt_packet_code"));
			data.add(map13);
			Map<String, Object> map14 = new HashMap<String, Object>();
			map14.put("title", "卷烟卷烟类型");
			map14.put("value", m.get("cgt_type_name"));
			data.add(map14);
			Map<String, Object> map15 = new HashMap<String, Object>();
			map15.put("title", "卷烟品牌企业");
			map15.put("value", m.get("mfr_name"));
			data.add(map15);
			Map<String, Object> map16 = new HashMap<String, Object>();
			map16.put("title", "卷烟品牌名称");
			map16.put("value", m.get("cgt_brand_name"));
			data.add(map16);
			Map<String, Object> map17 = new HashMap<String, Object>();
			map17.put("title", "卷烟滤嘴颜色");
			map17.put("value", m.get("filter_color"));
			data.add(map17);
			Map<String, Object> map18 = new HashMap<String, Object>();
			map18.put("title", "卷烟焦油含量");
			map18.put("value", m.get("tar_val"));
			data.add(map18);
			Map<String, Object> map19 = new HashMap<String, Object>();
			map19.put("title", "卷烟烟气烟碱(mg)");
			map19.put("value", m.get("gas_nicotine"));
			data.add(map19);
			Map<String, Object> map20 = new HashMap<String, Object>();
			map20.put("title", "卷烟一氧化碳(mg)");
			map20.put("value", m.get("co_cont"));
			data.add(map20);
			Map<String, Object> map21 = new HashMap<String, Object>();
			map21.put("title", "卷烟经营类型");
			map21.put("value", m.get("brd_type"));
			data.add(map21);
			Map<String, Object> map22 = new HashMap<String, Object>();
			map22.put("title", "卷烟经营类型名称");
			map22.put("value", m.get("brd_type_name"));
			data.add(map22);
			Map<String, Object> map23 = new HashMap<String, Object>();
			map23.put("title", "卷烟包装类型");
			map23.put("value", m.get("pack_kind"));
			data.add(map23);
			Map<String, Object> map24 = new HashMap<String, Object>();
			map24.put("title", "卷烟培育类型");
			map24.put("value", m.get("deal_type"));
			data.add(map24);
			Map<String, Object> map25 = new HashMap<String, Object>();
			map25.put("title", "卷烟规格");
			map25.put("value", m.get("spec"));
			data.add(map25);
			Map<String, Object> map26 = new HashMap<String, Object>();
			map26.put("title", "卷烟入网时间");
			map26.put("value", m.get("net_date"));
			data.add(map26);
			Map<String, Object> map27 = new HashMap<String, Object>();
			map27.put("title", "卷烟简拼");
			map27.put("value", m.get("cgt_name_pinyin"));
			data.add(map27);
		} catch (Exception e) {
		}
		return data;
	}

	/***
	 * APP开启时初始化内存数据
	 * */

	public static void InitMemoryData(Context context) {
		// Copies every saved name/value row into SystemUtils.marketInfo, creating the map on first
		// use.
		MarketInfo marketInfo = new MarketInfo(context);
		List<Map<String, Object>> datas = marketInfo.searchRow();
		Iterator<Map<String, Object>> ite = datas.iterator();
		if (SystemUtils.marketInfo == null) {
			SystemUtils.marketInfo = new HashMap<String, String>();
		}
		// Keys already in the map are overwritten, but keys that are no longer saved stay in it,
		// because the map is never cleared.
		while (ite.hasNext()) {
			Map<String, Object> map = ite.next();
			String key = (String) map.get("name");
			String value = (String) map.get("value");
			SystemUtils.marketInfo.put(key, value);
		}
	}

	/**
	 * InitMemoryData reads what getDataFormServer has just saved. If the sync failed, it loads the
	 * settings left by an earlier successful sync instead.
	 */
	public void run() {
		// 获取数据
		getDataFormServer(act);
		// 将数据放到内存
		InitMemoryData(act);
		SystemSetDb setbd = new SystemSetDb(act);
		//是否显示图片
		String isShowImage = setbd.getValue("isshowimage");
		// Images are handled only when the isshowimage setting is exactly "true".
		if(isShowImage.equals("true")){
			//获取/data绝对路径
			String basePath = Environment.getDataDirectory().getAbsolutePath();
			//应用包路劲
			ImageBasePath = basePath + "/data/" + act.getPackageName();
			// 是否存在新版本
			if (!Action.imageURL.equals("")) {
				// filePath is relative. The unzip source rebuilds the absolute path by prefixing
				// basePath, so the download and the unzip must use the same relative folder and
				// file name.
				String filePath = "data/" + act.getPackageName() + File.separator + "imagezip";
				//下载图片
				HttpDownloader imageloader = new HttpDownloader();
				imageloader.downFile(Action.imageURL, filePath, "/Image.zip");
				//解压
				XZip xZip = new XZip();
				try {
					xZip.UnZipFolder(basePath + "/" + filePath + "/Image.zip", ImageBasePath);
					// imageversion is updated only after UnZipFolder returns without throwing; a
					// failed unzip leaves the stored version unchanged.
					setbd.UpdateValue("imageversion", Action.NewimageVersion);
				} catch (Exception e) {
					Log.v("XZip", e.getMessage());
					e.printStackTrace();
				}
			}
		}
		//设置初始化标识
		HomePage.initFlag = 1;
		// 更新UI
		Message message = new Message();
		// initFlag is set before this message is built, so the flag already reads 1 when the
		// handler receives it.
		message.what = 1;
		// HomePage未创建时由其onCreate处理
		if (HomePage.handler != null) HomePage.handler.sendMessage(message);
	}
	/**
	 * Saves the history order headers between the two dates. list_his_count is read before the
	 * result check but parsed only for "0000", and any other code saves nothing. Rows use
	 * zero-based suffixes such as co_num_0 and co_num_1.
	 */
	public static void LoadHistroyList(Context context,String begin_date,String end_date){//获取历史订单列表头根据起始时间，时间短段
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("begin_date", begin_date));
		params.add(new BasicNameValuePair("end_date", end_date));
		String res = HttpUtils.postMethodReturnString("getHisOrderHead", params);
		HttpUtils httpUtils = new HttpUtils(res);
		String listCount=httpUtils.getAttribute("list_his_count");
		String rtn_code = httpUtils.getAttribute("rtn_code");
		// 判断操作结果
		if (rtn_code.equals("0000")) {
			List<ContentValues> orders = new ArrayList<ContentValues>();
			int count=Integer.valueOf(listCount);
			HistoryListDb hList =new HistoryListDb(context);
			for(int i=0;i<count;i++){
				ContentValues cv = new ContentValues();
				cv.put("co_num", httpUtils.getAttribute("co_num_"+i));
				cv.put("order_date", httpUtils.getAttribute("order_date_"+i));
				cv.put("vfy_qty_sum", httpUtils.getAttribute("vfy_qty_sum_"+i));
				cv.put("ord_amt_sum", httpUtils.getAttribute("ord_amt_sum_"+i));
				orders.add(cv);
			}
			hList.insterHistoryList(orders);
		}
	}
	/**
	 * Each line is tagged with the requested co_num so it can be matched to its header. The number
	 * of lines comes from order_cgt_count and is parsed only on "0000".
	 */
	public static void LoadHistoryDeatail(Context context,String co_num){ //获取历史订单行信息
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("co_num", co_num));
		String res = HttpUtils.postMethodReturnString("getHisOrderLine", params);
		HttpUtils httpUtils = new HttpUtils(res);
		String rtn_code = httpUtils.getAttribute("rtn_code");
		// 判断操作结果
		if (rtn_code.equals("0000")) {
			HistoryDetailDb detailDb = new HistoryDetailDb(context);
			List<ContentValues> orders =new ArrayList<ContentValues>();
			int count=Integer.valueOf(httpUtils.getAttribute("order_cgt_count"));
			for(int i=0;i<count;i++){
				ContentValues cv =new ContentValues();
				cv.put("co_num", co_num);
				cv.put("order_cgt_code", httpUtils.getAttribute("order_cgt_code_"+i));
				cv.put("order_cgt_name", httpUtils.getAttribute("order_cgt_name_"+i));
				cv.put("order_vfy_qty", httpUtils.getAttribute("order_vfy_qty_"+i));
				cv.put("order_price", httpUtils.getAttribute("order_price_"+i));
				cv.put("order_ord_amt", httpUtils.getAttribute("order_ord_amt_"+i));
				orders.add(cv);
			}
			detailDb.insterHistoryDetail(orders);
		}
	}
	/**
	 * Sends no parameters and returns the raw response text without parsing it, leaving its
	 * interpretation to the caller.
	 */
	public static String getIsOrderTime(){//判断是否在下单时间内
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String res = HttpUtils.postMethodReturnString("getIsOrderTime", params);   //获取是否可以下单时间
		return res; 
	}
}
