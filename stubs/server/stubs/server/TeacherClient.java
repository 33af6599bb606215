// Stand-in for a teacher's live-class client (for tests): logs in to the relay as a real teacher's client would and
// speaks for the teacher.
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * A websocket of its own to ws://r4.course-share.example/: it sends login with the user's key and the course, keeps
 * every frame it gets (answering ping with pong), and sends the teacher's frames. Waits last at most ten seconds.
 */
public final class TeacherClient implements AutoCloseable {

    private static final OkHttpClient HTTP = new OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS).build();

    private final List<JSONObject> received = new ArrayList<>();
    private final WebSocket socket;
    private final CountDownLatch closed = new CountDownLatch(1);
    /** The init frame the relay answered the login with. */
    public final JSONObject init;
    /** How many frames await* has looked at. */
    private int seen;

    /** Logs the user (teacher01 by default) in to the room of the course, waiting for init. */
    public static TeacherClient join(String username, String cwid) throws InterruptedException {
        return new TeacherClient(StubServers.state().user(username).key, cwid);
    }

    public static TeacherClient join(String cwid) throws InterruptedException {
        return join("teacher01", cwid);
    }

    private TeacherClient(String key, String cwid) throws InterruptedException {
        socket = HTTP.newWebSocket(new Request.Builder().url("ws://" + LiveRelay.HOST + "/").build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                JSONObject frame = JSON.parseObject(text);
                if ("ping".equals(frame.getString("type"))) {
                    webSocket.send("{\"type\":\"pong\"}");
                }
                synchronized (received) {
                    received.add(frame);
                    received.notifyAll();
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                closed.countDown();
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, okhttp3.Response response) {
                closed.countDown();
            }
        });
        JSONObject login = frame("login");
        login.put("key", key);
        login.put("cwid", cwid);
        login.put("cam", true);
        login.put("mic", true);
        send(login);
        init = await("init");
    }

    /** The next frame of this type (after those already awaited), waiting for it. */
    public JSONObject await(String type) throws InterruptedException {
        return await(frame -> type.equals(frame.getString("type")));
    }

    /** The next frame that matches (after those already awaited), waiting for it. */
    public JSONObject await(Predicate<JSONObject> matches) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        synchronized (received) {
            while (true) {
                for (; seen < received.size(); seen++) {
                    if (matches.test(received.get(seen))) {
                        return received.get(seen++);
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    throw new AssertionError("the teacher got no such frame; got " + received);
                }
                received.wait(left);
            }
        }
    }

    /** The first frame received so far that matches, or null (it does not wait). */
    public JSONObject find(Predicate<JSONObject> matches) {
        synchronized (received) {
            for (JSONObject frame : received) {
                if (matches.test(frame)) {
                    return frame;
                }
            }
            return null;
        }
    }

    /** A chat message from the teacher. */
    public void say(String content) {
        JSONObject msg = frame("groupMsg");
        msg.put("content", content);
        msg.put("timestamp", System.currentTimeMillis());
        msg.put("cwid", init.getJSONObject("course").getString("cwid"));
        msg.put("from", init.getJSONObject("userinfo"));
        send(msg);
    }

    public void notice(String notice) {
        send(frame("set_notice").fluentPut("notice", notice));
    }

    public void gag(boolean gag) {
        send(frame("gag").fluentPut("gag", gag));
    }

    public void allowRaise(boolean allow) {
        send(frame("allow_raise").fluentPut("allow_raise", allow));
    }

    /** Puts the user on the room's black list (or takes them off it). */
    public void blackList(String uid, boolean on) {
        send(frame(on ? "add_black_list" : "del_black_list").fluentPut("uid", uid));
    }

    public void tips(String content) {
        send(frame("tips").fluentPut("content", content));
    }

    /** Pushes homework to the room: every exam handed out so far, by number. */
    public void exams(Integer... eids) {
        send(frame("exam").fluentPut("exam", java.util.Arrays.asList(eids)));
    }

    /** Hands out files to the room: every attachment handed out so far, by id. */
    public void attachments(Integer... attids) {
        send(frame("attachment").fluentPut("attachment", java.util.Arrays.asList(attids)));
    }

    /** Lets the student on camera (or, audioOnly, on the microphone only). */
    public void openCamera(String uid, boolean audioOnly) {
        send(frame("open_camera").fluentPut("uid", uid).fluentPut("isaudio", audioOnly));
    }

    public void closeCamera(String uid) {
        send(frame("close_camera").fluentPut("uid", uid));
    }

    /** Asks the student whether they have a microphone (and may use it). */
    public void askForMic(String uid) {
        send(frame("askformic").fluentPut("uid", uid));
    }

    /** Calls the roll; again: a new roll call that everyone must answer anew. */
    public void checkin(boolean again) {
        send(frame(again ? "recheckin" : "startcheckin"));
    }

    /** Hands out an answer sheet: choicetype 0 single, 1 multiple choice; the right options as "0,2". */
    public void answerSheet(int choicetype, int choicecount, String trueanswer) {
        send(frame("answersheetinfo").fluentPut("dtype", "add").fluentPut("choicetype", choicetype)
                .fluentPut("choicecount", choicecount).fluentPut("trueanswer", trueanswer));
    }

    /** Closes the answer sheet ("stop": the class sees the results) or takes it away ("clear"). */
    public void answerSheet(String dtype) {
        send(frame("answersheetinfo").fluentPut("dtype", dtype));
    }

    public void classOver() {
        send(frame("classover"));
    }

    /** A student's raised hand, or its withdrawal (for a client logged in as a student). */
    public void raise() {
        send(frame("raise"));
    }

    /** Sends the user out of the room. */
    public void takeOff(String uid) {
        send(frame("take_off").fluentPut("uid", uid));
    }

    public void send(JSONObject frame) {
        socket.send(frame.toJSONString());
    }

    /** Closes the socket and waits (at most five seconds) until the relay has closed it too. */
    @Override
    public void close() {
        socket.close(1000, null);
        try {
            closed.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static JSONObject frame(String type) {
        return new JSONObject(true).fluentPut("type", type);
    }
}
