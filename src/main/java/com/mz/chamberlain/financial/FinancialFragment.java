/*
 * Shows a rotating banner of server images above a pull-to-refresh, paged list of financial
 * products, plus three buttons that open other screens. loadData builds the login intent and the
 * list adapter and asks for the banners. The banner reply then asks for page 1 of the list, so the
 * list loads only after a banner reply arrives. Both requests use FinancialResponseListener, which
 * dispatches on the result code. The pull callbacks and that listener share isRefresh and
 * pageIndex to decide whether a reply replaces or extends proList.
 */
package com.mz.chamberlain.financial;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ab.bitmap.AbImageDownloader;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.god.ldsjar.viewutils.CustomLoadingDialog;
import com.god.pullview.AbPullToRefreshView;
import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseFragment;
import com.mz.chamberlain.adapter.RegularFinancialAdapter;
import com.mz.chamberlain.adapter.TitlePagerAdapter;
import com.mz.chamberlain.bean.NoticeBean;
import com.mz.chamberlain.bean.RegularFinancialBean;
import com.mz.chamberlain.http.HttpCodes;
import com.mz.chamberlain.http.HttpUrls;
import com.mz.chamberlain.mall.DepositLoanActivity;
import com.mz.chamberlain.mall.GoldDepositActivity;
import com.mz.chamberlain.mall.GoldExchangeActivity;
import com.mz.chamberlain.mall.LineOfGoldDepositActivity;
import com.mz.chamberlain.mall.ProductDetailActivity;
import com.mz.chamberlain.mall.RegularFinancialActivity;
import com.mz.chamberlain.more.LoginActivity;
import com.mz.chamberlain.utils.DESMD5Utils;
import com.mz.chamberlain.utils.ShareUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class FinancialFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,AbPullToRefreshView.OnFooterLoadListener,
		AbPullToRefreshView.OnHeaderRefreshListener {

	// 控件
	private Button dingqijinButton, dingtoujinButton, jinbaoxianButton;
	/**
	 * Built once in loadData and reused for every redirect to login, so it stays null until
	 * loadData has run.
	 */
	private Intent loginIntent;
	private ViewPager guideViewPager;
	/**
	 * Dot indicators, one per banner image, kept in the same order as mRoundViews so a page index
	 * also selects its dot.
	 */
	private List<ImageView> roundImages;
	private LinearLayout RoundLayout;
	private LayoutInflater inflater;
	private ListView listview;
	// 后台带来的数据
	private List<RegularFinancialBean.Financial> proList;
	private AbPullToRefreshView pullview;
	private RegularFinancialAdapter adapter;

	// 轮播图
	private TitlePagerAdapter titleAdaptet;
	private List<NoticeBean.NoticeList> noticeLists;
	private ArrayList<View> mRoundViews;
	/**
	 * Background ticker that advances the banner; created only when the server returns at least
	 * one banner, and stopped in onDestroy.
	 */
	private Thread bannerThread;
	// 判断是否是刷新
	private boolean isRefresh=true;
	/**
	 * Next page for footer loads; page 1 is always fetched by refresh, so after a refresh the next
	 * page is 2.
	 */
	private int pageIndex=2;
	private String pageSize="10";
	/**
	 * Default passed to the adapter until a list reply replaces it with the server's value.
	 */
	private float max=6;
	@Override
	protected int loadLayout() {
		return R.layout.fragment_financial;
	}

	@Override
	protected void findView(View view) {
		dingqijinButton = (Button) view
				.findViewById(R.id.fragment_dingqijin_button);
		dingtoujinButton = (Button) view
				.findViewById(R.id.fragment_dingtoujin_button);
		jinbaoxianButton = (Button) view
				.findViewById(R.id.fragment_jinbaoxian_button);
		RoundLayout = (LinearLayout) view
				.findViewById(R.id.fragment_main_round_layout);
		guideViewPager = (ViewPager) view.findViewById(R.id.vPager);
		inflater = LayoutInflater.from(mContext);
		listview = (ListView) view
				.findViewById(R.id.fragment_listview_regularfinancial);
		pullview=(AbPullToRefreshView) view.findViewById(R.id.fragment_regular_financial_pullview);
	}

	/**
	 * Builds one ImageView and one dot per notice and hands the images to the pager; with an empty
	 * list it hides the pager and starts no ticker.
	 */
	private void LoadImage(final List<NoticeBean.NoticeList> noticeLists) {
		roundImages = new ArrayList<ImageView>();
		guideViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrollStateChanged(int arg0) {

					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					// Lights only the dot whose index equals the selected page and turns all
					// others off.
					@Override
					public void onPageSelected(int position) {
						for (int i = 0; i < roundImages.size(); i++) {
							if (position == i) {
								roundImages.get(i).setImageResource(
										R.drawable.gallery_radio_on);
							} else {
								roundImages.get(i).setImageResource(
										R.drawable.gallery_radio_off);
							}
						}
					}
				});

		mRoundViews = new ArrayList<View>();
		final AbImageDownloader imageLoader = new AbImageDownloader(mContext);

		if (noticeLists.size() > 0) {
			for (int i = 0; i < noticeLists.size(); i++) {
				// 轮播图
				final int position = i;
				ImageView iv = new ImageView(mContext);
				iv.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
				iv.setImageResource(R.drawable.temp);
				// The placeholder set above shows until the download for picUrlHost plus the
				// notice's relative path completes.
				imageLoader.display(iv, HttpUrls.picUrlHost + noticeLists.get(i).getPicUrl());

				// 圆点
				ImageView roundImageView = new ImageView(mContext);
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// An empty stored user name is treated as logged out, so the tap goes to
						// login instead of a product screen.
						if (ShareUtils.getUserName(mContext).isEmpty()) {// 判断是不是已经登录状态
							// 未登录
							startActivity(loginIntent);
						} else {
							// 已经登录
							int type = noticeLists.get(position).getType();
							// The notice's type picks the screen: 1 to 5 map to the five
							// activities below, and any other value does nothing.
							switch (type) {
							case 1:
									Intent intent = new Intent(mContext,
											 LineOfGoldDepositActivity.class);
									startActivity(intent);
								break;
							case 2:// 定期金
									intent = new Intent(mContext,
											RegularFinancialActivity.class);
									startActivity(intent);
								break;
							case 3:
									intent = new Intent(mContext,
											GoldExchangeActivity.class);
									startActivity(intent);
								break;
							case 4:// 抵押贷款
									intent = new Intent(mContext,
											DepositLoanActivity.class);
									startActivity(intent);
								break;
							case 5:
								    intent = new Intent(mContext,
									   GoldDepositActivity.class);
									startActivity(intent);
									break;
								default:
								break;
							}
						}
					}
				});
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 0);
				lp.setMargins(12, 0, 12, 0);
				roundImageView.setLayoutParams(lp);

				// 第一页初始为选中状态
				if (i == 0) {
					roundImageView.setImageResource(R.drawable.gallery_radio_on);
				} else {
					roundImageView.setImageResource(R.drawable.gallery_radio_off);
				}

				RoundLayout.addView(roundImageView);

				roundImages.add(roundImageView);

				mRoundViews.add(iv);
			}

			titleAdaptet = new TitlePagerAdapter(mRoundViews);
			guideViewPager.setAdapter(titleAdaptet);

			// 每隔5秒切换一图，页面销毁时结束
			bannerThread = new Thread() {
				@Override
				public void run() {
					while (true) {

						handler.sendEmptyMessage(0);
						try {
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							return;
						}

					}
				};
			};
			bannerThread.start();
		} else {
			guideViewPager.setVisibility(View.GONE);
		}
	}

	/**
	 * Created with the no-argument constructor, so it runs on the thread that constructed the
	 * fragment, which lets ticks from bannerThread touch the pager safely.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Wraps to the first page after the last one; with 3 images, current item 2 gives
				// 3, which is over 2, so it goes back to 0.
				int position = guideViewPager.getCurrentItem() + 1;
				if (position > mRoundViews.size() - 1) {
					position = 0;
				}
				guideViewPager.setCurrentItem(position);
			default:
				break;
			}
		};

	};

	@Override
	protected void regListener() {
		dingqijinButton.setOnClickListener(this);
		dingtoujinButton.setOnClickListener(this);
		jinbaoxianButton.setOnClickListener(this);
		listview.setOnItemClickListener(this);
		pullview.setOnHeaderRefreshListener(this);
		pullview.setOnFooterLoadListener(this);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Null when no banners were loaded; interrupting stops the ticker so it no longer posts to
		// the pager after destruction.
		if (bannerThread != null) {
			bannerThread.interrupt();
		}
	}

	@Override
	protected void loadData() {
		// Requests only the banners here; the first product page is requested from the banner
		// reply.
		loginIntent = new Intent(mContext, LoginActivity.class);

		// 获取轮播图
		getBannerImages();
		proList = new ArrayList<RegularFinancialBean.Financial>();
		// The adapter keeps proList, so later clear and addAll calls on the same list show up
		// after notifyDataSetChanged.
		adapter = new RegularFinancialAdapter(mContext, proList,max);
		listview.setAdapter(adapter);
	}

	// 分页获取定期金列表
	private void getRegularFinancialList(int index) {
		// The signature is computed over exactly the fields sent below, so any change to the
		// request fields must be made in both the map and params.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageNum", index+"");
		map.put("numPerPage",pageSize );
		String sign = DESMD5Utils.dsigndispost(map);

		AbRequestParams params = new AbRequestParams();
		params.put("pageNum", index+"");
		params.put("numPerPage", pageSize);
		params.put("sign", sign);

		mAbHttpUtil.post(HttpUrls.REGULARFINANCIALREGUL, HttpCodes.REGULARFINANCIALREGULCODE, params,
				new FinancialResponseListener());

	}
	// 获取轮播图资源
	private void getBannerImages() {
		HashMap<String, String> map = new HashMap<String, String>();
		// Banners always ask for page 1 with 10 items, independent of the list's paging.
		map.put("pageNum","1");
		map.put("numPerPage","10");
		String sign = DESMD5Utils.dsigndispost(map);

		AbRequestParams params = new AbRequestParams();
		params.put("pageNum", "1");
		params.put("numPerPage","10");
		params.put("sign", sign);

		mAbHttpUtil.post(HttpUrls.PLAYADIMG, HttpCodes.SENDFORPLAYADIMGRESULTCODE, params,
				new FinancialResponseListener());

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void requestServer() {
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.fragment_dingqijin_button:// 进入定期金页面
			intent = new Intent(mContext, RegularFinancialActivity.class);
			startActivity(intent);
			break;
		case R.id.fragment_dingtoujin_button:// 进入定投金页面
			// Only this button checks login first; the other two open their screens directly.
			if (ShareUtils.getUserName(mContext).isEmpty()) {// 判断是不是已经登录状态
				// 未登录
				startActivity(loginIntent);
			} else {
				// 已经登录
				intent = new Intent(mContext, InvestmentActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.fragment_jinbaoxian_button:// 进入金保险页面
			intent = new Intent(mContext, GoldInsuranceActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (ShareUtils.getUserName(mContext).isEmpty()) {// 判断是不是已经登录状态
			// 未登录
			startActivity(loginIntent);
		} else {
			// The position indexes proList directly, relying on the adapter showing proList in the
			// same order.
			RegularFinancialBean.Financial fin=proList.get(position);
			Intent intent = new Intent(mContext, ProductDetailActivity.class);
			intent.putExtra("productName", fin.getProductName());//商品名称
			intent.putExtra("fin", fin);//商品
			intent.putExtra("percent", fin.getReceivesMoneyRate());
			intent.putExtra("buyNum", fin.getBuyNum());
			startActivity(intent);
		}
	}

	class FinancialResponseListener extends AbStringHttpResponseListener {
		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			switch (resultCode) {
			case HttpCodes.SENDFORPLAYADIMGRESULTCODE:// 获取轮播图资源
				Log.v("!!!", content);
				// The first list page is requested on every banner reply, even when parsing fails,
				// so the list does not depend on banners existing.
				getRegularFinancialList(1);
				NoticeBean noticeBean = NoticeBean.parser(content);
				if (noticeBean != null) {
					// A code of "0" marks success; any other code leaves the banner untouched and
					// shows no message.
					if (noticeBean.getMsg().getCode().equals("0")) {
						noticeLists = noticeBean.getData().getNoticeList();
						LoadImage(noticeLists);
					}
				} else {
					showToast(R.string.get_data_fail);
				}
				break;
			case HttpCodes.REGULARFINANCIALREGULCODE:// 定期金
				Log.v("!!!", content);
				RegularFinancialBean bean = RegularFinancialBean.parser(content);
				if (bean != null) {
					if (bean.getMsg().getCode().equals("0")) {
						// A refresh reply replaces the list and resets the next page to 2. A
						// footer reply appends and moves the next page on, so page 2 succeeding
						// sets it to 3. A failed reply changes neither, so the same page is asked
						// for again.
						if(isRefresh){
							proList.clear();
							pageIndex=2;
							adapter.clearPosition();
						}else{
							pageIndex+=1;
						}
						
						proList.addAll(bean.getData().getProList());
						// The server sends this value as a string; it is parsed and pushed to the
						// adapter on every successful page.
						max=Float.valueOf(bean.getData().getMax());
						adapter.setMax(max);
						Log.v("",max+"");
						adapter.notifyDataSetChanged();
					}
				}
				break;

			default:
				break;
			}
		}

		@Override
		public void onStart(int resultCode) {
			// Both request types show the same loading dialog, and onFinish removes it.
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
			// Also runs for the banner request while isRefresh is still true, which closes the
			// header indicator even when no pull started it.
			if(isRefresh){
				pullview.onHeaderRefreshFinish();
			}else{
				pullview.onFooterLoadFinish();
			}
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		isRefresh=true;
		// Always restarts from page 1; the reply handler then resets pageIndex.
		getRegularFinancialList(1);
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		isRefresh=false;
		// pageIndex only advances when the reply succeeds, so a failed footer load retries the
		// same page next time.
		getRegularFinancialList(pageIndex);
	}
	}
