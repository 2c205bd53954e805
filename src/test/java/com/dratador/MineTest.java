/*
 * Tests the fourth tab: sharing to WeChat, the about pages, messages and the setting for the floor
 * button's side. mine() launches a fresh tab activity and switches to that tab for each test. The
 * share test reads the request the app built from WXAPIFactory.lastReq after each button click.
 */
package com.dratador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.dratador.ui.activity.AboutActivity;
import com.dratador.ui.activity.BaseTabActivity;
import com.dratador.ui.activity.LeftRightSetting;
import com.dratador.ui.activity.MessageListActivity;
import com.dratador.ui.activity.MineActivity;
import com.dratador.ui.activity.SubShopActivity;
import com.dratador.ui.activity.WebIdActivity;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MineTest extends AppTest {

	private static MineActivity mine() {
		BaseTabActivity tab = launch();
		click(tab, R.id.fourth_btn);
		return shown(tab);
	}

	@Test
	public void shareToWeChat() {
		MineActivity mine = mine();
		click(mine, R.id.fenxianglayout);
		// The share buttons live in the popup the app opened, not in the activity, so they are
		// found in its content view.
		View share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		click(share.findViewById(R.id.weixinhaoyou));
		SendMessageToWX.Req req = WXAPIFactory.lastReq;
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals("下载我惠逛，赚取更多代金券！", req.message.title);
		assertEquals("http://shop.example/download/QRCodemodel.html", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		// The shared page carries a non-empty thumbnail.
		assertTrue(req.message.thumbData.length > 0);
		// The second share button sends a request with the timeline scene rather than the session
		// scene.
		click(share.findViewById(R.id.weixinpengyouquan));
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, WXAPIFactory.lastReq.scene);
	}

	@Test
	public void aboutPages() {
		click(mine(), R.id.guanyulayout);
		AboutActivity about = next();
		// Both about entries open WebIdActivity with their own title; the first is also checked
		// for the URL its WebView loaded.
		click(about, R.id.lianxi);
		WebIdActivity page = next();
		assertEquals("联系方式", text(page, R.id.title));
		assertEquals("http://www.shopserver.example:9090/common/res/html/lianxifangshi.html",
				shadowOf((WebView) page.findViewById(R.id.wv)).getLastLoadedUrl());
		click(about, R.id.shengming);
		assertEquals("免责声明", text(next(), R.id.title));
	}

	@Test
	public void messages() {
		loggedIn(newPhone());
		click(mine(), R.id.setting_btn);
		// A new account holds exactly one message.
		assertEquals("[欢迎注册我惠逛]", rows((MessageListActivity) next(), R.id.messagelistview, R.id.title).toString());
		// Building the tab activity with the "msg" extra set starts MessageListActivity on its
		// own, with no click.
		Robolectric.buildActivity(BaseTabActivity.class, new Intent().putExtra("msg", true)).setup();
		assertTrue(next() instanceof MessageListActivity);
	}

	@Test
	public void floorButtonSide() {
		click(mine(), R.id.leftrightLayout);
		LeftRightSetting side = next();
		// The right button saves the choice; a mall screen launched later shows the right floor
		// button and hides the left, so the choice outlives the settings screen.
		click(side, R.id.right_btn);
		assertEquals("设置成功", toast());
		choose(shown(launch()), R.id.shoplistview, 0);
		SubShopActivity mall = next();
		assertEquals(View.VISIBLE, mall.findViewById(R.id.show_floor_r).getVisibility());
		assertEquals(View.INVISIBLE, mall.findViewById(R.id.show_floor_l).getVisibility());
	}
}
