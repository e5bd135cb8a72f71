/*
 * Shows an early-return screen for one gold deposit record and submits the return with a courier
 * waybill, a postal address and a payment choice. On start it fills the record's details from the
 * launching intent and loads the user's address list to preselect the first address. When the
 * return button passes form validation, it fetches the cash account balance; that response opens a
 * dialog with the payment password, a use-balance checkbox and a WeChat Pay checkbox. Confirming
 * the dialog splits the fee between account and bank and posts a signed return request. The reply
 * either starts a WeChat Pay request or opens a success screen and sends a broadcast.
 */
package com.mz.chamberlain.mall;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.text.method.DialerKeyListener;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.god.ldsjar.viewutils.CustomLoadingDialog;
import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.bean.AccountInfoBean;
import com.mz.chamberlain.bean.AddressBean;
import com.mz.chamberlain.bean.BuyGoldWxPayBean;
import com.mz.chamberlain.bean.GoldDepositRecordBean;
import com.mz.chamberlain.http.HttpCodes;
import com.mz.chamberlain.http.HttpUrls;
import com.mz.chamberlain.utils.AppUtils;
import com.mz.chamberlain.utils.DBHelper;
import com.mz.chamberlain.utils.DESMD5Utils;
import com.mz.chamberlain.utils.ShareUtils;
import com.mz.chamberlain.utils.StringUtils;
import com.mz.chamberlain.views.TitleActivity;
import com.mz.chamberlain.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.sourceforge.simcpux.MD5;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 提前归还
 *
 */
@SuppressLint("NewApi")
public class EarlyReturnActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private Button returnButton;
    private TextView orderNoTextView, productTextView, shouldReturnNumTextView, limitTimeTextView, feeTextView;
    private Intent intent;


    private Dialog dialog;

    private EditText payPassEditText;

    private CheckBox earlyReturnRadioButton;
    private CheckBox wxPayCheckbox;// 微信支付
    /**
     * Filled by jisuan, and partly by the account-balance response, just before the return
     * request. They are kept as strings because they go straight into the request parameters.
     */
    private String xjMoney, bankMoney, fee, currentAcount, payType, tradeId;//xjMoney 账户支付	bankMoney 银行支付	payType	1：账户；	2：银行；3：混合
    private DBHelper dbHelper;
    private String proName, frozenNum;// proName 产品名称	frozenNum 冻结克数
    private EditText nameEditText, telEditText, couriercompanyEditText, courierOrderEditText;
    private LinearLayout addressLinearLayout;
    private String name, tel, company, courierOrder;

    private TextView addressTextView, nameandtelTextView;
    private List<AddressBean.AddressList> addressList;
    private AddressBean.AddressList firstAddressBean;

    /**
     * Request code for the address picker, matched in onActivityResult.
     */
    private static final int GETADDRESSREQCODE = 1001;
    /**
     * Action of the broadcast sent after a successful return that did not use WeChat Pay; its
     * "isReceive" extra is "3".
     */
    private final String ACTION_NAME = "isReceive";
    private String tradeType = "3"; // 3：提前归还
    /**
     * Toggled by the WeChat checkbox. It is sent as trade.otherPayType and also chooses which
     * branch handles the return response.
     */
    private String otherPayType = "0";// 0：现金账户   2：微信
    private BuyGoldWxPayBean.PayData payData;
    /**
     * Filled by genPayReq from the server's pay data, then handed to the SDK by sendPayReq.
     */
    PayReq req;
    final IWXAPI msgApi;
    Map<String, String> resultunifiedorder;
    /**
     * Only appended to, with the signing string and the resulting signature, in genPayReq and
     * genAppSign.
     */
    StringBuffer sb;

    /**
     * Creates the WeChat API handle once, with this activity as context; the app is registered
     * with it later, in loadData.
     */
    public EarlyReturnActivity() {
        msgApi = WXAPIFactory.createWXAPI(this, null);
    }

    @Override
    protected int loadLayout() {
        return R.layout.activity_early_return;
    }

    /**
     * Binds only views of the activity layout. The password field and the two checkboxes live in
     * the dialog layout and are bound in showCounterDialog each time the dialog is built.
     */
    @Override
    protected void findView() {
        title = (TitleActivity) findViewById(R.id.early_return_title);
        orderNoTextView = (TextView) findViewById(R.id.early_return_ordernumber_textview);
        productTextView = (TextView) findViewById(R.id.early_return_productname_textview);
        shouldReturnNumTextView = (TextView) findViewById(R.id.early_return_number_textview);
        limitTimeTextView = (TextView) findViewById(R.id.early_return_timelimit_textview);
        feeTextView = (TextView) findViewById(R.id.early_return_fee_textview);
        returnButton = (Button) findViewById(R.id.early_return_button);
        nameEditText = (EditText) findViewById(R.id.early_return_name_edittext);
        telEditText = (EditText) findViewById(R.id.early_return_phone_edittext);
        couriercompanyEditText = (EditText) findViewById(R.id.early_return_comName_edittext);
        courierOrderEditText = (EditText) findViewById(R.id.early_return_id_edittext);
        addressLinearLayout = (LinearLayout) findViewById(R.id.early_return_address_linearlayout);
        addressTextView = (TextView) findViewById(R.id.early_return_address_textview);
        nameandtelTextView = (TextView) findViewById(R.id.early_return_name_textview);
    }

    /**
     * Dialog buttons are not registered here; showCounterDialog attaches them to this same
     * listener when it inflates the dialog.
     */
    @Override
    protected void regListener() {
        title.setBackClick(this);
        returnButton.setOnClickListener(this);
        addressLinearLayout.setOnClickListener(this);
    }

    /**
     * Requires a serializable "gold" extra in the launching intent; without it gold is null and
     * the first getter throws. The id, fee, product name and frozen grams are kept in fields for
     * the return request and the success screen.
     */
    @Override
    protected void loadData() {
        title.setTitle("提前归还");
        dbHelper = new DBHelper(mContext);

        intent = getIntent();
        GoldDepositRecordBean.GoldDepositRecord gold = (GoldDepositRecordBean.GoldDepositRecord) intent.getSerializableExtra("gold");
        tradeId = gold.getId();
        fee = gold.getCompMoney();
        proName = gold.getProName();
        frozenNum = gold.getTradeGold();

        orderNoTextView.setText(gold.getId());
        productTextView.setText(gold.getProName());
        // The gram quantity is formatted with precision 4 and the fee with precision 2, then given
        // unit suffixes.
        shouldReturnNumTextView.setText(StringUtils.smallFormatDouble(gold.getTradeGold(), 4) + "克");
        limitTimeTextView.setText(gold.getDueDate());
        feeTextView.setText(StringUtils.smallFormatDouble(gold.getCompMoney(), 2) + "元");

        req = new PayReq();
        sb = new StringBuffer();
        msgApi.registerApp("YOUR_WX_APP_ID");// register to wx
    }

    /**
     * Loads the address list when the screen opens, so that its first entry can be preselected
     * before the user submits.
     */
    @Override
    protected void reqServer() {
        getAddressList();
    }

    /**
     * Handles clicks from the activity views and from the dialog buttons alike, telling them apart
     * by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_imageview:
                finish();
                break;
            case R.id.early_return_address_linearlayout:
                // Passes the currently selected address id as "checkId", or an empty string when
                // none is selected; the picked address comes back through onActivityResult.
                Intent intent = new Intent(mContext, AddressManagerActivity.class);
                if (firstAddressBean != null)
                    intent.putExtra("checkId", firstAddressBean.getId()); // 地址选中的id
                else
                    intent.putExtra("checkId", ""); // 地址选中的id
                startActivityForResult(intent, GETADDRESSREQCODE);
                break;
            // Checks run in order: name, phone present, phone format, courier company, waybill
            // number, address. The first failure shows a toast and stops. Only when all pass is
            // the balance requested, and its response opens the payment dialog.
            case R.id.early_return_button:
                if (nameEditText.getText().toString().trim().isEmpty()) {
                    showToast("请输入姓名");
                } else {
                    if (telEditText.getText().toString().trim().isEmpty()) {
                        showToast("请输入电话");
                    } else {
                        if (!StringUtils.isMobileNO(telEditText.getText().toString().trim())) {
                            showToast("请正确输入电话号");
                        } else {
                            if (couriercompanyEditText.getText().toString().trim().isEmpty()) {
                                showToast("请输入快递公司");
                            } else {
                                if (courierOrderEditText.getText().toString().trim().isEmpty()) {
                                    showToast("请输入快递单号");
                                } else if (firstAddressBean == null) {
                                    showToast("请选择邮寄地址");
                                } else {
                                    getGoldAccount();
                                }
                            }
                        }
                    }
                }
                break;
            // Form values are read again at confirm time, so any edits made after validation are
            // the ones sent. They are not re-validated here.
            case R.id.btn_dialog_ok:
                name = nameEditText.getText().toString().trim();
                tel = telEditText.getText().toString().trim();
                company = couriercompanyEditText.getText().toString().trim();
                courierOrder = courierOrderEditText.getText().toString().trim();

                String pass = payPassEditText.getText().toString().trim();
                jisuan(pass);
                break;
            // Only closes the dialog; fields set by earlier steps are kept.
            case R.id.dialog_cancle_button:
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Splits the fee between cash account (xjMoney) and bank (bankMoney). With the balance box
     * checked, fee "30" and balance "20": payType "3", xjMoney "20", bankMoney "10.0". With
     * balance "50": payType "1", xjMoney "30", bankMoney "0". A null balance sends everything to
     * the bank as payType "3". Unchecked gives payType "2" with the whole fee from the bank.
     * Non-numeric strings make Double.valueOf throw NumberFormatException.
     */
    private void jisuan(String pass) {
        if (earlyReturnRadioButton.isChecked()) {
            if (currentAcount != null) {
                if (Double.valueOf(currentAcount) >= Double.valueOf(fee)) {
                    payType = "1";// 1：账户；	2：银行；3：混合
                    xjMoney = fee;
                    bankMoney = "0";
                } else {
                    payType = "3";// 1：账户；	2：银行；3：混合
                    xjMoney = currentAcount;
                    // Concatenating a double with "" gives its Java string form, so a whole amount
                    // such as 10 is sent as "10.0".
                    bankMoney = Double.valueOf(fee) - Double.valueOf(currentAcount) + "";
                }
            } else {
                xjMoney = "0";
                bankMoney = fee;
                payType = "3";// 1：账户；	2：银行；3：混合
            }
            returnGold(tradeId, pass, tradeType, xjMoney, bankMoney, payType,
                    name, tel, company, courierOrder, firstAddressBean.getId());
        } else {

            xjMoney = "0";
            bankMoney = fee;
            payType = "2";// 1：账户；	2：银行；3：混合


            returnGold(tradeId, pass, tradeType, xjMoney, bankMoney, payType,
                    name, tel, company, courierOrder, firstAddressBean.getId());
            // The dialog is dismissed here, in the bank-only branch; the account branch leaves it
            // open while the request runs.
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Acts only when the picker returns ADDRESSLISTRESULTCODE. The extras are then expected to
     * hold the chosen address under "ad", and the labels are refreshed only when it is non-null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case GETADDRESSREQCODE:
                if (resultCode == HttpCodes.ADDRESSLISTRESULTCODE) {
                    firstAddressBean = (AddressBean.AddressList) data.getExtras().getSerializable("ad");
                    if (firstAddressBean != null) {
                        addressTextView.setText(firstAddressBean.getAddress());
                        nameandtelTextView.setText(firstAddressBean.getName() + " " + firstAddressBean.getTeleNo());
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * One listener class serves all three requests; the result code passed to mAbHttpUtil.post
     * decides which branch of onSuccess runs.
     */
    class GoldAccountResponseListener extends AbStringHttpResponseListener {

        @Override
        public void onSuccess(int statusCode, int resultCode, String content) {
            switch (resultCode) {
                // The dialog is built before the checkbox is touched, because showCounterDialog
                // creates earlyReturnRadioButton. A positive balance pre-checks it, which fires
                // onCheckedChanged. When the fee does not exceed the balance, the full-account
                // split is preset: fee 30, balance 50 gives 30 - 50 = -20 <= 0, so payType "1" and
                // bankMoney "0".
                case HttpCodes.GOLDACCOUNTRESULTCODE:
                    Log.i("111", content);
                    AccountInfoBean accountBean = AccountInfoBean.parser(content);
                    if (accountBean != null) {
                        if (accountBean.getMsg().getCode().equals("0")) {
                            currentAcount = accountBean.getData().getMoneyAccount();
                            showCounterDialog();
                            if (Float.valueOf(currentAcount) > 0) {
                                earlyReturnRadioButton.setChecked(true);
                            } else {
                                earlyReturnRadioButton.setChecked(false);
                            }
                            if (Float.valueOf(fee) - Float.valueOf(currentAcount) <= 0) {
                                payType = "1";// 1：账户；	2：银行；3：混合
                                xjMoney = fee;
                                bankMoney = "0";
                            }
                        } else {
                            showToast(accountBean.getMsg().getText());
                        }
                    } else {
                        showToast(R.string.get_data_fail);
                    }

                    break;
                // On success the first address becomes the default selection; an empty list leaves
                // the current selection and labels unchanged.
                case HttpCodes.ADDRESSLISTRESULTCODE:
                    Log.v("邮寄地址", content);
                    AddressBean addressBean = AddressBean.parser(content);
                    if (addressBean.getMsg().getCode().equals("0")) {
                        addressList = addressBean.getData().getList();
                        if (addressList.size() > 0) {
                            firstAddressBean = addressList.get(0);
                            addressTextView.setText(firstAddressBean.getAddress());
                            nameandtelTextView.setText(firstAddressBean.getName() + " " + firstAddressBean.getTeleNo());
                        }
                    } else {
                        showToast(addressBean.getMsg().getText());
                    }
                    break;
                // The branch is chosen by otherPayType as it stands when the reply arrives, which
                // is the value that was sent with the request.
                case HttpCodes.EARLYRETURNCODE:
                    Log.i("111存金戴提前归还", content);
                    Log.v("微信支付返回值", content);
                    if (otherPayType.equals("2")) {//微信支付
                        // Product name and frozen grams are handed over through static fields of
                        // WXPayEntryActivity, and RESULT_OK is set before finishing. The server's
                        // pay data is then signed into req and sent to WeChat.
                        if (AppUtils.isWXAppInstalledAndSupported(mContext, msgApi)) {
                            BuyGoldWxPayBean wxBean = BuyGoldWxPayBean.parser(content);
                            if (wxBean != null) {
                                if (wxBean.getMsg().getCode().equals("0")) {
                                    WXPayEntryActivity.PRONAME = proName;
                                    WXPayEntryActivity.FROZENNUM = frozenNum;

                                    setResult(RESULT_OK);

                                    payData = wxBean.getData().getPayData();
                                    genPayReq(payData);
                                    sendPayReq();
                                    finish();
                                } else {
                                    showToast(wxBean.getMsg().getText());
                                }
                            } else {
                                showToast(R.string.get_data_fail);
                            }
                        } else {
                            showToast("您尚未安装微信客户端，无法使用微信支付");
                        }
                    } else if (otherPayType.equals("0")) {//不选微信支付
                        BuyGoldWxPayBean wxBean = BuyGoldWxPayBean.parser(content);
                        if (wxBean != null) {
                            if (wxBean.getMsg().getCode().equals("0")) {
                                Intent intent = new Intent(mContext, ExchangeSuccessActivity.class);
                                intent.putExtra("title", "存金戴归还");
                                intent.putExtra("proName", proName);
                                intent.putExtra("frozenNum", frozenNum);
                                startActivity(intent);
                                finish();
                                Intent broadcastIntent = new Intent(ACTION_NAME);
                                broadcastIntent.putExtra("isReceive", "3");
                                sendBroadcast(broadcastIntent);
                            } else {
                                showToast(wxBean.getMsg().getText());
                            }
                        } else {
                            showToast(R.string.get_data_fail);
                        }
                    }
                    break;
            }
        }

        /**
         * A loading dialog is shown for each request and removed in onFinish.
         */
        @Override
        public void onStart(int resultCode) {
            CustomLoadingDialog.showDialog(mContext);

        }

        /**
         * Logs only the HTTP status and shows the generic failure text; the response body and the
         * error are not shown to the user.
         */
        @Override
        public void onFailure(int statusCode, int resultCode, String content, Throwable error) {
            Log.v("提前归还", statusCode + "");
            showToast(R.string.get_data_fail);
        }

        @Override
        public void onFinish(int resultCode) {
            CustomLoadingDialog.removeDialog();
        }

    }

    /**
     * The user id is looked up in the local database by the stored user name. The signature is
     * computed over a map with exactly the posted fields, sign excluded, so the two sets must stay
     * identical.
     */
    private void getGoldAccount() {
        HashMap<String, String> mapString = new HashMap<String, String>();
        String uid = dbHelper.queryUID(new String[]{ShareUtils.getUserName(mContext)});
        mapString.put("userId", uid);
        String sign = DESMD5Utils.dsigndispost(mapString);

        AbRequestParams params = new AbRequestParams();
        params.put("userId", uid);
        params.put("sign", sign);

        mAbHttpUtil.post(HttpUrls.ACCOUNTINFO, HttpCodes.GOLDACCOUNTRESULTCODE, params, new GoldAccountResponseListener());
    }

    /**
     * Requests the first page, with up to 10 addresses. The user id is queried separately for the
     * signed map and for the posted params.
     */
    private void getAddressList() {
        HashMap<String, String> mapString = new HashMap<String, String>();
        mapString.put("pageNum", "1");
        mapString.put("numPerPage", "10");
        mapString.put("data.userId", dbHelper.queryUID(new String[]{ShareUtils.getUserName(mContext)}));
        String sign = DESMD5Utils.dsigndispost(mapString);

        AbRequestParams params = new AbRequestParams();
        params.put("pageNum", "1");
        params.put("numPerPage", "10");
        params.put("data.userId", dbHelper.queryUID(new String[]{ShareUtils.getUserName(mContext)}));
        params.put("sign", sign);

        mAbHttpUtil.post(HttpUrls.ADDRESSLIST, HttpCodes.ADDRESSLISTRESULTCODE, params, new GoldAccountResponseListener());

    }

    /**
     * The name and courier company are URL-encoded before they are signed and posted, so the
     * signature covers the encoded text; phone and waybill number are sent as entered. UTF-8 is a
     * charset every Java platform supports, so the catch does not run in practice.
     */
    private void returnGold(String tradeId, String payPwd, String tradeType, String xjMoney, String bankMoney,
                           String payType, String name, String phoneNo, String courierCompany, String courierOrder, String addressId) {
        try {
            name = URLEncoder.encode(name, "utf-8");
            courierCompany = URLEncoder.encode(courierCompany, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HashMap<String, String> mapString = new HashMap<String, String>();
        mapString.put("trade.userId", dbHelper.queryUID(ShareUtils.getUserName(mContext)));
        mapString.put("trade.id", tradeId);
        // The payment password is DES-encoded with HttpUrls.desKey before both signing and
        // sending, so it never goes out as typed.
        mapString.put("payPwd", DESMD5Utils.doDESEncode(payPwd, HttpUrls.desKey));
        mapString.put("trade.returnType", tradeType);
        mapString.put("trade.xjMoney", xjMoney);
        mapString.put("trade.bankMoney", bankMoney);
        mapString.put("trade.payType", payType);
        mapString.put("trade.otherPayType", otherPayType);
        mapString.put("trade.name", name);
        mapString.put("trade.phoneNo", phoneNo);
        mapString.put("trade.courierCompany", courierCompany);
        mapString.put("trade.courierOrder", courierOrder);
        mapString.put("trade.addressId", addressId);
        mapString.put("trade.clientIp", AppUtils.getLocalIpAddress(mContext));
        String sign = DESMD5Utils.dsigndispost(mapString);

        // These params mirror the signed map key by key; a field added to only one side would
        // leave the signature out of step with the body.
        AbRequestParams params = new AbRequestParams();
        params.put("trade.userId", dbHelper.queryUID(ShareUtils.getUserName(mContext)));
        params.put("trade.id", tradeId);
        params.put("payPwd", DESMD5Utils.doDESEncode(payPwd, HttpUrls.desKey));
        params.put("trade.returnType", tradeType);
        params.put("trade.xjMoney", xjMoney);
        params.put("trade.bankMoney", bankMoney);
        params.put("trade.payType", payType);
        params.put("trade.otherPayType", otherPayType);
        params.put("trade.name", name);
        params.put("trade.phoneNo", phoneNo);
        params.put("trade.courierCompany", courierCompany);
        params.put("trade.courierOrder", courierOrder);
        params.put("trade.addressId", addressId);
        params.put("trade.clientIp", AppUtils.getLocalIpAddress(mContext));
        params.put("sign", sign);

        mAbHttpUtil.post(HttpUrls.RETURNGOLDDEPOSIT, HttpCodes.EARLYRETURNCODE, params, new GoldAccountResponseListener());

    }

    /**
     * Builds a new dialog each time the balance arrives, so the password field and checkboxes read
     * later by jisuan and onCheckedChanged are always those of the latest dialog.
     * DialerKeyListener limits the password to characters a phone dialer accepts.
     */
    private void showCounterDialog() {
        dialog = new Dialog(mContext, R.style.Translucent_NoTitle);
        View view = LayoutInflater.from(mContext).inflate(R.layout.early_return_dialog, null);

        Button topay = (Button) view.findViewById(R.id.btn_dialog_ok);
        Button cancleButton = (Button) view.findViewById(R.id.dialog_cancle_button);

        payPassEditText = (EditText) view.findViewById(R.id.dialog_edit);
        payPassEditText.setHint("请输入支付密码");
        payPassEditText.setKeyListener(DialerKeyListener.getInstance());
        earlyReturnRadioButton = (CheckBox) view.findViewById(R.id.early_return_radiobutton);
        wxPayCheckbox = (CheckBox) view.findViewById(R.id.early_return_wxpay_checkbox);
        wxPayCheckbox.setOnCheckedChangeListener(this);

        earlyReturnRadioButton.setText("可用现金账户余额：" + StringUtils.smallFormatDouble(currentAcount, 2) + "元");

        cancleButton.setOnClickListener(this);
        topay.setOnClickListener(this);
        earlyReturnRadioButton.setOnCheckedChangeListener(this);
        dialog.setContentView(view);

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The width is set after show(), to the display width minus 100 pixels; for example, 1080
        // gives 980.
        lp.width = display.getWidth() - 100; // 设置宽度
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Copies the server's six pay fields into req, then signs them. The pairs are listed in
     * ascending key order, appid to timestamp, because the WeChat Pay signature is computed over
     * keys sorted that way.
     */
    private void genPayReq(BuyGoldWxPayBean.PayData payData) {
        req.appId = payData.getAppId();
        req.partnerId = payData.getPartnerId();
        req.prepayId = payData.getPrepayId();
        req.packageValue = payData.getPackageValue();
        req.nonceStr = payData.getNonceStr();
        req.timeStamp = payData.getTimeStamp();

        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", payData.getAppId()));
        signParams.add(new BasicNameValuePair("noncestr", payData.getNonceStr()));
        signParams.add(new BasicNameValuePair("package", payData.getPackageValue()));
        signParams.add(new BasicNameValuePair("partnerid", payData.getPartnerId()));
        signParams.add(new BasicNameValuePair("prepayid", payData.getPrepayId()));
        signParams.add(new BasicNameValuePair("timestamp", payData.getTimeStamp()));
        req.sign = genAppSign(signParams);
        sb.append("sign\n" + req.sign + "\n\n");

        Log.e("orion", signParams.toString());

    }

    /**
     * Joins the pairs as "name=value&", in list order, then adds "key=" and the API key. For pairs
     * a=1 and b=2 that gives "a=1&b=2&key=…". The MD5 digest of those bytes, upper-cased, is the
     * signature.
     */
    private String genAppSign(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append("YOUR_WX_API_KEY");

        this.sb.append("sign str\n" + sb.toString() + "\n\n");
        String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
        Log.e("orion", appSign);
        return appSign;
    }

    /**
     * Registers the app again right before sending, so the request goes out registered even if the
     * handle's registration state changed since loadData. The payment result is delivered by the
     * SDK to WXPayEntryActivity.
     */
    private void sendPayReq() {
        msgApi.registerApp("YOUR_WX_APP_ID");
        msgApi.sendReq(req);
    }

    /**
     * Makes the two checkboxes exclusive only when bankMoney is zero or less, that is when the
     * balance covers the fee. With fee 30 and balance 50, checking WeChat unchecks the balance
     * box, and jisuan then sends payType "2". When bankMoney is positive, both can stay checked,
     * giving a mixed payment. While bankMoney is still null, nothing is unchecked.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.early_return_radiobutton://现金帐户余额
                if (isChecked) {

                    if (bankMoney != null && Float.valueOf(bankMoney) <= 0) {
                        wxPayCheckbox.setChecked(false);
                    }
                }
                break;
            case R.id.early_return_wxpay_checkbox: // 微信支付
                if (isChecked) {
                    otherPayType = "2";
                    if (bankMoney != null && Float.valueOf(bankMoney) <= 0) {
                        earlyReturnRadioButton.setChecked(false);
                    }
                } else {
                    otherPayType = "0";
                }
                break;

            default:
                break;
        }
    }
}
