/*
 * Builds the cigarette search form: three spinners filled from brand, brand-type and
 * cigarette-type tables, a price spinner from the price string array, and a pinyin autocomplete
 * field. Every spinner starts with "全部" ahead of the loaded values. The spinners and both buttons
 * report to one MarketAction, which receives the user's choices.
 */
package com.caldanor.act.search;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Spinner;

import com.caldanor.act.R;
import com.caldanor.act.market.MarketAction;
import com.caldanor.db.Brand_name;
import com.caldanor.db.Brd_type;
import com.caldanor.db.CigarDb;
import com.caldanor.db.Cgt_type;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 卷烟检索
 */
public class SearchAct extends Activity {
	MarketAction action = new MarketAction(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.controls_1);
		// Each call reads its table once and shows only the named column of each row.
		fillSpinner(R.controls.brand, new Brand_name(this).searchRow(), "cgt_brand_name");
		fillSpinner(R.controls.seltype, new Brd_type(this).searchRow(), "brd_type_name");
		fillSpinner(R.controls.typelist, new Cgt_type(this).searchRow(), "cgt_type_name");
		// "全部" is added first so position 0 is always the no-filter choice, ahead of the array
		// entries.
		List<String> prices = new ArrayList<String>();
		prices.add("全部");
		for (String price : getResources().getStringArray(R.array.price)) {
			prices.add(price);
		}
		setItems(R.controls.pricelist, prices);
		// 拼音简码提示,格式为"简码,卷烟名称"
		List<String> names = new ArrayList<String>();
		for (Map.Entry<String, String> e : new CigarDb(this).getAllNameMap().entrySet()) {
			// Joins each map key and value with a comma. An entry with key "zh" and value "中华"
			// shows as "zh,中华".
			names.add(e.getKey() + "," + e.getValue());
		}
		AutoCompleteTextView jp = (AutoCompleteTextView) findViewById(R.controls.jp);
		jp.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, names));
		((Button) findViewById(R.controls.searchdo)).setOnClickListener(action);
		((Button) findViewById(R.controls.back)).setOnClickListener(action);
	}

	private void fillSpinner(int id, List<Map<String, Object>> rows, String column) {
		List<String> items = new ArrayList<String>();
		// Keeps "全部" at position 0, so a table with n rows gives n+1 choices.
		items.add("全部");
		for (Map<String, Object> row : rows) {
			// String.valueOf turns a missing column into the text "null" rather than failing.
			items.add(String.valueOf(row.get(column)));
		}
		setItems(id, items);
	}

	private void setItems(int id, List<String> items) {
		Spinner spinner = (Spinner) findViewById(id);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// The same listener is set on every spinner, so it must tell them apart by the view it is
		// given.
		spinner.setOnItemSelectedListener(action);
	}
}
