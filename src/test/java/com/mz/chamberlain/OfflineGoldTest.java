/*
 * Tests the offline gold deposit flow: an order placed with a saved address, then order records
 * worked through by state filter, where a refused order can be returned and a pending one given
 * courier details. Addresses and orders are set up and read back through MallDesk and Holdings on
 * the stub backend. Each step is checked both on screen and in the stored order.
 */
package com.mz.chamberlain;

import static com.mz.chamberlain.ProductScreens.click;
import static com.mz.chamberlain.ProductScreens.filter;
import static com.mz.chamberlain.ProductScreens.next;
import static com.mz.chamberlain.ProductScreens.open;
import static com.mz.chamberlain.ProductScreens.rowText;
import static com.mz.chamberlain.ProductScreens.rows;
import static com.mz.chamberlain.ProductScreens.text;
import static com.mz.chamberlain.ProductScreens.type;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.mz.chamberlain.mall.GoldRecordActivity;
import com.mz.chamberlain.mall.GoldRecordDetailActivity;
import com.mz.chamberlain.mall.LineOfGoldDepositActivity;
import com.mz.chamberlain.mall.LineOffGoldOkActivity;
import com.mz.chamberlain.mall.SendGoldActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubserver.Backend;
import stubserver.Holdings;
import stubserver.MallDesk;
import stubserver.User;

/** 线下存金: the order for gold posted to the platform, its records, courier details and return. */
@RunWith(RobolectricTestRunner.class)
public class OfflineGoldTest {

	@Test
	public void depositOrderIsRecordedWithItsNumber() {
		Ui.reset();
		User u = Backend.user("13700070701", "123456", "0", "0");
		// The stored address id is kept so it can be compared with the order's addressId.
		String addressId = MallDesk.address(u, "张三", "13900000000", "上海市浦东新区世纪大道1号");
		Ui.login("13700070701", "123456");
		LineOfGoldDepositActivity deposit = open(LineOfGoldDepositActivity.class);
		// The address comes from the server, so typing waits until it is shown.
		Ui.until(() -> "上海市浦东新区世纪大道1号".equals(text(deposit, R.id.lineofgold_address_textview)));
		type(deposit, R.id.lineoff_goldwidget_edit, "."); // a lone point shows no value
		assertEquals("", text(deposit, R.id.lineoff_goldvalue_textview));
		// the live value follows the weight at the price that arrives after the address
		Ui.until(() -> {
			type(deposit, R.id.lineoff_goldwidget_edit, "10");
			return "5427.20".equals(text(deposit, R.id.lineoff_goldvalue_textview));
		});
		type(deposit, R.id.lineoff_name_edit, "李四");
		type(deposit, R.id.lineoff_phone_edit, "13700070701");
		type(deposit, R.id.lineoff_jianshu_edit, "1");
		type(deposit, R.id.lineoff_mark_edit, "足金 无划痕");
		click(deposit, R.id.lineoff_ok_btn);
		// The agreement box starts unchecked, so the first submit is refused.
		Ui.toast("未同意协议不能进行交易");
		((CheckBox) deposit.findViewById(R.id.lineoff_xieyi_checkbox)).setChecked(true);
		click(deposit, R.id.lineoff_ok_btn);

		Intent ok = next(LineOffGoldOkActivity.class);
		Map<String, Object> order = MallDesk.latest(u, "offlineGolds");
		assertEquals(order.get("orderNo"), text(open(ok), R.id.txt_lineoffgoldok_id));
		// The stored order joins type, name, remark, weight and addressId, with the weight held to
		// four decimals.
		assertEquals("1/李四/足金 无划痕/10.0000/" + addressId, order.get("type") + "/" + order.get("name") + "/"
				+ order.get("remark") + "/" + order.get("goldWear") + "/" + order.get("addressId"));
	}

	@Test
	public void recordsTakeCourierDetailsAndConfirmTheReturn() {
		Ui.reset();
		User u = Backend.user("13700070801", "123456", "0", "0");
		String addressId = MallDesk.address(u, "张三", "13900000000", "北京市朝阳区建国路2号");
		// Three orders are set up in different states; the refused one and the pending one are
		// kept so their stored fields can be checked later.
		Map<String, Object> pending = Holdings.offline(u, addressId, "5", "1");
		Holdings.offline(u, addressId, "6", "2");
		Map<String, Object> refused = Holdings.offline(u, addressId, "8", "3");
		Ui.login("13700070801", "123456");
		GoldRecordActivity records = open(GoldRecordActivity.class);
		ListView list = rows(records, R.id.listview_goldrecord, 3);
		assertEquals("审核通过", rowText(list, 1, R.id.txt_goldrecord_state));
		assertEquals(1f, Ui.dismissFilter(records, R.id.goldrecord_state_textview), 0f); // not left dimmed

		// Filter choice 3 leaves only the refused order.
		filter(records, R.id.goldrecord_state_textview, 3);
		rows(records, R.id.listview_goldrecord, 1);
		list.performItemClick(null, 0, 0);
		GoldRecordDetailActivity detail = open(next(GoldRecordDetailActivity.class));
		assertEquals("审核未通过", text(detail, R.id.txt_goldrecord_detail_auditinfo));
		assertEquals(refused.get("backCourierOrder"), text(detail, R.id.txt_goldrecord_detail_couriernumber));
		Ui.until(() -> "北京市朝阳区建国路2号".equals(text(detail, R.id.txt_goldrecord_detail_mailingaddress)));
		click(detail, R.id.goldrecord_detail_button);
		// "returngold" reloads the filtered list, which the returned order has left
		rows(records, R.id.listview_goldrecord, 0);
		// Returning the refused order sets its stored type to 4.
		assertEquals("4", refused.get("type"));

		// Filter choice 1 leaves only the pending order, which takes courier details.
		filter(records, R.id.goldrecord_state_textview, 1);
		rows(records, R.id.listview_goldrecord, 1);
		list.performItemClick(null, 0, 0);
		click(open(next(GoldRecordDetailActivity.class)), R.id.goldrecord_sendgold_button);
		SendGoldActivity send = open(next(SendGoldActivity.class));
		click(send, R.id.sendgold_button);
		// Submitting with no company is refused before anything is sent.
		Ui.toast("请输入快递公司名称");
		type(send, R.id.sendgold_company_edittext, "顺丰速运");
		type(send, R.id.sendgold_comorderNo_edittext, "SF1234567");
		click(send, R.id.sendgold_button);
		Ui.toast("提交成功");
		// After the courier details are sent, the filtered list reloads empty, and the stored
		// order has type 5 with the company and number that were entered.
		rows(records, R.id.listview_goldrecord, 0);
		assertEquals("5/顺丰速运/SF1234567", pending.get("type") + "/" + pending.get("courierCompany") + "/" + pending.get("courierOrder"));
		assertEquals("6.0000/0.0000/0.0000/0.00", Holdings.of(u));
	}
}
