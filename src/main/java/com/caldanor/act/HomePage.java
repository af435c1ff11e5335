/*
 * Shows the app's main grid of nine icon-and-label entries and routes grid taps, taps on the phone
 * label and the Back exit dialog to one shared Action instance. On first load (static initFlag
 * still 0), onCreate builds the grid and then shows an indeterminate progress dialog; otherwise it
 * posts message_init to itself at once. HomePageHandler handles message_init by dismissing any
 * dialog and rebuilding the grid, so the current-order icon reflects SystemUtils.marketInfo. It
 * also opens Notice when SystemUtils.userInfo marks the user as new. The handler is kept in a
 * public static field, so other classes can reach the newest instance's handler.
 */
package com.caldanor.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.caldanor.act.notice.Notice;
import com.caldanor.tools.Action;
import com.caldanor.tools.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class HomePage extends Activity {
	/**
	 * Reassigned in every onCreate, so it always points at the newest HomePage's handler; it is
	 * created on the main thread, so its messages are handled there.
	 */
	public static Handler handler;
	private static final int message_init = 1;
	/**
	 * Zero means data is not yet loaded; any other value makes onCreate skip the progress dialog
	 * and post message_init immediately.
	 */
	public static int initFlag = 0;
	Action action = new Action(this);
	ArrayList<HashMap<String, Object>> lstImageItem ;
	ProgressDialog dialog ;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Created before initDesk and the dialog so the else branch below can post to it.
        handler = new HomePageHandler(); // 初始化自建handler
    	// Window features must be requested before setContentView, or Android throws.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.homepage);
        // Builds the grid once now; message_init rebuilds it after the data is in place.
        initDesk();
        //第一次载入程序,展示加载进度
		if (initFlag == 0) {
			dialog = new ProgressDialog(HomePage.this);
			dialog.setTitle("提示");
			dialog.setMessage("卷烟超市数据加载中,请稍候...");
			dialog.setIndeterminate(true);
			// The dialog stays up until message_init arrives through the static handler.
			dialog.show();
		} else {
			// 数据已在HomePage创建前加载完成
			handler.sendEmptyMessage(message_init);
		}
    }
    
    /**
     * Rebuilds the grid from scratch on each call: a fresh list of maps keyed ItemImage and
     * ItemText is bound by SimpleAdapter to the matching views of night_item. Entries go in
     * display order, so the position passed to action's item-click callback runs from 0 for the
     * market entry to 8 for exit.
     */
    private void initDesk(){
    	HashMap<String, Object>  map = new HashMap<String, Object> ();
    	ArrayList<HashMap<String, Object>> lstImageItem= new ArrayList<HashMap<String, Object>>();
    	
    	map = new HashMap<String, Object> (); 
		map.put("ItemImage", R.drawable.supermarket); 
		map.put("ItemText","卷烟超市" ); 
		lstImageItem.add(map); 
		map = new HashMap<String, Object> (); 
		map.put("ItemImage", R.drawable.hisorder); 
		map.put("ItemText","历史订单" ); 
		lstImageItem.add(map); 
		
		map = new HashMap<String, Object> (); 
		map.put("ItemImage", R.drawable.fast); 
		
		map.put("ItemText","快速订购" ); 
		lstImageItem.add(map); 
		map = new HashMap<String, Object> (); 
		map.put("ItemImage", R.drawable.gg); 
		map.put("ItemText","公告信息" ); 
		lstImageItem.add(map); 
		
		map = new HashMap<String, Object> ();
		// Only has_order equal to "1" picks the order icon; null or any other value picks order2,
		// and the label is the same in both cases.
		String has_order = SystemUtils.marketInfo.get("has_order");
		
		if(has_order !=null&&has_order.equals("1")){
			map.put("ItemImage", R.drawable.order);
			map.put("ItemText","本期订单" ); 
		}else{
			map.put("ItemImage", R.drawable.order2);
			map.put("ItemText","本期订单" ); 
		}
		lstImageItem.add(map); 
		
		map = new HashMap<String, Object> (); 
		map.put("ItemImage", R.drawable.systemset); 
		map.put("ItemText","个人设置" ); 
		lstImageItem.add(map); 
		
		map = new HashMap<String, Object> (); 
		map.put("ItemImage", R.drawable.persioninfo); 
		map.put("ItemText","个人信息" ); 
		lstImageItem.add(map); 
		
		map = new HashMap<String, Object> (); 
		map.put("ItemImage", R.drawable.systemhelp); 
		map.put("ItemText","系统帮助" ); 
		lstImageItem.add(map); 
		
		map = new HashMap<String, Object> (); 
		map.put("ItemImage", R.drawable.exit); 
		map.put("ItemText","退出" ); 
		lstImageItem.add(map); 
		
		GridView gridview =(GridView)findViewById(R.homepage.gridview); 
		SimpleAdapter saImageItems = new SimpleAdapter(this, 
		lstImageItem, 
		R.layout.night_item, 
		new String[] {"ItemImage","ItemText"}, 
		new int[] {R.id.ItemImage,R.id.ItemText}); 
		gridview.setAdapter(saImageItems);
		// The same action object receives grid item clicks and clicks on the phone label below.
		gridview.setOnItemClickListener(action); 
		TextView t = (TextView)this.findViewById(R.homepage.tel);
		t.setText("客服电话：4000-000000");
		t.setOnClickListener(action);

    }
    
    public View createTabContent(String tag) {
        final TextView tv = new TextView(this);
        tv.setText("Content for tab with tag " + tag);
        return tv;
    }
    
    
    /**上下文菜单*/ 
	public void onCreateContextMenu(ContextMenu menu,View v,ContextMenu.ContextMenuInfo menuInfo){ 
	}

	//下面是对上下文菜单操作的处理。 
	public boolean onContextItemSelected(MenuItem item){ 
			      // Casts the menu info to AdapterContextMenuInfo, so it assumes the menu was
			      // opened on an AdapterView; the long-pressed row position is shown in a short
			      // toast.
			      AdapterView.AdapterContextMenuInfo info= (AdapterView.AdapterContextMenuInfo)item.getMenuInfo(); 
			      Toast.makeText(this, "Longpress: " + info.position,Toast.LENGTH_SHORT).show(); 
			      return true; 
	}
	/**
	 * Back only opens the exit confirmation, and action handles both buttons. Other keys get the
	 * default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_BACK:
        	AlertDialog.Builder builder = new AlertDialog.Builder(HomePage.this); 
			builder.setTitle("烟草e通");
			builder.setMessage("您确认要退出吗？");
			builder.setCancelable(true);
			builder.setPositiveButton("确定", action);
			builder.setNegativeButton("取消", action);
			builder.show();
            return true;
        
        }

        return super.onKeyDown(keyCode, event);
    }
	private HomePage getThis(){
		return this;
	}
	
	class HomePageHandler extends Handler { // 定义处理消息的类
		public void handleMessage(Message msg) { // 复写处理消息的方法
			switch (msg.what) {
			case message_init:
				// dialog exists only when onCreate took the first-load branch; on the immediate
				// path it is null.
				if (dialog != null) {
					dialog.dismiss();
				}
				// Re-run so the order icon uses has_order as it is now loaded.
				HomePage.this.getThis().initDesk();
				String isnew = SystemUtils.userInfo.get("isnew");
				// Only isnew equal to "1" opens Notice; null or other values leave the user on the
				// grid.
				if(isnew!=null&&isnew.equals("1")){
					SystemUtils.userInfo.get("notice_url").toString();
					Intent itent = new Intent();
					itent.setClass(HomePage.this.getThis(), Notice.class);
					HomePage.this.getThis().startActivity(itent);
				}
				break;
			default:
				break;
			}
		}
	}
}
