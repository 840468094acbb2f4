/*
 * Runs the billing flow once end to end and prints what each step produced instead of asserting.
 * It reuses BillingTest's setup and helpers, and calls the game activity's StartBilling with
 * system-property values or the Setting defaults. It opens the main billing activity, then the
 * screen that activity starts, and reports whether the card id field is visible. Finally it starts
 * a Register for the product and idles the main looper so that its callback prints.
 */
package com.lorralor.puzzlemycardEast;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import piwi.tw.inappbilling.factory.f1758play.Register;
import piwi.tw.inappbilling.util.Setting;

/**
 * The program's start under Robolectric, doing the game engine's part on the billing server stand-in:
 * mvn test -Dtest=BillingExample [-Dproduct=… -Duserid=… -Dfacextra=… -Dacctsrc=…]
 */
@RunWith(RobolectricTestRunner.class)
public class BillingExample {

	@Test
	public void run() throws Exception {
		// setUp is called by hand because @Before runs only for BillingTest's own tests. It starts
		// the server once and makes AsyncTasks run inline.
		new BillingTest().setUp();
		String product = System.getProperty("product", Setting.PRODUCTDEFAULT);
		ExtendUnityPlayerActivity game = Robolectric.setupActivity(ExtendUnityPlayerActivity.class);
		game.StartBilling(product, System.getProperty("userid", Setting.USERIDDEFAULT),
				System.getProperty("facextra", Setting.FACEXTRADEFFAULT), System.getProperty("acctsrc", Setting.ACCTSRCDEFAULT));
		// open idles the looper after setup, so the settings request has already completed and the
		// main activity has started its next screen.
		Activity main = BillingTest.open(BillingTest.next(game));
		System.out.println("StartBilling opened " + main.getClass().getSimpleName() + ", settings from " + Setting.GET_SETTING_URL + product);
		Activity ingame = BillingTest.open(BillingTest.next(main));
		boolean shown = BillingTest.find(ingame, "edtID").getVisibility() == View.VISIBLE;
		// Setting.USERIDDEFAULT now holds the userid the main activity copied from its extras, or
		// the default value if no userid was passed.
		System.out.println("then " + ingame.getClass().getSimpleName() + " for " + Setting.USERIDDEFAULT + ", card id and password fields " + (shown ? "shown" : "hidden"));

		new Register(game, product, s -> System.out.println("Register: result " + ((Register) s).getResult() + ", "
				+ ((Register) s).getMsg() + ", userId " + ((Register) s).getUserId() + ", accountId " + ((Register) s).getAccountId())).start();
		// Register's callback needs the main looper idled, just as registerReportsAccount idles it
		// before checking the result.
		shadowOf(getMainLooper()).idle();
	}
}
