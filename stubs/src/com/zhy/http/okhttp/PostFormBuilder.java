// Stand-in for okhttputils (com.zhy.http.okhttp): a POST of form params, multipart when files are added.
package com.zhy.http.okhttp;

import java.io.File;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Builds a form POST, multipart when files were added. Unlike okhttputils, which keeps each file's
 * own key, all files here take the part name given to the last files() call.
 */
public class PostFormBuilder {
    private String url;
    private final Map<String, String> params = new LinkedHashMap<>();
    private String fileKey;
    private final Map<String, File> files = new LinkedHashMap<>();

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder params(Map<String, String> params) {
        this.params.putAll(params);
        return this;
    }

    /**
     * Each file is sent as a part named key, with its map key as the file name.
     */
    public PostFormBuilder files(String key, Map<String, File> files) {
        this.fileKey = key;
        this.files.putAll(files);
        return this;
    }

    public RequestCall build() {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.addFormDataPart(param.getKey(), param.getValue());
            }
            for (Map.Entry<String, File> file : files.entrySet()) {
                String type = URLConnection.guessContentTypeFromName(file.getKey());
                MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
                form.addFormDataPart(fileKey, file.getKey(), RequestBody.create(mediaType, file.getValue()));
            }
            body = form.build();
        }
        return new RequestCall(new Request.Builder().url(url).post(body).build());
    }
}
