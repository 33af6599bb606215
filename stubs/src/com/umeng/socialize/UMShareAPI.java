// Stand-in for Umeng U-Share (com.umeng.socialize): sign-in completes with the identity written for the platform in stubs/ushare.properties.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Unlike U-Share, no platform app or login page is used: sign-in is posted to the main thread and
 * completes with the keys read from a local properties file, and onCancel is never called.
 */
public class UMShareAPI {
    /** The identities, one block of keys per platform, e.g. QQ.uid=...; read relative to the working directory. */
    private static final String IDENTITY_FILE = "stubs/ushare.properties";
    private static final int ACTION_AUTHORIZE = 0;
    private static final int ACTION_GET_PROFILE = 2;
    private static UMShareAPI instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<SHARE_MEDIA> authorized = EnumSet.noneOf(SHARE_MEDIA.class);
    private UMShareConfig config = new UMShareConfig();

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    /**
     * activity is ignored here, while U-Share uses it to start the platform's sign-in.
     */
    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        authorize(platform, ACTION_AUTHORIZE, listener);
    }

    /**
     * The profile comes with a new sign-in; when the config asks for it, the earlier one is dropped first.
     */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (config.needAuthOnGetUserInfo()) {
            authorized.remove(platform);
        }
        authorize(platform, ACTION_GET_PROFILE, listener);
    }

    public boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        return authorized.contains(platform);
    }

    /**
     * No platform app is started here, so there is no result to take over.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Drops the callbacks not yet delivered.
     */
    public void release() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void authorize(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                Map<String, String> identity;
                try {
                    identity = readIdentity(platform);
                } catch (IOException e) {
                    listener.onError(platform, action, e);
                    return;
                }
                if (identity.isEmpty()) {
                    listener.onError(platform, action, new IllegalStateException("No identity for " + platform + " in " + IDENTITY_FILE));
                    return;
                }
                authorized.add(platform);
                listener.onComplete(platform, action, identity);
            }
        });
    }

    private static Map<String, String> readIdentity(SHARE_MEDIA platform) throws IOException {
        Properties properties = new Properties();
        try (Reader reader = new InputStreamReader(new FileInputStream(IDENTITY_FILE), StandardCharsets.UTF_8)) {
            properties.load(reader);
        }
        String prefix = platform.name() + ".";
        Map<String, String> identity = new HashMap<>();
        for (String name : properties.stringPropertyNames()) {
            if (name.startsWith(prefix)) {
                identity.put(name.substring(prefix.length()), properties.getProperty(name));
            }
        }
        return identity;
    }
}
