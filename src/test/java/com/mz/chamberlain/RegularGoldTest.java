/*
 * Drives the fixed-term gold screens in Robolectric against the Backend the way a user would. Each
 * test clears cached preferences with Ui.reset, seeds a user or catalogue values, logs in, and
 * then walks the list, detail, payment dialog and result screens through the ProductScreens
 * helpers. Outcomes are checked twice: once on screen, and once on the server side through
 * MallDesk.latest and Holdings.of, whose string holds four slash-separated amounts. A test that
 * changes catalogue values puts them back in a finally block, so later tests see the original
 * catalogue.
 */
package com.mz.chamberlain;

import static com.mz.chamberlain.ProductScreens.click;
import static com.mz.chamberlain.ProductScreens.next;
import static com.mz.chamberlain.ProductScreens.open;
import static com.mz.chamberlain.ProductScreens.pay;
import static com.mz.chamberlain.ProductScreens.rowText;
import static com.mz.chamberlain.ProductScreens.rows;
import static com.mz.chamberlain.ProductScreens.text;
import static com.mz.chamberlain.ProductScreens.type;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.mz.chamberlain.adapter.MyProgressBarThread;
import com.mz.chamberlain.mall.BuySuccessActivity;
import com.mz.chamberlain.mall.EarlyRedemptionActivity;
import com.mz.chamberlain.mall.ProductDetailActivity;
import com.mz.chamberlain.mall.RegularFinancialActivity;
import com.mz.chamberlain.mall.TransactionDetailActivity;
import com.mz.chamberlain.mall.TransactionRecordActivity;
import com.mz.chamberlain.views.RoundProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubserver.Backend;
import stubserver.Holdings;
import stubserver.MallDesk;
import stubserver.User;

/** 定期金: buying fixed-term gold, its records and its early redemption. */
@RunWith(RobolectricTestRunner.class)
public class RegularGoldTest {

	/** The product detail of the list's first product (定期金, 3 months), its balance shown. */
	private static ProductDetailActivity firstProduct(String balance) {
		// The products arrive in a server reply, so the list is only clicked once it holds all
		// three rows; clicking row 0 must then start ProductDetailActivity.
		ListView products = rows(open(RegularFinancialActivity.class), R.id.listview_regularfinancial, 3);
		products.performItemClick(null, 0, 0);
		ProductDetailActivity detail = open(next(ProductDetailActivity.class));
		// The balance comes from a separate account request, and waiting for its exact text (for
		// example "10.0000克") means the detail screen has finished loading before anything is
		// typed.
		Ui.until(() -> balance.equals(text(detail, R.id.txt_currentGoldAcount)));
		return detail;
	}

	/** The list's rings: a whole buyNum binds, a rate of 0 ends, a recycled row shows its own rate. */
	@Test
	public void productRingsShowEachRate() throws ReflectiveOperationException {
		Ui.reset();
		// Backend.catalogue hands back the value it replaces, and that value is kept so the
		// finally block can restore it.
		String buyNum = Backend.catalogue("regulars", 2, "buyNum", "1");
		String rate = Backend.catalogue("regulars", 1, "receivesMoneyRate", "0");
		try {
			ListView list = rows(open(RegularFinancialActivity.class), R.id.listview_regularfinancial, 3);
			// Waiting for three laid-out children makes getChildAt(0) and getChildAt(2) point at
			// real row views.
			Ui.until(() -> list.getChildCount() == 3);
			// row 0's view, still animating toward 3.5, is recycled for row 1 (rate 0)
			View row = list.getChildAt(0);
			// Binds row 1 into row 0's view, just as ListView recycling would.
			list.getAdapter().getView(1, row, list);
			// A live MyProgressBarThread could still move a ring, so the progress is read only
			// after none is left running.
			Ui.until(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof MyProgressBarThread));
			// The recycled view must settle at row 1's rate of 0 rather than keep the value row 0
			// was animating toward.
			assertEquals(0f, ring(row), 0);
			assertEquals(5f, ring(list.getChildAt(2)), 0.05f);
		} finally {
			Backend.catalogue("regulars", 2, "buyNum", buyNum);
			Backend.catalogue("regulars", 1, "receivesMoneyRate", rate);
		}
	}

	/**
	 * Reads RoundProgressBar's private progress field by reflection; a rename of that field makes
	 * it throw NoSuchFieldException.
	 */
	private static float ring(View row) throws ReflectiveOperationException {
		java.lang.reflect.Field progress = RoundProgressBar.class.getDeclaredField("progress");
		progress.setAccessible(true);
		return progress.getFloat(row.findViewById(R.id.roundProgressBar));
	}

	@Test
	public void buyingMovesCurrentGoldToFixedTerm() {
		Ui.reset();
		// The last argument shows up as the 10.0000克 balance that firstProduct waits for.
		User u = Backend.user("13700070201", "123456", "0", "10");
		Ui.login("13700070201", "123456");
		ProductDetailActivity detail = firstProduct("10.0000克");
		assertEquals("3.5%", text(detail, R.id.txt_product_detail_returnmoney));

		type(detail, R.id.edit_purchase_quantity, "2");
		click(detail, R.id.btn_productdetail_ok);
		pay("123456");

		Intent done = next(BuySuccessActivity.class);
		Map<String, Object> held = MallDesk.latest(u, "regulars");
		// The profitDate extra handed to the success screen must match the record the server just
		// stored.
		assertEquals(held.get("profitDate"), done.getStringExtra("profitDate"));
		BuySuccessActivity success = open(done);
		assertEquals("已转入定期理财2.0000克", text(success, R.id.txt_changeinto));
		assertEquals(held.get("expireProfit") + "元", text(success, R.id.txt_expected_return_money));
		assertEquals(held.get("daoqiDate"), text(success, R.id.txt_expiration_date));
		// Buying 2 of the 10: the first amount drops to 8.0000 and the second becomes 2.0000.
		assertEquals("8.0000/2.0000/0.0000/0.00", Holdings.of(u));
	}

	@Test
	public void minimumBalanceAndPayPasswordAreChecked() {
		Ui.reset();
		User u = Backend.user("13700070202", "123456", "0", "1.5");
		Ui.login("13700070202", "123456");
		ProductDetailActivity detail = firstProduct("1.5000克");

		// Each input trips a different check: "." counts as no amount, "0.5" is below the minimum
		// purchase, and "2" is more than the 1.5 balance.
		type(detail, R.id.edit_purchase_quantity, ".");
		click(detail, R.id.btn_productdetail_ok);
		Ui.toast("请输入购买量");
		type(detail, R.id.edit_purchase_quantity, "0.5");
		click(detail, R.id.btn_productdetail_ok);
		Ui.toast("购买数量必须大于或者等于起购量");
		type(detail, R.id.edit_purchase_quantity, "2");
		click(detail, R.id.btn_productdetail_ok);
		Ui.toast("余额不足");
		// "1" passes every local check, so the flow reaches the payment dialog, where a wrong
		// password is refused.
		type(detail, R.id.edit_purchase_quantity, "1");
		click(detail, R.id.btn_productdetail_ok);
		pay("654321");
		Ui.toast("支付密码错误");
		// After all four refusals the holdings are exactly what the user was seeded with.
		assertEquals("1.5000/0.0000/0.0000/0.00", Holdings.of(u));
	}

	@Test
	public void earlyRedemptionReturnsGoldLessTheDeduction() {
		Ui.reset();
		User u = Backend.user("13700070203", "123456", "0", "10");
		// Gives the user one held fixed-term record; its "4" appears below as 4.0000克 on the
		// detail screen.
		Holdings.regular(u, "3", "4");
		Ui.login("13700070203", "123456");
		TransactionRecordActivity records = open(TransactionRecordActivity.class);
		ListView list = rows(records, R.id.listView_transation_records, 1);
		// Closing the filter popup without picking an entry must bring the window alpha back to 1.
		assertEquals(1f, Ui.dismissFilter(records, R.id.record_date_textview), 0f); // not left dimmed
		// Filter entry 2 reloads the list with no rows, and entry 1 brings the held record back.
		ProductScreens.filter(records, R.id.record_date_textview, 2);
		rows(records, R.id.listView_transation_records, 0);
		ProductScreens.filter(records, R.id.record_date_textview, 1);
		rows(records, R.id.listView_transation_records, 1);
		assertEquals("持有中", rowText(list, 0, R.id.txt_transaction_state));

		list.performItemClick(null, 0, 0);
		TransactionDetailActivity detail = open(next(TransactionDetailActivity.class));
		assertEquals("4.0000克", text(detail, R.id.txt_transaction_detail_number));
		click(detail, R.id.title_right_textview);
		EarlyRedemptionActivity redeem = open(next(EarlyRedemptionActivity.class));
		// The deduction is 0.0400 of 4.0000, which leaves 3.9600 to redeem.
		assertEquals("0.0400克", text(redeem, R.id.txt_deduct_amount));
		assertEquals("3.9600克", text(redeem, R.id.txt_redem_amount));
		click(redeem, R.id.btn_redem_ok);
		// The redemption is refused while the agreement box is unchecked.
		Ui.toast("未同意协议，不能进行交易");
		((CheckBox) redeem.findViewById(R.id.check_redem_xieyi_checkbox)).setChecked(true);
		click(redeem, R.id.btn_redem_ok);
		pay("123456");

		Ui.toast("赎回成功");
		// "isRedem" reloads the list of held records, which no longer holds this one
		rows(records, R.id.listView_transation_records, 0);
		// On the server side the redeemed record now has state "2".
		assertEquals("2", MallDesk.latest(u, "regulars").get("state"));
		assertEquals("9.9600/0.0000/0.0000/0.00", Holdings.of(u));
	}
}
