/*
 * Parses a JSON response that lists gold records: parser passes a TypeToken-built Type to the
 * inherited fromGson and casts the result, and callers reach the rows through getData().getList().
 * Each row is a LineOfGoldRecord with fourteen String fields for contact, courier, check and
 * creation details. The payload and row classes are non-static inner classes, so every instance is
 * tied to an enclosing LineOfGoldRecordBean.
 */
package com.mz.chamberlain.bean;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class LineOfGoldRecordBean extends MsgBean {
    /**
     * Null until assigned, so getData().getList() needs a null check at each step, because either
     * the payload or its list may be absent.
     */
    private LineOfGoldData data;

    public LineOfGoldData getData() {
        return data;
    }

    public void setData(LineOfGoldData data) {
        this.data = data;
    }

    /**
     * Because this class has no type parameters, the anonymous TypeToken subclass yields the same
     * Type as LineOfGoldRecordBean.class. The cast throws ClassCastException if fromGson returns
     * an object of another class.
     */
    public static LineOfGoldRecordBean parser(String json){
        Type type = new TypeToken<LineOfGoldRecordBean>(){}.getType();
        return (LineOfGoldRecordBean) fromGson(json, type);
    }

    /**
     * A non-static inner class, so constructing one outside the bean needs bean.new
     * LineOfGoldData().
     */
    public class LineOfGoldData {
        private List<LineOfGoldRecord> list;

        public List<LineOfGoldRecord> getList() {
            return list;
        }

        public void setList(List<LineOfGoldRecord> list) {
            this.list = list;
        }
    }

    /**
     * It implements Serializable, and as a non-static inner class it also holds a reference to its
     * enclosing LineOfGoldRecordBean. The two courier pairs, courierCompany/courierOrder and
     * backCourierCompany/backCourierOrder, are stored independently, so nothing here keeps a
     * company and its order number filled together.
     */
    public class LineOfGoldRecord implements Serializable{
        private String addressId;
        private String backCourierCompany;
        private String backCourierOrder;
        private String checkDetail;
        private String checkTime;
        private String courierCompany;
        private String courierOrder;
        private String createTime;
        private String goldId;
        private String goldWear;
        private String name;
        private String orderNo;
        private String telephone;
        private String type;

        /**
         * Accessors are ordered differently from the field declarations and copy values in and out
         * unchanged, with no validation.
         */
        public String getGoldId() {
            return goldId;
        }

        public void setGoldId(String goldId) {
            this.goldId = goldId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getGoldWear() {
            return goldWear;
        }

        public void setGoldWear(String goldWear) {
            this.goldWear = goldWear;
        }

        public String getCourierCompany() {
            return courierCompany;
        }

        public void setCourierCompany(String courierCompany) {
            this.courierCompany = courierCompany;
        }

        public String getCourierOrder() {
            return courierOrder;
        }

        public void setCourierOrder(String courierOrder) {
            this.courierOrder = courierOrder;
        }

        public String getAddressId() {
            return addressId;
        }

        public void setAddressId(String addressId) {
            this.addressId = addressId;
        }

        public String getCheckTime() {
            return checkTime;
        }

        public void setCheckTime(String checkTime) {
            this.checkTime = checkTime;
        }

        public String getCheckDetail() {
            return checkDetail;
        }

        public void setCheckDetail(String checkDetail) {
            this.checkDetail = checkDetail;
        }

        public String getBackCourierCompany() {
            return backCourierCompany;
        }

        public void setBackCourierCompany(String backCourierCompany) {
            this.backCourierCompany = backCourierCompany;
        }

        public String getBackCourierOrder() {
            return backCourierOrder;
        }

        public void setBackCourierOrder(String backCourierOrder) {
            this.backCourierOrder = backCourierOrder;
        }
    }
}
