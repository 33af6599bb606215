// Stand-in for the school's servers: registration by SMS code, sign-in and registration with a social identity, binding an e-mail address, a new password by SMS code.
package stubs.server;

import com.alibaba.fastjson.JSONObject;

/**
 * The form calls (reg/sendCode, reg, otherlogin/*) answer HTTP 200 with their own bodies, {"code"|"status":..,"msg":..},
 * as the screens read them. Safety/mail is a signed-in API call answered {"ret":200,"msg":..} or refused.
 * A social identity is keyed by type and id: "wx" by its unionid (otherlogin/login sends it as openid, otherlogin/register
 * as unionid), "qq" and "sina" by their openid. Safety/captcha and User/password give a signed-out user a new password
 * by a code texted to the account's phone; they answer like Safety/mail.
 */
final class AccountRoutes {

    private static final String MOBILE = "1\\d{10}";
    private static final String EMAIL = "[^@\\s]+@[^@\\s]+\\.[A-Za-z0-9]+";

    private AccountRoutes() {
    }

    static void register(Api api, final State state) {
        api.open("/reg/sendCode", call -> sendCode(state, call));
        api.open("/reg", call -> reg(state, call));
        api.open("/otherlogin/login", call -> otherLogin(state, call));
        api.open("/otherlogin/register", call -> otherRegister(state, call));
        api.signedIn("/Safety/mail", call -> mail(state, call));
        api.open("/Safety/captcha", call -> captcha(state, call));
        api.open("/User/password", call -> password(state, call));
    }

    /** {code: 0 sent | 1 refused, msg}; the code is kept in the state for the number (a real server texts it). */
    private static Object sendCode(State state, Api.Call call) {
        String mobile = call.param("mobile");
        if (mobile == null || !mobile.matches(MOBILE)) {
            return body("code", 1, "手机号码格式不正确");
        }
        if (state.mobileTaken(mobile)) {
            return body("code", 1, "该手机号已注册");
        }
        state.sendCode(mobile);
        return body("code", 0, "验证码已发送，");
    }

    /** {status: 0 registered | 1 refused, msg}. */
    private static Object reg(State state, Api.Call call) {
        String mobile = call.param("mobile");
        String username = call.param("user");
        String password = call.param("passwd");
        String refusal = newAccountRefusal(state, username, password, mobile);
        if (refusal != null) {
            return body("status", 1, refusal);
        }
        if (!state.useCode(mobile, call.param("code"))) {
            return body("status", 1, "验证码错误");
        }
        state.addUser(username, password, username, mobile);
        return body("status", 0, "注册成功");
    }

    /** {status: 0 bound (with k and groupid) | 2 not bound yet, msg}. */
    private static Object otherLogin(State state, Api.Call call) {
        State.User user = state.boundUser(call.param("type"), call.param("openid"));
        if (user == null) {
            return body("status", 2, "该账号未绑定");
        }
        return signedIn(user, "登录成功");
    }

    /**
     * create "1": a new account (username, password, mobile with its code) bound to the identity;
     * create "0": the identity bound to an existing account (username, password).
     * {status: 0 done (with k and groupid) | 1 the account is taken | 3 refused, msg}.
     */
    private static Object otherRegister(State state, Api.Call call) {
        String type = call.param("type");
        String id = "wx".equals(type) ? call.param("unionid") : call.param("openid");
        if (type == null || id == null || id.isEmpty()) {
            return body("status", 3, "第三方账号信息不全");
        }
        if (state.boundUser(type, id) != null) {
            return body("status", 3, "该第三方账号已绑定其他账号");
        }
        String username = call.param("username");
        String password = call.param("password");
        State.User user;
        if ("1".equals(call.param("create"))) {
            String mobile = call.param("mobile");
            if (state.user(username) != null || (mobile != null && state.mobileTaken(mobile))) {
                return body("status", 1, "该账号已注册");
            }
            String refusal = newAccountRefusal(state, username, password, mobile);
            if (refusal != null) {
                return body("status", 3, refusal);
            }
            if (!state.useCode(mobile, call.param("code"))) {
                return body("status", 3, "验证码错误");
            }
            user = state.addUser(username, password, call.param("nickname"), mobile);
        } else if ("0".equals(call.param("create"))) {
            user = state.user(username);
            if (user == null || !user.password.equals(password)) {
                return body("status", 3, "用户名或密码错误");
            }
            if (state.hasIdentity(user, type)) {
                return body("status", 1, "该账号已关联");
            }
        } else {
            return body("status", 3, "参数错误");
        }
        state.bind(type, id, user);
        return signedIn(user, "绑定成功");
    }

    /** The user asks for a verification mail to bind (or change to) an address; the mail is kept in the state. */
    private static Object mail(State state, Api.Call call) throws Api.Refusal {
        String email = call.param("email");
        if (email == null || !email.matches(EMAIL)) {
            throw new Api.Refusal(400, "邮箱格式不正确");
        }
        if (state.emailTakenByOther(email, call.session.user)) {
            throw new Api.Refusal(400, "该邮箱已被其他帐号绑定");
        }
        state.sendMail(email, call.session.user);
        return Api.ok(null);
    }

    /** Texts a code (kept in the state) to the phone of an account, to set a new password with. */
    private static Object captcha(State state, Api.Call call) throws Api.Refusal {
        String mobile = call.param("mobile");
        if (mobile == null || !mobile.matches(MOBILE)) {
            throw new Api.Refusal(400, "手机号码格式不正确");
        }
        if (state.userByMobile(mobile) == null) {
            throw new Api.Refusal(400, "该手机号未注册");
        }
        state.sendCode(mobile);
        return Api.ok(null);
    }

    /** The account of the phone gets the new password, given the code texted to it. */
    private static Object password(State state, Api.Call call) throws Api.Refusal {
        String mobile = call.param("mobile");
        State.User user = state.userByMobile(mobile);
        if (user == null) {
            throw new Api.Refusal(400, "该手机号未注册");
        }
        String password = call.param("password");
        if (password == null || password.isEmpty()) {
            throw new Api.Refusal(400, "密码不能为空");
        }
        if (!state.useCode(mobile, call.param("code"))) {
            throw new Api.Refusal(400, "验证码错误");
        }
        user.password = password;
        return Api.ok(null);
    }

    /** Why a new account cannot be made with these values, or null. */
    private static String newAccountRefusal(State state, String username, String password, String mobile) {
        if (username == null || username.isEmpty()) {
            return "用户名不能为空";
        }
        if (state.user(username) != null) {
            return "用户名已存在";
        }
        if (password == null || password.isEmpty()) {
            return "密码不能为空";
        }
        if (mobile == null || !mobile.matches(MOBILE)) {
            return "手机号码格式不正确";
        }
        if (state.mobileTaken(mobile)) {
            return "该手机号已注册";
        }
        return null;
    }

    private static JSONObject signedIn(State.User user, String msg) {
        JSONObject body = body("status", 0, msg);
        body.put("k", user.key);
        body.put("groupid", user.groupid);
        return body;
    }

    private static JSONObject body(String statusName, int status, String msg) {
        JSONObject body = new JSONObject(true);
        body.put(statusName, status);
        body.put("msg", msg);
        return body;
    }
}
