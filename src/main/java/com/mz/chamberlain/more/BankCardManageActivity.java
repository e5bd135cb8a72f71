/*
 * Lists the user's bound bank cards page by page, ten per page, in a pull-to-refresh list. A
 * header pull or a successful add reloads page 1 and replaces the list; a footer pull appends the
 * next page. A long press asks to unbind a card and then posts a delete; when started with
 * isChoose, a tap returns the tapped card to the caller. One listener handles both the list and
 * the delete replies by result code. The isRefresh flag, set before each list request, tells it
 * whether to clear the list and which pull indicator to stop.
 */
package com.mz.chamberlain.more;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.god.ldsjar.viewutils.CustomLoadingDialog;
import com.god.pullview.AbPullToRefreshView;
import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.adapter.BankCardAdapter;
import com.mz.chamberlain.bean.BankCardBean;
import com.mz.chamberlain.bean.MsgBean;
import com.mz.chamberlain.http.HttpCodes;
import com.mz.chamberlain.http.HttpUrls;
import com.mz.chamberlain.utils.DBHelper;
import com.mz.chamberlain.utils.DESMD5Utils;
import com.mz.chamberlain.utils.ShareUtils;
import com.mz.chamberlain.utils.ViewUtils;
import com.mz.chamberlain.views.TitleActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BankCardManageActivity extends BaseActivity implements
		View.OnClickListener ,AbPullToRefreshView.OnFooterLoadListener,AbPullToRefreshView.OnHeaderRefreshListener,AdapterView.OnItemLongClickListener{

	/**
	 * Request code for AddBankCardActivity, matched in onActivityResult.
	 */
	private static final int ADDBANKCARDREQUEST = 1;
	private DBHelper mDbHelper;
	private AbPullToRefreshView pullView;
	private ListView listView;
	private List<BankCardBean.BankList> beans;
	private BankCardAdapter adapter;
	private String tag = "BankCardManageActivity";
	/**
	 * Set before each list request: true replaces the list and resets pageIndex, false appends; it
	 * starts true so the first load replaces.
	 */
	private boolean isRefresh = true;
	/**
	 * Next page for a footer load. A refresh loads page 1 and sets this to 2, and each successful
	 * append raises it: page 1 loads, it becomes 2, a footer load asks for page 2, and it becomes
	 * 3. A failed footer load leaves it unchanged, so the next pull asks for the same page.
	 */
	private int pageIndex = 2;
	private String pageSize = "10";
	private Dialog dialog;
	private TextView addBankTextview;
	/**
	 * Choose mode, read from the isChoose intent extra; only in this mode do taps return a card.
	 */
	private boolean isChoose = false;
	/**
	 * Card passed in for choose mode; its row is marked as chosen after each list load.
	 */
	private BankCardBean.BankList bankBean;
	/**
	 * Card last long-pressed; it is removed from beans when its delete succeeds.
	 */
	private BankCardBean.BankList bank;

	@Override
	protected int loadLayout() {
		return R.layout.activity_bank_card;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.bank_card_title);
		pullView = (AbPullToRefreshView) findViewById(R.id.bank_card_pullview);
		listView = (ListView) findViewById(R.id.bank_card_listview);
		addBankTextview = (TextView) findViewById(R.id.add_bank_card_textview);
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		pullView.setOnHeaderRefreshListener(this);
		pullView.setOnFooterLoadListener(this);
		addBankTextview.setOnClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (isChoose) {
					adapter.setChooseIndex(position);
					Bundle bundle = new Bundle();
					// The chosen card goes back under the key bankBean with result code
					// BANKCARDRESULTCODE, the same key this screen reads its own preselection
					// from.
					bundle.putSerializable("bankBean", beans.get(position));
					Intent returnIntent = new Intent(); 
					returnIntent.putExtras(bundle); 
					setResult(HttpCodes.BANKCARDRESULTCODE, returnIntent); 
					BankCardManageActivity.this.finish(); 
				}
				
			}
		});
	}

	@Override
	protected void loadData() {
		isChoose = getIntent().getBooleanExtra("isChoose", false);
		if (isChoose) {
			// getExtras is non-null here, since isChoose could only be true if it was read from
			// the extras.
			bankBean = (BankCardBean.BankList) getIntent().getExtras().getSerializable("bankBean");
		}
		title.setTitle(R.string.my_bank_card);
		mDbHelper = new DBHelper(mContext);
		beans = new ArrayList<BankCardBean.BankList>();
		adapter = new BankCardAdapter(mContext, beans);
		listView.setAdapter(adapter);
	}

	@Override
	protected void reqServer() {
		getBankList(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_bank_card_textview:
			Intent addIntent = new Intent(mContext, AddBankCardActivity.class);
			startActivityForResult(addIntent, ADDBANKCARDREQUEST);
			break;
		case R.id.title_back_imageview:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		isRefresh = true;
		getBankList(1);
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		isRefresh = false;
		getBankList(pageIndex);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case ADDBANKCARDREQUEST:
			// Only a completed bind reloads the list; backing out of AddBankCardActivity gives
			// another code and leaves the list as it is.
			if (resultCode == HttpCodes.BINDBANKRESULTCODE) {
				isRefresh = true;
				getBankList(1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The parameter hides the pageIndex field, and the field changes only when a reply arrives.
	 * The user id is read from the local database using the stored user name, and sign covers
	 * exactly the sent parameters apart from itself.
	 */
	private void getBankList(int pageIndex) {
		String phone = ShareUtils.getUserName(mContext);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageNum", pageIndex + "");
		map.put("numPerPage", pageSize);
		map.put("userBank.userId", mDbHelper.queryUID(new String[]{phone}));
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("pageNum", pageIndex + "");
		params.put("numPerPage", pageSize);
		params.put("userBank.userId", mDbHelper.queryUID(new String[]{phone}));
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.BANKCARDLIST, HttpCodes.BANKCARDRESULTCODE, params,
				new BankCardResponseListener());
	}
	
	private void delBank(String bankId){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userBank.id", bankId);
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("userBank.id", bankId);
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.DELETEBANK, HttpCodes.DELETEBANK, params,
				new BankCardResponseListener());
	}

	class BankCardResponseListener extends AbStringHttpResponseListener {

		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			Log.i(tag, content);
			switch (resultCode) {
			case HttpCodes.BANKCARDRESULTCODE:
				BankCardBean bankCardBean = BankCardBean.parser(content);
				if (bankCardBean != null) {
					if (bankCardBean.getMsg().getCode().equals("0")) {
						if (isRefresh) {
							pageIndex = 2;
							beans.clear();
						} else {
							pageIndex++;
						}
						// A refresh clears the list before adding, so page 1 replaces everything;
						// an append adds the page after the existing rows.
						beans.addAll(bankCardBean.getData().getBankList());
						adapter.notifyDataSetChanged();
						if (bankBean != null) {
							// Marks the row whose id matches the passed card, by its position in
							// the updated list.
							for (int i=0;i<beans.size();i++) {
								if (bankBean.getId().equals(beans.get(i).getId())) {
									adapter.setChooseIndex(i);
								}
							}
						}
					} else {
						showToast(bankCardBean.getMsg().getText());
					}
				} else {
					showToast(R.string.get_data_fail);
				}
				break;
			case HttpCodes.DELETEBANK:
				MsgBean bean = MsgBean.parser(content);
				if (bean != null) {
					if (bean.getMsg().getCode().equals("0")) {
						// Removes only the local row without reloading, so the paging state stays
						// as it was.
						beans.remove(bank);
						adapter.notifyDataSetChanged();
					}else {
						showToast(bean.getMsg().getText());
					}
				}else {
					showToast(R.string.get_data_fail);
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onStart(int resultCode) {
			// Every request, list or delete, shows the loading dialog, and onFinish removes it.
			CustomLoadingDialog.showDialog(mContext);
		}

		@Override
		public void onFailure(int statusCode, int resultCode, String content,
				Throwable error) {
			Log.i(tag, "onFailure");
			showToast(R.string.get_data_fail);
		}

		@Override
		public void onFinish(int resultCode) {
			CustomLoadingDialog.removeDialog();
			// This also runs after a delete, when isRefresh still holds the value from the last
			// list request.
			if (isRefresh) {
				pullView.onHeaderRefreshFinish();
			} else {
				pullView.onFooterLoadFinish();
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		bank = beans.get(position);
		final String userBankId = beans.get(position).getId();
		showUnbindDialog(userBankId);
		// Returning true consumes the long press, so the item click does not also fire.
		return true;
	}
	
	private void showUnbindDialog(final String userBankId){
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.two_btn_tips_dialog, null);
		TextView titleTv = (TextView) view.findViewById(R.id.two_btn_dialog_title_tv);
		titleTv.setText("解除此卡的绑定？");
		Button sureBtn = (Button) view.findViewById(R.id.two_btn_dialog_sure_btn);
		Button cancelBtn = (Button) view.findViewById(R.id.two_btn_dialog_cancel_btn);
		sureBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
				// Confirming dismisses the dialog first, then posts the delete for the card id
				// captured at the long press.
				delBank(userBankId);
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		// Kept in the field so both buttons can dismiss it.
		dialog = ViewUtils.showDialog(mContext, view);
	}


}
