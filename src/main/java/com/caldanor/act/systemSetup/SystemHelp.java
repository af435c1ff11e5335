/*
 * Shows a full-screen help page with a customer service number and a fixed text that describes
 * each menu of the app. Tapping the number opens a confirmation dialog; confirming starts a direct
 * phone call with ACTION_CALL. The title back button asks for confirmation as well, then closes
 * this activity so the screen beneath it shows again. Both dialogs can be dismissed with the Back
 * key because they are cancelable.
 */
package com.caldanor.act.systemSetup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.caldanor.act.R;

/**
 * 关于信息显示
 */

public class SystemHelp extends Activity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.systemhelp);

        // 拨打客服电话
        TextView test = (TextView) findViewById(R.id.AboutContent);
        // The shown number has a hyphen for reading, while the tel: URI used for dialing has
        // digits only.
        test.setText("客服电话：4000-123456");
        test.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // getThis is used because inside the anonymous listener, this means the listener
                // and not an activity context.
                AlertDialog.Builder builder = new AlertDialog.Builder(getThis());
                builder.setMessage("拨打客服电话？");
                builder.setCancelable(true);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 直接拨打客服电话
                        Intent intent = new Intent(Intent.ACTION_CALL,
                                Uri.parse("tel:4000123456"));
                        getThis().startActivity(intent);
                    }
                });
                // An empty handler is enough here, since tapping any dialog button closes the
                // dialog by itself.
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
            }
        });

        TextView helptext = (TextView) findViewById(R.id.HelpContent);
        // The help text is set in code, not taken from string resources; the blank lines between
        // sections come from the embedded \n\n pairs.
        helptext.setText("简介：“烟草e通”手机客户端软件，可以使烟草零售商户通过手机来实现卷烟的订购。 \n\n" +
                "登录：登录账号与密码，可以通过向烟草客户经理申请来获取。登录手机号，是与电信签约的协议手机号。 \n\n" +
                "主菜单：包括卷烟超市、历史订单、快速订购、收藏夹、购物车、个人设置、个人信息、系统帮助、退出 \n\n" +
                "卷烟超市：由卷烟列表、搜索、收藏夹、购物车组成，以方便用户进行卷烟订购。 \n\n" +
                "历史订单：提供历史订单的查询功能，并可以查看历史订单详情。 \n\n" +
                "快速订购：提供3个月内历史订购列表，方便用户再次订购 \n\n" +
                "收藏夹：提供收藏夹管理功能，可以删除、查看或更新收藏夹中的卷烟。 \n\n" +
                "购物车：用户可以查看从超市中选购的卷烟列表，并通过提交到服务器生成本期订单。 \n\n" +
                "个人设置：提供密码修改、余额查看、和自动登录设置。\n\n" +
                "个人信息：提供用户查看当前账号基本信息、管理信息、经营信息、角色信息的功能。 \n\n" +
                "退出：退出烟草e通客户端软件。");

        // 返回确认
        final Button titleBackBtn = (Button) findViewById(R.id.helpback);

        titleBackBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        SystemHelp.this);
                builder.setTitle("烟草e通");
                builder.setMessage("您确认要返回首页吗");
                builder.setCancelable(true);
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialoginterface,
                                                int i) {
                                dialoginterface.dismiss();
                                // finish only ends this activity and starts nothing new, so
                                // whichever activity opened the help page comes back into view.
                                finish();
                            }
                        });
                builder.setNeutralButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialoginterface,
                                                int i) {
                                dialoginterface.dismiss();
                            }
                        });
                builder.show();
            }
        });


    }

    /**
     * Returns the activity itself so anonymous listeners inside onCreate can use it as a Context.
     */
    private SystemHelp getThis() {
        return this;
    }
}
