package com.caldanor.act.trolley;

import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;

/**
 * Length filter that also logs every edit; len mirrors max so the filter can reject inserts on its
 * own.
 */
public class EditTextFilter extends InputFilter.LengthFilter {
	
	int len = 5;  //控制输入的长度

	public EditTextFilter(int max) {
		super(max);
		len=max;
	}

	@Override
	public CharSequence filter(CharSequence src, int start, int end, Spanned dest,
			int dstart, int dend) {
		String TAG="EditTextFilter";
		Log.w(TAG,"src:"+src+";start:"+start+";end:"+end);
		Log.w(TAG,"dest:"+dest+";dstart:"+dstart+";dend:"+dend);	
		// Once the field already holds len characters, an insertion that replaces nothing is
		// dropped by returning ""; replacing a selection and deleting still reach LengthFilter.
		if(src.length()>0 && dest.length()==len && dstart==dend){
			return "";
		}
		return super.filter(src, start, end, dest, dstart, dend);
	}

	
}
