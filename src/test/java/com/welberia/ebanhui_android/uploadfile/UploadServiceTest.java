/*
 * Drives UploadService as Android would and checks the result at the stub servers: each test
 * writes a video to the app's files directory, starts the service with a FileInfo for it, and
 * pumps the main looper until the service stops itself or broadcasts a failure. The tests then
 * inspect the uploads the stub state recorded, the broadcasts sent, and the chunk files left in
 * fileDir/Video, both on disk and still open.
 */
package com.welberia.ebanhui_android.uploadfile;

import android.content.Intent;

import com.welberia.ebanhui_android.EbhApplication;
import com.welberia.ebanhui_android.Screens;
import com.welberia.ebanhui_android.ServerTest;
import com.welberia.ebanhui_android.constance.AppConstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.List;
import java.util.Random;
import java.util.stream.Stream;

import okio.ByteString;
import stubs.server.State;
import stubs.server.StubServers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** UploadService (nothing in the app starts it yet): a video sent in 5 MiB chunks to the upload host. */
@RunWith(RobolectricTestRunner.class)
public class UploadServiceTest extends ServerTest {

    /**
     * A video of CHUNK + 1000 bytes (5,243,880) fills one full chunk and a second of 1000 bytes,
     * which is why the first test expects a total of 2.
     */
    private static final int CHUNK = 5 * 1024 * 1024;

    @Test
    public void aVideoGoesUpInChunksThatTheServerJoinsAndTheServiceThenStops() throws Exception {
        byte[] video = video(CHUNK + 1000);
        State.User user = StubServers.state().user("student01");
        UploadService service = start(new FileInfo(write(video).getPath(), video.length, user.key, md5(video)));
        // waitFor keeps idling the main looper, because the service finishes from other threads
        // and only stops itself once the last answer arrives.
        Screens.waitFor(() -> shadowOf(service).isStoppedBySelf());

        List<State.Upload> uploads = StubServers.state().uploads();
        assertEquals(1, uploads.size());
        assertEquals("lesson.mp4", uploads.get(0).name);
        assertEquals(user.uid, uploads.get(0).uid);
        // The stub server stored the chunks joined back into exactly the bytes written.
        assertArrayEquals(video, uploads.get(0).file);
        assertEquals(2, last("UP_LOAD_FILE").getIntExtra("total", 0));
        // Chunk files must be deleted after a successful upload, and also closed (next line), or
        // descriptors would leak.
        assertEquals(0, chunkFiles().length);
        assertEquals(0, openChunkFiles());
    }

    @Test
    public void anUploadTheServerRefusesIsReportedAsFailed() throws Exception {
        byte[] video = video(1000);
        start(new FileInfo(write(video).getPath(), video.length, "not-a-key", md5(video)));
        Screens.waitFor(() -> last(AppConstance.UPLOAD_FILE_FAILD) != null);
        assertTrue(StubServers.state().uploads().isEmpty());
        assertEquals(0, chunkFiles().length);
    }

    private static UploadService start(FileInfo file) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadService.class)
                .setAction("START_UPLOAD").putExtra("fileInfo", file);
        // The service is created and then started with flags 0 and startId 1, so onStartCommand
        // receives the START_UPLOAD intent.
        return Robolectric.buildService(UploadService.class, intent).create().startCommand(0, 1).get();
    }

    /** The last broadcast of this action, or null. */
    private static Intent last(String action) {
        Intent last = null;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // Later matches replace earlier ones, so the result is the most recent broadcast of
            // the action, or null if none was sent.
            last = action.equals(intent.getAction()) ? intent : last;
        }
        return last;
    }

    private static File[] chunkFiles() {
        File[] files = new File(EbhApplication.fileDir, "Video").listFiles();
        // listFiles gives null when the Video directory does not exist, which counts as no chunks.
        return files == null ? new File[0] : files;
    }

    /** Chunk files this JVM still holds open (its descriptors' targets). */
    private static long openChunkFiles() throws Exception {
        // On Linux each entry of /proc/self/fd is a symlink to the file that descriptor has open.
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).toString().contains("/Video/");
                } catch (IOException e) {
                    return false; // closed meanwhile
                }
            }).count();
        }
    }

    private static byte[] video(int size) {
        byte[] bytes = new byte[size];
        // Seeding with the size makes the bytes the same on every run.
        new Random(size).nextBytes(bytes);
        return bytes;
    }

    private static File write(byte[] bytes) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "lesson.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    private static String md5(byte[] bytes) throws Exception {
        // The digest is passed as lowercase hex text.
        return ByteString.of(MessageDigest.getInstance("MD5").digest(bytes)).hex();
    }
}
