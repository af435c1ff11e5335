/*
 * Shows an account's business details, such as retail type, market type, size, ordering cycle and
 * bank account, as label and value rows loaded when the screen opens. onCreate puts up a loading
 * dialog and starts a worker thread that posts "getUserInfo" with no parameters, stores the parsed
 * reply in httpUtils and signals handler with MESSAGETYPE_01 or, on any exception, MESSAGETYPE_02.
 * handler runs on the activity's thread, dismisses the dialog, and on success normalises eight
 * fields and binds them to the list. A reply code of "0001" shows an alert whose button marks
 * Login.sessionFlag and opens Login; the back button opens HomePage.
 */
package com.caldanor.act.userInformation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.caldanor.act.HomePage;
import com.caldanor.act.Login;
import com.caldanor.act.R;
import com.caldanor.tools.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class ManagementInformation extends Activity {
    private TextView title;
    private Button back;
    /**
     * Holds the parsed reply; the worker thread assigns it before sending MESSAGETYPE_01, and only
     * that branch of handler reads it, so a failed request never dereferences a null value.
     */
    HttpUtils httpUtils;
    /**
     * Values for Message.what: 0x01 for a parsed reply, 0x02 for any exception during the request.
     */
    private static final int MESSAGETYPE_01 = 0x01;
    private static final int MESSAGETYPE_02 = 0x02;
    /**
     * Created and shown in onCreate, and closed by handler whichever message arrives.
     */
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.user_information);
        title = (TextView) this.findViewById(R.user_information.lable);
        title.setText("经营信息");
        title.setGravity(Gravity.CENTER);
        back = (Button) this.findViewById(R.user_information.detail_back);
        // Shown before the thread is started, so it cannot be dismissed by a reply before it
        // appears.
        dialog = new ProgressDialog(ManagementInformation.this);
        dialog.setTitle("提示");
        dialog.setMessage("数据加载中,请稍候...");
        dialog.setIndeterminate(true);
        dialog.show();
        // The request blocks, so it runs on its own thread; the result is handed back through the
        // httpUtils field and a Message.
        new Thread() {
            public void run() {
                // No form fields are added, so the post carries only whatever HttpUtils itself
                // sends.
                List<NameValuePair> params = new ArrayList<NameValuePair>();

                Message msg_listData = new Message();
                try {
                    // A failure here or in the HttpUtils constructor is caught below and reported
                    // as MESSAGETYPE_02, so a malformed reply and a network error look alike to
                    // the user.
                    String res = HttpUtils.postMethodReturnString("getUserInfo", params);
                    httpUtils = new HttpUtils(res);
                    msg_listData.what = MESSAGETYPE_01;
                } catch (Exception e) {
                    msg_listData.what = MESSAGETYPE_02;
                }
                // Reached on both paths after what is set, so handler gets exactly one message per
                // request.
                handler.sendMessage(msg_listData);

            }
        }.start();
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gotoHomePage();
            }
        });
    }

    /**
     * Built during field initialisation with no Looper argument, so it is tied to the thread that
     * constructs the activity and handleMessage may update the views.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            // Dismissing before the switch closes the spinner for success and failure alike.
            dialog.dismiss();
            switch (msg.what) {
                case MESSAGETYPE_01:
                    try {
                        // The eight business fields are read together; their order here matches
                        // the row order built below.
                        String rtl_cust_type = httpUtils.getAttribute("rtl_cust_type");
                        String cust_geo_type = httpUtils.getAttribute("cust_geo_type");
                        String cust_size = httpUtils.getAttribute("cust_size");
                        String cust_lmt_type = httpUtils.getAttribute("cust_lmt_type");
                        String weekday = httpUtils.getAttribute("weekday");
                        String pay_type = httpUtils.getAttribute("pay_type");
                        String bank_name = httpUtils.getAttribute("bank_name");
                        String account = httpUtils.getAttribute("account");

                        // Read after the data fields, and checked only for "0001"; any other code,
                        // or none, falls through to the list.
                        String rtn_code = httpUtils.getAttribute("rtn_code");
                        AlertDialog.Builder alert = new AlertDialog.Builder(ManagementInformation.this);
                        // On "0001" the alert is shown, yet the list is still filled; navigation
                        // to Login waits for the button, which sets Login.sessionFlag to "1"
                        // first.
                        if ("0001".equals(rtn_code)) {
                            alert.setTitle("提示信息");
                            alert.setMessage("该账号已在其他地方登陆或长时间无操作，请重新登陆！");
                            alert.setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            Login.sessionFlag = "1";
                                            gotoLogin();
                                        }
                                    });
                            alert.show();
                        }
                        // Each field that is null or the literal text "null" is reset to "", so
                        // blank rows replace the word null; for example an account of "null" gives
                        // an empty bank account row.
                        if (rtl_cust_type == null) {
                            rtl_cust_type = "";
                        } else if ("null".equals(rtl_cust_type)) {
                            rtl_cust_type = "";
                        }
                        if (cust_geo_type == null) {
                            cust_geo_type = "";
                        } else if ("null".equals(cust_geo_type)) {
                            cust_geo_type = "";
                        }
                        if (cust_size == null) {
                            cust_size = "";
                        } else if ("null".equals(cust_size)) {
                            cust_size = "";
                        }
                        if (cust_lmt_type == null) {
                            cust_lmt_type = "";
                        } else if ("null".equals(cust_lmt_type)) {
                            cust_lmt_type = "";
                        }
                        if (weekday == null) {
                            weekday = "";
                        } else if ("null".equals(weekday)) {
                            weekday = "";
                        }
                        if (pay_type == null) {
                            pay_type = "";
                        } else if ("null".equals(pay_type)) {
                            pay_type = "";
                        }
                        if (bank_name == null) {
                            bank_name = "";
                        } else if ("null".equals(bank_name)) {
                            bank_name = "";
                        }
                        if (account == null) {
                            account = "";
                        } else if ("null".equals(account)) {
                            account = "";
                        }

                        // Eight maps, one per row in display order, each pairing a fixed label
                        // under "title" with a field under "value".
                        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
                        Map<String, Object> item = new HashMap<String, Object>();
                        item.put("title", "零售业态");
                        item.put("value", rtl_cust_type);
                        data.add(item);
                        Map<String, Object> item1 = new HashMap<String, Object>();
                        item1.put("title", "市场类型");
                        item1.put("value", cust_geo_type);
                        data.add(item1);
                        Map<String, Object> item2 = new HashMap<String, Object>();
                        item2.put("title", "经营规模");
                        item2.put("value", cust_size);
                        data.add(item2);
                        Map<String, Object> item3 = new HashMap<String, Object>();
                        item3.put("title", "客户类型");
                        item3.put("value", cust_lmt_type);
                        data.add(item3);
                        Map<String, Object> item4 = new HashMap<String, Object>();
                        item4.put("title", "订货周期");
                        item4.put("value", weekday);
                        data.add(item4);
                        Map<String, Object> item5 = new HashMap<String, Object>();
                        item5.put("title", "结算方式");
                        item5.put("value", pay_type);
                        data.add(item5);
                        Map<String, Object> item6 = new HashMap<String, Object>();
                        item6.put("title", "开户银行");
                        item6.put("value", bank_name);
                        data.add(item6);
                        Map<String, Object> item7 = new HashMap<String, Object>();
                        item7.put("title", "开户账号");
                        item7.put("value", account);
                        data.add(item7);

                        ListView listView = (ListView) ManagementInformation.this.findViewById(R.user_information.listmode);
                        // With a transparent cache hint the list does not fill a solid colour
                        // behind its rows while scrolling.
                        listView.setCacheColorHint(Color.TRANSPARENT);
                        SimpleAdapter adapter;
                        // SimpleAdapter fills R.userInformation.title from "title" and
                        // titlecontent from "value" in a user_information_data row for each map;
                        // getThis() supplies the activity, since this inside the Handler is the
                        // handler.
                        adapter = new SimpleAdapter(getThis(), data,
                                R.layout.user_information_data,
                                new String[]{"title", "value"},
                                new int[]{R.userInformation.title, R.userInformation.titlecontent});
                        listView.setAdapter(adapter);
                    } catch (Exception e) {
                        // An exception from reading the reply or binding the list shows the same
                        // network-failure toast as MESSAGETYPE_02.
                        Toast.makeText(getThis(), "网络连接失败，请检查您的网络!",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MESSAGETYPE_02:
                    // The request threw, so httpUtils is not read and the list stays as it was.
                    Toast.makeText(getThis(), "网络连接失败，请检查您的网络!",
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    };

    /**
     * Lets code inside the anonymous Handler pass the activity where a Context is required.
     */
    private ManagementInformation getThis() {
        return this;
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP returns to an existing HomePage with the activities above it
     * removed, and finish() closes this screen as well.
     */
    public void gotoHomePage() {
        Intent itent = new Intent();
        itent.setClass(ManagementInformation.this, HomePage.class);
        itent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(itent);
        finish();
    }

    /**
     * Like gotoHomePage but targets Login; it runs only after the session alert's button sets
     * Login.sessionFlag.
     */
    public void gotoLogin() {
        Intent itent = new Intent();
        itent.setClass(ManagementInformation.this, Login.class);
        itent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(itent);
        finish();
    }

    /**
     * Closes the loading dialog with the screen, so a reply that arrives later finds no dialog
     * left on a window that is gone.
     */
    @Override
    protected void onDestroy() {
        dialog.dismiss();
        super.onDestroy();
    }
}
