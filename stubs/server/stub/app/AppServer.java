/*
 * Stand-in for the course app's web server (not part of the app): a small working HTTP server that
 * keeps its users, sessions, courses, orders, play records, notes and feedback in memory and answers
 * the app's requests from what it keeps. Sending an SMS and taking a payment are outside: messages go
 * to an outbox it keeps and are printed on its console, and prepay always answers that the order is not paid.
 */
package stub.app;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppServer {
    public static final int PORT = 18080;
    private static final int NOTES_PAGE = 10;

    private final NanoHTTPD http;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, List<String>> outbox = new HashMap<>();
    private final List<Course> courses = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<String[]> feedback = new ArrayList<>();
    private final Map<String, Integer> requests = new HashMap<>();
    /** The site's play pages: page path -> the video cloud's id of the video the page plays. */
    private final Map<String, String> playPages = new HashMap<>();
    private String[] update = {"1.0", "当前版本", "http://127.0.0.1:" + PORT + "/reanod.apk"};
    private int nextUserId = 1;
    private int nextOrderId = 1000;

    static class User {
        String id, phone, email, password;
        List<Map<String, Object>> records = new ArrayList<>();
        List<Map<String, Object>> notes = new ArrayList<>();
    }

    static class Course {
        String id, cname;
        Map<String, String> prices = new LinkedHashMap<>();
    }

    static class Order {
        String ordid, uid, cid, ordfee, buylong;
        boolean paid;
    }

    /** Starts the server on PORT; update.txt offers the version in -Dupdate.version (with -Dupdate.text) where one is given. */
    public static void main(String[] args) throws IOException {
        AppServer server = start(PORT);
        String version = System.getProperty("update.version", "");
        if (!version.isEmpty()) {
            server.setUpdate(version, System.getProperty("update.text", ""), server.update[2]);
        }
        System.out.println("App stand-in server on http://127.0.0.1:" + PORT + "/ (demo user 13800000000 / 123456), update.txt offers "
                + server.update[0] + "; the messages it sends to phones are printed here");
    }

    public static AppServer start(int port) throws IOException {
        return new AppServer(port);
    }

    private AppServer(int port) throws IOException {
        seed();
        http = new NanoHTTPD("127.0.0.1", port) {
            @Override
            public Response serve(IHTTPSession session) {
                // One request a connection: a connection kept open to a stopped server would still be served by it.
                Response response = handle(session);
                response.closeConnection(true);
                return response;
            }
        };
        http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
    }

    public void stop() {
        http.stop();
    }

    /** The messages "sent" to a phone, oldest first. */
    public synchronized List<String> outbox(String phone) {
        return new ArrayList<>(outbox.getOrDefault(phone, new ArrayList<>()));
    }

    /** The payment service's part, for a test's own call only: marks an order paid. */
    public synchronized void markPaid(String ordid) {
        for (Order o : orders) {
            if (o.ordid.equals(ordid)) {
                o.paid = true;
            }
        }
    }

    public synchronized void setUpdate(String version, String description, String url) {
        update = new String[]{version, description, url};
    }

    public synchronized int requests(String path) {
        return requests.getOrDefault(path, 0);
    }

    public synchronized List<String[]> feedback() {
        return new ArrayList<>(feedback);
    }

    public synchronized List<Map<String, Object>> records(String phone) {
        return new ArrayList<>(users.get(phone).records);
    }

    public synchronized List<String> orderIds(String phone) {
        List<String> ids = new ArrayList<>();
        for (Order o : orders) {
            if (o.uid.equals(users.get(phone).id)) {
                ids.add(o.ordid);
            }
        }
        return ids;
    }

    private void seed() {
        course("网站建设入门", "12", "600", "24", "1000");
        course("搜索引擎优化", "6", "300", "12", "500");
        course("外贸网络营销", "12", "800");
        User demo = addUser("13800000000", "demo@example.com", "123456");
        String[] titles = {"如何建设外贸网站", "关键词的选择", "站内优化", "社交媒体营销"};
        String[] videos = {"plainhls0001_1", "longhls0001_1", "cryptohls0001_1", "mp4video0001_1"};
        for (int i = 0; i < titles.length; i++) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("vid", 101 + i);
            r.put("title", titles[i]);
            r.put("url", "index.php/home/play/vid/" + (101 + i));
            r.put("time", "2026-12-0" + (i + 1));
            demo.records.add(r);
            playPages.put("index.php/home/play/vid/" + (101 + i), videos[i]);
            playPages.put("index.php/level/play/cid/" + (1 + i), videos[i]);
        }
        for (int i = 1; i <= 25; i++) {
            Map<String, Object> n = new LinkedHashMap<>();
            n.put("title", "笔记" + i);
            n.put("content", "第" + i + "条笔记的内容");
            demo.notes.add(n);
        }
        Order paid = order(demo.id, courses.get(0), "12");
        paid.paid = true;
        order(demo.id, courses.get(1), "6");
    }

    private void course(String cname, String... monthsAndPrices) {
        Course c = new Course();
        c.id = String.valueOf(courses.size() + 1);
        c.cname = cname;
        for (int i = 0; i < monthsAndPrices.length; i += 2) {
            c.prices.put(monthsAndPrices[i], monthsAndPrices[i + 1]);
        }
        courses.add(c);
    }

    private User addUser(String phone, String email, String password) {
        User u = new User();
        u.id = String.valueOf(nextUserId++);
        u.phone = phone;
        u.email = email;
        u.password = password;
        users.put(phone, u);
        return u;
    }

    private Order order(String uid, Course c, String buylong) {
        Order o = new Order();
        o.ordid = String.valueOf(nextOrderId++);
        o.uid = uid;
        o.cid = c.id;
        o.buylong = buylong;
        o.ordfee = c.prices.get(buylong);
        orders.add(o);
        return o;
    }

    private NanoHTTPD.Response handle(NanoHTTPD.IHTTPSession session) {
        String path = session.getUri().replaceAll("/+", "/");
        Map<String, String> p = new HashMap<>();
        try {
            session.parseBody(new HashMap<String, String>());
        } catch (Exception e) {
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.BAD_REQUEST, NanoHTTPD.MIME_PLAINTEXT, e.toString());
        }
        for (Map.Entry<String, List<String>> e : session.getParameters().entrySet()) {
            p.put(e.getKey(), e.getValue().get(0));
        }
        String sid = session.getCookies().read("PHPSESSID");
        String newSid = null;
        String body;
        synchronized (this) {
            requests.merge(path, 1, Integer::sum);
            if (path.equals("/update.txt")) {
                body = "reanod&" + update[0] + "&" + update[1] + "&" + update[2];
                return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "text/plain; charset=utf-8", body);
            }
            if (playPages.containsKey(path.substring(1))) {
                body = "<html><head><script>var player = {'vid' : '" + playPages.get(path.substring(1))
                        + "'};</script></head><body><div id=\"player\"></div></body></html>";
                return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "text/html; charset=utf-8", body);
            }
            if (!path.startsWith("/index.php/app/")) {
                return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "not found");
            }
            if (path.equals("/index.php/app/login") && (sid == null || !sessions.containsKey(sid))) {
                sid = newSid = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
            }
            body = api(path.substring("/index.php/app/".length()), p, sid).toString();
        }
        NanoHTTPD.Response response = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK,
                "application/json; charset=utf-8", body);
        if (newSid != null) {
            response.addHeader("Set-Cookie", "PHPSESSID=" + newSid + "; path=/");
        }
        return response;
    }

    private Json api(String name, Map<String, String> p, String sid) {
        switch (name) {
            case "login": {
                User u = users.get(p.getOrDefault("username", ""));
                if (u == null || !u.password.equals(p.get("password"))) {
                    sessions.put(sid, null);
                    return fail("用户名或密码错误");
                }
                sessions.put(sid, u.id);
                return ok("登录成功").put("userid", u.id);
            }
            case "getcodes": {
                String tel = p.getOrDefault("tel", "");
                String code = p.getOrDefault("str", "");
                if (!tel.matches("\\d{11}") || !code.matches("\\d{4}")) {
                    return fail("手机号码或验证码格式不正确");
                }
                send(tel, "您的验证码是" + code);
                return ok("验证码已发送");
            }
            case "register": {
                String phone = p.getOrDefault("username", "");
                if (!phone.matches("\\d{11}")) {
                    return fail("手机号码格式不正确");
                }
                if (users.containsKey(phone)) {
                    return fail("该手机号已注册");
                }
                String password = p.getOrDefault("password", "");
                if (password.isEmpty() || !password.equals(p.get("repassword"))) {
                    return fail("两次密码不一致");
                }
                addUser(phone, p.getOrDefault("email", ""), password);
                return ok("注册成功");
            }
            case "forgetpassword": {
                User u = users.get(p.getOrDefault("username", ""));
                if (u == null) {
                    return fail("该手机号未注册");
                }
                u.password = String.valueOf(100000 + random.nextInt(900000));
                send(u.phone, "您的新密码是" + u.password);
                return ok("新密码已发送");
            }
            case "feeofclass": {
                List<Json> list = new ArrayList<>();
                for (Course c : courses) {
                    Json prices = new Json();
                    c.prices.forEach(prices::put);
                    list.add(new Json().put("id", c.id).put("cname", c.cname).put("buying_price", prices));
                }
                return ok("").put("data", list);
            }
            case "getordid": {
                User u = userById(p.get("userid"));
                Course c = courseById(p.get("cid"));
                String buylong = p.getOrDefault("buylong", "");
                if (u == null) {
                    return fail("请先登录");
                }
                if (c == null || !c.prices.containsKey(buylong)) {
                    return fail("课程或购买时长不存在");
                }
                if (p.containsKey("ordfee") && !c.prices.get(buylong).equals(p.get("ordfee"))) {
                    return fail("订单金额不正确");
                }
                Order o = order(u.id, c, buylong);
                return ok("").put("ordid", o.ordid).put("ordfee", o.ordfee).put("buytime", o.buylong + "个月");
            }
            case "prepay": {
                Order o = orderById(p.get("ordid"));
                if (o == null || !o.uid.equals(p.get("userid"))) {
                    return fail("订单不存在");
                }
                if (o.paid) {
                    return fail("此订单已支付");
                }
                return fail("支付未完成，订单" + o.ordid + "未支付");
            }
            case "myorder": {
                User u = users.get(p.getOrDefault("username", ""));
                List<Json> list = new ArrayList<>();
                for (Order o : orders) {
                    if (u != null && o.uid.equals(u.id)) {
                        list.add(new Json().put("ordid", o.ordid).put("ordfee", o.ordfee)
                                .put("buytime", o.buylong + "个月").put("ordstatus", o.paid ? 1 : 0)
                                .put("cname", courseById(o.cid).cname));
                    }
                }
                return ok("").put("data", list);
            }
            case "myclass": {
                List<Json> list = new ArrayList<>();
                for (Order o : orders) {
                    if (o.paid && o.uid.equals(p.get("uid"))) {
                        Course c = courseById(o.cid);
                        list.add(new Json().put("cname", c.cname).put("url", "index.php/level/play/cid/" + c.id));
                    }
                }
                return ok("").put("data", list);
            }
            case "playrecord": {
                User u = userById(p.get("uid"));
                return ok("").put("data", u == null ? new ArrayList<>() : u.records);
            }
            case "deleplayrecord": {
                User u = userById(p.get("uid"));
                if (u == null) {
                    return fail("请先登录");
                }
                List<String> vids = new ArrayList<>();
                for (String v : p.getOrDefault("vid", "").replaceAll("[\\[\\]\\s]", "").split(",")) {
                    vids.add(v);
                }
                int before = u.records.size();
                u.records.removeIf(r -> vids.contains(String.valueOf(r.get("vid"))));
                return ok("已删除" + (before - u.records.size()) + "条记录");
            }
            case "mynotes": {
                User u = users.get(p.getOrDefault("username", ""));
                int page = Math.max(1, Integer.parseInt(p.getOrDefault("p", "1")));
                List<Map<String, Object>> all = u == null ? new ArrayList<>() : u.notes;
                int from = Math.min(all.size(), (page - 1) * NOTES_PAGE);
                return ok("").put("data", all.subList(from, Math.min(all.size(), from + NOTES_PAGE)));
            }
            case "feedback": {
                String msg = p.getOrDefault("msg", "");
                String tel = p.getOrDefault("telephone", "");
                if (msg.isEmpty() || tel.isEmpty()) {
                    return fail("留言内容和联系方式不能为空");
                }
                feedback.add(new String[]{tel, msg, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())});
                return ok("感谢您的反馈，我们会尽快与您联系");
            }
            default:
                return fail("未知的请求");
        }
    }

    private void send(String phone, String message) {
        outbox.computeIfAbsent(phone, k -> new ArrayList<>()).add(message);
        System.out.println("[message to " + phone + "] " + message);
    }

    private User userById(String id) {
        for (User u : users.values()) {
            if (u.id.equals(id)) {
                return u;
            }
        }
        return null;
    }

    private Course courseById(String id) {
        for (Course c : courses) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    private Order orderById(String id) {
        for (Order o : orders) {
            if (o.ordid.equals(id)) {
                return o;
            }
        }
        return null;
    }

    private static Json ok(String msg) {
        return new Json().put("state", "success").put("msg", msg);
    }

    private static Json fail(String msg) {
        return new Json().put("state", "fail").put("msg", msg);
    }

}
