/*
 * Tests earning points by scanning a shop's code and the points and sign-in histories. frame()
 * renders a QR code into a synthetic camera preview, and the shadowed camera hands it to the
 * scanner so its decoding runs on real image data. The other tests earn points straight through
 * PostManager.mysan before opening the lists under the fourth tab.
 */
package com.dratador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import com.dratador.bean.Login;
import com.dratador.service.PostManager;
import com.dratador.ui.activity.BaseTabActivity;
import com.dratador.ui.activity.CodeActivity;
import com.dratador.ui.activity.LoginActivity;
import com.dratador.ui.activity.MipcaActivityCapture;
import com.dratador.ui.activity.PointMainActivity;
import com.dratador.ui.activity.QianDaoActivity;
import com.dratador.ui.activity.ShopDetailActivity;
import com.dratador.ui.activity.SubShopActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class PointsTest extends AppTest {

	/** A 640x480 NV21 camera frame showing a QR code of text. */
	private static byte[] frame(String text) throws Exception {
		// A 300 × 300 module matrix, drawn one pixel per module below.
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		// NV21 holds a 640 × 480 luma plane (307200 bytes) followed by interleaved chroma at
		// quarter resolution, half as many bytes, so 460800 in all.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		// Luma 255 is white and chroma 128 is neutral, giving a plain white grey-scale background.
		Arrays.fill(frame, 0, 640 * 480, (byte) 255);
		Arrays.fill(frame, 640 * 480, frame.length, (byte) 128);
		for (int y = 0; y < 300; y++) {
			for (int x = 0; x < 300; x++) {
				if (qr.get(x, y)) {
					// Dark modules become luma 0; the offsets centre the code, since (640 − 300) /
					// 2 = 170 and (480 − 300) / 2 = 90.
					frame[(y + 90) * 640 + x + 170] = 0;
				}
			}
		}
		return frame;
	}

	@Test
	public void scanAShopsCodeEarnsItsPoints() throws Exception {
		BaseTabActivity tab = launch();
		click(shown(tab), R.id.setting_btn);
		CodeActivity code = next();
		click(code, R.id.sao);
		// Without a login the scan button opens LoginActivity; after loggedIn saves an account the
		// same button opens the scanner.
		assertTrue(next() instanceof LoginActivity);
		Login me = loggedIn(newPhone());
		click(code, R.id.sao);
		MipcaActivityCapture scanner = next();
		// The scanner's camera field is read reflectively so its shadow can deliver a preview
		// frame; idle then lets the decoded result be handled.
		Camera camera = ReflectionHelpers.getField(scanner, "camera");
		shadowOf(camera).invokePreviewCallback(frame("13"));
		idle();
		// A successful scan shows the earned points, finishes the scanner and leaves a sign-in
		// entry in the server's history.
		assertEquals("签到成功，获得20积分", toast());
		assertTrue(scanner.isFinishing());
		assertTrue(PostManager.mysanquery(me.getUid(), me.getPassword(), 1, 10).contains("数码天地扫码签到"));

		// The scan button on a mall screen and on a shop detail screen opens the scanner too, now
		// that the account is logged in.
		choose(shown(tab), R.id.shoplistview, 0);
		SubShopActivity mall = next();
		click(mall, R.id.setting_btn);
		assertTrue(next() instanceof MipcaActivityCapture);
		choose(mall, R.id.shoplistview, 0);
		ShopDetailActivity shop = next();
		click(shop, R.id.setting_btn);
		assertTrue(next() instanceof MipcaActivityCapture);
	}

	@Test
	public void pointsHistory() {
		Login me = loggedIn(newPhone());
		PostManager.mysan(me.getUid(), me.getPassword(), "13");
		BaseTabActivity tab = launch();
		click(tab, R.id.fourth_btn);
		click(shown(tab), R.id.jifen_layout);
		PointMainActivity points = next();
		assertEquals("[签到]", rows(points, R.id.pointListView, R.id.name).toString());
		assertEquals("[+20]", rows(points, R.id.pointListView, R.id.price).toString());
	}

	@Test
	public void pointsHistoryNextPage() {
		Login me = loggedIn(newPhone());
		// Eleven sign-ins overflow the first page of 10, so the 11th row only appears after
		// scrolling to the end.
		for (int i = 0; i < 11; i++) {
			PostManager.mysan(me.getUid(), me.getPassword(), "1");
		}
		BaseTabActivity tab = launch();
		click(tab, R.id.fourth_btn);
		click(shown(tab), R.id.jifen_layout);
		PointMainActivity points = next();
		assertEquals(10, rows(points, R.id.pointListView, R.id.price).size());
		scrollToEnd(points, R.id.pointListView);
		assertEquals(11, rows(points, R.id.pointListView, R.id.price).size());
	}

	@Test
	public void signInHistory() {
		Login me = loggedIn(newPhone());
		PostManager.mysan(me.getUid(), me.getPassword(), "13");
		PostManager.mysan(me.getUid(), me.getPassword(), "1");
		BaseTabActivity tab = launch();
		click(tab, R.id.fourth_btn);
		click(shown(tab), R.id.qiandaolayout);
		QianDaoActivity signIns = next();
		// Newest first: the "1" sign-in worth +5 comes before the "13" one worth +20.
		assertEquals("[运动达人扫码签到, 数码天地扫码签到]", rows(signIns, R.id.qiandaoListView, R.id.info).toString());
		assertEquals("[+5, +20]", rows(signIns, R.id.qiandaoListView, R.id.price).toString());
	}
}
