/*
 * Drives the address book under Robolectric against the stub backend, from the manager list to the
 * add and edit screen and back. Each helper keeps one order: tap in the manager, build the editor
 * from the intent that tap started, fill and submit, expect the toast, then hand the editor's
 * result back so the manager reloads. Assertions read both the list rows on screen and the rows
 * the backend stored. A change that updates only one side therefore fails. The second test opens
 * the manager in picking mode with a checkId and checks which address comes back on leaving.
 */
package com.mz.chamberlain.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.god.pullview.AbPullToRefreshView;
import com.mz.chamberlain.R;
import com.mz.chamberlain.Ui;
import com.mz.chamberlain.bean.AddressBean;
import com.mz.chamberlain.mall.AddAddressActivity;
import com.mz.chamberlain.mall.AddressManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {

	/** The editor that the manager's tap (on "add", or on a row) opens. */
	private static AddAddressActivity edit(Runnable tap) {
		tap.run();
		// The editor is built from the intent the tap just started, so the tap has to run before
		// that intent is read.
		return Robolectric.buildActivity(AddAddressActivity.class, Ui.nextStarted()).setup().get();
	}

	/** The editor's toast, then its result handed back to the manager. */
	private static void done(AddressManagerActivity manager, AddAddressActivity editor, String toast) {
		Ui.toast(toast);
		assertTrue(editor.isFinishing());
		// The editor's own intent is passed as the request, with no result data. The manager's
		// result handling therefore has only the result code to go on, and without this call its
		// list never reloads.
		shadowOf(manager).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), null);
	}

	private static void fill(Activity a, String name, String tel, String address) {
		Steps.type(a, R.id.edit_name, name);
		Steps.type(a, R.id.edit_tel, tel);
		Steps.type(a, R.id.edit_address, address);
		// The submit tap follows all three fields, so the same call serves both a rejected first
		// try and a retry on the same editor.
		Steps.tap(a, R.id.btn_addaddress);
	}

	private static void add(AddressManagerActivity manager, String name, String address) {
		AddAddressActivity editor = edit(() -> Steps.tap(manager, R.id.linear_addaddress));
		// A fixed valid eleven-digit phone, so added addresses differ only in name and address.
		fill(editor, name, "13700000000", address);
		done(manager, editor, "添加地址成功");
	}

	private static void delete(AddressManagerActivity manager, ListView list, int i) {
		// Clicks row i with position and id both i. Opening an existing address gives the editor a
		// title-bar action that, once the two-button dialog is confirmed, deletes it.
		AddAddressActivity deleting = edit(() -> list.performItemClick(list.getChildAt(i), i, i));
		Steps.tap(deleting, R.id.title_right_textview);
		ShadowDialog.getLatestDialog().findViewById(R.id.two_btn_dialog_sure_btn).performClick();
		done(manager, deleting, "删除成功");
	}

	private static String row(ListView list, int i, int id) {
		// Lays out the adapter's current rows so that getChildAt(i) has a view to read after the
		// list has changed.
		shadowOf(list).populateItems();
		return ((TextView) list.getChildAt(i).findViewById(id)).getText().toString();
	}

	@Test
	public void addEditAndDeleteAnAddress() {
		Ui.reset();
		Backend.user("13900000419", "pass419", "0", "0");
		Ui.login("13900000419", "pass419");
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		Steps.tap(more, R.id.more_address_textview);
		AddressManagerActivity manager = Robolectric.buildActivity(AddressManagerActivity.class, Ui.nextStarted()).setup().get();
		ListView list = (ListView) manager.findViewById(R.id.listview_addressmanager);

		AddAddressActivity editor = edit(() -> Steps.tap(manager, R.id.linear_addaddress));
		// A seven-digit phone fails the format check and the editor stays open. The next fill
		// retries on the same screen. The space, '&' and '#' in name and address check that the
		// values reach the list and the backend unchanged.
		fill(editor, "王 五&", "1370000", "上海市浦东新区 世纪大道100号 #3");
		Ui.toast("手机号格式不正确");
		fill(editor, "王 五&", "13700000000", "上海市浦东新区 世纪大道100号 #3");
		done(manager, editor, "添加地址成功");
		// Waits for the reload that follows the result before reading any row.
		Ui.until(() -> list.getAdapter().getCount() == 1);
		// The row shows name and phone joined by one space.
		assertEquals("王 五& 13700000000", row(list, 0, R.id.txt_nameandtel_am_row));
		assertEquals("上海市浦东新区 世纪大道100号 #3", row(list, 0, R.id.txt_address_am_row));
		// The stored id is kept so the edit can be shown to change this record rather than add
		// one.
		Map<String, Object> saved = Backend.rows("13900000419", "addresses").get(0);
		assertEquals("王 五&", saved.get("name"));

		// a load-more first: the reload after the edit must replace the list, not extend it
		manager.onFooterLoad((AbPullToRefreshView) manager.findViewById(R.id.address_manager_pullview));
		Ui.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Editing starts from the stored values, checked here through the prefilled address field.
		editor = edit(() -> list.performItemClick(list.getChildAt(0), 0, 0));
		assertEquals("上海市浦东新区 世纪大道100号 #3", ((EditText) editor.findViewById(R.id.edit_address)).getText().toString());
		fill(editor, "王五", "13700000001", "杭州市西湖区 50%路");
		done(manager, editor, "修改成功");
		// Waits until row 0 shows the new address. The count staying at 1 then shows the reload
		// replaced the list instead of appending to what the load-more left.
		Ui.until(() -> "杭州市西湖区 50%路".equals(row(list, 0, R.id.txt_address_am_row)));
		assertEquals(1, list.getAdapter().getCount());
		List<Map<String, Object>> rows = Backend.rows("13900000419", "addresses");
		// The same id with the new phone means the edit updated the record in place.
		assertEquals(saved.get("id"), rows.get(0).get("id"));
		assertEquals("13700000001", rows.get(0).get("teleNo"));

		delete(manager, list, 0);
		Ui.until(() -> list.getAdapter().getCount() == 0);
		assertTrue(Backend.rows("13900000419", "addresses").isEmpty());
	}

	@Test
	public void pickingReturnsTheCheckedAddress() {
		Ui.reset();
		Backend.user("13900000420", "pass420", "0", "0");
		Ui.login("13900000420", "pass420");
		AddressManagerActivity book = Robolectric.buildActivity(AddressManagerActivity.class,
				new Intent().putExtra("isShowCheck", false)).setup().get();
		add(book, "甲", "一号路");
		add(book, "乙", "二号路");
		// The backend lists the later address first, so index 1 is the first one added. The
		// expected results below depend on that order.
		String first = (String) Backend.rows("13900000420", "addresses").get(1).get("id");

		// as ExchangeActivity opens it: the current address's id as checkId
		AddressManagerActivity pick = Robolectric.buildActivity(AddressManagerActivity.class,
				new Intent().putExtra("checkId", first)).setup().get();
		ListView list = (ListView) pick.findViewById(R.id.listview_addressmanager);
		// Leaving without touching a radio returns the address whose id matches checkId, with
		// result code 16.
		Ui.until(() -> list.getAdapter().getCount() == 2);
		Steps.tap(pick, R.id.title_back_imageview);
		AddressBean.AddressList back = (AddressBean.AddressList) shadowOf(pick).getResultIntent().getSerializableExtra("ad");
		assertEquals(16, shadowOf(pick).getResultCode());
		assertEquals("一号路", back.getAddress());

		pick = Robolectric.buildActivity(AddressManagerActivity.class, new Intent().putExtra("checkId", first)).setup().get();
		ListView options = (ListView) pick.findViewById(R.id.listview_addressmanager);
		Ui.until(() -> options.getAdapter().getCount() == 2);
		shadowOf(options).populateItems();
		// The list is in the same order, so row 1 is the checked one. The radios are shown because
		// this manager was opened without isShowCheck.
		assertTrue(((RadioButton) options.getChildAt(1).findViewById(R.id.address_manager_item_rdobtn)).isChecked());
		RadioButton second = (RadioButton) options.getChildAt(0).findViewById(R.id.address_manager_item_rdobtn);
		assertTrue(second.isShown());
		second.setChecked(true);
		// Idles the main looper so the check change is handled before back is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		Steps.tap(pick, R.id.title_back_imageview);
		back = (AddressBean.AddressList) shadowOf(pick).getResultIntent().getSerializableExtra("ad");
		assertEquals("乙", back.getName());
		assertEquals("二号路", back.getAddress());

		// the address in use deleted: none is returned
		AddressManagerActivity gone = Robolectric.buildActivity(AddressManagerActivity.class, new Intent().putExtra("checkId", first)).setup().get();
		ListView left = (ListView) gone.findViewById(R.id.listview_addressmanager);
		Ui.until(() -> left.getAdapter().getCount() == 2);
		shadowOf(left).populateItems();
		// Deletes row 1, the address whose id is checkId.
		delete(gone, left, 1);
		Ui.until(() -> left.getAdapter().getCount() == 1);
		Steps.tap(gone, R.id.title_back_imageview);
		// A result intent is still set, but it carries no "ad" extra.
		assertNull(shadowOf(gone).getResultIntent().getSerializableExtra("ad"));
	}
}
