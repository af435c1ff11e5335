/*
 * Drives the product-list screens: it reacts to list clicks, long presses, spinner picks and the
 * back and search buttons. A plain click (or the "订购" entry of the long-press menu) asks for an
 * order quantity, and addTroolley checks it on a worker thread through MarketCtrl.CheackOrder. The
 * handler then either adds the product to the cart or reopens the quantity prompt with a corrected
 * value. The fields currentData, cgtnum, cheackres and temp carry state from the click, through
 * the worker thread, to the handler, so each step relies on the previous one having set them. The
 * search button turns the spinner choices gathered in condition into a SQL condition fragment and
 * passes it to SuperMarket.
 */
package com.caldanor.act.market;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.caldanor.act.HomePage;
import com.caldanor.act.R;
import com.caldanor.act.trolley.EditTextFilter;
import com.caldanor.tools.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 执行商品列表中的操作
 * 
 */
public class MarketAction implements AdapterView.OnItemLongClickListener,
		AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemSelectedListener {
	private Context act;
	AlertDialog dia;
	/**
	 * The page that owns the list; the handler casts it to SuperMarket or FavoritesList to refresh
	 * the selection, and it is passed to ctrl.addTroolley.
	 */
	private Object superMarket;
	MarketCtrl ctrl = new MarketCtrl();
	private String cmd;
	/**
	 * The price-range parsing in the search branch of onClick splits on a literal "-" that matches
	 * this value.
	 */
	public static final String priceSeqChar = "-";
	private static final String jpSeqChar = " ";

	/**
	 * Set only by the dialog constructor; a plain click then closes that dialog and opens the
	 * action menu instead of the quantity prompt.
	 */
	boolean isA = false;

	public MarketAction(String cmd) {
		this.cmd = cmd;
	}

	public MarketAction(AlertDialog dia, Context act, Object superMarket) {
		this.dia = dia;
		this.act = act;
		this.superMarket = superMarket;
		isA = true;
	}

	public MarketAction(Context act) {
		this.act = act;
	}

	public MarketAction(Context act, Object superMarket) {
		this.act = act;
		this.superMarket = superMarket;

	}

	public void setsuperMarket(SuperMarket superMarket) {
		this.superMarket = superMarket;
	}

	/**
	 * Shows a quantity prompt for the clicked row, or, when isA is set, forwards to the long-press
	 * menu.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		if (isA) {
			dia.dismiss();
			this.onItemLongClick(parent, view, pos, id);
		} else {
			// An order flag of "2" blocks any further ordering; a missing flag allows it.
			String has_order = SystemUtils.marketInfo.get("has_order");
			if (has_order != null && has_order.equals("2")) {
				Toast.makeText(act, "订单已提交业务系统,不允许再次订购！", Toast.LENGTH_LONG).show();
			} else {
				// 获取所点击的商品
				Object obj = parent.getItemAtPosition(pos);
				if (obj == null)
					return;
				// Only rows backed by a Map are handled, since later steps read product fields
				// such as cgt_code by key.
				if (obj instanceof Map) {
					currentData = (Map<String, Object>) obj;
				} else {
					return;
				}
				// 弹出订购数量输入框
				AlertDialog.Builder bd = new AlertDialog.Builder(act);
				cgtnum = new EditText(act);
				InputFilter[] iFs = new InputFilter[] { new EditTextFilter(5) };
				cgtnum.setFilters(iFs);
				// 给EditText加背景
				cgtnum.setBackgroundResource(R.drawable.inputbg);
				// With sign and decimal both disabled, only the digits 0-9 can be typed, so the
				// text is either empty or an unsigned number.
				DigitsKeyListener numericOnlyListener = new DigitsKeyListener(
						false, false);
				cgtnum.setKeyListener(numericOnlyListener);
				bd.setTitle("请输入订购数量");
				bd.setView(cgtnum);
				bd.setNegativeButton("取消", null);
				bd.setPositiveButton("订购", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int which) {
						// addTroolley reads cgtnum and currentData, so both must already be set by
						// this method when the button is pressed.
						addTroolley();
					}
				});
				bd.show();
				// About 700 ms after the dialog is shown, the soft keyboard is toggled from the
				// timer's thread so the user can type without tapping the field.
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					public void run() {
						InputMethodManager inputManager = (InputMethodManager) cgtnum
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						inputManager.toggleSoftInput(0,
								InputMethodManager.HIDE_NOT_ALWAYS);
						// Cancelling inside the task ends the timer thread after this single run.
						timer.cancel();
					}
				}, 700);
			}
		}
	}

	// 列表的长单击事件，动态构造AlertDialog，用来引用另外一个多级listView
	public boolean onItemLongClick(AdapterView<?> parent, View view, int pos,
			long id) {
		// Returns true to consume the long press, or false when the row is null or not a Map.
		if (isA) {
			dia.dismiss();
		}
		Object obj = parent.getItemAtPosition(pos);
		if (obj == null)
			return false;
		if (obj instanceof Map) {
			currentData = (Map<String, Object>) obj;
		} else {
			return false;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		List<String> cityList = new ArrayList<String>();
		// The order of these entries fixes the positions that DoSomeThing tests: 0 favorite, 1
		// order, 2 detail, 3 description.
		String[] cities = { "收藏", "订购", "详情", "介绍" };
		for (int i = 0; i < cities.length; i++) {
			cityList.add(cities[i]);
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(act,
				android.R.layout.simple_list_item_1, cityList);
		ListView lv = new ListView(act);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new DialogClick());
		builder.setView(lv);
		alert = builder.create();
		alert.show();
		return true;
	}

	private class DialogClick implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			DoSomeThing(parent, view, position, id);
		}
	}

	EditText cgtnum;
	AlertDialog alert;

	/**
	 * Closes the menu, then acts on the chosen position using the row stored in currentData by
	 * onItemLongClick.
	 */
	private void DoSomeThing(AdapterView<?> parent, View view, int position, long id) {
		if (alert != null) {
			alert.dismiss();
			if (position == 0) {
				// 收藏
				ctrl.addFavorites(act, currentData);
			} else if (position == 1) {
				String has_order = SystemUtils.marketInfo.get("has_order");
				if (has_order != null && has_order.equals("2")) {
					Toast.makeText(act, "订单已提交业务系统,不允许再次订购！", Toast.LENGTH_LONG).show();
				} else {
					AlertDialog.Builder bd = new AlertDialog.Builder(act);
					// This prompt feeds the same addTroolley path as onItemClick but gets no
					// background drawable.
					cgtnum = new EditText(act);
					DigitsKeyListener numericOnlyListener = new DigitsKeyListener(
							false, false);
					cgtnum.setKeyListener(numericOnlyListener);
					InputFilter[] iFs = new InputFilter[] { new EditTextFilter(5) };
					cgtnum.setFilters(iFs);
					bd.setTitle("请输入订购数量");
					bd.setView(cgtnum);
					bd.setNegativeButton("取消", null);
					bd.setPositiveButton("订购", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogInterface, int which) {
							addTroolley();
						}
					});
					bd.show();
				}
			} else if (position == 2) {// 详情
				ctrl.SeeDetailInfo(act, currentData);
			} else if (position == 3) {
				ctrl.seeDesc(act, currentData);
			}
		}
	}

	/**
	 * Handles the back button, which confirms and returns home, and the search button, which
	 * builds the filter and reopens SuperMarket.
	 */
	public void onClick(View v) {
		Intent intent = new Intent();
		Activity activity = (Activity) act;
		switch (v.getId()) {
		case R.controls.back:
			AlertDialog.Builder bd = new AlertDialog.Builder(act);
			bd.setTitle("烟草e通");
			bd.setMessage("您确认要返回首页吗？");
			bd.setCancelable(true);
			bd.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogInterface, int which) {
					dialogInterface.dismiss();
					Intent itent = new Intent();
					itent.setClass(act, HomePage.class);
					// FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing HomePage
					// instance instead of stacking a new one.
					itent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					((Activity) act).startActivity(itent);
				}
			});
			bd.setNeutralButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogInterface, int which) {
					dialogInterface.dismiss();
				}
			});
			bd.show();
			break;
		case R.controls.searchdo: {
			// 超市条件检索

			// 生成检索所需SQL
			StringBuffer s = new StringBuffer();
			// condition maps a spinner's view id to its last selected text, as filled in by
			// onItemSelected.
			if (condition.isEmpty() || condition.size() <= 0) {
			} else {

				if (condition.containsKey(R.controls.brand)) {
					// "全部" means no restriction, so that spinner adds no clause.
					if (!condition.get(R.controls.brand).equals("全部")) {
						s.append(" and mfr_name='").append(
								condition.get(R.controls.brand)).append("'");
					}
				}

				if (condition.containsKey(R.controls.seltype)) {
					if (!condition.get(R.controls.seltype).equals("全部")) {
						s.append(" and brd_type_name='").append(
								condition.get(R.controls.seltype)).append("'");
					}
				}
				if (condition.containsKey(R.controls.typelist)) {
					if (!condition.get(R.controls.typelist).equals("全部")) {
						s.append(" and cgt_type_name='").append(
								condition.get(R.controls.typelist)).append("'");
					}
				}
				if (condition.containsKey(R.controls.pricelist)) {
					if (!condition.get(R.controls.pricelist).equals("全部")) {
						String price = condition.get(R.controls.pricelist);
						// Example: "50元以下" becomes " and price <=50", using the text before "元";
						// "以上" gives a >= bound the same way.
						if (price.contains("以下")) {
							s
									.append(" and price <=")
									.append(price.substring(0, price
											.indexOf("元")));
						} else if (price.contains("以上")) {
							s
									.append(" and price >=")
									.append(price.substring(0, price
											.indexOf("元")));
						} else if (price.contains("-")) {
							// Example: "10-20元" drops its last character, splits into "10" and
							// "20", and adds " and price >=10 and price <=20"; any third part is
							// ignored.
							String[] t = price.substring(0, price.length() - 1)
									.split("-");
							for (int i = 0; i < t.length; i++) {
								if (i == 0) {
									s.append(" and price >=").append(t[i]);
								} else if (i == 1) {
									s.append(" and price <=").append(t[i]);
								}
							}
						}

					}
				}
			}
			// 增加关键字检索
			AutoCompleteTextView atv = (AutoCompleteTextView) activity
					.findViewById(R.controls.jp);
			if (atv != null && !atv.getText().toString().equals("")) {
				// Only the text before the first comma is used as the keyword, and it is matched
				// against both name and cgt_name.
				String[] t = atv.getText().toString().split(",");
				if (t != null && t.length > 0) {
					// 转义单引号，避免关键字破坏SQL语句
					String keyword = t[0].replace("'", "''");
					s.append(" and (name like '%").append(keyword).append("%'");
					s.append(" or cgt_name like '%").append(keyword).append("%')");
				}
			}
			// 仅检索促销商品
			CheckBox cx = (CheckBox) activity.findViewById(R.controls.search_cx);
			// When ticked, only rows with a non-empty promote value are kept.
			if (cx.isChecked()) {
				s
						.append(" and (promote is not null and  promote!='')");
			}
			// Every clause starts with " and", so the fragment is empty when no filter applies.
			intent.putExtra("ext", s.toString());

			// 回到超市页面
			intent.setClass(act, SuperMarket.class);
			act.startActivity(intent);
			break;
		}
		default:
			break;
		}
	}

	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		String selected = parent.getItemAtPosition(pos).toString();
		// Keyed by the spinner's id, so a later pick on the same spinner replaces the earlier one.
		condition.put(parent.getId(), selected);
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}

	HashMap<Integer, String> condition = new HashMap<Integer, String>();
	/**
	 * The result of MarketCtrl.CheackOrder: index 0 is a status code, index 1 the quantity to
	 * prefill, and index 2 a limit number.
	 */
	private String[] cheackres;
	private Map<String, Object> currentData;
	ProgressDialog dialog;
	/**
	 * The quantity parsed by the worker thread, kept so the handler can compare it with cgt_demand
	 * again.
	 */
	private int temp;
	private static final int MESSAGETYPE_01 = 1;

	/**
	 * 添加购物车操作
	 * 
	 */
	private void addTroolley() {
		
		// The progress dialog stays up until the handler dismisses it after the check finishes.
		dialog = new ProgressDialog(act);
		dialog.setTitle("提示");
		dialog.setMessage("正在检查数据,请稍候...");
		dialog.setIndeterminate(true);
		dialog.show();
		// The check runs off the UI thread; its result reaches the UI only through the handler
		// message.
		new Thread() {

			public void run() {
				
				String cgt_code = (String) currentData.get("cgt_code");
				// An empty field becomes -1, which is passed to CheackOrder as it stands.
				int cgt_num = -1;
				if (cgtnum.getText().toString().length() > 0) {
					cgt_num = Integer.valueOf(cgtnum.getText().toString());
				}

				temp = cgt_num;
				Object cgt_demand = currentData.get("cgt_demand");

				// cgt_demand keeps the larger value: with 10 stored, entering 20 stores 20, while
				// entering 5 leaves 10; an unparsable stored value is left unchanged.
				if (cgt_demand == null || cgt_demand.equals("")) {
					currentData.put("cgt_demand", temp);
				} else {
					try {
						int ndemand = Integer.parseInt(cgt_demand.toString());
						if (temp > ndemand) {
							currentData.put("cgt_demand", temp);
						}
					} catch (Exception e) {
					}
				}

				String qty_lmt = (String) currentData.get("qty_lmt");
				String is_multi = (String) currentData.get("is_multi");
				cheackres = MarketCtrl.CheackOrder(cgt_code, cgt_num, qty_lmt,
						is_multi);

				Message msg_listData = new Message();
				msg_listData.what = MESSAGETYPE_01;
				// The handler, created when this object is built, runs handleMessage on that
				// thread's looper.
				handler.sendMessage(msg_listData);
			}
		}.start();

	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGETYPE_01:
				dialog.dismiss();
				// A new field is made because the previous one belongs to the old dialog; it is
				// prefilled with cheackres[1] and becomes the one that the next addTroolley reads.
				cgtnum = new EditText(act);
				// 给EditText加背景
				cgtnum.setBackgroundResource(R.drawable.inputbg);
				DigitsKeyListener numericOnlyListener = new DigitsKeyListener(
						false, false);
				cgtnum.setKeyListener(numericOnlyListener);
				InputFilter[] iFs = new InputFilter[] { new EditTextFilter(5) };
				cgtnum.setFilters(iFs);

				String alertString = "";
				boolean isreinput = false;
				if (cheackres != null && !cheackres.equals("")) {
					cgtnum.setText(cheackres[1]);
					String number = cheackres[2];

					// The message depends on the prefix of the status code; -5 means the quantity
					// is not a multiple of MarketCtrl.cgt_qty_multi().
					if (cheackres[0].startsWith("-5")) {
						alertString = "不符合单品倍数:" + MarketCtrl.cgt_qty_multi()
								+ "，请重新订购";
					} else if (cheackres[0].startsWith("-2")) {
						if (MarketCtrl.cgt_qty_multi() != 1) {
							alertString = "不符合单品最大限量:" + number + ",单品倍数："
									+ MarketCtrl.cgt_qty_multi() + ",请重新订购";
						} else {
							alertString = "不符合单品最大限量:" + number + ",请重新订购";
						}
					} else if (cheackres[0].startsWith("-1")
							&& cheackres[2].startsWith("-1")) {
						alertString = "暂时不能订购请稍候再试！";
					} else {
						if (MarketCtrl.cgt_qty_multi() != 1) {
							alertString = "不符合单品最大限量:" + number + "，单品倍数："
									+ MarketCtrl.cgt_qty_multi() + ",请重新订购";
						} else {
							alertString = "不符合单品最大限量:" + number
									+ ",请重新订购";
						}
					}
				}

				// Codes -4 and -6 accept the order: the limit from cheackres[2] and the quantity
				// are stored on the row, the item goes to the cart, and no prompt is shown.
				if (cheackres[0].startsWith("-4")) {
					isreinput = true;

					currentData.put("qty_lmt", cheackres[2]);
					// The stored value is the field's Editable, which holds the prefilled
					// cheackres[1] text.
					currentData.put("cgt_num", cgtnum.getText());
					
					ctrl.addTroolley(act, currentData, superMarket);

					// 根据当前页面，通知该页面刷新选中商品
					if (superMarket instanceof SuperMarket) {
						SuperMarket ma = (SuperMarket) superMarket;
						ma.noticeloadcheack();
					}
					if (superMarket instanceof FavoritesList) {
						FavoritesList fa = (FavoritesList) superMarket;
						fa.noticeloadcheack();
					}

				} else if (cheackres[0].startsWith("-6")) {
					isreinput = true;

					currentData.put("qty_lmt", cheackres[2]);
					currentData.put("cgt_num", cgtnum.getText());
					ctrl.addTroolley(act, currentData, superMarket);

					// 根据当前页面，通知该页面刷新选中商品
					if (superMarket instanceof SuperMarket) {
						SuperMarket ma = (SuperMarket) superMarket;
						ma.noticeloadcheack();
					}
					if (superMarket instanceof FavoritesList) {
						FavoritesList fa = (FavoritesList) superMarket;
						fa.noticeloadcheack();
					}
					
				} else if (cheackres[0].startsWith("-7")) {
					// -7 replaces any earlier message and leads to a plain OK dialog with no input
					// field.
					alertString = "暂时不能订购，请选择其他卷烟";
				} else if (cheackres[0].startsWith("-8")) {
					alertString = "请输入订购数量：";
				} else {
					// For other codes, cgt_demand is raised to temp again, in the same way as on
					// the worker thread.
					Object cgt_demand = currentData.get("cgt_demand");
					if (!(cgt_demand == null || cgt_demand.equals(""))) {
						try {
							int ndemand = Integer.parseInt(cgt_demand
									.toString());
							if (temp > ndemand) {
								currentData.put("cgt_demand", temp);
							}
						} catch (Exception e) {
						}
					}
				}
				// Any code other than -4 or -6 reopens a prompt, so the user can retry with the
				// prefilled quantity.
				if (!isreinput) {
					AlertDialog.Builder bd = new AlertDialog.Builder(act);
					if ("暂时不能订购，请选择其他卷烟".equals(alertString)) {
						bd.setTitle(alertString);
						bd.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						bd.show();
					}else{
						bd.setTitle(alertString);
						// Pressing "订购" runs addTroolley again with the new cgtnum, repeating the
						// check until it is accepted or cancelled.
						bd.setView(cgtnum);
						bd.setNegativeButton("取消", null);
						bd.setPositiveButton("订购", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface, int which) {
								addTroolley();
							}

						});
						bd.show();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Returns true only when Integer.valueOf parses the text; any exception gives false.
	 */
	private boolean isnum(String num) {
		boolean resback = false;
		try {
			Integer i = Integer.valueOf(num);
			resback = true;
		} catch (Exception e) {
		}
		return resback;
	}

}
