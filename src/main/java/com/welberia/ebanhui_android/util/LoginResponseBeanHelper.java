/*
 * Stores a LoginResponseBean in a named SharedPreferences file by Java-serializing it and
 * Base64-encoding the bytes into a string value. One shared instance is exposed through
 * getInstance.
 */
package com.welberia.ebanhui_android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.welberia.ebanhui_android.bean.LoginResponseBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * 把第三方登录的结果保存到 SP（对象 -> 二进制流 -> Base64 字符串）
 */
public class LoginResponseBeanHelper {
    private static final LoginResponseBeanHelper instance = new LoginResponseBeanHelper();

    public static LoginResponseBeanHelper getInstance() {
        return instance;
    }

    public void setLoginResponseBean(Context context, LoginResponseBean bean, String spName, String keyName) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // bean must be Serializable; otherwise writeObject throws NotSerializableException, an
            // IOException caught below, so nothing is saved.
            oos.writeObject(bean);
            oos.flush();
            oos.close();
            String objStr = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            // commit writes synchronously on the calling thread.
            sp.edit().putString(keyName, objStr).commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
