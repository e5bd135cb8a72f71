/*
 * Parses a JSON response whose data carries one head picture value: parser passes a
 * TypeToken-built Type to the inherited fromGson and casts the result to HeadBean.
 */
package com.mz.chamberlain.bean;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class HeadBean extends MsgBean{
    /**
     * Null until parsing or setData assigns it.
     */
    private HeadData data;

    public HeadData getData() {
        return data;
    }

    public void setData(HeadData data) {
        this.data = data;
    }

    public static HeadBean parser(String json){
        Type type = new TypeToken<HeadBean>(){}.getType();
        return (HeadBean) fromGson(json, type);
    }

    /**
     * Holds only headPic.
     */
    public class HeadData {
        private String headPic;

        public String getHeadPic() {
            return headPic;
        }

        public void setHeadPic(String headPic) {
            this.headPic = headPic;
        }
    }
}
