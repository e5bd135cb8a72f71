/*
 * Builds the order screen for exchanging a gold product, lets the user pick a delivery address and
 * a mix of cash-account, gold and WeChat payment, and posts a signed exchange order. loadData
 * reads the product, quantity and balances from the launching Intent. reqServer asks for the
 * address list, and that reply in turn requests the current gold price; every HTTP reply goes to
 * an ExchangeResponseListener that switches on the result code. onCheckedChanged keeps the shared
 * payment fields (payType, payXjMoney, payBankMoney, goldPay, otherPayType) in step with the check
 * boxes, and goldExchange posts whatever they hold once the password dialog is confirmed. When
 * WeChat is chosen, a successful reply becomes a signed PayReq that is sent through the WeChat
 * SDK.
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
import com.mz.chamberlain.bean.AddressBean;
import com.mz.chamberlain.bean.BuyGoldWxPayBean;
import com.mz.chamberlain.bean.GoldChartsBean;
import com.mz.chamberlain.bean.GoldExchangeBean;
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

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.sourceforge.simcpux.MD5;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 兑换详情界面
 */
@SuppressLint("NewApi")
public class ExchangeActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Request code for AddressManagerActivity; onActivityResult reads the returned address only
     * when this code comes back with HttpCodes.ADDRESSLISTRESULTCODE as the result code.
     */
    private static final int GETADDRESSREQCODE = 1001;
    private TextView productNameTextView, productWeightTextView, addressTextView, nameandtelTextView, numTextView, totalTextView, feeTextView, goldTextView, moneyTextView;
    private LinearLayout exchangeAddressLinearlayout;
    private CheckBox goldPayCheckbox, moneyPayCheckbox, moneyToGoldPayCheckbox, wxPayCheckbox;
    private Button payButton;
    private Intent intent;
    private String buyNum;
    private GoldExchangeBean.GoldExchangeList gold;
    private DBHelper dbHelper;
    /**
     * Chosen delivery address: first set from the first entry of the address list reply, then
     * replaced by the one picked in AddressManagerActivity; the pay button stops with a toast
     * while it is null.
     */
    private AddressBean.AddressList firstAddressBean; // 取第一个地址
    private List<AddressBean.AddressList> addressList;
    /**
     * Values posted as order fields by goldExchange. onCheckedChanged sets payType to "1" when the
     * cash balance covers the total, "3" when it covers part, "2" when the cash box is unchecked
     * and "4" for gold payment. otherPayType is "2" while the WeChat box is checked and "0"
     * otherwise, and it also picks how the exchange reply is handled.
     */
    private String tradeCount, goldAcount, moneyAcount, payType, payBankMoney, payXjMoney, fee, goldPay, otherPayType = "0"; // 微信支付提交参数
    /**
     * Password dialog, rebuilt by each showCounterDialog call; onClick dismisses it before
     * submitting and closeDia cancels it.
     */
    Dialog dialog;
    private EditText payPassEditText;
    /**
     * Per-gram price from the latest gold price reply; it stays 0.0 until that reply arrives, and
     * the gold payment branch of onCheckedChanged divides the fee by it.
     */
    private double goldPrice;

    @Override
    protected int loadLayout() {
        return R.layout.activity_exchange;
    }

    @Override
    protected void findView() {
        title = (TitleActivity) findViewById(R.id.exchange_title);
        productNameTextView = (TextView) findViewById(R.id.exchange_productname_textview);
        productWeightTextView = (TextView) findViewById(R.id.exchange_produceweight_textview);
        addressTextView = (TextView) findViewById(R.id.exchange_address_textview);
        nameandtelTextView = (TextView) findViewById(R.id.exchange_name_textview);
        numTextView = (TextView) findViewById(R.id.exchange_number_textview);
        totalTextView = (TextView) findViewById(R.id.exchange_total_textview);
        feeTextView = (TextView) findViewById(R.id.exchange_fee_textview);
        goldTextView = (TextView) findViewById(R.id.exchange_totalgold_textview);
        moneyTextView = (TextView) findViewById(R.id.exchange_money_textview);
        goldPayCheckbox = (CheckBox) findViewById(R.id.exchange_gold_checkbox);
        moneyPayCheckbox = (CheckBox) findViewById(R.id.exchange_money_checkbox);
        moneyToGoldPayCheckbox = (CheckBox) findViewById(R.id.exchange_goldpay_checkbox);
        payButton = (Button) findViewById(R.id.exchange_pay_button);
        exchangeAddressLinearlayout = (LinearLayout) findViewById(R.id.exchange_address_linearlayout);
        wxPayCheckbox = (CheckBox) findViewById(R.id.exchange_wxpay_checkbox);
    }

    @Override
    protected void regListener() {
        title.setBackClick(this);
        payButton.setOnClickListener(this);
        exchangeAddressLinearlayout.setOnClickListener(this);
        goldPayCheckbox.setOnCheckedChangeListener(this);
        moneyPayCheckbox.setOnCheckedChangeListener(this);
        moneyToGoldPayCheckbox.setOnCheckedChangeListener(this);
        wxPayCheckbox.setOnCheckedChangeListener(this);
    }

    @Override
    protected void loadData() {
        dbHelper = new DBHelper(mContext);
        intent = getIntent();
        buyNum = intent.getStringExtra("buyNum");
        goldAcount = intent.getStringExtra("goldAcount");
        moneyAcount = intent.getStringExtra("moneyAcount");
        gold = (GoldExchangeBean.GoldExchangeList) intent.getSerializableExtra("gold");
        // A missing, literal "null" or non-positive cash balance leaves the cash box unchecked and
        // not clickable.
        if (moneyAcount == null || moneyAcount.equals("null") || Double.valueOf(moneyAcount) <= 0) {
            moneyPayCheckbox.setChecked(false);
            moneyPayCheckbox.setClickable(false);
        }
        title.setTitle(gold.getName());

        // Grams as float text (weight "5", buyNum "2" gives "10.0"); it is only logged in
        // goldExchange, while order.tradeCount posts buyNum itself.
        tradeCount = Float.valueOf(gold.getWeight()) * Float.valueOf(buyNum) + "";
        // 兑换商品名称
        productNameTextView.setText(gold.getName());
        // 兑换商品规格
        productWeightTextView.setText("规格:" + gold.getWeight() + "克");
        // 兑换数量
        numTextView.setText(buyNum);
        // 合计需要黄金克数
        totalTextView.setText(StringUtils.smallFormatDouble((Float.valueOf(gold.getWeight()) * Float.valueOf(buyNum)) + "", 4) + "克");
        // 合计需要配送费
        fee = StringUtils.smallFormatDouble((Float.valueOf(gold.getPrice()) * Float.valueOf(gold.getWeight()) * Float.valueOf(buyNum)) + "", 2);
        feeTextView.setText(StringUtils.smallFormatDouble((Float.valueOf(gold.getPrice()) * Float.valueOf(gold.getWeight()) * Float.valueOf(buyNum)) + "", 2) + "元");
        // 使用黄金
        goldTextView.setText(StringUtils.smallFormatDouble((Float.valueOf(gold.getWeight()) * Float.valueOf(buyNum)) + "", 4) + "克");
        // 使用现金
        moneyTextView.setText(StringUtils.smallFormatDouble((Float.valueOf(gold.getPrice()) * Float.valueOf(gold.getWeight()) * Float.valueOf(buyNum)) + "", 2) + "元");
        // 使用黄金
        goldPayCheckbox.setText("使用黄金账户支付" + StringUtils.smallFormatDouble((goldAcount), 4) + "克");
        // The literal "null" balance becomes "0" so the Float.valueOf calls in onCheckedChanged
        // can parse it.
        if (moneyAcount.equals("null")) {
            moneyAcount = "0";
            moneyPayCheckbox.setText("可用现金账户余额0.00元");
        } else {
            moneyPayCheckbox.setText("可用现金账户余额" + StringUtils.smallFormatDouble((moneyAcount), 2) + "元");
        }

        // Calls the listener directly so payType, payXjMoney, payBankMoney and goldPay match the
        // cash box's current state before the user touches any box.
        onCheckedChanged(moneyPayCheckbox, moneyPayCheckbox.isChecked()); // 支付方式随现金框是否勾选

        goldPay = "0";

        // genPayReq fills req and appends to sb, so it relies on loadData having created them.
        req = new PayReq();
        sb = new StringBuffer();

        // 将该app注册到微信
        msgApi.registerApp("YOUR_WX_APP_ID");

    }

    @Override
    protected void reqServer() {
        // Only the address list is requested here; the gold price request is issued from that
        // reply's handler.
        getAddressList();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case GETADDRESSREQCODE:
                if (resultCode == HttpCodes.ADDRESSLISTRESULTCODE) {
                    // The "ad" extra becomes the chosen address, and the labels are refreshed only
                    // when it is non-null.
                    firstAddressBean = (AddressBean.AddressList) data.getExtras().getSerializable("ad");
                    if (firstAddressBean != null) {
                        addressTextView.setText(firstAddressBean.getAddress());
                        nameandtelTextView.setText(firstAddressBean.getName() + " " + firstAddressBean.getTeleNo());
                    }
                }
                break;

            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exchange_address_linearlayout: // 调到地址界面
                Intent intent = new Intent(mContext, AddressManagerActivity.class);
                // Passes the current address id as checkId, or an empty string when no address is
                // chosen yet.
                if (firstAddressBean != null) {
                    intent.putExtra("checkId", firstAddressBean.getId());
                } else {
                    intent.putExtra("checkId", "");
                }
                startActivityForResult(intent, GETADDRESSREQCODE);
                break;
            case R.id.exchange_pay_button: // 进行兑换
                // Login, address and payment checks run in this order, each stopping at a toast;
                // the password dialog opens only when all of them pass.
                String userID = dbHelper.queryUID(new String[]{ShareUtils.getUserName(mContext)});
                if (userID == null || userID.equals("")) {
                    showToast("您还没有登录");
                    return;
                }
                if (firstAddressBean == null || firstAddressBean.equals("")) {
                    showToast("请选择邮寄地址");
                    return;
                }
                // With cash checked but the balance short, payBankMoney is positive and WeChat
                // must cover it; a total of 35 with a balance of 20 leaves "15.0" and shows this
                // toast.
                if (moneyPayCheckbox.isChecked() && Float.valueOf(payBankMoney) > 0 && !wxPayCheckbox.isChecked()) {
                    showToast("还需支付" + payBankMoney + "元，请选择微信等其他支付方式");
                    return;
                }
                // At least one of the cash, gold or WeChat boxes must be checked; the gold box
                // alone lets the order through.
                if (!moneyPayCheckbox.isChecked() && !moneyToGoldPayCheckbox.isChecked() && !wxPayCheckbox.isChecked()) {
                    showToast("请选择支付方式");
                    return;
                }
                showCounterDialog();
                break;
            case R.id.title_back_imageview:
                finish();
                break;
            case R.id.btn_dialog_ok: // 确定兑换
                // 检查支付密码
                String payPass = payPassEditText.getText().toString().trim();
                if (payPass.isEmpty()) {
                    showToast("请输入支付密码");
                } else {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // Re-reads the user id and posts the order with the payment fields as they
                    // stand at this moment.
                    String userId = dbHelper.queryUID(new String[]{ShareUtils.getUserName(mContext)});
                    goldExchange(userId, firstAddressBean.getId(), payPass, goldPay);
                }
                break;
            case R.id.dialog_cancle_button:
                closeDia();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The boxes interact: cash and gold exclude each other, gold and WeChat exclude each
        // other, and WeChat unchecks cash when nothing is left for the bank. Each setChecked on
        // another box that changes its state calls this method again for that box.
        switch (buttonView.getId()) {
            case R.id.exchange_money_checkbox: // 选择现金支付
                if (isChecked) {
                    moneyToGoldPayCheckbox.setChecked(false);
                    // With a total of 35 (3.5 × 5 × 2): a balance of 50 gives type "1", xjMoney
                    // "35.0" and bankMoney "0"; a balance of 20 gives type "3", xjMoney "20.0" and
                    // bankMoney "15.0".
                    if (Float.valueOf(moneyAcount) >= Float.valueOf(gold.getPrice()) * Float.valueOf(gold.getWeight()) * Float.valueOf(buyNum)) {
                        payXjMoney = (Float.valueOf(gold.getPrice()) * Float.valueOf(gold.getWeight()) * Float.valueOf(buyNum)) + "";
                        payType = "1";
                        payBankMoney = "0";
                        goldPay = "0";
                    } else {
                        payXjMoney = Float.valueOf(moneyAcount) + "";
                        payType = "3";
                        payBankMoney = (Float.valueOf(gold.getPrice()) * Float.valueOf(gold.getWeight()) * Float.valueOf(buyNum) - Float.valueOf(moneyAcount)) + "";
                        goldPay = "0";
                    }
                    // When the cash balance covers everything, the WeChat box is unchecked because
                    // nothing remains to pay through it.
                    if (Float.valueOf(payBankMoney) <= 0) {
                        wxPayCheckbox.setChecked(false);
                    }
                } else {
                    // With cash unchecked, the whole total goes into bankMoney under type "2".
                    payType = "2";
                    payXjMoney = "0";
                    payBankMoney = (Float.valueOf(gold.getPrice()) * Float.valueOf(gold.getWeight()) * Float.valueOf(buyNum)) + "";
                    goldPay = "0";
                }
                break;
            case R.id.exchange_goldpay_checkbox:  // 选择黄金支付
                if (isChecked) {
                    moneyPayCheckbox.setChecked(false);
                    wxPayCheckbox.setChecked(false);
                    // Gold grams are the fee divided by goldPrice, passed to smallFormatDouble
                    // with 4 places; a fee of "35.00" at a price of 280 gives 0.125.
                    goldPay = StringUtils.smallFormatDouble(Double.valueOf(fee) / goldPrice + "", 4);
                    payType = "4";
                    payXjMoney = "0";
                    payBankMoney = "0";
                } else {
                    // Unchecking gold recomputes the fields from the cash box so the type "4"
                    // values don't linger.
                    onCheckedChanged(moneyPayCheckbox, moneyPayCheckbox.isChecked());
                }
                break;
            case R.id.exchange_wxpay_checkbox: // 微信支付
                if (isChecked) {
                    // The WeChat flag is "2"; the cash box is also unchecked when bankMoney is not
                    // positive, that is when cash alone already covers the total.
                    otherPayType = "2";
                    moneyToGoldPayCheckbox.setChecked(false);
                    if (Float.valueOf(payBankMoney) <= 0) {
                        moneyPayCheckbox.setChecked(false);
                    }
                } else {
                    otherPayType = "0";
                }
                break;

            default:
                break;
        }

    }


    // 刷新黄金价格
    private void refreshGoldPrice() {
        AbRequestParams params = new AbRequestParams();
        // Sent with no parameters; the reply is handled under NOWGOLDPRICERESULTCODE.
        mAbHttpUtil.post(HttpUrls.NOWGOLDPRICE, HttpCodes.NOWGOLDPRICERESULTCODE, params, new ExchangeResponseListener());
    }

    // 请求邮寄地址列表
    private void getAddressList() {
        // The same fields go into the map that is signed and into the posted params, with the
        // signature added as "sign", so what is posted matches what was signed.
        Map<String, String> paramter = new HashMap<String, String>();
        paramter.put("pageNum", "1");
        paramter.put("numPerPage", "10");
        // Asks for the first page of up to 10 addresses for the logged-in user id.
        paramter.put("data.userId", dbHelper.queryUID(new String[]{ShareUtils.getUserName(mContext)}));
        String signStr = DESMD5Utils.dsigndispost(paramter);
        AbRequestParams params = new AbRequestParams();
        params.put("pageNum", "1");
        params.put("numPerPage", "10");
        params.put("data.userId", dbHelper.queryUID(new String[]{ShareUtils.getUserName(mContext)}));
        params.put("sign", signStr);
        mAbHttpUtil.post(HttpUrls.ADDRESSLIST, HttpCodes.ADDRESSLISTRESULTCODE, params, new ExchangeResponseListener());
    }

    private void goldExchange(String userID, String address, String payPass, String goldPay) {
        Log.v("兑换参数", "uid=" + userID + "addressid=" + address + "tradeCount=" + tradeCount + "payType=" + payType + "payBankMoney=" + payBankMoney + "payXjMoney=" + payXjMoney + "proId=" + gold.getId());
        // As in getAddressList, each field appears once in the signed map and once in the posted
        // params. The password is DES-encoded with HttpUrls.desKey before both, order.tradeCount
        // gets the item count buyNum, and order.tradePrice gets the formatted fee.
        Map<String, String> paramter = new HashMap<String, String>();
        paramter.put("order.userId", userID);
        paramter.put("order.addressId", address);
        paramter.put("order.tradeCount", buyNum);
        paramter.put("order.payType", payType);
        paramter.put("order.otherPayType", otherPayType);
        paramter.put("payPwd", DESMD5Utils.doDESEncode(payPass, HttpUrls.desKey));
        paramter.put("order.bankMoney", payBankMoney);
        paramter.put("order.xjMoney", payXjMoney);
        paramter.put("order.proId", gold.getId());
        paramter.put("order.goldAmount", goldPay); // 使用黄金克数
        paramter.put("order.tradePrice", fee);
        paramter.put("order.clientIp", AppUtils.getLocalIpAddress(mContext));
        String signStr = DESMD5Utils.dsigndispost(paramter);
        AbRequestParams params = new AbRequestParams();
        params.put("order.userId", userID);
        params.put("order.addressId", address);
        params.put("order.tradeCount", buyNum);
        params.put("order.payType", payType);
        params.put("order.otherPayType", otherPayType);
        params.put("payPwd", DESMD5Utils.doDESEncode(payPass, HttpUrls.desKey));
        params.put("order.bankMoney", payBankMoney);
        params.put("order.xjMoney", payXjMoney);
        params.put("order.proId", gold.getId());
        params.put("order.goldAmount", goldPay);
        params.put("order.tradePrice", fee);
        params.put("order.clientIp", AppUtils.getLocalIpAddress(mContext));
        params.put("sign", signStr);
        mAbHttpUtil.post(HttpUrls.GOLDEXCHANGE, HttpCodes.GOLDEXCHANGECODE, params, new ExchangeResponseListener());
    }

    private void showCounterDialog() {

        // The dialog's buttons report to this activity's onClick, which reads payPassEditText when
        // OK is pressed.
        dialog = new Dialog(mContext, R.style.Translucent_NoTitle);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.payment_dialog, null);
        Button topay = (Button) dialogView.findViewById(R.id.btn_dialog_ok);
        Button cancle = (Button) dialogView.findViewById(R.id.dialog_cancle_button);
        TextView txtInfo = (TextView) dialogView.findViewById(R.id.dialog_info);
        payPassEditText = (EditText) dialogView.findViewById(R.id.dialog_edit);
        payPassEditText.setHint("请输入支付密码");
        // DialerKeyListener limits the password field to dialer characters.
        payPassEditText.setKeyListener(DialerKeyListener.getInstance());
        cancle.setOnClickListener(this);
        topay.setOnClickListener(this);
        txtInfo.setText("兑换黄金：" + StringUtils.smallFormatDouble((Float.valueOf(gold.getWeight()) * Float.valueOf(buyNum)) + "", 4) + "克");
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Makes the dialog 100 pixels narrower than the default display, applied through the
        // window attributes once the dialog is shown.
        lp.width = display.getWidth() - 100;
        dialog.getWindow().setAttributes(lp);

    }

    private void closeDia() {
        dialog.cancel();
    }


    /**
     * Each request gets its own instance; onSuccess switches on the result code given to post, and
     * onStart and onFinish show and remove the shared loading dialog around every request.
     */
    class ExchangeResponseListener extends AbStringHttpResponseListener {
        @Override
        public void onSuccess(int statusCode, int resultCode, String content) {
            switch (resultCode) {
                case HttpCodes.NOWGOLDPRICERESULTCODE: // 刷新金价
                    GoldChartsBean priceBean = GoldChartsBean.parser(content);
                    if (priceBean != null && priceBean.getMsg().getCode().equals("0")) {
                        // Takes the rate of the first list entry. The gold shown is fee / price
                        // cut down to 4 places with BigDecimal, only for the label; a fee of
                        // "35.00" at 280 gives 0.1250.
                        goldPrice = priceBean.getData().getList().get(0).getRate();
                        BigDecimal feeMoney = new BigDecimal(fee);
                        BigDecimal price = new BigDecimal(goldPrice);
                        BigDecimal feeGold = feeMoney.divide(price, 4, BigDecimal.ROUND_DOWN);
                        moneyToGoldPayCheckbox.setText("可用黄金支付" + feeGold + "克");
                    }
                    break;
                case HttpCodes.ADDRESSLISTRESULTCODE:
                    Log.v("邮寄地址", content);
                    // The price request is sent before the address reply is parsed, so it goes out
                    // whatever the address result code is.
                    refreshGoldPrice();
                    AddressBean addressBean = AddressBean.parser(content);
                    if (addressBean.getMsg().getCode().equals("0")) {
                        addressList = addressBean.getData().getList();
                        // The first address is preselected; an empty list leaves firstAddressBean
                        // as it was.
                        if (addressList.size() > 0) {
                            firstAddressBean = addressList.get(0);
                            addressTextView.setText(firstAddressBean.getAddress());
                            nameandtelTextView.setText(firstAddressBean.getName() + " " + firstAddressBean.getTeleNo());
                        }
                    } else {
                        showToast(addressBean.getMsg().getText());
                    }
                    break;
                case HttpCodes.GOLDEXCHANGECODE: // 黄金兑换
                    // Without WeChat, code "0" means the exchange is done, and the success screen
                    // gets weight times quantity in grams.
                    if (otherPayType.equals("0")) {
                        BuyGoldWxPayBean wxBean = BuyGoldWxPayBean.parser(content);
                        if (wxBean == null) {
                            showToast(R.string.get_data_fail);
                        } else {
                            if (wxBean.getMsg().getCode().equals("0")) {
                                // 兑换成功，跳转到兑换成功界面
                                Intent i = new Intent(mContext, ExchangeSuccessActivity.class);
                                i.putExtra("title", "黄金兑换");
                                i.putExtra("exchangeNum", Double.valueOf(gold.getWeight()) * Double.valueOf(buyNum) + "");
                                startActivity(i);
                                finish();
                            } else {
                                showToast(wxBean.getMsg().getText());
                            }
                        }
                    } else if (otherPayType.equals("2")) {
                        Log.v("微信支付返回值", content);
                        // The WeChat path checks that the client is installed before parsing the
                        // reply.
                        boolean openOK = AppUtils.isWXAppInstalledAndSupported(mContext, msgApi);
                        if (openOK) {
                            BuyGoldWxPayBean wxBean = BuyGoldWxPayBean.parser(content);
                            if (wxBean == null) {
                                showToast(R.string.get_data_fail);
                            } else {
                                if (wxBean.getMsg().getCode().equals("0")) {
                                    // Stored in a static field so the WeChat callback activity can
                                    // read the grams after this activity has finished.
                                    WXPayEntryActivity.EXCHANGENUM = Double.valueOf(gold.getWeight()) * Double.valueOf(buyNum) + "";
                                    // Sets RESULT_OK, builds and signs the PayReq, sends it, then
                                    // finishes this screen.
                                    setResult(RESULT_OK);
                                    payData = wxBean.getData().getPayData();
                                    genPayReq(payData);
                                    sendPayReq();
                                    finish();

                                } else {
                                    showToast(wxBean.getMsg().getText());
                                }
                            }
                        } else {
                            showToast("您尚未安装微信客户端，无法使用微信支付");
                        }
                    }

                    break;

                default:
                    break;
            }
        }

        @Override
        public void onStart(int resultCode) {
            CustomLoadingDialog.showDialog(mContext);
        }

        @Override
        public void onFailure(int statusCode, int resultCode, String content, Throwable error) {
            Log.v("statusCode", statusCode + "");
            showToast(R.string.get_data_fail);
        }

        @Override
        public void onFinish(int resultCode) {
            CustomLoadingDialog.removeDialog();
        }
    }


    // *****************************微信相关

    private BuyGoldWxPayBean.PayData payData;
    PayReq req;
    StringBuffer sb;
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
    Map<String, String> resultunifiedorder;

    private void genPayReq(BuyGoldWxPayBean.PayData data) {

        // Copies the server's pay data into req, then signs the same six values.
        req.appId = data.getAppId();
        req.partnerId = data.getPartnerId();
        req.prepayId = data.getPrepayId();
        req.packageValue = data.getPackageValue();
        req.nonceStr = data.getNonceStr();
        req.timeStamp = data.getTimeStamp();


        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        // The pairs are listed in ascending key order, which genAppSign keeps because it joins
        // them in list order.
        signParams.add(new BasicNameValuePair("appid", data.getAppId()));
        signParams.add(new BasicNameValuePair("noncestr", data.getNonceStr()));
        signParams.add(new BasicNameValuePair("package", data.getPackageValue()));
        signParams.add(new BasicNameValuePair("partnerid", data.getPartnerId()));
        signParams.add(new BasicNameValuePair("prepayid", data.getPrepayId()));
        signParams.add(new BasicNameValuePair("timestamp", data.getTimeStamp()));

        req.sign = genAppSign(signParams);

        // sb only collects debug text; nothing in this class reads it back.
        sb.append("sign\n" + req.sign + "\n\n");

        Log.e("orion", signParams.toString());

    }

    private String genAppSign(List<NameValuePair> params) {
        // Builds "appid=…&noncestr=…&package=…&partnerid=…&prepayid=…&timestamp=…&key=…" from the
        // pairs and the API key, then uppercases the MD5 digest of its bytes.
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


    private void sendPayReq() {
        // Registers the app again before handing the signed request to WeChat.
        msgApi.registerApp("YOUR_WX_APP_ID");
        msgApi.sendReq(req);
    }
}
