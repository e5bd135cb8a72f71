/*
 * Tests gold insurance and regular investment purchases against the stub backend, paid from the
 * cash balance or by bank. The home helper opens MainActivity, waits until the cash balance is
 * stored locally and switches to the financial tab, while firstInsurance and invest wait for the
 * 542.72 gold price before amounts are typed. Each purchase is checked through the screen it leads
 * to, the order or record it creates and the Holdings summary. The validation tests read the
 * toasts for empty amounts, an unchecked agreement and an unset term.
 */
package com.mz.chamberlain;

import static com.mz.chamberlain.ProductScreens.click;
import static com.mz.chamberlain.ProductScreens.next;
import static com.mz.chamberlain.ProductScreens.open;
import static com.mz.chamberlain.ProductScreens.pay;
import static com.mz.chamberlain.ProductScreens.rows;
import static com.mz.chamberlain.ProductScreens.text;
import static com.mz.chamberlain.ProductScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.mz.chamberlain.activity.MainActivity;
import com.mz.chamberlain.financial.GoldInsuranceActivity;
import com.mz.chamberlain.financial.GoldInsuranceDetailActivity;
import com.mz.chamberlain.financial.GoldInsuranceRecordDetailActivity;
import com.mz.chamberlain.financial.InvestmentActivity;
import com.mz.chamberlain.financial.JinBaoXianRecordActivity;
import com.mz.chamberlain.money.BuyGoldSuccessActivity;
import com.mz.chamberlain.utils.DBHelper;
import com.mz.chamberlain.utils.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.Timer;

import stubserver.Backend;
import stubserver.Holdings;
import stubserver.MallDesk;
import stubserver.User;

/** The financial hub's 金保险 (gold insurance) and 定投金 (regular investment). */
@RunWith(RobolectricTestRunner.class)
public class InsureInvestTest {

	/** The home screen as the user opens it: it stores the cash balance the pay screens offer. */
	private static MainActivity home(String phone, String cash) {
		MainActivity main = Ui.startMain(new Intent());
		// The pay screens offer the cash balance stored through DBHelper, so the test waits until
		// that stored value equals the expected two-decimal string.
		Ui.until(() -> cash.equals(new DBHelper(main).queryCashAccount(phone)));
		main.findViewById(R.id.activity_main_licai_radiobutton).performClick();
		// The list view only exists once the financial fragment's view has been created.
		Ui.until(() -> main.findViewById(R.id.fragment_listview_regularfinancial) != null);
		return main;
	}

	/** The detail of the first insurance product, once the gold price is shown. */
	private static GoldInsuranceDetailActivity firstInsurance(GoldInsuranceActivity list) {
		rows(list, R.id.gold_insurance_listview, 2).performItemClick(null, 0, 0);
		GoldInsuranceDetailActivity detail = open(next(GoldInsuranceDetailActivity.class));
		// Totals are checked against this price, so it must be shown before anything is typed.
		Ui.until(() -> "542.72".equals(text(detail, R.id.gold_insurance_detail_goldprice_textview)));
		return detail;
	}

	@Test
	public void goldInsuranceBoughtWithCash() {
		Ui.reset();
		User u = Backend.user("13700071001", "123456", "1000", "0");
		Ui.login("13700071001", "123456");
		MainActivity main = home("13700071001", "1000.00");
		click(main, R.id.fragment_jinbaoxian_button);
		GoldInsuranceDetailActivity detail = firstInsurance(open(next(GoldInsuranceActivity.class)));
		assertEquals("目前保险率费是2.00元", text(detail, R.id.gold_insurance_detail_baoxianlv_textview));
		type(detail, R.id.gold_insurance_detail_buynum_edittext, "1");
		((CheckBox) detail.findViewById(R.id.gold_insurance_detail_gold_pay_checkbox)).setChecked(true);
		// With cash payment on, 1 gram at 542.72 is covered by the 1000 balance, so 0.00 is left
		// to pay.
		assertEquals("还需支付0.00元", text(detail, R.id.gold_insurance_detail_money_pay_textview));
		click(detail, R.id.gold_insurance_detail_pay_button);
		pay("123456");

		ListView records = rows(open(next(JinBaoXianRecordActivity.class)), R.id.jinbaoxian_record_listview, 1);
		records.performItemClick(null, 0, 0);
		GoldInsuranceRecordDetailActivity record = open(next(GoldInsuranceRecordDetailActivity.class));
		assertEquals("金保险一个月", text(record, R.id.gold_insurance_record_detail_productname_textview));
		assertEquals("542.72元", text(record, R.id.gold_insurance_record_detail_price_textview));
		assertEquals("成功", text(record, R.id.gold_insurance_record_detail_tradestate_textview));
		// 1000 in cash less 542.72 leaves 457.28 in the last field, with the 1 gram in the first.
		assertEquals("1.0000/0.0000/0.0000/457.28", Holdings.of(u));
	}

	@Test
	public void insuranceByBankWaitsForPaymentAndWrongPasswordIsRefused() {
		Ui.reset();
		User u = Backend.user("13700071002", "123456", "0", "0");
		Ui.login("13700071002", "123456");
		GoldInsuranceDetailActivity detail = firstInsurance(open(GoldInsuranceActivity.class));
		type(detail, R.id.gold_insurance_detail_buynum_edittext, "2");
		// 2 grams at 542.72 comes to 1085.44, and with no cash in use the whole amount is still to
		// pay.
		assertEquals("还需支付1085.44元", text(detail, R.id.gold_insurance_detail_money_pay_textview));
		click(detail, R.id.gold_insurance_detail_pay_button);
		pay("000000");
		Ui.toast("支付密码错误");
		click(detail, R.id.gold_insurance_detail_pay_button);
		pay("123456");

		// The bank payment opens a web page that carries the order's tradeId, while the order
		// waits in state 3 and no holdings change.
		Intent page = next(WebActivity.class);
		Map<String, Object> order = MallDesk.latest(u, "insurances");
		assertTrue(page.getStringExtra("webContent").contains("订单号：" + order.get("tradeId")));
		assertEquals("3", order.get("state"));
		assertEquals("0.0000/0.0000/0.0000/0.00", Holdings.of(u));
	}

	@Test
	public void insuranceAmountIsPricedAndCheckedBeforePay() {
		Ui.reset();
		Backend.user("13700071003", "123456", "0", "0");
		Ui.login("13700071003", "123456");
		rows(open(GoldInsuranceActivity.class), R.id.gold_insurance_listview, 2).performItemClick(null, 0, 0);
		// The activity is created but not started, so the amount is typed before the gold price
		// has been fetched.
		ActivityController<GoldInsuranceDetailActivity> c = Robolectric.buildActivity(GoldInsuranceDetailActivity.class,
				next(GoldInsuranceDetailActivity.class)).create();
		GoldInsuranceDetailActivity detail = c.get();
		type(detail, R.id.gold_insurance_detail_buynum_edittext, "2");
		c.start().resume().visible();
		Ui.until(() -> "542.72".equals(text(detail, R.id.gold_insurance_detail_goldprice_textview)));
		assertEquals("还需支付1085.44元", text(detail, R.id.gold_insurance_detail_money_pay_textview));
		type(detail, R.id.gold_insurance_detail_buynum_edittext, ".");
		// A lone point is priced as 0.00, but only the empty field is refused at the pay check
		// below.
		assertEquals("还需支付0.00元", text(detail, R.id.gold_insurance_detail_money_pay_textview));
		type(detail, R.id.gold_insurance_detail_buynum_edittext, "");
		click(detail, R.id.gold_insurance_detail_pay_button);
		Ui.toast("请输入购买金额或数量");
		type(detail, R.id.gold_insurance_detail_buynum_edittext, "1");
		// The agreement box starts checked, so one click clears it.
		click(detail, R.id.gold_insurance_detail_agreement_checkbox);
		click(detail, R.id.gold_insurance_detail_pay_button);
		Ui.toast("请阅读并同意协议");
	}

	/** 定投金 once the gold price is shown, the amount typed for a 12-month plan. */
	private static InvestmentActivity invest(InvestmentActivity invest, String amount) {
		Ui.until(() -> "542.72".equals(text(invest, R.id.investment_gold_price_textview)));
		((CheckBox) invest.findViewById(R.id.investment_twelve_month_checkbox)).setChecked(true);
		type(invest, R.id.investment_money_edittext, amount);
		return invest;
	}

	@Test
	public void regularInvestmentPaidWithCash() {
		Ui.reset();
		User u = Backend.user("13700070901", "123456", "1000", "0");
		Ui.login("13700070901", "123456");
		MainActivity main = home("13700070901", "1000.00");
		click(main, R.id.fragment_dingtoujin_button);
		InvestmentActivity invest = invest(open(next(InvestmentActivity.class)), "1085.44");
		// The gram field follows the amount: 1085.44 at 542.72 gives 2.0000.
		assertEquals("2.0000", text(invest, R.id.investment_number_edittext));
		((CheckBox) invest.findViewById(R.id.investment_gold_pay_checkbox)).setChecked(true);
		// With cash payment on, the 1000 balance covers part of 1085.44 and leaves 85.44.
		assertEquals("还需支付85.44元", text(invest, R.id.investment_money_pay_textview));
		type(invest, R.id.investment_money_edittext, "542.72");
		assertEquals("还需支付0.00元", text(invest, R.id.investment_money_pay_textview));
		click(invest, R.id.investment_pay_button);
		// The investment dialog has its own password field and pay button ids, so they are passed
		// in.
		pay(R.id.pay_pwd_dialog_pwd_edttxt, R.id.pay_pwd_dialog_pay_btn, "123456");

		BuyGoldSuccessActivity success = open(next(BuyGoldSuccessActivity.class));
		assertEquals("1.0000克", text(success, R.id.buy_gold_success_quantity_tv));
		assertEquals("542.72", text(success, R.id.buy_gold_success_buy_money_tv));
		// Only 542.72 was paid, so 1000 less that leaves 457.28, and 1 gram is held.
		assertEquals("1.0000/0.0000/0.0000/457.28", Holdings.of(u));
	}

	@Test
	public void regularInvestmentByBankOpensThePayPageAndWrongPasswordIsRefused() {
		Ui.reset();
		User u = Backend.user("13700070902", "123456", "0", "0");
		Ui.login("13700070902", "123456");
		InvestmentActivity invest = invest(open(InvestmentActivity.class), "542.72");
		assertEquals("还需支付542.72元", text(invest, R.id.investment_money_pay_textview));
		click(invest, R.id.investment_pay_button);
		pay(R.id.pay_pwd_dialog_pwd_edttxt, R.id.pay_pwd_dialog_pay_btn, "000000");
		Ui.toast("支付密码错误");
		click(invest, R.id.investment_pay_button);
		pay(R.id.pay_pwd_dialog_pwd_edttxt, R.id.pay_pwd_dialog_pay_btn, "123456");

		Intent page = next(WebActivity.class);
		assertEquals("购买定投金", page.getStringExtra("title"));
		// The bank path opens a titled web page and changes no holdings.
		assertTrue(!page.getStringExtra("webContent").isEmpty());
		assertEquals("0.0000/0.0000/0.0000/0.00", Holdings.of(u));
	}

	@Test
	public void regularInvestmentAmountTermAgreementAndPriceTimer() {
		Ui.reset();
		Backend.user("13700070903", "123456", "0", "0");
		Ui.login("13700070903", "123456");
		ActivityController<InvestmentActivity> c = Robolectric.buildActivity(InvestmentActivity.class).create();
		InvestmentActivity invest = c.get();
		// Because the amount is typed before start, the gram field is only filled, at 1.0000, once
		// the price arrives.
		type(invest, R.id.investment_money_edittext, "542.72");
		c.start().resume().visible();
		Ui.until(() -> "542.72".equals(text(invest, R.id.investment_gold_price_textview)));
		assertEquals("1.0000", text(invest, R.id.investment_number_edittext));
		type(invest, R.id.investment_money_edittext, ".");
		click(invest, R.id.investment_pay_button);
		Ui.toast("请输入购买金额");
		type(invest, R.id.investment_money_edittext, "542.72");
		// The six-month term starts selected, so this click clears it and leaves no term; the next
		// click restores it.
		click(invest, R.id.investment_six_month_checkbox);
		click(invest, R.id.investment_pay_button);
		Ui.toast("请选择定投期限");
		click(invest, R.id.investment_six_month_checkbox);
		click(invest, R.id.investment_agreement_checkbox);
		click(invest, R.id.investment_pay_button);
		Ui.toast("请阅读并同意协议");
		click(invest, R.id.investment_agreement_checkbox);
		click(invest, R.id.investment_pay_button);
		// Pausing and resuming starts a fresh price timer, which is kept here to check what the
		// dialog's cancel does.
		c.pause().resume();
		Timer resumed = ReflectionHelpers.getField(invest, "goldPricetimer");
		// Cancelling the dialog from the last pay click replaces the timer again; the test waits
		// for that and then checks that the timer started on resume was cancelled.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancle_button).performClick();
		Ui.until(() -> resumed != ReflectionHelpers.getField(invest, "goldPricetimer"));
		Ui.assertCancelled(resumed);
	}
}
