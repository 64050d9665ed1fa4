/*
 * Port 80 gives the probe host an icon only after a /wsmp/ login has set the caller's Store.Device
 * letInAt; before that it redirects to the portal URL with the device's address in the query. enc
 * writes dots in that query as %2E. /wsmp/ accepts JSON sent raw or URL-encoded and rejects a
 * wrong vnoCode. It handles reg, login and logout against the in-memory portalUsers map, answering
 * retflag "0" on success and "1" otherwise. Store state is read and changed under a lock on the
 * Store, the same monitor its synchronized methods use.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import stubs.server.StubServers.Req;

/**
 * Stand-in for the Wi-Fi side that can't be had here: the probe host (port 80: answers the
 * device once it is let in, else redirects it to the portal), the portal (8090: login page and
 * the com.elteren protocol at /wsmp/), and the web pages the app opens (80 and 81).
 */
class PortalServer {

    private final Store st;
    private final byte[] icon = icon();

    PortalServer(Store store) {
        this.st = store;
    }

    /** Port 80: the probe host apps.bdimg.com, the H5 page and the about page. */
    void probeHost(Req r) throws IOException {
        if (r.host.toLowerCase().startsWith("apps.bdimg.com")) {
            Store.Device d;
            synchronized (st) {
                d = st.device(r.ip);
            }
            if (d.letInAt > 0) {
                r.send(200, "image/x-icon", icon);
            } else {
                String acip = r.ex.getLocalAddress().getAddress().getHostAddress();
                r.redirect(st.seed.wifi.portalUrl + "?wlanuserip=" + enc(d.ip) + "&wlanacip=" + enc(acip)
                        + "&wlanusermac=" + enc(d.mac) + "&wlanapmac=" + enc(st.seed.wifi.apmac)
                        + "&wlanacname=" + enc(st.seed.wifi.acname) + "&ssid=" + enc(st.seed.wifi.ssids.get(0)));
            }
        } else if (r.path.startsWith("/h5html/")) {
            r.html("社区资讯", "<p>" + Req.esc(st.seed.h5Text) + "</p>");
        } else if (r.path.endsWith("aboutus.html")) {
            pages(r);
        } else {
            r.send(404, "text/plain", new byte[0]);
        }
    }

    /** Port 81 (besides /app/): the service agreement; the about page. */
    void pages(Req r) throws IOException {
        if (r.path.endsWith("/service.html")) {
            r.html("用户服务协议", "<p>" + Req.esc(st.seed.agreement) + "</p>");
        } else if (r.path.endsWith("aboutus.html")) {
            StringBuilder sb = new StringBuilder();
            for (String para : st.seed.about.split("#DG#")) {
                if (!para.isEmpty()) {
                    sb.append("<p>").append(Req.esc(para)).append("</p>");
                }
            }
            r.html("关于我们", sb.toString());
        } else {
            r.send(404, "text/plain", new byte[0]);
        }
    }

    /** Port 8090 (besides /app/): the login page the probe redirects to, and /wsmp/. */
    void portal(Req r) throws IOException {
        if (r.path.startsWith("/wsmp")) {
            Map<String, Object> reply;
            synchronized (st) {
                reply = wsmp(r);
            }
            r.json(reply);
        } else if (r.path.equals("/portal")) {
            r.html("无线东莞上网认证", "<p>请在智慧社区App中完成上网认证。</p><p>设备：" + Req.esc(r.get("wlanuserip"))
                    + " " + Req.esc(r.get("wlanusermac")) + "</p>");
        } else {
            r.send(404, "text/plain", new byte[0]);
        }
    }

    private static String enc(String v) {
        try {
            return URLEncoder.encode(v, "UTF-8").replace(".", "%2E");
        } catch (IOException e) {
            return v;
        }
    }

    private static Map<String, Object> reply(String flag, String reason, Map<String, Object> body) {
        Map<String, Object> head = new LinkedHashMap<>();
        head.put("retflag", flag);
        head.put("reason", reason);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("head", head);
        m.put("body", body == null ? new LinkedHashMap<>() : body);
        return m;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** {"head":{vnoCode, action, desKey}, "body":{...}} in, {"head":{retflag, reason}, "body":{...}} out. */
    private Map<String, Object> wsmp(Req r) {
        String text = new String(r.body, StandardCharsets.UTF_8).trim();
        if (!text.startsWith("{") && text.contains("{")) {
            try {
                text = URLDecoder.decode(text, "UTF-8");
            } catch (Exception e) {
                // as sent
            }
            text = text.substring(text.indexOf('{'));
        }
        JsonObject root;
        try {
            root = new JsonParser().parse(text).getAsJsonObject();
        } catch (Exception e) {
            return reply("1", "请求格式错误", null);
        }
        JsonObject head = root.has("head") && root.get("head").isJsonObject() ? root.getAsJsonObject("head") : null;
        JsonObject body = root.has("body") && root.get("body").isJsonObject() ? root.getAsJsonObject("body") : new JsonObject();
        if (!st.seed.wifi.vnoCode.equals(str(head, "vnoCode"))) {
            return reply("1", "vnoCode错误", null);
        }
        String action = str(head, "action");
        Map<String, Object> out = new LinkedHashMap<>();
        if ("reg".equals(action)) {
            String mobile = str(body, "mobilephone").isEmpty() ? str(body, "custCode") : str(body, "mobilephone");
            if (mobile.isEmpty()) {
                return reply("1", "缺少手机号码", null);
            }
            if (st.portalUsers.containsKey(mobile)) {
                return reply("1", "该用户已注册", null);
            }
            String pass = str(body, "pass").isEmpty() ? st.digits(6) : str(body, "pass");
            st.portalUsers.put(mobile, pass);
            out.put("custCode", mobile);
            out.put("pwd", pass);
            return reply("0", "注册成功", out);
        }
        if ("login".equals(action) || "logout".equals(action)) {
            String user = str(body, "custCode");
            if (user.isEmpty()) {
                return reply("1", "缺少账号", null);
            }
            Store.Device d = device(r, body);
            out.put("custCode", user);
            out.put("ip", d.ip);
            out.put("mac", d.mac);
            if ("login".equals(action)) {
                String pass = st.portalUsers.get(user);
                if (pass == null || !pass.equals(str(body, "pass"))) {
                    return reply("1", "账号或密码错误", null);
                }
                st.letIn(d, user);
                return reply("0", "登录成功", out);
            }
            if (d.letInAt == 0) {
                return reply("1", "该设备未登录", null);
            }
            st.letOut(d);
            return reply("0", "注销成功", out);
        }
        return reply("1", "不支持的操作", null);
    }

    /** The device a portal call is about: an address the probe has seen, else the caller. */
    private Store.Device device(Req r, JsonObject body) {
        String[] candidates = {str(body, "wlanuserip"), str(body, "USERIP"), str(body, "ip"),
                r.ex.getRequestHeaders().getFirst("wlanuserip")};
        for (String ip : candidates) {
            // Decoding %2E back to dots lets an address that enc wrote in the redirect query match
            // the keys of st.devices.
            if (ip != null && st.devices.containsKey(ip.replace("%2E", "."))) {
                return st.devices.get(ip.replace("%2E", "."));
            }
        }
        return st.device(r.ip);
    }

    /** A 1x1 icon (ICO with one 32-bit BMP image). */
    private static byte[] icon() {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int[] dir = {0, 0, 1, 0, 1, 0};                       // reserved, type 1 = icon, 1 image
        int[] entry = {1, 1, 0, 0, 1, 0, 32, 0, 48, 0, 0, 0, 22, 0, 0, 0}; // 1x1, 32 bpp, 48 bytes at 22
        int[] bmp = {40, 0, 0, 0, 1, 0, 0, 0, 2, 0, 0, 0, 1, 0, 32, 0, 0, 0, 0, 0, 8, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};    // header, height doubled for the mask
        int[] pixels = {0xFF, 0x9E, 0x40, 0xFF, 0, 0, 0, 0};  // one blue pixel (BGRA), AND mask row
        for (int[] part : new int[][]{dir, entry, bmp, pixels}) {
            for (int x : part) {
                b.write(x);
            }
        }
        return b.toByteArray();
    }
}
