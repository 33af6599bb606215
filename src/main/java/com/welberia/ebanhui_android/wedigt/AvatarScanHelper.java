/*
 * The constructor builds a fullscreen black dialog holding one ImageView and starts Glide loading
 * the URL into it; show displays the dialog, and a tap on the image dismisses it.
 */
package com.welberia.ebanhui_android.wedigt;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 聊天图片的大图查看：全屏黑底显示图片，点击任意处关闭。
 */
public class AvatarScanHelper {

    private final Dialog dialog;

    public AvatarScanHelper(Context context, String imageUrl) {
        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView imageView = new ImageView(context);
        // FIT_CENTER keeps the aspect ratio and fits the whole image on screen.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        if (window != null) {
            // The window background is black too, so any area the image does not cover stays
            // black.
            window.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }
        // dontAnimate shows the image without a crossfade; loading begins here, before show is
        // called.
        Glide.with(context).load(imageUrl).dontAnimate().into(imageView);
    }

    public void show() {
        dialog.show();
    }
}
