/*
 * Started with the START_UPLOAD action and a FileInfo extra, it cuts the file into 5 MB pieces in
 * a Video folder on a background thread. Each finished piece is sent through a main-thread Handler
 * to postChunkFile, which posts it with the key, index, count and checksum. Every empty response
 * bumps a shared progress counter and is broadcast. A response containing status counts as final:
 * its result is saved, progress is broadcast, the service stops and the pieces are deleted.
 * fileInfo is shared state, set in onStartCommand and read by both the thread and the uploads.
 */
package com.welberia.ebanhui_android.uploadfile;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.welberia.ebanhui_android.EbhApplication;
import com.welberia.ebanhui_android.bean.PostVideoFileBean;
import com.welberia.ebanhui_android.constance.AppConstance;
import com.welberia.ebanhui_android.net.HttpUtil;
import com.welberia.ebanhui_android.net.ResponseListener;
import com.welberia.ebanhui_android.util.PostVideoHelper;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * des:上传文件
 */

public class UploadService extends Service {
    private static String START_UPLOAD = "START_UPLOAD";
    private File fileDir;
    private FileInfo fileInfo;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // A null intent throws here and is caught; any other action is ignored, so only
            // START_UPLOAD begins a split.
            if (START_UPLOAD.equals(intent.getAction())){
                // Each start replaces the shared fileInfo that the splitting thread and the upload
                // callbacks read.
                fileInfo = (FileInfo) intent.getSerializableExtra("fileInfo");
                new SplitFileThread().start();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return super.onStartCommand(intent, flags, startId);
    }
    public class SplitFileThread extends Thread{

        @Override
        public void run() {
            // 总大小
            long totalLength = fileInfo.getFileLength();
            // 分段大小
            long splitLength = 5*1024*1024;
            // 将文件分成对应的片数
            int chunks = (int) (totalLength % splitLength == 0 ? totalLength / splitLength
                    : totalLength / splitLength + 1);
            // chunks above is a ceiling division: a 12 MB file gives 2 full pieces plus a
            // remainder, so 3; exactly 10 MB gives 2; an empty file gives 0, so the loop never
            // runs and nothing is posted.
            OutputStream os = null;
            RandomAccessFile raf = null;
            // 将分段文件放在该文件夹中
            fileDir = new File(EbhApplication.fileDir, "Video");
            if (!fileDir.exists()) {
                // mkdir creates only the last level, so EbhApplication.fileDir must already exist.
                fileDir.mkdir();
            }
            // 读取镜像文件信息
            File originFile = new File(fileInfo.getFilePath());
            // 循环分段
            try {
                raf = new RandomAccessFile(originFile, "r");
                for (int i = 0; i < chunks; i++) {
                    // 获取镜像对应的位置，并写入分段文件夹
                    File finalFile = new File(fileDir, i + ".mp4");
                    // Pieces are named by index, for example 0.mp4 and 1.mp4; an existing file
                    // with that name is overwritten when the stream opens.
                    if (!finalFile.exists()) {
                        // 创建目标文件
                        finalFile.createNewFile();
                    }
                    os = new FileOutputStream(finalFile);
                    // 写入文件
                    long beginPos = i * splitLength;
                    // Piece i starts at i times 5 MB; for example, piece 2 starts at byte
                    // 10,485,760.
                    raf.seek(beginPos);
                    // The last piece reads until end of file, so it carries whatever remains after
                    // the full 5 MB pieces.
                    if (i >= chunks - 1) {
                        // 最后一块导致误差，直接读到最后
                        byte[] buffer = new byte[1024];
                        int length = -1;
                        while ((length = raf.read(buffer)) != -1) {
                            os.write(buffer, 0, length);
                        }
                    } else {
                        // 分段读写
                        long readData = 0;
                        byte[] buffer = new byte[5 * 1024 * 1024];
                        // readData grows by 1 MB per pass, from 0 to 4 MB, so the loop makes five
                        // reads of up to 1 MB each, which fills one 5 MB piece.
                        while (readData <= splitLength - 1) {
                            readData += 1024 * 1024;
                            int readNum= raf.read(buffer, 0, 1024 * 1024);
                            os.write(buffer,0,readNum);
                        }
                    }
                    os.close();

                    ChunkInfo chunkInfo = new ChunkInfo();
                    chunkInfo.setCurrentNum(i);
                    chunkInfo.setTotaolNum(chunks);
                    chunkInfo.setFile(finalFile);
                    // The handler was built on the main thread with the service, so postChunkFile
                    // runs there; each piece is queued for upload as soon as it is written, before
                    // later pieces exist.
                    handler.obtainMessage(0, chunkInfo).sendToTarget();

                }
            } catch (Exception e) {
                e.printStackTrace();
                //发送广播,服务结束
                EbhApplication.context.sendBroadcast(new Intent(AppConstance.UPLOAD_FILE_FAILD));
                stopSelf();
            }

            // 关闭流
            try {
                // Closes the last piece stream and the source, also after an exception.
                if (os != null) {
                    os.close();
                }
                if (raf != null) {
                    raf.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    //===========接收文件===========
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Only message 0 is used, and it always carries a ChunkInfo.
                    ChunkInfo chunkInfo = (ChunkInfo) msg.obj;
                    Log.i("test","当前段数===="+chunkInfo.getCurrentNum());
                    postChunkFile(chunkInfo.getCurrentNum(), chunkInfo.getTotaolNum(), chunkInfo.getFile());
                    break;
            }
        }
    };

    /**
     * Counts successful responses over the whole service instance and is broadcast with the total
     * piece count.
     */
    private int progress = 0;

    /**
     * 把分段的文件上传到服务器
     *
     * @param currentNum 当前片段
     * @param totalNum   总共片段
     * @param file       分段文件
     */
    private void postChunkFile(final int currentNum, final int totalNum, File file) {
        //获取文件名字 test.txt
        String filePath = fileInfo.getFilePath();
        // Takes the text after the last slash, for example /sdcard/v/a.mp4 gives a.mp4, which
        // becomes the map key for the piece.
        final String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("ukey", fileInfo.getK());
        paramsMap.put("chunk",currentNum+"");
        paramsMap.put("chunks", totalNum + "");
        paramsMap.put("checksum", fileInfo.getMd5());
        Map<String, File> fileMap = new HashMap<>();
        fileMap.put(fileName, file);
        Log.i("test","path====="+filePath+"========chunk"+currentNum+"======="+"chunks"+totalNum);
        // The pieces go in the Filedata form field along with the key, index, piece count and
        // checksum.
        HttpUtil.postFile("http://up.learning.example/uploadv2.html", paramsMap, "Filedata", fileMap, new ResponseListener() {
            @Override
            public void onResponse(String response) throws JSONException, ParseException {
               Log.i("test","上传视频返回数据"+response);
                if (!TextUtils.isEmpty(response)) {
                    //上传成功
                    JSONObject json = new JSONObject(response);
                    // A reply containing status is treated as the final one; a non-empty reply
                    // without it sends no broadcast and leaves progress unchanged.
                    if (json.has("status")){
                        //最后一段
                        PostVideoFileBean videoFileBean = new Gson().fromJson(json.toString(), PostVideoFileBean.class);
                        //保存上传文件上传结果返回信息
                        PostVideoHelper.setPostVideoFileBean(videoFileBean);
                        //发送广播,传递数据
                        progress++;
                        Intent intent = new Intent();
                        intent.setAction("UP_LOAD_FILE");
                        intent.putExtra("progress",progress);
                        intent.putExtra("total", totalNum);
                        EbhApplication.context.sendBroadcast(intent);
                        //服务结束
                        stopSelf();
                        //删除文件
                        File fileSp = new File(EbhApplication.fileDir,"Video");
                        // After the service is stopped, every file in the Video folder is deleted.
                        if (fileSp.exists()&&fileSp.length()>0){
                            File[] files = fileSp.listFiles();
                            for (int i=0;i<files.length;i++){
                                files[i].delete();
                            }
                        }
                    }
                }
                // An empty reply counts as one accepted piece and is sent as an ordered broadcast
                // with no required permission.
                if (TextUtils.isEmpty(response)){
                    //上传成功
                    //发送广播,传递数据
                    progress++;
                    Intent intent = new Intent();
                    intent.setAction("UP_LOAD_FILE");
                    intent.putExtra("progress",progress);
                    intent.putExtra("total", totalNum);
                    EbhApplication.context.sendOrderedBroadcast(intent,null);
                }
            }

            @Override
            public void onError(String message) {
                Log.i("test","上传文件错误"+message);
                // On an upload error, all pieces in the Video folder are deleted and the same
                // failure broadcast as a split error is sent.
                File fileSp = new File(EbhApplication.fileDir,"Video");
                if (fileSp.exists()&&fileSp.length()>0){
                    File[] files = fileSp.listFiles();
                    for (int i=0;i<files.length;i++){
                        files[i].delete();
                    }
                }
                //发送广播
                Intent intent = new Intent();
                intent.setAction(AppConstance.UPLOAD_FILE_FAILD);
                EbhApplication.context.sendBroadcast(intent);
            }
        });
    }
}
