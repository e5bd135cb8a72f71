/*
 * Drives the loan screens end to end under Robolectric against the stub backend, walking
 * activities through the ProductScreens helpers and checking the stored loan records and the
 * four-part Holdings summary. The screens are reached through the mall hub banner, the loan record
 * list and the interest-free loan screen. Failing paths are checked through the toast each one
 * shows, and the screen that showed it is then reused for the next attempt.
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
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.mz.chamberlain.activity.MainActivity;
import com.mz.chamberlain.mall.CurrentToRegularlyIntroduceActivity;
import com.mz.chamberlain.mall.DepositLoanActivity;
import com.mz.chamberlain.mall.DepositLoanDetailActivity;
import com.mz.chamberlain.mall.DepositLoanOkActivity;
import com.mz.chamberlain.mall.DepositLoanRecordActivity;
import com.mz.chamberlain.mall.DepositLoanRecordDetail;
import com.mz.chamberlain.mall.DepositLoanRepaymentActivity;
import com.mz.chamberlain.mall.ExchangeSuccessActivity;
import com.mz.chamberlain.mall.InterestFreeLoansActivity;
import com.mz.chamberlain.mall.PlayFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import stubserver.Backend;
import stubserver.Holdings;
import stubserver.MallDesk;
import stubserver.User;

/** 存金贷 and 免息贷: gold frozen against gold lent back, and the repayment. */
@RunWith(RobolectricTestRunner.class)
public class GoldLoanTest {

	@Test
	public void depositLoanFreezesGoldAndLendsBack() {
		Ui.reset();
		User u = Backend.user("13700070401", "123456", "0", "20");
		Ui.login("13700070401", "123456");
		// the 商城 hub's type-4 banner opens the loan list
		MainActivity main = Ui.startMain(new Intent());
		main.findViewById(R.id.activity_main_play_radiobutton).performClick();
		FragmentManager fm = main.getSupportFragmentManager();
		// Switching tabs is not immediate, so the test waits until the content slot holds the mall
		// fragment before it searches that fragment's view.
		Ui.until(() -> fm.findFragmentById(R.id.main_content_layout) instanceof PlayFragment);
		ViewPager banners = fm.findFragmentById(R.id.main_content_layout).getView().findViewById(R.id.vPager);
		// The banner adapter only appears once its data arrives, so instantiateItem is called
		// after the wait.
		Ui.until(() -> banners.getAdapter() != null);
		((View) banners.getAdapter().instantiateItem(banners, 3)).performClick();
		ListView products = rows(open(next(DepositLoanActivity.class)), R.id.listview_depositloan, 2);
		products.performItemClick(null, 0, 0);
		DepositLoanDetailActivity detail = open(next(DepositLoanDetailActivity.class));
		assertEquals("存金贷30天", text(detail, R.id.depositloan_name_textview));
		click(detail, R.id.depositloan_productintro_textview);
		assertEquals("存入活期金30天，到期返还黄金及利息。",
				text(open(next(CurrentToRegularlyIntroduceActivity.class)), R.id.exchange_currenttoregularly_introduce));
		// The gold balance arrives later, so the amount is only typed once 20.0000克 is shown.
		Ui.until(() -> "20.0000克".equals(text(detail, R.id.depositloan_gold_textview)));

		type(detail, R.id.depositloan_number_edittext, "3000000000"); // past an int: refused by the server
		click(detail, R.id.depositloan_detail_button);
		pay("123456");
		// The refusal keeps the detail screen open, so the same activity takes the second amount.
		Ui.toast("活期黄金余额不足");
		type(detail, R.id.depositloan_number_edittext, "10");
		click(detail, R.id.depositloan_detail_button);
		pay("123456");

		Intent done = next(ExchangeSuccessActivity.class);
		assertEquals("存金贷", done.getStringExtra("title"));
		// A loan of 10 grams returns 0.0500 grams, and both the success text and the record's
		// incomeCount report that figure.
		assertEquals("成功买入10.0000克存金贷产品\n返还0.0500克到黄金账户", text(open(done), R.id.exchange_payok_info));
		assertEquals("0.0500", MallDesk.latest(u, "loans").get("incomeCount"));
		// 20 less the 10 grams put in, plus the 0.0500 returned, gives 10.0500 in the first field,
		// and the third field holds the 10.
		assertEquals("10.0500/0.0000/10.0000/0.00", Holdings.of(u));
	}

	@Test
	public void repaymentReleasesFrozenGoldAndReloadsTheRecords() {
		Ui.reset();
		User u = Backend.user("13700070501", "123456", "0", "20");
		// Eleven loans are one more than the first page holds, so the list shows 10 rows until the
		// footer load adds the eleventh.
		for (int i = 0; i < 11; i++) {
			Holdings.loan(u, "1");
		}
		Ui.login("13700070501", "123456");
		DepositLoanRecordActivity records = open(DepositLoanRecordActivity.class);
		ListView list = rows(records, R.id.listview_depositloan_record, 10);
		// onFooterLoad is called directly with a null view to fetch the next page.
		records.onFooterLoad(null);
		rows(records, R.id.listview_depositloan_record, 11);

		list.performItemClick(null, 0, 0);
		DepositLoanRecordDetail detail = open(next(DepositLoanRecordDetail.class));
		// A loan of 1 gram shows 0.0050 grams owed back, the figure the repayment later reports.
		assertEquals("0.0050克", text(detail, R.id.depositloan_record_detail_return_textview));
		click(detail, R.id.depositloan_record_detail_ok_button);
		DepositLoanRepaymentActivity repay = open(next(DepositLoanRepaymentActivity.class));
		// The repayment screen's confirm button uses the same id as the detail screen's button.
		click(repay, R.id.depositloan_record_detail_ok_button);
		pay("123456");

		Intent done = next(ExchangeSuccessActivity.class);
		assertEquals("成功还款0.0050克\n解冻1.0000克", text(open(done), R.id.exchange_payok_info));
		// "isReturn" closes the detail and reloads page 1 in place of the list
		Ui.until(() -> list.getAdapter().getCount() == 10 && "归还成功".equals(rowText(list, 0, R.id.depositloan_record_row_state_textview)));
		assertTrue(detail.isFinishing());
		assertEquals("10.0500/0.0000/10.0000/0.00", Holdings.of(u));
	}

	@Test
	public void interestFreeLoanLendsAtTheAccountRate() {
		Ui.reset();
		User u = Backend.user("13700070601", "123456", "0", "5");
		Ui.login("13700070601", "123456");
		// The activity is only created, not started, so text can be typed before the account
		// request that supplies the rate is answered.
		ActivityController<InterestFreeLoansActivity> screen = Robolectric.buildActivity(InterestFreeLoansActivity.class).create();
		InterestFreeLoansActivity loan = screen.get();
		type(loan, R.id.interest_free_loans_deposit_edittext, "."); // a lone point shows no return
		type(loan, R.id.interest_free_loans_deposit_edittext, "2"); // typed before the account reply brings the rate
		screen.start().resume().visible();
		// The 5.0000 balance marks the account reply, and the return for the 2 grams already typed
		// then shows 0.0600.
		Ui.until(() -> "5.0000".equals(text(loan, R.id.interest_free_loans_goldcount_textview)));
		assertEquals("0.0600", text(loan, R.id.interest_free_loans_return_textview));
		click(loan, R.id.interest_free_loans_button);
		pay("123456");

		Intent done = next(ExchangeSuccessActivity.class);
		ExchangeSuccessActivity success = open(done);
		assertEquals("免息贷", text(success, R.id.title_title_textview));
		assertEquals("成功买入2.0000克存金贷产品\n返还0.0600克到黄金账户", text(success, R.id.exchange_payok_info));
		click(success, R.id.exchange_payok_button);
		// Confirming on the success screen leads to the loan record list.
		next(DepositLoanRecordActivity.class);
		Map<String, Object> row = MallDesk.latest(u, "loans");
		assertEquals("免息贷", row.get("proName"));
		// 5 less the 2 grams lent, plus the 0.0600 returned, gives 3.0600 in the first field, with
		// 2.0000 in the third.
		assertEquals("3.0600/0.0000/2.0000/0.00", Holdings.of(u));
	}

	@Test
	public void depositLoanOkPageClosesOnConfirm() {
		// No reset or login is done here, because the screen only has to close when its button is
		// pressed.
		DepositLoanOkActivity ok = open(DepositLoanOkActivity.class);
		click(ok, R.id.deposit_loan_ok_button);
		assertTrue(ok.isFinishing());
	}

	@Test
	public void interestFreeLoanWithoutTheAccountRateLendsNothing() {
		Ui.reset(); // nobody logged in: the account request fails, no rate comes
		InterestFreeLoansActivity loan = open(InterestFreeLoansActivity.class);
		Ui.until(() -> true);
		type(loan, R.id.interest_free_loans_deposit_edittext, ".");
		click(loan, R.id.interest_free_loans_button);
		Ui.toast("请输入购买黄金数量");
		type(loan, R.id.interest_free_loans_deposit_edittext, "2");
		// With no rate the return field stays empty, even for a valid amount.
		assertEquals("", text(loan, R.id.interest_free_loans_return_textview));
		click(loan, R.id.interest_free_loans_button);
		// The amount now passes its check, so the missing account is what blocks the purchase.
		Ui.toast("获取活期黄金账户失败");
	}

	@Test
	public void loansRefuseTooLittleGoldAndAWrongPayPassword() {
		Ui.reset();
		User u = Backend.user("13700070602", "123456", "0", "5");
		Holdings.loan(u, "5");
		Ui.login("13700070602", "123456");
		InterestFreeLoansActivity loan = open(InterestFreeLoansActivity.class);
		// After the 5-gram loan only 0.0250 is shown, which is too little for a further 1-gram
		// loan.
		Ui.until(() -> "0.0250".equals(text(loan, R.id.interest_free_loans_goldcount_textview)));
		type(loan, R.id.interest_free_loans_deposit_edittext, "1");
		click(loan, R.id.interest_free_loans_button);
		pay("123456");
		Ui.toast("活期黄金余额不足");

		// repaying needs the lent gold back: spend it, then try
		Backend.user("13700070602", "123456", "0", "0");
		ListView list = rows(open(DepositLoanRecordActivity.class), R.id.listview_depositloan_record, 1);
		list.performItemClick(null, 0, 0);
		click(open(next(DepositLoanRecordDetail.class)), R.id.depositloan_record_detail_ok_button);
		DepositLoanRepaymentActivity repay = open(next(DepositLoanRepaymentActivity.class));
		click(repay, R.id.depositloan_record_detail_ok_button);
		// A wrong password is refused first, and the correct one then reaches the balance check.
		pay("000000");
		Ui.toast("支付密码错误");
		click(repay, R.id.depositloan_record_detail_ok_button);
		pay("123456");
		Ui.toast("活期黄金余额不足");
		// Both refusals leave the loan in state 1, with the 5.0000 still in the third Holdings
		// field.
		assertEquals("1", MallDesk.latest(u, "loans").get("state"));
		assertEquals("0.0000/0.0000/5.0000/0.00", Holdings.of(u));
	}
}
