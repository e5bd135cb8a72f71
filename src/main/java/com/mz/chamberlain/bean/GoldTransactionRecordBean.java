/*
 * Models a JSON response of gold trade records: parser turns a JSON string into a
 * GoldTransactionRecordBean whose data holds two fee strings and a list of per-trade rows. Parsing
 * goes through the inherited fromGson, which gets a Type built from a TypeToken, and the result is
 * cast back to this class. Every value is kept as a String, amounts and times included, so callers
 * convert or format them themselves. Both nested payload classes are non-static inner classes, so
 * each instance belongs to an enclosing GoldTransactionRecordBean.
 */
package com.mz.chamberlain.bean;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class GoldTransactionRecordBean extends MsgBean{
    /**
     * Null until parsing or setData assigns it, so callers check it before calling getList() or
     * the fee getters.
     */
    private GoldTransactionRecordData data;

    public GoldTransactionRecordData getData() {
        return data;
    }

    public void setData(GoldTransactionRecordData data) {
        this.data = data;
    }

    /**
     * An anonymous TypeToken subclass builds the target Type; because this class has no type
     * parameters, that Type is the same as GoldTransactionRecordBean.class. The cast throws
     * ClassCastException if fromGson returns an object of another class.
     */
    public static GoldTransactionRecordBean parser(String json){
        Type type = new TypeToken<GoldTransactionRecordBean>(){}.getType();
        return (GoldTransactionRecordBean) fromGson(json, type);
    }

    /**
     * A non-static inner class, so code outside the bean that creates one by hand needs an
     * enclosing instance, as in bean.new GoldTransactionRecordData().
     */
    public class GoldTransactionRecordData {
        /**
         * fapiaoFee and fapiaoSendFee are separate strings and no total is computed here, so any
         * sum needs both parsed to numbers first.
         */
        private String fapiaoFee;
        private String fapiaoSendFee;
        /**
         * Null rather than empty when nothing assigned it, so check it before iterating.
         */
        private List<GoldTransactionRecordList> list;

        public String getFapiaoFee() {
            return fapiaoFee;
        }

        public void setFapiaoFee(String fapiaoFee) {
            this.fapiaoFee = fapiaoFee;
        }

        public String getFapiaoSendFee() {
            return fapiaoSendFee;
        }

        public void setFapiaoSendFee(String fapiaoSendFee) {
            this.fapiaoSendFee = fapiaoSendFee;
        }

        public List<GoldTransactionRecordList> getList() {
            return list;
        }

        public void setList(List<GoldTransactionRecordList> list) {
            this.list = list;
        }
    }

    /**
     * One trade row with seventeen String fields, so an amount such as "12.5" must be parsed, for
     * example with new BigDecimal("12.5"), before any arithmetic. It implements Serializable, and
     * as a non-static inner class it also holds a reference to its enclosing bean.
     */
    public class GoldTransactionRecordList implements Serializable{
        private String bankMoney;
        private String beginAmount;
        private String buyType;
        private String channelId;
        private String endAmount;
        private String id;
        private String payType;
        private String receiptType;
        private String regulayBuyTime;
        private String state;
        private String tradeAmount;
        private String tradeMoney;
        private String tradePrice;
        private String tradeTime;
        private String tradeType;
        private String userId;
        private String xjMoney;

        /**
         * Accessors are ordered differently from the field declarations and pass values in and out
         * unchanged, with no validation or conversion.
         */
        public String getTradePrice() {
            return tradePrice;
        }

        public void setTradePrice(String tradePrice) {
            this.tradePrice = tradePrice;
        }

        public String getTradeType() {
            return tradeType;
        }

        public void setTradeType(String tradeType) {
            this.tradeType = tradeType;
        }

        public String getTradeMoney() {
            return tradeMoney;
        }

        public void setTradeMoney(String tradeMoney) {
            this.tradeMoney = tradeMoney;
        }

        public String getXjMoney() {
            return xjMoney;
        }

        public void setXjMoney(String xjMoney) {
            this.xjMoney = xjMoney;
        }

        public String getReceiptType() {
            return receiptType;
        }

        public void setReceiptType(String receiptType) {
            this.receiptType = receiptType;
        }

        public String getTradeTime() {
            return tradeTime;
        }

        public void setTradeTime(String tradeTime) {
            this.tradeTime = tradeTime;
        }

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getBeginAmount() {
            return beginAmount;
        }

        public void setBeginAmount(String beginAmount) {
            this.beginAmount = beginAmount;
        }

        public String getBankMoney() {
            return bankMoney;
        }

        public void setBankMoney(String bankMoney) {
            this.bankMoney = bankMoney;
        }

        public String getEndAmount() {
            return endAmount;
        }

        public void setEndAmount(String endAmount) {
            this.endAmount = endAmount;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getPayType() {
            return payType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public String getTradeAmount() {
            return tradeAmount;
        }

        public void setTradeAmount(String tradeAmount) {
            this.tradeAmount = tradeAmount;
        }

        public String getBuyType() {
            return buyType;
        }

        public void setBuyType(String buyType) {
            this.buyType = buyType;
        }

        public String getRegulayBuyTime() {
            return regulayBuyTime;
        }

        public void setRegulayBuyTime(String regulayBuyTime) {
            this.regulayBuyTime = regulayBuyTime;
        }
    }
}
