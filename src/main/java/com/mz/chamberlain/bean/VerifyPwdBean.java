/*
 * Parses a password-check response through the inherited fromGson and casts the result; the
 * payload's single isRight value is kept as a String rather than a boolean.
 */
package com.mz.chamberlain.bean;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class VerifyPwdBean extends MsgBean {
    private VerifyPwdData data;

    public VerifyPwdData getData() {
        return data;
    }

    public void setData(VerifyPwdData data) {
        this.data = data;
    }

    public static VerifyPwdBean parser(String json){
        Type type = new TypeToken<VerifyPwdBean>(){}.getType();
        return (VerifyPwdBean) fromGson(json, type);
    }

    public class VerifyPwdData {
        /**
         * Callers compare this text themselves, because nothing here converts it to a boolean.
         */
        private String isRight;

        public String getIsRight() {
            return isRight;
        }

        public void setIsRight(String isRight) {
            this.isRight = isRight;
        }
    }
}
