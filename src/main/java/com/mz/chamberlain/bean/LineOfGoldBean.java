/*
 * Parses a JSON response whose data holds one order number: parser hands a TypeToken-built Type to
 * the inherited fromGson and casts the result back to LineOfGoldBean.
 */
package com.mz.chamberlain.bean;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class LineOfGoldBean extends MsgBean{
    private LineOfGold data;

    public LineOfGold getData() {
        return data;
    }

    public void setData(LineOfGold data) {
        this.data = data;
    }

    /**
     * Throws ClassCastException if fromGson returns an object that is not a LineOfGoldBean.
     */
    public static LineOfGoldBean parser(String json){
        Type type = new TypeToken<LineOfGoldBean>(){}.getType();
        return (LineOfGoldBean) fromGson(json, type);
    }

    /**
     * Holds only orderNo. If the response has no orderNo key, the field stays null.
     */
    public class LineOfGold {
        private String orderNo;

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }
    }
}
