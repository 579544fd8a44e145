// Part of the backend stand-in (StubServer): the social endpoints around another user's profile.
// Follows and the fans / follows lists, the black list, reports, the gift catalogue and gifts
// given, the album (photos and their likes), the visitors (footprints), and what a user's record
// (/users/get/set/) shows of them.
package stubserver;

import static stubserver.StubServer.noUser;
import static stubserver.StubServer.listAnswer;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;
import static stubserver.StubServer.refuse;
import static stubserver.StubServer.row;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import stubserver.StubServer.Call;
import stubserver.StubServer.Given;

final class Social {

    /** A gift of the catalogue: id, title, hot label ("1" = hot), price in gold, colour of its picture. */
    record Gift(String id, String title, String hot, int price, int rgb) {
    }

    /** The gift catalogue (the backend's own data), cheapest first. */
    static final List<Gift> GIFTS = List.of(new Gift("1", "玫瑰", "0", 1, 0xE53950), new Gift("2", "棒棒糖", "0", 2, 0xF48FB1),
            new Gift("3", "么么哒", "1", 5, 0xFF7043), new Gift("4", "啤酒", "0", 10, 0xFFC107),
            new Gift("5", "蛋糕", "1", 20, 0xFFF59D), new Gift("6", "钻戒", "1", 99, 0x81D4FA),
            new Gift("7", "跑车", "0", 520, 0x3949AB), new Gift("8", "城堡", "1", 1314, 0x8E24AA));

    /** A photo of a user's album: its id, picture address, when it was put there (ms), who liked it (ids). */
    record Photo(String id, String url, long time, Set<String> likers) {
    }

    private static final AtomicInteger IDS = new AtomicInteger(100); // ids of photos and black-list entries
    private static final String[] ROW = {"Nickname", "Icon", "Age", "Sex"};

    private final StubServer server;

    private Social(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        Social a = new Social(server);
        for (Gift g : GIFTS) {
            server.giftPictures.put(g.id(), server.keep("gift" + g.id() + ".png", picture(g.rgb())));
        }
        server.on("/users/follow/set", c -> server.withUser(c, "followedid", a::follow));
        server.on("/users/unfollow/set", c -> server.withUser(c, "followedid", a::unfollow));
        server.on("/users/friend", a::friends);
        server.on("/users/black/set", c -> server.withUser(c, "touserid", a::black));
        server.on("/users/black", a::blackList);
        server.on("/users/delblack/set", a::delBlack);
        server.on("/users/report/set", c -> server.withUser(c, "touserid", a::report));
        server.on("/gift/list/info", a::giftList);
        server.on("/gift/send/info", c -> server.withUser(c, "touserid", a::sendGift));
        server.on("/users/score/set", a::score);
        server.on("/photo/list/info", c -> server.withUser(c, "userid", a::photoList));
        server.on("/photo/del/info", a::deletePhotos);
        server.on("/photo/like/info", c -> server.withUser(c, "touserid", a::like));
        server.on("/users/footprint", a::footprints);
        server.on("/users/clearfoot/set", a::clearFootprints);
    }

    /** The catalogue's gift with this id, or null. */
    static Gift gift(String id) {
        for (Gift g : GIFTS) {
            if (g.id().equals(id)) {
                return g;
            }
        }
        return null;
    }

    // ---- follows ----

    private JsonObject follow(Call c, User u) {
        if (u == c.caller) {
            return refuse("400", "不能关注自己");
        }
        if (!c.caller.follows.add(u)) {
            return refuse("409", "已经关注过了");
        }
        recount(c.caller, u);
        return ok("关注成功");
    }

    private JsonObject unfollow(Call c, User u) {
        if (!c.caller.follows.remove(u)) {
            return refuse("409", "还没有关注Ta");
        }
        recount(c.caller, u);
        return ok("取消关注成功");
    }

    /** The Follow count of the follower and the Fans count of the followed, from the edges. */
    private void recount(User follower, User followed) {
        follower.info.put("Follow", String.valueOf(follower.follows.size()));
        followed.info.put("Fans", String.valueOf(fans(followed).size()));
    }

    private List<User> fans(User u) {
        return server.users.values().stream().filter(f -> f.follows.contains(u)).toList();
    }

    /** With followedid the users following them (fans), without it the users the caller follows. */
    private JsonObject friends(Call c) {
        if (c.caller == null) {
            return noUser();
        }
        boolean ofFans = c.fields.containsKey("followedid");
        User of = ofFans ? server.users.get(c.get("followedid")) : c.caller;
        if (of == null) {
            return refuse("404", "用户不存在");
        }
        List<User> users = ofFans ? fans(of) : new ArrayList<>(of.follows);
        JsonArray list = new JsonArray();
        for (User u : page(users, c)) {
            JsonObject row = row(u, ROW);
            row.addProperty("Isvip", u.info.get("Isvip"));
            list.add(row);
        }
        return listAnswer(list);
    }

    // ---- black list, reports ----

    private JsonObject black(Call c, User u) {
        if (u == c.caller) {
            return refuse("400", "不能拉黑自己");
        }
        if (c.caller.blacks.containsValue(u)) {
            return refuse("409", "Ta已经在黑名单中");
        }
        c.caller.blacks.put(String.valueOf(IDS.incrementAndGet()), u);
        return ok("拉黑成功");
    }

    private JsonObject blackList(Call c) {
        if (c.caller == null) {
            return noUser();
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, User> e : page(new ArrayList<>(c.caller.blacks.entrySet()), c)) {
            JsonObject row = row(e.getValue(), ROW);
            row.addProperty("Id", e.getKey());
            list.add(row);
        }
        return listAnswer(list);
    }

    private JsonObject delBlack(Call c) {
        if (c.caller == null) {
            return noUser();
        }
        return c.caller.blacks.remove(c.get("blackid")) == null ? refuse("404", "黑名单中没有这一项") : ok("删除成功");
    }

    /** Reasons 1..5: 广告欺骗, 淫秽色情, 骚扰谩骂, 反动政治, 其他. */
    private JsonObject report(Call c, User u) {
        if (!c.get("classid").matches("[1-5]")) {
            return refuse("400", "请选择举报的原因");
        }
        u.reports.add(c.caller.id + ":" + c.get("classid"));
        return ok("举报成功");
    }

    // ---- gifts ----

    private JsonObject giftList(Call c) {
        JsonArray list = new JsonArray();
        for (Gift g : GIFTS) {
            JsonObject o = new JsonObject();
            o.addProperty("Giftid", g.id());
            o.addProperty("Title", g.title());
            o.addProperty("Picurl", server.giftPictures.get(g.id()));
            o.addProperty("Hotlable", g.hot());
            o.addProperty("Price", String.valueOf(g.price()));
            list.add(o);
        }
        JsonObject values = new JsonObject();
        values.add("Giftlist", list);
        return StubServer.envelope("200", "ok", values);
    }

    /** Price × number moves from the giver's gold to the receiver's income, kept in the ledger. */
    private JsonObject sendGift(Call c, User to) {
        Gift g = gift(c.get("giftid"));
        if (g == null) {
            return refuse("404", "礼物不存在");
        }
        if (to == c.caller) {
            return refuse("400", "不能给自己送礼物");
        }
        if (!c.get("number").matches("[1-9][0-9]{0,5}")) {
            return refuse("400", "礼物数量不对");
        }
        int number = Integer.parseInt(c.get("number"));
        int gold = g.price() * number;
        if (gold(c.caller, "Money") < gold) {
            return refuse("402", "金币不足");
        }
        add(c.caller, "Money", -gold);
        add(c.caller, "Wealth", gold);
        add(to, "Income", gold);
        add(to, "Charm", gold);
        server.gifts.add(new Given(c.caller, to, g.id(), number, gold, c.get("sceneid"), System.currentTimeMillis()));
        JsonObject values = new JsonObject();
        values.addProperty("Money", c.caller.info.get("Money"));
        return StubServer.envelope("200", "赠送成功", values);
    }

    static long gold(User u, String key) {
        return Long.parseLong(u.info.get(key));
    }

    static void add(User u, String key, long gold) {
        u.info.put(key, String.valueOf(gold(u, key) + gold));
    }

    private JsonObject score(Call c) {
        if (c.caller == null) {
            return noUser();
        }
        JsonObject values = new JsonObject();
        values.addProperty("Money", c.caller.info.get("Money"));
        values.addProperty("Incom", c.caller.info.get("Income"));
        return StubServer.envelope("200", "ok", values);
    }

    /** A plain square of one colour, as PNG. */
    private static byte[] picture(int rgb) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    // ---- album ----

    /** Puts a picture into a user's album; returns its id. */
    static String addPhoto(User u, String url) {
        Photo p = new Photo(String.valueOf(IDS.incrementAndGet()), url, System.currentTimeMillis(), new HashSet<>());
        u.photos.add(p);
        return p.id();
    }

    private JsonObject photoList(Call c, User u) {
        JsonObject values = new JsonObject();
        values.add("Photolist", photos(c.caller, u));
        return StubServer.envelope("200", "ok", values);
    }

    /** The album as PicBean reads it, oldest first; Islike is the viewer's. */
    private static JsonArray photos(User viewer, User u) {
        JsonArray list = new JsonArray();
        for (Photo p : u.photos) {
            JsonObject o = new JsonObject();
            o.addProperty("Picid", p.id());
            o.addProperty("Small", p.url());
            o.addProperty("Large", p.url());
            o.addProperty("Like", String.valueOf(p.likers().size()));
            o.addProperty("Islike", p.likers().contains(viewer.id) ? "1" : "0");
            o.addProperty("Gift", "0");
            o.addProperty("Private", "0");
            o.addProperty("Price", "0");
            o.addProperty("Datetime", date(p.time()));
            list.add(o);
        }
        return list;
    }

    /** picid "a,b": all of them the caller's own, or nothing is deleted. */
    private JsonObject deletePhotos(Call c) {
        if (c.caller == null) {
            return noUser();
        }
        List<String> ids = Arrays.asList(c.get("picid").split(","));
        List<Photo> gone = c.caller.photos.stream().filter(p -> ids.contains(p.id())).toList();
        if (gone.isEmpty() || gone.size() != new HashSet<>(ids).size()) {
            return refuse("404", "照片不存在");
        }
        c.caller.photos.removeAll(gone);
        return ok("删除成功");
    }

    private JsonObject like(Call c, User owner) {
        Photo p = owner.photos.stream().filter(x -> x.id().equals(c.get("picid"))).findFirst().orElse(null);
        if (p == null) {
            return refuse("404", "照片不存在");
        }
        switch (c.get("category")) {
            case "like":
                return p.likers().add(c.caller.id) ? ok("点赞成功") : refuse("409", "已经赞过了");
            case "unlike":
                return p.likers().remove(c.caller.id) ? ok("取消点赞成功") : refuse("409", "还没有赞过");
            default:
                return refuse("400", "category: like / unlike");
        }
    }

    // ---- visitors ----

    /** The visitors of visitedid (the caller without it), newest first. */
    private JsonObject footprints(Call c) {
        if (c.caller == null) {
            return noUser();
        }
        User of = c.fields.containsKey("visitedid") ? server.users.get(c.get("visitedid")) : c.caller;
        if (of == null) {
            return refuse("404", "用户不存在");
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<User, Long> v : page(visitors(server, of), c)) {
            JsonObject row = row(v.getKey(), ROW);
            row.addProperty("Isauth", v.getKey().info.get("Isauth"));
            row.addProperty("Isvip", v.getKey().info.get("Isvip"));
            row.addProperty("Date", date(v.getValue()));
            list.add(row);
        }
        return listAnswer(list);
    }

    private static List<Map.Entry<User, Long>> visitors(StubServer server, User u) {
        Map<User, Long> visits = new LinkedHashMap<>();
        u.visits.forEach((id, time) -> visits.put(server.users.get(id), time));
        List<Map.Entry<User, Long>> list = new ArrayList<>(visits.entrySet());
        list.sort(Map.Entry.<User, Long>comparingByValue(Comparator.reverseOrder()));
        return list;
    }

    private JsonObject clearFootprints(Call c) {
        if (c.caller == null) {
            return noUser();
        }
        c.caller.visits.clear();
        return ok("清空成功");
    }

    // ---- a user's record ----

    /**
     * Fills what /users/get/set/ shows of u to the viewer: Isfollow, the album (Photoinfo), the
     * gifts received summed per gift (Giftinfo) and, on one's own record, the visitors (Footinfo).
     */
    static void profile(StubServer server, User viewer, User u, JsonObject values) {
        values.getAsJsonObject("Userinfo").addProperty("Isfollow", viewer.follows.contains(u) ? "1" : "0");
        values.add("Photoinfo", photos(viewer, u));
        Map<String, Integer> received = new LinkedHashMap<>();
        for (Given g : server.gifts) {
            if (g.to() == u) {
                received.merge(g.giftId(), g.number(), Integer::sum);
            }
        }
        JsonArray gifts = new JsonArray();
        received.forEach((id, amount) -> {
            JsonObject o = new JsonObject();
            o.addProperty("Pic", server.giftPictures.get(id));
            o.addProperty("Title", gift(id).title());
            o.addProperty("Amount", String.valueOf(amount));
            gifts.add(o);
        });
        values.add("Giftinfo", gifts);
        JsonArray foot = new JsonArray();
        if (viewer == u) {
            for (Map.Entry<User, Long> v : visitors(server, u)) {
                foot.add(row(v.getKey(), "Icon"));
            }
        }
        values.add("Footinfo", foot);
    }

    // ---- what the lists share ----

    private static String date(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }
}
