/*
 * Lists the stored cigar rows, reading only the columns named in clo, through a FastAdapter on the
 * listmode view. It also calls trolleyDb.searchRow() without keeping its result.
 */
package com.caldanor.act.fast;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.caldanor.act.R;
import com.caldanor.db.CigarDb;
import com.caldanor.db.TrolleyDb;

import java.util.List;
import java.util.Map;

public class Project extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.project);
		CigarDb cigarDb = new CigarDb(this);
		TrolleyDb trolleyDb = new TrolleyDb(this);
		String clo[] ={"cgt_name","cgt_code","price","short_code","category","rtl_price","brd_type_name","promote","qty_lmt","um_sale_name"};
		List<Map<String,Object>> data = cigarDb.searchRow(clo);
		trolleyDb.searchRow();
		ListView listView = (ListView)findViewById(R.id.listmode);
		// The adapter is built anew on each create, so every row starts checked.
		FastAdapter	adapter=new FastAdapter(this,data);
		listView.setAdapter(adapter);
	}

}
