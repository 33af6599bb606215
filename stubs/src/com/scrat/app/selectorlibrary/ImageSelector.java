// Stand-in for the scrat image selector library: opens the system image picker instead of its own gallery screen, and turns the picked uris into file paths.
package com.scrat.app.selectorlibrary;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageSelector {

    /**
     * Set by show(); resolves content uris in getImagePaths.
     */
    private static Context appContext;

    /**
     * Starts the system picker for images; more than one may be picked when max is above 1.
     */
    public static void show(Fragment fragment, int requestCode, int max) {
        appContext = fragment.getActivity().getApplicationContext();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (max > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * The paths of the picked images: file uris give their path, content uris are copied into the cache
     * folder first. An uri that cannot be read is left out.
     */
    public static List<String> getImagePaths(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }

        List<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            if (uri == null) {
                continue;
            }
            if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                paths.add(uri.getPath());
            } else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) && appContext != null) {
                try {
                    paths.add(copyToCache(uri));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return paths;
    }

    private static String copyToCache(Uri uri) throws IOException {
        InputStream in = appContext.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        File file = new File(appContext.getCacheDir(), "picked_" + System.currentTimeMillis() + "_"
                + String.valueOf(uri.getLastPathSegment()).replaceAll("[^\\w.-]", "_"));
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return file.getPath();
    }
}
