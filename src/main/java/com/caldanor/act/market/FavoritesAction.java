/*
 * Reacts to taps, long presses, top-bar clicks and spinner choices on a cigarette market or
 * favorites list. The click handlers store the chosen row in currentData and ask for an order
 * quantity. addTroolley then checks that quantity on a worker thread, and delete removes the row
 * on the server and then locally, also off the main thread. Both threads report back through
 * handler, which runs on the thread that built this object and opens the follow-up dialogs.
 * currentData, cgtnum, cheackres, temp and the progress dialog are shared by these steps, so a row
 * must be picked before ordering or deleting. The search button turns the spinner choices, a
 * keyword and a promotion checkbox into a query fragment that is passed to SuperMarket.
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
import android.util.Log;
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
import com.caldanor.db.FavoritesDb;
import com.caldanor.tools.HttpUtils;
import com.caldanor.tools.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//----------------------------------------------------------------------------------------
// PURPOSE: 关注列表 操作
//----------------------------------------------------------------------------------------
public class FavoritesAction implements
        AdapterView.OnItemLongClickListener, // 长按
        AdapterView.OnItemClickListener,// 单击
        View.OnClickListener,// 顶部按钮控件
        AdapterView.OnItemSelectedListener// 列表选择
{
    /**
     * Does the detail, description and add-to-trolley work for the chosen row.
     */
    MarketCtrl ctrl = new MarketCtrl();
    private Context act;
    /**
     * Quantity parsed by addTroolley; the handler stores it as cgt_demand when the check result
     * needs no re-entry.
     */
    private int temp;
    /**
     * Host screen: a SuperMarket or a FavoritesList. The handler tests the type before calling
     * noticeloadcheack, but casts straight to FavoritesList after a delete.
     */
    private Object superMarket;
    private static final int MESSAGETYPE_01 = 1;
    private static final int MESSAGETYPE_02 = 2;
    private static final int MESSAGETYPE_03 = 3;
    private static final String jpSeqChar = " ";
    public static final String priceSeqChar = "-";
    /**
     * Row picked by the last tap or long press; addTroolley and delete both read cgt_code from it.
     */
    private Map<String, Object> currentData;
    /**
     * Quantity box from the latest order dialog; addTroolley reads it on the worker thread, and
     * the handler refills it from the check result.
     */
    EditText cgtnum;
    /**
     * Progress dialog opened by addTroolley or delete and dismissed by the handler in every
     * message case.
     */
    ProgressDialog dialog;
    /**
     * 提示编码
     */
    private String[] cheackres;

    /**
     * Set only by the constructor that takes a dialog; clicks then dismiss dia first, and a plain
     * tap opens the long-press menu.
     */
    boolean isA = false;
    AlertDialog alert;
    AlertDialog dia;

    /**
     * For lists shown inside an existing dialog; that dialog is closed before any menu or prompt
     * appears.
     */
    public FavoritesAction(AlertDialog dia, Context act, Object superMarket) {
        this.dia = dia;
        this.act = act;
        this.superMarket = superMarket;
        isA = true;
    }

    public FavoritesAction(Context act) {
        this.act = act;
    }

    public FavoritesAction(Context act, Object superMarket) {
        this.act = act;
        this.superMarket = superMarket;
    }

    /**
     * Sets only cmd; act stays null, so the dialog paths need one of the other constructors.
     */
    public FavoritesAction(String cmd) {
        this.cmd = cmd;
    }

    /**
     * Replaces the host that receives the noticeloadcheack calls after a trolley update.
     */
    public void setsuperMarket(SuperMarket _superMarket) {
        this.superMarket = _superMarket;
    }

    /**
     * Created with the no-argument Handler, so it binds to the looper of the constructing thread;
     * sendMessage from the worker threads lands here, where dialogs and the adapter can be
     * touched.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message message) {
            try {
                switch (message.what) {
                    // Order-check result. cheackres holds a code at index 0, the text put back
                    // into the box at index 1, and a limit or number at index 2.
                    case MESSAGETYPE_01:
                        dialog.dismiss();
                        cgtnum = new EditText(act);
                        // Only digits are accepted, with no sign and no decimal point.
                        DigitsKeyListener numericOnlyListener = new DigitsKeyListener(
                                false, false);
                        cgtnum.setKeyListener(numericOnlyListener);
                        InputFilter[] iFs = new InputFilter[]{
                                new EditTextFilter(5)
                        };
                        cgtnum.setFilters(iFs);
                        String alertString = "";
                        boolean isreinput = false;
                        // First chain only builds the title. Example: {"-2", "10", "50"} with
                        // multiple 1 gives box text 10 and title "不符合单品最大限量:50,请重新订购".
                        if (cheackres != null && !cheackres.equals("")) {
                            cgtnum.setText(cheackres[1]);
                            String number = cheackres[2];
                            // Codes are matched by prefix, so any code starting with "-5" takes
                            // this branch.
                            if (cheackres[0].startsWith("-5")) {// 不符合倍数
                                alertString = "不符合单品倍数:" + MarketCtrl.cgt_qty_multi()
                                        + "，请重新订购";
                            } else if (cheackres[0].startsWith("-2")) {// 最大限量
                                if (MarketCtrl.cgt_qty_multi() != 1) {
                                    alertString = "不符合单品最大限量:"
                                            + number
                                            + ",单品倍数："
                                            + MarketCtrl.cgt_qty_multi()
                                            + ",请重新订购";
                                } else {
                                    alertString = "不符合单品最大限量:" + number
                                            + ",请重新订购";
                                }
                            } else if (cheackres[0].startsWith("-1")
                                    && cheackres[2].startsWith("-1")) {
                                // Chosen only when both the code and index 2 start with "-1".
                                alertString = "暂时不能订购请稍候再试！";
                            } else {
                                if (MarketCtrl.cgt_qty_multi() != 1) {
                                    alertString = "不符合单品最大限量:" + number
                                            + "，单品倍数：" + MarketCtrl.cgt_qty_multi()
                                            + ",请重新订购";
                                } else {
                                    alertString = "不符合单品最大限量:" + number
                                            + ",请重新订购";
                                }
                            }
                        }
                        // Codes -4 and -6 skip the prompt. The limit is refreshed from index 2 and
                        // the box text is stored as cgt_num, then the item goes to the trolley and
                        // the host is told to reload its check state. The title built above is
                        // never shown.
                        if (cheackres[0].startsWith("-4")) {
                            isreinput = true;
                            currentData.put("qty_lmt", cheackres[2]);// 重新加载限量
                            currentData.put("cgt_num", cgtnum.getText());
                            ctrl.addTroolley(act, currentData, superMarket);
                            if (superMarket instanceof SuperMarket) {
                                SuperMarket ma = (SuperMarket) superMarket;
                                ma.noticeloadcheack();
                            }
                            if (superMarket instanceof FavoritesList) {
                                FavoritesList fa = (FavoritesList) superMarket;
                                fa.noticeloadcheack();
                            }


                        } else if (cheackres[0].startsWith("-6")) {
                            // Same path as -4: new limit, trolley add and host notice, with no
                            // dialog.
                            isreinput = true;
                            currentData.put("qty_lmt", cheackres[2]);// 重新加载限量
                            currentData.put("cgt_num", cgtnum.getText());
                            ctrl.addTroolley(act, currentData, superMarket);
                            if (superMarket instanceof SuperMarket) {
                                SuperMarket ma = (SuperMarket) superMarket;
                                ma.noticeloadcheack();
                            }
                            if (superMarket instanceof FavoritesList) {
                                FavoritesList fa = (FavoritesList) superMarket;
                                fa.noticeloadcheack();
                            }
                        } else if (cheackres[0].startsWith("-7")) {// 暂时不能订货
                            // Overrides the title from the first chain; the equals test below uses
                            // this exact text to pick the OK-only dialog.
                            alertString = "暂时不能订购，请选择其他卷烟";
                        } else {
                            // Reached for any code other than -4, -6 and -7, which then shows the
                            // re-entry prompt below.
                            currentData.put("cgt_demand", temp);
                        }
                        // The re-entry prompt calls addTroolley again on "订购". The check repeats
                        // until it returns -4 or -6, reaches -7, or the user cancels.
                        if (!isreinput) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    act);
                            if ("暂时不能订购，请选择其他卷烟".equals(alertString)) {
                                builder.setTitle(alertString);
                                builder.setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialoginterface,
                                                    int i) {
                                                dialoginterface.dismiss();
                                            }
                                        });
                                builder.show();
                            } else {
                                // Re-entry prompt; cgtnum already holds cheackres[1], so the user
                                // edits the suggested quantity.
                                builder.setTitle(alertString);
                                builder.setView(cgtnum);
                                builder.setNegativeButton("取消", null);
                                builder.setPositiveButton("订购",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int whichButton) {
                                                addTroolley();
                                            }
                                        });
                                builder.show();
                            }
                        }
                        break;
                    case MESSAGETYPE_02:
                        dialog.dismiss();
                        // Delete succeeded: the favorites list is reloaded from the favorites
                        // table joined to cigar on cgt_code and pushed into the FavoritesList
                        // adapter.
                        FavoritesDb favoritesDb = new FavoritesDb(act);
                        List<Map<String, Object>> listData = favoritesDb
                                .searchBySql("favorites t1,cigar t2",
                                        "t1.cgt_code=t2.cgt_code");
                        FavoritesList fl = (FavoritesList) superMarket;
                        fl.adapter.setData(listData);
                        fl.adapter.notifyDataSetChanged();
                        break;
                    case MESSAGETYPE_03:
                        dialog.dismiss();
                        // Delete failed: any server code other than 0000 ends here with a single
                        // OK dialog.
                        AlertDialog.Builder builder = new AlertDialog.Builder(act);
                        builder.setTitle("删除失败，请稍候再试！");
                        builder.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialoginterface,
                                            int i) {
                                        dialoginterface.dismiss();
                                    }
                                });
                        builder.show();
                        break;
                }
            } catch (Exception e) {
                Log.v("", e.getMessage());
            }
        }
    };
    /**
     * Set only by the String constructor.
     */
    private String cmd;

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        // The host dialog is closed before the menu opens, so the two are never shown at once.
        if (isA) {
            dia.dismiss();
        }
        Object object = parent.getItemAtPosition(position);
        if (object == null) {
            return false;
        } else if (object instanceof Map) {
            // Only Map rows are handled; a null row or any other type returns false, which leaves
            // the long press unconsumed.
            currentData = (Map<String, Object>) object;// 得到当前要订单的卷烟

            AlertDialog.Builder builder = new AlertDialog.Builder(act);
            List<String> cityList = new ArrayList<String>(); // 存放数据的List数据结构
            // The menu order fixes the positions that DoSomeThing tests: 0 order, 1 detail, 2
            // description, 3 delete.
            String[] cities = new String[]{"订购", "详情", "介绍", "删除"};
            // 添置数据
            for (int i = 0; i < cities.length; i++) {
                cityList.add(cities[i]);
            }
            // 通过ArrayAdapter对象加载数据项
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(act,
                    android.R.layout.simple_list_item_1, cityList);
            ListView listView = new ListView(act); // 创建ListView对象
            listView.setAdapter(arrayAdapter); // 为ListView加载适配器
            // The menu is built by hand as a ListView inside the dialog, so its clicks go to
            // DialogClick rather than to this class's onItemClick.
            listView.setOnItemClickListener(new DialogClick()); // 为listView组件添加点击事件监听器
            builder.setView(listView); // 设置对话框显示的视图
            alert = builder.create();
            alert.show();

            return true;
        }
        return false;
    }

    private class DialogClick implements
            android.widget.AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            DoSomeThing(parent, view, position, id);
        }
    }

    private void DoSomeThing(AdapterView<?> parent, View view, int position,
                             long id) {
        // alert is the menu opened by onItemLongClick; without it no action runs.
        if (alert != null) {
            alert.dismiss();
            if (position == 0) {
                // has_order equal to "2" blocks ordering; any other value, or none, allows the
                // quantity prompt.
                String has_order = SystemUtils.marketInfo.get("has_order");
                if (has_order != null && has_order.equals("2")) {
                    Toast.makeText(act, "订单已提交业务系统,不允许再次订购！", Toast.LENGTH_LONG).show();
                } else {
                    // Same quantity prompt as a plain tap, but with no delayed keyboard toggle.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(act);
                    cgtnum = new EditText(act);
                    DigitsKeyListener numericOnlyListener = new DigitsKeyListener(
                            false, false);
                    cgtnum.setKeyListener(numericOnlyListener);
                    InputFilter[] iFs = new InputFilter[]{
                            new EditTextFilter(5)
                    };
                    cgtnum.setFilters(iFs);
                    builder.setTitle("请输入订购数量");
                    builder.setView(cgtnum);
                    builder.setNegativeButton("取消", null);
                    builder.setPositiveButton("订购",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    addTroolley();
                                }
                            });
                    builder.show();
                }

            } else if (position == 1) {
                // Detail and description both work from the row saved in currentData by the long
                // press.
                ctrl.SeeDetailInfo(act, currentData); // 详情
            } else if (position == 2) {
                ctrl.seeDesc(act, currentData); // 介绍
            } else if (position == 3) {
                // Delete starts at once; no confirmation dialog is shown.
                delete();

            }
        }
    }

    /**
     * The progress dialog stays up until the handler gets MESSAGETYPE_02 or MESSAGETYPE_03.
     */
    private void delete() {
        dialog = new ProgressDialog(act); // 第一步创建ProgressDialog对象
        dialog.setTitle("提示"); // 第二步设置标题
        dialog.setMessage("正在提交删除指令...");// 第三步设置消息内容
        dialog.setIndeterminate(true);// 第四步设置不确定模式为true
        dialog.show();// 第五步调用接口让对话框显示出来

        // The network call runs on its own thread, so the UI stays responsive while delFromFav is
        // posted.
        new Thread() {
            public void run() {
                String cgt_code = (String) currentData.get("cgt_code");
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // Sends a one-item batch: the count is 1 and the code goes in cgt_code_0.
                params.add(new BasicNameValuePair("list_fav_count", "1"));
                params.add(new BasicNameValuePair("cgt_code_0", cgt_code));
                String res = HttpUtils.postMethodReturnString("delFromFav",
                        params);
                String rtn_code = new HttpUtils(res).getAttribute("rtn_code");

                Message msg_listData = new Message();
                // The local row is removed only after the server returns 0000, keeping local
                // favorites in step with the server. Any other code reports a failed delete.
                if (rtn_code.equals("0000")) {
                    FavoritesDb favorites = new FavoritesDb(act);
                    // Quotes in the code are doubled before it is placed inside the quoted
                    // condition.
                    favorites.Delete("cgt_code='" + escapeQuotes(cgt_code) + "'");
                    msg_listData.what = MESSAGETYPE_02;
                } else {
                    msg_listData.what = MESSAGETYPE_03;
                }
                // The message carries only the outcome; the handler reloads the list itself from
                // the database.
                handler.sendMessage(msg_listData);
            }
        }.start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // In dialog mode a tap acts like a long press and opens the four-item menu.
        if (isA) {
            dia.dismiss();
            onItemLongClick(parent, view, position, id);
        } else {
            // Same has_order rule as the menu's order item.
            String has_order = SystemUtils.marketInfo.get("has_order");
            if (has_order != null && has_order.equals("2")) {
                Toast.makeText(act, "订单已提交业务系统,不允许再次订购！", Toast.LENGTH_LONG).show();
            } else {
                Object object = parent.getItemAtPosition(position);
                if (object == null) {
                } else if (object instanceof Map) {
                    // The tapped row becomes the order target that addTroolley reads when "订购" is
                    // pressed.
                    currentData = (Map<String, Object>) object;
                    final AlertDialog.Builder builder = new AlertDialog.Builder(
                            act);
                    cgtnum = new EditText(act);
                    InputFilter[] iFs = new InputFilter[]{
                            new EditTextFilter(5)
                    };
                    cgtnum.setFilters(iFs);
                    DigitsKeyListener numericOnlyListener = new DigitsKeyListener(
                            false, false);
                    cgtnum.setKeyListener(numericOnlyListener);
                    builder.setTitle("请输入订购数量");
                    builder.setView(cgtnum);
                    builder.setNegativeButton("取消", null);
                    builder.setPositiveButton("订购",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    addTroolley();
                                }
                            });
                    builder.show();
                    // After 700 ms the soft keyboard is toggled for the new box. The timer cancels
                    // itself after its single run.
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        public void run() {
                            InputMethodManager inputManager = (InputMethodManager) cgtnum
                                    .getContext().getSystemService(
                                            Context.INPUT_METHOD_SERVICE);
                            inputManager.toggleSoftInput(0,
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                            timer.cancel();
                        }
                    }, 700);
                }
            }
        }
    }

    //----------------------------Top Controls-------------------------------------------
    HashMap<Integer, String> condition = new HashMap<Integer, String>();

    /**
     * condition is filled by onItemSelected and keyed by spinner view id. A value of "全部" adds no
     * clause.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        Activity activity = (Activity) act;
        switch (v.getId()) {
            // Asks before leaving. FLAG_ACTIVITY_CLEAR_TOP returns to an existing HomePage and
            // drops the screens above it.
            case R.controls.back:
                AlertDialog.Builder b = new AlertDialog.Builder(act);
                b.setTitle("烟草e通");
                b.setMessage("您确认要返回首页吗");
                b.setCancelable(true);
                b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialoginterface, int i) {
                        dialoginterface.dismiss();
                        Intent itent = new Intent();
                        itent.setClass(act, HomePage.class);
                        itent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ((Activity) act).startActivity(itent);
                    }
                });
                b.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialoginterface, int i) {
                        dialoginterface.dismiss();
                    }
                });
                b.show();
                break;
            // Every clause starts with " and", so SuperMarket must append the fragment after an
            // existing condition. With nothing chosen the fragment is empty.
            case R.controls.searchdo:
                StringBuffer s = new StringBuffer();
                // Text values go through escapeQuotes; the price bounds are copied from the
                // spinner text unquoted.
                if (condition.isEmpty() || condition.size() <= 0) {
                } else {
                    if (condition.containsKey(R.controls.brand)) {
                        if (!condition.get(R.controls.brand).equals("全部")) {
                            s.append(" and mfr_name='"
                                    + escapeQuotes(condition.get(R.controls.brand)) + "'");
                        }
                    }
                    if (condition.containsKey(R.controls.seltype)) {
                        if (!condition.get(R.controls.seltype).equals("全部")) {
                            s.append(" and brd_type_name='"
                                    + escapeQuotes(condition.get(R.controls.seltype)) + "'");
                        }
                    }
                    if (condition.containsKey(R.controls.typelist)) {
                        if (!condition.get(R.controls.typelist).equals("全部")) {
                            s.append(" and cgt_type_name='"
                                    + escapeQuotes(condition.get(R.controls.typelist)) + "'");
                        }
                    }

                    if (condition.containsKey(R.controls.pricelist)) {
                        if (!condition.get(R.controls.pricelist).equals("全部")) {
                            String price = condition.get(R.controls.pricelist);
                            // "10元以下" becomes " and price <=10", taking the text before "元"; "以上"
                            // gives a >= bound in the same way.
                            if (price.contains("以下")) {
                                s.append(" and price <=" + price.substring(0, price.indexOf("元")));
                            } else if (price.contains("以上")) {
                                s.append(" and price >=" + price.substring(0, price.indexOf("元")));
                            } else if (price.contains("-")) {
                                // A range such as "10-20元" drops its last character and splits on
                                // "-", giving " and price >=10 and price <=20". Parts after the
                                // second are ignored.
                                String[] t = price.substring(0,
                                        price.length() - 1).split("-");
                                for (int ii = 0; ii < t.length; ii++) {
                                    if (ii == 0) {
                                        s.append(" and price >=" + t[ii]);
                                    } else if (ii == 1) {
                                        s.append(" and price <=" + t[ii]);
                                    }
                                }
                            }
                        }
                    }

                }
                AutoCompleteTextView atv = (AutoCompleteTextView) activity
                        .findViewById(R.controls.jp);
                if (atv != null && !atv.getText().toString().equals("")) {
                    // Only the text before the first comma is used as the keyword; it matches name
                    // or cgt_name anywhere with LIKE.
                    String[] t1 = atv.getText().toString().split(",");
                    if (t1 != null && t1.length > 0) {
                        // 转义单引号，防止拼接进查询条件时破坏语句
                        String keyword = t1[0].replace("'", "''");
                        s.append(" and (name like '%" + keyword + "%'");
                        s.append(" or cgt_name like '%" + keyword + "%')");
                    }
                }
                // A checked promotion box keeps only rows whose promote is neither null nor empty.
                CheckBox cx = (CheckBox) activity
                        .findViewById(R.controls.search_cx);
                if (cx.isChecked()) {
                    s.append(" and (promote is not null and  promote!='')");
                }
                // The query fragment reaches SuperMarket as the "ext" extra.
                intent.putExtra("ext", s.toString());
                intent.setClass(act, SuperMarket.class);
                act.startActivity(intent);
                break;

        }
    }

    /**
     * Each spinner writes its current text under its own view id, so a later choice replaces the
     * earlier one.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos,
                               long id) {
        String selected = parent.getItemAtPosition(pos).toString();
        condition.put(parent.getId(), selected);
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    // ---------------------------------操作方式-------------------------//

    private void addTroolley() {
        // Opens a progress dialog that the handler closes after the check. It reads currentData
        // and cgtnum, so a row and a prompt must exist first.
        dialog = new ProgressDialog(act);
        dialog.setTitle("提示");
        dialog.setMessage("正在检查数据,请稍候...");
        dialog.setIndeterminate(true);
        dialog.show();
        new Thread() {
            public void run() {
                // The worker thread reads the box text directly before running the check.
                String cgt_code = (String) currentData.get("cgt_code");
                int cgt_num = 0;
                // An empty box counts as 0; the key listener lets only digits in.
                if (cgtnum.getText().toString().length() > 0) {
                    cgt_num = Integer
                            .valueOf(cgtnum.getText().toString());
                }
                // Kept for the handler, which stores it as cgt_demand when no re-entry is needed.
                temp = cgt_num;// 临时数量
                String qty_lmt = (String) currentData.get("qty_lmt"); // 卷烟限量
                String is_multi = (String) currentData.get("is_multi");// 是否按倍数订购

                // The result array is stored in the shared field and read by the handler under
                // MESSAGETYPE_01.
                cheackres = MarketCtrl.CheackOrder(cgt_code, cgt_num,qty_lmt,is_multi);// 检查

                // The message carries no data; the handler reads cheackres, temp and currentData.
                Message msg_listData = new Message();
                msg_listData.what = MESSAGETYPE_01;
                handler.sendMessage(msg_listData);
            }
        }.start();
    }

    // 单引号转义，用于拼接进查询条件的字符串值
    private static String escapeQuotes(String value) {
        // Doubles each single quote so the value can sit inside a quoted condition: a'b becomes
        // a''b. null stays null.
        return value == null ? null : value.replace("'", "''");
    }

    // 判断一个字符串是否为数字
    private boolean isnum(String value) {
        // Returns true only when Integer.valueOf succeeds: "12" gives true, while "1.5", "" and
        // null give false.
        boolean f = false;
        try {
            Integer.valueOf(value);
            f = true;
        } catch (Exception e) {
        }
        return f;
    }


}
