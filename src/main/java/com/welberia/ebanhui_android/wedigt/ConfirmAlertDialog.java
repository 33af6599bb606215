/*
 * Builds a dialog from view_confirm_alert_dialog and configures it through chained setters that
 * record which parts were set; visibility is applied only in show. builder must be called before
 * any setter, setCancelable or show, since it inflates the views and creates the dialog they use.
 * Each button runs its listener, if any, and then dismisses; when neither button was set, show
 * adds a plain confirm button, and the divider appears only when both buttons are shown.
 */
package com.welberia.ebanhui_android.wedigt;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.welberia.ebanhui_android.R;

/**
 * 确认对话框：标题、内容和确定/取消两个按钮，点按钮后对话框关闭
 * 用法：new ConfirmAlertDialog(context).builder().setMsg(...).setPositiveButton(...).show()
 */
public class ConfirmAlertDialog {
    private final Context context;
    private Dialog dialog;
    private TextView tvTitle;
    private TextView tvMsg;
    private TextView btnNeg;
    private TextView btnPos;
    private View vLine;
    /**
     * These flags, not the views' current visibility, decide what show reveals; setters set them
     * to true and nothing sets them back.
     */
    private boolean showTitle = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    public ConfirmAlertDialog(Context context) {
        this.context = context;
    }

    public ConfirmAlertDialog builder() {
        // Inflated with a null parent, so the root's XML layout params are not applied; the window
        // size is set below instead.
        View view = LayoutInflater.from(context).inflate(R.layout.view_confirm_alert_dialog, null);
        tvTitle = (TextView) view.findViewById(R.id.tv_confirm_title);
        tvMsg = (TextView) view.findViewById(R.id.tv_confirm_msg);
        btnNeg = (TextView) view.findViewById(R.id.btn_confirm_neg);
        btnPos = (TextView) view.findViewById(R.id.btn_confirm_pos);
        vLine = view.findViewById(R.id.v_confirm_line);
        // Optional parts start hidden; show reveals those whose flags were set.
        tvTitle.setVisibility(View.GONE);
        btnNeg.setVisibility(View.GONE);
        btnPos.setVisibility(View.GONE);
        vLine.setVisibility(View.GONE);

        // Each builder call creates new views and a new dialog, so calling it again drops earlier
        // settings.
        dialog = new Dialog(context, R.style.CoreDialog);
        dialog.setContentView(view);
        // 宽度为屏幕宽度的 80%
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // E.g. a screen 1080 pixels wide gives a dialog 864 pixels wide.
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        return this;
    }

    public ConfirmAlertDialog setTitle(String title) {
        showTitle = true;
        // An empty or null title falls back to 提示.
        tvTitle.setText(TextUtils.isEmpty(title) ? "提示" : title);
        return this;
    }

    public ConfirmAlertDialog setMsg(String msg) {
        tvMsg.setText(msg);
        return this;
    }

    public ConfirmAlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ConfirmAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        showPosBtn = true;
        btnPos.setText(TextUtils.isEmpty(text) ? "确定" : text);
        btnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; the button then only dismisses.
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public ConfirmAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        showNegBtn = true;
        btnNeg.setText(TextUtils.isEmpty(text) ? "取消" : text);
        btnNeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    /** 确定按钮使用主题色 */
    public ConfirmAlertDialog setPositiveTextColor() {
        btnPos.setTextColor(context.getResources().getColor(R.color.textColor_269));
        return this;
    }

    /** 确定按钮使用红色（如退出登录） */
    public ConfirmAlertDialog setPositiveTextRedColor() {
        btnPos.setTextColor(context.getResources().getColor(R.color.confirm_dialog_red));
        return this;
    }

    public void show() {
        tvTitle.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        // Checked before the visibility lines so the default button it adds is shown.
        if (!showPosBtn && !showNegBtn) {
            // 没有设置按钮时给一个只关闭对话框的确定按钮
            setPositiveButton("确定", null);
        }
        btnPos.setVisibility(showPosBtn ? View.VISIBLE : View.GONE);
        btnNeg.setVisibility(showNegBtn ? View.VISIBLE : View.GONE);
        // The divider appears only between two visible buttons.
        vLine.setVisibility(showPosBtn && showNegBtn ? View.VISIBLE : View.GONE);
        dialog.show();
    }

    public void dismiss() {
        // Does nothing if builder was never called or the dialog is not showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
