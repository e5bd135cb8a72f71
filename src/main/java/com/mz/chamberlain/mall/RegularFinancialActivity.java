/*
 * Lists the available fixed-term gold products in a pull-to-refresh list, fetching them page by
 * page with signed POST requests. loadData builds the adapter and requests page 1, and pulling
 * down or up later requests the first or the next page. The isRefresh flag, set by the pull
 * handlers, tells RegularFinancialResponseListener whether to replace the list or append to it,
 * and which pull indicator to finish. Tapping an item sends a logged-in user to
 * ProductDetailActivity with that product, and sends anyone else to the login screen.
 */
package com.mz.chamberlain.mall;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.god.ldsjar.viewutils.CustomLoadingDialog;
import com.god.pullview.AbPullToRefreshView;
import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.adapter.RegularFinancialAdapter;
import com.mz.chamberlain.bean.RegularFinancialBean;
import com.mz.chamberlain.http.HttpCodes;
import com.mz.chamberlain.http.HttpUrls;
import com.mz.chamberlain.more.LoginActivity;
import com.mz.chamberlain.utils.DESMD5Utils;
import com.mz.chamberlain.utils.ShareUtils;
import com.mz.chamberlain.views.TitleActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class RegularFinancialActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener,
        AbPullToRefreshView.OnFooterLoadListener,
        AbPullToRefreshView.OnHeaderRefreshListener {
    private Intent loginIntent;
    private ListView listviewFinancial;
    private List<RegularFinancialBean.Financial> proList;
    private RegularFinancialAdapter adapter;
    /**
     * Starts at 6.0 for the adapter's first draw and is replaced by the "max" value of each
     * successful response.
     */
    private float max = 6.0f;
    private AbPullToRefreshView pullView;
    private boolean isRefresh = true;
    /**
     * The next page to request when loading more; page 1 is always fetched by a refresh, so the
     * counter restarts at 2.
     */
    private int pageIndex = 2;
    private String pageSize = "10";
    @Override
    protected int loadLayout() {
        return R.layout.activity_regularfinancial_list;
    }

    @Override
    protected void findView() {
        listviewFinancial = (ListView) findViewById(R.id.listview_regularfinancial);
        title = (TitleActivity) findViewById(R.id.regular_financial_title);
        pullView = (AbPullToRefreshView) findViewById(R.id.regular_financial_pullview);
    }

    @Override
    protected void regListener() {
        title.setBackClick(this);
        title.setRightClick(this);

        pullView.setOnHeaderRefreshListener(this);
        pullView.setOnFooterLoadListener(this);
    }

    @Override
    protected void loadData() {
        title.setTitle(R.string.regular_financial);
        title.setRightText(R.string.transaction_record);
        loginIntent = new Intent(mContext,LoginActivity.class);
        proList = new ArrayList<>();
        adapter = new RegularFinancialAdapter(mContext,proList,max);
        listviewFinancial.setAdapter(adapter);
        // The first page is requested here; reqServer stays empty.
        getRegularFinancialList(1);
        listviewFinancial.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An empty stored user name counts as logged out.
                if (ShareUtils.getUserName(mContext).isEmpty()){
                    startActivity(loginIntent);
                }else{
                    RegularFinancialBean.Financial fin = proList.get(position);
                    fin.getProductName();
                    Intent intent = new Intent(mContext,ProductDetailActivity.class);
                    // Passed as a Serializable under "fin", the key ProductDetailActivity reads.
                    intent.putExtra("fin",fin);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void reqServer() {

    }

    /**
     * Item taps are handled by the anonymous listener set in loadData, not by this method.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
    /**
     * The parameter hides the pageIndex field; the field changes only in the response listener.
     */
    private void getRegularFinancialList(int pageIndex) {

        // pageNum + numPerPage
        HashMap<String, String> map = new HashMap<>();
        map.put("pageNum", pageIndex + "");
        map.put("numPerPage", pageSize);
        String md5Code = DESMD5Utils.dsigndispost(map);

        AbRequestParams params = new AbRequestParams();
        params.put("pageNum", pageIndex + "");
        params.put("numPerPage", pageSize);
        params.put("sign", md5Code);
        mAbHttpUtil.post(HttpUrls.REGULARFINANCIALREGUL, HttpCodes.REGULARFINANCIALREGULCODE, params, new RegularFinancialResponseListener());
    }
    class RegularFinancialResponseListener extends AbStringHttpResponseListener {
        @Override
        public void onSuccess(int statusCode, int resultCode, String content) {

            Log.v("!!!", content);
            RegularFinancialBean bean = RegularFinancialBean
                    .parser(content);
            if (bean != null) {
                if (bean.getMsg().getCode().equals("0")) {

                    // After a refresh the list and the adapter's positions are cleared and the
                    // counter goes back to 2. A successful load of page 2 moves it to 3, while a
                    // failure or a non-"0" code leaves it unchanged, so the next pull repeats that
                    // page.
                    if (isRefresh) {
                        proList.clear();
                        pageIndex = 2;
                        adapter.clearPosition();
                    } else {
                        pageIndex++;
                    }
                    max = Float.valueOf(bean.getData().getMax());
                    adapter.setMax(max);
                    proList.addAll(bean.getData().getProList());
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onStart(int resultId) {
            CustomLoadingDialog.showDialog(mContext);
        }

        @Override
        public void onFailure(int statusCode, int resultId, String content, Throwable error) {
            showToast(R.string.get_data_fail);
        }

        @Override
        public void onFinish(int resultId) {
            CustomLoadingDialog.removeDialog();
            if (isRefresh) {
                pullView.onHeaderRefreshFinish();
            } else {
                pullView.onFooterLoadFinish();
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back_imageview:
                finish();
                break;
            case R.id.title_right_textview:
                if (ShareUtils.getUserName(mContext).isEmpty()){
                    startActivity(loginIntent);
                }else {
                    // Sets result code 1 for the calling activity before opening the transaction
                    // records screen.
                    setResult(1);
                    Intent recordIntent = new Intent(mContext, TransactionRecordActivity.class);
                    startActivity(recordIntent);
                }
                break;
        }
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        getRegularFinancialList(1);
        isRefresh = true;
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // The flag is set before the request so the response is appended and the footer indicator
        // is finished.
        isRefresh = false;
        getRegularFinancialList(pageIndex);
    }
}
