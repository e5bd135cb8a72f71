package com.mz.chamberlain.bean;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class HeadBean extends MsgBean{
    private LineOfGold data;

    public LineOfGold getData() {
        return data;
    }

    public void setData(LineOfGold data) {
        this.data = data;
    }

    public static HeadBean parser(String json){
        Type type = new TypeToken<HeadBean>(){}.getType();
        return (HeadBean) fromGson(json, type);
    }

    /**
     * Holds only headPic. It is a different type from LineOfGoldBean.LineOfGold despite the same
     * simple name, so refer to it as HeadBean.LineOfGold outside this class.
     */
    public class LineOfGold {
        private String headPic;

        public String getHeadPic() {
            return headPic;
        }

        public void setHeadPic(String headPic) {
            this.headPic = headPic;
        }
    }
}
