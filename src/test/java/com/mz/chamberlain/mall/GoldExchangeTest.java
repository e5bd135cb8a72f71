/*
 * Robolectric tests cover exchanging a 10 g bar for gold plus a cash fee, with a different way of
 * paying the fee in each test, and cover the exchange order list. user makes the account, seeds
 * one address and logs in, so every checkout finds an address. checkout builds ExchangeActivity
 * directly from a parsed bean with a given cash figure and a fixed 10.0 gold figure. Each test
 * then checks Holdings.of(u) and the newest exchanges and wxOrders rows; their payType, xjMoney
 * and bankMoney show how the fee was split.
 */
package com.mz.chamberlain.mall;

import static com.mz.chamberlain.mall.MallScreens.filter;
import static com.mz.chamberlain.mall.MallScreens.inDialog;
import static com.mz.chamberlain.mall.MallScreens.next;
import static com.mz.chamberlain.mall.MallScreens.pay;
import static com.mz.chamberlain.mall.MallScreens.row;
import static com.mz.chamberlain.mall.MallScreens.rows;
import static com.mz.chamberlain.mall.MallScreens.settle;
import static com.mz.chamberlain.mall.MallScreens.tap;
import static com.mz.chamberlain.mall.MallScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.mz.chamberlain.R;
import com.mz.chamberlain.Ui;
import com.mz.chamberlain.activity.MainActivity;
import com.mz.chamberlain.bean.GoldExchangeBean;
import com.mz.chamberlain.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import stubserver.Backend;
import stubserver.Holdings;
import stubserver.MallDesk;
import stubserver.User;

/** 黄金兑换 (gold-bar exchange): catalogue, checkout with each way of paying the fee, orders. */
@RunWith(RobolectricTestRunner.class)
public class GoldExchangeTest {
	private static final String PWD = "pw1234";

	/**
	 * Also seeds the address and logs in, so every test starts already logged in.
	 */
	private static User user(String phone, String cash, String gold) {
		Ui.reset();
		User u = Backend.user(phone, PWD, cash, gold);
		MallDesk.address(u, "孙八", "13400000000", "南京市鼓楼区6号");
		Ui.login(phone, PWD);
		return u;
	}

	/** The checkout as the bar's detail starts it: one 10 g bar (fee 300.00 yuan). */
	private static ExchangeActivity checkout(String cash) {
		// The bean goes into the gold extra as the chosen bar. goldAcount is fixed at 10.0
		// whatever the account holds; moneyAcount is the cash string the caller passes.
		GoldExchangeBean bean = GoldExchangeBean.parser("{\"msg\":{\"code\":\"0\"},\"data\":{\"list\":[{\"id\":\"1\","
				+ "\"name\":\"投资金条10克\",\"weight\":\"10\",\"price\":\"30.00\",\"remainCount\":\"9\"}]}}");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExchangeActivity.class).putExtra("buyNum", "1")
				.putExtra("goldAcount", "10.0").putExtra("moneyAcount", cash).putExtra("gold", bean.getData().getList().get(0));
		ExchangeActivity ex = Robolectric.buildActivity(ExchangeActivity.class, intent).setup().get();
		// Returns only once the gold-pay label shows the fee in gold at today's price, so the
		// price has loaded before any box is ticked.
		Ui.until(() -> text(ex, R.id.exchange_goldpay_checkbox).startsWith("可用黄金支付0.5527克"));
		return ex;
	}

	/**
	 * Uses setChecked(true) rather than a click, so a box already ticked stays ticked.
	 */
	private static void tick(ExchangeActivity ex, int box) {
		((CheckBox) ex.findViewById(box)).setChecked(true);
	}

	@Test
	public void financialTabBarIsExchangedForGoldAndCash() {
		User u = user("13966000011", "500", "20");
		int stock = MallDesk.stock("goldExchanges", "1");
		MainActivity main = Ui.startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		main.findViewById(R.id.activity_main_financial_radiobutton).performClick();
		Ui.until(() -> main.findViewById(R.id.gold_exchange_gridview) != null);
		GridView grid = main.findViewById(R.id.gold_exchange_gridview);
		Ui.until(() -> rows(grid) == 2);
		assertEquals("投资金条10克", text(row(grid, 0), R.id.gold_exchange_goldname_textview));
		grid.performItemClick(null, 0, 0);
		GoldExchangeDetailActivity detail = next(GoldExchangeDetailActivity.class);
		// The stock figure shows the MallDesk count unchanged.
		assertEquals(stock + "", text(detail, R.id.gold_exchange_detail_kucun_textview));
		settle();
		detail.findViewById(R.id.gold_exchange_detail_exchange_button).performClick();
		Ui.until(() -> inDialog(R.id.dialog_edit) != null);
		assertEquals("活期黄金账户余额：20.0000克", text(inDialog(R.id.dialog_info).getRootView(), R.id.dialog_info));
		((EditText) inDialog(R.id.dialog_edit)).setText("3");
		tap(R.id.btn_dialog_ok);
		Ui.toast("余额不足");
		((EditText) inDialog(R.id.dialog_edit)).setText("1");
		tap(R.id.btn_dialog_ok);

		ExchangeActivity ex = next(ExchangeActivity.class);
		// The detail passes the cash balance on as a two-decimal string.
		assertEquals("500.00", ex.getIntent().getStringExtra("moneyAcount"));
		Ui.until(() -> "南京市鼓楼区6号".equals(text(ex, R.id.exchange_address_textview)));
		assertEquals("300.00元", text(ex, R.id.exchange_fee_textview));
		ex.findViewById(R.id.exchange_pay_button).performClick();
		pay(PWD);
		assertEquals("已成功兑换10.0000克金条", text(next(ExchangeSuccessActivity.class), R.id.exchange_payok_info));
		assertEquals("10.0000/0.0000/0.0000/200.00", Holdings.of(u));
		assertEquals(stock - 1, MallDesk.stock("goldExchanges", "1"));
		assertEquals("1/1/300.00", MallDesk.latest(u, "exchanges").get("state") + "/" + MallDesk.latest(u, "exchanges").get("payType")
				+ "/" + MallDesk.latest(u, "exchanges").get("xjMoney"));
	}

	@Test
	public void feePaidInGoldAtTodaysPriceWithoutCash() {
		User u = user("13966000012", "0", "20");
		ExchangeActivity ex = checkout("0.00");
		assertTrue(!((CheckBox) ex.findViewById(R.id.exchange_money_checkbox)).isChecked());
		tick(ex, R.id.exchange_goldpay_checkbox);
		ex.findViewById(R.id.exchange_pay_button).performClick();
		pay(PWD);
		next(ExchangeSuccessActivity.class);
		// 300.00 / 542.72 = 0.5527 g besides the bar's 10 g
		assertEquals("9.4473/0.0000/0.0000/0.00", Holdings.of(u));
		assertEquals("4/0.5527", MallDesk.latest(u, "exchanges").get("payType") + "/" + MallDesk.latest(u, "exchanges").get("goldAmount"));
	}

	@Test
	public void payTypeSentFollowsTheTickedBoxesAndWeChatStaysPending() {
		User u = user("13966000013", "100", "30");
		ExchangeActivity part = checkout("100.00");
		part.findViewById(R.id.exchange_pay_button).performClick();
		Ui.toast("还需支付200.0元，请选择微信等其他支付方式");
		tick(part, R.id.exchange_wxpay_checkbox);
		part.findViewById(R.id.exchange_pay_button).performClick();
		pay(PWD);
		assertEquals(WXPayEntryActivity.class.getName(), Ui.nextStarted().getComponent().getClassName());
		Map<String, Object> order = MallDesk.latest(u, "exchanges");
		assertEquals("3/3/100.00/200.00", order.get("state") + "/" + order.get("payType") + "/" + order.get("xjMoney") + "/" + order.get("bankMoney"));
		assertEquals(order.get("id") + "/200.00/0", MallDesk.latest(u, "wxOrders").get("orderId") + "/"
				+ MallDesk.latest(u, "wxOrders").get("money") + "/" + MallDesk.latest(u, "wxOrders").get("state"));

		ExchangeActivity changed = checkout("100.00");
		tick(changed, R.id.exchange_goldpay_checkbox);
		tick(changed, R.id.exchange_wxpay_checkbox);
		assertTrue(!((CheckBox) changed.findViewById(R.id.exchange_goldpay_checkbox)).isChecked());
		changed.findViewById(R.id.exchange_pay_button).performClick();
		pay(PWD);
		assertEquals(WXPayEntryActivity.class.getName(), Ui.nextStarted().getComponent().getClassName());
		order = MallDesk.latest(u, "exchanges");
		assertEquals("3/2/0.00/300.00", order.get("state") + "/" + order.get("payType") + "/" + order.get("xjMoney") + "/" + order.get("bankMoney"));
		assertEquals("30.0000/0.0000/0.0000/100.00", Holdings.of(u));
	}

	@Test
	public void ordersFilterByStateAndConfirmReceiptWhenShipped() {
		// home is the id of the address user() seeded. Goods 1 is seeded at state 4 and goods 2 at
		// state 1; the latter is listed first.
		User u = user("13966000014", "0", "0");
		String home = (String) MallDesk.latest(u, "addresses").get("id");
		Map<String, Object> shipped = MallDesk.exchange(u, "1", home, "4");
		MallDesk.exchange(u, "2", home, "1");
		ExchangeRecordActivity list = Robolectric.buildActivity(ExchangeRecordActivity.class).setup().get();
		ListView rows = list.findViewById(R.id.listView_transation_records);
		Ui.until(() -> rows(rows) == 2);
		// The state text is read from txt_exchange_date.
		assertEquals("投资金条50克/成功", text(row(rows, 0), R.id.txt_exchange_name) + "/" + text(row(rows, 0), R.id.txt_exchange_date));
		assertEquals(1f, Ui.dismissFilter(list, R.id.transaction_record_state), 0f); // not left dimmed
		list.onFooterLoad(null); // a load-more (page 2 is empty), then page 1 again must replace the list
		settle();
		list.findViewById(R.id.transaction_record_state).performClick();
		filter(4); // 已发货
		settle();
		// One row after a load-more and a filter: the filtered load replaced the list instead of
		// adding to it.
		assertEquals(1, rows(rows));
		assertEquals("已发货", text(row(rows, 0), R.id.txt_exchange_date));

		// Another load-more before opening the row; row 0 must still be the shipped order.
		list.onFooterLoad(null);
		settle();
		rows.performItemClick(null, 0, 0);
		ExchangeRecordDetailActivity detail = next(ExchangeRecordDetailActivity.class);
		Ui.until(() -> "孙八 13400000000".equals(text(detail, R.id.exchange_record_detail_name_textview)));
		assertEquals("南京市鼓楼区6号", text(detail, R.id.exchange_record_detail_address_textview));
		View confirm = detail.findViewById(R.id.exchange_confirm_receipt_button);
		// The confirm button is visible for a shipped order; confirming moves it to state 5.
		assertEquals(View.VISIBLE, confirm.getVisibility());
		confirm.performClick();
		Ui.toast("已确认收货");
		assertEquals("5", shipped.get("state"));
		Ui.until(() -> rows(rows) == 0); // the list reloads under its filter
	}
}
