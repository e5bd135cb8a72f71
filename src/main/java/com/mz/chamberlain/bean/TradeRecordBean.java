/*
 * Parses a JSON list of trade records: parser builds a default Gson and reads the text straight
 * into a TradeRecordBean, whose data wraps dataList. Gson matches JSON keys to field names
 * exactly, so a key spelled differently from a field such as daoqiDate or tiQianShuiHuiStr is
 * ignored and that field stays null. TradeRecordData is static nested, while each TradeRecord is a
 * non-static inner class tied to an enclosing bean.
 */
package com.mz.chamberlain.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class TradeRecordBean extends MsgBean{
    /**
     * Null until parsing or setData assigns it, so getData().getDataList() can yield null at
     * either step.
     */
    private TradeRecordData data;

    public TradeRecordData getData() {
        return data;
    }

    public void setData(TradeRecordData data) {
        this.data = data;
    }

    /**
     * A new Gson is created per call, bypassing the inherited fromGson; null input gives null, and
     * malformed JSON throws JsonSyntaxException.
     */
    public static TradeRecordBean parser(String json){
        Gson gson = new Gson();
        Type type = new TypeToken<TradeRecordBean>(){}.getType();
        return gson.fromJson(json, type);
    }

    public static class TradeRecordData {
        /**
         * Gson fills this only from a key spelled exactly dataList.
         */
        private List<TradeRecord> dataList;

        public List<TradeRecord> getDataList() {
            return dataList;
        }

        public void setDataList(List<TradeRecord> dataList) {
            this.dataList = dataList;
        }
    }

    /**
     * Fourteen String fields; numbers in the JSON arrive as their text, so 1000 becomes "1000". It
     * is Serializable, and as a non-static inner class it keeps a reference to its enclosing
     * TradeRecordBean.
     */
    public class TradeRecord implements Serializable{
        private String id;
        private String tradeTime;
        private String state;
        /**
         * tradeTime and tradeTimeStr are separate keys that Gson fills independently, and nothing
         * here derives one from the other.
         */
        private String tradeTimeStr;
        private String endAmount;
        private String limitTimeStr;
        private String expireProfit;
        private String reductNum;
        private String userId;
        private String liMoneyId;
        private String tradeAmount;
        private String productName;
        private String daoqiDate;
        private String tiQianShuiHuiStr;

        /**
         * Accessors pass values through unchanged. Renaming a field changes the JSON key Gson
         * reads, while renaming only an accessor does not.
         */
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTradeTime() {
            return tradeTime;
        }

        public void setTradeTime(String tradeTime) {
            this.tradeTime = tradeTime;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getTradeTimeStr() {
            return tradeTimeStr;
        }

        public void setTradeTimeStr(String tradeTimeStr) {
            this.tradeTimeStr = tradeTimeStr;
        }

        public String getEndAmount() {
            return endAmount;
        }

        public void setEndAmount(String endAmount) {
            this.endAmount = endAmount;
        }

        public String getLimitTimeStr() {
            return limitTimeStr;
        }

        public void setLimitTimeStr(String limitTimeStr) {
            this.limitTimeStr = limitTimeStr;
        }

        public String getExpireProfit() {
            return expireProfit;
        }

        public void setExpireProfit(String expireProfit) {
            this.expireProfit = expireProfit;
        }

        public String getReductNum() {
            return reductNum;
        }

        public void setReductNum(String reductNum) {
            this.reductNum = reductNum;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getLiMoneyId() {
            return liMoneyId;
        }

        public void setLiMoneyId(String liMoneyId) {
            this.liMoneyId = liMoneyId;
        }

        public String getTradeAmount() {
            return tradeAmount;
        }

        public void setTradeAmount(String tradeAmount) {
            this.tradeAmount = tradeAmount;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getDaoqiDate() {
            return daoqiDate;
        }

        public void setDaoqiDate(String daoqiDate) {
            this.daoqiDate = daoqiDate;
        }

        public String getTiQianShuiHuiStr() {
            return tiQianShuiHuiStr;
        }

        public void setTiQianShuiHuiStr(String tiQianShuiHuiStr) {
            this.tiQianShuiHuiStr = tiQianShuiHuiStr;
        }
    }
}
