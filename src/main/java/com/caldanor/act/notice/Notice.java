/*
 * Shows the notice web page in a full-screen WebView, building its URL from the shared
 * SystemUtils.userInfo map. The "isnew" entry picks whether the query asks for new notices or all
 * notices, and user_id is added to the query. After the load starts, isnew is set back to "0", so
 * the next visit asks for all notices. The Back key first steps back through WebView history and
 * goes to HomePage only when there is nothing to go back to; the title back button goes to
 * HomePage at once.
 */
package com.caldanor.act.notice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.caldanor.act.HomePage;
import com.caldanor.act.R;
import com.caldanor.tools.SystemUtils;

/**
 * 公告处理
 */

public class Notice extends Activity {
	ProgressDialog dialog;

	private WebView webView;

	private int i = 0;

	final Activity activity = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this has to come before the
		// layout is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		this.setContentView(R.layout.notice);

		// 返回首页
		final Button titleBackBtn = (Button) findViewById(R.id.marketback);

		titleBackBtn.setOnClickListener(new View.OnClickListener() {
			Intent itent = new Intent();
			public void onClick(View v) {
				itent.setClass(getThis(), HomePage.class); 												// 跳转界面
				itent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 										// 清空栈界面
				getThis().startActivity(itent);
				getThis().finish();
			}
		});

		webView = (WebView) findViewById(R.id.WebView01);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// 设置web视图客户端
		webView.setWebViewClient(new WebViewClient() {
			// Loading the URL here and returning true keeps followed links inside this WebView
			// instead of handing them to an external browser.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		// Each lookup calls toString on the map value, so isnew, notice_url and user_id must all
		// be present or onCreate throws a NullPointerException.
		String isnew=SystemUtils.userInfo.get("isnew").toString();
		String url=SystemUtils.userInfo.get("notice_url").toString();
		// For example, a notice_url of base and user_id 42 with isnew "1" loads
		// base?isnew=new&userid=42; any other value loads base?isnew=all&userid=42.
		if(isnew.equals("1"))	//新公告
		{
			webView.loadUrl(url+"?isnew=new&userid="+SystemUtils.userInfo.get("user_id").toString());
		}
		else
		{
			webView.loadUrl(url+"?isnew=all&userid="+SystemUtils.userInfo.get("user_id").toString());
		}

		// Clearing the flag after the load means later opens of this screen fall to the "all"
		// branch until something sets isnew to "1" again.
		SystemUtils.userInfo.put("isnew", "0");
	}

	/**
	 * Inside the anonymous listener, this means the listener, so the listener uses this helper to
	 * reach the activity.
	 */
	protected Activity getThis() {
		return this;
	}

	public void gotoHomePage() {
		Intent itent = new Intent();
		try {
			itent.setClass(this, HomePage.class); // 跳转界面
			itent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 清空栈界面
			startActivity(itent);
			finish();
		} catch (Exception ex) {
			Log.e("action", ex.getMessage());
		}
	}

	// ------------------------------------
	// 监听键盘按下事件
	// ------------------------------------

	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {

		// WebView history is checked first, so Back only leaves the screen once the page history
		// is used up.
		if (webView.canGoBack() && keyCoder == KeyEvent.KEYCODE_BACK) {
			webView.goBack();
			return true;
		}

		else if (keyCoder == KeyEvent.KEYCODE_BACK) {
			// 返回首页

			gotoHomePage();

			return false;

		}

		return false;

	}
}
