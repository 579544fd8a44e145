// Part of the backend stand-in (StubServer): one user, made only by sign-up, with the profile the
// app reads, kept under the keys its beans read (UserInfo2). Numbers are strings, "0" by default.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class User {

    private static final String[] TEXTS = {"Nickname", "Icon", "Txtsign", "City", "Birthday", "Chatability",
            "Vipexpired", "Videourl", "Videopic"};
    private static final String[] NUMBERS = {"Age", "Sex", "Isauth", "Isvip", "Level", "Volevel", "Vilevel", "Money",
            "Income", "Wealth", "Charm", "Vorates", "Virates", "Vostatus", "Vistatus", "Chat", "Chatstatus", "Chatforbid",
            "Follow", "Fans", "Isfollow", "Callpraise", "Callsuccesrate", "Voicecalltime", "Videocalltime", "Videotime",
            "Videolike", "Hideshow", "Hidetop", "Secretphoto", "Secretvideo"};

    final String id;
    final String phone;
    /** As the app sends it: Base64 of the typed password. */
    String password;
    /** The token of the last login; "" before the first. */
    String token = "";
    final String imToken;
    /** Where the user signed up: the address text and "lng$lat". */
    final String location;
    final String lnglat;
    /** The profile, key as UserInfo2 reads it. */
    final Map<String, String> info = new LinkedHashMap<>();
    /** Who looked at this user's profile: visitor id to the time of the last visit (ms). */
    final Map<String, Long> visits = new LinkedHashMap<>();
    /** The feedback this user sent, oldest first: content, and video = the kept videos' addresses. */
    final List<Map<String, String>> feedback = new ArrayList<>();
    /** The users this one follows, in the order followed. */
    final Set<User> follows = new LinkedHashSet<>();
    /** This user's black list: entry id -> the user blocked, in the order blocked. */
    final Map<String, User> blacks = new LinkedHashMap<>();
    /** This user's album, oldest first. */
    final List<Social.Photo> photos = new ArrayList<>();
    /** The reports on this user: the reporter's id and the reason (classid), "1001:3". */
    final List<String> reports = new ArrayList<>();
    /** The ratings of calls with this user, oldest first: {stars 0-5, the call's length in ms}. */
    final List<long[]> praises = new ArrayList<>();
    /** The payment orders this user started, oldest first; none is ever paid here. */
    final List<Wallet.Order> orders = new ArrayList<>();
    /** This user's withdrawals, oldest first. */
    final List<Wallet.Withdrawal> withdrawals = new ArrayList<>();
    /** The users who like this user's short video. */
    final Set<User> videoLikers = new LinkedHashSet<>();

    User(String id, String phone, String password, String imToken, String location, String lnglat) {
        this.id = id;
        this.phone = phone;
        this.password = password;
        this.imToken = imToken;
        this.location = location;
        this.lnglat = lnglat;
        for (String key : TEXTS) {
            info.put(key, "");
        }
        for (String key : NUMBERS) {
            info.put(key, "0");
        }
    }

    /** The nickname, or the id for a user who set none. */
    String name() {
        return info.get("Nickname").isEmpty() ? id : info.get("Nickname");
    }

    String imAccount() {
        return "heihei" + id;
    }

    /** The profile as UserInfo2 reads it. */
    JsonObject userinfo() {
        JsonObject o = new JsonObject();
        o.addProperty("Userid", id);
        info.forEach(o::addProperty);
        o.add("Videogift", new JsonArray());
        JsonObject ranks = new JsonObject();
        ranks.add("Charm", new JsonArray());
        ranks.add("Rich", new JsonArray());
        o.add("Ranklist", ranks);
        return o;
    }
}
