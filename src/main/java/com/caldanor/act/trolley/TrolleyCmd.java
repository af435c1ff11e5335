/*
 * Builds, checks and submits a retailer's cigarette order from the local cart, and keeps that cart
 * in step with the server. submitOrder reads the current user's TrolleyDb rows and packs them into
 * indexed form fields. It asks whether ordering is open, runs checkMatch, checkTotal and
 * checkMoney, posts submitCo and rewrites the cart from the reply. State is shared through the
 * static SystemUtils.marketInfo map: has_order and co_num decide whether a submit adds or updates
 * an order, and delOrder resets has_order. The other methods apply per-item limits and move cart
 * data between database, server and list views.
 */
package com.caldanor.act.trolley;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.caldanor.act.R;
import com.caldanor.db.CigarDb;
import com.caldanor.db.DataCenter;
import com.caldanor.db.Sale_ploy;
import com.caldanor.db.TrolleyDb;
import com.caldanor.tools.HttpUtils;
import com.caldanor.tools.SystemUtils;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Each instance captures the user once at construction, so every cart query and upload below works
 * on the user who was logged in when the instance was created.
 */
public class TrolleyCmd {
	/**
	 * Row count of the whole cart table as measured by addRowToServiceAndDb, plus the row it just
	 * added; it drives the upload on every tenth row.
	 */
	public int cnt = 0;
	String user_id = SystemUtils.userInfo.get("user_id");

	/**
	 * Returns a ResObj whose result is true only when the server answered 0000 and its version of
	 * the order was written locally; each earlier check failure returns at once with result false
	 * and a message. An exception, such as a missing numeric reply field, is logged and the ResObj
	 * filled so far is returned, which by default has result false.
	 */
	public ResObj submitOrder(Context ctx) {
		ResObj resObj = new ResObj();
		try {
			boolean result = false;
			String has_order = SystemUtils.marketInfo.get("has_order");
			String is_whse = SystemUtils.marketInfo.get("is_whse");
			String is_add = "1";
			// A missing has_order counts as 0, so is_add stays 1 and a new order is created;
			// has_order 1 switches to updating the order named by co_num.
			if (has_order == null || has_order.equals("")) {
				has_order = "0";
			}
			if (has_order.equals("1")) {
				is_add = "0";
			}
			// is_whse is sent as 0 whatever marketInfo holds.
			is_whse = "0";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("is_whse", is_whse));
			params.add(new BasicNameValuePair("is_add", is_add));
			// An update needs the existing order number; without it nothing is posted.
			if (is_add.equals("0")) {
				String co_numTmp = SystemUtils.marketInfo.get("co_num");
				if (co_numTmp == null || co_numTmp.equals("")) {
					resObj.setResult(result);
					resObj.setMsg("无法更新订单，当前订单编号为空！");
					return resObj;
				}
				params.add(new BasicNameValuePair("order_id",
						SystemUtils.marketInfo.get("co_num")));
			}
			TrolleyDb db = new TrolleyDb(ctx);
			// Selects only this user's rows; user_id is placed in the where clause as a quoted
			// literal.
			List<TrolleyDb.TrolleyObj> col = db.searchRow(
					"user_id='" + user_id + "'", null, null, null, null, null);
			if (col.size() == 0) {
				resObj.setResult(result);
				resObj.setMsg("购物车中没有物品！");
				return resObj;
			}
			int i;
			// Each cart row becomes a group of fields suffixed with its index, for example
			// cgt_name_0 and qty_order_0, and List_cgt_count added after the loop tells the server
			// how many groups to read. Names and sale units are URL-encoded as UTF-8.
			for (i = 0; i < col.size(); i++) {
				TrolleyDb.TrolleyObj obj = col.get(i);
				params.add(new BasicNameValuePair("cgt_carton_code_" + i, obj
						.getCgt_code()));
				params.add(new BasicNameValuePair("cgt_name_" + i, URLEncoder
						.encode(obj.getCgt_name(), "utf-8")));
				params.add(new BasicNameValuePair("cgt_short_code_" + i, obj
						.getCgt_short_code()));
				String saletmp = obj.getCgt_sale();
				// A row without a stored sale unit takes the name TrolleyDb derives from its code.
				if (saletmp == null || saletmp.equals("")) {
					saletmp = db.getSaleNameByCgtcode(obj.getCgt_code());
				}
				params.add(new BasicNameValuePair("unit_sale_name_" + i,
						URLEncoder.encode(saletmp, "utf-8")));
				params.add(new BasicNameValuePair("qty_demand_" + i, obj
						.getCgt_demand()));
				params.add(new BasicNameValuePair("qty_order_" + i, obj
						.getCgt_num()));
				params.add(new BasicNameValuePair("trade_price_" + i, obj
						.getCgt_price()));
				// amt_order is quantity times price, rounded to at most two decimals with no
				// trailing zeros: 3 items at 12.5 give 37.5.
				Float tmp = Float.valueOf(obj.getCgt_num())
						* Float.valueOf(obj.getCgt_price());
				String stmp = new DecimalFormat("###.##").format(tmp);
				params.add(new BasicNameValuePair("amt_order_" + i, stmp));
				params.add(new BasicNameValuePair("retail_price_" + i, obj
						.getCgt_retail()));
				// The single-item limit is checked again at submit time; -1 means the limit could
				// not be obtained and aborts the whole submit.
				String qty_lmt = getSingleLimitByCode(obj.getCgt_code(), ctx);

				params.add(new BasicNameValuePair("qty_control_" + i, qty_lmt));
				if (qty_lmt.equals("-1")) {
					resObj.setResult(result);
					resObj.setMsg("无法获取" + obj.getCgt_name() + "单品限量，请稍候再试！");
					return resObj;
				}
				// A quantity above the limit stops the submit, for example 12 ordered against a
				// limit of 10.
				if (Integer.valueOf(obj.getCgt_num()) > Integer.valueOf(qty_lmt)) {
					resObj.setResult(result);
					resObj.setMsg(obj.getCgt_name() + ",不符合单品限量,该卷烟最多可以订购量为:"
							+ qty_lmt + "！");
					return resObj;
				}
			}
			params.add(new BasicNameValuePair("List_cgt_count", String
					.valueOf(col.size())));

			// Only an is_order that is present, non-empty, not the text null and not 1 blocks the
			// order, so a missing answer lets the submit go on.
			String res_order = DataCenter.getIsOrderTime();
			HttpUtils utils = new HttpUtils(res_order);
			String rtn_code_order = utils.getAttribute("rtn_code");
			String is_order = utils.getAttribute("is_order");
			String res_msg = utils.getAttribute("msg");
			if (is_order != null && !is_order.equals("1")
					&& !is_order.equals("") && !is_order.equals("null")) {
				resObj.setResult(result);
				resObj.setMsg("非订货时间！");
				return resObj;
			}
			// 是否符合搭配销售
			ResObj checkMatchRes = checkMatch(ctx);
			if (!checkMatchRes.result) {
				resObj.setResult(result);
				resObj.setMsg("不符合卷烟搭配：" + checkMatchRes.getMsg());
				return resObj;
			}
			// 订单总量
			ResObj checkTotalRes = checkTotal(col, ctx);
			if (!checkTotalRes.result) {
				resObj.setResult(result);
				resObj.setMsg(checkTotalRes.getMsg());
				return resObj;
			}
			ResObj checkMoneyRes = checkMoney(col, ctx);
			if (!checkMoneyRes.result) {
				resObj.setResult(result);
				resObj.setMsg(checkMoneyRes.getMsg());
				return resObj;
			}
			// rtn_code 0000 means the order was accepted; 1000 means the server changed quantities
			// and the local cart is adjusted instead.
			String res = HttpUtils.postMethodReturnString("submitCo", params);
			HttpUtils httpUtils = new HttpUtils(res);
			String rtn_code = httpUtils.getAttribute("rtn_code");
			String res_msg_n = httpUtils.getAttribute("msg");

			if (rtn_code.equals("0000")) {
				// A newly created order is recorded in marketInfo first, so the next submission
				// updates it instead of adding another, even if reading the rest of the reply fails.
				if (is_add.equals("1")) {
					// Missing values are stored as empty strings, so has_order becomes 1 even with
					// an empty co_num, and the next submit then stops at the empty order-number
					// check.
					String co_num = httpUtils.getAttribute("co_num");
					String order_date = httpUtils.getAttribute("order_date");
					if (co_num == null) {
						co_num = "";
					}
					if (order_date == null) {
						order_date = "";
					}
					SystemUtils.marketInfo.put("has_order", "1");
					SystemUtils.marketInfo.put("co_num", co_num);
					SystemUtils.marketInfo.put("order_date", order_date);
				}
				int icgt_change_count;
				String co_num_n;
				// cgt_change_count must be numeric; if it is missing the parse throws, and result
				// stays false although the order was accepted and marketInfo already updated.
				icgt_change_count = Integer.parseInt(httpUtils
						.getAttribute("cgt_change_count"));

				// When the server adjusted items, each desc text is shown in a list inside a
				// dialog built on ctx, so this path needs a context that can show a dialog.
				if (icgt_change_count != 0) {
					List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
					for (i = 0; i < icgt_change_count; i++) {
						Map<String, Object> recode = new HashMap<String, Object>();
						String cgt_change_code_n;
						String ord_change_qty_n;
						String desc_n;

						cgt_change_code_n = httpUtils
								.getAttribute("cgt_change_code_" + i);
						ord_change_qty_n = httpUtils
								.getAttribute("ord_change_qty_" + i);
						desc_n = httpUtils.getAttribute("desc_" + i);
						recode.put("desc", desc_n);
						data.add(recode);
					}
					SimpleAdapter adapter = new SimpleAdapter(ctx, data,
							R.layout.detail, new String[] { "desc" },
							new int[] { R.id.detail_title });
					AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
					builder.setTitle("卷烟订购修改信息");
					// With no listener, the neutral button only closes the dialog.
					DialogInterface.OnClickListener dilog_listener = null;
					builder.setNeutralButton("取消", dilog_listener);
					ListView listView = new ListView(ctx);
					listView.setCacheColorHint(Color.TRANSPARENT);
					listView.setAdapter(adapter);
					builder.setView(listView);
					builder.show();
				}
				// The order as the server accepted it is written to the local cart.
				co_num_n = httpUtils.getAttribute("co_num");
				String crt_date_n = httpUtils.getAttribute("crt_date");
				String crt_time_n = httpUtils.getAttribute("crt_time");
				String order_date_n = httpUtils.getAttribute("order_date");
				String pmt_status_n = httpUtils.getAttribute("pmt_status");
				String req_qty_sum_n = httpUtils.getAttribute("req_qty_sum");
				String ord_qty_sum_n = httpUtils.getAttribute("ord_qty_sum");
				String vfy_qty_sum_n = httpUtils.getAttribute("vfy_qty_sum");
				String ord_amt_sum_n = httpUtils.getAttribute("ord_amt_sum");
				String Note_n = httpUtils.getAttribute("Note");
				String Status_n = httpUtils.getAttribute("Status");
				String order_cgt_count = httpUtils
						.getAttribute("order_cgt_count");
				// Arraylist存储数据，
				List<ContentValues> t_shop_order = new ArrayList<ContentValues>();

				// order_cgt_count sets how many order_*_i groups are read; each becomes a
				// ContentValues row with code, names, prices, quantities and sale unit, an empty
				// picture and the current user_id.
				int I_order_cgt_count = Integer.valueOf(order_cgt_count);
				String order_cgt_short_code_N;
				String order_cgt_code_N;
				String order_cgt_name_N;
				String order_ord_qty_N;
				String order_req_qty_N;
				String order_um_sale_name_N;
				String order_price_N;
				String order_ord_amt_N;
				String order_brd_type_name_N;
				String cgtcart_promote_N;
				String order_is_multi_N;
				String order_is_co_lmt_N;
				String order_mfr_name_N;
				String order_qty_lmt_N;
				String order_is_co_multi_N;
				String order_rtl_price_N;

				for (i = 0; i < I_order_cgt_count; i++) {
					order_cgt_short_code_N = httpUtils
							.getAttribute("order_cgt_short_code_" + i);
					order_cgt_code_N = httpUtils.getAttribute("order_cgt_code_"
							+ i);
					order_cgt_name_N = httpUtils.getAttribute("order_cgt_name_"
							+ i);
					order_ord_qty_N = httpUtils
							.getAttribute("order_ord_qty_" + i);
					order_req_qty_N = httpUtils
							.getAttribute("order_req_qty_" + i);
					order_um_sale_name_N = httpUtils
							.getAttribute("order_um_sale_name_" + i);
					order_price_N = httpUtils.getAttribute("order_price_" + i);
					order_ord_amt_N = httpUtils
							.getAttribute("order_ord_amt_" + i);
					order_brd_type_name_N = httpUtils
							.getAttribute("order_brd_type_name_" + i);
					cgtcart_promote_N = httpUtils
							.getAttribute("cgtcart_promote_" + i);
					order_is_multi_N = httpUtils
							.getAttribute("order_is_multi_" + i);
					order_is_co_lmt_N = httpUtils
							.getAttribute("order_is_co_lmt_" + i);
					order_mfr_name_N = httpUtils
							.getAttribute("order_mfr_name_" + i);
					order_qty_lmt_N = httpUtils
							.getAttribute("order_qty_lmt_" + i);
					order_is_co_multi_N = httpUtils
							.getAttribute("order_is_co_multi_" + i);
					order_rtl_price_N = httpUtils
							.getAttribute("order_rtl_price_" + i);

					ContentValues cv = new ContentValues();
					cv.put("cgt_code", order_cgt_code_N);
					cv.put("cgt_short_code", order_cgt_short_code_N);
					cv.put("cgt_name", order_cgt_name_N);
					cv.put("cgt_price", order_price_N);
					cv.put("cgt_retail", order_rtl_price_N);
					cv.put("cgt_num", order_ord_qty_N);
					cv.put("cgt_demand", order_req_qty_N);
					cv.put("cgt_sale", order_um_sale_name_N);
					cv.put("cgt_pic", "");
					cv.put("user_id", user_id);
					t_shop_order.add(cv);
				}
				// The rows go through a fresh TrolleyDb handle, and result becomes true only after
				// that call returns.
				TrolleyDb tdb = new TrolleyDb(ctx);
				tdb.insterTrolley(t_shop_order);

				result = true;
			} else {
				// On 1000 each ord_change_qty value is written to the local row of its code
				// through UpdateNum, and rtn_code is returned so the caller can tell this case
				// from other failures while result stays false.
				if (rtn_code.equals("1000")) {
					String msg = httpUtils.getAttribute("msg");
					int cgt_change_count = Integer.valueOf(httpUtils
							.getAttribute("cgt_change_count"));
					for (i = 0; i < cgt_change_count; i++) {
						String cgt_change_code_n_str = httpUtils
								.getAttribute("cgt_change_code_" + i);
						String ord_change_qty_n_str = httpUtils
								.getAttribute("ord_change_qty_" + i);
						db.UpdateNum(cgt_change_code_n_str, ord_change_qty_n_str);
					}
					resObj.setResult(result);
					resObj.setMsg(msg);
					resObj.setRtn_code(rtn_code);
					return resObj;
				}
				// Any other code reports the server's message, or a generic retry message when it
				// is empty.
				if (res_msg_n.equals("")) {
					res_msg_n = "提交失败，请稍候再试。";
				}
			}
			resObj.setResult(result);
			resObj.setMsg(res_msg_n);
		} catch (Exception e) {
			Log.v("TrolleyCmd.submitOrder()", e.getMessage());
		}
		return resObj;
	}

	/**
	 * Result holder for the submit and check methods: result defaults to false and msg and
	 * rtn_code to empty strings, so a method returning early without setting result reports
	 * failure.
	 */
	class ResObj {
		private boolean result;
		private String msg = "";
		private String rtn_code = "";

		public boolean isResult() {
			return result;
		}

		public void setResult(boolean result) {
			this.result = result;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public String getRtn_code() {
			return rtn_code;
		}

		public void setRtn_code(String rtn_code) {
			this.rtn_code = rtn_code;
		}
	}

	/**
	 * Passes unless is_balance_check is 1; then the cart total is compared with bank_acc from
	 * getBankAcc. A failed request or empty balance counts as 0, so any cart with a positive total
	 * is refused. Only a strictly larger total fails: 2 items at 20 give 40, which fails against 0
	 * and passes against 40.
	 */
	public ResObj checkMoney(List<TrolleyDb.TrolleyObj> col, Context ctx) {
		ResObj result = new ResObj();
		result.setResult(true);
		String is_balance_check = SystemUtils.marketInfo
				.get("is_balance_check");
		String bank_acc = "0";
		if (is_balance_check == null || !is_balance_check.equals("1")) {
			return result;
		} else {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			String res = HttpUtils.postMethodReturnString("getBankAcc", params);
			HttpUtils httpUtils = new HttpUtils(res);
			String rtn_code = httpUtils.getAttribute("rtn_code");
			if (rtn_code == null || !rtn_code.equals("0000")) {

			} else {
				bank_acc = httpUtils.getAttribute("bank_acc");
			}
			if (bank_acc == null || bank_acc.equals("")) {
				bank_acc = "0";
			}
			double all_total = 0;
			for (TrolleyDb.TrolleyObj to : col) {
				double total = Double.valueOf(to.getCgt_num())
						* Double.valueOf(to.getCgt_price());
				all_total += total;
			}
			if (all_total > Double.valueOf(bank_acc)) {
				result.setResult(false);
				result.setMsg("余额不足！");
			}
		}
		return result;
	}

	/**
	 * Sums the quantities of items flagged is_co_lmt into co_lmt and of items flagged is_co_multi
	 * into co_multi, checks co_lmt against the inclusive co_min_qty to co_max_qty range, then,
	 * when is_co_qty_multi is 1, checks co_multi against the order multiple. Example: minimum 5,
	 * maximum 50 and co_lmt 60 fails; multiple 5 with co_multi 12 fails because 12 % 5 is 2.
	 */
	public ResObj checkTotal(List<TrolleyDb.TrolleyObj> col, Context ctx) {
		ResObj result = new ResObj();
		int co_lmt = 0;
		int co_multi = 0;
		for (TrolleyDb.TrolleyObj to : col) {
			String cgt_num = to.getCgt_num();
			String cgt_code = to.getCgt_code();
			// A TrolleyDb handle is opened per row to read that item's flags from its cigarette
			// info.
			TrolleyDb db = new TrolleyDb(ctx);
			TrolleyDb.CgtInfoObj cio = db.getCgtInfoByCode(cgt_code);
			String is_co_lmt = cio.getIs_co_lmt();
			String is_co_multi = cio.getIs_co_multi();
			if (is_co_lmt.equals("1")) {
				co_lmt += Integer.valueOf(cgt_num);
			}
			if (is_co_multi.equals("1")) {
				co_multi += Integer.valueOf(cgt_num);
			}
		}
		String co_min_qty = SystemUtils.marketInfo.get("co_min_qty");
		String co_max_qty = SystemUtils.marketInfo.get("co_max_qty");
		if (co_min_qty == null || co_min_qty.equals("")) {
			co_min_qty = "0";
		}
		if (co_max_qty == null)
			co_max_qty = "";
		// Without a maximum only the minimum applies, and a missing minimum is 0, which any total
		// meets.
		if (co_max_qty.equals("")) {
			if (co_lmt < Integer.valueOf(co_min_qty)) {
				result.setResult(false);
				result.setMsg("当前订单不满足订单限量，订单最小限量:" + co_min_qty);
				return result;
			}
		} else {
			if ((co_lmt > Integer.valueOf(co_max_qty))
					|| (co_lmt < Integer.valueOf(co_min_qty))) {
				result.setResult(false);
				result.setMsg("当前订单不满足订单限量，订单限量范围:" + co_min_qty + "-"
						+ co_max_qty);
				return result;
			}
		}
		String is_co_qty_multi = SystemUtils.marketInfo.get("is_co_qty_multi");
		if (is_co_qty_multi == null || is_co_qty_multi.equals("")) {
			is_co_qty_multi = "0";
		}
		if (is_co_qty_multi.equals("1")) {
			String co_qty_multi = SystemUtils.marketInfo.get("co_qty_multi");

			// A missing, empty or 0 multiple becomes 1, which every total meets and which avoids a
			// division by zero.
			if (co_qty_multi == null || co_qty_multi.equals("")
					|| co_qty_multi.equals("0"))
				co_qty_multi = "1";
			if (co_multi % Integer.valueOf(co_qty_multi) != 0) {
				result.setResult(false);
				result.setMsg("当前订单不满足订单倍数，订购总量必须是:" + co_qty_multi + "的倍数");
				return result;
			}
		}
		result.setResult(true);
		return result;
	}

	/**
	 * 检查订单是否符合搭配销售，不符合时 msg 为错误信息
	 */
	public ResObj checkMatch(Context ctx) {
		// result keeps its default false on every early return below, so a broken rule reports
		// false with its rule_tip as the message.
		ResObj result = new ResObj();
		String list_sale_ploy_count = SystemUtils.marketInfo
				.get("List_sale_ploy_count");
		String is_saleploy_chk = SystemUtils.marketInfo.get("is_saleploy_chk");
		if (is_saleploy_chk == null || is_saleploy_chk.equals("")) {
			is_saleploy_chk = "0";
		}
		if (list_sale_ploy_count == null || list_sale_ploy_count.equals("")) {
			list_sale_ploy_count = "0";
		}
		// Rules are checked only when is_saleploy_chk is 1 and List_sale_ploy_count is non-zero;
		// otherwise the order passes.
		if (is_saleploy_chk.equals("1") && !list_sale_ploy_count.equals("0")) {

			String unsale_cgt_code;
			String sale_cgt_code;
			int unsale_qty_num;
			int sale_qty_num;
			String rule_tip;
			Sale_ploy dbPloy = new Sale_ploy(ctx);
			// Each Sale_ploy row says that every sale_qty of sale_cgt_code requires unsale_qty of
			// unsale_cgt_code. remain_num keeps how much of each required item earlier rules have
			// used, so two rules needing the same item cannot count the same units twice.
			Iterator<Map<String, Object>> it = dbPloy.searchRow().iterator();
			Map<String, Integer> remain_num = new HashMap<String, Integer>();// 余量保存
			while (it.hasNext()) {
				Map<String, Object> match = it.next();
				unsale_cgt_code = String.valueOf(match.get("unsale_cgt_code"));
				sale_cgt_code = String.valueOf(match.get("sale_cgt_code"));
				unsale_qty_num = Integer.valueOf(String.valueOf(match.get("unsale_qty")));
				sale_qty_num = Integer.valueOf(String.valueOf(match.get("sale_qty")));
				rule_tip = String.valueOf(match.get("rule_tip"));
				TrolleyDb db = new TrolleyDb(ctx);
				TrolleyDb.TrolleyObj sale_obj = db
						.getTrolleyObjectByCode(sale_cgt_code);
				TrolleyDb.TrolleyObj unsale_obj = db
						.getTrolleyObjectByCode(unsale_cgt_code);

				if (remain_num.get(unsale_cgt_code) == null) {//set初始值为0
					remain_num.put(unsale_cgt_code, 0);
				}
				// A rule applies only when its sale item has a non-zero quantity in the cart; the
				// required item must then be present too, or the rule fails.
				if (sale_obj.getCgt_num() != null && !sale_obj.getCgt_num().equals("")
						&& !sale_obj.getCgt_num().equals("0")) {//判断不为空
					int sale_num = Integer.valueOf(sale_obj.getCgt_num());
					if (unsale_obj.getCgt_num() != null && !unsale_obj.getCgt_num().equals("")
							&& !unsale_obj.getCgt_num().equals("0")) {
						// unsale_num is what remains of the required item after earlier rules took
						// their share.
						int unsale_num = Integer.valueOf(unsale_obj.getCgt_num()) - remain_num.get(unsale_cgt_code);
						int unsale_qty_tmp;
						// The sale quantity is rounded up to whole groups: with sale_qty 2 and
						// unsale_qty 1, 4 ordered need 2 of the required item and 5 ordered need
						// 3.
						if (sale_num % sale_qty_num == 0){//整倍数
						  unsale_qty_tmp = (sale_num/sale_qty_num)*unsale_qty_num;
						  if(unsale_num < unsale_qty_tmp){
							  result.setMsg(rule_tip);
							  return result;
						  }
						} else {
							unsale_qty_tmp = ((sale_num/sale_qty_num)+1)*unsale_qty_num;
							if(unsale_num < unsale_qty_tmp){
								  result.setMsg(rule_tip);
								  return result;
							  }
						}
						// The amount this rule needed is added to the used total: with 10 in the
						// cart, a first rule needing 6 leaves 4 for the next rule on that item.
						int unsale_qty_used = unsale_qty_tmp;
						int unsale_used = remain_num.get(unsale_cgt_code);
						remain_num.put(unsale_cgt_code, unsale_qty_used+unsale_used);//保存上一次的结果
					} else {// 不允许，没有订购卷烟
						result.setMsg(rule_tip);
						return result;
					}
				}

			}
		}
		result.setResult(true);
		return result;
	}

	/**
	 * Deletes the order on the server unless is_del_co is exactly 0, so a missing flag allows
	 * deletion. Result is true only on reply 0000, which also sets has_order to 0 and empties this
	 * user's local cart, so the next submit creates a new order; co_num in marketInfo keeps its
	 * old value.
	 */
	public ResObj delOrder(Context ctx, String order_num, String orderDate) {
		ResObj resObj = new ResObj();
		resObj.setResult(false);
		String is_del_co = SystemUtils.marketInfo.get("is_del_co");
		if (is_del_co == null) {
			is_del_co = "";
		}
		if (is_del_co.equals("0")) {
			resObj.setMsg("不允许删除订单，只能修改！");
		} else {
			if (order_num == null || order_num.equals("")) {
				resObj.setMsg("无法删除订单，订单编号为空！");
			} else {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("co_num", order_num));
				params.add(new BasicNameValuePair("orderDate", orderDate));
				String res = HttpUtils.postMethodReturnString("delCo", params);
				HttpUtils httpUtils = new HttpUtils(res);
				String rtn_code = httpUtils.getAttribute("rtn_code");
				String res_msg = httpUtils.getAttribute("msg");
				resObj.setMsg(res_msg);
				if (rtn_code.equals("0000")) {
					SystemUtils.marketInfo.put("has_order", "0");
					// 清空本地购物车
					TrolleyDb db = new TrolleyDb(ctx);
					db.clearTrolleyByUser(user_id);
					resObj.setResult(true);
				}
			}
		}
		return resObj;
	}

	/**
	 * Empties this user's cart rows and returns false only when the database call throws.
	 */
	public boolean clearTrolley(Context ctx) {
		boolean result = false;
		try {
			TrolleyDb db = new TrolleyDb(ctx);
			db.clearTrolleyByUser(user_id);
			result = true;
		} catch (Exception e) {
			Log.v("TrolleyCmd", e.getMessage());
		}
		return result;
	}

	public boolean checkTotalLimit() {
		return true;
	}

	/**
	 * Result of getOrderNumObj: flag tells the caller the entry broke a rule, orderNum is the
	 * quantity to use, infoMsg names the rule, and insteadFlag asks for replacement items to be
	 * offered.
	 */
	public class OrderNumObj {
		private boolean flag;
		private String orderNum;
		private String infoMsg;
		private boolean insteadFlag;

		public boolean isFlag() {
			return flag;
		}

		public void setFlag(boolean flag) {
			this.flag = flag;
		}

		public String getOrderNum() {
			return orderNum;
		}

		public void setOrderNum(String orderNum) {
			this.orderNum = orderNum;
		}

		public String getInfoMsg() {
			return infoMsg;
		}

		public void setInfoMsg(String infoMsg) {
			this.infoMsg = infoMsg;
		}

		public boolean isInsteadFlag() {
			return insteadFlag;
		}

		public void setInsteadFlag(boolean insteadFlag) {
			this.insteadFlag = insteadFlag;
		}

	}

	// 修改后购买数量，是否修改过，return flag true 修改过
	public OrderNumObj getOrderNumObj(String edit_num, String demand_num,
			String cgt_code, Context ctx) {
		// Checks an edited quantity against the single-item limit and the item multiple. A limit
		// of -1 sets flag and a retry message and returns the entry with empty read as 0; a limit
		// of 99999 skips the limit checks. Example: limit 25, multiple 10, entry 30 is cut to 25,
		// then rounded to 20, with both rules named in the message.
		boolean flag = false;
		boolean limit = true;
		String edit_tmp = edit_num;
		boolean insteadFlag = false;
		String msg = "";
		if (edit_num == null || edit_num.equals("")) {
			edit_num = "0";
		}
		OrderNumObj orderNumObj = new OrderNumObj();
		String qty_lmt = getSingleLimitByCode(cgt_code, ctx);
		if (qty_lmt.equals("-1")) {
			orderNumObj.setFlag(true);
			orderNumObj.setInsteadFlag(insteadFlag);
			orderNumObj.setOrderNum(edit_num);
			msg = "暂时不能订购，请稍候再试！";
			orderNumObj.setInfoMsg(msg);
		} else {
			if (!("99999".equals(qty_lmt))) {
				if (Integer.valueOf(edit_num) > (Integer.valueOf(qty_lmt))) {
					edit_num = qty_lmt;
					flag = true;
					limit = false;
					msg = "单品限量：" + qty_lmt + " ";
				}
				// demand_num must be numeric here, since it is not defaulted like edit_num.
				// is_show_replace_cgt is read as a number: with 20, a limit of 10 and demand 15
				// set insteadFlag; with 5 and the same limit it stays false.
				if (Integer.valueOf(demand_num) > (Integer.valueOf(qty_lmt))) {
					String is_show_replace_cgt = SystemUtils.marketInfo
							.get("is_show_replace_cgt");
					if (is_show_replace_cgt == null || is_show_replace_cgt.equals("")) {
						is_show_replace_cgt = "0";
					}
					int imt_ploy_qty = Integer.valueOf(is_show_replace_cgt);
					if (imt_ploy_qty > 0
							&& Integer.valueOf(qty_lmt) <= imt_ploy_qty) {
						insteadFlag = true;
					}
				}
			}
			String is_cgt_qty_mulit = SystemUtils.marketInfo
					.get("is_cgt_qty_mulit");
			if (is_cgt_qty_mulit == null || is_cgt_qty_mulit.equals("")) {
				is_cgt_qty_mulit = "0";
			}
			if (is_cgt_qty_mulit.equals("1")) {
				String cgt_qty_multi = SystemUtils.marketInfo
						.get("cgt_qty_multi");
				if (cgt_qty_multi == null || cgt_qty_multi.equals("")
						|| cgt_qty_multi.equals("0")) {
					cgt_qty_multi = "1";
				}
				TrolleyDb db = new TrolleyDb(ctx);
				String is_multi = db.getCgtInfoByCode(cgt_code).getIs_multi();
				if (is_multi.equals("1")) {
					// Rounds down to the multiple: 23 with multiple 5 becomes 20.
					if ((Integer.valueOf(edit_num) % Integer
							.valueOf(cgt_qty_multi)) != 0) {
						// 倍数不符合
						edit_num = String.valueOf(Integer.valueOf(edit_num)
								/ (Integer.valueOf(cgt_qty_multi))
								* (Integer.valueOf(cgt_qty_multi)));
						flag = true;
						msg += "单品倍数：" + cgt_qty_multi;
					}
				}
			}
			// When the limit was not exceeded the caller's original argument is returned, so a
			// broken multiple only sets flag and the message and the rounded value is dropped.
			if (limit) {
				edit_num = edit_tmp;
			}
			orderNumObj.setFlag(flag);
			orderNumObj.setInsteadFlag(insteadFlag);
			orderNumObj.setOrderNum(edit_num);
			orderNumObj.setInfoMsg(msg);
		}
		return orderNumObj;
	}

	/**
	 * Adds one row to the local cart and pushes the user's cart to the server whenever the count
	 * after the add is a multiple of 10. The count covers every row in the table, since the filter
	 * is 1=1, and grows even when addRow reports false. Example: 9 rows stored, the add makes cnt
	 * 10 and triggers addTrolleyToService, whose result is not returned.
	 */
	public boolean addRowToServiceAndDb(Map<String, Object> map, Context ctx) {
		boolean result = false;
		boolean flag = true;
		TrolleyDb db = new TrolleyDb(ctx);
		List<TrolleyDb.TrolleyObj> list = db.searchRow("1=1", null, null, null,
				null, null);
		if (list == null || list.isEmpty()) {
			cnt = 0;
		} else {
			cnt = list.size();
		}
		if (flag) {
			result = db.addRow(map);
			cnt++;
			if (cnt % 10 == 0) {
				addTrolleyToService(ctx);
			}
		}
		return result;
	}

	/**
	 * Replaces the server copy of this user's cart: delFromCgtCart is posted first with the code
	 * of every local row, then addToCgtCart with code, name, demand and order quantity per index.
	 * An empty cart sends nothing; true only when the add call answers 0000, while the delete
	 * reply is only logged.
	 */
	public boolean addTrolleyToService(Context ctx) {
		boolean result = false;
		String has_order = SystemUtils.marketInfo.get("has_order");
		// 已有订单时不同步购物车
		if (has_order != null && !has_order.equals("0")) {
			return result;
		}
		TrolleyDb db = new TrolleyDb(ctx);
		List<TrolleyDb.TrolleyObj> list = db.searchRow("user_id=?", new String[] { user_id }, null, null,
				null, null);
		if (list == null || list.isEmpty()) {

		} else {
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				List<NameValuePair> delparams = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("list_cgt_count", String
						.valueOf(list.size())));
				delparams.add(new BasicNameValuePair("list_cgt_count", String
						.valueOf(list.size())));
				for (int i = 0; i < list.size(); i++) {
					TrolleyDb.TrolleyObj obj = list.get(i);
					params.add(new BasicNameValuePair("cgt_code_" + i, obj
							.getCgt_code()));
					params.add(new BasicNameValuePair("cgt_name_" + i, obj
							.getCgt_name()));
					params.add(new BasicNameValuePair("req_qty_" + i, obj
							.getCgt_demand()));
					params.add(new BasicNameValuePair("ord_qty_" + i, obj
							.getCgt_num()));
					delparams.add(new BasicNameValuePair("cgt_code_" + i, obj
							.getCgt_code()));
				}
				String rt = HttpUtils.postMethodReturnString("delFromCgtCart",
						delparams);
				Log.v("Del", "Del = " + rt);
				String res = HttpUtils.postMethodReturnString("addToCgtCart",
						params);
				HttpUtils httpUtils = new HttpUtils(res);
				String rtn_code = httpUtils.getAttribute("rtn_code");
				if (rtn_code.equals("0000")) {
					result = true;
				}
			} catch (Exception e) {
				Log.v("TrolleyCmd", e.getMessage());
				result = false;
			}
		}
		return result;
	}

	/**
	 * 获取单品限购数量
	 * @param cgt_code
	 *            卷烟码
	 * @return 限购数量，-1表示网络、系统等错误导致不能获取限购数。
	 */
	public String getSingleLimitByCode(String cgt_code, Context ctx) {
		String limit;
		try {
			TrolleyDb db = new TrolleyDb(ctx);
			TrolleyDb.CgtInfoObj cio = db.getCgtInfoByCode(cgt_code);
			// A locally stored limit is used first; the server is asked only when it is empty. A
			// non-"0000" reply or an exception gives -1.
			limit = cio.getQty_lmt();
			if (limit == null || limit.equals("")) {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("cgt_code", cgt_code));
				String res = HttpUtils.postMethodReturnString("getCgtLmt",
						params);
				HttpUtils httpUtils = new HttpUtils(res);
				String rtn_code = httpUtils.getAttribute("rtn_code");
				if (rtn_code.equals("0000")) {
					limit = httpUtils.getAttribute("qty_lmt");
				} else {
					limit = "-1";
				}
			}
		} catch (Exception e) {
			Log.v("TrolleyCmd", e.getMessage());
			limit = "-1";
		}
		return limit;
	}

	/**
	 * Replaces this user's local cart with the server's cart on reply 0000: local rows are
	 * cleared, then one row is added per cgtcart group, with quantities and sale unit from the
	 * reply and short code, name, price and retail price from local cigarette info. Any other
	 * reply leaves the cart untouched and returns false; an exception midway leaves it cleared and
	 * partly refilled.
	 */
	public boolean getTrolleyByWeb(Context ctx) {
		boolean result = false;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			String res = HttpUtils.postMethodReturnString("getCgtCart", params);
			HttpUtils httpUtils = new HttpUtils(res);
			String rtn_code = httpUtils.getAttribute("rtn_code");
			if (rtn_code.equals("0000")) {
				String count = httpUtils.getAttribute("list_cgtcart_count");
				if (count == null || count.equals("")) {
					count = "0";
				}
				TrolleyDb db = new TrolleyDb(ctx);
				db.clearTrolleyByUser(user_id);
				// A missing count becomes 0, so the cart ends empty and result is still true.
				for (int i = 0; i < Integer.valueOf(count); i++) {
					String cgt_code = httpUtils
							.getAttribute("cgtcart_cgt_code_" + i);// 卷烟编码
					TrolleyDb.CgtInfoObj infoObj = db.getCgtInfoByCode(cgt_code);
					String cgt_demand = httpUtils
							.getAttribute("cgtcart_req_qty_" + i);// 申请量
					String cgt_num = httpUtils.getAttribute("cgtcart_ord_qty_"
							+ i);// 订购量
					String cgt_sale = httpUtils.getAttribute("cgtcart_umid_"
							+ i);// 计量单位
					HashMap<String, Object> tm = new HashMap<String, Object>();
					tm.put("cgt_code", cgt_code);
					tm.put("cgt_short_code", infoObj.getShort_code());
					tm.put("cgt_name", infoObj.getCgt_name());
					tm.put("cgt_num", cgt_num);
					tm.put("cgt_price", infoObj.getPrice());
					tm.put("cgt_retail", infoObj.getRtl_price());
					tm.put("cgt_demand", cgt_demand);
					tm.put("cgt_sale", cgt_sale);
					tm.put("user_id", user_id);
					db.addRow(tm);
				}
				result = true;
			}
		} catch (Exception e) {
			Log.e("TrolleyCmd.getTrolleyByWeb()", e.getMessage());
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Builds list rows for this user's cart, with the price formatted to two decimals, 8.5 as
	 * 8.50, and cgt_total as quantity times price. The ###.00 pattern has no required integer
	 * digit, so a total of 0.5 shows as .50. An exception, such as an empty quantity failing to
	 * parse, returns the rows built so far.
	 */
	public List<Map<String, Object>> initTrolleyAdatper(Context ctx) {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		TrolleyDb db;
		try {
			db = new TrolleyDb(ctx);
			List<TrolleyDb.TrolleyObj> list = db.searchRow(
					"user_id='" + user_id + "'", null, null, null, null, null);
			for (TrolleyDb.TrolleyObj obj : list) {
				Map<String, Object> m = new HashMap<String, Object>();
				m.put("auto_id", obj.getAuto_id());
				m.put("cgt_code", obj.getCgt_code());
				m.put("cgt_name", obj.getCgt_name());
				m.put("cgt_num", obj.getCgt_num());
				m.put("cgt_price", new DecimalFormat("##0.00").format(Float
						.valueOf(obj.getCgt_price())));
				m.put("cgt_demand", obj.getCgt_demand());
				m.put("cgt_sale", obj.getCgt_sale());
				if (!obj.getCgt_num().equals("")) {

				} else {

				}
				Float tmp = Float.valueOf(obj.getCgt_num())
						* Float.valueOf(obj.getCgt_price());
				String stmp = new DecimalFormat("###.00").format(tmp);
				m.put("cgt_total", stmp);
				m.put("user_id", obj.getUser_id());
				data.add(m);
			}
			return data;
		} catch (Exception e) {
			Log.v("TrolleyCmd.initTrolleyAdatper()", e.getMessage());
		}
		return data;
	}

	/**
	 * Passes CigarDb's rows straight through as the adapter data.
	 */
	public List<Map<String, Object>> initMarketAdatper(Context ctx) {
		CigarDb cigarDb = new CigarDb(ctx);
		return cigarDb.searchRow();
	}
}
