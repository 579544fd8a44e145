// Part of the backend stand-in (StubServer): the endpoints of the user's own settings beside the
// account's: the level table and the feedback users send.
package stubserver;

import static stubserver.StubServer.noUser;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.refuse;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import stubserver.StubServer.Call;

final class Settings {

    /** The points each level starts at, V0 to V10 (the backend's own data). */
    static final int[] LEVELS = {0, 100, 500, 1000, 2000, 5000, 10000, 20000, 50000, 100000, 200000};

    private Settings() {
    }

    static void register(StubServer server) {
        server.on("/users/grade/set", c -> {
            JsonObject table = new JsonObject();
            for (int i = 0; i < LEVELS.length; i++) {
                table.addProperty("V" + i, String.valueOf(LEVELS[i]));
            }
            return StubServer.envelope("200", "ok", table);
        });
        server.on("/users/feedback/set", Settings::feedback);
    }

    /** Feedback: its text, and the videos it carries, kept with the user who sent it. */
    private static JsonObject feedback(Call c) {
        if (c.caller == null) {
            return noUser();
        }
        if (c.get("content").trim().isEmpty()) {
            return refuse("400", "请输入您要反馈的内容");
        }
        List<String> videos = c.files.getOrDefault("video[]", List.of());
        c.caller.feedback.add(Map.of("content", c.get("content"), "video", String.join(",", videos)));
        return ok("感谢您的反馈");
    }
}
