// Stand-in for the school's live-class server: the websocket relay behind ws://r4.course-share.example/.
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

/**
 * Rooms by course id (cwid). Every frame is a JSON object with a "type".
 * <ul>
 * <li>{@code login {key, cwid, cam, mic}}: the key names the user (Passport's key), the course must be a live course
 * of one of the user's schools, else the socket is closed (4001 unknown key, 4004 no such live course, 4003 not a
 * member). The user gets {@code init} (room_config, userinfo, client_list, camera_list, course, exam, attachment...),
 * the others {@code login}. A second login of the same user in the room sends the first socket
 * {@code repeat_login} and closes it. A socket that closes is told to the room as {@code leave}.</li>
 * <li>{@code groupMsg {content}}: stamped with the sender (from the session, not from the frame), the server time
 * and the course, kept for {@code chatlist}, and passed to the whole room, the sender too. A student's message is
 * dropped while the room is gagged or the student is on the black list.</li>
 * <li>{@code chatlist}: the last {@link #HISTORY} messages sent before this socket joined, each a JSON string.</li>
 * <li>{@code ping}/{@code pong}: the relay pings every socket every {@link #PING_SECONDS} s; one that did not answer
 * the previous ping is closed.</li>
 * <li>A teacher (groupid "5") controls the room: {@code set_notice {notice}}, {@code gag {gag}},
 * {@code allow_raise {allow_raise}}, {@code add_black_list {uid}}, {@code del_black_list {uid}}, {@code tips {content}},
 * {@code take_off {uid}}, {@code exam {exam:[eid...]}} and {@code attachment {attachment:[attid...]}} (the whole list
 * handed out so far). Each changes the room and is told to the whole room in the form the app reads. Any other
 * frame of a teacher is passed to the whole room as it is; any other frame of a student goes to the room's teachers
 * with the student's uid. Classroom control (cameras, raised hands, check-in, answer sheets, exams and attachments,
 * class over) takes these two paths unless it has cases of its own in {@link #control} and {@link #classroom}, and the
 * room's state for init (open cameras, raise list, check-in, exam and attachment ids) is kept in {@link Room} and
 * {@link Client}.</li>
 * </ul>
 */
public final class LiveRelay {

    static final String HOST = "r4.course-share.example";
    static final int HISTORY = 20;
    static final int PING_SECONDS = 25;
    static final String TEACHER = "5";

    /** One socket in a room. */
    private static final class Client {
        final WebSocket socket;
        final State.User user;
        final String clientId;
        final long loginTime = System.currentTimeMillis() / 1000;
        /** How many messages the room had kept when this socket joined. */
        final int joinedAt;
        final boolean cam;
        final boolean mic;
        boolean openCam;
        boolean openMic;
        boolean raise;
        /** The key of the stream the teacher let this client publish (open_camera); "" while the camera is closed. */
        String pushauth = "";
        boolean answeredPing = true;

        Client(WebSocket socket, State.User user, String clientId, int joinedAt, boolean cam, boolean mic) {
            this.socket = socket;
            this.user = user;
            this.clientId = clientId;
            this.joinedAt = joinedAt;
            this.cam = cam;
            this.mic = mic;
        }

        boolean teacher() {
            return TEACHER.equals(user.groupid);
        }
    }

    /** A live course's room. */
    private static final class Room {
        final String cwid;
        final List<Client> clients = new ArrayList<>();
        final JSONObject config = new JSONObject(true);
        final Set<String> blackList = new LinkedHashSet<>();
        /** Every groupMsg passed on, oldest first, as sent. */
        final List<String> history = new ArrayList<>();
        JSONArray exam = new JSONArray();
        JSONArray attachment = new JSONArray();
        /** Classroom control: who checked in since the last (re)check-in; the answer sheet out (null: none), its answers by uid. */
        final Set<String> checkedIn = new HashSet<>();
        JSONObject sheet;
        boolean sheetStopped;
        final Map<String, String> answers = new HashMap<>();

        Room(String cwid) {
            this.cwid = cwid;
            config.put("allow_raise", true);
            config.put("checkin", false);
            config.put("gag", false);
            config.put("lock", false);
        }

        int online() {
            Set<String> uids = new HashSet<>();
            for (Client client : clients) {
                uids.add(client.user.uid);
            }
            return uids.size();
        }
    }

    private final State state;
    private final Map<String, Room> rooms = new HashMap<>();
    /** Socket → its client, once logged in. */
    private final Map<WebSocket, Client> clients = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    LiveRelay(State state) {
        this.state = state;
        ScheduledExecutorService pinger = Executors.newSingleThreadScheduledExecutor(task -> {
            Thread thread = new Thread(task, "live relay ping");
            thread.setDaemon(true);
            return thread;
        });
        pinger.scheduleWithFixedDelay(this::ping, PING_SECONDS, PING_SECONDS, TimeUnit.SECONDS);
    }

    /** The answer to a websocket upgrade: a socket of this relay. */
    MockResponse upgrade() {
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onMessage(WebSocket socket, String text) {
                synchronized (state) {
                    receive(socket, text);
                }
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                socket.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket socket, int code, String reason) {
                synchronized (state) {
                    leave(socket);
                }
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                synchronized (state) {
                    leave(socket);
                }
            }
        });
    }

    /** Pings every socket; closes those that did not answer the last ping. */
    public void ping() {
        synchronized (state) {
            for (Client client : new ArrayList<>(clients.values())) {
                if (!client.answeredPing) {
                    client.socket.close(4008, "no pong");
                    leave(client.socket);
                } else {
                    client.answeredPing = false;
                    send(client, frame("ping"));
                }
            }
        }
    }

    /** How many users are in the room of the course. */
    public int online(String cwid) {
        synchronized (state) {
            Room room = rooms.get(cwid);
            return room == null ? 0 : room.online();
        }
    }

    /** Closes every socket and forgets the rooms (the state is seeded anew). */
    void reset() {
        for (Client client : clients.values()) {
            client.socket.close(1001, "server reset");
        }
        clients.clear();
        rooms.clear();
    }

    // ---- frames

    private void receive(WebSocket socket, String text) {
        JSONObject msg;
        try {
            msg = JSON.parseObject(text);
        } catch (RuntimeException e) {
            return;
        }
        String type = msg == null ? null : msg.getString("type");
        if (type == null) {
            return;
        }
        if ("login".equals(type)) {
            login(socket, msg);
            return;
        }
        Client client = clients.get(socket);
        if (client == null) {
            return;
        }
        Room room = rooms.get(roomOf(client));
        switch (type) {
            case "ping":
                send(client, frame("pong"));
                break;
            case "pong":
                client.answeredPing = true;
                break;
            case "groupMsg":
                groupMsg(room, client, msg);
                break;
            case "chatlist":
                chatlist(room, client);
                break;
            default:
                if (classroom(room, client, type, msg)) {
                    break;
                }
                if (client.teacher()) {
                    control(room, client, type, msg);
                } else {
                    msg.put("uid", client.user.uid);
                    for (Client other : room.clients) {
                        if (other.teacher()) {
                            send(other, msg);
                        }
                    }
                }
        }
    }

    private void login(WebSocket socket, JSONObject msg) {
        if (clients.containsKey(socket)) {
            return;
        }
        State.User user = state.userByKey(msg.getString("key"));
        if (user == null) {
            socket.close(4001, "key无效");
            return;
        }
        State.Course course = state.course(msg.getString("cwid"));
        if (course == null || !"1".equals(course.islive)) {
            socket.close(4004, "直播课不存在");
            return;
        }
        if (!user.rooms.contains(course.crid)) {
            socket.close(4003, "您不是该网校的成员");
            return;
        }
        Room room = rooms.get(course.cwid);
        if (room == null) {
            room = new Room(course.cwid);
            rooms.put(course.cwid, room);
        }
        boolean present = false;
        for (Client other : new ArrayList<>(room.clients)) {
            if (other.user == user) {
                JSONObject repeat = frame("repeat_login");
                repeat.put("msg", "您的账号已在其他地方登录");
                send(other, repeat);
                other.socket.close(4009, "repeat login");
                room.clients.remove(other);
                clients.remove(other.socket);
                present = true;
            }
        }
        Client client = new Client(socket, user, Long.toHexString(random.nextLong()), room.history.size(),
                msg.getBooleanValue("cam"), msg.getBooleanValue("mic"));
        room.clients.add(client);
        clients.put(socket, client);
        send(client, init(room, course, client));
        if (!present) {
            JSONObject login = frame("login");
            login.put("online_count", room.online());
            login.put("assistant", false);
            login.put("avatar", avatar(user));
            login.put("userinfo", userinfo(room, client));
            toOthers(room, client, login);
        }
    }

    private JSONObject init(Room room, State.Course course, Client client) {
        JSONObject init = frame("init");
        init.put("uid", client.user.uid);
        init.put("name", client.user.realname);
        init.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        init.put("online_count", room.online());
        init.put("room_config", room.config.clone());
        init.put("is_checkin", room.checkedIn.contains(client.user.uid));
        init.put("is_black_list", room.blackList.contains(client.user.uid));
        JSONObject userinfo = userinfo(room, client);
        init.put("userinfo", userinfo);
        for (String same : new String[]{"assistant", "avatar", "cam", "client_id", "groupid", "mic"}) {
            init.put(same, userinfo.get(same));
        }
        JSONArray clientList = new JSONArray();
        JSONArray cameraList = new JSONArray();
        JSONArray raiseList = new JSONArray();
        for (Client other : room.clients) {
            clientList.add(userinfo(room, other));
            if (other.openMic) {
                JSONObject camera = userinfo(room, other);
                camera.put("pushauth", other.pushauth);
                camera.put("ebhbrowser", false);
                cameraList.add(camera);
            }
            if (other.raise) {
                raiseList.add(other.user.uid);
            }
        }
        init.put("client_list", clientList);
        init.put("camera_list", cameraList);
        init.put("raise_list", raiseList);
        JSONObject info = new JSONObject(true);
        info.put("cwid", course.cwid);
        info.put("crid", course.crid);
        info.put("folderid", course.folderid);
        info.put("foldername", course.foldername);
        info.put("title", course.title);
        info.put("cwname", course.cwname);
        info.put("islive", course.islive);
        info.put("message", course.notice);
        init.put("course", info);
        init.put("exam", room.exam.clone());
        init.put("attachment", room.attachment.clone());
        return init;
    }

    private void groupMsg(Room room, Client client, JSONObject msg) {
        if (!client.teacher() && (room.config.getBooleanValue("gag") || room.blackList.contains(client.user.uid))) {
            return;
        }
        JSONObject from = new JSONObject(true);
        from.put("assistant", false);
        from.put("avatar", avatar(client.user));
        from.put("cam", client.cam);
        from.put("client_id", client.clientId);
        from.put("groupid", client.user.groupid);
        from.put("mic", client.mic);
        from.put("name", client.user.realname);
        from.put("uid", client.user.uid);
        JSONObject out = frame("groupMsg");
        out.put("content", msg.getString("content"));
        out.put("timestamp", System.currentTimeMillis());
        out.put("cwid", room.cwid);
        out.put("from", from);
        room.history.add(out.toJSONString());
        toRoom(room, out);
    }

    private void chatlist(Room room, Client client) {
        JSONArray list = new JSONArray();
        list.addAll(room.history.subList(Math.max(0, client.joinedAt - HISTORY), client.joinedAt));
        JSONObject out = frame("chatlist");
        out.put("chatlist", list);
        send(client, out);
    }

    /** A teacher's frame. */
    private void control(Room room, Client teacher, String type, JSONObject msg) {
        JSONObject out = frame(type);
        switch (type) {
            case "set_notice":
                State.Course course = state.course(room.cwid);
                course.notice = msg.getString("notice");
                out.put("notice", course.notice);
                break;
            case "gag":
                room.config.put("gag", msg.getBooleanValue("gag"));
                out.put("gag", msg.getBooleanValue("gag"));
                out.put("content", msg.getBooleanValue("gag") ? "管理员已关闭群聊功能" : "管理员已开启群聊功能");
                break;
            case "allow_raise":
                room.config.put("allow_raise", msg.getBooleanValue("allow_raise"));
                out.put("allow_raise", msg.getBooleanValue("allow_raise"));
                out.put("content", msg.getBooleanValue("allow_raise") ? "管理员已开启举手功能" : "管理员已关闭举手功能");
                break;
            case "add_black_list":
            case "del_black_list": {
                String uid = msg.getString("uid");
                if ("add_black_list".equals(type)) {
                    room.blackList.add(uid);
                } else {
                    room.blackList.remove(uid);
                }
                Client target = inRoom(room, uid);
                JSONObject user = target == null ? new JSONObject() : userinfo(room, target);
                user.put("uid", uid);
                out.put("uid", uid);
                out.put("user", user);
                break;
            }
            case "tips":
                out.put("content", msg.getString("content"));
                break;
            case "exam":
            case "attachment": {
                // the whole list the teacher has pushed so far; init gives it to whoever joins later
                JSONArray ids = msg.getJSONArray(type) == null ? new JSONArray() : msg.getJSONArray(type);
                if ("exam".equals(type)) {
                    room.exam = ids;
                } else {
                    room.attachment = ids;
                }
                out.put(type, ids);
                break;
            }
            case "take_off": {
                Client target = inRoom(room, msg.getString("uid"));
                if (target == null) {
                    return;
                }
                for (Client client : new ArrayList<>(room.clients)) {
                    if (client.user == target.user) {
                        JSONObject off = frame("take_off");
                        off.put("uid", target.user.uid);
                        send(client, off);
                        client.socket.close(4010, "taken off");
                        room.clients.remove(client);
                        clients.remove(client.socket);
                    }
                }
                out = frame("tips");
                out.put("content", target.user.realname + "已被老师请出教室");
                toRoom(room, out);
                out = frame("leave");
                out.put("uid", target.user.uid);
                out.put("online_count", room.online());
                break;
            }
            default:
                out = msg;
        }
        toRoom(room, out);
    }

    private void leave(WebSocket socket) {
        Client client = clients.remove(socket);
        if (client == null) {
            return;
        }
        Room room = rooms.get(roomOf(client));
        room.clients.remove(client);
        if (inRoom(room, client.user.uid) == null) {
            JSONObject leave = frame("leave");
            leave.put("uid", client.user.uid);
            leave.put("online_count", room.online());
            toRoom(room, leave);
        }
    }

    // ---- classroom control: raised hands and cameras, check-in, answer sheets

    /**
     * A frame of classroom control, from a student or the teacher; false when the frame is none of these (askformic,
     * hasmic and classover take the general paths: the teacher's to the room, the student's to the teachers).
     */
    private boolean classroom(Room room, Client client, String type, JSONObject msg) {
        switch (type) {
            case "raise": {
                // a student raises a hand, or takes it down; not while on camera, nor raised while raising is off
                if (client.teacher() || client.openMic || (!client.raise && !room.config.getBooleanValue("allow_raise"))) {
                    return true;
                }
                client.raise = !client.raise;
                JSONObject out = frame("raise");
                out.put("action", client.raise ? "raise" : "cancel");
                out.put("userinfo", userinfo(room, client));
                toRoom(room, out);
                return true;
            }
            case "open_camera":
            case "close_camera": {
                // the teacher opens or closes anyone's camera; a student can only close their own
                boolean open = "open_camera".equals(type);
                Client target = client.teacher() ? inRoom(room, msg.getString("uid")) : open ? null : client;
                if (target == null || target.teacher()) {
                    return true;
                }
                boolean audio = open && msg.getBooleanValue("isaudio");
                target.openMic = open;
                target.openCam = open && !audio;
                target.raise = false;
                target.pushauth = open ? "auth_key=" + Long.toHexString(random.nextLong()) : "";
                JSONObject out = frame(type);
                out.put("uid", target.user.uid);
                if (open) {
                    out.put("isaudio", audio);
                    out.put("pushauth", target.pushauth);
                }
                toRoom(room, out);
                return true;
            }
            case "startcheckin":
            case "recheckin":
                // a new roll call: nobody has checked in to it yet
                if (client.teacher()) {
                    room.config.put("checkin", true);
                    room.checkedIn.clear();
                    toRoom(room, frame(type));
                }
                return true;
            case "checkin":
                // the uid is the session's: the landscape sign button sends none
                if (!client.teacher() && room.config.getBooleanValue("checkin") && room.checkedIn.add(client.user.uid)) {
                    toRoom(room, frame("checkin").fluentPut("uid", client.user.uid));
                }
                return true;
            case "answersheetinfo":
                if (client.teacher()) {
                    answerSheet(room, msg);
                }
                return true;
            case "answersheet":
                // one answer per student while the sheet is out; the teachers see it come in
                if (!client.teacher() && room.sheet != null && !room.sheetStopped) {
                    String choice = msg.getString("choice") == null ? "" : msg.getString("choice");
                    room.answers.put(client.user.uid, choice);
                    JSONObject out = frame("answersheet").fluentPut("uid", client.user.uid).fluentPut("choice", choice);
                    for (Client teacher : room.clients) {
                        if (teacher.teacher()) {
                            send(teacher, out);
                        }
                    }
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * The teacher's answer sheet: "add" {choicetype (0 single, 1 multiple), choicecount, trueanswer ("0,2": option
     * indexes)} hands it out (without the answer), "stop" closes it and tells the room the right answer and how the
     * class answered, "clear" takes it away.
     */
    private void answerSheet(Room room, JSONObject msg) {
        String dtype = msg.getString("dtype");
        JSONObject out = frame("answersheetinfo");
        out.put("dtype", dtype);
        out.put("room_id", Integer.parseInt(room.cwid));
        if ("add".equals(dtype)) {
            room.sheet = new JSONObject(true);
            room.sheet.put("choicetype", msg.getIntValue("choicetype"));
            room.sheet.put("choicecount", msg.getIntValue("choicecount"));
            room.sheet.put("trueanswer", msg.getString("trueanswer"));
            room.sheet.put("dateline", String.valueOf(System.currentTimeMillis() / 1000));
            room.sheetStopped = false;
            room.answers.clear();
        } else if ("clear".equals(dtype)) {
            room.sheet = null;
            room.answers.clear();
            toRoom(room, out);
            return;
        } else if (!"stop".equals(dtype) || room.sheet == null) {
            return;
        }
        int choicecount = room.sheet.getIntValue("choicecount");
        Set<String> students = new HashSet<>(room.answers.keySet());
        for (Client other : room.clients) {
            if (!other.teacher()) {
                students.add(other.user.uid);
            }
        }
        int answered = room.answers.size();
        out.put("choicetype", room.sheet.getIntValue("choicetype"));
        out.put("choicecount", choicecount);
        out.put("dateline", room.sheet.getString("dateline"));
        out.put("stucount", students.size());
        out.put("answercount", answered);
        if ("stop".equals(dtype)) {
            room.sheetStopped = true;
            String trueanswer = room.sheet.getString("trueanswer");
            int[] counts = new int[choicecount];
            int right = 0;
            for (String choice : room.answers.values()) {
                for (String index : choice.split(",")) {
                    if (index.matches("\\d+") && Integer.parseInt(index) < choicecount) {
                        counts[Integer.parseInt(index)]++;
                    }
                }
                right += choice.equals(trueanswer) ? 1 : 0;
            }
            JSONArray choicearr = new JSONArray();
            for (int count : counts) {
                choicearr.add(new JSONObject(true).fluentPut("count", count).fluentPut("choicerate", percent(count, answered)));
            }
            JSONObject state = new JSONObject(true);
            state.put("answerrate", percent(answered, students.size()));
            state.put("noanswercount", students.size() - answered);
            state.put("noanswerrate", percent(students.size() - answered, students.size()));
            state.put("rightrate", percent(right, answered));
            state.put("choicearr", choicearr);
            out.put("trueanswer", trueanswer);
            out.put("answerstate", state);
        }
        toRoom(room, out);
    }

    private static float percent(int part, int whole) {
        return whole == 0 ? 0 : part * 100f / whole;
    }

    // ---- helpers

    private String roomOf(Client client) {
        for (Room room : rooms.values()) {
            if (room.clients.contains(client)) {
                return room.cwid;
            }
        }
        throw new IllegalStateException("a client outside every room");
    }

    private static Client inRoom(Room room, String uid) {
        for (Client client : room.clients) {
            if (client.user.uid.equals(uid)) {
                return client;
            }
        }
        return null;
    }

    private JSONObject userinfo(Room room, Client client) {
        JSONObject info = new JSONObject(true);
        info.put("uid", client.user.uid);
        info.put("realname", client.user.realname);
        info.put("avatar", avatar(client.user));
        info.put("groupid", client.user.groupid);
        info.put("assistant", false);
        info.put("cam", client.cam);
        info.put("mic", client.mic);
        info.put("open_cam", client.openCam);
        info.put("open_mic", client.openMic);
        info.put("raise", client.raise);
        info.put("is_black_list", room.blackList.contains(client.user.uid));
        info.put("client_id", client.clientId);
        info.put("login_time", client.loginTime);
        return info;
    }

    private String avatar(State.User user) {
        return state.profile(user).face;
    }

    private static JSONObject frame(String type) {
        JSONObject frame = new JSONObject(true);
        frame.put("type", type);
        return frame;
    }

    private static void send(Client client, JSONObject frame) {
        client.socket.send(frame.toJSONString());
    }

    private static void toRoom(Room room, JSONObject frame) {
        for (Client client : room.clients) {
            send(client, frame);
        }
    }

    private static void toOthers(Room room, Client except, JSONObject frame) {
        for (Client client : room.clients) {
            if (client != except) {
                send(client, frame);
            }
        }
    }
}
