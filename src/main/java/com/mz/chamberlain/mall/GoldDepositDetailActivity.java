/*
 * Shows one free-wear gold item received from the list screen, with its image gallery, weights and
 * remaining count, and lets the user choose a quantity to buy. loadData reads the item and
 * requests its image URLs. The exchange button checks stock and then requests the user's gold
 * balance, and that reply opens a quantity dialog. Both replies go to one listener class that
 * branches on the result code. The dialog's views are created in showCounterDialog and its buttons
 * route back into onClick, so those cases run only after the dialog has been shown; the pay button
 * checks quantity and balance before opening the payment screen.
 */
package com.mz.chamberlain.mall;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.god.ldsjar.viewutils.CustomLoadingDialog;
import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.adapter.ImggAdaper;
import com.mz.chamberlain.bean.GoldAccountInfoBean;
import com.mz.chamberlain.bean.GoldDepositBean;
import com.mz.chamberlain.bean.GoldDepositDetailUrlsBean;
import com.mz.chamberlain.http.HttpCodes;
import com.mz.chamberlain.http.HttpUrls;
import com.mz.chamberlain.utils.DBHelper;
import com.mz.chamberlain.utils.DESMD5Utils;
import com.mz.chamberlain.utils.ShareUtils;
import com.mz.chamberlain.utils.StringUtils;
import com.mz.chamberlain.utils.WebActivity;
import com.mz.chamberlain.views.IndicationDotList;
import com.mz.chamberlain.views.MyGallery;
import com.mz.chamberlain.views.TitleActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

/**
 * 免费戴详情页
 */
@SuppressLint("NewApi")
public class GoldDepositDetailActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Item passed in under "gold"; every label, total and request on this screen is derived from
	 * it.
	 */
	private GoldDepositBean.GoldDeposit gold;

	private List<GoldDepositDetailUrlsBean.GoldDepositDetailUrls> urlList;

	private List<String> urls;

	private TextView purityTextView;

	private TextView weightTextView;

	private TextView frozenTextView;

	private TextView remainTextView;

	private Button exchangeButton;

	private TextView buyNumTextView;

	private Dialog dialog;

	private Intent intent;

	private TextView reduceTextView;

	private TextView addTextView;

	private TextView totalGoldTextView;

	/**
	 * Gold balance string from the account reply; showCounterDialog turns an empty or "null" value
	 * into "0.0000" before it is shown and compared against the order total.
	 */
	private String currentAcount;

	private TextView detailTextview;

	private DBHelper dbHelper;

	private String goldId;

	/** 整个展示 */
	private MyGallery mMyGallery = null;
	/** 指示点列表 */
	private IndicationDotList mDotList = null;
	private ImggAdaper mAdapter = null;
	/**
	 * 图集滑动选中某一张时，同步更新指示点的位置。
	 */
	private final AdapterView.OnItemSelectedListener gallerySelectListener = new AdapterView.OnItemSelectedListener() {
		/** 选中时调用Callback方法 **/
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Keeps the highlighted dot at the same index as the gallery's selected image.
			mDotList.setIndex(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	};

	@SuppressLint("NewApi")
	@Override
	protected int loadLayout() {
		return R.layout.activity_gold_deposit_detail;
	}

	@SuppressLint("NewApi")
	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.gold_deposit_detail_title);
		purityTextView = (TextView) findViewById(R.id.gold_deposit_detail_purity_textview);
		weightTextView = (TextView) findViewById(R.id.gold_deposit_detail_weight_textview);
		frozenTextView = (TextView) findViewById(R.id.gold_deposit_detail_frozenweight_textview);
		remainTextView = (TextView) findViewById(R.id.gold_deposit_detail_remainNum_textview);
		exchangeButton = (Button) findViewById(R.id.gold_deposit_detail_button);
		// 整个展示
		mMyGallery = (MyGallery) findViewById(R.id.index_gallery);
		// 指示点列表
		mDotList = (IndicationDotList) findViewById(R.id.index_indication);
		detailTextview = (TextView) findViewById(R.id.gold_deposit_detail_textview);
	}

	@SuppressLint("NewApi")
	@Override
	protected void regListener() {
		title.setBackClick(this);
		exchangeButton.setOnClickListener(this);
		mMyGallery.setOnItemSelectedListener(gallerySelectListener);
		mMyGallery.setOnItemClickListener(this);
		detailTextview.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	protected void loadData() {
		dbHelper = new DBHelper(mContext);
		intent = getIntent();
		// The "gold" extra must be present, because goldId and all the labels below are read from
		// it without a check.
		gold = (GoldDepositBean.GoldDeposit) intent.getSerializableExtra("gold");
		goldId = gold.getId();
		// The image request goes out before the labels are filled; its reply sets the gallery
		// adapter and dot count later.
		getUrls(goldId);
		title.setTitle(gold.getName());
		purityTextView.setText(gold.getPurity());
		// Weights pass through StringUtils.smallFormatDouble with 4 as the precision argument and
		// then get the 克 suffix.
		weightTextView.setText(new StringBuilder(String.valueOf(StringUtils.smallFormatDouble(gold.getWeight(), 4)))
				.append("克").toString());
		frozenTextView.setText(new StringBuilder(String.valueOf(StringUtils.smallFormatDouble(gold.getFrozenWeight(), 4)))
				.append("克").toString());
		remainTextView.setText(new StringBuilder(String.valueOf(gold
				.getRemainCount())).append("件").toString());
	}

	@SuppressLint("NewApi")
	@Override
	protected void reqServer() {

	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gold_deposit_detail_textview:
			Intent webIntent = new Intent(mContext, WebActivity.class);
			// The introduction value is appended to HttpUrls.ipHost to form the page the web
			// screen loads.
			webIntent.putExtra("loadUrl", new StringBuilder(String.valueOf(HttpUrls.ipHost))
					.append(gold.getIntroduction()).toString());
			webIntent.putExtra("loadType", 2);
			webIntent.putExtra("title", gold.getName());
			startActivity(webIntent);
			break;
		case R.id.gold_deposit_detail_button:
			// The remaining count is parsed here, and zero or less stops before any balance
			// request is made.
			int stockNum = Integer.valueOf(gold.getRemainCount());
			if (stockNum <= 0) {
				showToast("库存不足");
				break;
			}
			getGoldAccount();
			break;
		case R.id.title_back_imageview:
			finish();
			break;
		case R.id.dialog_cancle_button:
			if (dialog != null)
				dialog.dismiss();
			break;
		case R.id.gold_deposit_reduce:
			// The count is decremented only while it is above zero, so it cannot go below 0; at 1
			// a tap gives 0 and the total is recomputed from that 0.
			if (Integer.valueOf(buyNumTextView.getText().toString().trim()) <= 0) {
				buyNumTextView.setText("0");
				totalGoldTextView.setText("0.0000克");
				break;
			}
			buyNumTextView.setText(new StringBuilder(String
					.valueOf(Integer.valueOf(
							buyNumTextView.getText().toString().trim()) - 1))
					.toString());
			// The total is recomputed from the count just written: frozen weight times count, e.g.
			// a frozen weight of 2.5 with a count of 3 gives 7.5 before formatting.
			totalGoldTextView
					.setText(new StringBuilder(String
							.valueOf(StringUtils
									.smallFormatDouble(String.valueOf(Double
											.valueOf(gold.getFrozenWeight())
											* Integer.valueOf(buyNumTextView
													.getText().toString()
													.trim())), 4)))
							.append("克").toString());
			break;
		// No upper limit is applied here; the pay button compares the resulting total with the
		// balance instead.
		case R.id.gold_deposit_add:
			buyNumTextView.setText(new StringBuilder(String
					.valueOf(Integer.valueOf(
							buyNumTextView.getText().toString().trim()) + 1))
					.toString());
			totalGoldTextView
					.setText(new StringBuilder(String
							.valueOf(StringUtils
									.smallFormatDouble(String.valueOf(Double
											.valueOf(gold.getFrozenWeight())
											* Integer.valueOf(buyNumTextView
													.getText().toString()
													.trim())), 4)))
							.append("克").toString());
			break;
		case R.id.gold_deposit_button:
			String buyNum = buyNumTextView.getText().toString().trim();
			// The count can reach 0 through the reduce button, so a quantity below 1 is refused
			// here.
			if (Integer.valueOf(buyNum) < 1) {
				showToast("购买数量必须大于0");
				break;
			}
			String buyGold = totalGoldTextView.getText().toString().trim();
			// Tokenizing on 克 strips the unit suffix, so "7.5000克" yields "7.5000" for the
			// comparison with the balance.
			StringTokenizer token = new StringTokenizer(buyGold, "克");
			if (Double.valueOf(token.nextToken()) > Double.valueOf(currentAcount)) {
				showToast("余额不足");
				break;
			}
			if (dialog != null)
				dialog.dismiss();
			// This local intent hides the intent field. The "total" extra is sent with its 克
			// suffix still attached.
			Intent intent = new Intent(mContext, GoldDepositPayActivity.class);
			intent.putExtra("id", gold.getId());
			intent.putExtra("name", gold.getName());
			intent.putExtra("weight", gold.getWeight());
			intent.putExtra("number", buyNumTextView.getText().toString()
					.trim());
			intent.putExtra("total", totalGoldTextView.getText().toString()
					.trim());
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * Builds and shows the quantity dialog. Each call inflates a new view, reassigns the count and
	 * total view fields, and starts again from a count of 1 with a total of one unit's frozen
	 * weight.
	 */
	private void showCounterDialog() {
		dialog = new Dialog(mContext, R.style.Translucent_NoTitle);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.gold_deposit_dialog, null);
		Button topay = (Button) view.findViewById(R.id.gold_deposit_button);
		Button cancleButton = (Button) view
				.findViewById(R.id.dialog_cancle_button);
		TextView txtInfo = (TextView) view.findViewById(R.id.dialog_info);
		reduceTextView = (TextView) view.findViewById(R.id.gold_deposit_reduce);
		buyNumTextView = (TextView) view.findViewById(R.id.gold_deposit_buynum);
		addTextView = (TextView) view.findViewById(R.id.gold_deposit_add);
		totalGoldTextView = (TextView) view
				.findViewById(R.id.gold_deposit_currentgold);
		buyNumTextView.setText("1");
		totalGoldTextView
				.setText(new StringBuilder(String.valueOf(
						StringUtils.smallFormatDouble(gold.getFrozenWeight(),4)))
						.append("克").toString());
		// All four dialog buttons use this activity as listener, so their cases are handled in
		// onClick by view id.
		reduceTextView.setOnClickListener(this);
		addTextView.setOnClickListener(this);
		cancleButton.setOnClickListener(this);
		topay.setOnClickListener(this);
		// Normalised here so both the balance line and the later balance check in onClick parse a
		// number.
		if (currentAcount.isEmpty() || currentAcount.equals("null")) {
			currentAcount = "0.0000";
		}
		txtInfo.setText(new StringBuilder("活期黄金账户余额：")
				.append(StringUtils.smallFormatDouble(currentAcount, 4)).append("克")
				.toString());

		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		// The width is set after show(), to the display width minus 100 pixels.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth() - 100; // 设置宽度
		dialog.getWindow().setAttributes(lp);
	}

	private void getGoldAccount() {
		HashMap<String, String> map = new HashMap<>();
		// The user id is looked up through DBHelper from the stored user name and signed the same
		// way as the posted params.
		String uid = dbHelper.queryUID(new String[] { ShareUtils
				.getUserName(mContext) });
		map.put("userId", uid);
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("userId", uid);
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.GOLDACCOUNT, HttpCodes.GOLDACCOUNTRESULTCODE, params,
				new GoldAccountResponseListener());
	}

	private void getUrls(String goldId) {
		HashMap<String, String> map = new HashMap<>();
		map.put("data.id", goldId);
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("data.id", goldId);
		params.put("sign", sign);
		// Uses the account listener class; the result code passed here is how its onSuccess
		// recognises the image-list reply.
		mAbHttpUtil.post(HttpUrls.GOLDDEPOSITDETAILURLS, HttpCodes.GOLDDEPOSITDETAILURLS, params,
				new GoldAccountResponseListener());

	}

	class GoldAccountResponseListener extends AbStringHttpResponseListener {

		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			// Both requests use this class, so the result code given to post is what tells an
			// account reply from an image-list reply.
			switch (resultCode) {
			case HttpCodes.GOLDACCOUNTRESULTCODE:
				Log.i("111", content);
				GoldAccountInfoBean accountBean = GoldAccountInfoBean.parser(content);
				if (accountBean != null) {
					if (accountBean.getMsg().getCode().equals("0")) {
						currentAcount = accountBean.getData()
								.getCurrentGoldAccount();
						// The quantity dialog opens only after a successful balance reply, so
						// currentAcount is always set before the dialog reads it.
						showCounterDialog();
					}else{
						showToast(accountBean.getMsg().getText());
					}
				} else {
					showToast(R.string.get_data_fail);
				}
				break;
				case HttpCodes.GOLDDEPOSITDETAILURLS:
					Log.i("图片集", content);
					GoldDepositDetailUrlsBean urlBean = GoldDepositDetailUrlsBean.parser(content);
					if(urlBean != null){
						if (urlBean.getMsg().getCode().equals("0")) {
							urlList = urlBean.getData().getList();
							// 图片地址列表
							urls = new ArrayList<String>();
							// Turns the beans into plain URL strings for the gallery adapter, and
							// the dot count is set to the same number of images.
							for (int i = 0; i < urlList.size(); i++) {
								urls.add(urlList.get(i).getUrl());
							}
							mAdapter = new ImggAdaper(mContext,
									ImageView.ScaleType.FIT_XY, urls);
							mMyGallery.setAdapter(mAdapter);
							mDotList.setCount(urlList.size());
						}else{
							showToast(urlBean.getMsg().getText());
						}
					}else{
						showToast(R.string.get_data_fail);
					}
					break;
			}
		}

		@Override
		public void onStart(int resultCode) {
			CustomLoadingDialog.showDialog(mContext);
		}

		@Override
		public void onFailure(int statusCode, int resultCode, String content,
				Throwable error) {
			showToast(R.string.get_data_fail);
		}

		@Override
		public void onFinish(int resultCode) {
			// Removes the loading dialog for either request, whatever the outcome.
			CustomLoadingDialog.removeDialog();
		}

	}

}
