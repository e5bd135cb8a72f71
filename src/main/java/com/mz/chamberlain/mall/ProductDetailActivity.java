/*
 * Shows one fixed-term gold product received as the "fin" extra, loads the user's current gold
 * balance, and lets the user buy an amount of it after entering a payment password. loadData
 * copies the product fields, and getGoldAccount posts a signed request whose listener stores the
 * balance in currentAcount. The pay button checks the entered amount against the minimum and that
 * balance, then opens a password dialog whose buttons are routed back through the same onClick.
 * Confirming calls buyProduct, and BuyResponseListener opens BuySuccessActivity when the server
 * answers code "0". buyNum is captured when the amount is checked and reused for the request, the
 * dialog text and the success screen.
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
import android.widget.EditText;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.god.ldsjar.viewutils.CustomLoadingDialog;
import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.bean.BuyMoneyBean;
import com.mz.chamberlain.bean.GoldAccountInfoBean;
import com.mz.chamberlain.bean.RegularFinancialBean;
import com.mz.chamberlain.http.HttpCodes;
import com.mz.chamberlain.http.HttpUrls;
import com.mz.chamberlain.utils.DBHelper;
import com.mz.chamberlain.utils.DESMD5Utils;
import com.mz.chamberlain.utils.ShareUtils;
import com.mz.chamberlain.utils.StringUtils;
import com.mz.chamberlain.utils.WebActivity;
import com.mz.chamberlain.views.TitleActivity;

import java.util.HashMap;

@SuppressLint("NewApi")
public class ProductDetailActivity extends BaseActivity implements
        View.OnClickListener{
    /**
     * Kept only so loadData can read the product extra; onClick declares its own local Intent with
     * the same name.
     */
    private Intent intent;
    private RegularFinancialBean.Financial fin;
    private String shouyi;
    private TextView txtReturnMoney, txtCurrentGoldAcount, txtIntroduction;
    private EditText editPurchaseQuantity;
    private CheckBox checkAgentment;
    private Button btnPay;
    private String leastBuyNum;
    private String link;
    /**
     * Created in loadData; getGoldAccount reads it, so loadData must have run before reqServer
     * sends the balance request.
     */
    private DBHelper dbHelper;// 账户数据库操作
    private EditText payPassEditText;
    /**
     * currentAcount stays null until the balance request succeeds with code "0", and the pay check
     * treats null as an insufficient balance.
     */
    private String liMoneyId,currentAcount,buyNum;
    /**
     * Created anew by each showCounterDialog call; closeDia and BuyResponseListener.onFinish
     * cancel whichever instance was shown last.
     */
    Dialog dialog;
    @Override
    protected int loadLayout() {
        return R.layout.activity_product_detail;
    }

    @Override
    protected void findView() {
        title = (TitleActivity) findViewById(R.id.gold_price_title);
        txtReturnMoney = (TextView) findViewById(R.id.txt_product_detail_returnmoney);
        txtCurrentGoldAcount = (TextView) findViewById(R.id.txt_currentGoldAcount);
        editPurchaseQuantity = (EditText) findViewById(R.id.edit_purchase_quantity);
        checkAgentment = (CheckBox) findViewById(R.id.check_product_detail_xieyi_checkbox);
        btnPay = (Button) findViewById(R.id.btn_productdetail_ok);
        txtIntroduction = (TextView) findViewById(R.id.txt_introduction);
    }

    @Override
    protected void regListener() {
        title.setBackClick(this);
        txtIntroduction.setOnClickListener(this);
        btnPay.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        intent = getIntent();
        dbHelper = new DBHelper(mContext);
        // The extra is put by RegularFinancialActivity under the same "fin" key; the method then
        // dereferences fin without a null check.
        fin = (RegularFinancialBean.Financial) intent.getSerializableExtra("fin");
        // With unit "月" and limit time 3, the title reads name + "3个月"; any other unit is appended
        // directly after the number.
        if(fin.getLimitUnit().equals("月")){
            title.setTitle(fin.getProductName() + fin.getLimitTime() + "个" + fin.getLimitUnit());
        }else {
            title.setTitle(fin.getProductName() + fin.getLimitTime() + fin.getLimitUnit());
        }
        liMoneyId = fin.getId();
        shouyi = fin.getReceivesMoneyRate();
        leastBuyNum = fin.getBuyNum();
        link = fin.getLink();
        txtReturnMoney.setText(shouyi + "%");
        // The minimum amount is shown formatted to four decimal places inside the hint.
        editPurchaseQuantity.setHint("请输入[" + StringUtils.smallFormatDouble(leastBuyNum, 4) + "克起]");
    }

    @Override
    protected void reqServer() {
        getGoldAccount();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.txt_introduction:
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("title", "活期转定期介绍");
                // Drops the first character of the product link before appending it to the host,
                // so a link of "/a/b.html" loads ipHost + "a/b.html".
                intent.putExtra("loadUrl", HttpUrls.ipHost+link.substring(1,link.length()));
                intent.putExtra("loadType", 2);
                startActivity(intent);
                break;
            case R.id.btn_productdetail_ok:
                buyNum = editPurchaseQuantity.getText().toString().trim();
                // Checks run in order: a non-numeric entry, then an amount below the minimum, then
                // the balance. For example, with a minimum of "1" an entry of "0.5" stops at the
                // second check, and with a balance of "2" an entry of "3" stops at the third.
                if(buyNum==null||!StringUtils.isNumber(buyNum)){
                    showToast("请输入购买量");
                }else if(Float.valueOf(buyNum)<Float.valueOf(leastBuyNum)){
                    showToast("购买数量必须大于或者等于起购量");
                }
                else if(currentAcount == null
                        ||currentAcount.isEmpty()
                        ||currentAcount.equals("null")
                        ||Float.valueOf(currentAcount)<Float.valueOf(buyNum)){
                    showToast("余额不足");
                }else {
                    showCounterDialog();
                }
                break;
            case R.id.title_back_imageview:
                finish();
                break;
            // The dialog's confirm button reaches this case because showCounterDialog registers
            // this activity as its click listener.
            case R.id.btn_dialog_ok:
                String textPassString = payPassEditText.getText().toString().trim();
                // An empty password leaves the dialog open and shows nothing.
                if (textPassString == null || textPassString.equals("")) {
                } else if (queryUserId() == null
                        || queryUserId().equals("")) {
                    showToast("您还没有登录");
                } else {
                    // The amount sent is the buyNum checked when the dialog was opened, not a
                    // fresh read of the input field.
                    buyProduct(queryUserId(),buyNum,textPassString,liMoneyId);
                }
                break;
            case R.id.dialog_cancle_button:
                closeDia();
                break;
            default:
                break;
        }
    }
    // 获取UserId from 本地
    private String queryUserId() {
        String phoneNumber = ShareUtils.getUserName(mContext);
        DBHelper dbHelper = new DBHelper(mContext);
        String userId = dbHelper.queryUID(new String[]{phoneNumber});
        return userId;
    }
    private void showCounterDialog() {
        dialog = new Dialog(mContext, R.style.Translucent_NoTitle);
        View view = LayoutInflater.from(mContext).inflate(R.layout.payment_dialog, null);
        Button topay = (Button) view.findViewById(R.id.btn_dialog_ok);
        Button cancleButton = (Button) view.findViewById(R.id.dialog_cancle_button);
        TextView txtInfo = (TextView) view.findViewById(R.id.dialog_info);
        payPassEditText = (EditText) view.findViewById(R.id.dialog_edit);
        payPassEditText.setHint("请输入支付密码");
        // DialerKeyListener limits the password field to the characters of a phone dialer.
        payPassEditText.setKeyListener(DialerKeyListener.getInstance());//只允许输入特定数字
        cancleButton.setOnClickListener(this);
        topay.setOnClickListener(this);
        txtInfo.setText("购买黄金："+ StringUtils.smallFormatDouble(buyNum, 4) + "克");
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The width is changed after show() so that it applies to the window the dialog now has,
        // making it 100 pixels narrower than the display.
        lp.width = display.getWidth() - 100;
        dialog.getWindow().setAttributes(lp);
    }
    private void closeDia() {
        dialog.cancel();
    }

    /**
     * 立即购买
     *
     * @param num      购买数量
     * @param payPwd   支付密码
     * @param liMoneyId     产品Id
     */
    private void buyProduct(String userId, String num, String payPwd ,String liMoneyId) {
        // The map holds the same four fields as the request parameters and is used only to compute
        // the sign value added to them.
        HashMap<String, String> map = new HashMap<>();
        map.put("data.userId", userId);
        map.put("data.tradeAmount", num);
        // The password is DES-encoded with HttpUrls.desKey in the signed map, and the same call is
        // repeated for the posted parameter.
        map.put("payPwd", DESMD5Utils.doDESEncode(payPwd, HttpUrls.desKey));
        map.put("data.liMoneyId", liMoneyId);
        String md5Code = DESMD5Utils.dsigndispost(map);

        AbRequestParams params = new AbRequestParams();
        params.put("data.userId", userId);
        params.put("data.tradeAmount", num);
        params.put("payPwd", DESMD5Utils.doDESEncode(payPwd, HttpUrls.desKey));
        params.put("data.liMoneyId", liMoneyId);
        params.put("sign", md5Code);//加密串
        mAbHttpUtil.post(HttpUrls.BUYLIMITMONTY,
                HttpCodes.BUYLIMITMONEYCODE, params,
                new BuyResponseListener());
    }

    class BuyResponseListener extends AbStringHttpResponseListener {
        @Override
        public void onSuccess(int statusCode, int resultCode, String content) {
            Log.v("!!!!!", content);
            BuyMoneyBean buyBean = BuyMoneyBean.parser(content);
            if (buyBean != null) {
                // Code "0" means the purchase went through, and the server's profit start date,
                // expected profit and maturity date are passed on to the success screen.
                if (buyBean.getMsg().getCode().equals("0")) {
                    Intent intent = new Intent(mContext, BuySuccessActivity.class);
                    intent.putExtra("buyNum",buyNum);
                    intent.putExtra("profitDate",buyBean.getData().getProfitDate());
                    intent.putExtra("expireProfit",buyBean.getData().getExpireProfit()); //收益
                    intent.putExtra("daoqiDate",buyBean.getData().getDaoqiDate());
                    startActivity(intent);
                    // Finishing here removes the detail page, so Back from the success screen does
                    // not return to it.
                    finish();
                } else {
                    showToast(buyBean.getMsg().getText());
                }
            } else {
                showToast(R.string.get_data_fail);
            }
        }

        @Override
        public void onStart(int resultCode) {
            CustomLoadingDialog.showDialog(mContext);
        }

        @Override
        public void onFailure(int statusCode, int resultCode, String content, Throwable error) {
            showToast(R.string.get_data_fail);
        }

        @Override
        public void onFinish(int resultCode) {
            // Runs after either success or failure, so the loading spinner is removed and the
            // password dialog closed in both cases.
            CustomLoadingDialog.removeDialog();
            closeDia();
        }
    }
    /**
     * 黄金账户
     */
    private void getGoldAccount() {
        HashMap<String, String> map = new HashMap<>();
        String uid = dbHelper.queryUID(new String[]{ShareUtils.getUserName(mContext)});
        map.put("userId", uid);

        String md5Code = DESMD5Utils.dsigndispost(map);

        AbRequestParams params = new AbRequestParams();
        params.put("userId", uid);
        params.put("sign", md5Code);
        mAbHttpUtil.post(HttpUrls.GOLDACCOUNT, HttpCodes.GOLDACCOUNTRESULTCODE, params, new GoldAccountResponseListener());
    }
    class GoldAccountResponseListener extends AbStringHttpResponseListener {
        @Override
        public void onSuccess(int statusCode, int resultCode, String content) {
            Log.i("111", content);
            GoldAccountInfoBean accountBean = GoldAccountInfoBean.parser(content);
            if (accountBean != null) {
                if (accountBean.getMsg().getCode().equals("0")) {
                    // On any other outcome currentAcount keeps its previous value, which is null
                    // on the first load, and every purchase is then refused with "余额不足".
                    currentAcount = accountBean.getData().getCurrentGoldAccount();
                } else {
                    showToast(accountBean.getMsg().getText());
                }
            } else {
                showToast(R.string.get_data_fail);
            }
        }

        @Override
        public void onStart(int resultCode) {
            CustomLoadingDialog.showDialog(mContext);
        }

        @Override
        public void onFailure(int statusCode, int resultCode, String content, Throwable error) {
            showToast(R.string.get_data_fail);
        }

        @Override
        public void onFinish(int resultCode) {
            CustomLoadingDialog.removeDialog();
            // A missing balance, or the literal string "null", is shown as "0.0000克".
            if (currentAcount != null && !currentAcount.equals("null")) {
                txtCurrentGoldAcount.setText(StringUtils.smallFormatDouble(currentAcount, 4) + "克");
            } else {
                txtCurrentGoldAcount.setText("0.0000克");
            }
        }
    }
}
