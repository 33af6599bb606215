/*
 * Declares the contract for a video render view that takes video size and aspect data, exposes its
 * Android View, and notifies registered IRenderCallback listeners as its surface is created,
 * changed and destroyed. Each callback hands over an ISurfaceHolder, through which the surface can
 * be bound to a NELivePlayer or read as a SurfaceHolder, a SurfaceTexture or an opened Surface.
 * Each of those last three may return null.
 */
package com.welberia.ebanhui_android.wedigt;

import android.graphics.SurfaceTexture;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.netease.neliveplayer.sdk.NELivePlayer;

/**
 * NERenderView是一个渲染view接口抽象，帮助构建不同灌入的渲染表面。
 * <p>
 * 同时包含ISurfaceHolder接口抽象，在mediaplayer之间提供一个抽象层
 * 转递参数。
 */
public interface NERenderView {
    /**
     * 以便检查，如果我们在改变的过程中需要等待 size
     */
    public boolean shouldWaitForResize();

    public void setAspectRatio(int aspectRatio);

    public void setVideoSize(int videoWidth, int videoHeight);

    /**
     * The sample aspect ratio arrives as a numerator and denominator pair.
     */
    public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen);

    public View getView();

    public void addRenderCallback(@NonNull IRenderCallback callback);

    public void removeRenderCallback(@NonNull IRenderCallback callback);

    //----------------------------------------
    // 子接口
    //----------------------------------------

    public interface ISurfaceHolder {
        public void bindToMediaPlayer(NELivePlayer mp);

        @NonNull
        public NERenderView getRenderView();

        @Nullable
        public SurfaceHolder getSurfaceHolder();

        @Nullable
        public SurfaceTexture getSurfaceTexture();

        @Nullable
        public Surface openSurface();
    }

    public interface IRenderCallback {
        /**
         * @param holder 创建一个Surface据和{@link ISurfaceHolder}
         */
        void onSurfaceCreated(@NonNull ISurfaceHolder holder, int width, int height);

        /**
         * @param holder 创建一个Surface据和{@link ISurfaceHolder}
         */
        void onSurfaceChanged(@NonNull ISurfaceHolder holder, int format, int width, int height);

        /**
         * @param holder 销毁了Surface据和{@link ISurfaceHolder}
         */
        void onSurfaceDestroyed(@NonNull ISurfaceHolder holder);
    }
}
