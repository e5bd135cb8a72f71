/*
 * Shows a paged grid of gold deposit products that can be refreshed by pulling down and extended
 * by pulling up. loadData fetches page 1. A header refresh also fetches page 1, and a footer load
 * fetches pageIndex, the next page number. isRefresh records which gesture came last. On a
 * successful response it decides whether the list is cleared or appended to and how pageIndex
 * moves, and in onFinish it decides which pull indicator is stopped. Tapping a product needs a
 * stored user name and opens its detail screen.
 */
package com.mz.chamberlain.mall;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.god.ldsjar.viewutils.CustomLoadingDialog;
import com.god.pullview.AbPullToRefreshView;
import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.adapter.GoldDepositAdapter;
import com.mz.chamberlain.bean.GoldDepositBean;
import com.mz.chamberlain.http.HttpCodes;
import com.mz.chamberlain.http.HttpUrls;
import com.mz.chamberlain.more.LoginActivity;
import com.mz.chamberlain.utils.DESMD5Utils;
import com.mz.chamberlain.utils.ShareUtils;
import com.mz.chamberlain.views.TitleActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能描述: 珠宝店
 */
@SuppressLint("NewApi")
public class JewelryStoreActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,
        AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
    /**
     * Starts true so the first load from loadData is handled as a refresh: the list is cleared,
     * pageIndex is reset and the header indicator is finished.
     */
    private boolean isRefresh = true;
    /**
     * Next page to request; it starts at 2 because page 1 is loaded first.
     */
    private int pageIndex = 2;
    private String pageSize = "10";
    private GridView goldDepositGridView;
    private AbPullToRefreshView pullView;
    /**珠宝记录列表适配器 和list*/
    private GoldDepositAdapter adapter;
    /**
     * The same list instance is given to the adapter, so it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<GoldDepositBean.GoldDeposit> goldList;

    private Intent loginIntent;

    @Override
    protected int loadLayout() {
        return R.layout.activity_jewelry_store;
    }

    @Override
    protected void findView() {
        title = (TitleActivity) findViewById(R.id.jewelry_store_title);
        goldDepositGridView = (GridView) findViewById(R.id.jewelry_store_gridview);
        pullView = (AbPullToRefreshView) findViewById(R.id.jewelry_store_pullview);
    }

    @Override
    protected void regListener() {
        title.setBackClick(this);
        title.setRightClick(this);
        pullView.setOnHeaderRefreshListener(this);
        pullView.setOnFooterLoadListener(this);
        goldDepositGridView.setOnItemClickListener(this);
    }

    @Override
    protected void loadData() {
        title.setTitle(R.string.jewelry_store);
        title.setRightText(R.string.transaction_record);
        loginIntent = new Intent(mContext,LoginActivity.class);
        goldList = new ArrayList<>();
        adapter = new GoldDepositAdapter(goldList, mContext);
        goldDepositGridView.setAdapter(adapter);
        // The first page is requested here; reqServer is left empty.
        getGoldDepositList(1);
    }

    @Override
    protected void reqServer() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_imageview:
                finish();
                break;
            case R.id.title_right_textview:
                if (ShareUtils.getUserName(mContext).isEmpty()) {
                    startActivity(loginIntent);
                }else {
                    //珠宝记录
                    Intent intent = new Intent(mContext, GoldDepositRecordActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }
    /**
     * 获取存金戴列表
     *
     * @param pageIndex
     */
    private void getGoldDepositList(int pageIndex) {
        HashMap<String, String> map = new HashMap<String, String>();
        // pageNum and numPerPage are signed together, and the params repeat the same values so the
        // signature matches.
        map.put("pageNum",new StringBuilder(String.valueOf(pageIndex)).toString());
        map.put("numPerPage",pageSize);
        //sig值
        String sign = DESMD5Utils.dsigndispost(map);
        AbRequestParams params = new AbRequestParams();
        params.put("pageNum", new StringBuilder(String.valueOf(pageIndex)).toString());
        params.put("numPerPage", pageSize);
        params.put("sign", sign);
        mAbHttpUtil.post(HttpUrls.GOLDDEPOSIT, HttpCodes.GOLDDEPOSITCODE, params, new GoldDepositResponseListener());
    }
    /**
     * 刷新监听
     */
    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        isRefresh = true;
        getGoldDepositList(1);
    }

    /**
     * 加载更多监听
     */
    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        isRefresh = false;
        // For example, after the first load pageIndex is 2, so page 2 is requested; a successful
        // response raises it to 3.
        getGoldDepositList(pageIndex);
    }
    /**
     * 点击条目事件
     * @param view
     * @param position
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (ShareUtils.getUserName(mContext).isEmpty()) {
            startActivity(loginIntent);
        }else {
            // position indexes goldList directly, because the adapter was built on this same list.
            GoldDepositBean.GoldDeposit gold=goldList.get(position);
            Intent intent=new Intent(mContext,GoldDepositDetailActivity.class);
            // putExtra accepts the bean, so GoldDeposit is Serializable or Parcelable.
            intent.putExtra("gold", gold);
            startActivity(intent);
        }

    }

    /**
     * 监听
     *
     */
    class GoldDepositResponseListener extends AbStringHttpResponseListener {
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
        public void onSuccess(int statusCode, int resultCode, String content) {
            Log.v("!!!存金戴", content);
            // A null parse or a non-"0" code leaves the list and pageIndex unchanged and shows no
            // message.
            GoldDepositBean goldBean = GoldDepositBean.parser(content);
            if (goldBean != null) {
                if (goldBean.getMsg().getCode().equals("0")) {
                    if (isRefresh) {
                        goldList.clear();
                        // A refresh replaces the list with page 1, so the next footer load asks
                        // for page 2 again.
                        JewelryStoreActivity.this.pageIndex = 2;
                    } else {
                        // Only a successful load-more advances the page, so a failed one retries
                        // the same page.
                        JewelryStoreActivity.this.pageIndex++;
                    }
                    Log.i("@@@",""+goldList.size());
                    // New items go after the existing ones, or into the empty list after a
                    // refresh.
                    goldList.addAll(goldBean.getData().getList());
                    adapter.notifyDataSetChanged();
                }
            }
        }


        @Override
        public void onFinish(int resultCode) {
            CustomLoadingDialog.removeDialog();
            // Finishes the indicator that matches the last gesture; after the first load isRefresh
            // is true, so the header indicator is finished.
            if (isRefresh) {
                pullView.onHeaderRefreshFinish();

            } else {
                pullView.onFooterLoadFinish();

            }
        }
    }
}
