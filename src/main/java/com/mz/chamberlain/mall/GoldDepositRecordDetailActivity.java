/*
 * Shows one gold deposit record, passed in as the Serializable "gold" extra, and offers the action
 * its trade state allows. loadData fills the fields from the record and requests the delivery
 * address by its id. The confirm-receipt request shares the same listener, which tells the two
 * replies apart by request code. A confirmed receipt broadcasts "isReceive" with value "1", so the
 * list screen reloads and this screen closes. For states 3 and 8 the button opens a full-screen
 * popup whose options depend on the current time against the due date, and each option opens a
 * return screen with the record.
 */
package com.mz.chamberlain.mall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.god.ldsjar.viewutils.CustomLoadingDialog;
import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.bean.AddressDetailBean;
import com.mz.chamberlain.bean.GoldDepositRecordBean;
import com.mz.chamberlain.bean.MsgBean;
import com.mz.chamberlain.http.HttpCodes;
import com.mz.chamberlain.http.HttpUrls;
import com.mz.chamberlain.utils.DBHelper;
import com.mz.chamberlain.utils.DESMD5Utils;
import com.mz.chamberlain.utils.ShareUtils;
import com.mz.chamberlain.utils.StringUtils;
import com.mz.chamberlain.views.TitleActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 存金戴记录详情
 *
 */
public class GoldDepositRecordDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private Intent intent;

	private TextView orderNoTextView;// 订单号
	private TextView productTextView;// 品名
	private TextView numberTextView;// 克数
	private TextView buyTimeTextView;// 购买时间
	private TextView limitTimeTextView;// 到期时间
	private TextView addressTextView;// 地址
	private TextView nameandtelTextView;// 收货人以及电话

	private Button configButton;

	private GoldDepositRecordBean.GoldDepositRecord gold;// 存金戴实体

	/**
	 * Trade state code from the record. It decides both the button text in loadData and the action
	 * taken in onClick.
	 */
	private String state;
	private PopupWindow returnPop;

	private SimpleDateFormat oldFormat;// 接口返回的日期格式
	private SimpleDateFormat dateFormat;
	private String tradeId; // 存金戴ID
	private String addressId;// 地址ID
	/**
	 * Set in loadData from the record. loadReturnPopu compares it with the current time, so it
	 * needs a successful parse before the return popup is first built.
	 */
	private Date dueDate;// 到期时间
	private DBHelper dbHelper;
	/**
	 * Value sent as the isReceive extra; set to "1" just before the confirm-receipt broadcast.
	 */
	private String isReceive = "0";

	/**
	 * Must equal the action the list screen listens on.
	 */
	private final String ACTION_NAME = "isReceive";

	@Override
	protected int loadLayout() {
		return R.layout.activity_gold_deposit_record_detail;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.gold_deposit_record_detail_title);
		orderNoTextView = (TextView) findViewById(R.id.gold_deposit_record_detail_ordernumber_textview);
		productTextView = (TextView) findViewById(R.id.gold_deposit_record_detail_productname_textview);
		numberTextView = (TextView) findViewById(R.id.gold_deposit_record_detail_number_textview);
		buyTimeTextView = (TextView) findViewById(R.id.gold_deposit_record_detail_buytime_textview);
		limitTimeTextView = (TextView) findViewById(R.id.gold_deposit_record_detail_limittime_textview);
		addressTextView = (TextView) findViewById(R.id.gold_deposit_record_detail_address_textview);
		nameandtelTextView = (TextView) findViewById(R.id.gold_deposit_record_detail_name_textview);
		configButton = (Button) findViewById(R.id.gold_deposit_record_detail_button);
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		configButton.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		title.setTitle("详情");
		dbHelper = new DBHelper(mContext);
		// The server sends full date-time stamps; they are parsed with this pattern and shown
		// through dateFormat as date only.
		oldFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		intent = getIntent();
		gold = (GoldDepositRecordBean.GoldDepositRecord) intent
				.getSerializableExtra("gold");
		// gold is used at once, so this screen needs the "gold" extra that the list screen puts on
		// its intent.
		tradeId = gold.getId();
		addressId = gold.getAddressId();
		// 获取收货地址接口
		getAddressById(addressId);
		// 状态
		state = gold.getState();
		// State 2 offers confirming receipt, states 3 and 8 offer returning, and any other state
		// hides the button. INVISIBLE keeps the button's space in the layout.
		if ("2".equals(state)) {
			configButton.setText("确认收货");
		} else if ("3".equals(state) || "8".equals(state)) {
			configButton.setText("归还");
		} else {
			configButton.setVisibility(View.INVISIBLE);
		}
		orderNoTextView.setText(gold.getId());// 订单号
		productTextView.setText(gold.getProName());// 品名
		numberTextView.setText(StringUtils.smallFormatDouble(gold.getTradeGold(), 4) + "克");// 克数
		// 购买日期
		try {
			// If either parse throws, the two date texts stay unset and the stack trace is
			// printed. dueDate stays null unless its own parse succeeds.
			Date tradeDate = oldFormat.parse(gold.getTradeTime());
			dueDate = oldFormat.parse(gold.getDueDate());
			// 购买时间
			buyTimeTextView.setText(dateFormat.format(tradeDate));
			// 到期时间
			limitTimeTextView.setText((dateFormat.format(dueDate)));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// 广播注册
		registerBoradcastReceiver();
	}

	@Override
	protected void reqServer() {

	}

	/**
	 * 获取当前日期
	 * 
	 * @return String
	 */
	private String getCurrentDate() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String date = df.format(new Date());
		return date;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gold_deposit_record_detail_button:
			// 归还 or 确认收货
			if ("3".equals(state) || "8".equals(state)) {
				// 申请归还
				if (returnPop == null) {
					loadReturnPopu();
				}
				if (!returnPop.isShowing()) {
					returnPop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				}
			} else if ("1".equals(state) || "2".equals(state)) {
				// 确认收货
				ConfirmReceive(tradeId);
			}
			break;
		case R.id.title_back_imageview:
			finish();
			break;
		// The popup's option views use this activity as their click listener, so their taps arrive
		// in this switch. Each option closes the popup first, then opens its screen with the same
		// record.
		case R.id.gold_deposit_return_textview:
			// 金额归还
			if (returnPop != null) {
				returnPop.dismiss();
			}
			Intent intent = new Intent(mContext, CurrentReturnActivity.class);
			intent.putExtra("gold", gold);
			startActivity(intent);
			break;
		case R.id.material_object_return_textview:
			// 实物归还
			if (returnPop != null) {
				returnPop.dismiss();
			}
			Intent materialReturnIntent = new Intent(mContext,
					MaterialObjectReturnActivity.class);
			materialReturnIntent.putExtra("gold", gold);
			startActivity(materialReturnIntent);
			break;
		case R.id.early_return_textview:
			// 提前归还
			if (returnPop != null) {
				returnPop.dismiss();
			}
			Intent earlyReturnIntent = new Intent(mContext, EarlyReturnActivity.class);
			earlyReturnIntent.putExtra("gold", gold);
			startActivity(earlyReturnIntent);
			break;
		case R.id.cancle_textview:
			// 取消
			if (returnPop != null) {
				returnPop.dismiss();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 归还界面
	 */
	private void loadReturnPopu() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.gold_deposit_return_pop, null);
		TextView goldReturnTextView = (TextView) view
				.findViewById(R.id.gold_deposit_return_textview);// 金额归还
		TextView materialReturnTextView = (TextView) view
				.findViewById(R.id.material_object_return_textview);// 实物归还
		TextView earlyReturnTextView = (TextView) view
				.findViewById(R.id.early_return_textview);// 提前归还
		TextView cancleTextView = (TextView) view
				.findViewById(R.id.cancle_textview);// 取消
		goldReturnTextView.setOnClickListener(this);
		materialReturnTextView.setOnClickListener(this);
		earlyReturnTextView.setOnClickListener(this);
		cancleTextView.setOnClickListener(this);
		Date date = new Date();
		// At or past the due date, only amount and physical return remain; before it, only early
		// return. Example: with dueDate one hour ahead, the first two options are GONE and early
		// return shows. Cancel always stays.
		if(date.getTime() >= dueDate.getTime()){
			earlyReturnTextView.setVisibility(View.GONE);
		}else{
			goldReturnTextView.setVisibility(View.GONE);
			materialReturnTextView.setVisibility(View.GONE);
		}
		// Fills the whole screen. With outside touch off, it closes through its own options, each
		// of which dismisses it.
		returnPop = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		returnPop.setBackgroundDrawable(new BitmapDrawable(getResources()));
		returnPop.setOutsideTouchable(false);
		returnPop.setFocusable(true);
	}

	/**
	 * 获取收货地址接口
	 * 
	 * @param addressId
	 */
	private void getAddressById(String addressId) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("goldInfo.addressId", addressId);
		// The signed map and the sent params carry the same two pairs, and the sign is computed
		// from the map. Change both together.
		map.put("numPerPage", "10");
		String sign = DESMD5Utils.dsigndispost(map);

		AbRequestParams params = new AbRequestParams();
		params.put("goldInfo.addressId", addressId);
		params.put("numPerPage", "10");
		params.put("sign", sign);

		mAbHttpUtil.post(HttpUrls.GOLDRECORDDETAIL, HttpCodes.GOLDRECORDDETAILCODE, params,
				new AddressAndReceiptResponseListener());
	}

	/**
	 * 确认收货
	 * 
	 * @param tradeId
	 */
	private void ConfirmReceive(String tradeId) {
		HashMap<String, String> map = new HashMap<String, String>();
		// The user id is looked up from the saved user name, once for the signed map and once for
		// the params.
		map.put("trade.userId",
				dbHelper.queryUID(ShareUtils.getUserName(mContext)));
		map.put("trade.id", tradeId);

		String sign = DESMD5Utils.dsigndispost(map);

		AbRequestParams params = new AbRequestParams();
		params.put("trade.userId",
				dbHelper.queryUID(ShareUtils.getUserName(mContext)));
		params.put("trade.id", tradeId);
		params.put("sign", sign);

		mAbHttpUtil.post(HttpUrls.GOLDDEPOSITCONFIRMRECEIPT, HttpCodes.GOLDDEPOSITCONFIRMRECEIPTCODE, params,
				new AddressAndReceiptResponseListener());
	}

	class AddressAndReceiptResponseListener extends AbStringHttpResponseListener {

		/**
		 * 获取数据成功会调用这里 UI线程
		 * 
		 * @param statusCode
		 *            the status code of the response
		 * @param content
		 *            the content of the HTTP response
		 * */
		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			// resultCode is the request code passed to post. It is how this shared listener knows
			// which reply it holds.
			switch (resultCode) {
			case HttpCodes.GOLDRECORDDETAILCODE:
				Log.v("邮寄地址", content);
				AddressDetailBean addressBean = AddressDetailBean.parser(content);
				// A missing address gives a generic toast. Otherwise, message code "0" fills the
				// address and the name-plus-phone text, and any other code shows the server's
				// text.
				if (addressBean.getData().getAddress() != null) {
					if (addressBean.getMsg().getCode().equals("0")) {
						addressTextView.setText(addressBean.getData().getAddress()
								.getAddress());
						nameandtelTextView.setText(addressBean.getData()
								.getAddress().getName()
								+ " "
								+ addressBean.getData().getAddress().getTeleNo());
					} else {
						showToast(addressBean.getMsg().getText());
					}
				} else {
					showToast("获取地址失败");
				}
				break;
			case HttpCodes.GOLDDEPOSITCONFIRMRECEIPTCODE:
				Log.v("确认收货", content);
				MsgBean bean = MsgBean.parser(content);
				if (bean.getMsg().getCode().equals("0")) {
					showToast("已确认收货");
					// Announces the receipt. The list screen's receiver reloads page 1, and this
					// screen's own receiver also sees "1" and finishes.
					Intent intent = new Intent(ACTION_NAME);
					isReceive = "1";
					intent.putExtra("isReceive", isReceive);
					sendBroadcast(intent);
					finish();
				} else {
					showToast(bean.getMsg().getText());
				}
				break;
			}

		}

		/**
		 * 开始执行前
		 */
		@Override
		public void onStart(int resultCode) {
			CustomLoadingDialog.showDialog(mContext);
		}

		/**
		 * 失败，调用
		 * 
		 * @param statusCode
		 *            the status code of the response
		 * @param content
		 *            the content of the HTTP response
		 * @param error
		 *            the underlying cause of the failure
		 */
		@Override
		public void onFailure(int statusCode, int resultCode, String content,
				Throwable error) {
			// Shared by both requests, so a failed address fetch and a failed confirmation show
			// the same toast.
			showToast(R.string.get_data_fail);
		}

		/**
		 * 完成后调用，失败，成功，都要掉
		 */
		@Override
		public void onFinish(int resultCode) {
			// Closes the dialog opened in onStart, for either request.
			CustomLoadingDialog.removeDialog();
		}
	}

	/**
	 * 注册广播讲状态变为已签收
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_NAME);
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in loadData.
		unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * 广播接收器
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ACTION_NAME)) {
				String isReceive = intent.getStringExtra("isReceive");
				// Closes this detail page on "1" or "3" from any sender on this action, including
				// this activity's own confirm-receipt broadcast.
				if ("1".equals(isReceive) || "3".equals(isReceive)) {
					// 关闭详情页
					finish();
				}
			}
		}
	};
}
