/*
 * Shows one gold product received from the list screen and lets a signed-in user choose a quantity
 * to exchange against their current gold balance. reqServer fetches the money balance, and the
 * exchange button fetches the gold account. Both requests share one response listener class that
 * tells them apart by result code and stores the balances in fields. A successful gold-account
 * reply opens a quantity dialog whose buttons route back to onClick. onClick checks the quantity
 * against the current gold balance and then opens ExchangeActivity with the quantity, the computed
 * grams, the money balance and the product.
 */
package com.mz.chamberlain.mall;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.text.InputType;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.bitmap.AbImageDownloader;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.god.ldsjar.viewutils.CustomLoadingDialog;
import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.bean.AccountInfoBean;
import com.mz.chamberlain.bean.GoldAccountInfoBean;
import com.mz.chamberlain.bean.GoldExchangeBean;
import com.mz.chamberlain.http.HttpCodes;
import com.mz.chamberlain.http.HttpUrls;
import com.mz.chamberlain.utils.DBHelper;
import com.mz.chamberlain.utils.DESMD5Utils;
import com.mz.chamberlain.utils.ShareUtils;
import com.mz.chamberlain.utils.StringUtils;
import com.mz.chamberlain.utils.WebActivity;
import com.mz.chamberlain.views.TitleActivity;

import java.util.HashMap;

@SuppressLint("NewApi")
public class GoldExchangeDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView goldExchangeDetailPic;// 图标
	private TextView goldExchangeDetailPurity;// 足金含量
	private TextView goldExchangeDetailSize;// 产品规格
	private TextView goldExchangeDetailWeight;// 产品克重
	private TextView goldExchangeDetailFee;// 工本费
	private TextView introduceTextview;// 产品介绍
	private TextView kucunTextview;// 库存
	private TextView nameTextview;// 商品名
	private Button goldExchangeDetailExchange;// 兑换
	AbImageDownloader loadImg = new AbImageDownloader(mContext);
	private GoldExchangeBean.GoldExchangeList gold;
	private Intent intent;
	private DBHelper dbHelper;
	Dialog dialog;// 按钮弹出框
	private EditText buyNumEditText;// 兑换数量
	/**
	 * Balances are kept as the raw strings from the server, which may be the text null.
	 * currentAcount is the current gold balance shown in grams in the dialog, moneyAcount is the
	 * money balance, and weight is the product weight shown with a gram suffix.
	 */
	private String currentAcount, goldAcount, weight, moneyAcount;

	@Override
	protected int loadLayout() {
		return R.layout.activity_gold_exchange_detail;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.gold_exchange_detail_title);
		goldExchangeDetailPic = (ImageView) findViewById(R.id.gold_exchange_detail_imageview);
		goldExchangeDetailPurity = (TextView) findViewById(R.id.gold_exchange_detail_purity_textview);
		goldExchangeDetailSize = (TextView) findViewById(R.id.gold_exchange_detail_size_textview);
		goldExchangeDetailWeight = (TextView) findViewById(R.id.gold_exchange_detail_weight_textview);
		goldExchangeDetailFee = (TextView) findViewById(R.id.gold_exchange_detail_fee_textview);
		goldExchangeDetailExchange = (Button) findViewById(R.id.gold_exchange_detail_exchange_button);
		introduceTextview = (TextView) findViewById(R.id.gold_exchang_detail_introduce_textview);
		kucunTextview = (TextView) findViewById(R.id.gold_exchange_detail_kucun_textview);
		nameTextview = (TextView) findViewById(R.id.gold_exchange_detail_name_textview);
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		introduceTextview.setOnClickListener(this);
		goldExchangeDetailExchange.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		dbHelper = new DBHelper(mContext);
		intent = getIntent();
		// A missing extra leaves gold null and the views unfilled.
		gold = (GoldExchangeBean.GoldExchangeList) intent.getSerializableExtra("gold");
		if (gold != null) {
			title.setTitle(gold.getName());
			String pic = gold.getLogo(), purity = gold.getPurity(), size = gold
					.getGoldsize();
			weight = gold.getWeight();
			String fee = gold.getPrice();
			goldExchangeDetailPic.setScaleType(ImageView.ScaleType.FIT_XY);
			// The logo path is appended to the picture host before loading.
			loadImg.display(goldExchangeDetailPic, HttpUrls.picUrlHost + pic);

			nameTextview.setText(gold.getName());
			goldExchangeDetailPurity.setText(purity);
			goldExchangeDetailSize.setText(size);
			goldExchangeDetailWeight.setText(StringUtils
					.smallFormatDouble(weight, 4) + "克");
			goldExchangeDetailFee.setText(fee + "元/克");
			kucunTextview.setText(gold.getRemainCount());
		}
	}

	@Override
	protected void reqServer() {
		// Requests the money balance ahead of time; moneyAcount stays null until that reply
		// succeeds, and null is what gets passed to ExchangeActivity if it has not.
		getAccountInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gold_exchang_detail_introduce_textview:
			Intent webIntent = new Intent(mContext, WebActivity.class);
			// The link is joined to the server host; loadType 2 is passed as-is to WebActivity.
			webIntent.putExtra("loadUrl",
					new StringBuilder().append(HttpUrls.ipHost)
							.append(gold.getLink()).toString());
			webIntent.putExtra("loadType", 2);
			webIntent.putExtra("title", gold.getName());
			startActivity(webIntent);
			break;
		case R.id.gold_exchange_detail_exchange_button:
			// The remaining count is parsed as an integer, so a non-numeric value throws
			// NumberFormatException. Only a positive stock starts the balance request, whose
			// success opens the dialog.
			if (Integer.valueOf(gold.getRemainCount()) <= 0) {
				showToast("库存不足");
			} else {
				getGoldAccount();
			}

			break;
		case R.id.title_back_imageview:
			finish();
			break;
		// Reached from the dialog's confirm button, which registers this activity as its listener
		// in showCounterDialog.
		case R.id.btn_dialog_ok:
			String buyNum = buyNumEditText.getText().toString().trim();
			if (buyNum != null && !buyNum.equals("")) {
				// Parsed as a float, so an entry of 0 or 00 is rejected here.
				if (Float.valueOf(buyNum) <= 0) {
					showToast("购买数量必须大于0");
				} else {
					// The server may send the text null for an empty balance, and that case counts
					// as insufficient.
					if (currentAcount != null && !currentAcount.equals("null")) {
						// The grams needed are weight times quantity: weight 5 and quantity 3 need
						// 15, so a balance of 12 shows the shortage toast, while a balance of 15
						// passes because equality is allowed.
						if (Float.valueOf(weight) * Float.valueOf(buyNum) > Float
								.valueOf(currentAcount)) {
							showToast("余额不足");
						} else {
							closeDia();
							Intent intent = new Intent(mContext,
									ExchangeActivity.class);
							intent.putExtra("buyNum", buyNum);
							// The grams are recomputed with doubles and sent as text, so 5 times 3
							// arrives as 15.0.
							intent.putExtra(
									"goldAcount",
									""
											+ (Double.valueOf(weight) * Double
													.valueOf(buyNum)));
							intent.putExtra("moneyAcount", moneyAcount);
							intent.putExtra("gold", gold);
							startActivity(intent);
						}
					} else {
						showToast("余额不足");
					}
				}
			} else {
				showToast("请输入购买数量");
			}
			break;
		case R.id.dialog_cancle_button:
			closeDia();
			break;
		default:
			break;
		}
	}

	private void showCounterDialog() {
		// A new dialog and EditText are created on every call, and buyNumEditText is replaced so
		// onClick reads the latest field.
		dialog = new Dialog(mContext, R.style.Translucent_NoTitle);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.buynum_dialog, null);
		Button topay = (Button) view.findViewById(R.id.btn_dialog_ok);
		Button cancleButton = (Button) view
				.findViewById(R.id.dialog_cancle_button);
		TextView txtInfo = (TextView) view.findViewById(R.id.dialog_info);
		buyNumEditText = (EditText) view.findViewById(R.id.dialog_edit);
		buyNumEditText.setHint("请输入兑换数量(件)");
		buyNumEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		cancleButton.setOnClickListener(this);
		topay.setOnClickListener(this);
		// Missing, empty or null-text balances display as zero grams with four decimals.
		if (currentAcount == null || currentAcount.isEmpty()
				|| currentAcount.equals("null")) {
			txtInfo.setText("活期黄金账户余额：0.0000克");
		} else {
			txtInfo.setText("活期黄金账户余额："
					+ StringUtils.smallFormatDouble(currentAcount, 4) + "克");
		}
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		// 弹出框宽度为屏幕宽度减去100像素
		WindowManager windowManager = this.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		// The attributes are changed after show and written back so the new width applies to the
		// visible window.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth() - 100;
		dialog.getWindow().setAttributes(lp);
	}

	private void closeDia() {
		// Cancels the dialog from the latest showCounterDialog call.
		dialog.cancel();
	}

	/**
	 * 获取活期黄金账户
	 */
	private void getGoldAccount() {
		HashMap<String, String> map = new HashMap<String, String>();
		// The user id is looked up twice from the local database by stored user name, once for the
		// signed map and once for the sent parameters.
		map.put("userId",
				dbHelper.queryUID(new String[] { ShareUtils
						.getUserName(mContext) }));
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("userId",
				dbHelper.queryUID(new String[] { ShareUtils
						.getUserName(mContext) }));
		params.put("sign", sign);
		// Tagged with the gold-account result code so the shared listener routes the reply to its
		// gold branch.
		mAbHttpUtil.post(HttpUrls.GOLDACCOUNT, HttpCodes.GOLDACCOUNTRESULTCODE, params,
				new GoldAccountResponseListener());
	}

	/**
	 * 请求返回
	 * 
	 */
	class GoldAccountResponseListener extends AbStringHttpResponseListener {
		@Override
		public void onStart(int resultCode) {
			CustomLoadingDialog.showDialog(mContext);
		}

		@Override
		public void onFailure(int statusCode, int resultCode, String content,
				Throwable error) {
			showToast("获取活期黄金账户失败");

		}

		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			// One listener class serves both requests, and the result code given to post selects
			// the branch.
			switch (resultCode) {
			case HttpCodes.ACCOUNTINFORESULTCODE:
				AccountInfoBean accountBean = AccountInfoBean.parser(content);
				if (accountBean == null) {
					showToast(R.string.get_data_fail);
				} else {
					if (accountBean.getMsg().getCode().equals("0")) {
						AccountInfoBean.AccountData accountData = accountBean.getData();
						// Only stored here; it is read later when the confirm button builds the
						// ExchangeActivity intent.
						moneyAcount = accountData.getMoneyAccount();
					} else {
						showToast(accountBean.getMsg().getText());
					}
				}
				break;
			case HttpCodes.GOLDACCOUNTRESULTCODE:
				Log.i("111", content);
				GoldAccountInfoBean goldBean = GoldAccountInfoBean.parser(content);
				if (goldBean == null) {
					showToast("获取活期黄金账户失败");
				} else {
					if (goldBean.getMsg().getCode().equals("0")) {
						// currentAcount feeds both the dialog text and the balance check;
						// goldAcount keeps the total gold figure.
						currentAcount = goldBean.getData().getCurrentGoldAccount();
						goldAcount = goldBean.getData().getTotalGoldAccount();
						Log.v("总金额", String.valueOf(moneyAcount));
						// The quantity dialog opens only after a successful gold-account reply.
						showCounterDialog();
					} else {
						showToast(goldBean.getMsg().getText());
					}
				}
				break;
			default:
				break;
			}

		}

		@Override
		public void onFinish(int resultCode) {
			// Runs for both requests, so the loading dialog shown in onStart is removed either
			// way.
			CustomLoadingDialog.removeDialog();
		}
	}

	/**
	 * 获取账户余额
	 */
	private void getAccountInfo() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId",
				dbHelper.queryUID(new String[] { ShareUtils
						.getUserName(mContext) }));
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("userId",
				dbHelper.queryUID(new String[] { ShareUtils
						.getUserName(mContext) }));
		params.put("sign", sign);
		// Uses the same listener class but with the account-info code, so the reply lands in the
		// first branch and opens no dialog.
		mAbHttpUtil.post(HttpUrls.ACCOUNTINFO, HttpCodes.ACCOUNTINFORESULTCODE, params,
				new GoldAccountResponseListener());
	}
}
