/*
 * Exercises binding, listing, unbinding and choosing bank cards under Robolectric against the stub
 * backend. Screens are reached as a user reaches them: More starts the card list, the list starts
 * the add screen, and the add screen's finish is handed back with receiveResult so the list
 * reloads. The add screen fills its bank spinner from the server's bank list, so every bind first
 * waits for the spinner's adapter. Checks cover the list rows, the stored backend rows and, in
 * choose mode, the card returned as the result.
 */
package com.mz.chamberlain.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.god.pullview.AbPullToRefreshView;
import com.google.gson.JsonArray;
import com.mz.chamberlain.R;
import com.mz.chamberlain.Ui;
import com.mz.chamberlain.bean.BankCardBean;
import com.mz.chamberlain.bean.BindBankNameBean;
import com.mz.chamberlain.http.HttpUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class BankCardTest {

	/** Opens the card list from More, as a logged-in user. */
	private static BankCardManageActivity openCards(String phone) {
		// The user is registered and logged in before More is built, so the card row opens the
		// card list rather than login.
		Backend.user(phone, "pass", "0", "0");
		Ui.login(phone, "pass");
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		Steps.tap(more, R.id.more_bank_card_manager_textview);
		return Robolectric.buildActivity(BankCardManageActivity.class, Ui.nextStarted()).setup().get();
	}

	/** Binds a card of the bank at that spinner position (none if -1); returns the add screen. */
	private static AddBankCardActivity bind(BankCardManageActivity cards, int bank, String bankNo, String toast) {
		Steps.tap(cards, R.id.add_bank_card_textview);
		Intent add = Ui.nextStarted();
		AddBankCardActivity a = Robolectric.buildActivity(AddBankCardActivity.class, add).setup().get();
		Spinner spinner = (Spinner) a.findViewById(R.id.add_bank_bank_name_spinner);
		// The adapter only appears once the bank list has loaded, and a selection set before then
		// would have nothing to select.
		Ui.until(() -> spinner.getAdapter() != null);
		// A bank of -1 leaves the spinner untouched, for the case where no banks were loaded.
		if (bank >= 0) {
			spinner.setSelection(bank);
		}
		// The holder details are fixed. Binds differ only in bank position and card number.
		Steps.type(a, R.id.add_bank_card_name_edittext, "张 三&李");
		Steps.type(a, R.id.add_bank_id_number_edittext, "110101199001011234");
		Steps.type(a, R.id.add_bank_card_no_edittext, bankNo);
		Steps.type(a, R.id.add_bank_phone_edittext, "13800000000");
		Steps.type(a, R.id.add_bank_city_edittext, "北京市");
		Steps.type(a, R.id.add_bank_branch_edittext, "北京分行");
		Steps.tap(a, R.id.add_bank_card_complete_button);
		Ui.toast(toast);
		// Only a finished screen hands its result back. A rejected bind stays open, so the list
		// gets no reload.
		if (a.isFinishing()) {
			shadowOf(cards).receiveResult(add, shadowOf(a).getResultCode(), null);
		}
		// The screen is returned so a caller can retry on it after a rejection.
		return a;
	}

	private static String rowText(ListView list, int row, int id) {
		shadowOf(list).populateItems();
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	@Test
	public void bindFillsBanksFromServerAndListsTheNewCard() {
		Ui.reset();
		BankCardManageActivity cards = openCards("13900000417");
		ListView list = (ListView) cards.findViewById(R.id.bank_card_listview);

		Steps.tap(cards, R.id.add_bank_card_textview);
		AddBankCardActivity add = Robolectric.buildActivity(AddBankCardActivity.class, Ui.nextStarted()).setup().get();
		Spinner spinner = (Spinner) add.findViewById(R.id.add_bank_bank_name_spinner);
		// The server supplies four banks. Each logo is the file name joined onto picUrlHost.
		Ui.until(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == 4);
		assertEquals(HttpUrls.picUrlHost + "bank_icbc.png", ((BindBankNameBean.BindBankList) spinner.getAdapter().getItem(0)).getLogo());
		ImageView logo = (ImageView) spinner.getSelectedView().findViewById(R.id.bind_bank_item_icon_iv);
		// Waits for the selected bank's logo bitmap to load into the spinner row.
		Ui.until(() -> logo.getDrawable() instanceof BitmapDrawable);
		// An empty form is rejected at the first field, the holder name.
		Steps.tap(add, R.id.add_bank_card_complete_button);
		Ui.toast("请输入姓名");

		bind(cards, 1, "6217000010001234", "绑定成功");
		Ui.until(() -> list.getAdapter().getCount() == 1);
		assertEquals("中国建设银行", rowText(list, 0, R.id.bank_card_item_name_textview));
		// Only the last four digits are shown, behind three asterisks: 6217000010001234 gives
		// ***1234.
		assertEquals("***1234", rowText(list, 0, R.id.bank_card_item_no_textview));
		Map<String, Object> card = Backend.rows("13900000417", "cards").get(0);
		assertEquals("张 三&李", card.get("userName"));
		// The backend stores the chosen bank's code and branch next to the holder name.
		assertEquals("CCB", card.get("bankCode"));
		assertEquals("北京分行", card.get("branchBankName"));

		// a load-more, then a bind: the list is reloaded, not appended to
		cards.onFooterLoad((AbPullToRefreshView) cards.findViewById(R.id.bank_card_pullview));
		Ui.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		bind(cards, 3, "6225880000005678", "绑定成功");
		Ui.until(() -> "招商银行".equals(rowText(list, 0, R.id.bank_card_item_name_textview)));
		assertEquals(2, list.getAdapter().getCount());

		// The number bound just before is bound again and rejected. The backend still holds two
		// cards, and the screen stays open for the retry below.
		AddBankCardActivity again = bind(cards, 0, "6225880000005678", "该银行卡已绑定");
		assertEquals(2, Backend.rows("13900000417", "cards").size());
		// another card number on the same screen: the bank name goes out as before
		Steps.type(again, R.id.add_bank_card_no_edittext, "6222000000009999");
		Steps.tap(again, R.id.add_bank_card_complete_button);
		Ui.toast("绑定成功");
		// The newest card is backend row 0, and it carries the name of the bank at position 0,
		// chosen before the rejection.
		assertEquals("中国工商银行", Backend.rows("13900000417", "cards").get(0).get("bankName"));

		// no bank list to choose from: the bind asks for it and stays open
		JsonArray banks = Backend.bankNames(new JsonArray());
		try {
			// With no banks to choose from, the bind shows the failure toast and the screen does
			// not finish. The card count stays at 3.
			assertFalse(bind(cards, -1, "6222000000008888", "获取银行列表失败").isFinishing());
		} finally {
			Backend.bankNames(banks);
		}
		assertEquals(3, Backend.rows("13900000417", "cards").size());
	}

	@Test
	public void longPressUnbindsAndChooseModeReturnsTheTappedCard() {
		Ui.reset();
		BankCardManageActivity cards = openCards("13900000418");
		ListView list = (ListView) cards.findViewById(R.id.bank_card_listview);
		// Two cards from banks at positions 0 and 2. The later one is shown in row 0.
		bind(cards, 0, "6222000000001111", "绑定成功");
		bind(cards, 2, "6228000000002222", "绑定成功");
		Ui.until(() -> list.getAdapter().getCount() == 2);

		shadowOf(list).populateItems();
		// Long-pressing row 0 and confirming unbinds the card bound second, so only the first
		// number is left.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.two_btn_dialog_sure_btn).performClick();
		Ui.until(() -> list.getAdapter().getCount() == 1);
		List<Map<String, Object>> left = Backend.rows("13900000418", "cards");
		assertEquals(1, left.size());
		assertEquals("6222000000001111", left.get(0).get("bankNo"));

		// as RechargeActivity and WithDrawalsActivity open it
		Intent choose = new Intent().putExtra("isChoose", true);
		// The bankBean key is present with a null value.
		choose.putExtra("bankBean", (java.io.Serializable) null);
		BankCardManageActivity chooser = Robolectric.buildActivity(BankCardManageActivity.class, choose).setup().get();
		ListView options = (ListView) chooser.findViewById(R.id.bank_card_listview);
		Ui.until(() -> options.getAdapter().getCount() == 1);
		shadowOf(options).populateItems();
		// a long press there only asks to unbind: it chooses nothing
		long t = SystemClock.uptimeMillis();
		// A real touch is held past the long-press timeout plus 500 ms, then released. The list's
		// own long-press path runs rather than the listener being called directly.
		options.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 500, TimeUnit.MILLISECONDS);
		options.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 20, 20, 0));
		// The extra 500 ms lets any click handling queued after the release run. The chooser must
		// still not finish.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertFalse(chooser.isFinishing());
		// Cancelling the unbind dialog leaves the card in place for the plain click that follows.
		ShadowDialog.getLatestDialog().findViewById(R.id.two_btn_dialog_cancel_btn).performClick();
		options.performItemClick(options.getChildAt(0), 0, 0);
		assertTrue(chooser.isFinishing());
		// A plain click in choose mode finishes with result code 12 and the tapped card in
		// bankBean.
		assertEquals(12, shadowOf(chooser).getResultCode());
		BankCardBean.BankList chosen = (BankCardBean.BankList) shadowOf(chooser).getResultIntent().getSerializableExtra("bankBean");
		assertEquals(left.get(0).get("id"), chosen.getId());
		assertEquals("中国工商银行", chosen.getBankName());
	}
}
