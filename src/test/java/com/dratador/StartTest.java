/*
 * Robolectric tests of the app's launch: the tab activity opens on the shop screen with the city
 * name and ten malls, each tab button puts its own screen into the tab content area and sets that
 * button's icon, a second back press ends the process, and the app still launches when the local
 * ApiServer is stopped.
 */
package com.dratador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Process;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dratador.ui.activity.BaseTabActivity;
import com.dratador.ui.activity.ExchangeActivity;
import com.dratador.ui.activity.MineActivity;
import com.dratador.ui.activity.RecommedActivity;
import com.dratador.ui.activity.ShopActivity;
import com.dratador.util.LocationApplication;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import apistore.ApiServer;

public class StartTest extends AppTest {

	@Test
	public void launcherShowsTheMallsOfTheCity() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof LocationApplication);
		BaseTabActivity tab = launch();
		ShopActivity home = shown(tab);
		assertEquals("北京市", text(home, R.id.return_btn));
		List<String> malls = rows(home, R.id.shoplistview, R.id.name);
		System.out.println("home screen (" + text(home, R.id.return_btn) + "): " + malls);
		// ApiServer.page returns at most the requested page size, which defaults to 10 when no
		// size is sent.
		assertEquals(10, malls.size());
	}

	@Test
	public void tabsShowTheirScreens() {
		BaseTabActivity tab = launch();
		int[] buttons = { R.id.second_btn, R.id.third_btn, R.id.fourth_btn, R.id.first_btn };
		int[] icons = { R.drawable.recommend_1, R.drawable.exchange_1, R.drawable.my_1, R.drawable.home_1 };
		Class<?>[] screens = { RecommedActivity.class, ExchangeActivity.class, MineActivity.class, ShopActivity.class };
		// The home button comes last, so this also checks that switching back from another tab
		// shows ShopActivity again.
		for (int i = 0; i < buttons.length; i++) {
			click(tab, buttons[i]);
			assertEquals(screens[i], shown(tab).getClass());
			// The screen must be placed in the tabcontent container, not only created.
			assertEquals(shown(tab).getWindow().getDecorView(), ((ViewGroup) tab.findViewById(R.id.tabcontent)).getChildAt(0));
			// The Robolectric shadow reports which resource id the drawable was loaded from.
			assertEquals(icons[i], shadowOf(((ImageView) tab.findViewById(buttons[i])).getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void backTwiceEndsTheProcess() {
		BaseTabActivity tab = launch();
		tab.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", toast());
		// ShadowProcess only records killProcess, so the test JVM keeps running.
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		tab.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void startsWhileTheServerIsUnreachable() {
		ApiServer.stop();
		try {
			// A failed request must leave the mall list empty rather than crash the launch.
			assertEquals(0, rows(shown(launch()), R.id.shoplistview, R.id.name).size());
		} finally {
			// The restart happens in finally, so later tests in the same JVM still reach the
			// server even when the assertion fails.
			ApiServer.start();
		}
	}
}
