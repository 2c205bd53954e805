/*
 * Tests the second tab's shop list under its order buttons, its paging, and the shop search by
 * name. Both tests launch the tab activity and switch to the second tab first.
 */
package com.dratador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.dratador.ui.activity.BaseTabActivity;
import com.dratador.ui.activity.RecommedActivity;
import com.dratador.ui.activity.SubShopSearchActivity;

import java.util.List;

import org.junit.Test;

public class RecommendTest extends AppTest {

	@Test
	public void fourOrdersAndNextPage() {
		BaseTabActivity tab = launch();
		click(tab, R.id.second_btn);
		RecommedActivity recommend = shown(tab);
		List<String> newest = rows(recommend, R.id.shoplistview, R.id.name);
		assertEquals(10, newest.size());
		click(recommend, R.id.new_high);
		List<String> stars = rows(recommend, R.id.shoplistview, R.id.pingjiat);
		// Ratings are compared as strings and must not rise down the list.
		for (int i = 1; i < stars.size(); i++) {
			assertTrue(stars.toString(), stars.get(i - 1).compareTo(stars.get(i)) >= 0);
		}
		List<String> best = rows(recommend, R.id.shoplistview, R.id.name);
		click(recommend, R.id.fast);
		List<String> fastest = rows(recommend, R.id.shoplistview, R.id.name);
		// Each order gives a different first page.
		assertNotEquals(newest, best);
		assertNotEquals(best, fastest);
		// performClick and then layOut before idle, so a layout pass runs while the reply is
		// pending; this order returns only four shops.
		recommend.findViewById(R.id.beginsoon).performClick();
		layOut(recommend, R.id.shoplistview);
		idle();
		assertEquals("[童趣玩具屋, 梦之床家纺, 数码天地, 咖啡小站]", rows(recommend, R.id.shoplistview, R.id.name).toString());
		click(recommend, R.id.new_high);
		scrollToEnd(recommend, R.id.shoplistview);
		// Back on that order, scrolling appends a second page of 10 after the same first 10.
		assertEquals(best, rows(recommend, R.id.shoplistview, R.id.name).subList(0, 10));
		assertEquals(20, rows(recommend, R.id.shoplistview, R.id.name).size());
	}

	@Test
	public void searchShopsByName() {
		BaseTabActivity tab = launch();
		click(tab, R.id.second_btn);
		RecommedActivity recommend = shown(tab);
		click(recommend, R.id.search_btn);
		assertEquals("请输入搜索关键字", toast());
		type(recommend, R.id.search, "咖啡");
		click(recommend, R.id.search_btn);
		List<String> found = rows((SubShopSearchActivity) next(), R.id.shoplistview, R.id.name);
		// The term matches several rows, all of the same shop name.
		assertTrue(found.size() > 1);
		for (String name : found) {
			assertEquals("咖啡小站", name);
		}
	}
}
