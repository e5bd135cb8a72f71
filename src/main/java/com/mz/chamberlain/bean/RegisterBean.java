/*
 * Parses a registration response through the inherited fromGson and casts the result; its data
 * reuses the nested LoginBean.User type instead of declaring its own payload class.
 */
package com.mz.chamberlain.bean;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class RegisterBean extends MsgBean{
    private LoginBean.User data;

    public LoginBean.User getData() {
        return data;
    }

    public void setData(LoginBean.User data) {
        this.data = data;
    }

    public static RegisterBean parser(String json){
        Type type = new TypeToken<RegisterBean>(){}.getType();
        return (RegisterBean) fromGson(json, type);
    }
}
