/*
 * Wraps a NoHttp request's lifecycle for an Activity. It can show a wait dialog from onStart until
 * onFinish, forwards success to an HttpListener, and on failure shows a toast chosen by the
 * exception type before forwarding. A JSONException's message is parsed as an ErrorEntity, and its
 * ret code can redirect the user: 401 clears login state and opens login, 403 opens room
 * reselection, and 405 shows a device-limit dialog. Cancelling the dialog cancels the request
 * given to the constructor.
 */
package com.welberia.ebanhui_android.nohttp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.constance.AppConstance;
import com.welberia.ebanhui_android.entity.ErrorEntity;
import com.welberia.ebanhui_android.ui.LoginnActivity;
import com.welberia.ebanhui_android.ui.ReSelectRoomActivity;
import com.welberia.ebanhui_android.uploadfile.FolderHelper;
import com.welberia.ebanhui_android.util.CookUtil;
import com.welberia.ebanhui_android.util.SharePreUtil;
import com.welberia.ebanhui_android.util.Toast;
import com.welberia.ebanhui_android.wedigt.ConfirmAlertDialog;
import com.welberia.ebanhui_android.wxapi.WaitDialog;
import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.NotFoundCacheError;
import com.yanzhenjie.nohttp.error.TimeoutError;
import com.yanzhenjie.nohttp.error.URLError;
import com.yanzhenjie.nohttp.error.UnKnownHostError;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

public class HttpResponseListener<T> implements OnResponseListener<T> {
    private HttpListener<T> callback;
    private Activity mActivity;
    private WaitDialog mWaitDialog;
    private Request<?> mRequest;

    public HttpResponseListener(Activity activity, Request<?> request, HttpListener<T> httpCallback, boolean canCancel, boolean isLoading) {
        this.mActivity = activity;
        this.mRequest = request;
        // The dialog exists only with a non-null activity and isLoading set to true; otherwise
        // onStart and onFinish do nothing.
        if (activity != null && isLoading) {
            mWaitDialog = new WaitDialog(activity, R.style.WaitDialog);
            mWaitDialog.setCancelable(canCancel);
            mWaitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling uses the request captured here, so the constructor must receive
                    // the same request this listener is attached to.
                    mRequest.cancel();
                }
            });
        }
        callback = httpCallback;
    }

    @Override
    public void onStart(int what) {
        // Skips showing when the activity is finishing, because showing a dialog on a finishing
        // activity can throw a window error. The isShowing check stops a repeated onStart from
        // showing it twice.
        if (mWaitDialog != null && !mActivity.isFinishing() && !mWaitDialog.isShowing())
            mWaitDialog.show();
    }

    @Override
    public void onFinish(int what) {
        // Dismisses only a dialog that is showing, so one never shown, because the activity was
        // finishing, is left alone.
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
    }

    @Override
    public void onSucceed(int what, Response<T> response) {
        if (callback != null)
            callback.onSucceed(what, response);
    }

    @Override
    public void onFailed(int what, Response<T> response) {
        // Exactly one branch below runs. Whatever it shows, the HttpListener is still notified
        // afterwards for every failure, including a missing cache entry.
        Exception exception = response.getException();
        if (exception instanceof NetworkError) {
            Toast.show(mActivity, R.string.error_please_check_network);
        } else if (exception instanceof TimeoutError) {
            Toast.show(mActivity, R.string.error_timeout);
        } else if (exception instanceof UnKnownHostError) {
            Toast.show(mActivity, R.string.error_not_found_server);
        } else if (exception instanceof URLError) {
            Toast.show(mActivity, R.string.error_url_error);
        } else if (exception instanceof NotFoundCacheError) {
            // a missing cache entry is not reported to the user
        } else if (exception instanceof JSONException) {
            try {
                // The exception message is expected to hold JSON that maps onto ErrorEntity. A
                // parse failure, or a null entity from an empty message, lands in the catch and
                // shows a parse-error toast instead.
                ErrorEntity entity = JSON.parseObject(exception.getMessage(), ErrorEntity.class);
                Toast.show(mActivity, entity.getMsg());
                dealRetcode(entity.getRet());
            } catch (Exception e1) {
                Toast.show(mActivity, R.string.error_parse_json_err);
            }
        } else {
            Toast.show(mActivity, R.string.error_unknow);
        }
        if (callback != null)
            callback.onFailed(what, response);
    }

    /**
     * Acts on the server's return code. For example, 401 opens login, clears the saved login state
     * and finishes the current screen. Codes not listed do nothing beyond the toast already shown.
     */
    private void dealRetcode(int retcode) {
        switch (retcode) {
            case 401:
                mActivity.startActivity(new Intent(mActivity, LoginnActivity.class));
                // Clears the stored login state before finishing, so the app no longer treats the
                // user as signed in.
                clearNativeCache(mActivity);
                mActivity.finish();
                break;
            case 403:
                mActivity.startActivity(new Intent(mActivity, ReSelectRoomActivity.class));
                mActivity.finish();
                break;
            case 405:
                showDeviceLimitDiaglog();
                break;
            default:
                break;
        }
    }

    private void showDeviceLimitDiaglog() {
        // The activity is finished only when the user confirms; until then the current screen
        // stays open behind the dialog.
        new ConfirmAlertDialog(mActivity).builder()
                .setTitle("网校登录限制")
                .setMsg("请选择其他网校或在其他设备上退出登录")
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mActivity.startActivity(new Intent(mActivity, ReSelectRoomActivity.class));
                        mActivity.finish();
                    }
                }).show();
    }

    /**
     * Resets the selection and login flags, blanks the stored JWT, passes null as the saved folder
     * and clears cookies, so later requests run signed out.
     */
    private void clearNativeCache(Context context) {
        SharePreUtil.saveData(context, "hasTeacherSelect", false);
        SharePreUtil.saveData(context, "hasStudentSelect", false);
        SharePreUtil.saveData(context, "hasLogin", false);
        SharePreUtil.saveData(context, AppConstance.JWT, "");
        FolderHelper.setFolder(context, null, "SP_FOLDER", "FOLDER");
        CookUtil.clearCookie();
    }

}
