/*
 * Drives the account screens end to end through Robolectric: registration, rejected registration
 * input, login and logout, password reset, and nickname and sex editing. Each test uses a fresh
 * phone number, reads the SMS code from ApiServer.lastCode, and checks toasts, shown text, the
 * stored login and, in places, the server's own account data.
 */
package com.dratador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dratador.bean.Login;
import com.dratador.db.MySharedPreferences;
import com.dratador.service.PostManager;
import com.dratador.ui.activity.BackPasswordPNActivity;
import com.dratador.ui.activity.BackPasswordRePSWActivity;
import com.dratador.ui.activity.BaseTabActivity;
import com.dratador.ui.activity.EditNickNameActivity;
import com.dratador.ui.activity.EditSexActivity;
import com.dratador.ui.activity.LoginActivity;
import com.dratador.ui.activity.MineActivity;
import com.dratador.ui.activity.MineEditActivity;
import com.dratador.ui.activity.RegistActivity;
import com.dratador.util.MD5;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import apistore.ApiServer;
import cn.jpush.android.api.JPushInterface;

public class AccountTest extends AppTest {

	/**
	 * Opens the fourth tab, taps the head row on the activity it shows, and expects the next
	 * started activity to be LoginActivity.
	 */
	private static LoginActivity loginFromMine(BaseTabActivity tab) {
		click(tab, R.id.fourth_btn);
		click(shown(tab), R.id.head_layout);
		return next();
	}

	/**
	 * Fills phone, password and code on the next started RegistActivity without submitting.
	 */
	private static RegistActivity registerScreen(String phone, String password, String code) {
		RegistActivity regist = next();
		type(regist, R.id.phone_number, phone);
		type(regist, R.id.password, password);
		type(regist, R.id.id_number, code);
		return regist;
	}

	@Test
	public void register() {
		click(loginFromMine(launch()), R.id.regist);
		String phone = newPhone();
		RegistActivity regist = registerScreen("", "abc123", "");
		click(regist, R.id.get_number);
		assertEquals("手机号码不能为空", toast());
		type(regist, R.id.phone_number, phone);
		click(regist, R.id.get_number);
		assertEquals("下发短信成功", toast());
		String code = ApiServer.lastCode(phone);
		// Picks a code that is sure to differ from the real one: 111111 if the real code is
		// 000000, else 000000.
		type(regist, R.id.id_number, code.equals("000000") ? "111111" : "000000");
		click(regist, R.id.regist);
		assertEquals("验证码不正确", toast());
		type(regist, R.id.id_number, code);
		click(regist, R.id.regist);
		assertEquals("注册成功", toast());
		// A successful registration finishes the register screen.
		assertTrue(regist.isFinishing());
	}

	@Test
	public void registerRejectsBadInput() {
		String taken = newPhone();
		// Makes this number an existing account so the second case expects the already-registered
		// message.
		loggedIn(taken);
		LoginActivity login = newLoginScreen();
		String[][] cases = { { "1380013", "abc123", "手机号码不正确" }, { taken, "abc123", "手机号码已注册!请登录!" },
				{ newPhone(), "abcdef", "密码错误!密码由大小写字母和数字组成!" }, { newPhone(), "a1", "密码长度不对！" },
				{ newPhone(), "abc123", "请填写正确验证码！" } };
		// Each case opens a new register screen from the same login screen; the phone is the
		// assertion message, so a failure names its case.
		for (String[] c : cases) {
			click(login, R.id.regist);
			click(registerScreen(c[0], c[1], ""), R.id.regist);
			assertEquals(c[0], c[2], toast());
		}
	}

	private static LoginActivity newLoginScreen() {
		// Builds a LoginActivity directly, outside the tab flow, and runs it to its resumed state.
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	@Test
	public void loginShowsTheAccountAndLogoutClearsIt() {
		String phone = newPhone();
		PostManager.sendmsg(phone);
		PostManager.regist(phone, "abc123", "", ApiServer.lastCode(phone));
		BaseTabActivity tab = launch();
		LoginActivity login = loginFromMine(tab);
		MineActivity mine = shown(tab);
		assertEquals("登录", text(mine, R.id.name));
		type(login, R.id.phone_number, phone);
		type(login, R.id.password, "abc124");
		click(login, R.id.login);
		// A wrong password must first toast and leave the login screen usable for the retry.
		assertEquals("密码错误", toast());
		type(login, R.id.password, "abc123");
		click(login, R.id.login);
		returnTo(mine, login);
		// The default nickname is 惠逛 plus the phone from index 7 on, e.g. the last four digits of
		// an eleven-digit number.
		assertEquals("惠逛" + phone.substring(7), text(mine, R.id.name));
		assertEquals("0", text(mine, R.id.jifen));
		assertEquals("0", text(mine, R.id.youhuijuan));
		Login saved = new Gson().fromJson(new MySharedPreferences(mine, "login").getData(), Login.class);
		// The stored password is the MD5 hash, matching what LoginActivity saves.
		assertEquals(MD5.getMD5("abc123"), saved.getPassword());
		assertEquals(saved.getUid() + "", JPushInterface.alias);

		click(mine, R.id.tuichulayout);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Confirms logout through the dialog's positive button before idle() and the cleared-state
		// checks.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("登录", text(mine, R.id.name));
		assertEquals("", text(mine, R.id.jifen));
		assertEquals("", JPushInterface.alias);
	}

	@Test
	public void forgottenPasswordIsReset() {
		String phone = newPhone();
		loggedIn(phone);
		LoginActivity login = newLoginScreen();
		click(login, R.id.back_password);
		BackPasswordPNActivity askCode = next();
		type(askCode, R.id.phone_number, phone);
		click(askCode, R.id.ok);
		assertEquals("下发短信成功", toast());
		BackPasswordRePSWActivity reset = next();
		type(reset, R.id.code, ApiServer.lastCode(phone));
		type(reset, R.id.password, "xyz789");
		click(reset, R.id.ok);
		assertEquals("密码重置成功成功", toast());
		type(login, R.id.phone_number, phone);
		type(login, R.id.password, "xyz789");
		click(login, R.id.login);
		// Logging in with the new password finishes the login screen that was opened before the
		// reset.
		assertTrue(login.isFinishing());
	}

	@Test
	public void profileNickAndSex() throws Exception {
		String phone = newPhone();
		loggedIn(phone);
		BaseTabActivity tab = launch();
		click(tab, R.id.fourth_btn);
		MineActivity mine = shown(tab);
		click(mine, R.id.head_layout);
		MineEditActivity profile = next();
		assertEquals("惠逛" + phone.substring(7), text(profile, R.id.name));
		click(profile, R.id.namelayout);
		EditNickNameActivity nick = next();
		type(nick, R.id.name, "小明");
		click(nick, R.id.setting_btn);
		assertEquals("修改成功", toast());
		click(profile, R.id.sexlayout);
		EditSexActivity sex = next();
		click(sex, R.id.nv);
		click(sex, R.id.setting_btn);
		// Reopens the profile from the Mine screen so its values are read again from the stored
		// login.
		click(mine, R.id.head_layout);
		profile = next();
		assertEquals("小明", text(profile, R.id.name));
		assertEquals("女", text(profile, R.id.sex));
		JSONObject account = new JSONObject(PostManager.Login(phone, MD5.getMD5("abc123"))).getJSONObject("body");
		assertEquals("小明", account.getString("unick"));
		// usex 0 is what MineEditActivity shows as 女.
		assertEquals(0, account.getInt("usex"));
	}
}
