// Stand-in for the school's servers: what they keep (users, schools/rooms, issued JWTs), in memory, seeded from seed.json.
package stubs.server;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The servers' state. Every method is synchronized; the dispatcher also holds the lock for a whole request.
 */
public final class State {

    /** Read by path, relative to the working directory (the project root). */
    static final String SEED_FILE = "stubs/server/seed.json";

    /** A user account as seeded: groupid "5" teacher, "6" student; rooms holds the crids the user belongs to. */
    public static final class User {
        public String uid;
        public String username;
        public String password;
        public String realname;
        public String groupid;
        public String key;
        public List<String> rooms = new ArrayList<>();
    }

    /** A school ("room"); enddate is in epoch seconds. */
    public static final class Room {
        public String crid;
        public String crname;
        public String domain;
        public String template;
        public String isschool;
        public String property;
        public long enddate;
        public String uid;
        /** The most users signed in to the school at once (Classroom/select refuses one more with 405); 0: no limit. */
        public int loginlimit;
    }

    /** What a JWT stands for: the user, and the room it was bound to by Classroom/select (null before). */
    public static final class Session {
        public final String jwt;
        public final User user;
        public final Room room;

        Session(String jwt, User user, Room room) {
            this.jwt = jwt;
            this.user = user;
            this.room = room;
        }
    }

    /** The data file's shape. */
    static final class Seed {
        public List<User> users = new ArrayList<>();
        public List<Room> rooms = new ArrayList<>();
        public Accounts accounts = new Accounts();
        public List<Course> courses = new ArrayList<>();
        public List<Favorite> favorites = new ArrayList<>();
        public MainScreen mainScreen = new MainScreen();
        public Map<String, SchoolModules> schoolModules = new HashMap<>();
        public LiveMedia liveMedia = new LiveMedia();
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> usersByName = new HashMap<>();
    private final Map<String, Room> roomsById = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    /** Request path to the milliseconds the server takes before it answers one (a slow server); none after a reseed. */
    public final Map<String, Long> delays = new ConcurrentHashMap<>();

    State() {
        reseed();
    }

    /** Forgets everything and loads the data file again. */
    synchronized void reseed() {
        Seed seed;
        try {
            seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(SEED_FILE)), StandardCharsets.UTF_8), Seed.class);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + SEED_FILE + " (run from the project root)", e);
        }
        usersByName.clear();
        roomsById.clear();
        sessions.clear();
        delays.clear();
        for (User user : seed.users) {
            usersByName.put(user.username, user);
        }
        for (Room room : seed.rooms) {
            roomsById.put(room.crid, room);
        }
        reseedAccounts(seed.accounts);
        reseedCourses(seed);
        reseedMainScreen(seed.mainScreen);
        reseedLive();
        reseedOlderScreens(seed);
        reseedLiveMedia(seed.liveMedia);
    }

    public synchronized User user(String username) {
        return usersByName.get(username);
    }

    public synchronized Room room(String crid) {
        return roomsById.get(crid);
    }

    /** The session a JWT stands for, or null when this server never issued it. */
    public synchronized Session session(String jwt) {
        return jwt == null ? null : sessions.get(jwt);
    }

    synchronized User userByKey(String key) {
        for (User user : usersByName.values()) {
            if (user.key.equals(key)) {
                return user;
            }
        }
        return null;
    }

    synchronized List<Room> roomsOf(User user) {
        List<Room> rooms = new ArrayList<>();
        for (String crid : user.rooms) {
            Room room = roomsById.get(crid);
            if (room != null) {
                rooms.add(room);
            }
        }
        return rooms;
    }

    /** How many users other than this one hold a session bound to the room. */
    synchronized int othersSignedIn(Room room, User user) {
        java.util.Set<User> others = new java.util.HashSet<>();
        for (Session session : sessions.values()) {
            if (session.room == room && session.user != user) {
                others.add(session.user);
            }
        }
        return others.size();
    }

    /** Issues a new unguessable JWT for the user, bound to the room (or to none), and remembers it. */
    synchronized String issueJwt(User user, Room room) {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        String jwt = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        sessions.put(jwt, new Session(jwt, user, room));
        return jwt;
    }

    // ---- Accounts (AccountRoutes): registration codes, new users, social identities, e-mail addresses

    /** Seed key "accounts": what a new account gets, social identities, e-mail addresses and phones bound from the start. */
    static final class Accounts {
        public User newUser = new User();
        public List<Binding> bindings = new ArrayList<>();
        public Map<String, String> emails = new HashMap<>();
        public Map<String, String> mobiles = new HashMap<>();
    }

    /** A social identity bound to a user: type "qq"/"sina" with the openid, "wx" with the unionid. */
    public static final class Binding {
        public String type;
        public String id;
        public String username;
    }

    /** A verification mail the server sent to bind an address to a user. */
    public static final class Mail {
        public final String to;
        public final String username;

        Mail(String to, String username) {
            this.to = to;
            this.username = username;
        }
    }

    private User newUser;
    private final Map<String, String> codesByMobile = new HashMap<>();
    private final Map<String, String> usernamesByMobile = new HashMap<>();
    private final Map<String, String> usernamesByIdentity = new HashMap<>();
    private final Map<String, String> emailsByUsername = new HashMap<>();
    private final List<Mail> mails = new ArrayList<>();

    private void reseedAccounts(Accounts accounts) {
        newUser = accounts.newUser;
        codesByMobile.clear();
        usernamesByMobile.clear();
        for (Map.Entry<String, String> mobile : accounts.mobiles.entrySet()) {
            usernamesByMobile.put(mobile.getValue(), mobile.getKey());
        }
        usernamesByIdentity.clear();
        for (Binding binding : accounts.bindings) {
            usernamesByIdentity.put(binding.type + ":" + binding.id, binding.username);
        }
        emailsByUsername.clear();
        emailsByUsername.putAll(accounts.emails);
        mails.clear();
    }

    /** The code last sent by SMS to this number and not used yet, or null. */
    public synchronized String code(String mobile) {
        return codesByMobile.get(mobile);
    }

    synchronized String sendCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        codesByMobile.put(mobile, code);
        return code;
    }

    /** Whether the code is the one sent to the number; a right code is used up. */
    synchronized boolean useCode(String mobile, String code) {
        if (mobile == null || code == null || !code.equals(codesByMobile.get(mobile))) {
            return false;
        }
        codesByMobile.remove(mobile);
        return true;
    }

    synchronized boolean mobileTaken(String mobile) {
        return usernamesByMobile.containsKey(mobile);
    }

    synchronized User userByMobile(String mobile) {
        String username = usernamesByMobile.get(mobile);
        return username == null ? null : usersByName.get(username);
    }

    /** A new account with the role and schools that every new account gets. */
    synchronized User addUser(String username, String password, String realname, String mobile) {
        User user = new User();
        int uid = 0;
        for (User other : usersByName.values()) {
            uid = Math.max(uid, Integer.parseInt(other.uid));
        }
        user.uid = String.valueOf(uid + 1);
        user.username = username;
        user.password = password;
        user.realname = realname;
        user.groupid = newUser.groupid;
        user.rooms = new ArrayList<>(newUser.rooms);
        byte[] bytes = new byte[18];
        random.nextBytes(bytes);
        user.key = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        usersByName.put(username, user);
        if (mobile != null) {
            usernamesByMobile.put(mobile, username);
        }
        return user;
    }

    /** The user a social identity is bound to, or null. */
    public synchronized User boundUser(String type, String id) {
        String username = usernamesByIdentity.get(type + ":" + id);
        return username == null ? null : usersByName.get(username);
    }

    synchronized boolean hasIdentity(User user, String type) {
        for (Map.Entry<String, String> binding : usernamesByIdentity.entrySet()) {
            if (binding.getKey().startsWith(type + ":") && binding.getValue().equals(user.username)) {
                return true;
            }
        }
        return false;
    }

    synchronized void bind(String type, String id, User user) {
        usernamesByIdentity.put(type + ":" + id, user.username);
    }

    /** The e-mail address bound to the user, or null. */
    public synchronized String email(User user) {
        return emailsByUsername.get(user.username);
    }

    synchronized boolean emailTakenByOther(String email, User user) {
        for (Map.Entry<String, String> bound : emailsByUsername.entrySet()) {
            if (bound.getValue().equalsIgnoreCase(email) && !bound.getKey().equals(user.username)) {
                return true;
            }
        }
        return false;
    }

    synchronized void sendMail(String to, User user) {
        mails.add(new Mail(to, user.username));
    }

    /** The verification mails sent so far, oldest first. */
    public synchronized List<Mail> mails() {
        return new ArrayList<>(mails);
    }

    // ---- Main screen (MainScreenRoutes): profiles, notices, feedback, the app's latest version

    /** Seed key "mainScreen". */
    static final class MainScreen {
        /** By uid. */
        public Map<String, Profile> profiles = new HashMap<>();
        public List<Notice> notices = new ArrayList<>();
        public String appVersion;
    }

    /** What User/info tells of a user besides the account: avatar URL, points, credit, learning time in hours. */
    public static final class Profile {
        public String face = "";
        public String credit = "0";
        public String scoresum = "0";
        public double ltime;
    }

    /** A school's notice; dateline in epoch seconds. */
    public static final class Notice {
        public String noticeid;
        public String crid;
        public String title;
        public String message;
        public long dateline;
    }

    /** What a user sent through Feedback/add. */
    public static final class Feedback {
        public final String uid;
        public final String content;

        Feedback(String uid, String content) {
            this.uid = uid;
            this.content = content;
        }
    }

    private final Map<String, Profile> profiles = new HashMap<>();
    private final List<Notice> notices = new ArrayList<>();
    private final List<Feedback> feedbacks = new ArrayList<>();
    private String appVersion;

    private void reseedMainScreen(MainScreen seed) {
        profiles.clear();
        profiles.putAll(seed.profiles);
        notices.clear();
        notices.addAll(seed.notices);
        feedbacks.clear();
        appVersion = seed.appVersion;
    }

    public synchronized Profile profile(User user) {
        Profile profile = profiles.get(user.uid);
        return profile == null ? new Profile() : profile;
    }

    /** The school's notices, newest first. */
    synchronized List<Notice> notices(Room room) {
        List<Notice> list = new ArrayList<>();
        for (Notice notice : notices) {
            if (room != null && room.crid.equals(notice.crid)) {
                list.add(notice);
            }
        }
        list.sort((a, b) -> Long.compare(b.dateline, a.dateline));
        return list;
    }

    synchronized void addFeedback(User user, String content) {
        feedbacks.add(new Feedback(user.uid, content));
    }

    /** What users sent through Feedback/add, oldest first. */
    public synchronized List<Feedback> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    /** The version name of the latest release of the app. */
    public synchronized String appVersion() {
        return appVersion;
    }

    /** Closes a school: the server no longer knows it (a test does it). */
    public synchronized void removeRoom(String crid) {
        roomsById.remove(crid);
    }

    /** Publishes a new release (a test sets it). */
    public synchronized void releaseAppVersion(String version) {
        appVersion = version;
    }

    // ---- Courses and saved courses (CourseRoutes)

    /** A course (courseware) as Course/detail answers it; seed key "courses". */
    public static final class Course {
        public String cwid;
        public String folderid;
        public String foldername;
        public String crid;
        public String title;
        public String cwname;
        public String notice;
        public String thumb;
        public String logo;
        /** "0" recorded, "1" live. */
        public String islive;
        /** File type: "mp3", "" (no courseware), a document type ("pdf", "ppt"...), else a video. */
        public String type;
        public String live_type;
        public String ism3u8;
        public String sourcelink;
        public String purl;
        public String purl_cam;
        /** Live courses: starttime, endtime (epoch seconds) and the stream fields; the server adds systime. */
        public Map<String, Object> liveinfo;
        /** The survey shown before the course, or null. */
        public Survey survey;
    }

    public static final class Survey {
        /** 1: the survey must be filled in before the course opens. */
        public int mustdisplay;
        public String url;
        /** 1: the survey is to be filled in when the live class is over (Course/getSurvey with classover=1). */
        public int afterclass;
    }

    /** A course saved by a user; seed key "favorites"; dateline in epoch seconds. */
    public static final class Favorite {
        public int fid;
        public String uid;
        public String cwid;
        public long dateline;
    }

    private final Map<String, Course> coursesById = new HashMap<>();
    private final List<Favorite> favorites = new ArrayList<>();
    private int lastFid;

    private void reseedCourses(Seed seed) {
        coursesById.clear();
        for (Course course : seed.courses) {
            coursesById.put(course.cwid, course);
        }
        favorites.clear();
        favorites.addAll(seed.favorites);
        lastFid = 0;
        for (Favorite favorite : favorites) {
            lastFid = Math.max(lastFid, favorite.fid);
        }
    }

    public synchronized Course course(String cwid) {
        return cwid == null ? null : coursesById.get(cwid);
    }

    /** Adds a course (for a test that needs more courses than the seed has). */
    public synchronized void addCourse(Course course) {
        coursesById.put(course.cwid, course);
    }

    /** The user's favourite of this course, or null. */
    public synchronized Favorite favoriteOf(User user, String cwid) {
        for (Favorite favorite : favorites) {
            if (favorite.uid.equals(user.uid) && favorite.cwid.equals(cwid)) {
                return favorite;
            }
        }
        return null;
    }

    /** The user's favourites, newest saved first. */
    public synchronized List<Favorite> favoritesOf(User user) {
        List<Favorite> mine = new ArrayList<>();
        for (Favorite favorite : favorites) {
            if (favorite.uid.equals(user.uid)) {
                mine.add(favorite);
            }
        }
        mine.sort((a, b) -> a.dateline != b.dateline ? Long.compare(b.dateline, a.dateline) : Integer.compare(b.fid, a.fid));
        return mine;
    }

    public synchronized Favorite addFavorite(User user, String cwid) {
        Favorite favorite = new Favorite();
        favorite.fid = ++lastFid;
        favorite.uid = user.uid;
        favorite.cwid = cwid;
        favorite.dateline = System.currentTimeMillis() / 1000;
        favorites.add(favorite);
        return favorite;
    }

    /** Removes the user's favourite with this id; false when the user has none such. */
    synchronized boolean deleteFavorite(User user, String fid) {
        for (Favorite favorite : favorites) {
            if (favorite.uid.equals(user.uid) && String.valueOf(favorite.fid).equals(fid)) {
                favorites.remove(favorite);
                return true;
            }
        }
        return false;
    }

    // ---- Live classes (LiveRoutes, LiveRelay): the relay's rooms, who attended which live course, study time
    // reported, chat pictures

    private final LiveRelay live = new LiveRelay(this);
    private final Map<String, List<String>> attendantsByCwid = new HashMap<>();
    private final List<StudyLog> studyLogs = new ArrayList<>();
    private final Map<String, byte[]> pictures = new HashMap<>();

    /** Study time a user reported for a course (Studylog/add): seconds studied, position and length in seconds. */
    public static final class StudyLog {
        public final String uid;
        public final String cwid;
        public final long ltime;
        public final long curtime;
        public final long ctime;
        public final boolean finished;

        StudyLog(String uid, String cwid, long ltime, long curtime, long ctime, boolean finished) {
            this.uid = uid;
            this.cwid = cwid;
            this.ltime = ltime;
            this.curtime = curtime;
            this.ctime = ctime;
            this.finished = finished;
        }
    }

    private void reseedLive() {
        live.reset();
        attendantsByCwid.clear();
        studyLogs.clear();
        pictures.clear();
    }

    /** The live-class websocket relay. */
    public LiveRelay live() {
        return live;
    }

    synchronized void attend(User user, Course course) {
        List<String> uids = attendantsByCwid.computeIfAbsent(course.cwid, cwid -> new ArrayList<>());
        if (!uids.contains(user.uid)) {
            uids.add(user.uid);
        }
    }

    /** The uids of the users who attended the live course (Course/attend), first comer first. */
    public synchronized List<String> attendants(String cwid) {
        return new ArrayList<>(attendantsByCwid.getOrDefault(cwid, new ArrayList<>()));
    }

    synchronized void addStudyLog(StudyLog log) {
        studyLogs.add(log);
    }

    /** The study time reported so far, oldest first. */
    public synchronized List<StudyLog> studyLogs() {
        return new ArrayList<>(studyLogs);
    }

    synchronized void keepPicture(String name, byte[] bytes) {
        pictures.put(name, bytes);
    }

    /** An uploaded picture by its name (the path of its address), or null. */
    synchronized byte[] picture(String name) {
        return pictures.get(name);
    }

    // ---- Older main screen and uploads (OlderScreenRoutes): each school's modules, files uploaded in chunks

    /** Seed key "schoolModules", by crid: the addresses of the school's older web modules, and its modules. */
    static final class SchoolModules {
        /** modulecode of an older module ("exam", "myask", "study") to its address. */
        public Map<String, String> appmodules = new HashMap<>();
        public List<Module> modules = new ArrayList<>();
    }

    /** A module of a school as User/info lists it; available "1" when the school has it on. */
    public static final class Module {
        public String modulecode;
        public String nickname;
        public String classname;
        public String available;
        public String url;
    }

    /** A file uploaded in chunks by a user (uploadv2.html); file is set once every chunk came and the checksum matched. */
    public static final class Upload {
        public final String uid;
        public final String name;
        public final String checksum;
        public final int chunks;
        final Map<Integer, byte[]> received = new HashMap<>();
        public byte[] file;
        public boolean checksumFailed;

        Upload(String uid, String name, String checksum, int chunks) {
            this.uid = uid;
            this.name = name;
            this.checksum = checksum;
            this.chunks = chunks;
        }
    }

    private final Map<String, SchoolModules> schoolModules = new HashMap<>();
    private final List<Upload> uploads = new ArrayList<>();

    private void reseedOlderScreens(Seed seed) {
        schoolModules.clear();
        schoolModules.putAll(seed.schoolModules);
        uploads.clear();
    }

    /** The school's modules (none for a school without any). */
    synchronized SchoolModules modules(Room room) {
        SchoolModules modules = room == null ? null : schoolModules.get(room.crid);
        return modules == null ? new SchoolModules() : modules;
    }

    /** The user's upload of the file with this checksum, begun when its first chunk came. */
    synchronized Upload upload(User user, String name, String checksum, int chunks) {
        for (Upload upload : uploads) {
            if (upload.uid.equals(user.uid) && upload.checksum.equals(checksum) && upload.file == null && !upload.checksumFailed) {
                return upload;
            }
        }
        Upload upload = new Upload(user.uid, name, checksum, chunks);
        uploads.add(upload);
        return upload;
    }

    /** The uploads begun so far, oldest first. */
    public synchronized List<Upload> uploads() {
        return new ArrayList<>(uploads);
    }

    // ---- The live class's homework and attachments (LiveMediaRoutes): exams, the users' answers, attachments

    /** Seed key "liveMedia". */
    static final class LiveMedia {
        public List<Exam> exams = new ArrayList<>();
        public List<Answer> answers = new ArrayList<>();
        public List<Attachment> attachments = new ArrayList<>();
    }

    /** A homework (exam) of a school, by its number. */
    public static final class Exam {
        public int eid;
        public String crid;
        public String esubject;
    }

    /** A user's answer to an exam: status 0 begun and saved, 1 handed in. */
    public static final class Answer {
        public String uid;
        public int eid;
        public int status;
    }

    /** A file of a school that a teacher hands out in a live class; size in bytes. */
    public static final class Attachment {
        public String attid;
        public String crid;
        public String title;
        public String suffix;
        public long size;
        public String url;
    }

    private final Map<Integer, Exam> examsById = new HashMap<>();
    private final List<Answer> answers = new ArrayList<>();
    private final Map<String, Attachment> attachmentsById = new HashMap<>();

    private void reseedLiveMedia(LiveMedia seed) {
        examsById.clear();
        for (Exam exam : seed.exams) {
            examsById.put(exam.eid, exam);
        }
        answers.clear();
        answers.addAll(seed.answers);
        attachmentsById.clear();
        for (Attachment attachment : seed.attachments) {
            attachmentsById.put(attachment.attid, attachment);
        }
    }

    synchronized Exam exam(int eid) {
        return examsById.get(eid);
    }

    /** The user's answer to the exam, or null while the user never opened it. */
    public synchronized Answer answer(User user, int eid) {
        for (Answer answer : answers) {
            if (answer.uid.equals(user.uid) && answer.eid == eid) {
                return answer;
            }
        }
        return null;
    }

    synchronized Attachment attachment(String attid) {
        return attachmentsById.get(attid);
    }
}
