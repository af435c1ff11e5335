/*
 * Lets the user pick a start and an end date for the order-history search and passes them to
 * HistoryIndent. onCreate wires the buttons and presets the end date to today and the start date
 * to one month earlier. The two date buttons open managed DatePickerDialogs through showDialog and
 * onCreateDialog. Each dialog's listener writes the chosen date into its year/month/day fields and
 * rewrites the matching EditText as yyyyMMdd. Submit sends whatever text the two EditTexts hold,
 * so a date typed by hand is used as is.
 */
package com.caldanor.act.historyIndent;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.caldanor.act.R;

import java.util.Calendar;

/**
 * 订单查询
 */
public class IndentSearch extends Activity {
    /**
     * Dialog ids for showDialog, which are routed through onCreateDialog.
     */
    static final int STARTDATE_DIALOG_ID = 0;
    static final int ENDDATE_DIALOG_ID = 1;
    
    private Button startDateButton;
    private Button searchBack;
    private Button endDateButton;
    /**
     * The month fields hold Calendar's zero-based month, so January is 0; they are only shifted by
     * one when formatted as text.
     */
    int startYear;
    int startMonth;
    int startDay;
    
    int endYear;
    int endMonth;
    int endDay;
    private EditText endDate;
    private EditText startDate;
    private Button submit;
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.indent_search);
		startDate = (EditText)this.findViewById(R.IndentSearch.startDate);
		endDate = (EditText)this.findViewById(R.IndentSearch.endDate);
		
		startDateButton = (Button) this.findViewById(R.IndentSearch.startDateButton);
		endDateButton = (Button) this.findViewById(R.IndentSearch.endDateButton);
		submit = (Button)this.findViewById(R.IndentSearch.submit);
		searchBack = (Button)this.findViewById(R.IndentSearch.searchBack);
		
		
		//起始日期
		startDateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(STARTDATE_DIALOG_ID);
			}
		});
		//结束日期
		endDateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(ENDDATE_DIALOG_ID);
			}
		});
		//提交数据
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle extras=new Bundle();
				extras.putString("startDate", startDate.getText().toString());
				extras.putString("endDate", endDate.getText().toString());
				// The dates go as strings under the keys "startDate" and "endDate", and CLEAR_TOP
				// returns to an existing HistoryIndent and removes the activities above it, this
				// one included.
				Intent intent = new Intent(IndentSearch.this,HistoryIndent.class);
				intent.putExtras(extras);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});		
		
		searchBack.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				gotoHistoryIndent();
			}
		});
		
        // The fields are set before any dialog is created, because onCreateDialog seeds the
        // pickers from them.
        final Calendar c = Calendar.getInstance();
        endYear = c.get(Calendar.YEAR);
        endMonth = c.get(Calendar.MONTH);
        endDay = c.get(Calendar.DAY_OF_MONTH);
        
        Calendar lastcalendar=Calendar.getInstance();
        // Calendar.add keeps the day within the target month, so a day 31 going back into a 30-day
        // month becomes day 30.
        lastcalendar.add(Calendar.MONTH, -1);
        startYear = lastcalendar.get(Calendar.YEAR);
        startMonth = lastcalendar.get(Calendar.MONTH);
        startDay = lastcalendar.get(Calendar.DAY_OF_MONTH);
		// The EditTexts are filled here as well as by the listeners, so the defaults are visible
		// before any picking.
		updateStartDate();
		updateEndDate();
	}
	
    // 更新显示日期。
    private void updateEndDate() {
        // Builds yyyyMMdd with zero-padded month and day: a month index of 2 and a day of 5 give
        // month "03" and day "05".
        String year=String.valueOf(endYear);
        String month=String.valueOf(endMonth + 1);
        String day=String.valueOf(endDay);
        // The padding test uses the one-based month, so index 8 (the ninth month) still becomes
        // "09", while index 9 gives "10".
        if(endMonth+1<10){
        	month="0"+String.valueOf(endMonth + 1);
        }
        if(endDay<10){
        	day="0"+String.valueOf(endDay);
        }
        endDate.setText(            
        		year+month+day);
    }
    private void updateStartDate() {
  	  String year=String.valueOf(startYear);
      String month=String.valueOf(startMonth + 1);
      String day=String.valueOf(startDay);
      if(startMonth+1<10){
      	month="0"+String.valueOf(startMonth + 1);
      }
      if(startDay<10){
      	day="0"+day;
      }
      startDate.setText(            
    		  year+month+day);
    }
    
    // 事件回调监听器。
    private DatePickerDialog.OnDateSetListener endDateSetListener =
        new DatePickerDialog.OnDateSetListener() {
    		@Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
            	endYear = year;
            	endMonth = monthOfYear;
            	endDay = dayOfMonth;
                updateEndDate();
            }
        };        
        
    private DatePickerDialog.OnDateSetListener startDateSetListener =
        new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, 
                                  int monthOfYear, int dayOfMonth) {
            	startYear = year;
            	startMonth = monthOfYear;
            	startDay = dayOfMonth;
                updateStartDate();
            }
        };
        
    // 事件主动调用。
    protected Dialog onCreateDialog(int id){
        Dialog dialog=null; 	
        switch(id)
        {
            case STARTDATE_DIALOG_ID:
                dialog = new DatePickerDialog(
                    this,
                    startDateSetListener,
               		startYear, startMonth, startDay);
                break;
                
            case ENDDATE_DIALOG_ID:
                dialog = new DatePickerDialog(
                    this,
                    endDateSetListener,
               		endYear, endMonth, endDay);
                break;
        }
        // An id other than the two date ids returns null, and no dialog is created for it.
        return dialog;
	}
	/**
	 * Goes back to HistoryIndent without passing any dates and without calling finish; CLEAR_TOP
	 * removes this screen only if HistoryIndent is already below it.
	 */
	public void gotoHistoryIndent(){
		Intent itent = new Intent();
		itent.setClass(IndentSearch.this, HistoryIndent.class);
		itent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		IndentSearch.this.startActivity(itent);
	}
}
