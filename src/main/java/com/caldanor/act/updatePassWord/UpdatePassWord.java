/*
 * Lets a signed-in user change their password. The submit handler checks that the old and new
 * fields are filled and that the new value matches its confirmation, then shows a progress dialog
 * and starts a worker thread. That thread hashes both passwords with SystemUtils.hashed, posts
 * them to the changePwd service, stores the parsed reply in the shared httpUtils field and signals
 * handler. On the main thread, handler dismisses the dialog and shows the server's msg text, going
 * to HomePage on confirm only when rtn_code is "0000".
 */
package com.caldanor.act.updatePassWord;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.caldanor.act.HomePage;
import com.caldanor.act.R;
import com.caldanor.tools.HttpUtils;
import com.caldanor.tools.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UpdatePassWord extends Activity {
    private Button cancel;
    private Button submit;
    private EditText confirmPassWord;
    private EditText oldPassWord;
    private EditText newPassWord;
    //变量
    ProgressDialog dialog;
    /**
     * Written by the worker thread before it sends its message and read by handler afterwards, so
     * it holds the reply of the latest request.
     */
    HttpUtils httpUtils;
    /**
     * Copied from the text fields on each submit so the worker thread can still read them after
     * onClick has returned.
     */
    String oldPWD="";
    String newPWD="";

    private TextView msg;
    // 修改密码
    private static final int MESSAGETYPE_01 = 1;
    private static final int MESSAGETYPE_02 = 2;

    /**
     * Created on the main thread along with the activity, so handleMessage runs on the UI thread
     * where dialogs and toasts may be shown.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // Dismissed first for both outcomes, so the spinner never outlives a reply or a
            // failure.
            dialog.dismiss();
            switch (msg.what) {
                case MESSAGETYPE_01:
                    try {
                        AlertDialog.Builder alert = new AlertDialog.Builder(UpdatePassWord.this);
                        // Both values come from the reply parsed by the worker; any exception
                        // here, such as a reply that cannot be read, is caught below and reported
                        // as a network failure.
                        String msgtitle =httpUtils.getAttribute("msg");
                        String code =httpUtils.getAttribute("rtn_code");
                        // Only an exact "0000" leads to the home page on confirm; any other code,
                        // including null, keeps the user on this screen to try again.
                        if("0000".equals(code)){
                            alert.setTitle("提示信息");
                            alert.setMessage(msgtitle);
                            alert.setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int whichButton) {
                                            gotoHomePage();
                                        }
                                    });
                            alert.show();
                        }else{
                            alert.setTitle("提示信息");
                            alert.setMessage(msgtitle);
                            alert.setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int whichButton) {
                                            dialog.dismiss();
                                        }
                                    });
                            alert.show();
                        }
                    } catch (Exception e) {
                        // Same toast as for a failed post, so an unreadable reply looks to the
                        // user like a connection error.
                        Toast.makeText(getActivity(), "网络连接失败，请检查您的网络!",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MESSAGETYPE_02:
                    Toast.makeText(getActivity(), "网络连接失败，请检查您的网络!",
                            Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.password);
        Button back = (Button) findViewById(R.id.passwordback);
        // Confirming here only calls finish(), returning to whatever activity lies below; unlike
        // cancel it does not start HomePage.
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(UpdatePassWord.this);
                builder.setTitle("烟草e通");

                builder.setMessage("您确认要返回首页吗");

                builder.setCancelable(true);


                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {


                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        finish();
                    }
                });

                builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                    }
                });

                builder.show();
            }
        });

        // 控件定义
        oldPassWord = (EditText) findViewById(R.password.oldPassWord);
        newPassWord = (EditText) findViewById(R.password.newPassWord);
        confirmPassWord = (EditText) findViewById(R.password.confirmPassWord);
        submit = (Button) findViewById(R.password.submit);
        cancel = (Button) findViewById(R.password.cancel);
        msg=(TextView)findViewById(R.password.message);

        // 提交按钮执行事件
        submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取输入密码
                oldPWD=oldPassWord.getText().toString();
                newPWD=newPassWord.getText().toString();
                String confirmPWD=confirmPassWord.getText().toString();
                //提示框
                final AlertDialog.Builder alert = new AlertDialog.Builder(UpdatePassWord.this);
                //错误提示
                msg.setText("");
                //输入校验
                if("".equals(oldPWD)){
                    alert.setTitle("提示信息");
                    alert.setMessage("请输入原密码！");
                    alert.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            });
                    alert.show();
                }
                else if("".equals(newPWD)) {
                    alert.setTitle("提示信息");
                    alert.setMessage("请输入新密码！");
                    alert.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            });
                    alert.show();
                }
                else if(!newPWD.equals(confirmPWD)){
                    alert.setTitle("提示信息");
                    alert.setMessage("两次输入密码不一致！");
                    alert.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            });
                    alert.show();
                }
                else{// 调用提交方法
                    // getActivity() returns this, so the dialog belongs to this activity's window.
                    dialog = new ProgressDialog(getActivity());
                    dialog.setTitle("提示");
                    dialog.setMessage("数据修改中,请稍候...");
                    dialog.setIndeterminate(true);
                    dialog.show();
                    // The post runs off the main thread so the UI does not block; the result
                    // returns through handler.
                    new Thread(){
                        @Override
                        public void run() {
                            //MD5加密
                            String MD5oldPWD = SystemUtils.hashed(oldPWD.trim());
                            String MD5newPWD = SystemUtils.hashed(newPWD.trim());

                            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                            // Only the two hashes are sent; the confirmation value stays on the
                            // device.
                            nameValuePairs.add(new BasicNameValuePair("md5_old_pwd",MD5oldPWD));
                            nameValuePairs.add(new BasicNameValuePair("md5_new_pwd",MD5newPWD));
                            // Starts with what = 0 and is set to one of the two message codes
                            // before it is sent.
                            Message msg_listData = new Message();
                            try {
                                String res = HttpUtils.postMethodReturnString("changePwd", nameValuePairs);
                                // Assigned before sendMessage, so handler sees this reply when it
                                // reads httpUtils.
                                httpUtils = new HttpUtils(res);
                                msg_listData.what = MESSAGETYPE_01;
                            } catch (Exception e) {
                                msg_listData.what = MESSAGETYPE_02;
                            }
                            handler.sendMessage(msg_listData);
                        }
                    }.start();
                }
            }
        });
        // 取消按钮执行事件
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes straight home with no confirmation, unlike the back button.
                gotoHomePage();
            }
        });
    }

    /**
     * Gives the anonymous inner classes a short way to reach the outer activity as a Context.
     */
    private UpdatePassWord getActivity() {
        return this;
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing HomePage to the front and removes activities
     * above it; finish() then closes this screen either way.
     */
    public void gotoHomePage() {
        Intent itent = new Intent();
        itent.setClass(UpdatePassWord.this, HomePage.class);
        itent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(itent);
        finish();
    }
}
