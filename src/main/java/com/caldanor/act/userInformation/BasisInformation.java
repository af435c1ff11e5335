/*
 * Shows the signed-in user's profile as a list of label and value rows. onCreate shows a progress
 * dialog and starts a thread that posts an empty parameter list to the getUserInfo service, keeps
 * the parsed reply in httpUtils and signals handler. On the main thread, handler dismisses the
 * dialog, reads nineteen display attributes plus rtn_code, replaces missing or "null" values with
 * empty strings, turns the user type code into a label and binds one row per field through a
 * SimpleAdapter. A rtn_code of "0001" also raises a dialog whose confirm button sends the user to
 * Login.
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
import android.view.View.OnClickListener;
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

public class BasisInformation extends Activity {

    /**
     * Created and shown in onCreate before the loader thread starts, so it exists both when
     * handler dismisses it and when onDestroy runs.
     */
    ProgressDialog dialog;
    private TextView title;
    private Button back;
    /**
     * Written by the loader thread before it sends its message and read by handler afterwards.
     */
    HttpUtils httpUtils;

    // 用户基础信息服务
    private static final int MESSAGETYPE_01 = 1;
    private static final int MESSAGETYPE_02 = 2;

    /**
     * Built on the main thread with the activity, so handleMessage runs on the UI thread and may
     * touch views.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // Dismissed first for both outcomes, so the spinner never stays up after the load
            // ends.
            dialog.dismiss();
            switch (msg.what) {
                case MESSAGETYPE_01:
                    try {
                        // Each attribute is read by name from the parsed reply; any exception in
                        // this block ends in the toast in the catch, and then no list is bound.
                        String user_id = httpUtils.getAttribute("user_id");
                        String nick_name = httpUtils.getAttribute("nick_name");
                        String user_type_name = httpUtils
                                .getAttribute("user_type_name");
                        String com_name = httpUtils.getAttribute("com_name");
                        String phone = httpUtils.getAttribute("phone");
                        String mobile = httpUtils.getAttribute("mobile");
                        String email = httpUtils.getAttribute("mail");
                        String qq = httpUtils.getAttribute("qq");
                        String msn = httpUtils.getAttribute("msn");
                        String birthday = httpUtils.getAttribute("birthday");
                        String meng_id = httpUtils.getAttribute("meng_id");
                        String cust_code = httpUtils.getAttribute("cust_code");
                        String short_code = httpUtils.getAttribute("short_code");
                        String cust_name = httpUtils.getAttribute("cust_name");
                        String short_name = httpUtils.getAttribute("short_name");
                        String busi_addr = httpUtils.getAttribute("busi_addr");
                        String manager = httpUtils.getAttribute("manager");
                        String order_tel = httpUtils.getAttribute("order_tel");
                        String cust_tel = httpUtils.getAttribute("cust_tel");
                        String rtn_code = httpUtils.getAttribute("rtn_code");

                        // The session check below does not return early: the list is still built
                        // behind the dialog, and only the confirm click leaves the screen.
                        final AlertDialog.Builder alert = new AlertDialog.Builder(BasisInformation.this);
                        // Only "0001" triggers the re-login prompt; every other code falls through
                        // to the normal display.
                        if("0001".equals(rtn_code)){
                            alert.setTitle("提示信息");
                            alert.setMessage("该账号已在其他地方登陆或长时间无操作，请重新登陆！");
                            alert.setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int whichButton) {
                                            // Set before gotoLogin so the value is already in
                                            // place when the Login activity is started.
                                            Login.sessionFlag = "1";
                                            gotoLogin();
                                        }
                                    });
                            alert.show();
                        }

                        // 赋默认值
                        if (user_id == null || "null".equals(user_id))
                            user_id = "";
                        if (nick_name == null || "null".equals(nick_name))
                            nick_name = "";
                        // User type also treats "" as missing, then maps known four-digit codes to
                        // display labels; an unknown code such as "5000" passes every branch and
                        // is shown exactly as received.
                        if (user_type_name == null || "".equals(user_type_name)
                                || "null".equals(user_type_name))
                            user_type_name = "";
                        else if("0000".equals(user_type_name))
                            user_type_name = "消费者";
                        else if("1000".equals(user_type_name))
                            user_type_name = "零售客户";
                        else if("2000".equals(user_type_name))
                            user_type_name = "商业公司";
                        else if("2100".equals(user_type_name))
                            user_type_name = "客户经理";
                        else if("2200".equals(user_type_name))
                            user_type_name = "品牌经理";
                        else if("3000".equals(user_type_name))
                            user_type_name = "工业";
                        else if("4000".equals(user_type_name))
                            user_type_name = "国家局";
                        else if("9000".equals(user_type_name))
                            user_type_name = "网管";

                        if (com_name == null || "null".equals(com_name))
                            com_name = "";
                        if (phone == null || "null".equals(phone))
                            phone = "";
                        if (mobile == null || "null".equals(mobile))
                            mobile = "";
                        if (email == null || "null".equals(email))
                            email = "";
                        if (qq == null || "null".equals(qq))
                            qq = "";
                        if (msn == null || "null".equals(msn))
                            msn = "";
                        if (birthday == null || "null".equals(birthday))
                            birthday = "";
                        if (meng_id == null || "null".equals(meng_id))
                            meng_id = "";
                        if (cust_code == null || "null".equals(cust_code))
                            cust_code = "";
                        if (short_code == null || "null".equals(short_code))
                            short_code = "";
                        if (cust_name == null || "null".equals(cust_name))
                            cust_name = "";
                        if (short_name == null || "null".equals(short_name))
                            short_name = "";
                        if (busi_addr == null || "null".equals(busi_addr))
                            busi_addr = "";
                        if (manager == null || "null".equals(manager))
                            manager = "";
                        if (order_tel == null || "null".equals(order_tel))
                            order_tel = "";
                        if (cust_tel == null || "null".equals(cust_tel))
                            cust_tel = "";

                        // One map per row, each holding a "title" label and a "value"; the order
                        // of the adds below is the order of the rows on screen.
                        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("title", "账户");
                        map.put("value", user_id);
                        data.add(map);
                        Map<String, Object> map1 = new HashMap<String, Object>();
                        map1.put("title", "昵称");
                        map1.put("value", nick_name);
                        data.add(map1);
                        Map<String, Object> map2 = new HashMap<String, Object>();
                        map2.put("title", "用户类型");
                        map2.put("value", user_type_name);
                        data.add(map2);
                        Map<String, Object> map3 = new HashMap<String, Object>();
                        map3.put("title", "所属公司");
                        map3.put("value", com_name);
                        data.add(map3);
                        Map<String, Object> map4 = new HashMap<String, Object>();
                        map4.put("title", "电话");
                        map4.put("value", phone);
                        data.add(map4);
                        Map<String, Object> map5 = new HashMap<String, Object>();
                        map5.put("title", "手机");
                        map5.put("value", mobile);
                        data.add(map5);
                        Map<String, Object> map6 = new HashMap<String, Object>();
                        map6.put("title", "邮箱");
                        map6.put("value", email);
                        data.add(map6);
                        Map<String, Object> map7 = new HashMap<String, Object>();
                        map7.put("title", "QQ");
                        map7.put("value", qq);
                        data.add(map7);
                        Map<String, Object> map8 = new HashMap<String, Object>();
                        map8.put("title", "MSN");
                        map8.put("value", msn);
                        data.add(map8);
                        Map<String, Object> map9 = new HashMap<String, Object>();
                        map9.put("title", "生日");
                        map9.put("value", birthday);
                        data.add(map9);
                        // map0 is added after map9 and before map10, so the meng_id row sits
                        // eleventh, between birthday and customer code.
                        Map<String, Object> map0 = new HashMap<String, Object>();
                        map0.put("title", "盟号");
                        map0.put("value", meng_id);
                        data.add(map0);
                        Map<String, Object> map10 = new HashMap<String, Object>();
                        map10.put("title", "客户代码");
                        map10.put("value", cust_code);
                        data.add(map10);
                        Map<String, Object> map11 = new HashMap<String, Object>();
                        map11.put("title", "客户简码");
                        map11.put("value", short_code);
                        data.add(map11);
                        Map<String, Object> map12 = new HashMap<String, Object>();
                        map12.put("title", "客户名称");
                        map12.put("value", cust_name);
                        data.add(map12);
                        Map<String, Object> map13 = new HashMap<String, Object>();
                        map13.put("title", "简称");
                        map13.put("value", short_name);
                        data.add(map13);
                        Map<String, Object> map14 = new HashMap<String, Object>();
                        map14.put("title", "地址");
                        map14.put("value", busi_addr);
                        data.add(map14);
                        Map<String, Object> map15 = new HashMap<String, Object>();
                        map15.put("title", "负责人");
                        map15.put("value", manager);
                        data.add(map15);
                        Map<String, Object> map16 = new HashMap<String, Object>();
                        map16.put("title", "负责人电话");
                        map16.put("value", order_tel);
                        data.add(map16);
                        Map<String, Object> map17 = new HashMap<String, Object>();
                        map17.put("title", "联系电话");
                        map17.put("value", cust_tel);
                        data.add(map17);

                        // The list is looked up and bound only here, after a reply, so it stays
                        // empty when the post fails.
                        ListView listView = (ListView) findViewById(R.user_information.listmode);
                        // A transparent cache colour hint stops the list from painting a solid
                        // background while it scrolls.
                        listView.setCacheColorHint(Color.TRANSPARENT);
                        // For each map the adapter puts the "title" entry in
                        // R.userInformation.title and the "value" entry in
                        // R.userInformation.titlecontent, matching the two arrays by position.
                        SimpleAdapter adapter = new SimpleAdapter(
                                getActivity(), data,
                                R.layout.user_information_data, new String[]{
                                "title", "value"}, new int[]{
                                R.userInformation.title,
                                R.userInformation.titlecontent});
                        listView.setAdapter(adapter);
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "网络连接失败，请检查您的网络!",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MESSAGETYPE_02:
                    // The post itself failed, so only this toast appears and the list stays empty.
                    Toast.makeText(getActivity(), "网络连接失败，请检查您的网络!",
                            Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_information);

        title = (TextView) findViewById(R.user_information.lable);
        title.setText("基础信息");
        title.setGravity(Gravity.CENTER);
        back = (Button) findViewById(R.user_information.detail_back);
        // 提示框
        dialog = new ProgressDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage("数据加载中,请稍候...");
        dialog.setIndeterminate(true);
        dialog.show();
        // 加载数据
        new Thread() {
            @Override
            public void run() {
                // Sent empty, so the request carries no parameters of its own.
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // Starts with what = 0 and is always sent as either 1 or 2.
                Message msg_listData = new Message();
                try {
                    String res = HttpUtils.postMethodReturnString("getUserInfo",
                            nameValuePairs);
                    // Assigned before sendMessage, so handler reads this reply and not an older
                    // one.
                    httpUtils = new HttpUtils(res);
                    msg_listData.what = MESSAGETYPE_01;
                } catch (Exception e) {
                    msg_listData.what = MESSAGETYPE_02;
                }
                handler.sendMessage(msg_listData);
            }
        }.start();
        // 返回按钮
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns home directly with no confirmation dialog.
                gotoHomePage();
            }
        });
    }

    /**
     * Gives the handler and listeners a short way to reach the outer activity as a Context.
     */
    private BasisInformation getActivity() {
        return this;
    }
    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing HomePage to the front and removes activities
     * above it; finish() then closes this screen either way.
     */
    public void gotoHomePage() {
        Intent itent = new Intent();
        itent.setClass(BasisInformation.this, HomePage.class);
        itent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(itent);
        finish();
    }
    /**
     * Same pattern as gotoHomePage but aimed at Login, clearing any activities above an existing
     * Login instance.
     */
    public void gotoLogin() {
        Intent itent = new Intent();
        itent.setClass(BasisInformation.this, Login.class);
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
