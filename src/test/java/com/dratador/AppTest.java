package com.dratador;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ComponentCaller;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratador.bean.Login;
import com.dratador.db.MySharedPreferences;
import com.dratador.service.PostManager;
import com.dratador.ui.activity.BaseTabActivity;
import com.dratador.ui.activity.LoginActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import apistore.ApiServer;

/** Drives the app as a user does, against the API server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Seeded from the clock, so each run starts its numbers at a different point. newPhone steps
	 * it up by one for every phone.
	 */
	private static long phones = System.currentTimeMillis() % 100000000L;

	@BeforeClass
	public static void startServer() {
		ApiServer.start();
	}

	@Before
	public void runTasksInPlace() {
		// AsyncTask work runs on the calling thread as soon as it is executed. Its result is
		// posted to the main looper, so it reaches the UI at the next idle().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	protected static void idle() {
		// The main looper is paused: posted messages, such as task results, run only when it is
		// idled.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static BaseTabActivity launch() {
		// setup() creates, starts and resumes the activity. idle() then delivers what the first
		// tab posted.
		BaseTabActivity tab = Robolectric.buildActivity(BaseTabActivity.class).setup().get();
		idle();
		return tab;
	}

	/** The screen shown in the tab's content. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T shown(BaseTabActivity tab) {
		return (T) tab.getLocalActivityManager().getCurrentActivity();
	}

	protected static void click(Activity a, int id) {
		click(a.findViewById(id));
	}

	protected static void click(View v) {
		v.performClick();
		idle();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The activity the app started last, created from its intent. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next() {
		// Takes the oldest start not yet read, so each call moves on to the next one. If nothing
		// was started, intent is null and the next line throws NullPointerException.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			T activity = Robolectric.buildActivity(type, intent).setup().get();
			idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The text of view id in each row of the list. */
	protected static List<String> rows(Activity a, int listId, int id) {
		return rows((AdapterView<?>) a.findViewById(listId), id);
	}

	protected static List<String> rows(AdapterView<?> list, int id) {
		List<String> texts = new ArrayList<String>();
		// A null convertView makes the adapter build a fresh row each time. Every row is read, not
		// only those on screen.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		}
		return texts;
	}

	/** Scrolls the list to its end, as a user does, which asks for the next page. */
	protected static void scrollToEnd(Activity a, int listId) {
		ListView list = (ListView) a.findViewById(listId);
		// The last row is selected, and the list is laid out tall enough to hold every row. That
		// way the listener sees the end of the list when the scroll comes to rest.
		list.setSelection(list.getCount() - 1);
		// A 0 spec is MeasureSpec.UNSPECIFIED, so the list picks its own size.
		list.measure(0, 0);
		list.layout(0, 0, 480, 100000);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The layout pass must run before idle() hands over the worker's reply, as the layOut note
		// says.
		layOut(a, listId);
		idle();
	}

	/** A layout pass of the list before the main thread handles the worker's reply, as a frame or a touch may run it:
	 * ListView throws if its adapter's data changed without a notice. */
	protected static void layOut(Activity a, int listId) {
		// layoutChildren is protected in ListView, hence reflection.
		ReflectionHelpers.callInstanceMethod(a.findViewById(listId), "layoutChildren");
	}

	/** Taps row pos of a list or grid. */
	protected static void choose(AdapterView<?> list, int pos) {
		// The position is passed as the row id too.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		idle();
	}

	protected static void choose(Activity a, int listId, int pos) {
		choose((AdapterView<?>) a.findViewById(listId), pos);
	}

	/** The list or grid id in the popup the app showed last. */
	protected static AdapterView<?> popup(int id) {
		return (AdapterView<?>) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/** Hands what finished set with setResult back to the activity that started it (through its tab group, if any). */
	protected static void returnTo(Activity caller, Activity finished) {
		assertTrue(finished.isFinishing());
		// An embedded tab activity gets its results through its parent, keyed by the embedded id.
		// A top-level activity gets them directly, with a null id.
		Activity target = caller.isChild() ? (Activity) ReflectionHelpers.getField(caller, "mParent") : caller;
		String who = caller.isChild() ? (String) ReflectionHelpers.getField(caller, "mEmbeddedID") : null;
		ShadowActivity.IntentForResult request = shadowOf(target).getNextStartedActivityForResult();
		// The request code comes from the caller's startActivityForResult record. It is 0 if the
		// activity was started without one.
		ReflectionHelpers.callInstanceMethod(target, "dispatchActivityResult", ClassParameter.from(String.class, who),
				ClassParameter.from(int.class, request == null ? 0 : request.requestCode),
				ClassParameter.from(int.class, shadowOf(finished).getResultCode()),
				ClassParameter.from(Intent.class, shadowOf(finished).getResultIntent()),
				ClassParameter.from(ComponentCaller.class, null), ClassParameter.from(String.class, "ACTIVITY_RESULT"));
		idle();
	}

	protected static String newPhone() {
		// "139" plus 8 digits gives 11 digits. For example, phones = 12345 gives 13900012346. The
		// modulo keeps the counter within 8 digits.
		return String.format("139%08d", ++phones % 100000000L);
	}

	/** Registers phone through the server API the app uses, then logs in on LoginActivity. */
	protected static Login loggedIn(String phone) {
		PostManager.sendmsg(phone);
		// The verification code exists only after sendmsg, so the two calls must stay in this
		// order.
		PostManager.regist(phone, "abc123", "", ApiServer.lastCode(phone));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.phone_number, phone);
		type(login, R.id.password, "abc123");
		click(login, R.id.login);
		// Reads the login the app stored under "login" when the login tap went through.
		return new Gson().fromJson(new MySharedPreferences(login, "login").getData(), Login.class);
	}
}
