/*
 * Shows one shop item passed in as the "gold" extra, with a picture gallery, and runs the purchase
 * dialog. On load it fills the price, weight and origin texts and posts a signed request for the
 * item's pictures. The pay button posts a second signed request for the user's current gold
 * balance. Both requests share GoldAccountResponseListener, which tells them apart by result code:
 * pictures fill the gallery and dot indicator, and the balance is stored in currentAcount before
 * the quantity dialog opens. The dialog's buttons go through onClick, which keeps the quantity and
 * total texts in step and checks the total against the balance before opening the pay screen.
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
import com.mz.chamberlain.bean.GoldShopBean;
import com.mz.chamberlain.bean.GoldShopPicListBean;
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
 * 珠宝详情页面
 * 
 */
@SuppressLint("NewApi")
public class GoldShopDetailActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView oldPriceTextView;
	private TextView weightTextView;
	private TextView priceTextView;
	private TextView comefromTextView;
	private Button payButton;
	private Dialog dialog;
	/**
	 * These dialog views are looked up again each time showCounterDialog runs, so they are null
	 * until a balance request has succeeded; the dialog cases in onClick depend on that order.
	 */
	private TextView addTextView, totalGoldTextView, buyNumTextView;
	private TextView reduceTextView;
	private Intent intent;
	private GoldShopBean.GoldShop gold;
	private TextView introductTextview;
	/**
	 * Balance text from the account response; showCounterDialog turns an empty or "null" value
	 * into "0.0000" so that the pay check can parse it.
	 */
	private String currentAcount;
	private DBHelper dbHelper;
	private List<String> urls;

	private MyGallery mMyGallery = null;
	private IndicationDotList mDotList = null;
	private ImggAdaper mAdapter = null;
	private String goldId;
	private List<GoldShopPicListBean.GoldShopPicList> urlList;

	@Override
	protected int loadLayout() {
		return R.layout.activity_gold_shop_detail;
	}

	@Override
	protected void findView() {
		this.title = (TitleActivity) findViewById(R.id.gold_shop_detail_title);
		this.oldPriceTextView = (TextView) findViewById(R.id.gold_shop_detail_purity_textview);
		this.weightTextView = (TextView) findViewById(R.id.gold_shop_detail_weight_textview);
		this.priceTextView = (TextView) findViewById(R.id.gold_shop_detail_size_textview);
		this.comefromTextView = (TextView) findViewById(R.id.gold_shop_detail_comefrom_textview);
		this.payButton = (Button) findViewById(R.id.gold_shop_detail_button);
		mMyGallery = (MyGallery) findViewById(R.id.index_gallery);
		introductTextview = (TextView) findViewById(R.id.gold_shop_detail_introduct_textview);
		mDotList = (IndicationDotList) findViewById(R.id.index_indication);
	}

	@Override
	protected void regListener() {
		this.title.setBackClick(this);
		this.payButton.setOnClickListener(this);
		this.introductTextview.setOnClickListener(this);
		mMyGallery.setOnItemSelectedListener(gallerySelectListener);
		mMyGallery.setOnItemClickListener(this);
	}

	/**
	 * Keeps the dot indicator on the same index as the selected gallery picture.
	 */
	private final AdapterView.OnItemSelectedListener gallerySelectListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			mDotList.setIndex(position);
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	@Override
	protected void loadData() {
		urlList = new ArrayList<GoldShopPicListBean.GoldShopPicList>();
		dbHelper = new DBHelper(mContext);
		intent = getIntent();
		// The item must arrive as the "gold" extra; its id drives the picture request, which
		// starts right away.
		gold = (GoldShopBean.GoldShop) intent.getSerializableExtra("gold");
		goldId = gold.getId();
		getUrls(goldId);
		this.title.setTitle(gold.getName());
		// Old price and price are shown with two decimals and 元, while the weight shows totalCount
		// as received.
		this.oldPriceTextView.setText(StringUtils.smallFormatDouble(
				gold.getOldPrice(), 2) + "元");
		this.priceTextView.setText(StringUtils.smallFormatDouble(gold.getPrice(),
				2) + "元");
		this.weightTextView.setText(gold.getTotalCount());
		this.comefromTextView.setText(gold.getAddress());

	}

	@Override
	protected void reqServer() {

	}

	/**
	 * 显示购买窗口
	 */
	private void showCounterDialog() {
		// A new dialog and view are built on every call, so each purchase starts with quantity 1
		// and a total of one item's weight.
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
		showTotal();
		reduceTextView.setOnClickListener(this);
		addTextView.setOnClickListener(this);
		cancleButton.setOnClickListener(this);
		topay.setOnClickListener(this);

		// The balance is normalized here, before both the display below and the Double parse in
		// the pay case.
		if (currentAcount.isEmpty() || currentAcount.equals("null")) {
			currentAcount = "0.0000";
		}

		txtInfo.setText("活期黄金账户余额：" + StringUtils.smallFormatDouble(currentAcount, 4)
				+ "克");

		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// The dialog width is the screen width less 100 pixels.
		lp.width = display.getWidth() - 100; // 设置宽度
		dialog.getWindow().setAttributes(lp);
	}

	/** 合计克数：单件克重 totalCount 乘以数量，付款时的余额检查和 total 读它 */
	private void showTotal() {
		// Example: totalCount "2.5" and quantity 3 give 7.5, which is passed with 4 as the digit
		// count and suffixed with 克.
		totalGoldTextView.setText(StringUtils.smallFormatDouble(String.valueOf(Double.valueOf(gold.getTotalCount())
				* Integer.valueOf(buyNumTextView.getText().toString().trim())), 4) + "克");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gold_shop_detail_introduct_textview:
			// Opens the item's link in WebActivity with load type 2 and the item name as the
			// title.
			Intent webIntent = new Intent(mContext, WebActivity.class);
			webIntent.putExtra("loadUrl", gold.getLink());
			webIntent.putExtra("loadType", 2);
			webIntent.putExtra("title", gold.getName());
			startActivity(webIntent);
			break;
		case R.id.gold_shop_detail_button:
			this.getGoldAccount();
			break;
		case R.id.title_back_imageview:
			this.finish();
			break;
		case R.id.dialog_cancle_button:
			if (dialog != null) {
				dialog.dismiss();
			}
			break;
		case R.id.gold_deposit_reduce:
			// The quantity can reach 0 through the else branch, where 1 becomes 0 and the total is
			// recomputed. Once it is at 0 it stays there and the total text is set directly. Pay
			// rejects any quantity below 1.
			if (Integer.valueOf(buyNumTextView.getText().toString().trim()) <= 0) {
				buyNumTextView.setText("0");
				totalGoldTextView.setText("0.0000克");
			} else {
				buyNumTextView.setText(Integer.valueOf(buyNumTextView.getText()
						.toString().trim())
						- 1 + "");
				showTotal();
			}
			break;
		case R.id.gold_deposit_add:
			buyNumTextView.setText(Integer.valueOf(buyNumTextView.getText()
					.toString().trim())
					+ 1 + "");
			showTotal();
			break;
		case R.id.gold_deposit_button:
			String buyNum = buyNumTextView.getText().toString().trim();
			if (Integer.valueOf(buyNum) < 1) {
				showToast("购买数量必须大于0");
				return;
			}
			// The balance check reads the displayed total back: splitting "7.5000克" on 克 gives
			// 7.5, which is compared with the parsed balance; with a balance of 5.0 the purchase
			// stops with a toast.
			String buyGold = totalGoldTextView.getText().toString().trim();
			StringTokenizer token = new StringTokenizer(buyGold, "克");
			double current = Double.valueOf(token.nextToken());
			double surplus = Double.valueOf(currentAcount);
			if (current > surplus) {
				showToast("余额不足");
				return;
			}

			if (dialog != null) {
				dialog.dismiss();
			}

			// The pay screen receives the item id, name, per-item weight, the quantity text and
			// the total text with its 克 suffix.
			Intent intent = new Intent(mContext, GoldDepositPayActivity.class);
			intent.putExtra("id", gold.getId());
			intent.putExtra("name", gold.getName());
			intent.putExtra("weight", gold.getTotalCount());
			intent.putExtra("number", buyNumTextView.getText().toString()
					.trim());
			intent.putExtra("total", totalGoldTextView.getText().toString()
					.trim());
			startActivity(intent);
			break;
		default:
			break;

		}
	}

	class GoldAccountResponseListener extends AbStringHttpResponseListener {

		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			// resultCode is the code that was passed to post, which is how the shared listener
			// tells the balance reply from the picture reply.
			switch (resultCode) {
			case HttpCodes.GOLDACCOUNTRESULTCODE:
				Log.i("111", content);
				GoldAccountInfoBean accountBean = GoldAccountInfoBean
						.parser(content);
				if (accountBean == null) {
					showToast(R.string.get_data_fail);
					return;
				}
				if (!accountBean.getMsg().getCode().equals("0")) {
					showToast(accountBean.getMsg().getText());
					return;
				}
				currentAcount = accountBean.getData().getCurrentGoldAccount();
				showCounterDialog();
				break;
			case HttpCodes.GOLDSHOPPICLISTCODE:
				Log.i("图片集", content);
				GoldShopPicListBean urlBean = GoldShopPicListBean
						.parser(content);
				if (urlBean == null) {
					showToast(R.string.get_data_fail);
					return;
				}
				if (!urlBean.getMsg().getCode().equals("0")) {
					showToast(urlBean.getMsg().getText());
					return;
				}
				// The picture list replaces urlList; its urls feed a new gallery adapter, and the
				// dot count is set to the number of pictures.
				urlList = urlBean.getData().getPicList();
				urls = new ArrayList<String>();
				for (int i = 0; i < urlList.size(); i++) {
					urls.add(urlList.get(i).getUrl());
				}

				mAdapter = new ImggAdaper(mContext, ImageView.ScaleType.CENTER_INSIDE,
						urls);
				mMyGallery.setAdapter(mAdapter);
				mDotList.setCount(urlList.size());

				break;
			default:
				break;
			}
		}

		@Override
		public void onStart(int resultCode) {
			// The loading dialog is shown and removed in the same way around both requests.
			CustomLoadingDialog.showDialog(mContext);
		}

		@Override
		public void onFailure(int statusCode, int resultCode, String content,
				Throwable error) {
			showToast(R.string.get_data_fail);
		}

		@Override
		public void onFinish(int resultCode) {
			CustomLoadingDialog.removeDialog();
		}
	}

	/**
	 * 获取活期黄金账户
	 */
	private void getGoldAccount() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// The user id comes from the local database, looked up by the stored user name; the same
		// pair is signed and then posted together with the sign.
		String uid = dbHelper.queryUID(new String[] { ShareUtils
				.getUserName(mContext) });
		hashMap.put("userId", uid);
		String sign = DESMD5Utils.dsigndispost(hashMap);

		AbRequestParams params = new AbRequestParams();
		params.put("userId", uid);
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.GOLDACCOUNT, HttpCodes.GOLDACCOUNTRESULTCODE, params,
				new GoldAccountResponseListener());
	}

	private void getUrls(String goldId) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// The item id is sent under the key data.id in both the signed map and the posted params.
		hashMap.put("data.id", goldId);
		String sign = DESMD5Utils.dsigndispost(hashMap);

		AbRequestParams params = new AbRequestParams();
		params.put("data.id", goldId);
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.GOLDSHOPPICLIST, HttpCodes.GOLDSHOPPICLISTCODE, params,
				new GoldAccountResponseListener());

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
