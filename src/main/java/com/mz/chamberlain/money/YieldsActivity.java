/*
 * Shows a chart screen for either gold prices or a user's earnings, chosen by an integer type that
 * arrives in the launch intent or is picked from a drop-down popup in the title bar.
 * loadCheckChangeData maps the type to a title, an endpoint, a page size and a page limit, then
 * getCharts posts a signed request. The response listener fills the header figure and the list,
 * either replacing the list on a refresh or appending to it on a footer load. The shared isRefresh
 * flag tells that listener which of the two cases it is handling.
 */
package com.mz.chamberlain.money;

import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.god.ldsjar.viewutils.CustomLoadingDialog;
import com.god.pullview.AbPullToRefreshView;
import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.adapter.YieldsListAdapter;
import com.mz.chamberlain.bean.GoldChartsBean;
import com.mz.chamberlain.http.HttpUrls;
import com.mz.chamberlain.utils.DBHelper;
import com.mz.chamberlain.utils.DESMD5Utils;
import com.mz.chamberlain.utils.ShareUtils;
import com.mz.chamberlain.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YieldsActivity extends BaseActivity implements View.OnClickListener,
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
	private ImageView backImageView, titleImageView;
	private TextView titleTextView, earningsTextView, typeTextView;
	private AbPullToRefreshView pullView;
	private ListView listView;
	/**
	 * resultCode is passed as the request code of every post. pageIndex is the next page a footer
	 * load asks for, and pageMax is the last page allowed for the current type.
	 */
	private int resultCode = 5, type, pageIndex = 2, pageMax = 100000;
	/**
	 * pageSize and httpUrl are set by loadCheckChangeData and reused by both pull handlers, so a
	 * refresh or load-more always asks the same endpoint with the same size.
	 */
	private String url, pageSize, httpUrl;
	private String tag = "YieldsActivity";
	private List<GoldChartsBean.GoldCharts> beans;
	private YieldsListAdapter adapter;
	/**
	 * True for a first load or a header refresh, false for a footer load. Both onSuccess and
	 * onFinish read it after the request returns.
	 */
	private boolean isRefresh = true;
	private PopupWindow pop;
	private RadioButton hundredRadioButton, goldRadioButton, totalRadioButton, monthRadioButton;// 对话框选项
	private RelativeLayout titleLayout;
	private LinearLayout titleClickLv;
	private DBHelper mDbHelper;// 数据库操作

	@Override
	protected int loadLayout() {
		return R.layout.activity_yields;
	}

	@Override
	protected void findView() {
		backImageView = (ImageView) findViewById(R.id.yields_back_imageview);
		titleImageView = (ImageView) findViewById(R.id.yields_status_imageview);
		titleTextView = (TextView) findViewById(R.id.yields_title_textview);
		earningsTextView = (TextView) findViewById(R.id.yields_earnings_textview);
		pullView = (AbPullToRefreshView) findViewById(R.id.yields_pullview);
		listView = (ListView) findViewById(R.id.yields_listview);
		typeTextView = (TextView) findViewById(R.id.yields_name_textview);
		titleLayout = (RelativeLayout) findViewById(R.id.yields_title_layout);
		titleClickLv = (LinearLayout) findViewById(R.id.yields_title_click_lv);
	}

	@Override
	protected void regListener() {
		backImageView.setOnClickListener(this);
		pullView.setOnHeaderRefreshListener(this);
		pullView.setOnFooterLoadListener(this);
		titleClickLv.setOnClickListener(this);
	}

	/**
	 * Keeps the four options mutually exclusive by hand, because the buttons are not in a shared
	 * group. Unchecking the others fires this listener again with isChecked false, and those calls
	 * do nothing.
	 */
	class DialogRadioButtonCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Only the newly checked button acts. It sets type, closes the popup and reloads the
			// data from page 1.
			if (isChecked) {
				switch (buttonView.getId()) {
				case R.id.yields_dialog_hundred_earnings_radiobutton:
					type = 4;

					goldRadioButton.setChecked(false);
					totalRadioButton.setChecked(false);
					monthRadioButton.setChecked(false);
					break;
				case R.id.yields_dialog_gold_yields_radiobutton:
					type = 5;

					hundredRadioButton.setChecked(false);
					totalRadioButton.setChecked(false);
					monthRadioButton.setChecked(false);
					break;
				case R.id.yields_dialog_total_earnings_radiobutton:
					type = 6;

					hundredRadioButton.setChecked(false);
					goldRadioButton.setChecked(false);
					monthRadioButton.setChecked(false);
					break;
				case R.id.yields_dialog_month_earnings_radiobutton:
					type = 8;

					hundredRadioButton.setChecked(false);
					goldRadioButton.setChecked(false);
					totalRadioButton.setChecked(false);
					break;

				default:
					break;
				}

				pop.dismiss();
				loadCheckChangeData();
			}
		}
	}

	@Override
	protected void loadData() {
		mDbHelper = new DBHelper(mContext);
		beans = new ArrayList<GoldChartsBean.GoldCharts>();
		// Falls back to 0 when the extra is absent. No branch in loadCheckChangeData matches 0.
		type = getIntent().getIntExtra("type", 0);
		loadCheckChangeData();
	}

	@Override
	protected void reqServer() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yields_back_imageview:
			finish();
			break;
		case R.id.yields_title_click_lv:
			showCheckDialog(v);
			break;

		default:
			break;
		}
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		isRefresh = false;
		getCharts(pageIndex, pageSize, httpUrl);
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		isRefresh = true;
		getCharts(1, pageSize, httpUrl);
	}

	private void showCheckDialog(View v) {
		// The popup is built once and reused, so each later opening keeps the last checked option.
		if (pop == null) {
			createCheckDialog(v);
		}

		// Points the title arrow up while the popup is open. The dismiss listener turns it back
		// down.
		titleImageView.setImageResource(R.drawable.yields_up);
		pop.showAsDropDown(v);
	}

	private void createCheckDialog(View v) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.yields_dialog_view, null);
		hundredRadioButton = (RadioButton) view.findViewById(R.id.yields_dialog_hundred_earnings_radiobutton);
		goldRadioButton = (RadioButton) view.findViewById(R.id.yields_dialog_gold_yields_radiobutton);
		totalRadioButton = (RadioButton) view.findViewById(R.id.yields_dialog_total_earnings_radiobutton);
		monthRadioButton = (RadioButton) view.findViewById(R.id.yields_dialog_month_earnings_radiobutton);

		RelativeLayout hundredRv = (RelativeLayout) view.findViewById(R.id.yields_dialog_garm_rv);
		RelativeLayout goldRv = (RelativeLayout) view.findViewById(R.id.yields_dialog_gold_yields_rv);
		RelativeLayout totalRv = (RelativeLayout) view.findViewById(R.id.yields_dialog_total_earnings_rv);
		RelativeLayout monthRv = (RelativeLayout) view.findViewById(R.id.yields_dialog_month_earnings_rv);

		// The current type is checked before any check-change listeners are attached, so this
		// initial check does not trigger a reload.
		if (type == 4) {
			hundredRadioButton.setChecked(true);
		} else if (type == 5) {
			goldRadioButton.setChecked(true);
		} else if (type == 6) {
			totalRadioButton.setChecked(true);
		} else if (type == 8) {
			monthRadioButton.setChecked(true);
		}

		// Tapping anywhere on an option row checks its radio button, which runs the listener
		// below.
		hundredRv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hundredRadioButton.setChecked(true);
			}
		});
		goldRv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goldRadioButton.setChecked(true);
			}
		});
		totalRv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				totalRadioButton.setChecked(true);
			}
		});
		monthRv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				monthRadioButton.setChecked(true);
			}
		});

		hundredRadioButton.setOnCheckedChangeListener(new DialogRadioButtonCheckChangeListener());
		goldRadioButton.setOnCheckedChangeListener(new DialogRadioButtonCheckChangeListener());
		totalRadioButton.setOnCheckedChangeListener(new DialogRadioButtonCheckChangeListener());
		monthRadioButton.setOnCheckedChangeListener(new DialogRadioButtonCheckChangeListener());

		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				titleImageView.setImageResource(R.drawable.yields_down);
			}
		});
		// Being focusable and touchable outside lets a tap outside the popup close it. The empty
		// BitmapDrawable background is set so that outside touches are handled on platform
		// versions that need a background for this.
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
	}

	private void loadCheckChangeData() {
		// Any type change counts as a refresh, so the response replaces the list instead of
		// appending to it.
		isRefresh = true;
		typeTextView.setText(R.string.accumulated_earnings);
		// Types 1 to 3 all read the gold price endpoint and differ only in page size and page
		// limit. Types 6 to 8 read the earnings endpoint with one page whose size is the number of
		// rows wanted (99, 7 or 30).
		if (type == 1) {
			titleTextView.setText(R.string.gold_price);
			titleImageView.setVisibility(View.GONE);
			titleClickLv.setClickable(false);
			pullView.setLoadMoreEnable(false);
			pageMax = 1;
			pageSize = "7";
			httpUrl = HttpUrls.GOLDPRICECHARTS;
			typeTextView.setText(R.string.gold_price_gram);
		} else if (type == 2) {
			titleClickLv.setClickable(false);
			titleImageView.setVisibility(View.GONE);
			titleTextView.setText(R.string.gold_price);
			// With a page limit of 3, the refresh loads page 1 and sets pageIndex to 2. Load-more
			// then fetches page 2 (pageIndex becomes 3, still allowed) and page 3 (pageIndex
			// becomes 4, above the limit), after which load-more is turned off.
			pageMax = 3;
			pageSize = "10";
			httpUrl = HttpUrls.GOLDPRICECHARTS;
			typeTextView.setText(R.string.gold_price_gram);
		} else if (type == 3) {
			titleClickLv.setClickable(false);
			titleImageView.setVisibility(View.GONE);
			titleTextView.setText(R.string.gold_price);
			pageMax = 9;
			pageSize = "10";
			httpUrl = HttpUrls.GOLDPRICECHARTS;
			typeTextView.setText(R.string.gold_price_gram);
		} else if (type == 4) {
			titleTextView.setText(R.string.hundred_earnings);
			httpUrl = HttpUrls.HUNDREDGRAMEARNINGS;
			typeTextView.setText(R.string.hundred_grams_earnings);
			pageSize = "10";
			// A very large limit lets load-more run until the user stops pulling.
			pageMax = 100000;
		} else if (type == 5) {
			titleTextView.setText(R.string.gold_yields);
			httpUrl = HttpUrls.GOLDYIELDS;
			typeTextView.setText(R.string.gold_yields);
			pageSize = "10";
			pageMax = 100000;
		} else if (type == 6) {
			pullView.setLoadMoreEnable(false);
			titleTextView.setText(R.string.total_earnings);
			httpUrl = HttpUrls.TOTALEARNINGS;
			pageSize = "99";
			pageMax = 1;
			typeTextView.setText(R.string.accumulated_earnings);
		} else if (type == 7) {
			pullView.setLoadMoreEnable(false);
			titleTextView.setText(R.string.week_earnings);
			httpUrl = HttpUrls.TOTALEARNINGS;
			pageSize = "7";
			pageMax = 1;
			typeTextView.setText(R.string.accumulated_earnings);
		} else if (type == 8) {
			pullView.setLoadMoreEnable(false);
			titleTextView.setText(R.string.monthly_earnings);
			httpUrl = HttpUrls.TOTALEARNINGS;
			pageSize = "30";
			pageMax = 1;
			typeTextView.setText(R.string.accumulated_earnings);
		}

		getCharts(1, pageSize, httpUrl);
	}

	/**
	 * Every branch that reads the list uses its first entry, so an empty list throws here. Types 6
	 * to 8 ignore the response and show the total, week or month earnings stored locally for the
	 * current user.
	 */
	private void loadType(GoldChartsBean bean) {
		if (type == 1) {
			earningsTextView.setText(StringUtils.smallFormatDouble(bean.getData().getList().get(0).getRate() + "", 2));
		} else if (type == 2) {
			earningsTextView.setText(StringUtils.smallFormatDouble(bean.getData().getList().get(0).getRate() + "", 2));
		} else if (type == 3) {
			earningsTextView.setText(StringUtils.smallFormatDouble(bean.getData().getList().get(0).getRate() + "", 2));
		} else if (type == 4) {
			earningsTextView.setText(StringUtils.smallFormatDouble(bean.getData().getList().get(0).getRate() + "", 2));
		} else if (type == 5) {
			earningsTextView.setText(bean.getData().getList().get(0).getRate() + "%");
		} else if (type == 6) {
			Log.v("累计收益", mDbHelper.queryTotalEarnings(ShareUtils.getUserName(mContext)));
			earningsTextView.setText(mDbHelper.queryTotalEarnings(ShareUtils.getUserName(mContext)));
		} else if (type == 7) {
			earningsTextView.setText(mDbHelper.queryWeekEarnings(ShareUtils.getUserName(mContext)));
		} else if (type == 8) {
			earningsTextView.setText(mDbHelper.queryMonthEarnings(ShareUtils.getUserName(mContext)));
		}
	}

	/**
	 * The parameter pageIndex shadows the field, so callers decide the page to request. The map
	 * holds the same keys and values as params, so the signature covers exactly what is sent.
	 */
	private void getCharts(int pageIndex, String pageSize, String url) {
		HashMap<String, String> map = new HashMap<String, String>();

		AbRequestParams params = new AbRequestParams();

		// Earnings requests are tied to the user id looked up from the stored user name. They
		// carry no page number, because these types fetch a single page.
		if (type == 6 || type == 7 || type == 8) {
			map.put("numPerPage", pageSize);
			map.put("userId", mDbHelper.queryUID(ShareUtils.getUserName(mContext)));
			String sign = DESMD5Utils.dsigndispost(map);

			params.put("numPerPage", pageSize);
			params.put("userId", mDbHelper.queryUID(ShareUtils.getUserName(mContext)));
			params.put("sign", sign);
		} else {
			map.put("pageNum", pageIndex + "");
			map.put("numPerPage", pageSize);
			// Every chart request asks for order 2.
			map.put("orderby", "2");
			String sign = DESMD5Utils.dsigndispost(map);

			params.put("pageNum", pageIndex + "");
			params.put("numPerPage", pageSize);
			params.put("orderby", "2");
			params.put("sign", sign);
		}

		mAbHttpUtil.post(url, resultCode, params, new YieldsResponseListener());
	}

	// 获取图表数据接口
	class YieldsResponseListener extends AbStringHttpResponseListener {
		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			Log.i(tag, content);
			GoldChartsBean chartsBean = GoldChartsBean.parser(content);
			if (chartsBean != null) {
				if (chartsBean.getMsg().getCode().equals("0")) {
					// A refresh shows the header figure from the first list entry, resets the next
					// page to 2 and builds a new adapter with the server's max value and the
					// current type.
					if (isRefresh) {
						loadType(chartsBean);
						pageIndex = 2;
						beans.clear();
						beans.addAll(chartsBean.getData().getList());

						adapter = new YieldsListAdapter(mContext, chartsBean.getData().getMax(), beans, type);
						listView.setAdapter(adapter);

						// When pageMax is 1, pageIndex 2 is already past the limit, so load-more
						// stays off for single-page types.
						if (pageIndex <= pageMax) {
							pullView.setLoadMoreEnable(true);
						}
					} else {
						// Incrementing before the limit check means the page just returned is
						// counted. With pageMax 9, the footer load of page 9 brings pageIndex to
						// 10 and turns load-more off.
						pageIndex++;
						if (pageIndex > pageMax) {
							pullView.setLoadMoreEnable(false);
						}
						beans.addAll(chartsBean.getData().getList());
						adapter.notifyDataSetChanged();
					}
				} else {
					// A non-zero code shows the server's own message and leaves the list
					// unchanged.
					showToast(chartsBean.getMsg().getText());
				}
			} else {
				showToast(R.string.get_data_fail);
			}
		}

		@Override
		public void onFailure(int statusCode, int resultCode, String content, Throwable error) {
			// Transport failures leave the list and the page counter as they were, so the same
			// page can be pulled again.
			showToast(R.string.get_data_fail);
		}

		@Override
		public void onStart(int resultCode) {
			CustomLoadingDialog.showDialog(mContext);
		}

		@Override
		public void onFinish(int resultCode) {
			CustomLoadingDialog.removeDialog();
			// Closes whichever pull indicator started the request, as shown by the flag that was
			// set before it was sent.
			if (isRefresh) {
				pullView.onHeaderRefreshFinish();
			} else {
				pullView.onFooterLoadFinish();
			}
		}
	}
}
