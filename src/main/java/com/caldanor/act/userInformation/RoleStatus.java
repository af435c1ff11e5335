/*
 * Shows an account's role figures, such as levels, experience and scores, as label and value rows
 * loaded when the screen opens. onCreate shows a loading dialog and starts a worker thread that
 * posts "getUserInfo" with no parameters, keeps the parsed reply in httpUtils and sends handler
 * MESSAGETYPE_01 on success or MESSAGETYPE_02 on any exception. handler, bound to the activity's
 * thread, closes the dialog and either builds six rows or shows a network-failure toast. A reply
 * code of "0001" adds an alert that leads to Login; the back button goes to HomePage.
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

public class RoleStatus extends Activity {
    private TextView title;
    private Button back;
    /**
     * Set by the worker thread just before it sends MESSAGETYPE_01; handler reads it only in that
     * case, so a failed request never reaches a null value here.
     */
    HttpUtils httpUtils;
    /**
     * Message.what values: 0x01 when the reply was fetched and parsed, 0x02 when either step
     * threw.
     */
    private static final int MESSAGETYPE_01 = 0x01;
    private static final int MESSAGETYPE_02 = 0x02;
    /**
     * Shown in onCreate and dismissed by handler for either message.
     */
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.user_information);
        title = (TextView) this.findViewById(R.user_information.lable);
        title.setText("角色信息");
        title.setGravity(Gravity.CENTER);
        back = (Button) this.findViewById(R.user_information.detail_back);
        // The dialog is on screen before the thread starts, so the reply's dismiss always finds it
        // showing.
        dialog = new ProgressDialog(RoleStatus.this);
        dialog.setTitle("提示");
        dialog.setMessage("数据加载中,请稍候...");
        dialog.setIndeterminate(true);
        dialog.show();
        // The blocking post runs here rather than on the main thread; the result returns through
        // httpUtils and one Message.
        new Thread() {
            public void run() {
                // No parameters are added to the request.
                List<NameValuePair> params = new ArrayList<NameValuePair>();

                Message msg_listData = new Message();
                try {
                    // Exceptions from the post or from parsing the reply into HttpUtils are both
                    // caught below as MESSAGETYPE_02.
                    String res = HttpUtils.postMethodReturnString("getUserInfo", params);
                    httpUtils = new HttpUtils(res);
                    msg_listData.what = MESSAGETYPE_01;
                } catch (Exception e) {
                    msg_listData.what = MESSAGETYPE_02;
                }
                // Sent once on either path after what is set, so the dialog is dismissed exactly
                // once.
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
     * Created during field initialisation with no Looper argument, so it belongs to the thread
     * that constructs the activity and handleMessage may change the views.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            dialog.dismiss();
            switch (msg.what) {
                case MESSAGETYPE_01:
                    try {
                        // The six role fields are read first, in the same order as the rows built
                        // below.
                        String user_level = httpUtils.getAttribute("user_level");
                        String user_exp = httpUtils.getAttribute("user_exp");
                        String farm_level = httpUtils.getAttribute("farm_level");
                        String farm_exp = httpUtils.getAttribute("farm_exp");
                        String game_score2 = httpUtils.getAttribute("game_score2");
                        String active_score1 = httpUtils.getAttribute("active_score1");

                        String rtn_code = httpUtils.getAttribute("rtn_code");
                        AlertDialog.Builder alert = new AlertDialog.Builder(RoleStatus.this);
                        // On "0001" the alert appears over a list that is still filled; only its
                        // button sets Login.sessionFlag to "1" and opens Login.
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
                        // A null result or the literal text "null" becomes "", so for example a
                        // farm_exp of "null" shows as an empty experience row instead of the word
                        // null.
                        if (user_level == null) {
                            user_level = "";
                        } else if ("null".equals(user_level)) {
                            user_level = "";
                        }
                        if (user_exp == null) {
                            user_exp = "";
                        } else if ("null".equals(user_exp)) {
                            user_exp = "";
                        }
                        if (farm_level == null) {
                            farm_level = "";
                        } else if ("null".equals(farm_level)) {
                            farm_level = "";
                        }
                        if (farm_exp == null) {
                            farm_exp = "";
                        } else if ("null".equals(farm_exp)) {
                            farm_exp = "";
                        }
                        if (game_score2 == null) {
                            game_score2 = "";
                        } else if ("null".equals(game_score2)) {
                            game_score2 = "";
                        }
                        if (active_score1 == null) {
                            active_score1 = "";
                        } else if ("null".equals(active_score1)) {
                            active_score1 = "";
                        }


                        // Six maps, one per row in display order, each holding a fixed label under
                        // "title" and a field under "value".
                        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
                        Map<String, Object> item = new HashMap<String, Object>();
                        item.put("title", "级别");
                        item.put("value", user_level);
                        data.add(item);
                        Map<String, Object> item1 = new HashMap<String, Object>();
                        item1.put("title", "经验值");
                        item1.put("value", user_exp);
                        data.add(item1);
                        Map<String, Object> item2 = new HashMap<String, Object>();
                        item2.put("title", "农场级别");
                        item2.put("value", farm_level);
                        data.add(item2);
                        Map<String, Object> item3 = new HashMap<String, Object>();
                        item3.put("title", "农场经验值");
                        item3.put("value", farm_exp);
                        data.add(item3);
                        Map<String, Object> item4 = new HashMap<String, Object>();
                        item4.put("title", "游戏记分");
                        item4.put("value", game_score2);
                        data.add(item4);
                        Map<String, Object> item5 = new HashMap<String, Object>();
                        item5.put("title", "活动记分");
                        item5.put("value", active_score1);
                        data.add(item5);

                        ListView listView = (ListView) RoleStatus.this.findViewById(R.user_information.listmode);
                        // A transparent cache hint stops the list from painting a solid colour
                        // behind rows while scrolling.
                        listView.setCacheColorHint(Color.TRANSPARENT);
                        SimpleAdapter adapter;
                        // SimpleAdapter puts "title" into R.userInformation.title and "value" into
                        // titlecontent of a user_information_data row for each map; getThis()
                        // supplies the activity because this inside the Handler is the handler.
                        adapter = new SimpleAdapter(getThis(), data,
                                R.layout.user_information_data,
                                new String[]{"title", "value"},
                                new int[]{R.userInformation.title, R.userInformation.titlecontent});
                        listView.setAdapter(adapter);
                    } catch (Exception e) {
                        // Any exception while reading the reply or binding the list gives the same
                        // toast as a failed request.
                        Toast.makeText(getThis(), "网络连接失败，请检查您的网络!",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MESSAGETYPE_02:
                    // The request threw, so httpUtils is left unread and no rows are built.
                    Toast.makeText(getThis(), "网络连接失败，请检查您的网络!",
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    };

    /**
     * Returns the enclosing activity for use as a Context inside the anonymous Handler.
     */
    private RoleStatus getThis() {
        return this;
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing HomePage forward and removes the activities above
     * it; finish() also closes this screen.
     */
    public void gotoHomePage() {
        Intent itent = new Intent();
        itent.setClass(RoleStatus.this, HomePage.class);
        itent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(itent);
        finish();
    }

    /**
     * Same as gotoHomePage but opens Login; it is reached only through the session alert's button.
     */
    public void gotoLogin() {
        Intent itent = new Intent();
        itent.setClass(RoleStatus.this, Login.class);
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
