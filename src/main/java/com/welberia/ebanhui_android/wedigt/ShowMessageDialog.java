/*
 * Builds the app's pop-up dialogs on top of DialogBase: each constructor hands DialogBase one
 * layout, then looks up views in the inherited window, fills in text and wires buttons to an
 * OnMyclickListener. Which dialog you get is chosen purely by the constructor's argument list,
 * from a loading spinner to plain message, two-button and title-plus-message forms. Button
 * handlers only forward to the listener's ok or cancel and never close the dialog themselves, so
 * the caller must close it from the listener. After construction, show displays it and stopLoad
 * halts the spinner animation.
 */
package com.welberia.ebanhui_android.wedigt;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.interf.OnMyclickListener;

public class ShowMessageDialog extends DialogBase {
    /**
     * Set through shouldDismiss(boolean); starts as true.
     */
    private boolean shouldDismiss = true;

    /**
     * Only the one-argument loading constructor assigns this, so it stays null for every other
     * form.
     */
    private AnimationDrawable animationDrawable;

    public ShowMessageDialog(Context context) {
        super(context, R.layout.dialog_loading);
        ImageView imageView = (ImageView)window.findViewById(R.id.iv_loading);
        // The loading drawable must be an animation list, because the background is then cast to
        // AnimationDrawable; the animation starts at once, so the spinner runs from creation.
        imageView.setBackgroundResource(R.drawable.loading);
        animationDrawable = (AnimationDrawable) imageView.getBackground();
        animationDrawable.start();
    }

    /**
     * 显示信息
     * @param context
     * @param message
     */
    public ShowMessageDialog(Context context, String message) {
        // Plain message form: only the text is set here, and no button is wired by this
        // constructor.
        super(context, R.layout.dialog_layout);
        TextView messageTv = (TextView) window.findViewById(R.id.messageTv);
        messageTv.setText(message);
    }

    /**
     * wifi显示
     * @param context
     * @param message
     * @param onMyclickListener
     */
    public ShowMessageDialog(Context context,String message,final OnMyclickListener onMyclickListener) {
        super(context, R.layout.dialog_layout_wifi);
        TextView messageTv = (TextView)window.findViewById(R.id.tv_dialog_title);
        Button btNo = (Button)window.findViewById(R.id.wifi_no);
        Button btOk = (Button)window.findViewById(R.id.wifi_ok);
        messageTv.setText(message);
        // With a null listener both buttons do nothing, and neither handler dismisses the dialog,
        // so it stays open until the caller closes it.
        btNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMyclickListener != null){
                    onMyclickListener.cancel();

                }

            }
        });
        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMyclickListener != null){
                    onMyclickListener.ok();
                }
            }
        });
    }

    /**
     * exit对话框
     * @param context
     * @param message
     * @param onMyclickListener
     */
    public ShowMessageDialog(Context context,String message,final OnMyclickListener onMyclickListener,boolean exit) {
        // Exit confirmation form: the same cancel and ok forwarding as the Wi-Fi form, but with
        // its own layout, where the message goes into the message view rather than the title view.
        super(context, R.layout.dialog_layout_push_exit);
        Button btCancel = (Button)window.findViewById(R.id.bt_cancel);
        Button btSure = (Button) window.findViewById(R.id.bt_sure);
        TextView tvMessage = (TextView) window.findViewById(R.id.tv_dialog_message);
        tvMessage.setText(message);
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMyclickListener !=null)
                    onMyclickListener.cancel();

            }
        });
        btSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMyclickListener !=null){
                    onMyclickListener.ok();
                }
            }
        });
    }

    /**
     * 标题和内容对话框
     * @param context
     * @param title
     * @param message
     * @param onMyclickListener
     */
    public ShowMessageDialog(Context context,String title,String message,final OnMyclickListener onMyclickListener) {
        super(context, R.layout.dialog_layout_over);
        TextView titleTv = (TextView)window.findViewById(R.id.tv_dialog_title);
        TextView tvDialogMessage = (TextView) window.findViewById(R.id.tv_dialog_message);
        Button btKnow = (Button)window.findViewById(R.id.bt_know);
        titleTv.setText(title);
        tvDialogMessage.setText(message);
        // The single acknowledge button reports cancel, not ok, to the listener.
        btKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMyclickListener != null)
                    onMyclickListener.cancel();
            }
        });
    }

    public ShowMessageDialog(Context context, String title, String msg, String type, final OnMyclickListener onMyclickListener) {
        super(context, R.layout.dialog_layout_over_due);
        // The back key and touches outside cannot close this dialog.
        dialog.setCancelable(false);
        // type must be non-null, since equals is called on it; the sure button is hooked up only
        // when type is exactly "OverDue", case-sensitive.
        if (type.equals("OverDue")){
            Button btSure = (Button)window.findViewById(R.id.bt_sure);
            btSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onMyclickListener != null)
                        onMyclickListener.ok();
                }
            });
        }

    }

    /**
     * 构造对象
     */
    public static class Builder{
        /**
         * Settings for one dialog, each filled by its own setter; the setters return void, so
         * calls cannot be chained.
         */
        CharSequence title;
        CharSequence message;
        CharSequence positiveMessage;
        View.OnClickListener positiveClickListener;
        View.OnClickListener dismissListener;
        CharSequence negativeMessage;
        View.OnClickListener cancelListener;
        /**
         * Defaults: dismiss and showTitle start true, and showMessageMiddle starts false.
         */
        boolean dismiss = true;
        boolean showTitle = true;
        boolean showMessageMiddle = false;

        public Builder() {
        }

        public void setTitle(CharSequence title) {
            this.title = title;
        }

        public void setMessage(CharSequence message) {
            this.message = message;
        }

        public void setPositiveMessage(CharSequence positiveMessage) {
            this.positiveMessage = positiveMessage;
        }

        public void setPositiveClickListener(View.OnClickListener positiveClickListener) {
            this.positiveClickListener = positiveClickListener;
        }

        public void setDismissListener(View.OnClickListener dismissListener) {
            this.dismissListener = dismissListener;
        }

        public void setNegativeMessage(CharSequence negativeMessage) {
            this.negativeMessage = negativeMessage;
        }

        public void setCancelListener(View.OnClickListener cancelListener) {
            this.cancelListener = cancelListener;
        }

        /**
         * 当对话框取消的时候是否关闭
         * @param dismiss false表示取消了对话框不关闭
         */
        public void setDismiss(boolean dismiss) {
            this.dismiss = dismiss;
        }

        /**
         * 是否显示标题
         * @param showTitle
         */
        public void setShowTitle(boolean showTitle) {
            this.showTitle = showTitle;
        }

        /**
         * 内容是否居中
         * @param showMessageMiddle
         */
        public void setShowMessageMiddle(boolean showMessageMiddle) {
            this.showMessageMiddle = showMessageMiddle;
        }
    }

    public void stopLoad() {
        // The guard is needed because only the loading form has an animation; on the other forms
        // this call does nothing.
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public boolean isShowing() {
        return  dialog.isShowing();
    }

    public void shouldDismiss(boolean showDismiss) {
        // Overwrites the default of true held in the shouldDismiss field.
        this.shouldDismiss = showDismiss;
    }
}
