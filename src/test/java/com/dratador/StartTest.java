package com.dratador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dratador.ui.activity.BaseTabActivity;
import com.dratador.ui.activity.ShopActivity;
import com.dratador.util.LocationApplication;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

	@Test
	public void launcherShowsTheMallsOfTheCity() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof LocationApplication);
		BaseTabActivity tab = launch();
		ShopActivity home = shown(tab);
		assertEquals("北京市", text(home, R.id.return_btn));
		List<String> malls = rows(home, R.id.shoplistview, R.id.name);
		System.out.println("home screen (" + text(home, R.id.return_btn) + "): " + malls);
		assertEquals(10, malls.size());
	}
}
