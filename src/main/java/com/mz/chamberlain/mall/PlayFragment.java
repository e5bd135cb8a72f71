/*
 * Shows a tab of shortcut buttons to gold product screens above a banner that rotates
 * automatically. loadData builds a reusable login intent and posts the banner request, and
 * AdResponseListener passes the parsed notice list to LoadImage. LoadImage creates one image page
 * and one indicator dot per notice, links the pager's page changes to the dots, and starts a
 * thread that posts message 0 every five seconds. The handler advances the pager on each message,
 * wrapping to the first page, and onDestroy interrupts the thread. Banner taps and the deposit
 * shortcut send a user with no stored username to login first.
 */
package com.mz.chamberlain.mall;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.bitmap.AbImageDownloader;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.god.ldsjar.viewutils.CustomLoadingDialog;
import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseFragment;
import com.mz.chamberlain.adapter.TitlePagerAdapter;
import com.mz.chamberlain.bean.NoticeBean;
import com.mz.chamberlain.http.HttpCodes;
import com.mz.chamberlain.http.HttpUrls;
import com.mz.chamberlain.more.LoginActivity;
import com.mz.chamberlain.utils.DESMD5Utils;
import com.mz.chamberlain.utils.ShareUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class PlayFragment extends BaseFragment implements View.OnClickListener  {

	private TextView cunjinTextview;// 存金
	private TextView licaiTextview;// 理财
	private TextView duihuanTextview;// 兑换
	private TextView jindaiTextview; // 免息金贷
	private TextView huanjinTextview; // 还金计划
	private TextView zhubaodianTextview;// 珠宝店

	private ViewPager guideViewPager; // 滑动广告栏
	private LinearLayout RoundLayout; // 圆point 小点
	private TitlePagerAdapter titleAdaptet = null;// 适配器

	private LayoutInflater inflater;
	private ArrayList<View> mRoundViews; // 存放展示的图片

	private List<ImageView> roundImages; // 装小圆点图片的List

	private Intent loginIntent;

	private List<NoticeBean.NoticeList> noticeLists;

	private Thread bannerThread; // 广告轮播线程，onDestroy 中断

	/** 广告自动轮播 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Example: with 3 pages and current item 2, position becomes 3, which is greater
				// than 2, so it wraps to 0.
				int position = guideViewPager.getCurrentItem() + 1;
				if (position > mRoundViews.size() - 1) {
					position = 0;
				}
				guideViewPager.setCurrentItem(position);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected int loadLayout() {
		return R.layout.fragment_play;
	}

	@Override
	protected void findView(View view) {
		cunjinTextview = (TextView) view
				.findViewById(R.id.play_fragment_cunjin_layout);

		licaiTextview = (TextView) view
				.findViewById(R.id.play_fragment_licai_layout);
		duihuanTextview = (TextView) view
				.findViewById(R.id.play_fragment_duihuan_layout);
		jindaiTextview = (TextView) view
				.findViewById(R.id.play_fragment_jindai_layout);
		huanjinTextview = (TextView) view
				.findViewById(R.id.play_fragment_jindai1_layout);
		zhubaodianTextview = (TextView) view
				.findViewById(R.id.play_fragment_zhubao_layout);
		RoundLayout = (LinearLayout) view
				.findViewById(R.id.fragment_main_round_layout);
		guideViewPager = (ViewPager) view.findViewById(R.id.vPager);
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * 加载图片数据
	 */
	private void LoadImage(final List<NoticeBean.NoticeList> noticeLists) {
		// 装点点的ImageView数组
		roundImages = new ArrayList<ImageView>(); // 滑动监听

		// Each selection lights the dot at the same index and dims the others, so roundImages must
		// be filled in page order.
		guideViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// 页面切换后
			public void onPageSelected(int position) {
				// 更新所有小圆点的选中状态
				for (int i = 0; i < roundImages.size(); i++) {
					if (position == i) { // 当前page页面
						roundImages.get(i).setImageResource(
								R.drawable.gallery_radio_on);
					} else {
						roundImages.get(i).setImageResource(
								R.drawable.gallery_radio_off);
					}
				}
			}

			// 当前的page正在滑动
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			// 滑动状态改变
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// 初始化图片资源
		mRoundViews = new ArrayList<View>();

		// One downloader is shared by every banner page.
		AbImageDownloader imageLoader = new AbImageDownloader(mContext);

		// With an empty list the pager is hidden and no rotation thread starts.
		if (noticeLists.size() > 0) {
			for (int i = 0; i < noticeLists.size(); i++) {
				// Copied into a final local so each click listener keeps its own index.
				final int position = i;

				ImageView iv = new ImageView(mContext);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Placeholder shown until the network image loads.
				iv.setImageResource(R.drawable.temp);

				imageLoader.display(iv, HttpUrls.picUrlHost + noticeLists.get(i).getPicUrl()); // 显示网络图片

				ImageView roundImageView = new ImageView(mContext);

				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Login is checked at tap time, not when the banner is built.
						if (ShareUtils.getUserName(mContext).isEmpty()) {
							startActivity(loginIntent);
						} else {
							// Types 1 to 5 open their screens; any other type does nothing.
							int type = noticeLists.get(position).getType();
							switch (type) {
							case 1: //存金详情
								Intent intent =  new Intent(mContext, LineOfGoldDepositActivity.class);
								startActivity(intent);
								break;
							case 2: //理财详情
								Intent licaiIntent =  new Intent(mContext, RegularFinancialActivity.class);
								startActivity(licaiIntent);
								break;
							case 3: //兑换详情
								Intent duihuanIntent =  new Intent(mContext, GoldExchangeActivity.class);
								startActivity(duihuanIntent);
								break;
							case 4: //金贷
								Intent jindaiIntent =  new Intent(mContext, DepositLoanActivity.class);
								startActivity(jindaiIntent);
								break;
							case 5: //还金计划
								Intent huanjinIntent =  new Intent(mContext, GoldDepositActivity.class);
								startActivity(huanjinIntent);
								break;
							}

						}
					}
				});
				// 为小圆点ImageView设置图片
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
						0.0f);
				// Margins are in pixels: 12 on each side, none above or below.
				lp.setMargins(12, 0, 12, 0); // 设置间隔
				roundImageView.setLayoutParams(lp);
				// The first dot starts lit because the pager starts at item 0.
				if (i == 0)
					roundImageView.setImageResource(R.drawable.gallery_radio_on);// 默认选中第一张图片
				else
					roundImageView.setImageResource(R.drawable.gallery_radio_off);
				// 把ImageView添加到数组中
				RoundLayout.addView(roundImageView);
				roundImages.add(roundImageView);
				// 把图片加入到数组中
				mRoundViews.add(iv);
			}
			// The adapter gets the page list in the same order as the dots.
			titleAdaptet = new TitlePagerAdapter(mRoundViews);
			guideViewPager.setAdapter(titleAdaptet);

			// The loop sends before it sleeps, so the pager moves from page 0 to 1 almost at once,
			// then every 5000 ms.
			bannerThread = new Thread() {
				public void run() {
					while (true) {
						handler.sendEmptyMessage(0);
						try {
							Thread.sleep(5000);
						}// 每张图片停留5秒
						catch (InterruptedException e) {
							// The interrupt from onDestroy ends the loop; if it arrives while the
							// thread is not sleeping, the next sleep throws at once.
							return;
						}
					}
				}
			};
			bannerThread.start();
		} else {
			// Pages and dots are not built in this branch, so the adapter is never set.
			guideViewPager.setVisibility(View.GONE);
		}

	}

	@Override
	protected void regListener() {
		cunjinTextview.setOnClickListener(this);
		licaiTextview.setOnClickListener(this);
		duihuanTextview.setOnClickListener(this);
		jindaiTextview.setOnClickListener(this);
		huanjinTextview.setOnClickListener(this);
		zhubaodianTextview.setOnClickListener(this);
	}

	/**
	 * 当Fragment被隐藏或者显示的时候，该方法会被自动调用
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (bannerThread != null) {
			// Stops the rotation so no more messages reach the handler after the fragment is
			// destroyed.
			bannerThread.interrupt();
		}
	}

	@Override
	protected void loadData() {
		// Built once and reused by the banner taps and the deposit shortcut.
		loginIntent = new Intent(mContext, LoginActivity.class);
		// The response to this request drives LoadImage.
		getBannerImages("");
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
		Intent intent;
		switch (v.getId()) {
		// 存金
		case R.id.play_fragment_cunjin_layout:
			// Only the deposit shortcut checks login; the others open their screens directly.
			if (ShareUtils.getUserName(mContext).isEmpty()) {
				startActivity(loginIntent);
			} else {
				intent = new Intent(mContext,
						LineOfGoldDepositActivity.class);
				startActivity(intent);
			}
			break;
			// 理财
		case R.id.play_fragment_licai_layout:
			intent = new Intent(mContext, RegularFinancialActivity.class);
			startActivity(intent);
			break;
			// 兑换
		case R.id.play_fragment_duihuan_layout:
			intent = new Intent(mContext, GoldExchangeActivity.class);
			startActivity(intent);
			break;
			// 金贷
		case R.id.play_fragment_jindai_layout:
			intent = new Intent(mContext, InterestFreeLoansActivity.class);
			startActivity(intent);
			break;
			// 还金计划
		case R.id.play_fragment_jindai1_layout:
			intent = new Intent(mContext, GoldDepositActivity.class);
			startActivity(intent);
			break;
			// 珠宝店
		case R.id.play_fragment_zhubao_layout:
			intent = new Intent(mContext, GoldShopActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 获取广告接口数据
	 */
	private void getBannerImages(String Condition) {

		// Signs only the paging values; unlike the address request, no user id is sent.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageNum", "1");
		map.put("numPerPage", "10");

		String sign = DESMD5Utils.dsigndispost(map);

		AbRequestParams params = new AbRequestParams();
		params.put("pageNum", "1");
		params.put("numPerPage", "10");

		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.PLAYADIMG, HttpCodes.SENDFORPLAYADIMGRESULTCODE, params,
				new AdResponseListener());

	}

	// 广告数据监听
	class AdResponseListener extends AbStringHttpResponseListener {
		/**
		 * A response with a code other than "0" is ignored silently; only a null parse result
		 * shows the failure toast.
		 */
		public void onSuccess(int statusCode, int reqCode, String content) {
			NoticeBean noticeBean = NoticeBean.parser(content);
			if (noticeBean != null) {

				if (noticeBean.getMsg().getCode().equals("0")) {
					noticeLists = noticeBean.getData().getNoticeList();

					// Builds pages, dots and the rotation thread from this list.
					LoadImage(noticeLists);

				}
			} else {
				showToast(R.string.get_data_fail);
			}

		}

		@Override
		public void onStart(int reqCode) {
			// Shows the loading dialog when the banner request starts, and onFinish removes it.
			CustomLoadingDialog.showDialog(mContext);
		}

		public void onFailure(int statusCode, int reqCode, String content,
				Throwable error) {
			// A failed request only shows a toast; the banner area is left as laid out.
			showToast(R.string.get_data_fail);
		}

		@Override
		public void onFinish(int reqCode) {
			CustomLoadingDialog.removeDialog();
		}
	};

}
