/*
 * Keeps one shared instance that shows ShowMessageDialog prompts and a fixed-size custom Dialog.
 * Each showDialog overload builds a new ShowMessageDialog and replaces the stored reference, so
 * stop and dismiss reach only the most recent one. dismiss closes whichever dialogs are showing
 * and clears every reference, so the next dismiss call does nothing.
 */
package com.welberia.ebanhui_android.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.interf.OnMyclickListener;
import com.welberia.ebanhui_android.wedigt.ShowMessageDialog;

public class DialogUtil {
    /**
     * Set by every showDialog call and cleared by dismiss.
     */
    private Context mContext;
    private ShowMessageDialog showMessageDialog;

    /**
     * Created eagerly when the class loads. getInstance always returns this same object.
     */
    public final static DialogUtil dialogUtil = new DialogUtil();
    public static DialogUtil getInstance(){
        return dialogUtil;
    }
    /**
     * The previous ShowMessageDialog is not dismissed here. Once replaced, it stays on screen but
     * stop and dismiss no longer reach it.
     */
    public void showDialog(Context context,String text){
        mContext= context;
        showMessageDialog = new ShowMessageDialog(context,text);
        showMessageDialog.show();
    }
    public void showDialog(Context context){
        mContext= context;
        showMessageDialog =  new ShowMessageDialog(context);
        showMessageDialog.show();
    }
    public void showDialog(Context context, String title, String msg, String type, OnMyclickListener onMyclickListener){
        mContext= context;
        showMessageDialog =  new ShowMessageDialog(context,title,msg,type,onMyclickListener);
        showMessageDialog.show();
    }
    public void showDialog(Context context, String text,OnMyclickListener onMyclickListener){
        mContext= context;
        showMessageDialog =  new ShowMessageDialog(context,text,onMyclickListener);
        showMessageDialog.show();
    }
    /**
     * Calls stopLoad on the current dialog only, and leaves it open.
     */
    public void stop(){
        if(showMessageDialog!=null){
            showMessageDialog.stopLoad();
        }
    }
    public void showDialog(Context context, String title,String text, OnMyclickListener onMyclickListener){
        mContext= context;
        showMessageDialog =  new ShowMessageDialog(context,title,text,onMyclickListener);
        showMessageDialog.show();
    }

    public void showDialog(Context context,String text,OnMyclickListener onMyclickListener,boolean exit){
        mContext= context;
        showMessageDialog =  new ShowMessageDialog(context,text,onMyclickListener,exit);
        showMessageDialog.show();
    }

    /**
     * Each dialog is checked for isShowing before it is dismissed. All three fields are then
     * nulled.
     */
    public void dismiss() {
        if (showMessageDialog!=null&&showMessageDialog.isShowing()){
            showMessageDialog.dismiss();
        }
        if(createDialog!= null&&createDialog.isShowing()){
            createDialog.dismiss();
        }
        mContext = null;
        showMessageDialog = null;
        createDialog = null;
    }
    /**
     * Shares its name with the method below, which Java allows because fields and methods live in
     * separate namespaces.
     */
    private Dialog createDialog;
    /**
     * The window is a quarter of the display height and the width divided by 1.2. For example,
     * 1080x1920 gives 900x480. Back and outside touches cannot close it, so dismiss or the caller
     * must. The returned view lets the caller find and wire child views.
     */
    public View createDialog(Context context, int layoutId) {
        createDialog = new Dialog(context, R.style.ActionDialogStyleTransparent);
        // With a null root, the layout's own root size is ignored, so the window size is set
        // explicitly below.
        View contentView = LayoutInflater.from(context).inflate(layoutId, null);
        Window window = createDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        wl.height = display.getHeight() / 4;
        wl.width = (int) (display.getWidth() / 1.2);

        window.setAttributes(wl);
        createDialog.setContentView(contentView);
        createDialog.setCancelable(false);
        createDialog.setCanceledOnTouchOutside(false);
        createDialog.show();
        return contentView;
    }

}
