/*
 * Follows the app's start path under Robolectric: the launcher screen, the first-run welcome, the
 * home shell with its tabs, the network toasts, the update check with its download, and
 * WebActivity. Each test first clears ShareUtils' static caches with Ui.reset, usually seeds the
 * Backend, then starts activities and follows each started Intent through Ui.nextStarted, waiting
 * with Ui.until because server replies land on background threads. The helpers at the end are
 * shared by the tests: opened clicks a view and returns the Activity class it started, and
 * updateDialog finds a shown dialog by a view it holds. The test that changes the server's latest
 * version restores it in a finally block.
 */
package com.mz.chamberlain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mz.chamberlain.activity.FirstLoadActivity;
import com.mz.chamberlain.activity.LoadActivity;
import com.mz.chamberlain.activity.MainActivity;
import com.mz.chamberlain.financial.GoldExchangeFragment;
import com.mz.chamberlain.http.HttpUrls;
import com.mz.chamberlain.mall.ExchangeRecordActivity;
import com.mz.chamberlain.mall.GoldDepositFragment;
import com.mz.chamberlain.mall.GoldDepositRecordActivity;
import com.mz.chamberlain.mall.LineOfGoldDepositActivity;
import com.mz.chamberlain.mall.RegularFinancialActivity;
import com.mz.chamberlain.money.BuyGoldActivity;
import com.mz.chamberlain.money.CurrentGoldRecordActivity;
import com.mz.chamberlain.money.GoldPriceActivity;
import com.mz.chamberlain.money.QuestionActivity;
import com.mz.chamberlain.money.YieldsActivity;
import com.mz.chamberlain.more.LoginActivity;
import com.mz.chamberlain.more.MoreActivity;
import com.mz.chamberlain.utils.ShareUtils;
import com.mz.chamberlain.utils.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.Backend;

/** Issue 3: the start path, from the launcher to the home screen, its update check and web pages. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstRunShowsWelcomeOnceThenMain() {
		// Without this reset, a first-load flag cached by an earlier test would skip the welcome
		// screen.
		Ui.reset();
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// Built from a launcher intent so LoadActivity takes its normal start path; on a first run
		// it must start FirstLoadActivity.
		Robolectric.buildActivity(LoadActivity.class, launch).setup();
		assertEquals(FirstLoadActivity.class.getName(), Ui.nextStarted().getComponent().getClassName());
		assertTrue(ShareUtils.getIsFirstLoad(app));

		FirstLoadActivity first = Robolectric.buildActivity(FirstLoadActivity.class).setup().get();
		first.findViewById(R.id.first_load_start_button).performClick();
		assertEquals(MainActivity.class.getName(), Ui.nextStarted().getComponent().getClassName());
		// The welcome screen finishes itself, so pressing back from MainActivity cannot land on it
		// again.
		assertTrue(first.isFinishing());
	}

	@Test
	public void homeShellTabsShortcutsPushAndNetworkToasts() {
		Ui.reset();
		Backend.store();
		// startMain gives MainActivity a bound ReceiveMsgService, which the network toasts later
		// in this test depend on.
		MainActivity main = Ui.startMain(new Intent());
		FragmentManager fm = main.getSupportFragmentManager();
		// The money fragment shown at start is kept so its hidden and visible states can be
		// checked after the tab switches.
		Fragment money = fm.findFragmentById(R.id.main_content_layout);

		main.findViewById(R.id.activity_main_mall_radiobutton).performClick();
		// The fragment swap may run after the click returns, so the test waits for it.
		Ui.until(() -> fm.findFragmentById(R.id.main_content_layout) instanceof GoldDepositFragment);
		Fragment mall = fm.findFragmentById(R.id.main_content_layout);
		// The tabs hide the earlier fragment rather than replace it, so the same money instance
		// must come back later.
		assertTrue(mall.isVisible() && money.isHidden());
		assertEquals(main.getString(R.string.gold_deposit), text(main, R.id.main_title_textview));
		// While logged out, this shortcut leads to login; the logged-in test shows it opening a
		// record screen instead.
		assertEquals(LoginActivity.class, opened(main, R.id.main_fragment_gold_deposit));

		main.findViewById(R.id.activity_main_financial_radiobutton).performClick();
		Ui.until(() -> fm.findFragmentById(R.id.main_content_layout) instanceof GoldExchangeFragment);
		assertTrue(fm.findFragmentById(R.id.main_content_layout).isVisible() && mall.isHidden());
		assertEquals(main.getString(R.string.gold_exchange), text(main, R.id.main_title_textview));
		assertEquals(LoginActivity.class, opened(main, R.id.main_fragment_gold_exchange));

		main.findViewById(R.id.activity_main_money_radiobutton).performClick();
		Ui.until(() -> money.isVisible());
		assertEquals(main.getString(R.string.app_name), text(main, R.id.main_title_textview));
		assertEquals(MoreActivity.class, opened(main, R.id.main_fragment_personal));
		main.findViewById(R.id.main_fragment_help).performClick();
		Intent help = Ui.nextStarted();
		assertEquals(QuestionActivity.class.getName(), help.getComponent().getClassName());
		// The help screen is opened with the string extra type "1".
		assertEquals("1", help.getStringExtra("type"));

		// the push stand-in registered through MApplication's callback
		Ui.until(() -> !ShadowLog.getLogsForTag("MApplication").isEmpty());

		// ReceiveMsgService reports a change of the network state; MainActivity toasts it
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is saved so it can be put back for the second broadcast.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Toast checks compare the latest toast only, so the two broadcasts have to be checked in
		// this order.
		Ui.toast("网络未连接");
		shadowOf(cm).setActiveNetworkInfo(online);
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Ui.toast("网络已经连接");
	}

	@Test
	public void moneyHomeLoggedOut() {
		Ui.reset();
		Backend.store();
		MainActivity main = Ui.startMain(new Intent());
		String price = String.format("%.2f", Backend.price());
		Ui.until(() -> price.equals(text(main, R.id.money_fragment_gold_price_textview)));
		// ACCOUNTINFO for userId "0" is refused: its text is shown and the register/login text stays
		Ui.toast("未登录");
		assertEquals(main.getString(R.string.register_login), text(main, R.id.money_fragment_earnings_textview));
		assertEquals("--", text(main, R.id.money_fragment_gold_account_textview));

		// four banners, each its picture from the server (64x40), not the 64x32 placeholder
		ViewPager pager = (ViewPager) main.findViewById(R.id.vPager);
		// The banner adapter is set only after the server reply, so the pager is read only once
		// the adapter exists.
		Ui.until(() -> pager.getAdapter() != null);
		assertEquals(4, pager.getAdapter().getCount());
		ImageView banner = (ImageView) pager.getChildAt(0);
		Ui.until(() -> ((BitmapDrawable) banner.getDrawable()).getBitmap().getHeight() == 40);
		assertEquals(LoginActivity.class, opened(main, banner));

		assertEquals(GoldPriceActivity.class, opened(main, R.id.money_fragment_gold_price_layout));
		assertEquals(RegularFinancialActivity.class, opened(main, R.id.money_fragment_regular_linearlayout));
		assertEquals(LineOfGoldDepositActivity.class, opened(main, R.id.money_fragment_offline_linearlayout));
		// Every one of these five account views has to send a logged-out user to login.
		for (int row : new int[] { R.id.money_fragment_earnings_linearlayout, R.id.money_fragment_earnings_textview,
				R.id.money_fragment_gold_account_lv, R.id.money_fragment_buy_linearlayout, R.id.money_fragment_buy_button }) {
			assertEquals(LoginActivity.class, opened(main, row));
		}
	}

	@Test
	public void moneyHomeLoggedInShowsAccountAndOpensItsRows() {
		Ui.reset();
		// The last argument is the gold balance that shows below as 2.0000.
		Backend.user("13900030001", "123456", "500", "2");
		Ui.login("13900030001", "123456");
		MainActivity main = Ui.startMain(new Intent());
		Ui.until(() -> "2.0000".equals(text(main, R.id.money_fragment_gold_account_textview)));
		// Earnings depend on the current price, so only their format is checked: an optional minus
		// sign and two decimals.
		assertTrue(text(main, R.id.money_fragment_earnings_textview).matches("-?\\d+\\.\\d{2}"));

		main.findViewById(R.id.money_fragment_earnings_linearlayout).performClick();
		Intent yields = Ui.nextStarted();
		assertEquals(YieldsActivity.class.getName(), yields.getComponent().getClassName());
		// getIntExtra falls back to 0, so a missing extra fails this check.
		assertEquals(6, yields.getIntExtra("type", 0));
		assertEquals(CurrentGoldRecordActivity.class, opened(main, R.id.money_fragment_gold_account_lv));
		assertEquals(BuyGoldActivity.class, opened(main, R.id.money_fragment_buy_linearlayout));
		assertEquals(BuyGoldActivity.class, opened(main, R.id.money_fragment_buy_button));

		// the title-bar record shortcuts, now with a user
		main.findViewById(R.id.activity_main_mall_radiobutton).performClick();
		assertEquals(GoldDepositRecordActivity.class, opened(main, R.id.main_fragment_gold_deposit));
		main.findViewById(R.id.activity_main_financial_radiobutton).performClick();
		assertEquals(ExchangeRecordActivity.class, opened(main, R.id.main_fragment_gold_exchange));
	}

	@Test
	public void appUpdateDownloadsAndInstallsOnlyForAnotherVersion() throws Exception {
		Ui.reset();
		Backend.store();
		// the same version: the check is answered and nothing opens
		Ui.startMain(new Intent());
		// The check is known to be answered once something is logged under this tag; only after
		// that does a missing dialog prove nothing opened.
		Ui.until(() -> !ShadowLog.getLogsForTag("版本更新").isEmpty());
		assertNull(updateDialog(R.id.version_update_button));

		// latestVersion hands back the value it replaces, which the finally block restores.
		String was = Backend.latestVersion("2");
		try {
			// The download writes to external storage, so storage has to be reported as mounted.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			Ui.startMain(new Intent());
			Ui.until(() -> updateDialog(R.id.version_update_button) != null);
			Dialog notice = updateDialog(R.id.version_update_button);
			assertEquals("有最新的安装包，赶快更新吧", ((TextView) notice.findViewById(R.id.version_update_info_textview)).getText().toString());
			notice.findViewById(R.id.version_update_button).performClick();

			Intent install = Ui.nextStarted();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The package is saved as csj/chamberlain.apk under external storage, and its bytes
			// must equal the body the Backend serves.
			File apk = new File(Environment.getExternalStorageDirectory(), "csj/chamberlain.apk");
			assertEquals("file://" + apk, install.getDataString());
			assertEquals("update package apk/chamberlain.apk", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
			Dialog download = updateDialog(R.id.app_update_progress);
			// A progress above 0 shows that the download dialog tracked the transfer.
			assertTrue(((ProgressBar) download.findViewById(R.id.app_update_progress)).getProgress() > 0);
			// The dialog closes once the download ends, right before the install intent.
			Ui.until(() -> !download.isShowing());
			// the app then ends its process (recorded by Robolectric, not done)
			assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		} finally {
			// Restored even on failure, so later tests see the same version again and get no
			// update dialog.
			Backend.latestVersion(was);
		}
	}

	@Test
	public void webActivityLoadsServerPageOrGivenHtml() throws Exception {
		Ui.reset();
		Backend.store();
		// About us, as MoreActivity opens it
		Intent about = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
				.putExtra("loadUrl", HttpUrls.ABOUTUS).putExtra("title", "关于我们").putExtra("loadType", 2);
		// With loadType 2 the page is loaded from the loadUrl extra, which the shadow WebView
		// records as its last loaded URL.
		WebActivity web = Robolectric.buildActivity(WebActivity.class, about).setup().get();
		WebView view = (WebView) web.findViewById(R.id.web_web);
		assertEquals(HttpUrls.ABOUTUS, shadowOf(view).getLastLoadedUrl());
		assertEquals("关于我们", text(web, R.id.title_title_textview));
		// Fetches the page directly to show the Backend serves the About page itself.
		String page = new String(new URL(HttpUrls.ABOUTUS).openStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(page.contains("<h3>关于我们</h3>"));
		// a link in the page opens in the same view
		String link = HttpUrls.ipHost + "upload/html/detailProtocol_4.html";
		// A true return means the app's client handled the link itself, loading it in the same
		// view, as the next check confirms.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link));
		assertEquals(link, shadowOf(view).getLastLoadedUrl());
		web.findViewById(R.id.title_back_imageview).performClick();
		assertTrue(web.isFinishing());

		// a third-party pay page handed over as HTML, as GoldInsuranceDetailActivity opens it
		String html = "<html><body><form action=\"https://pay.example/\"></form></body></html>";
		// With loadType 1 the webContent extra is loaded as data, so the view never loads a URL.
		Intent pay = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
				.putExtra("webContent", html).putExtra("loadType", 1).putExtra("title", "买入黄金");
		WebView payView = (WebView) Robolectric.buildActivity(WebActivity.class, pay).setup().get().findViewById(R.id.web_web);
		assertEquals(html, shadowOf(payView).getLastLoadDataWithBaseURL().data);
		assertNull(shadowOf(payView).getLastLoadedUrl());
	}

	/**
	 * The view behind the id must be a TextView, or the cast throws ClassCastException.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks the view and returns the Activity class it opened. */
	static Class<?> opened(Activity a, int id) {
		return opened(a, a.findViewById(id));
	}

	static Class<?> opened(Activity a, android.view.View v) {
		// An Activity that is already finishing could still start something, so this makes sure
		// the click really comes from a live screen.
		assertFalse(a.isFinishing());
		v.performClick();
		try {
			// Ui.nextStarted waits up to 10 s; an unknown class name is turned into a test
			// failure.
			return Class.forName(Ui.nextStarted().getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The shown dialog holding that view, or null. */
	static Dialog updateDialog(int viewId) {
		// Dialogs are scanned in the order they were shown, and the first one holding the view
		// wins; the null result lets callers both assert that no dialog exists and wait for one to
		// appear.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.findViewById(viewId) != null) {
				return d;
			}
		}
		return null;
	}
}
