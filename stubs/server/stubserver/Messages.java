// Part of the backend stand-in (StubServer): the endpoints of the messages and calls: the greeting
// phrases, the rating of a call, and the charge for opening a private picture in a chat.
package stubserver;

import static stubserver.StubServer.ok;
import static stubserver.StubServer.refuse;

import com.google.gson.JsonObject;

import stubserver.StubServer.Call;

final class Messages {

    /** The greeting phrases a chat's 打招呼 offers (the backend's own data). */
    static final String[] PHRASES = {"你好，很高兴认识你", "在吗？想和你聊聊天", "你的照片真好看", "有空一起视频聊聊吗？",
            "今天过得怎么样？", "能交个朋友吗？"};

    private final StubServer server;

    private Messages(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        Messages m = new Messages(server);
        server.on("/users/sayhello/set", c -> StubServer.numbered(PHRASES));
        server.on("/users/praise/set", c -> server.withUser(c, "userid", m::praise));
        server.on("/users/decode/set", c -> server.withUser(c, "touserid", m::decode));
    }

    /**
     * A rating of a call with userid (praiseid 0-5 stars, calltime its length in ms): kept with the
     * rated user, whose Callpraise becomes the average of their ratings and Callsuccesrate the
     * percentage of rated calls that were connected (length above 0).
     */
    private JsonObject praise(Call c, User rated) {
        if (rated == c.caller) {
            return refuse("400", "不能评价自己");
        }
        int stars;
        long length;
        try {
            stars = Integer.parseInt(c.get("praiseid").trim());
            length = Long.parseLong(c.get("calltime").trim());
        } catch (NumberFormatException e) {
            return refuse("400", "评价有误");
        }
        if (stars < 0 || stars > 5 || length < 0) {
            return refuse("400", "评价有误");
        }
        rated.praises.add(new long[] {stars, length});
        long sum = 0;
        long connected = 0;
        for (long[] p : rated.praises) {
            sum += p[0];
            connected += p[1] > 0 ? 1 : 0;
        }
        rated.info.put("Callpraise", String.valueOf(Math.round(10.0 * sum / rated.praises.size()) / 10.0));
        rated.info.put("Callsuccesrate", String.valueOf(100 * connected / rated.praises.size()));
        return ok("评价成功");
    }

    /** Opening another user's private picture (type 9): money moves from the caller's gold to their income. */
    private JsonObject decode(Call c, User owner) {
        if (owner == c.caller) {
            return refuse("400", "不能查看自己的私照");
        }
        if (!"9".equals(c.get("type"))) {
            return refuse("400", "未知的查看类型");
        }
        int price;
        try {
            price = (int) Double.parseDouble(c.get("money").trim());
        } catch (NumberFormatException e) {
            return refuse("400", "价格有误");
        }
        if (price < 0) {
            return refuse("400", "价格有误");
        }
        if (Social.gold(c.caller, "Money") < price) {
            return refuse("402", "金币不足");
        }
        Social.add(c.caller, "Money", -price);
        Social.add(owner, "Income", price);
        return ok("查看成功");
    }
}
