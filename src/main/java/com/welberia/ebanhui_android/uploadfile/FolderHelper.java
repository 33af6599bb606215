/*
 * Stores one Folder in a named SharedPreferences file by Java-serializing it, Base64-encoding the
 * bytes and saving the text under a key; reading reverses each step. getFolder and setFolder only
 * forward to the two conversion methods, so both pairs use the same file name and key and must be
 * called with matching values.
 */
package com.welberia.ebanhui_android.uploadfile;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.welberia.ebanhui_android.bean.Folder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FolderHelper {
    private static Folder folder;

    /**
     * 从SP里面获取Folder
     * @param context Application
     * @param pNme SP文件名字
     * @param keyName SP文件存储Key
     * @return Folder
     */
    public static Folder getFolder(Context context,String pNme,String keyName){
        return getSpToObj(context,pNme,keyName);
    }

    /**
     * 把Folder保存到SP里
     * @param context Application
     * @param folder folder对象
     * @param pNme SP文件名字
     * @param keyName SP文件存储Key
     */
    public static void setFolder(Context context,Folder folder,String pNme,String keyName){
        saveObjToSp(context,folder,pNme,keyName);
    }
    /**
     * 保存一个对象对sp里
     * 流程：对象--->二进制流--->Base64的byte[]---->String存储
     */
    public static void saveObjToSp(Context context,Folder folder, String pNme, String keyName) {
        // MODE_PRIVATE limits the preference file to this app.
        SharedPreferences sp = context.getSharedPreferences(pNme, Context.MODE_PRIVATE);
        try {
            // 对象，转换成二进制流
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // Java serialization accepts a null reference, so a null folder is stored as an
            // encoded null rather than removing the key.
            oos.writeObject(folder);
            // 二进制流，转换字符串，
            // Base64是一种基于64个可打印字符来表示二进制数据的表示方法
            String objStr = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            // 将数据存储到sp中。
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(keyName, objStr);
            // commit writes synchronously, so the value is on disk before this method returns.
            editor.commit();
            oos.flush();
            oos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 从sp中获取一个对象
     * 流程：String---->byte[]----->二进制流---->对象
     */
    public static Folder getSpToObj(Context context, String pNme, String keyName) {
        SharedPreferences sp = context.getSharedPreferences(pNme, Context.MODE_PRIVATE);
        // str存放的是一个obj转成二进制流的Base64字符串
        String objStr = sp.getString(keyName, "");
        // 将base64字符串转成byte[]
        byte[] base64Bytes = Base64.decode(objStr, Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
        Folder f = null;
        try {
            ObjectInputStream ois = new ObjectInputStream(bais);
            f = (Folder) ois.readObject();
            ois.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null means no stored value, unreadable data or a stored null folder.
        return f;
    }
}
