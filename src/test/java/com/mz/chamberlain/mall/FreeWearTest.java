/*
 * Robolectric tests drive the free-wear jewellery flow and the jewellery shop end to end. Each
 * test makes a fresh account through user, seeds addresses, stock and deposit records through
 * MallDesk, then clicks through screens, count dialogs, pay-password dialogs and popups with the
 * MallScreens helpers. Every test checks both what the screens show and what the backend now
 * holds: Holdings.of(u) as four slash-joined figures, MallDesk stock counts, and the record maps
 * MallDesk returns or looks up. payScreen, returnOption and earlyReturn reach screens the way
 * several tests need them, so a change to a screen's extras or popup ids touches those helpers as
 * well as the tests.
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
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.mz.chamberlain.R;
import com.mz.chamberlain.Ui;
import com.mz.chamberlain.activity.MainActivity;
import com.mz.chamberlain.http.HttpUrls;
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

/** 免费戴 (free-wear jewellery) and the jewellery shop: catalogue, purchase, records, returns. */
@RunWith(RobolectricTestRunner.class)
public class FreeWearTest {
	/**
	 * Used both as the login password and as the pay password typed into every pay dialog.
	 */
	private static final String PWD = "pw1234";

	/**
	 * Ui.reset is called before the account is made, and every test starts here with its own phone
	 * number. Cash and gold are decimal strings; the gold figure is what the count dialogs later
	 * show as the balance.
	 */
	private static User user(String phone, String cash, String gold) {
		Ui.reset();
		return Backend.user(phone, PWD, cash, gold);
	}

	/**
	 * Explicit intent on the Robolectric application context; tests add extras to it for screens
	 * they build directly.
	 */
	private static Intent to(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	@Test
	public void catalogueTabOpensDetailWhoseCountDialogChecksGold() {
		user("13966000001", "0", "30");
		Ui.login("13966000001", PWD);
		MainActivity main = Ui.startMain(to(MainActivity.class));
		main.findViewById(R.id.activity_main_mall_radiobutton).performClick();
		Ui.until(() -> main.findViewById(R.id.gold_deposit_gridview) != null);
		GridView grid = main.findViewById(R.id.gold_deposit_gridview);
		Ui.until(() -> rows(grid) == 2);
		View pendant = row(grid, 1);
		assertEquals("足金吊坠", text(pendant, R.id.gold_exchange_goldname_textview));
		Ui.until(() -> ((ImageView) pendant.findViewById(R.id.gold_exchange_picture_imageview)).getDrawable() != null);
		// a load-more, then the tab shown again: page 1 replaces the list
		((GoldDepositFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content_layout)).onFooterLoad(null);
		// settle's condition is that no CustomLoadingDialog is showing, so the load-more request
		// has finished before the tabs are switched.
		settle();
		main.findViewById(R.id.activity_main_money_radiobutton).performClick();
		main.findViewById(R.id.activity_main_mall_radiobutton).performClick();
		settle();
		// Still 2 rows, not 4: showing the tab again loaded page 1 and replaced what the load-more
		// had left.
		assertEquals(2, rows(grid));

		// Row 0 is goods id 1, as the pay extras below show; next checks the started class and
		// builds that screen from its intent.
		grid.performItemClick(null, 0, 0);
		GoldDepositDetailActivity detail = next(GoldDepositDetailActivity.class);
		Gallery gallery = detail.findViewById(R.id.index_gallery);
		Ui.until(() -> rows(gallery) == 2);
		assertEquals(2, ((ViewGroup) detail.findViewById(R.id.index_indication)).getChildCount());
		// The remaining count is the MallDesk stock of goldDeposits item 1 followed by 件, so the
		// detail screen and the backend agree on the figure.
		assertEquals(MallDesk.stock("goldDeposits", "1") + "件", text(detail, R.id.gold_deposit_detail_remainNum_textview));
		detail.findViewById(R.id.gold_deposit_detail_button).performClick();
		Ui.until(() -> inDialog(R.id.gold_deposit_currentgold) != null);
		// The dialog opens at a count of 1, with the 30 g given to user() as the balance line.
		assertEquals("活期黄金账户余额：30.0000克", text(inDialog(R.id.dialog_info).getRootView(), R.id.dialog_info));
		tap(R.id.gold_deposit_add);
		// One tap on add: 2 pieces × 20 g = 40.0000克, above the 30 g balance, so the next pay tap
		// is refused.
		assertEquals("40.0000克", text(inDialog(R.id.gold_deposit_currentgold).getRootView(), R.id.gold_deposit_currentgold));
		tap(R.id.gold_deposit_button);
		Ui.toast("余额不足");
		// Back to 1 piece, 20 g, within the balance, so pay now starts GoldDepositPayActivity
		// instead of being refused.
		tap(R.id.gold_deposit_reduce);
		tap(R.id.gold_deposit_button);
		Intent pay = Ui.nextStarted();
		assertEquals(GoldDepositPayActivity.class.getName(), pay.getComponent().getClassName());
		// All extras are strings: id, count, per-piece weight with four decimals, and the total
		// with its 克 unit.
		assertEquals("1/1/20.0000/20.0000克", pay.getStringExtra("id") + "/" + pay.getStringExtra("number") + "/"
				+ pay.getStringExtra("weight") + "/" + pay.getStringExtra("total"));
	}

	/**
	 * Builds the pay screen straight from the extras the detail screen would send, so a test can
	 * choose id, count and total without the catalogue. Weight carries no unit; total carries 克.
	 */
	private static GoldDepositPayActivity payScreen(String id, String name, String weight, String number, String total) {
		return Robolectric.buildActivity(GoldDepositPayActivity.class, to(GoldDepositPayActivity.class).putExtra("id", id)
				.putExtra("name", name).putExtra("weight", weight).putExtra("number", number).putExtra("total", total)).setup().get();
	}

	@Test
	public void purchaseFreezesGoldAndTakesStock() {
		User u = user("13966000002", "0", "10");
		String home = MallDesk.address(u, "张三", "13800000000", "上海市浦东新区1号");
		Ui.login("13966000002", PWD);
		int stock = MallDesk.stock("goldDeposits", "2");
		GoldDepositPayActivity buy = payScreen("2", "足金吊坠", "3.5000", "2", "7.0000克");
		// The address must be on screen before paying; it is the only address seeded for this
		// user.
		Ui.until(() -> "上海市浦东新区1号".equals(text(buy, R.id.gold_deposit_pay_address_textview)));
		assertEquals("规格:3.5000克", text(buy, R.id.gold_deposit_pay_produceweight_textview));
		((CheckBox) buy.findViewById(R.id.gold_deposit_pay_agreement_checkbox)).setChecked(true);
		buy.findViewById(R.id.gold_deposit_pay_pay_button).performClick();
		// pay types PWD into the dialog_edit field of the newest dialog showing it, then taps
		// btn_dialog_ok.
		pay(PWD);
		ExchangeSuccessActivity done = next(ExchangeSuccessActivity.class);
		assertEquals("已兑换2个足金吊坠,冻结黄金7.0000克\n等待发货", text(done, R.id.exchange_payok_info));
		assertEquals("3.0000/0.0000/7.0000/0.00", Holdings.of(u));
		assertEquals(stock - 2, MallDesk.stock("goldDeposits", "2"));
		Map<String, Object> record = MallDesk.latest(u, "deposits");
		assertEquals("1/2/7.0000/" + home, record.get("state") + "/" + record.get("tradeCount") + "/" + record.get("tradeGold") + "/"
				+ record.get("addressId"));
	}

	@Test
	public void purchaseRefusedWithoutAddressAgreementPasswordOrStock() {
		User u = user("13966000003", "0", "100000");
		Ui.login("13966000003", PWD);
		// No address is seeded yet, so the address check is the first to fail.
		GoldDepositPayActivity noAddress = payScreen("2", "足金吊坠", "3.5000", "1", "3.5000克");
		settle();
		noAddress.findViewById(R.id.gold_deposit_pay_pay_button).performClick();
		Ui.toast("请选择邮寄地址");

		// Added after the first screen was built; the second screen then shows it, as the wait
		// below checks.
		MallDesk.address(u, "张三", "13800000000", "上海市浦东新区1号");
		int stock = MallDesk.stock("goldDeposits", "2");
		// Asking for one more than the current stock makes the stock check fail whatever MallDesk
		// seeded.
		GoldDepositPayActivity tooMany = payScreen("2", "足金吊坠", "3.5000", String.valueOf(stock + 1), "99999.0000克");
		Ui.until(() -> "上海市浦东新区1号".equals(text(tooMany, R.id.gold_deposit_pay_address_textview)));
		tooMany.findViewById(R.id.gold_deposit_pay_pay_button).performClick();
		Ui.toast("未同意购买协议，不能进行交易");
		((CheckBox) tooMany.findViewById(R.id.gold_deposit_pay_agreement_checkbox)).setChecked(true);
		tooMany.findViewById(R.id.gold_deposit_pay_pay_button).performClick();
		// A wrong password is turned away before stock is looked at; the right one then reaches
		// the stock check.
		pay("wrong1");
		Ui.toast("支付密码错误");
		pay(PWD);
		Ui.toast("库存不足");
		// After every refusal, the holdings and the stock are exactly as before.
		assertEquals("100000.0000/0.0000/0.0000/0.00", Holdings.of(u));
		assertEquals(stock, MallDesk.stock("goldDeposits", "2"));
	}

	@Test
	public void recordsFilterByStateAndConfirmReceiptWhenShipped() {
		User u = user("13966000004", "0", "7");
		String home = MallDesk.address(u, "李四", "13900000000", "北京市朝阳区2号");
		Map<String, Object> shipped = MallDesk.deposit(u, "2", home, "2", 365);
		MallDesk.deposit(u, "2", home, "1", 365);
		Ui.login("13966000004", PWD);
		GoldDepositRecordActivity list = Robolectric.buildActivity(GoldDepositRecordActivity.class).setup().get();
		ListView rows = list.findViewById(R.id.gold_deposit_record_listView);
		Ui.until(() -> rows(rows) == 2);
		// Row 0 is the deposit seeded second, the one at state 1.
		assertEquals("待发货", text(row(rows, 0), R.id.gold_deposit_record_state_textview));
		assertEquals(1f, Ui.dismissFilter(list, R.id.record_date_textview), 0f); // not left dimmed
		list.findViewById(R.id.record_date_textview).performClick();
		filter(2); // 商家已发货
		Ui.until(() -> rows(rows) == 1);
		assertEquals("商家已发货", text(row(rows, 0), R.id.gold_deposit_record_state_textview));

		// Opens the one shipped deposit; the detail shows name and phone joined by a space.
		rows.performItemClick(null, 0, 0);
		GoldDepositRecordDetailActivity detail = next(GoldDepositRecordDetailActivity.class);
		Ui.until(() -> "李四 13900000000".equals(text(detail, R.id.gold_deposit_record_detail_name_textview)));
		assertEquals("北京市朝阳区2号", text(detail, R.id.gold_deposit_record_detail_address_textview));
		assertEquals("确认收货", text(detail, R.id.gold_deposit_record_detail_button));
		detail.findViewById(R.id.gold_deposit_record_detail_button).performClick();
		Ui.toast("已确认收货");
		// shipped is the map MallDesk.deposit returned, read after the click; it now holds state
		// 3.
		assertEquals("3", shipped.get("state"));
		Ui.until(() -> rows(rows) == 0); // the list reloads under its filter
		// Confirming also closes the detail screen.
		assertTrue(detail.isFinishing());
	}

	/** From the record list: the record's detail, its 归还 popup, and the option picked there. */
	private static Intent returnOption(ListView rows, int row, int option) {
		// The detail button opens a popup window whose content view holds the return options.
		// Clicking one starts the matching screen, and its intent is returned unbuilt.
		rows.performItemClick(null, row, 0);
		GoldDepositRecordDetailActivity detail = next(GoldDepositRecordDetailActivity.class);
		detail.findViewById(R.id.gold_deposit_record_detail_button).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		popup.findViewById(option).performClick();
		return Ui.nextStarted();
	}

	@Test
	public void dueReturnsFreeTheGoldByAccountOrByCourier() {
		User u = user("13966000005", "0", "7");
		String home = MallDesk.address(u, "王五", "13700000000", "广州市天河区3号");
		Map<String, Object> byCourier = MallDesk.deposit(u, "2", home, "3", -1);
		Map<String, Object> byAccount = MallDesk.deposit(u, "2", home, "8", -1); // 已退回: a courier return sent back
		Ui.login("13966000005", PWD);
		GoldDepositRecordActivity list = Robolectric.buildActivity(GoldDepositRecordActivity.class).setup().get();
		ListView rows = list.findViewById(R.id.gold_deposit_record_listView);
		Ui.until(() -> rows(rows) == 2);

		// Row 0 is byAccount, the deposit seeded second, as its state change below shows.
		Intent current = returnOption(rows, 0, R.id.gold_deposit_return_textview);
		CurrentReturnActivity account = Robolectric.buildActivity(CurrentReturnActivity.class, current).setup().get();
		assertEquals("3.5000克", text(account, R.id.current_return_number_textview));
		account.findViewById(R.id.current_return_button).performClick();
		pay(PWD);
		assertEquals("成功归还足金吊坠,黄金账户已解冻3.5000克", text(next(ExchangeSuccessActivity.class), R.id.exchange_payok_info));
		assertEquals("6", byAccount.get("state"));
		// After the account return, the first and third figures are both 3.5000.
		assertEquals("3.5000/0.0000/3.5000/0.00", Holdings.of(u));

		// Row 1 is byCourier.
		Intent material = returnOption(rows, 1, R.id.material_object_return_textview);
		MaterialObjectReturnActivity courier = Robolectric.buildActivity(MaterialObjectReturnActivity.class, material).setup().get();
		Ui.until(() -> "广州市天河区3号".equals(text(courier, R.id.material_object_return_address_textview)));
		((EditText) courier.findViewById(R.id.material_object_return_name_edittext)).setText("王五");
		((EditText) courier.findViewById(R.id.material_object_return_phone_edittext)).setText("13700000000");
		((EditText) courier.findViewById(R.id.material_object_return_comName_edittext)).setText("顺丰 速运");
		((EditText) courier.findViewById(R.id.material_object_return_id_edittext)).setText("SF1001");
		courier.findViewById(R.id.material_object_return_button).performClick();
		pay(PWD);
		next(ExchangeSuccessActivity.class);
		// The courier company is stored as typed, space included.
		assertEquals("5/顺丰 速运/SF1001", byCourier.get("state") + "/" + byCourier.get("courierCompany") + "/" + byCourier.get("courierOrder"));
		// After the courier return, the first figure is 7.0000 and the third 0.0000.
		assertEquals("7.0000/0.0000/0.0000/0.00", Holdings.of(u));

		// the list reloaded; 归还待审核 is state 5 and 归还成功 state 6, in the filter as on the rows
		list.findViewById(R.id.record_date_textview).performClick();
		filter(4);
		// Each filter leaves one row, and that row's state text matches the filter entry.
		Ui.until(() -> rows(rows) == 1 && "归还待审核".equals(text(row(rows, 0), R.id.gold_deposit_record_state_textview)));
		list.findViewById(R.id.record_date_textview).performClick();
		filter(5);
		Ui.until(() -> rows(rows) == 1 && "归还成功".equals(text(row(rows, 0), R.id.gold_deposit_record_state_textview)));
	}

	@Test
	public void earlyReturnPaysItsFeeByCashOrLeavesAWeChatPaymentPending() {
		User u = user("13966000006", "100", "7");
		String home = MallDesk.address(u, "赵六", "13600000000", "深圳市南山区4号");
		Map<String, Object> byWeChat = MallDesk.deposit(u, "2", home, "3", 30);
		Map<String, Object> byCash = MallDesk.deposit(u, "2", home, "3", 30);
		Ui.login("13966000006", PWD);
		GoldDepositRecordActivity list = Robolectric.buildActivity(GoldDepositRecordActivity.class).setup().get();
		ListView rows = list.findViewById(R.id.gold_deposit_record_listView);
		Ui.until(() -> rows(rows) == 2);

		// Row 0 is byCash. In its pay dialog the cash option is ticked by default, so paying takes
		// the fee from cash.
		EarlyReturnActivity cash = earlyReturn(returnOption(rows, 0, R.id.early_return_textview));
		assertTrue(((CheckBox) inDialog(R.id.early_return_radiobutton)).isChecked());
		pay(PWD);
		assertEquals("成功归还足金吊坠,黄金账户已解冻3.5000克", text(next(ExchangeSuccessActivity.class), R.id.exchange_payok_info));
		// State 7, and the return address id is the seeded address.
		assertEquals("7/" + home, byCash.get("state") + "/" + byCash.get("returnAddressId"));
		// 100.00 − 10.00 fee = 90.00 cash; the first and third gold figures are both 3.5000.
		assertEquals("3.5000/0.0000/3.5000/90.00", Holdings.of(u));

		EarlyReturnActivity wx = earlyReturn(returnOption(rows, 1, R.id.early_return_textview));
		((CheckBox) inDialog(R.id.early_return_wxpay_checkbox)).setChecked(true);
		// Ticking WeChat unticks the cash option, so only WeChat pays.
		assertTrue(!((CheckBox) inDialog(R.id.early_return_radiobutton)).isChecked());
		pay(PWD);
		// The WeChat screen starts, but the new wxOrders row keeps state 0 and the deposit keeps
		// state 3.
		assertEquals(WXPayEntryActivity.class.getName(), Ui.nextStarted().getComponent().getClassName());
		Map<String, Object> pending = MallDesk.latest(u, "wxOrders");
		// The WeChat order is keyed by the deposit id and carries the full 10.00 fee.
		assertEquals(byWeChat.get("id") + "/10.00/0", pending.get("orderId") + "/" + pending.get("money") + "/" + pending.get("state"));
		assertEquals("3", byWeChat.get("state"));
		// Holdings are the same as after the cash return: no fee is taken and no gold is freed.
		assertEquals("3.5000/0.0000/3.5000/90.00", Holdings.of(u));

		// with no address left the form asks for one before the pay dialog
		Backend.rows(u, "addresses").clear();
		// Row 1 (byWeChat) still offers its return options, since it is still at state 3.
		EarlyReturnActivity none = Robolectric.buildActivity(EarlyReturnActivity.class, returnOption(rows, 1, R.id.early_return_textview)).setup().get();
		settle();
		// The other fields are filled, so the missing address is the only thing that can refuse
		// the form.
		for (int id : new int[] {R.id.early_return_name_edittext, R.id.early_return_comName_edittext, R.id.early_return_id_edittext}) {
			((EditText) none.findViewById(id)).setText("赵六");
		}
		((EditText) none.findViewById(R.id.early_return_phone_edittext)).setText("13600000000");
		none.findViewById(R.id.early_return_button).performClick();
		Ui.toast("请选择邮寄地址");
	}

	/** The early-return screen filled in, its pay dialog open. */
	private static EarlyReturnActivity earlyReturn(Intent intent) {
		EarlyReturnActivity early = Robolectric.buildActivity(EarlyReturnActivity.class, intent).setup().get();
		// The address and fee are those seeded by the early-return test, this helper's only
		// caller.
		Ui.until(() -> "深圳市南山区4号".equals(text(early, R.id.early_return_address_textview)));
		assertEquals("10.00元", text(early, R.id.early_return_fee_textview));
		((EditText) early.findViewById(R.id.early_return_name_edittext)).setText("赵六");
		((EditText) early.findViewById(R.id.early_return_phone_edittext)).setText("13600000000");
		((EditText) early.findViewById(R.id.early_return_comName_edittext)).setText("圆通");
		((EditText) early.findViewById(R.id.early_return_id_edittext)).setText("YT2002");
		// The first call's pay dialog is still in the shown list. The wait therefore needs a
		// dialog other than the one seen before the click; otherwise the second call would return
		// at once with the old dialog.
		View before = inDialog(R.id.early_return_radiobutton);
		early.findViewById(R.id.early_return_button).performClick();
		Ui.until(() -> inDialog(R.id.early_return_radiobutton) != null && inDialog(R.id.early_return_radiobutton) != before);
		return early;
	}

	@Test
	public void shopItemIsBoughtByItsWeightInFrozenGold() {
		User u = user("13966000007", "0", "12");
		MallDesk.address(u, "钱七", "13500000000", "杭州市西湖区5号");
		Ui.login("13966000007", PWD);
		GoldShopActivity shop = Robolectric.buildActivity(GoldShopActivity.class).setup().get();
		GridView grid = shop.findViewById(R.id.gold_shop_gridview);
		Ui.until(() -> rows(grid) == 2);
		View ring = row(grid, 0);
		assertEquals("古法金戒指/5.2000克", text(ring, R.id.gold_exchange_goldname_textview) + "/" + text(ring, R.id.gold_exchange_goldweight_textview));
		Ui.until(() -> ((ImageView) ring.findViewById(R.id.gold_exchange_picture_imageview)).getDrawable() != null);
		grid.performItemClick(null, 0, 0);
		GoldShopDetailActivity detail = next(GoldShopDetailActivity.class);
		Gallery gallery = detail.findViewById(R.id.index_gallery);
		Ui.until(() -> rows(gallery) == 2);
		assertEquals(2, ((ViewGroup) detail.findViewById(R.id.index_indication)).getChildCount());
		detail.findViewById(R.id.gold_shop_detail_introduct_textview).performClick();
		// The introduction link starts a screen whose loadUrl extra is deposit.html under
		// HttpUrls.ipHost.
		assertEquals(HttpUrls.ipHost + "upload/html/deposit.html", Ui.nextStarted().getStringExtra("loadUrl"));
		detail.findViewById(R.id.gold_shop_detail_button).performClick();
		Ui.until(() -> inDialog(R.id.gold_deposit_currentgold) != null);
		// The count dialog opens at one ring.
		assertEquals("5.2000克", text(inDialog(R.id.gold_deposit_currentgold).getRootView(), R.id.gold_deposit_currentgold));
		tap(R.id.gold_deposit_add);
		tap(R.id.gold_deposit_add);
		tap(R.id.gold_deposit_button);
		Ui.toast("余额不足");
		tap(R.id.gold_deposit_reduce);
		tap(R.id.gold_deposit_button);

		// The shop detail starts the same pay screen as free-wear, and the purchase lands in the
		// same deposits list, as the proName check shows.
		GoldDepositPayActivity buy = next(GoldDepositPayActivity.class);
		assertEquals("规格:5.2000克", text(buy, R.id.gold_deposit_pay_produceweight_textview));
		Ui.until(() -> "杭州市西湖区5号".equals(text(buy, R.id.gold_deposit_pay_address_textview)));
		((CheckBox) buy.findViewById(R.id.gold_deposit_pay_agreement_checkbox)).setChecked(true);
		buy.findViewById(R.id.gold_deposit_pay_pay_button).performClick();
		pay(PWD);
		assertEquals("已兑换2个古法金戒指,冻结黄金10.4000克\n等待发货", text(next(ExchangeSuccessActivity.class), R.id.exchange_payok_info));
		assertEquals("1.6000/0.0000/10.4000/0.00", Holdings.of(u));
		assertEquals("古法金戒指", MallDesk.latest(u, "deposits").get("proName"));
	}
}
