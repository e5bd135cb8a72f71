/*
 * Robolectric tests drive the gold account's money screens: price chart and history, buying and
 * selling, the assets tabs, recharge, withdrawal, cash and gold records, and invoices. Each test
 * calls Ui.reset first, seeds an account through Backend, then builds screens with start and
 * follows them with next. Unlike MallScreens.next, this next checks the started intent's class but
 * returns the intent unbuilt. Expected figures are computed with BigDecimal from Backend.price and
 * sellPrice. They are compared either with same, which ignores scale, or as yuan strings cut to
 * two decimals. Private fields such as goldPricetimer and bannerThread are read by reflection to
 * check that timers and threads end with their screens.
 */
package com.mz.chamberlain.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mz.chamberlain.R;
import com.mz.chamberlain.Ui;
import com.mz.chamberlain.bean.BankCardBean;
import com.mz.chamberlain.financial.GoldRecordDetailActivity;
import com.mz.chamberlain.http.HttpUrls;
import com.mz.chamberlain.mall.GoldDepositActivity;
import com.mz.chamberlain.mall.RegularFinancialActivity;
import com.mz.chamberlain.mall.TransactionRecordActivity;
import com.mz.chamberlain.more.BankCardManageActivity;
import com.mz.chamberlain.utils.DESMD5Utils;
import com.mz.chamberlain.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.achartengine.model.XYSeries;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import stubserver.Backend;
import stubserver.User;

/** The money jobs: price and charts, buy and sell, assets, recharge, withdrawal, records and invoices. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {
	/**
	 * The login and pay password of every account these tests make.
	 */
	private static final String PWD = "123456";

	@Test
	public void goldPriceChartOpensHistory() {
		Ui.reset();
		double rate = Backend.price();
		GoldPriceActivity a = start(GoldPriceActivity.class, new Intent());
		FrameLayout chart = a.findViewById(R.id.gold_price_charts_layout);
		Ui.until(() -> points(chart) == 7 && text(a, R.id.gold_price_price_textview).equals(yuan(rate)));
		click(a, R.id.gold_price_month_radiobutton);
		Ui.until(() -> points(chart) == 30);
		assertEquals(rate, series(chart).getY(29), 0);
		// Child 0 holds the chart's dataset; child 1 is the view that opens the history.
		chart.getChildAt(1).performClick();
		assertEquals(2, next(YieldsActivity.class).getIntExtra("type", 0));
	}

	@Test
	public void homeTabTimerAndBannerThreadEnd() {
		Ui.reset();
		Backend.store();
		ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
		MoneyFragment m = new MoneyFragment();
		FragmentManager fm = c.get().getSupportFragmentManager();
		fm.beginTransaction().add(android.R.id.content, m).commit();
		Ui.until(() -> field(m, "bannerThread") != null);
		// resumed while hidden, then shown: the timer made on resume gives way to the new one
		fm.beginTransaction().hide(m).commit();
		Ui.until(() -> m.isHidden());
		// Resuming while hidden is the case under test; t is the timer that resume left.
		c.pause().resume();
		Timer t = (Timer) field(m, "goldPricetimer");
		fm.beginTransaction().show(m).commit();
		Ui.until(() -> field(m, "goldPricetimer") != t);
		Ui.assertCancelled(t);
		Thread banner = (Thread) field(m, "bannerThread");
		c.pause().stop().destroy();
		Ui.until(() -> !banner.isAlive());
	}

	@Test
	public void historyListsPageAndSwitch() {
		Ui.reset();
		Backend.user("13900050011", PWD, "0", "10");
		assets("13900050011", "0.00", "10.0000");
		YieldsActivity y = start(YieldsActivity.class, new Intent().putExtra("type", 6));
		ListView list = y.findViewById(R.id.yields_listview);
		Ui.until(() -> count(list) == 99);
		BigDecimal change = change(0);
		assertEquals(yuan(change.multiply(BigDecimal.TEN)), row(list, 0, R.id.yields_item_earnings_textview));
		// The garm entry pages by 10 and heads the screen with the latest change times 100. A
		// load-more adds the next 10, whose first row is the change of 10 days ago, and leaves the
		// heading alone.
		pick(y, R.id.yields_dialog_garm_rv);
		Ui.until(() -> count(list) == 10 && text(y, R.id.yields_earnings_textview).equals(yuan(change.movePointRight(2))));
		// loadMoreEnable is read by reflection to see that the pull view still allows another
		// page.
		assertEquals(true, field(y.findViewById(R.id.yields_pullview), "loadMoreEnable"));
		y.onFooterLoad(y.findViewById(R.id.yields_pullview));
		Ui.until(() -> count(list) == 20);
		assertEquals(yuan(change.movePointRight(2)), text(y, R.id.yields_earnings_textview));
		assertEquals(yuan(change(10).movePointRight(2)), row(list, 10, R.id.yields_item_earnings_textview));
		pick(y, R.id.yields_dialog_gold_yields_rv);
		// The gold-yields entry shows a percentage as its heading.
		Ui.until(() -> count(list) == 10 && text(y, R.id.yields_earnings_textview).endsWith("%"));
		pick(y, R.id.yields_dialog_month_earnings_rv);
		// month earnings (from the account figures): 10 g times the change over the last 30 days
		BigDecimal month = BigDecimal.TEN.multiply(BigDecimal.valueOf(price(0)).subtract(BigDecimal.valueOf(price(30))));
		Ui.until(() -> count(list) == 30 && text(y, R.id.yields_earnings_textview).equals(month.setScale(2, RoundingMode.HALF_UP).toPlainString()));
	}

	@Test
	public void buyGoldByMoneyFromCash() {
		// 500 yuan at the current price. The preview cuts grams to 4 places, while the success
		// screen and backend round half up, so the two can differ in the last place.
		Ui.reset();
		User u = Backend.user("13900050021", PWD, "1000", "0");
		BuyGoldActivity b = buyScreen("13900050021", "1000.00");
		BigDecimal price = BigDecimal.valueOf(Backend.price());
		type(b, R.id.buy_gold_buy_of_money_edttxt, "500");
		assertEquals(new BigDecimal(500).divide(price, 4, RoundingMode.DOWN).toPlainString(), text(b, R.id.buy_gold_buy_of_money_tv));
		click(b, R.id.buy_gold_pay_btn);
		// A wrong password is refused, and cash stays 1000.
		pay(R.id.pay_pwd_dialog_pwd_edttxt, R.id.pay_pwd_dialog_pay_btn, "654321");
		Ui.toast("支付密码错误");
		same(new BigDecimal(1000), Backend.cash(u));
		click(b, R.id.buy_gold_pay_btn);
		pay(R.id.pay_pwd_dialog_pwd_edttxt, R.id.pay_pwd_dialog_pay_btn, PWD);
		BuyGoldSuccessActivity ok = start(BuyGoldSuccessActivity.class, next(BuyGoldSuccessActivity.class));
		// The buy screen has set RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
		String grams = new BigDecimal(500).divide(price, 4, RoundingMode.HALF_UP).toPlainString();
		assertEquals("500.00", text(ok, R.id.buy_gold_success_buy_money_tv));
		assertEquals(yuan(price) + "元/克", text(ok, R.id.buy_gold_success_gold_price_tv));
		assertEquals(grams + "克", text(ok, R.id.buy_gold_success_quantity_tv));
		// Earnings start the day after the purchase.
		assertEquals(LocalDate.now().plusDays(1).toString(), text(ok, R.id.buy_gold_success_earnings_date_tv));
		same(new BigDecimal(500), Backend.cash(u));
		same(new BigDecimal(grams), Backend.gold(u));
		// The newest gold record has state 1, and the newest cash record has trade type 3.
		assertEquals("1", Backend.rows(u, "goldRecords").get(0).get("state"));
		assertEquals("3", Backend.rows(u, "cashRecords").get(0).get("tradeType"));
	}

	@Test
	public void buyByGramsAtChangedPriceAndByWeChat() {
		Ui.reset();
		User u = Backend.user("13900050031", PWD, "100", "0");
		BuyGoldActivity b = buyScreen("13900050031", "100.00");
		double[] old = { Backend.price(), Backend.sellPrice() };
		try {
			Backend.price(old[0] + 1, old[1] + 1);
			click(b, R.id.buy_gold_gram_rdobtn);
			type(b, R.id.buy_gold_buy_of_gram_edttxt, "0.1");
			click(b, R.id.buy_gold_pay_btn);
			dialog(R.id.two_btn_dialog_sure_btn).findViewById(R.id.two_btn_dialog_sure_btn).performClick();
			pay(R.id.pay_pwd_dialog_pwd_edttxt, R.id.pay_pwd_dialog_pay_btn, PWD);
			BigDecimal now = BigDecimal.valueOf(old[0] + 1);
			Intent ok = next(BuyGoldSuccessActivity.class);
			assertEquals(now.doubleValue(), Double.parseDouble(ok.getStringExtra("goldPrice")), 0);
			// 0.1 g costs a tenth of the price, rounded half up to 2 places.
			BigDecimal paid = now.divide(BigDecimal.TEN).setScale(2, RoundingMode.HALF_UP);
			same(new BigDecimal(100).subtract(paid), Backend.cash(u));
		} finally {
			Backend.price(old[0], old[1]);
		}
		// WeChat only: the order stays pending, billing answers unpaid
		CheckBox balance = b.findViewById(R.id.buy_gold_available_balance_chk);
		// With the balance box cleared, WeChat is the only way to pay the 200.
		balance.setChecked(false);
		click(b, R.id.buy_gold_wxpay_checkbox);
		click(b, R.id.buy_gold_money_rdobtn);
		type(b, R.id.buy_gold_buy_of_money_edttxt, "200");
		click(b, R.id.buy_gold_pay_btn);
		pay(R.id.pay_pwd_dialog_pwd_edttxt, R.id.pay_pwd_dialog_pay_btn, PWD);
		Intent cancelled = next(WXPayEntryActivity.class);
		// The new gold record stays at state 3, and gold is still the 0.1 g from the first
		// purchase.
		assertEquals("3", Backend.rows(u, "goldRecords").get(0).get("state"));
		same(new BigDecimal("0.1"), Backend.gold(u));
		// Built from the started intent with no paid result, WXPayEntryActivity finishes at once.
		assertTrue(start(WXPayEntryActivity.class, cancelled).isFinishing());
		// a later paid result must not open this cancelled purchase's success screen
		start(WXPayEntryActivity.class, paid());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void buyRefusesClearedOrLoneDotAmount() {
		Ui.reset();
		Backend.user("13900050111", PWD, "1000", "0");
		BuyGoldActivity b = buyScreen("13900050111", "1000.00");
		int[][] ways = { { R.id.buy_gold_money_rdobtn, R.id.buy_gold_buy_of_money_edttxt }, { R.id.buy_gold_gram_rdobtn, R.id.buy_gold_buy_of_gram_edttxt } };
		for (int[] w : ways) {
			click(b, w[0]);
			for (String t : new String[] { "", "." }) {
				type(b, w[1], "1");
				type(b, w[1], t);
				// Clears Robolectric's recorded toasts, so only this click's prompt can match.
				ShadowToast.reset();
				click(b, R.id.buy_gold_pay_btn);
				Ui.toast(b.getString(R.string.please_input_buy_money_or_quantity));
			}
		}
	}

	@Test
	public void priceTimersEndWithTheirScreens() {
		Ui.reset();
		for (Class<? extends Activity> k : Arrays.asList(GoldPriceActivity.class, BuyGoldActivity.class, SellGoldActivity.class)) {
			Intent i = new Intent(RuntimeEnvironment.getApplication(), k).putExtra("currentGold", "1.0000");
			ActivityController<? extends Activity> c = Robolectric.buildActivity(k, i).setup();
			Ui.until(() -> true);
			Timer t = (Timer) field(c.get(), "goldPricetimer");
			c.pause().stop().destroy();
			Ui.assertCancelled(t);
		}
	}

	@Test
	public void buyPayTappedTwiceLeavesOnePriceTimer() {
		Ui.reset();
		Backend.user("13900050171", PWD, "1000", "0");
		BuyGoldActivity b = buyScreen("13900050171", "1000.00");
		type(b, R.id.buy_gold_buy_of_money_edttxt, "500");
		click(b, R.id.buy_gold_pay_btn);
		click(b, R.id.buy_gold_pay_btn);
		Ui.until(() -> ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count() == 2);
		List<Timer> timers = new ArrayList<>();
		for (Object d : ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).toArray()) {
			((Dialog) d).dismiss();
			Ui.until(() -> true);
			timers.add((Timer) field(b, "goldPricetimer"));
		}
		Ui.assertCancelled(timers.get(0));
	}

	@Test
	public void sellGoldUpToCurrentGold() {
		Ui.reset();
		User u = Backend.user("13900050041", PWD, "0", "2.3");
		CurrentGoldRecordActivity a = assets("13900050041", "0.00", "2.3000");
		click(a, R.id.fragment_my_assets_sell_textview);
		SellGoldActivity s = start(SellGoldActivity.class, next(SellGoldActivity.class));
		BigDecimal price = BigDecimal.valueOf(Backend.sellPrice());
		Ui.until(() -> text(s, R.id.sell_gold_price_tv).equals(yuan(price)));
		type(s, R.id.sell_gold_gram_edttxt, "2.5");
		click(s, R.id.sell_gold_confirm);
		Ui.toast("存金量不足，请重新输入");
		type(s, R.id.sell_gold_gram_edttxt, "1.1");
		click(s, R.id.sell_gold_confirm);
		pay(R.id.pay_pwd_dialog_pwd_edttxt, R.id.pay_pwd_dialog_pay_btn, PWD);
		SellSuccessActivity ok = start(SellSuccessActivity.class, next(SellSuccessActivity.class));
		String money = price.multiply(new BigDecimal("1.1")).setScale(2, RoundingMode.HALF_UP).toPlainString();
		assertEquals(money, text(ok, R.id.sell_success_buy_money_tv));
		assertEquals(yuan(price) + "元/克", text(ok, R.id.sell_success_gold_price_tv));
		assertEquals("1.1000克", text(ok, R.id.sell_success_quantity_tv));
		same(new BigDecimal("1.2"), Backend.gold(u));
		same(new BigDecimal(money), Backend.cash(u));
		assertEquals("4", Backend.rows(u, "cashRecords").get(0).get("tradeType"));
	}

	@Test
	public void assetsShowAccountsAndOpenTheirJobs() {
		Ui.reset();
		Backend.user("13900050051", PWD, "800", "3");
		CurrentGoldRecordActivity a = assets("13900050051", "800.00", "3.0000");
		BigDecimal value = BigDecimal.valueOf(Backend.price()).multiply(new BigDecimal(3));
		assertEquals(yuan(value), text(a, R.id.gold_account_now_price_textview));
		assertEquals("3.0000", text(a, R.id.gold_account_current_stock_textview));
		assertEquals("0.0000", text(a, R.id.gold_account_freeze_stock_textview));
		assertEquals(value.setScale(2, RoundingMode.HALF_UP).toPlainString(), text(a, R.id.money_fragment_accumulated_earnings_textview));
		Object[][] buttons = { { R.id.fragment_my_assets_buy_textview, BuyGoldActivity.class },
				{ R.id.fragment_my_assets_sell_textview, SellGoldActivity.class },
				{ R.id.fragment_my_assets_shuhui_textview, TransactionRecordActivity.class },
				{ R.id.fragment_my_assets_zhuanru_textview, RegularFinancialActivity.class },
				{ R.id.fragment_my_assets_jinru_textview, GoldDepositActivity.class },
				{ R.id.fragment_cash_assets_recharge_button, RechargeActivity.class },
				{ R.id.fragment_cash_assets_tixian_button, WithDrawalsActivity.class } };
		// Each button must start its screen. next only checks the intent, so none of these screens
		// is built. The sell button also passes the 3.0000 g held.
		for (Object[] b : buttons) {
			click(a, (Integer) b[0]);
			Intent i = next((Class<?>) b[1]);
			if (b[1] == SellGoldActivity.class) {
				assertEquals("3.0000", i.getStringExtra("currentGold"));
			}
		}
	}

	@Test
	public void assetsTabsAfterRecreation() {
		Ui.reset();
		Backend.user("13900050151", PWD, "100", "2");
		ActivityController<CurrentGoldRecordActivity> c = assetsController("13900050151", "100.00", "2.0000");
		c.recreate();
		Ui.until(() -> true);
		FrameLayout box = c.get().findViewById(R.id.current_gold_record_layout);
		assertEquals(2, box.getChildCount());
		assertEquals(Arrays.asList(R.id.money_fragment_cash_account_textview), shown(box));
		click(c.get(), R.id.activity_current_gold_record_myassets_radiobutton);
		Ui.until(() -> true);
		assertEquals(Arrays.asList(R.id.gold_account_storage_textview), shown(box));
	}

	@Test
	public void rechargeByWeChatOnlyCreditsWhenPaid() {
		Ui.reset();
		User u = Backend.user("13900050061", PWD, "100", "2");
		ActivityController<CurrentGoldRecordActivity> c = assetsController("13900050061", "100.00", "2.0000");
		CurrentGoldRecordActivity a = c.get();
		click(a, R.id.fragment_cash_assets_recharge_button);
		Intent open = next(RechargeActivity.class);
		// The assets screen is stopped but kept, so its views can still be checked after the
		// success button.
		c.pause().stop();
		RechargeActivity r = start(RechargeActivity.class, open);
		String[][] refused = { { "", a.getString(R.string.please_input_money) }, { "0", a.getString(R.string.input_legitimate_money) },
				{ "1.234", a.getString(R.string.max_decimal_two) }, { "2000000", a.getString(R.string.max_momey) },
				{ "100", "请输入支付方式" } };
		for (String[] t : refused) {
			type(r, R.id.recharge_money_edttxt, t[0]);
			click(r, R.id.recharge_next_btn);
			Ui.toast(t[1]);
		}
		click(r, R.id.recharge_wxpay_checkbox);
		click(r, R.id.recharge_next_btn);
		// With no paid result, the WeChat screen finishes and starts nothing. The cash record
		// stays at trade type 1, state 3, 100.00.
		assertTrue(start(WXPayEntryActivity.class, next(WXPayEntryActivity.class)).isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		Map<String, Object> order = Backend.rows(u, "cashRecords").get(0);
		assertEquals(Arrays.asList("1", "3", "100.00"), Arrays.asList(order.get("tradeType"), order.get("state"), order.get("tradeMoney")));
		// a paid result (only test code can make one) opens the success screen
		r = start(RechargeActivity.class, open);
		type(r, R.id.recharge_money_edttxt, "50");
		click(r, R.id.recharge_wxpay_checkbox);
		click(r, R.id.recharge_next_btn);
		next(WXPayEntryActivity.class);
		start(WXPayEntryActivity.class, paid());
		ChargeSuccessActivity ok = start(ChargeSuccessActivity.class, next(ChargeSuccessActivity.class));
		assertTrue(text(ok, R.id.txt_changeinto).endsWith("成功充值50元"));
		TextView cash = a.findViewById(R.id.money_fragment_cash_account_textview);
		TextView gold = a.findViewById(R.id.gold_account_storage_textview);
		// The figures are cleared, so the wait below only passes once the assets screen has filled
		// them in again.
		cash.setText("");
		gold.setText("");
		click(ok, R.id.btn_chargesuccess_ok);
		Ui.until(() -> cash.getText().toString().equals("100.00") && gold.getText().toString().equals("2.0000"));
		// The success screen closes with result code 1.
		assertEquals(1, shadowOf(ok).getResultCode());
	}

	@Test
	public void withdrawToChosenCard() {
		Ui.reset();
		User u = Backend.user("13900050071", PWD, "300", "0");
		Backend.rows(u, "cards").add(card("7101", "6222000011112222"));
		Backend.rows(u, "cards").add(card("7102", "6225000033334444"));
		CurrentGoldRecordActivity a = assets("13900050071", "300.00", "0.0000");
		click(a, R.id.fragment_cash_assets_tixian_button);
		WithDrawalsActivity w = start(WithDrawalsActivity.class, next(WithDrawalsActivity.class));
		Ui.until(() -> text(w, R.id.withdrawals_bank_no_tv).equals("尾号2222"));
		type(w, R.id.withdrawals_amount_edttx, "400");
		click(w, R.id.withdrawals_submit_btn);
		Ui.toast(w.getString(R.string.lack_balance));
		click(w, R.id.withdrawals_bank_lv);
		Intent choose = next(BankCardManageActivity.class);
		assertTrue(choose.getBooleanExtra("isChoose", false));
		BankCardBean.BankList second = BankCardBean.parser("{\"msg\":{\"code\":\"0\",\"text\":\"\"},\"data\":{\"bankList\":["
				+ "{\"id\":\"7102\",\"bankName\":\"招商银行\",\"bankNo\":\"6225000033334444\"}]}}").getData().getBankList().get(0);
		// Delivered as the reply to the intent that opened the card list, with request code 12 and
		// the card under bankBean.
		shadowOf(w).receiveResult(choose, 12, new Intent().putExtra("bankBean", second));
		assertEquals("尾号4444", text(w, R.id.withdrawals_bank_no_tv));
		type(w, R.id.withdrawals_amount_edttx, "120.5");
		click(w, R.id.withdrawals_submit_btn);
		pay(R.id.pay_pwd_dialog_pwd_edttxt, R.id.pay_pwd_dialog_pay_btn, "12345");
		Ui.toast("支付密码不能少于6位");
		pay(R.id.pay_pwd_dialog_pwd_edttxt, R.id.pay_pwd_dialog_pay_btn, PWD);
		Ui.toast(w.getString(R.string.withdrawal_success));
		// The withdrawal screen sets result code 31 after success.
		assertEquals(31, shadowOf(w).getResultCode());
		same(new BigDecimal("179.5"), Backend.cash(u));
		assertEquals("7102", Backend.rows(u, "cashRecords").get(0).get("bankId"));
	}

	@Test
	public void sellRechargeWithdrawRefuseLoneDotAndNoCard() {
		Ui.reset();
		Backend.user("13900050131", PWD, "300", "1");
		CurrentGoldRecordActivity a = assets("13900050131", "300.00", "1.0000");
		click(a, R.id.fragment_my_assets_sell_textview);
		SellGoldActivity s = start(SellGoldActivity.class, next(SellGoldActivity.class));
		type(s, R.id.sell_gold_gram_edttxt, ".");
		click(s, R.id.sell_gold_confirm);
		Ui.toast("请输入要卖出的克数");
		// a is still the assets screen, so its buttons open the next screens.
		click(a, R.id.fragment_cash_assets_recharge_button);
		RechargeActivity r = start(RechargeActivity.class, next(RechargeActivity.class));
		type(r, R.id.recharge_money_edttxt, ".");
		click(r, R.id.recharge_next_btn);
		Ui.toast(a.getString(R.string.please_input_money));
		click(a, R.id.fragment_cash_assets_tixian_button);
		WithDrawalsActivity w = start(WithDrawalsActivity.class, next(WithDrawalsActivity.class));
		type(w, R.id.withdrawals_amount_edttx, ".");
		click(w, R.id.withdrawals_submit_btn);
		Ui.toast(a.getString(R.string.please_input_withdrawals_amount));
		// no bank card bound: asked to choose one before the password
		type(w, R.id.withdrawals_amount_edttx, "100");
		click(w, R.id.withdrawals_submit_btn);
		Ui.toast("请选择提现银行卡");
	}

	@Test
	public void cashRecordsListWhatHappened() {
		Ui.reset();
		User u = Backend.user("13900050081", PWD, "1000", "0");
		Backend.rows(u, "cards").add(card("7201", "6222000011118888"));
		for (int i = 0; i < 8; i++) {
			server("gold/buy", u, "data.tradeMoney", "10", "data.payType", "1");
		}
		server("gold/sell", u, "data.tradeAmount", "0.01");
		server("cash/withdrawals", u, "data.tradeMoney", "20", "userBank.id", "7201");
		server("cash/recharge", u, "data.tradeMoney", "50", "data.payType", "2");
		Ui.login("13900050081", PWD);
		CashTransactionRecordActivity a = start(CashTransactionRecordActivity.class, new Intent());
		ListView list = a.findViewById(R.id.cash_record_listview);
		Ui.until(() -> count(list) == 10);
		// The sale's money is read from the backend's cash record at index 2, the same place the
		// sale takes in the list.
		String sold = (String) Backend.rows(u, "cashRecords").get(2).get("tradeMoney");
		// Money in is shown with +, money out with −; only the WeChat recharge is still in
		// progress.
		String[][] rows = { { "充值", "+50.00", "处理中" }, { "提现", "-20.00", "成功" }, { "黄金卖出", "+" + sold, "成功" },
				{ "购买黄金", "-10.00", "成功" } };
		for (int i = 0; i < rows.length; i++) {
			assertEquals(rows[i][0], row(list, i, R.id.cash_record_item_operating_tv));
			assertEquals(rows[i][1], row(list, i, R.id.cash_record_item_money_tv));
			assertEquals(rows[i][2], row(list, i, R.id.cash_record_item_state));
		}
		a.onFooterLoad(a.findViewById(R.id.cash_record_pullview));
		Ui.until(() -> count(list) == 11);
	}

	@Test
	public void goldRecordsInvoicedByGold() {
		Ui.reset();
		User u = Backend.user("13900050091", PWD, "2000", "0");
		Backend.rows(u, "addresses").add(address("7301"));
		server("gold/buy", u, "data.tradeMoney", "1000", "data.payType", "1");
		server("gold/buy", u, "data.tradeMoney", "500", "data.payType", "1");
		server("gold/sell", u, "data.tradeAmount", "0.1");
		List<Map<String, Object>> records = Backend.rows(u, "goldRecords");
		Ui.login("13900050091", PWD);
		GoldTransactionRecordActivity g = start(GoldTransactionRecordActivity.class, new Intent());
		ListView list = g.findViewById(R.id.gold_transaction_record_listview);
		Ui.until(() -> count(list) == 3);
		assertEquals("卖出", row(list, 0, R.id.gold_transaction_record_item_type_tv));
		// invoice mode: a tick on the 卖出 row is dropped when the filter reloads page 1
		click(g, R.id.title_right_textview);
		((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.gold_transaction_record_item_chk)).setChecked(true);
		// invoiceList is read straight from the screen and grows with each ticked row.
		Ui.until(() -> g.invoiceList.size() == 1);
		click(g, R.id.operate_textview);
		PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView groups = filter.getContentView().findViewById(R.id.lvGroup);
		// Filter entry 1 leaves the two buys, with records[1] first.
		groups.performItemClick(null, 1, 1);
		Ui.until(() -> count(list) == 2 && row(list, 0, R.id.gold_transaction_record_item_type_tv).equals("买入"));
		list.performItemClick(null, 0, 0);
		// Row 0 after the filter is records[1], as the id passed to the detail screen shows.
		assertEquals(records.get(1).get("id"), ((com.mz.chamberlain.bean.GoldTransactionRecordBean.GoldTransactionRecordList)
				next(GoldRecordDetailActivity.class).getSerializableExtra("gold")).getId());
		// tick row 0, then its view is recycled for row 1
		View v = list.getAdapter().getView(0, null, list);
		((CheckBox) v.findViewById(R.id.gold_transaction_record_item_chk)).setChecked(true);
		Ui.until(() -> g.invoiceList.size() == 1);
		// Reusing the ticked view for row 1 must not add row 1; orderNos below still holds only
		// records[1].
		list.getAdapter().getView(1, v, list);
		Ui.until(() -> true);
		click(g, R.id.title_right_textview);
		Intent invoice = next(InvoicingActivity.class);
		assertEquals(Arrays.asList(records.get(1).get("id")), invoice.getStringArrayListExtra("orderNos"));
		InvoicingActivity in = start(InvoicingActivity.class, invoice);
		// Fee in yuan = grams × 0.5 + 10; in gold it is that fee divided by the price, cut to 4
		// places.
		BigDecimal total = new BigDecimal((String) records.get(1).get("tradeAmount")).multiply(new BigDecimal("0.5")).add(BigDecimal.TEN);
		BigDecimal due = total.divide(BigDecimal.valueOf(Backend.price()), 4, RoundingMode.DOWN);
		Ui.until(() -> text(in, R.id.invoicing_mail_address_tv).equals("某路1号")
				&& text(in, R.id.invoicing_goldpay_checkbox).equals("使用黄金账户支付" + due.toPlainString() + "克"));
		BigDecimal gold = Backend.gold(u);
		click(in, R.id.invoicing_goldpay_checkbox);
		click(in, R.id.invoicing_confirm_btn);
		pay(R.id.dialog_edit, R.id.btn_dialog_ok, PWD);
		Ui.toast("成功开具发票");
		// Result code 23; handed back to the records screen, it marks row 0 as invoiced.
		assertEquals(23, shadowOf(in).getResultCode());
		same(gold.subtract(due), Backend.gold(u));
		shadowOf(g).receiveResult(invoice, 23, null);
		Ui.until(() -> row(list, 0, R.id.gold_transaction_record_item_invoice_tv).equals("成功    已开发票"));
	}

	@Test
	public void goldRecordsFilterUndimsWhenDismissed() {
		Ui.reset();
		GoldTransactionRecordActivity g = start(GoldTransactionRecordActivity.class, new Intent());
		click(g, R.id.operate_textview);
		assertEquals(0.4f, g.getWindow().getAttributes().alpha, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		assertEquals(1f, g.getWindow().getAttributes().alpha, 0);
		Ui.until(() -> true);
	}

	@Test
	public void invoiceFeeByCashOrCashAndWeChat() {
		Ui.reset();
		User u = Backend.user("13900050101", PWD, "300", "0");
		Backend.rows(u, "addresses").add(address("7401"));
		server("gold/buy", u, "data.tradeMoney", "100", "data.payType", "1");
		server("gold/buy", u, "data.tradeMoney", "100", "data.payType", "1");
		Ui.login("13900050101", PWD);
		List<Map<String, Object>> records = Backend.rows(u, "goldRecords");
		BigDecimal total = new BigDecimal((String) records.get(0).get("tradeAmount")).multiply(new BigDecimal("0.5")).add(BigDecimal.TEN)
				.setScale(2, RoundingMode.HALF_UP);
		InvoicingActivity in = invoicing(records.get(0), "100.00");
		click(in, R.id.invoicing_confirm_btn);
		pay(R.id.dialog_edit, R.id.btn_dialog_ok, PWD);
		Ui.toast("成功开具发票");
		same(new BigDecimal(100).subtract(total), Backend.cash(u));
		assertEquals("1", records.get(0).get("receiptType"));
		// cash above the fee but below fee and postage: the rest goes to WeChat, which stays unpaid
		Backend.user("13900050101", PWD, "5", Backend.gold(u).toPlainString());
		in = invoicing(records.get(1), "5.00");
		click(in, R.id.invoicing_wxpay_checkbox);
		click(in, R.id.invoicing_money_checkbox);
		click(in, R.id.invoicing_confirm_btn);
		pay(R.id.dialog_edit, R.id.btn_dialog_ok, PWD);
		next(WXPayEntryActivity.class);
		// Cash stays at 5, the second record's receipt type is 0, and the newest invoice is at
		// state 3.
		same(new BigDecimal(5), Backend.cash(u));
		assertEquals("0", records.get(1).get("receiptType"));
		assertEquals("3", Backend.rows(u, "invoices").get(0).get("state"));
	}

	@Test
	public void invoiceGoldUntickedIsNotPaidByGold() {
		Ui.reset();
		User u = Backend.user("13900050141", PWD, "150", "0");
		Backend.rows(u, "addresses").add(address("7501"));
		server("gold/buy", u, "data.tradeMoney", "100", "data.payType", "1");
		Ui.login("13900050141", PWD);
		BigDecimal gold = Backend.gold(u);
		InvoicingActivity in = invoicing(Backend.rows(u, "goldRecords").get(0), "50.00");
		click(in, R.id.invoicing_goldpay_checkbox);
		click(in, R.id.invoicing_goldpay_checkbox);
		click(in, R.id.invoicing_confirm_btn);
		pay(R.id.dialog_edit, R.id.btn_dialog_ok, PWD);
		Ui.toast("请选择支付方式");
		// gold ticked, then WeChat: the fee goes to WeChat, which stays unpaid
		click(in, R.id.invoicing_goldpay_checkbox);
		click(in, R.id.invoicing_wxpay_checkbox);
		click(in, R.id.invoicing_confirm_btn);
		pay(R.id.dialog_edit, R.id.btn_dialog_ok, PWD);
		next(WXPayEntryActivity.class);
		same(gold, Backend.gold(u));
		assertEquals("3", Backend.rows(u, "invoices").get(0).get("state"));
	}

	@Test
	public void sellAndInvoiceCashWaitForTheirFigures() {
		Ui.reset();
		User u = Backend.user("13900050161", PWD, "150", "0");
		server("gold/buy", u, "data.tradeMoney", "100", "data.payType", "1");
		Ui.login("13900050161", PWD);
		Map<String, Object> r = Backend.rows(u, "goldRecords").get(0);
		// No component is set, because start gives the class to buildActivity.
		Intent i = new Intent().putExtra("fapiaoFree", "0.5").putExtra("sendFree", "10")
				.putStringArrayListExtra("orderNos", new ArrayList<>(Arrays.asList((String) r.get("id"))))
				.putStringArrayListExtra("goldNums", new ArrayList<>(Arrays.asList((String) r.get("tradeAmount"))));
		// tapped before the server's figures come, as after a failed request
		synchronized (Backend.store()) {
			CurrentGoldRecordActivity a = start(CurrentGoldRecordActivity.class, new Intent());
			click(a, R.id.fragment_my_assets_sell_textview);
			assertEquals(a.getString(R.string.get_data_fail), ShadowToast.getTextOfLatestToast());
			ShadowToast.reset();
			InvoicingActivity in = start(InvoicingActivity.class, i);
			click(in, R.id.invoicing_money_checkbox);
			click(in, R.id.invoicing_money_checkbox);
			assertEquals(a.getString(R.string.get_data_fail), ShadowToast.getTextOfLatestToast());
			assertFalse(((CheckBox) in.findViewById(R.id.invoicing_money_checkbox)).isChecked());
		}
		Ui.until(() -> true);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	// ---- helpers ----

	/** Logs in and opens My assets, then its cash tab, waiting for both tabs' figures. */
	private static ActivityController<CurrentGoldRecordActivity> assetsController(String phone, String cash, String gold) {
		Ui.login(phone, PWD);
		ActivityController<CurrentGoldRecordActivity> c = Robolectric.buildActivity(CurrentGoldRecordActivity.class).setup();
		CurrentGoldRecordActivity a = c.get();
		// Waits for the gold tab's figure before switching to the cash tab. The cash text view is
		// checked for null before its text is read.
		Ui.until(() -> text(a, R.id.gold_account_storage_textview).equals(gold));
		click(a, R.id.activity_current_gold_record_cashassets_radiobutton);
		Ui.until(() -> a.findViewById(R.id.money_fragment_cash_account_textview) != null
				&& text(a, R.id.money_fragment_cash_account_textview).equals(cash));
		// Returned with the cash tab selected, which assetsTabsAfterRecreation relies on.
		return c;
	}

	private static CurrentGoldRecordActivity assets(String phone, String cash, String gold) {
		return assetsController(phone, cash, gold).get();
	}

	/** BuyGoldActivity as My assets' buy button opens it, with price and earnings date loaded. */
	private static BuyGoldActivity buyScreen(String phone, String cash) {
		// Every caller's account holds 0 g, so the gold figure is fixed here. The buy screen is
		// ready once the price and tomorrow's earnings date show.
		CurrentGoldRecordActivity a = assets(phone, cash, "0.0000");
		click(a, R.id.fragment_my_assets_buy_textview);
		BuyGoldActivity b = start(BuyGoldActivity.class, next(BuyGoldActivity.class));
		String price = yuan(BigDecimal.valueOf(Backend.price()));
		Ui.until(() -> text(b, R.id.buy_gold_price_tv).equals(price)
				&& text(b, R.id.buy_gold_earnings_time_tv).equals(LocalDate.now().plusDays(1).toString()));
		assertEquals(cash, text(b, R.id.buy_gold_available_balance_tv));
		return b;
	}

	/** InvoicingActivity as the records screen opens it for one row, with address and balance loaded. */
	private static InvoicingActivity invoicing(Map<String, Object> record, String cash) {
		// Fee extras of 0.5 per gram and 10 flat, which the tests' expected fees use. The screen
		// is ready once the cash label shows the given balance and an address is filled in.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), InvoicingActivity.class).putExtra("fapiaoFree", "0.5")
				.putExtra("sendFree", "10").putStringArrayListExtra("orderNos", new ArrayList<>(Arrays.asList((String) record.get("id"))))
				.putStringArrayListExtra("goldNums", new ArrayList<>(Arrays.asList((String) record.get("tradeAmount"))));
		InvoicingActivity in = start(InvoicingActivity.class, i);
		Ui.until(() -> text(in, R.id.invoicing_money_checkbox).equals("使用现金账户支付" + cash + "元")
				&& !text(in, R.id.invoicing_mail_address_tv).isEmpty());
		return in;
	}

	/** A server call made by the user with the pay password, as another screen would post it. */
	private static Object server(String path, User u, String... kv) {
		// kv holds key, value pairs with dotted keys. The user id and the DES-encoded pay password
		// are appended, and Backend.call's result is returned.
		List<String> all = new ArrayList<>(Arrays.asList(kv));
		all.addAll(Arrays.asList("data.userId", Backend.id(u), "payPwd", DESMD5Utils.doDESEncode(PWD, HttpUrls.desKey)));
		return Backend.call(path, all.toArray(new String[0]));
	}

	private static Map<String, Object> card(String id, String no) {
		// Copied into a HashMap because Map.of gives an immutable map.
		return new java.util.HashMap<>(Map.of("id", id, "bankName", "银行" + id, "bankNo", no));
	}

	private static Map<String, Object> address(String id) {
		return new java.util.HashMap<>(Map.of("id", id, "name", "张三", "teleNo", "13900000000", "address", "某路1号"));
	}

	/** The WeChat result only test code can make: paid. */
	private static Intent paid() {
		// Built directly with the command type and error code extras rather than coming from the
		// WeChat app.
		return new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
				.putExtra(WXAPIFactory.EXTRA_COMMAND_TYPE, 5).putExtra(WXAPIFactory.EXTRA_ERR_CODE, 0);
	}

	/** Opens YieldsActivity's title popup and taps one of its rows. */
	private static void pick(YieldsActivity y, int row) {
		click(y, R.id.yields_title_click_lv);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The row is a view in the popup's content, clicked directly.
		pop.getContentView().findViewById(row).performClick();
	}

	/** The buy price days ago. */
	private static double price(int daysAgo) {
		// Makes one request per call for up to 99 prices ordered with orderby 2. The list index is
		// days ago, so daysAgo must be below the list's size.
		Map<?, ?> data = (Map<?, ?>) Backend.call("gold/priceCharts", "pageNum", "1", "numPerPage", "99", "orderby", "2");
		return (Double) ((Map<?, ?>) ((List<?>) data.get("list")).get(daysAgo)).get("rate");
	}

	/** The change of the buy price on the day that many days ago. */
	private static BigDecimal change(int daysAgo) {
		// Price minus the price a day earlier: change(0) is today against yesterday, and
		// change(10) is 10 days ago against 11.
		return BigDecimal.valueOf(price(daysAgo)).subtract(BigDecimal.valueOf(price(daysAgo + 1)));
	}

	/** Which of the two assets tabs' figures the visible fragment views hold. */
	private static List<Integer> shown(FrameLayout box) {
		// Lists, in child order, which of the two figure ids each visible child holds; a hidden
		// child adds nothing.
		List<Integer> ids = new ArrayList<>();
		for (int i = 0; i < box.getChildCount(); i++) {
			for (int id : new int[] { R.id.gold_account_storage_textview, R.id.money_fragment_cash_account_textview }) {
				if (box.getChildAt(i).getVisibility() == View.VISIBLE && box.getChildAt(i).findViewById(id) != null) {
					ids.add(id);
				}
			}
		}
		return ids;
	}


	/** A private field of a view stand-in: what it was told to show. */
	private static Object field(Object o, String name) {
		try {
			// getDeclaredField looks only at the object's own class, not its superclasses; any
			// failure becomes an IllegalStateException.
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static XYSeries series(FrameLayout chart) {
		// The chart's first child holds the dataset; series 0 is the one checked.
		return ((org.achartengine.model.XYMultipleSeriesDataset) field(chart.getChildAt(0), "dataset")).getSeriesAt(0);
	}

	private static int points(FrameLayout chart) {
		// Returns -1 until the chart has both children, so a wait on the point count does not fail
		// before the chart is there.
		return chart.getChildCount() == 2 ? series(chart).getItemCount() : -1;
	}

	/** Dialogs wait for the server; the newest shown dialog holding that view. */
	private static Dialog dialog(int id) {
		// A one-slot array lets the lambda keep the dialog it finds. The scan runs newest first
		// and stops at the first showing match.
		Dialog[] d = new Dialog[1];
		Ui.until(() -> {
			List<Dialog> shown = ShadowDialog.getShownDialogs();
			for (int i = shown.size() - 1; i >= 0 && d[0] == null; i--) {
				if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
					d[0] = shown.get(i);
				}
			}
			return d[0] != null;
		});
		return d[0];
	}

	/**
	 * Unlike MallScreens.pay, takes the password field and button ids, which differ between the
	 * buy/sell dialogs and the invoice dialog.
	 */
	private static void pay(int pwdId, int buttonId, String pwd) {
		Dialog d = dialog(pwdId);
		((EditText) d.findViewById(pwdId)).setText(pwd);
		d.findViewById(buttonId).performClick();
	}

	private static <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static Intent next(Class<?> c) {
		// Returns the intent unbuilt; callers pass it to start when they need the screen.
		Intent i = Ui.nextStarted();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	private static int count(ListView list) {
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	private static String row(ListView list, int position, int id) {
		// Builds a fresh view with none to reuse, so the text is that row's own.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void same(BigDecimal expected, BigDecimal actual) {
		// compareTo ignores scale, so 500 and 500.00 match; the failure message shows both.
		assertEquals(expected + " vs " + actual, 0, expected.compareTo(actual));
	}

	private static String yuan(double v) {
		return yuan(BigDecimal.valueOf(v));
	}

	private static String yuan(BigDecimal v) {
		// Cuts rather than rounds, so 542.729 becomes 542.72.
		return v.setScale(2, RoundingMode.DOWN).toPlainString();
	}
}
