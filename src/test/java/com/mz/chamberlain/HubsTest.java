/*
 * Checks the mall and financial hub fragments that MainActivity swaps in its content slot.
 * Switching tabs hides the previous fragment and changes the title, each tile or button opens a
 * given activity, and the login-gated ones open LoginActivity until the user logs in. Both tests
 * end by removing a hub and checking that the thread its banner runs on has stopped.
 */
package com.mz.chamberlain;

import static com.mz.chamberlain.ProductScreens.next;
import static com.mz.chamberlain.ProductScreens.rows;
import static com.mz.chamberlain.ProductScreens.text;
import static com.mz.chamberlain.StartTest.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.mz.chamberlain.activity.MainActivity;
import com.mz.chamberlain.bean.RegularFinancialBean;
import com.mz.chamberlain.financial.FinancialFragment;
import com.mz.chamberlain.financial.GoldInsuranceActivity;
import com.mz.chamberlain.financial.InvestmentActivity;
import com.mz.chamberlain.mall.DepositLoanActivity;
import com.mz.chamberlain.mall.GoldDepositActivity;
import com.mz.chamberlain.mall.GoldExchangeActivity;
import com.mz.chamberlain.mall.GoldShopActivity;
import com.mz.chamberlain.mall.InterestFreeLoansActivity;
import com.mz.chamberlain.mall.LineOfGoldDepositActivity;
import com.mz.chamberlain.mall.PlayFragment;
import com.mz.chamberlain.mall.ProductDetailActivity;
import com.mz.chamberlain.mall.RegularFinancialActivity;
import com.mz.chamberlain.more.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Backend;

/** The mall (商城) and financial (理财) hubs hosted in MainActivity, and what their tiles open. */
@RunWith(RobolectricTestRunner.class)
public class HubsTest {

	@Test
	public void hubTabsOpenTheirScreens() throws InterruptedException {
		Ui.reset();
		Backend.user("13700070101", "123456", "0", "0");
		MainActivity main = Ui.startMain(new Intent());
		FragmentManager fm = main.getSupportFragmentManager();
		// The fragment shown first is kept so its hidden state can be checked after the switch and
		// again when its tab returns.
		Fragment money = fm.findFragmentById(R.id.main_content_layout);

		main.findViewById(R.id.activity_main_play_radiobutton).performClick();
		Ui.until(() -> fm.findFragmentById(R.id.main_content_layout) instanceof PlayFragment);
		Fragment play = fm.findFragmentById(R.id.main_content_layout);
		assertTrue(play.isVisible() && money.isHidden());
		assertEquals("商城", text(main, R.id.main_title_textview));
		// Before login the 存金 tile leads to LoginActivity; after login further down, the same tile
		// opens LineOfGoldDepositActivity.
		assertEquals(LoginActivity.class, opened(main, R.id.play_fragment_cunjin_layout));
		assertEquals(RegularFinancialActivity.class, opened(main, R.id.play_fragment_licai_layout));
		assertEquals(GoldExchangeActivity.class, opened(main, R.id.play_fragment_duihuan_layout));
		assertEquals(InterestFreeLoansActivity.class, opened(main, R.id.play_fragment_jindai_layout));
		assertEquals(GoldDepositActivity.class, opened(main, R.id.play_fragment_jindai1_layout));
		assertEquals(GoldShopActivity.class, opened(main, R.id.play_fragment_zhubao_layout));

		main.findViewById(R.id.activity_main_licai_radiobutton).performClick();
		Ui.until(() -> fm.findFragmentById(R.id.main_content_layout) instanceof FinancialFragment);
		Fragment financial = fm.findFragmentById(R.id.main_content_layout);
		assertTrue(financial.isVisible() && play.isHidden());
		assertEquals("理财", text(main, R.id.main_title_textview));
		assertEquals(LoginActivity.class, opened(main, R.id.fragment_dingtoujin_button));
		assertEquals(RegularFinancialActivity.class, opened(main, R.id.fragment_dingqijin_button));
		assertEquals(GoldInsuranceActivity.class, opened(main, R.id.fragment_jinbaoxian_button));

		Ui.login("13700070101", "123456");
		// The mall hub is hidden by now, so its tile is looked up in that fragment's own view.
		assertEquals(LineOfGoldDepositActivity.class, opened(main, play.getView().findViewById(R.id.play_fragment_cunjin_layout)));
		assertEquals(InvestmentActivity.class, opened(main, R.id.fragment_dingtoujin_button));
		ViewPager banners = financial.getView().findViewById(R.id.vPager);
		assertEquals(DepositLoanActivity.class, opened(main, (View) banners.getAdapter().instantiateItem(banners, 3)));
		ListView products = rows(main, R.id.fragment_listview_regularfinancial, 3);
		// Row position 2 holds the third product, whose id the detail intent carries as "3".
		products.performItemClick(null, 2, 2);
		Intent detail = next(ProductDetailActivity.class);
		assertEquals("3", ((RegularFinancialBean.Financial) detail.getSerializableExtra("fin")).getId());
		assertEquals("定期金1年", text(ProductScreens.open(detail), R.id.title_title_textview));

		main.findViewById(R.id.activity_main_money_radiobutton).performClick();
		// Going back to the first tab hides the financial hub, which is then removed to check its
		// banner thread.
		Ui.until(() -> money.isVisible() && financial.isHidden());
		assertBannerEndsWith(fm, financial);
	}

	@Test
	public void mallBannerThreadEndsWithTheHub() throws InterruptedException {
		Ui.reset();
		// No user is created or logged in here; the banner only needs the store data.
		Backend.store();
		MainActivity main = Ui.startMain(new Intent());
		FragmentManager fm = main.getSupportFragmentManager();
		main.findViewById(R.id.activity_main_play_radiobutton).performClick();
		Ui.until(() -> fm.findFragmentById(R.id.main_content_layout) instanceof PlayFragment
				&& ((ViewPager) fm.findFragmentById(R.id.main_content_layout).getView().findViewById(R.id.vPager)).getAdapter() != null);
		assertBannerEndsWith(fm, fm.findFragmentById(R.id.main_content_layout));
	}

	/** Removes the hub: its banner thread must end with it. */
	private static void assertBannerEndsWith(FragmentManager fm, Fragment hub) throws InterruptedException {
		// The thread is read by reflection from the private bannerThread field while the fragment
		// still exists.
		Thread banner = ReflectionHelpers.getField(hub, "bannerThread");
		fm.beginTransaction().remove(hub).commit();
		// executePendingTransactions carries out the removal, and so the fragment's teardown, at
		// once instead of later.
		fm.executePendingTransactions();
		// The join waits at most two seconds; a thread still alive after that fails the test.
		banner.join(2000);
		assertFalse(banner.isAlive());
	}
}
