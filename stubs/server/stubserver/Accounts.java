// Part of the backend stand-in (StubServer): the account endpoints. Sign-up and its code, login,
// the reset code and the reset, a user's record, and the changes users make to their own; the
// page of the sign-up agreement.
package stubserver;

import static stubserver.StubServer.noUser;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.refuse;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Call;

final class Accounts {

    /** The chat-ability labels (the backend's own data); the app counts them from 1. */
    static final String[] ABILITIES = {"唱歌", "聊天", "跳舞", "游戏", "情感", "星座", "美食", "旅行"};

    /** The sign-up agreement's page (GET /protocol): its name as the app gives it; its text is the backend's own, not had here. */
    static final String AGREEMENT = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>用户注册许可协议</title></head>"
            + "<body><h1>用户注册许可协议</h1></body></html>";

    /** Profile keys the users set themselves, by the field the app posts. */
    private static final Map<String, String> OWN_FIELDS = Map.ofEntries(Map.entry("nickname", "Nickname"),
            Map.entry("txtsign", "Txtsign"), Map.entry("city", "City"), Map.entry("birthday", "Birthday"),
            Map.entry("vostatus", "Vostatus"), Map.entry("vistatus", "Vistatus"), Map.entry("vorates", "Vorates"),
            Map.entry("virates", "Virates"), Map.entry("volevel", "Volevel"), Map.entry("vilevel", "Vilevel"),
            Map.entry("sephoto", "Secretphoto"), Map.entry("sevideo", "Secretvideo"), Map.entry("hideshow", "Hideshow"),
            Map.entry("hidetop", "Hidetop"));

    private final StubServer server;
    private String updateUrl; // the newer app package, once kept

    private Accounts(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        Accounts a = new Accounts(server);
        server.on("/users/regcode/info", a::regCode);
        server.on("/users/register", a::register);
        server.on("/users/login/info", a::login);
        server.on("/users/findcode/info", a::findCode);
        server.on("/users/find/info", a::find);
        server.on("/users/get/set", c -> server.withUser(c, "userid", a::get));
        server.on("/users/update/set", a::update);
        server.on("/users/ability/set", c -> StubServer.numbered(ABILITIES));
    }

    /** Sign-up code (also the code of a phone a logged-in user binds); a phone signed up by another is refused. */
    private JsonObject regCode(Call c) {
        String missing = StubServer.missing(c.fields, "user", "udid", "sig");
        if (missing != null) {
            return refuse("400", "missing field: " + missing);
        }
        User taken = server.byPhone(c.get("user"));
        if (taken != null && taken != c.caller) {
            return refuse("409", "该手机号已注册");
        }
        return sendCode(c.get("user"));
    }

    /** The printed line stands in for the SMS gateway. */
    private JsonObject sendCode(String phone) {
        String code = String.valueOf(1000 + server.random.nextInt(9000));
        server.codes.put(phone, code);
        System.out.println("code for " + phone + ": " + code);
        JsonObject values = new JsonObject();
        values.addProperty("user", phone);
        return StubServer.envelope("200", "验证码已发送", values);
    }

    /** True, and the code is used up, when it is the one sent to that phone. */
    private boolean useCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(server.codes.get(phone))) {
            return false;
        }
        server.codes.remove(phone);
        return true;
    }

    private JsonObject register(Call c) {
        String missing = StubServer.missing(c.fields, "user", "upwd", "code");
        if (missing != null) {
            return refuse("400", "missing field: " + missing);
        }
        String phone = c.get("user");
        if (server.byPhone(phone) != null) {
            return refuse("409", "该手机号已注册");
        }
        if (!useCode(phone, c.get("code"))) {
            return refuse("403", "验证码错误");
        }
        String id = String.valueOf(1001 + server.users.size());
        server.users.put(id, new User(id, phone, c.get("upwd"), server.randomHex(16), c.get("location"), c.get("lnglat")));
        JsonObject values = new JsonObject();
        values.addProperty("Users", id);
        return StubServer.envelope("200", "注册成功", values);
    }

    private JsonObject login(Call c) {
        User u = server.byPhone(c.get("user"));
        if (u == null || !u.password.equals(c.get("upwd"))) {
            return refuse("401", "手机号或密码错误");
        }
        u.token = server.randomHex(16);
        JsonObject values = new JsonObject();
        values.addProperty("Token", u.token);
        values.addProperty("Users", u.id);
        values.addProperty("Imaccid", u.imAccount());
        values.addProperty("ImToken", u.imToken);
        values.add("Userinfo", u.userinfo());
        JsonObject system = new JsonObject();
        system.addProperty("meetval", "0");
        JsonArray footval = new JsonArray();
        footval.add("0");
        footval.add(String.valueOf(u.visits.size()));
        system.add("footval", footval);
        system.addProperty("chattime", "10");
        system.addProperty("chatrate", "1");
        system.addProperty("chattips", "");
        system.addProperty("shield", "0");
        values.add("System", system);
        JsonObject update = appUpdate(c.agent);
        if (update != null) {
            values.add("Update", update);
        }
        return StubServer.envelope("200", "登录成功", values);
    }

    /**
     * The newer app package, when the server was started with one (system properties
     * stubserver.update.version and stubserver.update.file) and its version is above the one the
     * app names first in its User-Agent.
     */
    private JsonObject appUpdate(String agent) {
        String version = System.getProperty("stubserver.update.version");
        String file = System.getProperty("stubserver.update.file");
        if (version == null || file == null || agent == null || !newer(version, agent.split(";")[0].trim())) {
            return null;
        }
        try {
            if (updateUrl == null) {
                updateUrl = server.keep(Paths.get(file).getFileName().toString(), Files.readAllBytes(Paths.get(file)));
            }
        } catch (IOException e) {
            throw new IllegalStateException("stubserver.update.file: " + e.getMessage());
        }
        JsonObject update = new JsonObject();
        update.addProperty("Url", updateUrl);
        update.addProperty("Message", "发现新版本 " + version);
        update.addProperty("Version", version);
        return update;
    }

    /** Dotted versions, compared number by number: 1.10 is above 1.9. */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d > 0;
            }
        }
        return false;
    }

    private JsonObject findCode(Call c) {
        String missing = StubServer.missing(c.fields, "user", "udid", "sig");
        if (missing != null) {
            return refuse("400", "missing field: " + missing);
        }
        if (server.byPhone(c.get("user")) == null) {
            return refuse("404", "该手机号未注册");
        }
        return sendCode(c.get("user"));
    }

    private JsonObject find(Call c) {
        String missing = StubServer.missing(c.fields, "user", "code", "upwd");
        if (missing != null) {
            return refuse("400", "missing field: " + missing);
        }
        User u = server.byPhone(c.get("user"));
        if (u == null) {
            return refuse("404", "该手机号未注册");
        }
        if (!useCode(u.phone, c.get("code"))) {
            return refuse("403", "验证码错误");
        }
        u.password = c.get("upwd");
        return ok("密码已重置");
    }

    /** A user's record as UserInfoBean reads it, as the caller sees it; a look at another's profile is a visit. */
    private JsonObject get(Call c, User u) {
        if (u != c.caller) {
            u.visits.put(c.caller.id, System.currentTimeMillis());
        }
        JsonObject values = new JsonObject();
        values.addProperty("Userid", u.id);
        values.add("Userinfo", u.userinfo());
        values.getAsJsonObject("Userinfo").add("Ranklist", Lists.ranklist(server));
        values.add("Commentinfo", new JsonArray());
        Social.profile(server, c.caller, u, values);
        Media.profile(server, u, values);
        return StubServer.envelope("200", "ok", values);
    }

    /** The caller's own record: profile fields, chat abilities, a phone bound by its code, uploads. */
    private JsonObject update(Call c) {
        User u = c.caller;
        if (u == null) {
            return noUser();
        }
        if (c.fields.containsKey("mobile")) {
            return useCode(c.get("mobile"), c.get("code")) ? ok("绑定成功") : refuse("403", "验证码错误");
        }
        if (c.fields.containsKey("ability")) {
            String labels = labels(c.get("ability"));
            if (labels == null) {
                return refuse("400", "没有这个聊天能力: " + c.get("ability"));
            }
            u.info.put("Chatability", labels);
        }
        OWN_FIELDS.forEach((field, key) -> {
            if (c.fields.containsKey(field)) {
                u.info.put(key, c.get(field));
            }
        });
        if (c.files.containsKey("auth")) {
            u.info.put("Isauth", "2");
        }
        List<String> video = c.files.get("video[]");
        if (video != null && video.size() >= 2) {
            u.info.put("Videopic", video.get(0));
            u.info.put("Videourl", video.get(1));
        }
        return ok("修改成功");
    }

    /** The labels of chat-ability positions ("1,5,") as a profile keeps them ("唱歌/情感"); null for a position there is none at. */
    static String labels(String positions) {
        StringBuilder labels = new StringBuilder();
        for (String position : positions.split(",")) {
            if (position.trim().isEmpty()) {
                continue;
            }
            int i = position.trim().matches("\\d{1,2}") ? Integer.parseInt(position.trim()) : 0;
            if (i < 1 || i > ABILITIES.length) {
                return null;
            }
            labels.append(labels.length() == 0 ? "" : "/").append(ABILITIES[i - 1]);
        }
        return labels.toString();
    }
}
