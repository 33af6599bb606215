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
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> usersByName = new HashMap<>();
    private final Map<String, Room> roomsById = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();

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
        for (User user : seed.users) {
            usersByName.put(user.username, user);
        }
        for (Room room : seed.rooms) {
            roomsById.put(room.crid, room);
        }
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

    /** Issues a new unguessable JWT for the user, bound to the room (or to none), and remembers it. */
    synchronized String issueJwt(User user, Room room) {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        String jwt = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        sessions.put(jwt, new Session(jwt, user, room));
        return jwt;
    }
}
