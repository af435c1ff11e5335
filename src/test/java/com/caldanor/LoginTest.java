package com.caldanor;

import static org.junit.Assert.*;

import android.widget.GridView;

import com.caldanor.act.HomePage;
import com.caldanor.act.R;
import com.caldanor.db.CigarDb;
import com.caldanor.db.ConfsDb;
import com.caldanor.db.FavoritesDb;
import com.caldanor.db.MarketInfo;
import com.caldanor.tools.SystemUtils;

import java.util.Map;

import org.junit.Test;

public class LoginTest extends AppTestBase {
	@Test
	public void loginLoadsTheMarketAndOpensHome() throws Exception {
		HomePage home = login(PLAIN);
		String[] saved = new ConfsDb(home).isRemeber();
		assertArrayEquals(new String[] { "1", PLAIN, PWD, "13800000001" }, saved);
		assertEquals(10, new CigarDb(home).getTableSize());
		assertEquals(2, new FavoritesDb(home).getTableSize());
		assertEquals("0", SystemUtils.marketInfo.get("has_order"));
		assertTrue(new MarketInfo(home).getTableSize() > 10);
		GridView grid = (GridView) home.findViewById(R.homepage.gridview);
		@SuppressWarnings("unchecked")
		Map<String, Object> order = (Map<String, Object>) grid.getAdapter().getItem(4);
		assertEquals(R.drawable.order2, order.get("ItemImage"));
	}
}
