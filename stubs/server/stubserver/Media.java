// Part of the backend stand-in (StubServer): the likes of a user's short video, and what a user's
// record (/users/get/set/) shows of the video: its like count (Videolike) and the texts of the
// gifts received on it (Videogift: the gifts given in the video's scene).
package stubserver;

import static stubserver.StubServer.ok;
import static stubserver.StubServer.refuse;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubserver.StubServer.Call;
import stubserver.StubServer.Given;

final class Media {

    /** The scene of a gift given while playing a video (PlayVideoActivity's sceneid). */
    static final String VIDEO_SCENE = "5";

    private Media() {
    }

    static void register(StubServer server) {
        server.on("/users/videolike/set", c -> server.withUser(c, "touserid", Media::like));
    }

    /** A like of the owner's video by the caller, or its undoing; a second like answers Status 145. */
    private static JsonObject like(Call c, User owner) {
        if (owner == c.caller) {
            return refuse("400", "不能给自己点赞");
        }
        JsonObject answer;
        switch (c.get("category")) {
            case "like":
                answer = owner.videoLikers.add(c.caller) ? ok("点赞成功") : refuse("145", "已经赞过了");
                break;
            case "unlike":
                answer = owner.videoLikers.remove(c.caller) ? ok("取消点赞成功") : refuse("409", "还没有赞过");
                break;
            default:
                return refuse("400", "category: like / unlike");
        }
        owner.info.put("Videolike", String.valueOf(owner.videoLikers.size()));
        return answer;
    }

    /** Fills the Videogift of /users/get/set/'s Userinfo: "<giver> 送了<number>个<gift>", oldest first. */
    static void profile(StubServer server, User u, JsonObject values) {
        JsonArray texts = new JsonArray();
        for (Given g : server.gifts) {
            if (g.to() == u && VIDEO_SCENE.equals(g.scene())) {
                texts.add(g.from().name() + " 送了" + g.number() + "个" + Social.gift(g.giftId()).title());
            }
        }
        values.getAsJsonObject("Userinfo").add("Videogift", texts);
    }
}
