/*
 * Provides static helpers that size and show plain Dialogs from a layout, either docked at the
 * bottom or centered. It also builds ConfirmAlertDialog prompts for check-in, check-in retry and
 * permissions. The static showwing flag stops showCheckDiaglog from stacking check-in prompts. It
 * becomes true after a prompt is shown and false again only when its button is tapped. The
 * check-in buttons send a JSON message over the given WebSocket, or show a failure toast when the
 * socket is null.
 */
package com.welberia.ebanhui_android.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.bean.ChartInitEntity;
import com.welberia.ebanhui_android.wedigt.ConfirmAlertDialog;

import okhttp3.WebSocket;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogUtils {

    /**
     * Shared by every caller. Only showCheckDiaglog and its button read or change it.
     */
    public static boolean showwing = false;     //是否显示对话框
    /**
     * 创建一个对话框
     * @param activity
     * @param layoutId
     */
    public static Dialog createDialog(Activity activity, int layoutId){
        // Full display width, and height divided by 3.5 and truncated. For example, a height of
        // 1920 gives 548. Back and outside touches close it.
        final Dialog dialog = new Dialog(activity, R.style.ActionDialogStyle);
        View contentView = LayoutInflater.from(activity).inflate(layoutId, null);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM; // 设置重力
        wl.width = activity.getWindowManager().getDefaultDisplay().getWidth();
        wl.height = (int)(activity.getWindowManager().getDefaultDisplay().getHeight()/3.5);
        window.setAttributes(wl);
        dialog.setContentView(contentView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }

    /**
     * 中间对话框
     * @param activity
     * @param layoutId
     * @return
     */
    public static Dialog createCenterDialog(Activity activity, int layoutId){
        // Width divided by 1.1 and height divided by 4, both truncated. For example, 1080x1920
        // gives 981x480.
        final Dialog dialog = new Dialog(activity, R.style.ActionDialogStyle);
        View contentView = LayoutInflater.from(activity).inflate(layoutId, null);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER; // 设置重力
        wl.width = (int)(activity.getWindowManager().getDefaultDisplay().getWidth()/1.1);
        wl.height = activity.getWindowManager().getDefaultDisplay().getHeight()/4;
        window.setAttributes(wl);
        dialog.setContentView(contentView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }


    /**
     * 签到提示
     * @param activity
     * @param buttonText
     * @param content
     */
    public static void showCheckDiaglog(final Activity activity, final ChartInitEntity chartInitEntity, final WebSocket mwebSocket, String buttonText, String content){
        // While a prompt is open, the flag is already true, so further calls show nothing.
        if(!showwing){
            new ConfirmAlertDialog(activity).builder().setMsg(content)
                    .setCancelable(false)
                    .setPositiveButton(buttonText, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Builds the message {"type":"checkin","uid":<uid>} from the entity's
                            // user info.
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("type","checkin");
                                jsonObject.put("uid",chartInitEntity.getUserinfo().getUid());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Cleared before sending, so a later call can show the prompt again
                            // even when sending fails.
                            showwing = false;
                            // With no socket, a failure toast is shown instead, and the flag stays
                            // cleared.
                            if(mwebSocket!=null){
                                mwebSocket.send(jsonObject.toString());
                            }else{
                                Toast.makeText(activity, "签到失败",Toast.LENGTH_LONG).show();
                            }
                        }
                    })
                    .show();
        }
        // Set on every call, whether or not a prompt was built.
        showwing = true;
    }

    /**
     * 权限提示
     * @param activity
     * @param title
     * @param content
     */
    public static void showPerssionDiaglog(final Activity activity, String title, String content){
                // This prompt is not guarded by showwing, so repeated calls can stack dialogs. The
                // negative button's handler does nothing of its own, and the positive one opens
                // the permission editor through MiuiUtils.
                new ConfirmAlertDialog(activity).builder().setTitle(title).setMsg(content)
                        .setCancelable(false)
                        .setNegativeButton("确定",new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .setPositiveButton("设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MiuiUtils.jumpToPermissionsEditorActivity(activity);
                    }
                })
                    .show();
    }

    /**
     * 是否再次签到提示
     * @param activity
     * @param buttonText
     * @param content
     */
    public static ConfirmAlertDialog showCheckFailDiaglog(final Activity activity, String buttonText, String content, final WebSocket mwebSocket, final boolean send_check){
        // Returns the dialog so the caller can keep and dismiss it. When send_check is false, the
        // button sends nothing. The retry message carries only "type", with no uid, and showwing
        // is left untouched.
        ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(activity).builder().setMsg(content)
                .setCancelable(false).setPositiveTextColor()
                .setPositiveButton(buttonText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 重新发起签到
                        if(send_check){
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("type","checkin");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if(mwebSocket!=null){
                                mwebSocket.send(jsonObject.toString());
                            }else{
                                Toast.makeText(activity, "签到失败",Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
        confirmAlertDialog.show();
        return confirmAlertDialog;
    }


}
