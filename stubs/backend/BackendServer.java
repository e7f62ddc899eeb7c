/*
 * Stand-in for the app's backend (the servers RequestRepository talks to): a small HTTP server on
 * 127.0.0.1. POST /api/<call> with a JSON object of strings and header X-Device; answers
 * {"code":0,"msg":"ok","data":...} or {"code":1,"msg":<reason>}. Users live in memory, one per
 * device; amounts, switches, withdraw amounts, sign-in days and quiz questions come from
 * backend-data.json. Sent SMS codes go to stdout and to GET /api/debug/sms?phone=... (tester's view).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.*;

public class BackendServer {
    private static final Gson GSON = new Gson();
    private static HttpServer server;
    private static JsonObject data;
    private static final Map<String, User> users = new HashMap<>();
    private static final Map<String, String> smsCodes = new HashMap<>();
    private static final Map<String, String> reds = new HashMap<>(); // one-time red_id -> kind
    private static final Random random = new Random();
    private static LocalDate withdrawDay = LocalDate.now();
    private static int withdrawsToday;

    /** Starts on 127.0.0.1:port with fresh state from the data file; a second call in the JVM does nothing. */
    public static synchronized void start(int port) {
        if (server != null) return;
        try {
            data = GSON.fromJson(new InputStreamReader(BackendServer.class.getResourceAsStream("/backend/backend-data.json"),
                    StandardCharsets.UTF_8), JsonObject.class);
            users.clear(); smsCodes.clear(); reds.clear(); withdrawsToday = 0;
            System.setProperty("sun.net.httpserver.nodelay", "true"); // small answers go out at once
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/api/", BackendServer::handle);
            server.start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        start(port);
        System.out.println("backend on 127.0.0.1:" + port);
    }

    /** A refused call: its message goes to the app as msg. */
    static class Fail extends RuntimeException {
        Fail(String msg) { super(msg); }
    }

    static class User {
        final String uid;
        final LocalDate created = LocalDate.now();
        LocalDate day = created, lastSign;
        long gold, yb;
        final Map<String, Set<Integer>> unlocked = new HashMap<>();
        int circles, signDays, quizPos;
        int withdrawVideos, pay1, pay2, fbClaimed; // today's counts
        boolean wechat, alipay, captchaDone, phoneVerified, newRedTaken, rtaPaid, smallRedTaken;
        String phone = "";

        User(int n) { uid = String.valueOf(100000 + n); }

        /** Daily counts start again on a new day. */
        User today() {
            if (!day.equals(LocalDate.now())) { day = LocalDate.now(); withdrawVideos = pay1 = pay2 = fbClaimed = 0; }
            return this;
        }

        String nick() { return "用户" + uid; }
    }

    private static void handle(HttpExchange ex) throws java.io.IOException {
        String name = ex.getRequestURI().getPath().substring("/api/".length());
        Map<String, Object> answer = new LinkedHashMap<>();
        synchronized (BackendServer.class) {
            try {
                Object result;
                if (name.equals("debug/sms")) {
                    String q = ex.getRequestURI().getQuery(), phone = q == null ? "" : q.replaceFirst("^phone=", "");
                    result = Optional.ofNullable(smsCodes.get(phone)).orElseThrow(() -> new Fail("没有发给该手机的验证码"));
                } else {
                    Map<String, String> p = GSON.fromJson(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8),
                            new TypeToken<Map<String, String>>() {}.getType());
                    String device = ex.getRequestHeaders().getFirst("X-Device");
                    User u = users.computeIfAbsent(device == null ? "" : device, d -> new User(users.size() + 1)).today();
                    result = call(name, u, p == null ? new HashMap<>() : p);
                }
                answer.put("code", 0);
                answer.put("msg", "ok");
                answer.put("data", result);
            } catch (Fail f) {
                answer.put("code", 1);
                answer.put("msg", f.getMessage());
            }
        }
        byte[] body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static Object call(String name, User u, Map<String, String> p) {
        JsonObject cfg = obj("config"), home = obj("home"), drama = obj("drama"), circle = obj("circle"),
                wd = obj("withdraw"), quiz = obj("quiz");
        switch (name) {
            case "getAppConfig": {
                Map<String, Object> m = copy(cfg, "kf_url", "is_rta_target", "zfb_rta_switch", "rta_is_tx", "dialog_bottom_ad_switch");
                m.put("userData", map("uid", u.uid, "isNew", u.created.equals(LocalDate.now()) ? 1 : 0,
                        "juji_id", cfg.get("new_user_drama"), "phone", u.phone, "nick", u.nick()));
                return m;
            }
            case "getDramaHome": {
                boolean signedToday = LocalDate.now().equals(u.lastSign), signOpen = u.signDays < 7;
                Map<String, Object> m = map("gold", round(u.gold / rate("gold")), "gold_dan_wei", "元", "ybgold", u.yb,
                        "ybgold_dan_wei", "元宝", "sign_icon_switch", signOpen && home.get("sign_icon_switch").getAsBoolean(),
                        "sign_pop_switch", signOpen && !signedToday && home.get("sign_pop_switch").getAsBoolean(),
                        "sign_total_money", signTotal());
                m.putAll(copy(home, "qidong_chaping_switch", "frequency_back_drama_play"));
                return m;
            }
            case "getRtaTarget":
                return map("is_rta_target", cfg.get("is_rta_target").getAsBoolean() && !u.rtaPaid, "nick", u.nick());
            case "rtaWithdraw":
                if (u.rtaPaid || !cfg.get("is_rta_target").getAsBoolean()) throw new Fail("奖励已领取");
                u.rtaPaid = true;
                countWithdraw();
                return map("is_rta_target", false, "nick", u.nick());
            case "signIn":
                if (LocalDate.now().equals(u.lastSign)) throw new Fail("今天已经签到过了");
                if (u.signDays >= 7) throw new Fail("七天签到已完成");
                u.lastSign = LocalDate.now();
                u.gold += Math.round(Double.parseDouble(data.getAsJsonArray("sign_in").get(u.signDays++).getAsString()) * rate("gold"));
                // fall through: answers the sign-in state
            case "getSevenSignIn": {
                boolean signedToday = LocalDate.now().equals(u.lastSign);
                List<Object> days = new ArrayList<>();
                JsonArray money = data.getAsJsonArray("sign_in");
                for (int d = 1; d <= money.size(); d++) days.add(map("day", d, "money", money.get(d - 1).getAsString(), "signed", d <= u.signDays));
                return map("today", Math.min(u.signDays + (signedToday ? 0 : 1), 7), "signed_today", signedToday,
                        "total_money", signTotal(), "list", days);
            }
            case "getNewUserRedPacket": {
                if (u.newRedTaken) return null;
                u.newRedTaken = true;
                long gold = data.get("new_user_gold").getAsLong();
                u.gold += gold;
                return map("hongbao_gold", String.valueOf(gold));
            }
            case "getHomePage": {
                Map<String, Object> m = map("gold", round(u.gold / rate("gold")), "gold_dan_wei", "元", "ybgold", u.yb,
                        "ybgold_dan_wei", "元宝", "circles_num", u.circles, "ji_shu", episodes(u, p.get("dramaId")));
                m.putAll(copy(circle, "zqj_time", "zqj_num", "zj_kai_guan"));
                m.putAll(copy(drama, "duanju_mianfei_num", "lock_num", "lock_num_str", "ling_qu_red"));
                return m;
            }
            case "reportPlay": // each episode played fills one circle of the circle reward
                u.circles = Math.min(u.circles + 1, circle.get("zqj_num").getAsInt());
                return null;
            case "reportReward":
                return map("getRedId", true, "red_id", newRed("unlock"), "adEcpm", p.get("adEcpm"));
            case "unlockDrama": {
                useRed(p.get("redId"), "unlock", "解锁凭证无效，请重新观看视频");
                Set<Integer> added = new TreeSet<>(), have = episodes(u, p.get("dramaId"));
                for (String s : p.getOrDefault("indices", "").split(","))
                    if (!s.trim().isEmpty() && have.add(Integer.parseInt(s.trim()))) added.add(Integer.parseInt(s.trim()));
                return reward(u, drama.get("unlock_gold").getAsLong(), drama.get("unlock_yb").getAsLong(),
                        map("getRedId", false, "jiShu", added));
            }
            case "getCircleRed":
                return map("red_id", newRed("circle"), "gold", circle.get("gold").getAsString(), "yb", circle.get("yb").getAsString());
            case "receiveCircleRed":
                useRed(p.get("redId"), "circle", "红包已领取");
                u.circles = 0;
                return reward(u, circle.get("gold").getAsLong(), circle.get("yb").getAsLong(), map("red_id", p.get("redId")));
            case "getRedPaperData": {
                List<Object> golds = new ArrayList<>();
                for (JsonElement e : wd.getAsJsonArray("userGoldList")) {
                    JsonObject item = e.getAsJsonObject().deepCopy();
                    item.addProperty("dayVideo", u.withdrawVideos);
                    golds.add(item);
                }
                Map<String, Object> m = copy(wd, "yzsm", "glGuiZeUrl", "ybGuiZeUrl", "sjtxSwitch");
                m.putAll(map("verifyCaptcha", needCaptcha(u), "goldToYuan", yuan(u.gold, "gold"), "userGoldNum", String.valueOf(u.gold),
                        "ybToYuan", yuan(u.yb, "yb"), "userYbNum", String.valueOf(u.yb),
                        "tiXianTaDayNum", wd.get("tiXianTaDayNum").getAsInt() + countWithdraw(0), "sjtxToday", u.pay1 + u.pay2 > 0,
                        "payNum1", wd.get("payNum1").getAsInt() - u.pay1, "payNum2", wd.get("payNum2").getAsInt() - u.pay2,
                        "lList", map("userGoldList", golds, "userYbList", wd.get("userYbList"))));
                return m;
            }
            case "withdraw": {
                boolean red = "1".equals(p.get("type"));
                JsonObject item = null;
                for (JsonElement e : wd.getAsJsonArray(red ? "userGoldList" : "userYbList"))
                    if (e.getAsJsonObject().get(red ? "withdrawId" : "id").getAsString().equals(p.get("withdrawId"))) item = e.getAsJsonObject();
                if (item == null) throw new Fail("提现金额不存在");
                long cost = Math.round(item.get("money").getAsDouble() * rate(red ? "gold" : "yb"));
                int need = red ? item.get("needVideo").getAsInt() : 0;
                if (u.withdrawVideos < need) throw new Fail("再看" + (need - u.withdrawVideos) + "个视频即可提现");
                if ((red ? u.gold : u.yb) < cost) throw new Fail("余额不足");
                boolean wechat = "1".equals(p.get("mode"));
                if (wechat ? !u.wechat : !u.alipay) throw new Fail(wechat ? "请先绑定微信" : "请先绑定支付宝");
                if (needCaptcha(u)) throw new Fail("请先完成安全验证");
                if (item.get("isVerifyPhone").getAsInt() == 1 && !u.phoneVerified) throw new Fail("请先验证手机号");
                if ((red ? u.pay1 : u.pay2) >= wd.get(red ? "payNum1" : "payNum2").getAsInt()) throw new Fail("今日提现次数已用完");
                if (red) { u.gold -= cost; u.pay1++; } else { u.yb -= cost; u.pay2++; }
                countWithdraw();
                return map("msg", "提现成功，将在24小时内到账", "money", item.get("money").getAsString(), "nick", u.nick());
            }
            case "addWithdrawVideo":
                return map("dayVideo", ++u.withdrawVideos);
            case "bindWechat":
                if (isEmpty(p.get("code"))) throw new Fail("微信授权失败");
                u.wechat = true;
                return null;
            case "getAlipayAuthInfo":
                return "apiname=com.alipay.account.auth&app_name=mc&biz_type=openservice&product_id=APP_FAST_LOGIN"
                        + "&scope=kuaijie&auth_type=AUTHACCOUNT&target_id=" + u.uid + "_" + System.currentTimeMillis();
            case "bindAlipay":
                if (!"9000".equals(p.get("resultStatus")) || isEmpty(p.get("authCode"))) throw new Fail("支付宝授权失败");
                u.alipay = true;
                return null;
            case "bindPhoneAuth": // an SMS code binds the phone; a login's authorization code binds the WeChat account
                if (!isEmpty(p.get("code"))) return bindPhone(u, p);
                if (isEmpty(p.get("authCode"))) throw new Fail("授权失败");
                u.wechat = true;
                return null;
            case "verifyCaptcha": {
                boolean ok = !isEmpty(p.get("validate"));
                u.captchaDone |= ok;
                return map("result", ok);
            }
            case "verifyPhoneNumber":
                if (isEmpty(p.get("token"))) throw new Fail("手机号验证失败");
                u.phoneVerified = true;
                return null;
            case "getWelfarePages":
                return map("list", data.get("welfare"));
            case "getVerificationCode": {
                String phone = checkPhone(p.get("phone")), code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(phone, code);
                System.out.println("[backend] SMS to " + phone + ": code " + code);
                return null;
            }
            case "bindPhoneInfo":
                return bindPhone(u, p);
            case "getCaigeHomePage":
                return map("cg_fb_num", Math.max(0, quiz.get("cg_fb_num").getAsInt() - u.fbClaimed),
                        "skip_doublereward_num", quiz.get("skip_doublereward_num"), "fb_jl_time", quiz.get("fb_jl_time"));
            case "getCaigeHllkkcgDati": { // a page of questions from the user's level; "next" moves past the page gj_id
                JsonArray qs = quiz.getAsJsonArray("questions");
                int size = quiz.get("page_size").getAsInt();
                if (!"1".equals(p.get("refresh"))) {
                    int at = -1;
                    for (int i = 0; i < qs.size(); i++) if (qs.get(i).getAsJsonObject().get("id").getAsString().equals(p.get("gj_id"))) at = i;
                    if (at < 0) throw new Fail("关卡不存在");
                    u.quizPos = (at + size) % qs.size();
                }
                List<JsonElement> page = new ArrayList<>();
                for (int i = 0; i < size; i++) page.add(qs.get((u.quizPos + i) % qs.size()));
                return map("gj_id", page.get(0).getAsJsonObject().get("id").getAsString(), "level", u.quizPos / size + 1, "list", page);
            }
            case "getCaigeRedInfo":
                return map("red_id", newRed("quiz"), "money", yuan(quiz.get("red_gold").getAsLong(), "gold"), "balance", yuan(u.gold, "gold"));
            case "getCaiGeFbLqRed": { // the doubled claim of a quiz red packet, a limited number a day
                if (u.fbClaimed >= quiz.get("cg_fb_num").getAsInt()) throw new Fail("今日翻倍红包已领完");
                useRed(p.get("red_id"), "quiz", "红包已失效");
                long gold = quiz.get("red_gold").getAsLong() * quiz.get("fb_multiple").getAsLong();
                u.gold += gold;
                u.fbClaimed++;
                return map("red_id", p.get("red_id"), "money", yuan(gold, "gold"), "balance", yuan(u.gold, "gold"));
            }
            case "getCaigeZqjXiaoeRedNew": {
                if (u.smallRedTaken) throw new Fail("小额红包已领取");
                u.smallRedTaken = true;
                long gold = quiz.get("small_red_gold").getAsLong();
                u.gold += gold;
                return map("money", yuan(gold, "gold"), "balance", yuan(u.gold, "gold"));
            }
            default:
                throw new Fail("未知接口 " + name);
        }
    }

    private static Object bindPhone(User u, Map<String, String> p) {
        String phone = checkPhone(p.get("phone"));
        if (!Objects.equals(smsCodes.get(phone), p.get("code"))) throw new Fail("验证码错误");
        smsCodes.remove(phone);
        u.phone = phone;
        u.phoneVerified = true;
        return null;
    }

    private static String checkPhone(String phone) {
        if (isEmpty(phone)) throw new Fail("请输入手机号");
        if (!phone.matches("1[3-9]\\d{9}")) throw new Fail("手机号格式不正确");
        return phone;
    }

    private static boolean needCaptcha(User u) {
        return obj("withdraw").get("verifyCaptcha").getAsBoolean() && !u.captchaDone;
    }

    private static Set<Integer> episodes(User u, String dramaId) {
        return u.unlocked.computeIfAbsent(String.valueOf(dramaId), k -> new TreeSet<>());
    }

    private static String newRed(String kind) {
        String id = UUID.randomUUID().toString();
        reds.put(id, kind);
        return id;
    }

    /** Consumes a one-time red_id of that kind. */
    private static void useRed(String id, String kind, String refusal) {
        if (id == null || !kind.equals(reds.get(id))) throw new Fail(refusal);
        reds.remove(id);
    }

    private static Map<String, Object> reward(User u, long gold, long yb, Map<String, Object> m) {
        u.gold += gold;
        u.yb += yb;
        m.put("gold", String.valueOf(gold));
        m.put("yb", String.valueOf(yb));
        return m;
    }

    /** Counts one payout in today's total (all users); countWithdraw(0) just reads it. */
    private static int countWithdraw(int... add) {
        if (!withdrawDay.equals(LocalDate.now())) { withdrawDay = LocalDate.now(); withdrawsToday = 0; }
        return withdrawsToday += add.length == 0 ? 1 : add[0];
    }

    private static String signTotal() {
        double total = 0;
        for (JsonElement e : data.getAsJsonArray("sign_in")) total += e.getAsDouble();
        return String.valueOf(round(total));
    }

    private static double rate(String kind) { return data.get(kind + "_per_yuan").getAsDouble(); }

    private static String yuan(long amount, String kind) { return String.format("%.2f", amount / rate(kind)); }

    private static double round(double v) { return Math.round(v * 100) / 100.0; }

    private static boolean isEmpty(String s) { return s == null || s.isEmpty(); }

    private static JsonObject obj(String key) { return data.getAsJsonObject(key); }

    private static Map<String, Object> copy(JsonObject from, String... keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys) m.put(k, from.get(k));
        return m;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
