/*
 * Lets the user enter a gold quantity, shows the gold to be returned and submits an interest-free
 * loan purchase after a payment-password dialog. reqServer posts the account request, and its
 * success stores the current gold balance and the loan rate (mxdRate). mxdRate gates the button
 * and drives the TextWatcher, which fills returnTextview and returnNum with quantity × rate.
 * Pressing the button captures depositNum and opens the dialog; its OK button posts the purchase.
 * Both requests share one response listener, which routes on the result code, and a successful
 * purchase opens ExchangeSuccessActivity with depositNum and returnNum. getGoldAccount needs
 * dbHelper, which loadData creates.
 */
package com.mz.chamberlain.mall;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DialerKeyListener;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.god.ldsjar.viewutils.CustomLoadingDialog;
import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.bean.GoldAccountInfoBean;
import com.mz.chamberlain.bean.LineOfGoldBean;
import com.mz.chamberlain.http.HttpCodes;
import com.mz.chamberlain.http.HttpUrls;
import com.mz.chamberlain.more.LoginActivity;
import com.mz.chamberlain.utils.DBHelper;
import com.mz.chamberlain.utils.DESMD5Utils;
import com.mz.chamberlain.utils.ShareUtils;
import com.mz.chamberlain.utils.StringUtils;
import com.mz.chamberlain.views.TitleActivity;

import java.util.HashMap;

/**
 * 功能描述: 免息贷
 */
@SuppressLint("NewApi")
public class InterestFreeLoansActivity extends BaseActivity implements View.OnClickListener {
    /**我的活期黄金账户*/
    private String currentAcount;
    /**免息贷按钮*/
    private Button payButton;
    /**
     * Created in loadData; each request uses it to turn the stored user name into the user id it
     * sends.
     */
    private DBHelper dbHelper;
    /**
     * Replaced by a new Dialog on every confirm press and null until the first one; it is
     * dismissed by the cancel button and by the purchase response.
     */
    private Dialog dialog;
    /**黄金数量*/
    private String depositNum;
    /**黄金数量输入框*/
    private EditText depositEdittext;
    /**支付密码*/
    private EditText payPassEditText;
    /**产品说明*/
    private TextView productTextview;
    /**活期黄金账户*/
    private TextView goldcountTextview;
    /**返还数量*/
    private TextView returnTextview;
    /**免息贷利率*/
    private String mxdRate;
    /**
     * Set only by the TextWatcher when the input is numeric and the rate is known, and passed to
     * the success screen as "returnNum".
     */
    private String returnNum;
    private Intent loginIntent;


    @Override
    protected int loadLayout() {
        return R.layout.activity_interest_free_loans;
    }

    @Override
    protected void findView() {
        title = (TitleActivity) findViewById(R.id.interest_free_loans_title);
        productTextview = (TextView) findViewById(R.id.interest_free_loans_productintro_textview);
        goldcountTextview = (TextView) findViewById(R.id.interest_free_loans_goldcount_textview);
        depositEdittext = (EditText) findViewById(R.id.interest_free_loans_deposit_edittext);
        returnTextview = (TextView) findViewById(R.id.interest_free_loans_return_textview);
        payButton = (Button) findViewById(R.id.interest_free_loans_button);
    }

    @Override
    protected void regListener() {
        title.setBackClick(this);
        title.setRightClick(this);
        productTextview.setOnClickListener(this);
        payButton.setOnClickListener(this);
        depositEdittext.addTextChangedListener(new MoneyEditTextTextChangeListener());
    }

    @Override
    protected void loadData() {
        // Must exist before getGoldAccount and buyInterestFreeLoan run, since both query the user
        // id through it.
        dbHelper = new DBHelper(mContext);
        title.setTitle(R.string.interest_free_loans);
        title.setRightText(R.string.transaction_record);
        loginIntent = new Intent(mContext, LoginActivity.class);
    }

    @Override
    protected void reqServer() {
        getGoldAccount();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.interest_free_loans_productintro_textview:
                // 产品介绍
                Intent infoIntent = new Intent(mContext, CurrentToRegularlyIntroduceActivity.class);
                // Extra that CurrentToRegularlyIntroduceActivity can read to tell this entry point
                // apart.
                infoIntent.putExtra("action", "loan");
                startActivity(infoIntent);
                break;
            case R.id.interest_free_loans_button:
                // 免息贷
                depositNum = depositEdittext.getText().toString().trim();
                // Empty or non-numeric input is rejected first; a null mxdRate means the account
                // request has not yet succeeded, because only its success branch sets the rate.
                if (depositNum == null || !StringUtils.isNumber(depositNum)) {
                    showToast("请输入购买黄金数量");
                }else if (mxdRate == null) {
                    showToast("获取活期黄金账户失败");
                }else {
                    showCounterDialog();
                }
                break;
            case R.id.title_back_imageview:
                finish();
                break;
            case R.id.title_right_textview:
                // An empty stored user name is treated as logged out, so the login screen opens
                // instead of the record list.
                if (ShareUtils.getUserName(mContext).isEmpty()) {
                    startActivity(loginIntent);
                }else {
                    //免息贷记录
                    Intent intent = new Intent(mContext, DepositLoanRecordActivity.class);
                    startActivity(intent);
                }
                break;
            // The dialog's OK button uses this activity as its listener, so payPassEditText has
            // been set by showCounterDialog before this case runs.
            case R.id.btn_dialog_ok:
                // 对话框中的确定按钮
                String payPass = payPassEditText.getText().toString().trim();
                if (payPass.isEmpty()) {
                    showToast("请输入支付密码");
                }else {
                    buyInterestFreeLoan(depositNum,payPass);
                }
                break;
            case R.id.dialog_cancle_button:
                // 对话框中的取消按钮
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            default:
                break;
        }
    }
    /**
     * @Title: getGoldAccount
     * @Description: 获取黄金账户信息
     * @return void
     */
    private void getGoldAccount() {
        HashMap<String, String> map = new HashMap<String, String>();
        // The user id is looked up from the stored user name; the same lookup is repeated for the
        // params so the signed value matches the sent one.
        map.put("userId", dbHelper.queryUID(new String[]{ShareUtils.getUserName(mContext)}));
        //sig值
        String sign = DESMD5Utils.dsigndispost(map);
        AbRequestParams params = new AbRequestParams();
        params.put("userId", dbHelper.queryUID(new String[]{ShareUtils.getUserName(mContext)}));
        params.put("sign", sign);
        // GOLDACCOUNTRESULTCODE tells the shared listener's onSuccess to parse this as account
        // data.
        mAbHttpUtil.post(HttpUrls.GOLDACCOUNT, HttpCodes.GOLDACCOUNTRESULTCODE, params, new GoldAccountResponseListener());
    }
    /**
     * @Title: buyInterestFreeLoan
     * @Description:购买免息贷
     * @return void
     */
    private void buyInterestFreeLoan(String tradeCount,String payPwd) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("trade.userId", dbHelper.queryUID(ShareUtils.getUserName(mContext)));
        map.put("trade.tradeCount",tradeCount);
        // incomeCount is the quantity times the rate in full double precision, not the 4-decimal
        // screen value; for example, "2" at rate "0.5" gives "1.0". The button handler has already
        // checked the quantity with isNumber and the rate for null.
        map.put("trade.incomeCount",new StringBuilder(String.valueOf((Double.valueOf(tradeCount).doubleValue()*Double.valueOf(mxdRate).doubleValue()))).toString());
        // The password is DES-encoded before signing, and the params repeat the same encoded value
        // so the signature matches.
        map.put("payPwd",DESMD5Utils.doDESEncode(payPwd,HttpUrls.desKey));
        //sig值
        String sign = DESMD5Utils.dsigndispost(map);
        AbRequestParams params = new AbRequestParams();
        params.put("trade.userId", dbHelper.queryUID(ShareUtils.getUserName(mContext)));
        params.put("trade.tradeCount", tradeCount);
        params.put("trade.incomeCount", new StringBuilder(String.valueOf((Double.valueOf(tradeCount).doubleValue()*Double.valueOf(mxdRate).doubleValue()))).toString());
        params.put("payPwd", DESMD5Utils.doDESEncode(payPwd, HttpUrls.desKey));
        params.put("sign", sign);
        // The same listener handles this response; BUYDEPOSITLOANCODE selects the purchase branch
        // of onSuccess.
        mAbHttpUtil.post(HttpUrls.BUYDEPOSITLOAN, HttpCodes.BUYDEPOSITLOANCODE, params,new GoldAccountResponseListener());
    }
    /**
     * 显示对话框
     */
    private void showCounterDialog() {
        // A new dialog is built on every press, and the field then points to the newest one.
        this.dialog = new Dialog(mContext, R.style.Translucent_NoTitle);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.payment_dialog, null);
        Button topay = (Button) v.findViewById(R.id.btn_dialog_ok);
        Button cancleButton = (Button) v.findViewById(R.id.dialog_cancle_button);
        TextView txtInfo =  (TextView) v.findViewById(R.id.dialog_info);
        payPassEditText = (EditText) v.findViewById(R.id.dialog_edit);
        payPassEditText.setHint("请输入支付密码");
        // DialerKeyListener limits typing to dialer characters: digits and phone symbols.
        payPassEditText.setKeyListener(DialerKeyListener.getInstance());
        cancleButton.setOnClickListener(this);
        topay.setOnClickListener(this);
        // Shows the captured quantity formatted to 4 decimals, the same quantity that will be
        // sent.
        txtInfo.setText("冻结黄金：" + StringUtils.smallFormatDouble(depositNum,4) + "克" );
        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The width is applied after show() through the window's attributes: the display width
        // minus 100 px, so a 1080 px display gives 980.
        lp.width = display.getWidth()-100; // 设置宽度
        dialog.getWindow().setAttributes(lp);
    }
    /**
     * 自定义EditText改变事件
     */
    class MoneyEditTextTextChangeListener implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Recomputes the return amount on every edit, and is also called directly once the
            // rate arrives.
            String inputStr=s.toString();
            if(StringUtils.isNumber(inputStr) && mxdRate != null){
                // More than two decimals only triggers a warning; the calculation below still uses
                // the full value.
                if (StringUtils.isDecimalExceedLength(inputStr, 2)) {
                    showToast(R.string.max_decimal_two);
                }
                double money=Double.valueOf(inputStr);
                // Return = rate × quantity; for example, rate "0.5" and input "3" give "1.5",
                // shown to 4 decimals.
                returnNum = new StringBuilder(String.valueOf(Double.valueOf(mxdRate).doubleValue()*money)).toString();
                returnTextview.setText(StringUtils.smallFormatDouble(returnNum, 4));
            }else {
                // Blank when the input is not numeric or the rate is not loaded; returnNum keeps
                // its previous value.
                returnTextview.setText("");
            }
        }

    }
    /**
     * 黄金账户监听
     */
    class GoldAccountResponseListener extends AbStringHttpResponseListener {
        @Override
        public void onStart(int resultCode) {
            // The loading dialog opens when either request starts and is removed in onFinish.
            CustomLoadingDialog.showDialog(mContext);
        }

        @Override
        public void onFailure(int statusCode, int resultCode, String content,
                              Throwable error) {
            // Both requests show this account-failure text, including a failed purchase.
            showToast("获取活期黄金账户失败");
        }

        @Override
        public void onSuccess(int statusCode, int resultCode, String content) {
            switch (resultCode) {
                case HttpCodes.GOLDACCOUNTRESULTCODE:
                    //活期黄金
                    Log.i("111", content);
                    GoldAccountInfoBean accountBean = GoldAccountInfoBean.parser(content);
                    if (accountBean != null) {
                        // Code "0" is success; any other code shows the server's message text.
                        if(accountBean.getMsg().getCode().equals("0")){
                            currentAcount = accountBean.getData().getCurrentGoldAccount();
                            mxdRate = accountBean.getData().getMianxidaiRate();
                            // Runs the watcher on the text already typed, so a quantity entered
                            // before the rate arrived still gets its return amount.
                            new MoneyEditTextTextChangeListener().afterTextChanged(depositEdittext.getText());//利率到达前已输入的数量，此时算出返还数量
                            goldcountTextview.setText(StringUtils.smallFormatDouble(currentAcount, 4));
                        }else{
                            showToast(accountBean.getMsg().getText());
                        }
                    }else {
                        showToast("获取活期黄金账户失败");
                    }

                    break;
                case HttpCodes.BUYDEPOSITLOANCODE:
                    // The dialog closes on any purchase response, before its result is parsed.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    //购买存金贷
                    Log.i("购买存金贷",content);
                    LineOfGoldBean orderBean=LineOfGoldBean.parser(content);
                    if(orderBean!=null){
                        if(orderBean.getMsg().getCode().equals("0")){
                            Intent successIntent = new Intent(mContext, ExchangeSuccessActivity.class);
                            successIntent.putExtra("title", "免息贷");
                            // depositNum comes from the button press and returnNum from the
                            // watcher's last valid calculation.
                            successIntent.putExtra("buyNum", depositNum);
                            successIntent.putExtra("returnNum", returnNum);
                            startActivity(successIntent);
                            finish();
                        }else{
                            showToast(orderBean.getMsg().getText());
                        }
                    }else{
                        showToast(R.string.get_data_fail);
                    }
                default:
                    break;
            }
        }

        @Override
        public void onFinish(int resultCode) {
            CustomLoadingDialog.removeDialog();
        }
    }
}
