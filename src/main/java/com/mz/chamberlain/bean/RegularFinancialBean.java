/*
 * Parses a JSON list of financial products into a RegularFinancialBean whose data holds a max
 * value and a product list. Instead of the inherited fromGson, parser uses a fresh default Gson,
 * so JSON keys must match field names exactly, and any key that is absent leaves its field null.
 * The payload class is static nested, while each product is a non-static inner class tied to an
 * enclosing RegularFinancialBean.
 */
package com.mz.chamberlain.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class RegularFinancialBean extends MsgBean{
    /**
     * Public and also exposed through accessors; Gson fills it by reflection on the field whatever
     * its visibility.
     */
    public FinancialBeanData data;

    public FinancialBeanData getData() {
        return data;
    }

    public void setData(FinancialBeanData data) {
        this.data = data;
    }

    /**
     * A new Gson is created on each call. fromJson returns null for null input and throws
     * JsonSyntaxException on malformed JSON, and it needs no cast because its return type is
     * generic.
     */
    public static RegularFinancialBean parser(String json){
        Gson gson = new Gson();
        Type type = new TypeToken<RegularFinancialBean>(){}.getType();
        return gson.fromJson(json, type);
    }

    /**
     * Static nested, so it can be created without a RegularFinancialBean instance, unlike
     * Financial.
     */
    public static class FinancialBeanData {
        private String max;
        private List<Financial> proList;

        public String getMax() {
            return max;
        }

        public void setMax(String max) {
            this.max = max;
        }

        public List<Financial> getProList() {
            return proList;
        }

        public void setProList(List<Financial> proList) {
            this.proList = proList;
        }
    }

    /**
     * Eleven String fields; a numeric JSON value such as 3.5 reaches them as the text "3.5", so
     * callers parse it before comparing or computing. It is Serializable, and as a non-static
     * inner class it holds a reference to its enclosing bean.
     */
    public class Financial implements Serializable{
        private String id;
        private String createTime;
        private String limitTime;
        private String limitUnit;
        private String receivesMoneyRate;
        private String deductFee;
        private String productName;
        private String buyNum;
        private String introduce;
        private String profitDay;
        private String link;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getLimitUnit() {
            return limitUnit;
        }

        public void setLimitUnit(String limitUnit) {
            this.limitUnit = limitUnit;
        }

        public String getReceivesMoneyRate() {
            return receivesMoneyRate;
        }

        public void setReceivesMoneyRate(String receivesMoneyRate) {
            this.receivesMoneyRate = receivesMoneyRate;
        }

        public String getBuyNum() {
            return buyNum;
        }

        public void setBuyNum(String buyNum) {
            this.buyNum = buyNum;
        }

        public String getIntroduce() {
            return introduce;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        public String getLimitTime() {
            return limitTime;
        }

        public void setLimitTime(String limitTime) {
            this.limitTime = limitTime;
        }

        public String getDeductFee() {
            return deductFee;
        }

        public void setDeductFee(String deductFee) {
            this.deductFee = deductFee;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getProfitDay() {
            return profitDay;
        }

        public void setProfitDay(String profitDay) {
            this.profitDay = profitDay;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }
}
