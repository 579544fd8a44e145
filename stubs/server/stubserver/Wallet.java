// Part of the backend stand-in (StubServer): the wallet. The product catalogue (gold and VIP), the
// orders of the Alipay and WeChat payments (kept unpaid: no payment service answers here, so no
// endpoint adds gold), the income records (gifts received, withdrawals), withdrawals, and the
// share text and address of a user.
package stubserver;

import static stubserver.StubServer.noUser;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.refuse;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

import stubserver.StubServer.Call;
import stubserver.StubServer.Given;

final class Wallet {

    /** A product: category ("1" gold, "2" VIP), id, title, price (yuan), subtitle, label, pay ways ("2" Alipay, "3" WeChat). */
    record Product(String category, String id, String title, String price, String subtitle, String label, String paytype) {
    }

    /** The catalogue (the backend's own data), cheapest first in each category. */
    static final List<Product> PRODUCTS = List.of(new Product("1", "101", "60金币", "6", "", "", "2,3"),
            new Product("1", "102", "300金币", "30", "多送30金币", "热", "2,3"),
            new Product("1", "103", "980金币", "98", "多送120金币", "", "2,3"),
            new Product("1", "104", "1980金币", "198", "多送300金币", "超值", "2"),
            new Product("2", "201", "1个月会员", "30", "", "", "2,3"),
            new Product("2", "202", "3个月会员", "78", "立省12元", "热", "2,3"),
            new Product("2", "203", "12个月会员", "288", "立省72元", "", "2,3"));
    /** The product each category preselects (Chooseid). */
    private static final String[] CHOSEN = {"", "102", "201"};

    /** A payment order: its number, the product, the way ("alipay" / "weixinpay"), when (ms). Never paid here. */
    record Order(String number, Product product, String way, long time) {
    }

    /** A withdrawal: the amount (yuan), the Alipay account, its holder's name, the phone, when (ms). */
    record Withdrawal(int amount, String alipay, String payname, String paymobile, long time) {
    }

    /** The withdrawal tiers by proid: 1 / 2 / 3 = 50 / 100 / 200 yuan. */
    private static final int[] TIERS = {0, 50, 100, 200};
    private static final ZoneOffset CHINA = ZoneOffset.ofHours(8); // the app names months in GMT+8

    private final StubServer server;

    private Wallet(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        Wallet w = new Wallet(server);
        server.on("/products/list", Wallet::products);
        server.on("/pay/alipay", c -> w.order(c, "alipay"));
        server.on("/pay/weixinpay", c -> w.order(c, "weixinpay"));
        server.on("/users/income", w::income);
        server.on("/users/exchange/set", Wallet::withdraw);
        server.on("/users/share/set", w::share);
    }

    private static JsonObject products(Call c) {
        JsonArray list = new JsonArray();
        for (Product p : PRODUCTS) {
            if (p.category().equals(c.get("category"))) {
                JsonObject o = new JsonObject();
                o.addProperty("Porid", p.id());
                o.addProperty("Title", p.title());
                o.addProperty("Money", p.price());
                o.addProperty("Subtitle", p.subtitle());
                o.addProperty("Label", p.label());
                o.addProperty("Paytype", p.paytype());
                o.addProperty("Chooseid", CHOSEN[Integer.parseInt(p.category())]);
                list.add(o);
            }
        }
        if (list.isEmpty()) {
            return refuse("404", "没有这类商品");
        }
        JsonObject values = new JsonObject();
        values.add("Productlist", list);
        return StubServer.envelope("200", "ok", values);
    }

    /** An unpaid order of the product for the caller, and what the payment app would be handed for it. */
    private JsonObject order(Call c, String way) {
        if (c.caller == null) {
            return noUser();
        }
        Product p = PRODUCTS.stream().filter(x -> x.id().equals(c.get("proid"))).findFirst().orElse(null);
        if (p == null) {
            return refuse("404", "商品不存在");
        }
        Order o = new Order(server.randomHex(12), p, way, System.currentTimeMillis());
        c.caller.orders.add(o);
        JsonObject values = new JsonObject();
        if (way.equals("alipay")) {
            String info = "app_id=heihei&method=alipay.trade.app.pay&out_trade_no=" + o.number() + "&subject=" + p.title()
                    + "&total_amount=" + p.price();
            values.addProperty("Sign", Base64.getEncoder().encodeToString(info.getBytes(StandardCharsets.UTF_8)));
        } else {
            JsonObject result = new JsonObject();
            result.addProperty("nonce_str", server.randomHex(16));
            result.addProperty("mch_id", "heihei");
            result.addProperty("prepay_id", o.number());
            result.addProperty("timestamp", String.valueOf(o.time() / 1000));
            result.addProperty("sign", server.randomHex(16).toUpperCase());
            values.add("Result", result);
        }
        return StubServer.envelope("200", "ok", values);
    }

    /** One income record: title, amount (negative for a withdrawal), when (ms). */
    private record Income(String title, long number, long time) {
    }

    /** The caller's income records of month ("yyyy-M-1"; "" = all), newest first. */
    private JsonObject income(Call c) {
        if (c.caller == null) {
            return noUser();
        }
        String month = c.get("month");
        if (!month.isEmpty() && !month.matches("\\d{4}-(1[0-2]|[1-9])-1")) {
            return refuse("400", "月份不对");
        }
        List<Income> records = new ArrayList<>();
        for (Given g : server.gifts) {
            if (g.to() == c.caller) {
                records.add(new Income("收到礼物：" + Social.gift(g.giftId()).title() + "×" + g.number(), g.gold(), g.time()));
            }
        }
        for (Withdrawal w : c.caller.withdrawals) {
            records.add(new Income("提现", -w.amount(), w.time()));
        }
        records.sort(Comparator.comparingLong(Income::time).reversed());
        JsonArray list = new JsonArray();
        for (Income r : records) {
            ZonedDateTime at = Instant.ofEpochMilli(r.time()).atZone(CHINA);
            if (month.isEmpty() || month.equals(at.getYear() + "-" + at.getMonthValue() + "-1")) {
                JsonObject o = new JsonObject();
                o.addProperty("Title", r.title());
                o.addProperty("Number", String.valueOf(r.number()));
                o.addProperty("Named", "元");
                o.addProperty("Datetime", DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").format(at));
                list.add(o);
            }
        }
        JsonObject values = new JsonObject();
        values.add("Incomelist", list);
        return StubServer.envelope("200", "ok", values);
    }

    /** Takes the tier off the caller's income and keeps the request, with a negative income record. */
    private static JsonObject withdraw(Call c) {
        if (c.caller == null) {
            return noUser();
        }
        if (!c.get("proid").matches("[1-3]")) {
            return refuse("400", "请选择提现金额");
        }
        String[][] fields = {{"alipay", "请输入支付宝账号"}, {"payname", "请输入支付宝名称"}, {"paymobile", "请输入手机号码"}};
        for (String[] f : fields) {
            if (StubServer.missing(c.fields, f[0]) != null) {
                return refuse("400", f[1]);
            }
        }
        if (!c.get("paymobile").trim().matches("\\d{11}")) {
            return refuse("400", "请输入正确的手机号码");
        }
        int amount = TIERS[Integer.parseInt(c.get("proid"))];
        if (Social.gold(c.caller, "Income") < amount) {
            return refuse("402", "可提现金额不足");
        }
        Social.add(c.caller, "Income", -amount);
        c.caller.withdrawals.add(new Withdrawal(amount, c.get("alipay").trim(), c.get("payname").trim(), c.get("paymobile").trim(),
                System.currentTimeMillis()));
        return ok("提现申请已提交");
    }

    /** The share text of the user's video followed by the address of the user's share page: "...http...". */
    private JsonObject share(Call c) {
        User u = server.users.get(c.get("userid"));
        if (u == null) {
            return refuse("404", "用户不存在");
        }
        String text = "来看看" + u.name() + "的形象视频，聊天交友新玩法 " + server.address() + "/share/" + c.get("category").toLowerCase() + "/" + u.id;
        return StubServer.envelope("200", "ok", new JsonPrimitive(text));
    }
}
