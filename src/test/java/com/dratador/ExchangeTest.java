/*
 * Tests the third tab's voucher list, its exchange detail screen and the voucher and point lists
 * under the fourth tab, driving each screen through AppTest's helpers against the local ApiServer.
 * Tests that need an account register a fresh phone through loggedIn and earn points with
 * PostManager.mysan before launching the tab activity, so the app starts already logged in. The
 * asserted counts, names and point values are the fixed data these tests expect the server to
 * return.
 */
package com.dratador;

import static org.junit.Assert.assertEquals;

import com.dratador.bean.Login;
import com.dratador.service.PostManager;
import com.dratador.ui.activity.BaseTabActivity;
import com.dratador.ui.activity.DiscountDetailActivity;
import com.dratador.ui.activity.DiscountListActivity;
import com.dratador.ui.activity.ExchangeActivity;
import com.dratador.ui.activity.ExchangeDetailActivity;
import com.dratador.ui.activity.MineActivity;
import com.dratador.ui.activity.PointMainActivity;

import java.util.List;

import org.junit.Test;

public class ExchangeTest extends AppTest {

	@Test
	public void vouchersByMallTypeAndPage() {
		BaseTabActivity tab = launch();
		click(tab, R.id.third_btn);
		ExchangeActivity exchange = shown(tab);
		// The first page holds 10 rows; scrolling to the end asks for the next page, and 6 more
		// rows arrive for 16 in all.
		assertEquals(10, rows(exchange, R.id.exchange_listview, R.id.name).size());
		scrollToEnd(exchange, R.id.exchange_listview);
		assertEquals(16, rows(exchange, R.id.exchange_listview, R.id.name).size());
		click(exchange, R.id.shangcheng);
		assertEquals(13, rows(popup(R.id.popup_listView), R.id.name).size());
		// performItemClick with a null view still picks popup position 1; layOut runs before idle
		// so the layout pass happens while the reply is still pending, as AppTest describes.
		popup(R.id.popup_listView).performItemClick(null, 1, 1);
		layOut(exchange, R.id.exchange_listview);
		idle();
		assertEquals("国贸购物中心", text(exchange, R.id.shangcheng));
		String mallVouchers = "[满100减10代金券, 家居满1000减100, 50元代金券]";
		assertEquals(mallVouchers, rows(exchange, R.id.exchange_listview, R.id.name).toString());
		// With a mall chosen the list holds three rows, and a further scroll must leave the same
		// three, with no second page appended.
		scrollToEnd(exchange, R.id.exchange_listview);
		assertEquals(mallVouchers, rows(exchange, R.id.exchange_listview, R.id.name).toString());
		click(exchange, R.id.leixing);
		// Picking row 1 of the type popup narrows the mall's three vouchers to the single matching
		// one.
		choose(popup(R.id.popup_listView), 1);
		assertEquals("[家居满1000减100]", rows(exchange, R.id.exchange_listview, R.id.name).toString());
	}

	@Test
	public void exchangeSpendsPointsForVouchers() {
		Login me = loggedIn(newPhone());
		// Each mysan call with "13" earns 20 points (the history below shows +20 twice), giving
		// 40, enough for two of the 20-point voucher in row 0.
		PostManager.mysan(me.getUid(), me.getPassword(), "13");
		PostManager.mysan(me.getUid(), me.getPassword(), "13");
		BaseTabActivity tab = launch();
		click(tab, R.id.third_btn);
		choose(shown(tab), R.id.exchange_listview, 0);
		ExchangeDetailActivity detail = next();
		assertEquals("满100减10代金券", text(detail, R.id.name));
		assertEquals("20积分", text(detail, R.id.duihuanjifen));
		// add raises the amount to two, so the exchange costs 2 × 20 = 40 points, the whole
		// balance, which is why the available points then read "0".
		click(detail, R.id.add);
		click(detail, R.id.exchange_button);
		assertEquals("兑换成功", toast());
		assertEquals("0", text(detail, R.id.keyongjifen));

		// With no points left, the same voucher's exchange is refused with the toast asserted
		// below instead of a success.
		choose(shown(tab), R.id.exchange_listview, 0);
		click(next(), R.id.exchange_button);
		assertEquals("积分数据要求是正整数", toast());

		click(tab, R.id.fourth_btn);
		MineActivity mine = shown(tab);
		click(mine, R.id.youhuijuan_layout);
		// One voucher per unit exchanged, so two codes.
		assertEquals(2, rows((DiscountListActivity) next(), R.id.collectDetailListView, R.id.code).size());
		click(mine, R.id.jifen_layout);
		// Newest first: the single -40 spend, then the two +20 sign-ins.
		assertEquals("[-40, +20, +20]", rows((PointMainActivity) next(), R.id.pointListView, R.id.price).toString());
	}

	@Test
	public void myVouchersUsableHistoryAndDetail() {
		Login me = loggedIn(newPhone());
		PostManager.mysan(me.getUid(), me.getPassword(), "13");
		// The points from one sign-in fund a direct exchange through the API the app uses, which
		// leaves two vouchers in the usable list.
		PostManager.exchange(me.getUid(), me.getPassword(), 6, 2);
		BaseTabActivity tab = launch();
		click(tab, R.id.fourth_btn);
		click(shown(tab), R.id.youhuijuan_layout);
		DiscountListActivity vouchers = next();
		List<String> codes = rows(vouchers, R.id.collectDetailListView, R.id.code);
		assertEquals(2, codes.size());
		// A new account's other filter shows nothing; switching back restores the usable list
		// before its row 1 is opened.
		click(vouchers, R.id.lishiyouhuiquan);
		assertEquals(0, rows(vouchers, R.id.collectDetailListView, R.id.code).size());
		click(vouchers, R.id.keyongyouhuiquan);
		choose(vouchers, R.id.collectDetailListView, 1);
		DiscountDetailActivity detail = next();
		// The detail shows row 1's own code, so the list passes the chosen voucher rather than the
		// first one.
		assertEquals(codes.get(1), text(detail, R.id.code));
		assertEquals("10元代金券", text(detail, R.id.name));
		assertEquals("2030年12月31日", text(detail, R.id.time));
	}
}
