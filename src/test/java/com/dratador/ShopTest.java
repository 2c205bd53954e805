/*
 * Tests a shop's detail screen: its images, reviews, favourites, phone call and vouchers. shop()
 * walks from the home list into the first mall and then into a row of that mall, so row numbers
 * index that mall's shops. Two tests build ShopDetailActivity for shop id 999 to drive the paths
 * where the detail fails to load. vouchersOfTheShop stops the ApiServer and restarts it in
 * finally, so later tests find it running.
 */
package com.dratador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.RatingBar;

import com.dratador.ui.activity.BaseTabActivity;
import com.dratador.ui.activity.LoginActivity;
import com.dratador.ui.activity.MineActivity;
import com.dratador.ui.activity.MyfavoriteActivity;
import com.dratador.ui.activity.PingjiaActivity;
import com.dratador.ui.activity.ShopDetailActivity;
import com.dratador.ui.activity.ShopExchangeActivity;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import apistore.ApiServer;

public class ShopTest extends AppTest {

	/** Home, first mall (国贸购物中心), its shop in row. */
	private static ShopDetailActivity shop(BaseTabActivity tab, int row) {
		choose(shown(tab), R.id.shoplistview, 0);
		choose(next(), R.id.shoplistview, row);
		return next();
	}

	/**
	 * Clicks an image tab and returns how many images the grid then holds.
	 */
	private static int images(ShopDetailActivity shop, int tab) {
		click(shop, tab);
		return ((GridView) shop.findViewById(R.id.img_grid)).getAdapter().getCount();
	}

	@Test
	public void detailImagesAndReviews() {
		ShopDetailActivity shop = shop(launch(), 0);
		assertEquals("运动达人", text(shop, R.id.name));
		assertEquals("人均¥38", text(shop, R.id.price));
		assertEquals("4分", text(shop, R.id.pingjiat));
		assertEquals("B1B1-01", text(shop, R.id.addr));
		// The grid starts with 10 images; new_pro and dazhe show one each, and shijing shows 10
		// again.
		assertEquals(10, ((GridView) shop.findViewById(R.id.img_grid)).getAdapter().getCount());
		assertEquals(1, images(shop, R.id.new_pro));
		assertEquals(1, images(shop, R.id.dazhe));
		assertEquals(10, images(shop, R.id.shijing));
		// history shows three reviews, the first by the name asserted.
		click(shop, R.id.history);
		assertEquals(3, rows(shop, R.id.history_list, R.id.name).size());
		assertEquals("张先生", rows(shop, R.id.history_list, R.id.name).get(0));
	}

	@Test
	public void favouritesNeedLoginThenAddAndRemove() {
		// Without a login, the favourite button opens LoginActivity.
		click(shop(launch(), 0), R.id.shoucang);
		assertEquals(LoginActivity.class.getName(), ((LoginActivity) next()).getClass().getName());

		loggedIn(newPhone());
		BaseTabActivity tab = launch();
		ShopDetailActivity shop = shop(tab, 0);
		click(shop, R.id.new_pro);
		click(shop, R.id.shoucang);
		// The tab chosen before the favourite click keeps its underline background afterwards.
		assertEquals(R.drawable.underline, shadowOf(shop.findViewById(R.id.new_pro).getBackground()).getCreatedFromResId());
		click(tab, R.id.fourth_btn);
		MineActivity mine = shown(tab);
		click(mine, R.id.myfavoriteLayout);
		MyfavoriteActivity favourites = next();
		assertEquals(Collections.singletonList("运动达人"), rows(favourites, R.id.myfavoriteListView, R.id.name));
		// A second favourite click removes the shop while the history panel stays visible, and the
		// favourites list is then empty.
		click(shop, R.id.history);
		click(shop, R.id.shoucang);
		assertEquals(View.VISIBLE, shop.findViewById(R.id.history_layout).getVisibility());
		click(mine, R.id.myfavoriteLayout);
		assertEquals(0, rows(next(), R.id.myfavoriteListView, R.id.name).size());
		// a shop the server doesn't have: its detail fails
		click(Robolectric.buildActivity(ShopDetailActivity.class, new Intent().putExtra("shopid", 999)).setup().get(), R.id.shoucang);
	}

	@Test
	public void reviewReloadsTheShopsReviews() {
		loggedIn(newPhone());
		// Row 1's shop; the review is rated 3 and given text before it is sent.
		ShopDetailActivity shop = shop(launch(), 1);
		click(shop, R.id.woyaopingjia);
		PingjiaActivity review = next();
		((RatingBar) review.findViewById(R.id.pingjia)).setRating(3);
		type(review, R.id.pingjia_txt, "面包很新鲜");
		click(review, R.id.setting_btn);
		assertEquals("评价成功", toast());
		// returnTo hands the review screen's result back to the shop, which reloads its reviews
		// and puts the new text first.
		returnTo(shop, review);
		assertEquals("面包很新鲜", rows(shop, R.id.history_list, R.id.info).get(0));
	}

	@Test
	public void callTheShop() {
		BaseTabActivity tab = launch();
		click(shop(tab, 0), R.id.tel);
		// Row 0's number leads to an ACTION_CALL intent with a tel: URI; row 2's number is refused
		// with a toast instead.
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-68990608", call.getDataString());
		click(shop(tab, 2), R.id.tel);
		assertEquals("号码有误", toast());
		// a shop the server doesn't have: its detail fails, so there is no number to call
		ShopDetailActivity gone = Robolectric.buildActivity(ShopDetailActivity.class, new Intent().putExtra("shopid", 999)).setup().get();
		// For id 999 the detail never loads, so a tel click starts no activity.
		idle();
		click(gone, R.id.tel);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void vouchersOfTheShop() {
		click(shop(launch(), 1), R.id.youhui);
		// The controller is kept so the screen can be paused and resumed later in this test.
		ActivityController<ShopExchangeActivity> screen = Robolectric.buildActivity(ShopExchangeActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		idle();
		ShopExchangeActivity vouchers = screen.get();
		assertEquals(Collections.singletonList("满100减10代金券"), rows(vouchers, R.id.exchange_listview, R.id.name));
		// With the server stopped, the reload on resume fails and leaves zero rows; finally
		// restarts the server so the class's later tests still reach it.
		ApiServer.stop();
		try {
			screen.pause().resume();
			layOut(vouchers, R.id.exchange_listview);
			idle();
			assertEquals(0, rows(vouchers, R.id.exchange_listview, R.id.name).size());
		} finally {
			ApiServer.start();
		}
	}
}
