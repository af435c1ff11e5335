/*
 * Settings page that lets the user turn on remembered or automatic login and choose whether
 * cigarette images are shown. On open it reads the stored login row through ConfsDb.isRemeber and
 * the image flag through SystemSetDb, and it sets both checkboxes from them. Submit writes the
 * changes back and goes to HomePage. The lower back button goes to HomePage without saving, while
 * the title back button asks for confirmation and then only closes this activity.
 */
package com.caldanor.act.systemSetup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;

import com.caldanor.act.HomePage;
import com.caldanor.act.R;
import com.caldanor.db.ConfsDb;
import com.caldanor.db.SystemSetDb;

import java.util.HashMap;

/**
 * 系统设置
 */
public class SystemSetup extends Activity {
    private CheckBox chk, isshowImage;
    private Button bntsubmit, bntback;
    private ConfsDb db;
    public static HashMap<String, String> sysinfo;

    String username = "";
    String password = "";
    String mobile = "";
    /**
     * Created while the object is built, before onCreate runs; it keeps the activity reference for
     * later database calls.
     */
    SystemSetDb setbd = new SystemSetDb(this);


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.system_setup);

        // 返回确认
        final Button titleBackBtn = (Button) findViewById(R.id.systemback);

        titleBackBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SystemSetup.this);
                builder.setTitle("烟草e通");
                builder.setMessage("您确认要返回首页吗");
                builder.setCancelable(true);
                builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialoginterface, int i) {
                                    dialoginterface.dismiss();
                                    finish();
                                }
                            });
                builder.setNeutralButton("取消",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialoginterface,int i) {
                        dialoginterface.dismiss();
                    }
                });
                builder.show();
            }
        });

        chk = (CheckBox) findViewById(R.systemSetup.chk);
        isshowImage = (CheckBox) findViewById(R.systemSetup.isshowimage);
        bntsubmit = (Button) findViewById(R.systemSetup.bntsubmit);
        bntback = (Button) findViewById(R.systemSetup.bntback);
        sysinfo = new HashMap<String, String>();
        db = new ConfsDb(this);
        // The returned array is used as type at index 0 and username, password and mobile at
        // indexes 1 to 3, so it must have at least four entries.
        String[] rs = db.isRemeber();
        username = rs[1];
        password = rs[2];
        mobile = rs[3];
        final String type = rs[0];
        // Type "2" is shown as the checkbox being ticked; any other value, for example "1", leaves
        // it unticked.
        if ("2".equals(type)) {
            chk.setChecked(true);
        }

        //是否显示卷烟图片
        if (setbd.getValue("isshowimage").equals("true")) {
            isshowImage.setChecked(true);
        } else {
            isshowImage.setChecked(false);
        }


        bntsubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The login row is rewritten only when the checkbox differs from the type loaded
                // at start. For example, a stored type of "1" with the box now ticked saves "2"
                // along with the same username, password and mobile.
                if (chk.isChecked()) {
                    if (!"2".equals(type))
                        db.updatePwd(username, password, "2", mobile);
                } else {
                    if ("2".equals(type))
                        db.updatePwd(username, password, "1", mobile);

                }
                if (isshowImage.isChecked()) {
                    // Both branches store the checkbox state as the string "true" or "false",
                    // which is the format the check in onCreate compares against.
                    setbd.UpdateValue("isshowimage",isshowImage.isChecked()+"");
                } else {

                    setbd.UpdateValue("isshowimage",isshowImage.isChecked()+"");
                }

                // Saving always ends by going to HomePage, so the user does not stay on this page
                // after submitting.
                gotoHomePage();
            }
        });

        bntback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                gotoHomePage();
            }

        });
    }

    /**
     * Unlike the title back button, which only finishes, this starts HomePage with CLEAR_TOP and
     * then finishes this activity.
     */
    public void gotoHomePage() {
        Intent itent = new Intent();
        itent.setClass(SystemSetup.this, HomePage.class);
        itent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 清空栈界面
        startActivity(itent);
        finish();
    }
}
