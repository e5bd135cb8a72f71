package com.mz.chamberlain.bean;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class UploadHeadBean extends MsgBean{
    private UploadData data;

    public UploadData getData() {
        return data;
    }

    public void setData(UploadData data) {
        this.data = data;
    }

    public static UploadHeadBean parser(String json){
        Type type = new TypeToken<UploadHeadBean>(){}.getType();
        return (UploadHeadBean) fromGson(json, type);
    }

    /**
     * Holds the headPic returned by an upload. It has the same single field as HeadBean.HeadData
     * but is a separate type, so the two cannot be assigned to each other.
     */
    public class UploadData {
        private String headPic;

        public String getHeadPic() {
            return headPic;
        }

        public void setHeadPic(String headPic) {
            this.headPic = headPic;
        }
    }
}
