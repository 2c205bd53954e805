/*
 * Tests the home tab's mall list: paging, the area and sort popups, search, city choice, the map
 * screen and a mall's shops by floor. Each test launches the tab activity and takes the home
 * screen from its content, and next() builds every screen the app starts from its intent.
 * ShanghaiGeocoder replaces Geocoder in one test so a simulated GPS fix resolves to a fixed
 * address with no network lookup.
 */
package com.dratador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.dratador.ui.activity.BaseTabActivity;
import com.dratador.ui.activity.CityActivity;
import com.dratador.ui.activity.GeoCoderActivity;
import com.dratador.ui.activity.ShopActivity;
import com.dratador.ui.activity.ShopSearchActivity;
import com.dratador.ui.activity.SubShopActivity;
import com.dratador.util.LocationApplication;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class MallTest extends AppTest {

	@Test
	public void areaSortAndNextPage() {
		ShopActivity home = shown(launch());
		// The first scroll appends rows 10 and 11; the second one adds none, so the list stays at
		// 12.
		scrollToEnd(home, R.id.shoplistview);
		assertEquals(Arrays.asList("中关村购物中心", "五道口生活广场"), rows(home, R.id.shoplistview, R.id.name).subList(10, 12));
		scrollToEnd(home, R.id.shoplistview);
		assertEquals(12, rows(home, R.id.shoplistview, R.id.name).size());

		click(home, R.id.shangyequ);
		assertEquals("[全部商区, 东城区, 西城区, 朝阳区, 海淀区]", rows(popup(R.id.popup_listView), R.id.name).toString());
		// Position 3 selects the fourth entry of the popup list asserted above, the area the
		// button label then shows.
		popup(R.id.popup_listView).performItemClick(null, 3, 3);
		layOut(home, R.id.shoplistview);
		idle();
		assertEquals("朝阳区", text(home, R.id.shangyequ));
		assertEquals("[国贸购物中心, 三里屯时尚广场, 朝阳生活广场, 蓝港购物公园]", rows(home, R.id.shoplistview, R.id.name).toString());
		click(home, R.id.paixu);
		// Sort row 1 returns the same four malls of the chosen area in a new order.
		choose(popup(R.id.popup_listView), 1);
		assertEquals("折扣力度最大", text(home, R.id.paixu));
		assertEquals("[三里屯时尚广场, 国贸购物中心, 蓝港购物公园, 朝阳生活广场]", rows(home, R.id.shoplistview, R.id.name).toString());
	}

	/**
	 * Robolectric shadow whose getFromLocation ignores the coordinates and max and returns one
	 * address, so any reverse lookup in this test yields that locality.
	 */
	@Implements(Geocoder.class)
	public static class ShanghaiGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			Address address = new Address(Locale.CHINA);
			address.setLocality("上海市");
			address.setAddressLine(0, "上海市静安区南京西路1601号");
			return Collections.singletonList(address);
		}
	}

	@Test
	@Config(shadows = ShanghaiGeocoder.class)
	public void locatedCityNearestFirst() {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.2397);
		here.setLongitude(121.4998);
		// simulateLocation feeds the fix to the LocationManager; after idle the application holds
		// it as "longitude,latitude", longitude first.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		idle();
		LocationApplication app = (LocationApplication) RuntimeEnvironment.getApplication();
		assertEquals("121.4998,31.2397", app.mLocation);
		ShopActivity home = shown(launch());
		// The city label shows the locality from ShanghaiGeocoder rather than the default city.
		assertEquals("上海市", text(home, R.id.return_btn));
		click(home, R.id.paixu);
		// Sort row 2 lists the malls nearest the fix first; the first row's distance ends in "m"
		// and differs from the third's, so each row carries its own distance.
		choose(popup(R.id.popup_listView), 2);
		assertEquals("[陆家嘴购物中心, 南京路百货, 静安时代广场]", rows(home, R.id.shoplistview, R.id.name).toString());
		List<String> distances = rows(home, R.id.shoplistview, R.id.addr);
		assertTrue(distances.toString(), distances.get(0).endsWith("m") && !distances.get(0).equals(distances.get(2)));
	}

	@Test
	public void searchMalls() {
		ShopActivity home = shown(launch());
		click(home, R.id.search_btn);
		// An empty search box gives only this toast; after text is typed the same button starts
		// the search screen.
		assertEquals("请输入搜索关键字", toast());
		type(home, R.id.search, "广场");
		click(home, R.id.search_btn);
		ShopSearchActivity found = next();
		assertEquals("[三里屯时尚广场, 朝阳生活广场, 东方广场商城, 五道口生活广场]", rows(found, R.id.shoplistview, R.id.name).toString());
		((EditText) home.findViewById(R.id.search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("广场", ((ShopSearchActivity) next()).getIntent().getStringExtra("search"));
	}

	@Test
	public void pickCity() {
		BaseTabActivity tab = launch();
		ShopActivity home = shown(tab);
		click(home, R.id.return_btn);
		CityActivity cities = next();
		// Choosing row 1 finishes the city list, and returnTo hands its result to the home screen,
		// which then relabels itself and reloads its malls for that city.
		choose(cities, R.id.country_lvcountry, 1);
		returnTo(home, cities);
		assertEquals("上海市", text(home, R.id.return_btn));
		assertEquals("[南京路百货, 静安时代广场, 陆家嘴购物中心]", rows(home, R.id.shoplistview, R.id.name).toString());
	}

	@Test
	public void mallOnTheMap() {
		ShopActivity home = shown(launch());
		ListView malls = (ListView) home.findViewById(R.id.shoplistview);
		// Tapping the address view inside row 0, not the row itself, opens the map screen.
		malls.getAdapter().getView(0, null, malls).findViewById(R.id.addr).performClick();
		GeoCoderActivity map = next();
		BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		// The map is centred on the first mall's coordinates, and its first overlay is a marker at
		// that same centre.
		assertEquals(39.9087, baiduMap.getCenter().latitude, 1e-9);
		assertEquals(116.46, baiduMap.getCenter().longitude, 1e-9);
		assertEquals(baiduMap.getCenter(), ((MarkerOptions) baiduMap.getOverlays().get(0)).getPosition());
	}

	@Test
	public void shopsOfAMallByFloor() {
		ShopActivity home = shown(launch());
		// Row 0's mall has six shops, and the left floor button is visible.
		choose(home, R.id.shoplistview, 0);
		SubShopActivity mall = next();
		assertEquals(6, rows(mall, R.id.shoplistview, R.id.name).size());
		assertEquals(View.VISIBLE, mall.findViewById(R.id.show_floor_l).getVisibility());
		click(mall, R.id.show_floor_l);
		assertEquals("[B1, 1F, 2F]", rows(popup(R.id.popupGridView), R.id.name).toString());
		// Grid index 2 picks the third floor listed, and every remaining row's addr must start
		// with that floor.
		choose(popup(R.id.popupGridView), 2);
		for (String floor : rows(mall, R.id.shoplistview, R.id.addr)) {
			assertTrue(floor, floor.startsWith("2F"));
		}
		assertTrue(rows(mall, R.id.shoplistview, R.id.name).contains("丽人美发"));
	}
}
