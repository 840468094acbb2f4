/*
 * Robolectric tests that drive the billing screens against the local BillingServer. AsyncTask
 * background work runs inline, so idling the main looper completes each request. The static
 * helpers open the activity an intent names, take an activity's next started intent, find views by
 * id name and read the latest alert; BillingExample reuses them. ContentSetting, WaitDialog and
 * Setting are static, so settings loaded in one step stay in place for the next, and
 * failedRequestsShowAlert feeds ContentSetting directly.
 */
package com.lorralor.puzzlemycardEast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import billingserver.BillingServer;
import piwi.tw.inappbilling.factory.f1758play.Register;
import piwi.tw.inappbilling.ingame.InGameMainActivity;
import piwi.tw.inappbilling.util.ResourceUtil;
import piwi.tw.inappbilling.util.Setting;
import piwi.tw.inappbilling.util.WebViewActivity;
import piwi.tw.inappbilling.util.urlcontent.ContentSetting;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

	@Before
	public void setUp() throws Exception {
		// start returns at once if the server is already running, so every test shares one server
		// and its trade map. It also points Setting.GET_SETTING_URL at that server.
		BillingServer.start();
		// Tests change these static server fields, so each test resets them first.
		BillingServer.tradeType = Setting.MYCARD_INGAME_SERVERSIDE;
		BillingServer.paid = false;
		// doInBackground now runs on the calling thread, but onPostExecute is still posted to the
		// main looper, which is why each step idles it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static Activity open(Intent intent) throws Exception {
		// setup() drives the activity through create, start and resume. The idle that follows
		// delivers any posted task result, so the returned activity has already handled its first
		// request.
		Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		shadowOf(getMainLooper()).idle();
		return a;
	}

	static Intent next(Activity a) {
		// Takes the next intent the activity started off Robolectric's queue, or gives null if it
		// started none.
		return shadowOf(a).getNextStartedActivity();
	}

	static <T extends View> T find(Activity a, String name) {
		// T is inferred at the call site, so callers can assign to EditText or LinearLayout
		// without a cast. A mismatched type fails there with ClassCastException.
		return a.findViewById(ResourceUtil.getId(a, name));
	}

	static String alert() {
		// Reads the message of the most recently shown AlertDialog, which is where errors passed
		// to InAppBillingException.process appear.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	// the game's StartBilling, then the billing main screen loading the settings; gives the next screen
	static Activity startBilling(String product, String user) throws Exception {
		ExtendUnityPlayerActivity game = Robolectric.setupActivity(ExtendUnityPlayerActivity.class);
		game.StartBilling(product, user, "info", "acct");
		Intent intent = next(game);
		assertEquals("info", intent.getStringExtra("facextra"));
		Activity main = open(intent);
		// The main activity finishes itself once the settings parse, so by this point it has
		// already chosen the next screen.
		assertTrue(main.isFinishing());
		// With no serviceresult extra, the next screen is InGameMainActivity.
		return open(next(main));
	}

	@Test
	public void startBillingLoadsSettingsThenPaysByCard() throws Exception {
		Activity ingame = startBilling("p1", "u1");
		assertTrue(ingame instanceof InGameMainActivity);
		assertTrue(ContentSetting.createInstance().getLoad());
		// The server builds each settings URL from its base, the product and the key, so for p1
		// this URL ends in /p1/MycardInGame3_1.
		assertTrue(ContentSetting.createInstance().getMycardInGame3_1().endsWith("/p1/MycardInGame3_1"));
		// The default trade type is server-side, so the card id and password fields are shown.
		assertEquals(View.VISIBLE, find(ingame, "edtPWD").getVisibility());

		((EditText) find(ingame, "edtID")).setText("A 1&");
		((EditText) find(ingame, "edtPWD")).setText("pwd");
		find(ingame, "btnInGameConfirm").performClick();
		shadowOf(getMainLooper()).idle();
		// An unpaid card gives ReturnMsgNo 0, which is shown as an alert while the screen stays
		// open.
		assertEquals("card A 1& unpaid", alert());
		assertFalse(ingame.isFinishing());

		// The retry reuses the same trade. The server still accepts it because it removes an
		// authCode from its map only once the card is paid.
		BillingServer.paid = true;
		find(ingame, "btnInGameConfirm").performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals("card A 1& paid", ShadowToast.getTextOfLatestToast());
		assertTrue(ingame.isFinishing());
	}

	@Test
	public void webSideOpensCardPage() throws Exception {
		// For web-side trades the server returns a CardPage URL, which the in-game screen passes
		// on in the url extra of the intent it starts.
		BillingServer.tradeType = Setting.MYCARD_INGAME_WEBSIDE;
		Activity ingame = startBilling("p2", "u2");
		String url = next(ingame).getStringExtra("url");
		// facId and facMemId echo the product and the user. The server hashes authCode, product
		// and userid with SHA-256 and writes the digest as 64 hex digits.
		assertTrue(url, url.matches("http://127.0.0.1:\\d+/p2/CardPage\\?authCode=[-\\w]+&facId=p2&facMemId=u2&hash=\\w{64}"));
		assertTrue(ingame.isFinishing());
	}

	@Test
	public void failedRequestsShowAlert() throws Exception {
		// Puts settings straight into the shared ContentSetting, pointing the in-game URL at port
		// 1. The test expects that port to refuse, so the in-game request fails.
		ContentSetting.createInstance().taskCompletionResult("{\"MycardInGame3_1\":\"http://127.0.0.1:1/none\"}");
		Activity ingame = open(new Intent(Robolectric.setupActivity(Activity.class), InGameMainActivity.class));
		assertTrue(alert().startsWith("擷取ingame資訊錯誤："));
		// -1 is DialogInterface.BUTTON_POSITIVE, the button whose listener finishes the activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(ingame.isFinishing());
	}

	@Test
	public void webViewClosesAtResultPage() throws Exception {
		for (String end : new String[] {Setting.BILLINGCP_ENDTEMP, Setting.INGAME_ENDTEMP}) {
			Intent intent = new Intent(Robolectric.setupActivity(Activity.class), WebViewActivity.class);
			Activity web = open(intent.putExtra("url", "http://127.0.0.1/pay"));
			// WebViewActivity sets the WebView itself as its content view, so the WebView is the
			// first child of android.R.id.content.
			WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
			assertEquals("http://127.0.0.1/pay", shadowOf(view).getLastLoadedUrl());
			// Calls the client directly, because Robolectric's WebView loads no pages. A URL
			// without a marker must leave the activity open.
			shadowOf(view).getWebViewClient().onPageStarted(view, "http://127.0.0.1/next", null);
			assertFalse(web.isFinishing());
			shadowOf(view).getWebViewClient().onPageStarted(view, "http://127.0.0.1/" + end + "?ok", null);
			assertTrue(web.isFinishing());
		}
	}

	static Activity serviceChoice(String serviceresult) throws Exception {
		// A serviceresult extra makes PiwiBillingMainActivity route to ServiceChoiceActivity, here
		// for product p3.
		Intent intent = new Intent(Robolectric.setupActivity(Activity.class), piwi.tw.inappbilling.ingame.PiwiBillingMainActivity.class);
		intent.putExtra("product", "p3").putExtra("item", "gem").putExtra("price", 50).putExtra("serviceresult", serviceresult);
		// The inner open loads the p3 settings, and the outer open starts the screen the main
		// activity forwards to.
		return open(next(open(intent)));
	}

	@Test
	public void serviceChoiceOpensBillingPage() throws Exception {
		// The service list is a JSON Table whose entries each carry a FactoryName and a
		// StoreProductServiceId. Two entries should give two rows.
		Activity choice = serviceChoice("{\"Table\":[{\"FactoryName\":\"A\",\"StoreProductServiceId\":\"s1\"},"
				+ "{\"FactoryName\":\"B\",\"StoreProductServiceId\":\"s2\"}]}");
		// advWebView2 loads the AdvUrl setting, which the server builds ending in /p3/AdvUrl.
		assertTrue(shadowOf((WebView) find(choice, "advWebView2")).getLastLoadedUrl().endsWith("/p3/AdvUrl"));
		LinearLayout services = find(choice, "serviceLayout");
		assertEquals(2, services.getChildCount());
		// Choosing the second row puts serviceid=s2, price and item first in the query. The
		// WebUtil parameters follow, starting with &product=p3 because a ? is already present.
		services.getChildAt(1).performClick();
		String url = next(choice).getStringExtra("url");
		assertTrue(url, url.startsWith(ContentSetting.createInstance().getToMycardBillingUrl() + "?serviceid=s2&price=50&item=gem&product=p3&userid="));
		assertTrue(choice.isFinishing());
	}

	@Test
	public void brokenServiceListShowsAlert() throws Exception {
		// A result without a Table makes the screen show an alert and build no rows.
		Activity choice = serviceChoice("{}");
		assertTrue(alert().startsWith("擷取服務資訊錯誤："));
		assertEquals(0, ((LinearLayout) find(choice, "serviceLayout")).getChildCount());
	}

	@Test
	public void registerReportsAccount() throws Exception {
		List<Register> done = new ArrayList<Register>();
		// The callback collects each Register it receives, so the test can count the calls and
		// read each one's fields.
		new Register(Robolectric.setupActivity(Activity.class), "p4", s -> done.add((Register) s)).start();
		shadowOf(getMainLooper()).idle();
		assertEquals(1, done.size());
		Register r = done.get(0);
		assertTrue(r.getResult());
		assertEquals("registered", r.getMsg());
		// The server numbers both ids from the same counter it uses for trade ids, so only their
		// prefixes are fixed.
		assertTrue(r.getUserId().startsWith("user") && r.getAccountId().startsWith("acct"));
		// Telling the settings observers again must not call the Register callback a second time.
		ContentSetting.createInstance().taskCompletionResult("{}");
		assertEquals(1, done.size());

		// A reply with only ReturnMsgNo 1 lacks ReturnMsg. Register then reports failure, a
		// message naming that key and empty ids, and still calls back.
		r.taskCompletionResult("{\"ReturnMsgNo\":1}");
		assertFalse(r.getResult());
		assertTrue(r.getMsg().contains("ReturnMsg"));
		assertEquals("", r.getUserId() + r.getAccountId());
		assertEquals(2, done.size());
	}
}
