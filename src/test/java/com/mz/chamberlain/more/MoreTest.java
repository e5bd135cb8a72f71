/*
 * Covers the More screen and the screens it opens: the profile header and avatar upload, the links
 * and records hub with and without a login, logout, feedback and the FAQ. Taps start no real
 * screens. Each intent is read with Ui.nextStarted and then either checked by class and extras or
 * built with Robolectric to go on. Results are fed back with receiveResult in the order More asks
 * for them: photo pick, then crop, then upload.
 */
package com.mz.chamberlain.more;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mz.chamberlain.R;
import com.mz.chamberlain.Ui;
import com.mz.chamberlain.http.HttpUrls;
import com.mz.chamberlain.mall.AddressManagerActivity;
import com.mz.chamberlain.mall.ExchangeRecordActivity;
import com.mz.chamberlain.mall.GoldDepositRecordActivity;
import com.mz.chamberlain.mall.GoldRecordActivity;
import com.mz.chamberlain.mall.TransactionRecordActivity;
import com.mz.chamberlain.money.CashTransactionRecordActivity;
import com.mz.chamberlain.money.CurrentGoldRecordActivity;
import com.mz.chamberlain.money.GoldTransactionRecordActivity;
import com.mz.chamberlain.money.QuestionActivity;
import com.mz.chamberlain.utils.ShareUtils;
import com.mz.chamberlain.utils.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Map;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void popup(int id) {
		// Clicks a view inside the latest popup window, here the avatar source menu.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	/** Taps the view and returns the class name of the screen it opens. */
	private static String opens(Activity a, int id) {
		Steps.tap(a, id);
		return Ui.nextStarted().getComponent().getClassName();
	}

	@Test
	public void profileShowsTheUserAndTheUploadedAvatar() {
		Ui.reset();
		Backend.user("13900000414", "pass414", "0", "0");
		Ui.login("13900000414", "pass414");
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		// Waits for the profile to load, after which the header shows the masked phone and the
		// logout button.
		Ui.until(() -> "139****0414".equals(text(more, R.id.more_username_textview)));
		assertEquals(View.VISIBLE, more.findViewById(R.id.more_login_out_button).getVisibility());
		assertEquals("v1.0", text(more, R.id.fragment_more_version_textview));

		ImageView head = (ImageView) more.findViewById(R.id.more_head_imageview);
		head.performClick();
		// The album option in the avatar popup starts an ACTION_PICK intent.
		popup(R.id.upload_head_albums_tv);
		Intent pick = Ui.nextStarted();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri photo = Uri.parse("content://media/external/images/media/7");
		shadowOf(more).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		Intent crop = Ui.nextStarted();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The picked photo's uri is passed on as the crop's data.
		assertEquals(photo, crop.getData());
		// a crop that hands back no picture uploads nothing
		shadowOf(more).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(photo));
		Ui.toast("上传失败");
		assertEquals(null, Backend.head("13900000414"));
		Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.RED);
		// A 300 by 300 red bitmap in "data" is uploaded as JPEG, whose bytes open with the
		// start-of-image marker FF D8.
		shadowOf(more).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		Ui.toast("上传成功");
		byte[] jpeg = Backend.head("13900000414");
		assertNotNull(jpeg);
		assertArrayEquals(new byte[] { (byte) 0xFF, (byte) 0xD8 }, Arrays.copyOf(jpeg, 2));

		// The header shows the cropped bitmap at once, without waiting for the server.
		assertEquals(300, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());

		// the next visit shows the avatar from the server
		MoreActivity again = Robolectric.buildActivity(MoreActivity.class).setup().get();
		ImageView shown = (ImageView) again.findViewById(R.id.more_head_imageview);
		// A fresh More loads the avatar back from the server. JPEG compression shifts colours
		// slightly, so the centre pixel is checked against thresholds rather than an exact red.
		Ui.until(() -> ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 300);
		int centre = ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(150, 150);
		assertTrue(Color.red(centre) > 200 && Color.green(centre) < 60);
	}

	@Test
	public void linksRecordsHubAndLogout() {
		Ui.reset();
		Backend.user("13900000415", "pass415", "0", "0");
		// More is built before any login. It shows the logged-out header, and the card row opens
		// login instead.
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		assertEquals("未登录", text(more, R.id.more_username_textview));
		assertEquals(View.GONE, more.findViewById(R.id.more_login_out_button).getVisibility());
		assertEquals(LoginActivity.class.getName(), opens(more, R.id.more_bank_card_manager_textview));
		Steps.tap(more, R.id.more_trade_record_textview);
		MoreRecordActivity records = Robolectric.buildActivity(MoreRecordActivity.class, Ui.nextStarted()).setup().get();
		// Each of the six record rows opens login while logged out. The same array is reused below
		// after login.
		int[] rows = { R.id.more_record_current_gold_linearlayout, R.id.more_record_regular_gold_linearlayout,
				R.id.more_record_lineoff_gold_linearlayout, R.id.more_record_gold_exchange_linearlayout,
				R.id.more_record_cash_linearlayout, R.id.more_record_mianfeidai_linearlayout };
		for (int row : rows) {
			assertEquals(LoginActivity.class.getName(), opens(records, row));
		}
		Steps.tap(more, R.id.more_about_textview);
		Intent about = Ui.nextStarted();
		assertEquals(WebActivity.class.getName(), about.getComponent().getClassName());
		assertEquals(HttpUrls.ABOUTUS, about.getStringExtra("loadUrl"));
		assertEquals("关于我们", about.getStringExtra("title"));
		// About opens the web screen with the ABOUTUS url, its title and loadType 2. Help opens
		// the question list with type "1". Feedback opens without a login.
		assertEquals(2, about.getIntExtra("loadType", 0));
		Steps.tap(more, R.id.more_help_textview);
		Intent help = Ui.nextStarted();
		assertEquals(QuestionActivity.class.getName(), help.getComponent().getClassName());
		assertEquals("1", help.getStringExtra("type"));
		assertEquals(OpinionActivity.class.getName(), opens(more, R.id.more_opinion_textview));

		Ui.login("13900000415", "pass415");
		// Logging in while More is open updates its header without rebuilding the screen.
		Ui.until(() -> "139****0415".equals(text(more, R.id.more_username_textview)));
		Steps.tap(more, R.id.more_address_textview);
		Intent addresses = Ui.nextStarted();
		assertEquals(AddressManagerActivity.class.getName(), addresses.getComponent().getClassName());
		// Addresses opened from More have isShowCheck false, so no picking radios are shown.
		assertFalse(addresses.getBooleanExtra("isShowCheck", true));
		assertEquals(CurrentGoldRecordActivity.class.getName(), opens(more, R.id.more_my_assets_textview));
		String[] screens = { GoldTransactionRecordActivity.class.getName(), TransactionRecordActivity.class.getName(),
				GoldRecordActivity.class.getName(), ExchangeRecordActivity.class.getName(),
				CashTransactionRecordActivity.class.getName(), GoldDepositRecordActivity.class.getName() };
		// screens[i] is the screen row rows[i] opens once logged in, so the two arrays must stay
		// in the same order.
		for (int i = 0; i < rows.length; i++) {
			assertEquals(screens[i], opens(records, rows[i]));
		}

		Steps.tap(more, R.id.more_login_out_button);
		// Logout is confirmed through the two-button dialog. It clears the stored name and returns
		// the header to its logged-out state.
		ShadowDialog.getLatestDialog().findViewById(R.id.two_btn_dialog_sure_btn).performClick();
		Ui.toast("退出登录成功");
		assertEquals("", ShareUtils.getUserName(ctx));
		assertEquals("未登录", text(more, R.id.more_username_textview));
		assertEquals(View.GONE, more.findViewById(R.id.more_login_out_button).getVisibility());
	}

	@Test
	public void feedbackIsSentAndAnsweredWith0000() {
		Ui.reset();
		Backend.user("13900000416", "pass416", "0", "0");
		Ui.login("13900000416", "pass416");
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		Steps.tap(more, R.id.more_opinion_textview);
		OpinionActivity opinion = Robolectric.buildActivity(OpinionActivity.class, Ui.nextStarted()).setup().get();
		Steps.tap(opinion, R.id.opinion_commit_button);
		// An empty opinion is rejected before anything is sent.
		Ui.toast("请输入您的意见");
		// The '%', '&' and '=' characters check that the text reaches the backend unchanged.
		Steps.type(opinion, R.id.opinion_edittext, "金价刷新 50% & 更快=更好");
		Steps.tap(opinion, R.id.opinion_commit_button);
		Ui.toast("提交成功");
		assertTrue(opinion.isFinishing());
		Map<String, Object> sent = Backend.opinions().get(0);
		assertEquals("金价刷新 50% & 更快=更好", sent.get("content"));
		// The backend records the opinion together with the logged-in user name.
		assertEquals("13900000416", sent.get("userName"));
	}

	@Test
	public void faqListsTheQuestionsAndOpensAnAnswer() {
		Ui.reset();
		Backend.store();
		// No user is logged in. The FAQ opens from More without a login.
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		Steps.tap(more, R.id.more_help_textview);
		QuestionActivity faq = Robolectric.buildActivity(QuestionActivity.class, Ui.nextStarted()).setup().get();
		ListView list = (ListView) faq.findViewById(R.id.question_listview);
		Ui.until(() -> list.getAdapter().getCount() == 4);
		shadowOf(list).populateItems();
		View row = list.getChildAt(1);
		CheckBox question = (CheckBox) row.findViewById(R.id.question_item_chk);
		TextView answer = (TextView) row.findViewById(R.id.question_item_content_tv);
		assertEquals("买金后何时开始计算收益？", question.getText().toString());
		// Each answer is hidden until its question checkbox is checked. A second click hides it
		// again.
		assertEquals(View.GONE, answer.getVisibility());
		question.performClick();
		assertEquals(View.VISIBLE, answer.getVisibility());
		assertEquals("买入后的下一个交易日开始计算收益。", answer.getText().toString());
		question.performClick();
		assertEquals(View.GONE, answer.getVisibility());
	}
}
