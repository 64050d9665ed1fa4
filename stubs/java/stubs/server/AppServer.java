package stubs.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubs.server.StubServers.Req;
import stubs.server.Store.Access;
import stubs.server.Store.Community;
import stubs.server.Store.DocEntry;
import stubs.server.Store.DoorRec;
import stubs.server.Store.House;
import stubs.server.Store.Licence;
import stubs.server.Store.Tenant;
import stubs.server.Store.User;

/**
 * Stand-in for the app server's endpoints (paths of okhttp/ApiUrl under /app/): form POST or GET
 * in, {retStatus, retMsg, retBody} out. "000" ok, "001" failure, "005" missing parameter, "008"
 * login by SMS code for a number that has no password yet.
 */
class AppServer implements StubServers.Handler {

    private final Store st;

    AppServer(Store store) {
        this.st = store;
    }

    static Map<String, Object> resp(String status, String msg, Object body) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("retStatus", status);
        m.put("retMsg", msg);
        if (body != null) {
            m.put("retBody", body);
        }
        return m;
    }

    static Map<String, Object> ok(String msg, Object body) {
        return resp("000", msg, body);
    }

    static Map<String, Object> fail(String msg) {
        return resp("001", msg, null);
    }

    static final Map<String, Object> MISSING = resp("005", "缺少参数", null);
    static final Map<String, Object> NOT_LOGGED_IN = resp("001", "登录已失效，请重新登录", null);

    @Override
    public void handle(Req r) throws Exception {
        String p = r.path.substring("/app/".length());
        if (p.startsWith("files/")) {
            Store.Upload u;
            synchronized (st) {
                u = st.uploads.get(p.substring("files/".length()));
            }
            if (u == null) {
                r.send(404, "text/plain", new byte[0]);
            } else {
                r.send(200, u.type, u.data);
            }
            return;
        }
        if (p.startsWith("download/")) {
            if (st.seed.update != null && p.equals("download/" + st.seed.update.file)) {
                r.send(200, "application/vnd.android.package-archive", apk());
            } else {
                r.send(404, "text/plain", new byte[0]);
            }
            return;
        }
        Object reply;
        synchronized (st) {
            try {
                reply = call(p, r);
            } catch (Refused e) {
                reply = e.reply;
            }
        }
        if (reply == null) {
            r.send(404, "text/plain", ("no such call: " + p).getBytes(StandardCharsets.UTF_8));
        } else {
            r.json(reply);
        }
    }

    private Object call(String p, Req r) {
        switch (p) {
            // ----- account -----
            case "getVerificationCode": return verificationCode(r);
            case "user/login": return login(r);
            case "user/register": return register(r);
            case "user/resetPassword": return resetPassword(r);
            case "user/verifyMobile": return verifyMobile(r);
            case "user/modifyPassword": return modifyPassword(r);
            case "user/updateAppUser": return updateAppUser(r);
            case "user/logout": return logout(r);
            case "user/getLandlordInfo": return landlordInfo(r);
            case "home/addLandlordInfo": return addLandlordInfo(r);
            // ----- my page -----
            case "myPage/userFeedBack": return feedBack(r);
            case "myPage/getVersion": return version(r);
            case "myPage/hotWirePhone": return ok("成功", Map.of("hotline", st.seed.hotline));
            case "myPage/getWeatherInfo": return weather(r);
            case "myPage/getContent": return ok("成功", Map.of("content", st.seed.about));
            case "homepage/getHtml5Url": return ok("成功", Map.of("h5Url", st.seed.h5Url));
            case "homepage/uploadCardPhoto": return upload(r);
            // ----- Wi-Fi -----
            case "myPage/authUser": return authUser(r);
            case "myPage/getAndroidAuth": return androidAuth(r);
            case "userauth/connectionWifi": return connectionWifi(r);
            case "userauth/getTimeAndFlow": return timeAndFlow(r);
            // ----- communities and doors -----
            case "home/communityList": return communityList(r);
            case "home/listentrance": return listDoors(r);
            case "smartopen/adddoor": return addDoor(r);
            case "smartopen/opendoor": return openDoor(r);
            case "smartopen/getLicenseCode": return visitorCode(r);
            // ----- houses, tenants, documents -----
            case "homepage/getHouseList": return houseList(r);
            case "homepage/houseInfo": return houseInfo(r);
            case "homepage/updateHouseImage": return updateHouseImage(r);
            case "home/addHouseListentrance": return linkDoors(r);
            case "homepage/listenant": return tenants(r);
            case "home/addLesseeInfo": return addTenant(r);
            case "home/updateLesseeInfo": return updateTenant(r);
            case "home/untieLessee": return untieTenant(r);
            case "smartopen/documentEntry": return documentEntry(r);
            case "smartopen/checkEnterDocument": return checkDocument(r);
            case "homepage/getDocumentList": return documentList(r);
            default: return null;
        }
    }

    private static boolean missing(Req r, String... names) {
        for (String n : names) {
            if (r.get(n).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** A call answered early (missing parameter, not signed in, not his house). */
    private static final class Refused extends RuntimeException {
        final Object reply;

        Refused(Object reply) {
            super(null, null, false, false);
            this.reply = reply;
        }
    }

    /** The signed-in user of a call that sends these fields, uid and token among them. */
    private User signedIn(Req r, String... names) {
        if (missing(r, names)) {
            throw new Refused(MISSING);
        }
        User u = auth(r);
        if (u == null) {
            throw new Refused(NOT_LOGGED_IN);
        }
        return u;
    }

    /** The signed-in landlord's house named by houseId. */
    private House ownHouse(Req r, String... names) {
        House h = myHouse(signedIn(r, names), r.get("houseId"));
        if (h == null) {
            throw new Refused(fail("房屋不存在"));
        }
        return h;
    }

    /** The user of a call that sends uid and token, or null when the token is not that user's. */
    private User auth(Req r) {
        User u = st.byToken(r.get("token"));
        return u != null && String.valueOf(u.uid).equals(r.get("uid")) ? u : null;
    }

    // ---------- account ----------

    private Object verificationCode(Req r) {
        String to = "0".equals(r.get("accountType")) ? r.get("mobile")
                : "1".equals(r.get("accountType")) ? r.get("email") : "";
        if (to.isEmpty()) {
            return MISSING;
        }
        st.newCode(to);
        return ok("验证码已发送", null);
    }

    private Map<String, Object> userBody(User u, String token) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", u.uid);
        m.put("token", token);
        m.put("mobile", u.mobile);
        m.put("nickname", u.nickname);
        m.put("headurl", u.headurl);
        m.put("sex", u.sex);
        m.put("role", u.role);
        m.put("usermac", u.usermac);
        return m;
    }

    private Object login(Req r) {
        String mobile = r.get("mobile");
        if (mobile.isEmpty() || (r.get("secret").isEmpty() && r.get("code").isEmpty())) {
            return MISSING;
        }
        User u = st.byMobile(mobile);
        if (!r.get("secret").isEmpty()) {
            if (u == null || u.secret == null) {
                return fail("该手机号未注册");
            }
            if (!u.secret.equalsIgnoreCase(r.get("secret"))) {
                return fail("密码错误");
            }
            return ok("登录成功", userBody(u, st.issueToken(u)));
        }
        if (!st.codeOk(mobile, r.get("code"))) {
            return fail("验证码错误或已过期");
        }
        if (u == null || u.secret == null) {
            // the number is proven; the code stays valid for the user/register that follows
            st.verifiedBySms.put(mobile, System.currentTimeMillis());
            return resp("008", "请设置登录密码", null);
        }
        st.useCode(mobile);
        return ok("登录成功", userBody(u, st.issueToken(u)));
    }

    private Object register(Req r) {
        String mobile = r.get("mobile");
        if (missing(r, "mobile", "secret")) {
            return MISSING;
        }
        User u = st.byMobile(mobile);
        if (u != null && u.secret != null) {
            return fail("该手机号已注册");
        }
        Long verified = st.verifiedBySms.get(mobile);
        boolean proven = st.codeOk(mobile, r.get("code"))
                || (r.get("code").isEmpty() && verified != null
                && System.currentTimeMillis() - verified < Store.CODE_VALID_MS);
        if (!proven) {
            return fail("验证码错误或已过期");
        }
        if (u == null) {
            u = st.newUser(mobile);
        }
        u.secret = r.get("secret").toLowerCase();
        st.useCode(mobile);
        st.verifiedBySms.remove(mobile);
        return ok("注册成功", userBody(u, st.issueToken(u)));
    }

    private Object resetPassword(Req r) {
        boolean byMail = "1".equals(r.get("accountType"));
        String to = byMail ? r.get("email") : r.get("mobile");
        if (to.isEmpty() || missing(r, "secret", "code")) {
            return MISSING;
        }
        User u = byMail ? st.byEmail(to) : st.byMobile(to);
        if (u == null) {
            return fail(byMail ? "该邮箱未绑定账号" : "该手机号未注册");
        }
        if (!st.codeOk(to, r.get("code"))) {
            return fail("验证码错误或已过期");
        }
        u.secret = r.get("secret").toLowerCase();
        st.useCode(to);
        return ok("密码修改成功", null);
    }

    private Object verifyMobile(Req r) {
        User u = signedIn(r, "uid", "token", "mobile", "code", "isNew");
        String mobile = r.get("mobile");
        if (!st.codeOk(mobile, r.get("code"))) {
            return fail("验证码错误或已过期");
        }
        if ("0".equals(r.get("isNew"))) {
            if (!mobile.equals(u.mobile)) {
                return fail("手机号与当前账号不符");
            }
            st.useCode(mobile);
            u.mobileVerifiedAt = System.currentTimeMillis();
            return ok("验证成功", null);
        }
        if (System.currentTimeMillis() - u.mobileVerifiedAt > Store.CODE_VALID_MS) {
            return fail("请先验证原手机号");
        }
        User other = st.byMobile(mobile);
        if (other != null && other != u) {
            return fail("该手机号已被注册");
        }
        st.useCode(mobile);
        u.mobile = mobile;
        u.mobileVerifiedAt = 0;
        st.tokens.values().removeIf(id -> id == u.uid);
        return ok("修改成功", null);
    }

    private Object modifyPassword(Req r) {
        User u = signedIn(r, "uid", "token", "secret", "newPassword");
        if (u.secret == null || !u.secret.equalsIgnoreCase(r.get("secret"))) {
            return fail("原密码错误");
        }
        u.secret = r.get("newPassword").toLowerCase();
        return ok("密码修改成功", null);
    }

    private Object updateAppUser(Req r) {
        User u = signedIn(r, "uid", "token");
        u.headurl = r.get("headurl");
        u.nickname = r.get("nickname");
        u.sex = r.get("sex");
        return ok("修改成功", null);
    }

    private Object logout(Req r) {
        if (auth(r) == null) {
            return NOT_LOGGED_IN;
        }
        st.tokens.remove(r.get("token"));
        return ok("已退出", null);
    }

    private Map<String, Object> owner(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(u.uid));
        m.put("realName", u.realName);
        m.put("mobile", u.mobile);
        m.put("email", u.email);
        m.put("iconUrl", u.iconUrl);
        m.put("idCardFrontImageUrl", u.idCardFrontImageUrl);
        m.put("idCardBackImageUrl", u.idCardBackImageUrl);
        m.put("residencePermitFrontImageUrl", u.residencePermitFrontImageUrl);
        m.put("residencePermitBackImageUrl", u.residencePermitBackImageUrl);
        boolean entered = !st.entries(u.uid, "", "").isEmpty();
        m.put("whetherInputCard", entered ? "1" : "0");
        m.put("isFacedown", entered ? "1" : "0");
        return m;
    }

    private Object landlordInfo(Req r) {
        User u = signedIn(r, "uid", "token");
        if (!"2".equals(u.role)) {
            return fail("您还不是房东");
        }
        return ok("成功", owner(u));
    }

    private Object addLandlordInfo(Req r) {
        User u = signedIn(r, "uid", "token");
        if (!"2".equals(u.role)) {
            return fail("您还不是房东");
        }
        Store.copyFields(u, r.form, "uid", "mobile", "nickname", "sex", "role", "headurl", "usermac",
                "realName", "idCard", "password");
        return ok("保存成功", null);
    }

    // ---------- my page ----------

    private Object feedBack(Req r) {
        if (missing(r, "content")) {
            return MISSING;
        }
        Map<String, String> f = new LinkedHashMap<>();
        f.put("content", r.get("content"));
        f.put("contact", r.get("contact"));
        f.put("time", Store.now());
        st.feedback.add(f);
        return ok("感谢您的反馈", null);
    }

    private Object version(Req r) {
        Store.Update up = st.seed.update;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("title", up.title);
        m.put("version", up.version);
        m.put("desc", up.desc);
        m.put("downurl", "http://" + r.host + "/app/download/" + up.file);
        return ok("成功", m);
    }

    /** The file behind downurl: a package (zip) that names the version. */
    private byte[] apk() throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write((st.seed.update.title + "\n" + st.seed.update.version + "\n" + st.seed.update.desc + "\n")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    private Object weather(Req r) {
        String city = r.get("cityName");
        if (city.isEmpty()) {
            return MISSING;
        }
        for (Store.Weather w : st.seed.weather) {
            if (w.city.equals(city) || w.city.equals(city + "市") || (w.city + "市").equals(city)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("temperature", w.temperature);
                m.put("weather", w.weather);
                return ok("成功", m);
            }
        }
        return fail("暂无该城市的天气");
    }

    private Object upload(Req r) {
        if (r.files.isEmpty()) {
            return MISSING;
        }
        String field = r.files.containsKey("photofile") ? "photofile" : r.files.keySet().iterator().next();
        Store.Upload u = r.files.get(field);
        String fileName = r.fileNames.get(field);
        String ext = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg";
        String name = (st.nextUpload++) + "-" + st.hex(4) + ext;
        st.uploads.put(name, u);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("bucket", "uploads");
        m.put("name", name);
        m.put("photoUrl", "http://" + r.host + "/app/files/" + name);
        return ok("上传成功", m);
    }

    // ---------- Wi-Fi ----------

    private Object authUser(Req r) {
        if (missing(r, "mobile")) {
            return MISSING;
        }
        st.newCode(r.get("mobile"));
        return ok("验证码已发送", null);
    }

    private Object androidAuth(Req r) {
        String mobile = r.get("mobile");
        if (missing(r, "mobile", "value")) {
            return MISSING;
        }
        if (!st.codeOk(mobile, r.get("value"))) {
            return fail("验证码错误或已过期");
        }
        st.useCode(mobile);
        String password = st.wifiPasswords.get(mobile);
        if (password == null) {
            password = st.digits(8);
            st.wifiPasswords.put(mobile, password);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("list", st.seed.wifi.ssids);
        m.put("password", password);
        return ok("认证成功", m);
    }

    /** The portal lets the device in (reached on the portal host the probe redirected to). */
    private Object connectionWifi(Req r) {
        if (missing(r, "wlanuserip", "wlanusermac", "token")) {
            return MISSING;
        }
        User u = st.byToken(r.get("token"));
        if (u == null) {
            return fail("请先登录");
        }
        String ip = r.get("wlanuserip").replace("%2E", ".");
        Store.Device d = st.devices.get(ip);
        if (d == null) {
            return fail("未找到该设备，请重新连接WiFi");
        }
        if (!d.mac.equals(Store.normMac(r.get("wlanusermac")))) {
            return fail("设备信息不符");
        }
        st.letIn(d, u.mobile);
        return ok("认证成功", null);
    }

    private Object timeAndFlow(Req r) {
        if (missing(r, "wlanusermac")) {
            return MISSING;
        }
        Store.Device d = st.deviceByMac(r.get("wlanusermac"));
        if (d == null || d.letInAt == 0) {
            return fail("该设备未认证上网");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("session_time", String.valueOf((System.currentTimeMillis() - d.letInAt) / 60000));
        m.put("user_flow", String.format("%.2f", (d.bytes - d.bytesAtLetIn) / 1048576.0));
        m.put("total_flow", String.format("%.2f", d.bytes / 1048576.0));
        return ok("成功", m);
    }

    // ---------- communities and doors ----------

    private static Map<String, Object> community(Community c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.id);
        m.put("name", c.name);
        m.put("communityName", c.name);
        return m;
    }

    private Object communityList(Req r) {
        int size, index;
        try {
            size = Integer.parseInt(r.get("pageSize"));
            index = Integer.parseInt(r.get("pageIndex"));
        } catch (NumberFormatException e) {
            return MISSING;
        }
        String keyword = r.get("keyword").trim();
        List<Community> found = new ArrayList<>();
        for (Community c : st.communities.values()) {
            if (keyword.isEmpty() || c.name.contains(keyword) || c.address.contains(keyword)) {
                found.add(c);
            }
        }
        try {
            // nearest first when the phone sent where it is
            final double lat = Double.parseDouble(r.get("lat"));
            final double lng = Double.parseDouble(r.get("log"));
            found.sort(Comparator.comparingDouble(c -> (c.lat - lat) * (c.lat - lat) + (c.lng - lng) * (c.lng - lng)));
        } catch (NumberFormatException e) {
            // no location: seed order
        }
        List<Object> page = new ArrayList<>();
        for (int i = Math.max(0, (index - 1) * size); i < found.size() && page.size() < size; i++) {
            page.add(community(found.get(i)));
        }
        return ok("成功", page);
    }

    private static Map<String, Object> licenceBody(Licence l) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("licenseCode", l.licenseCode);
        m.put("totalTimes", String.valueOf(l.totalTimes));
        m.put("usedTimes", String.valueOf(l.usedTimes));
        m.put("startTime", l.startTime);
        m.put("endTime", l.endTime);
        return m;
    }

    private Object listDoors(Req r) {
        User u = signedIn(r, "uid", "token");
        Map<Integer, Access> doors = st.access(u, r.get("communityId"), r.get("licenseCode"));
        Community c = st.communities.get(r.get("communityId"));
        // no code ("null"): a landlord of the community is offered every door, to link or to enter on
        if ("null".equals(r.get("licenseCode")) && c != null
                && st.houses.values().stream().anyMatch(h -> h.ownerUid == u.uid && h.communityId.equals(c.id))) {
            Map<Integer, Access> all = new LinkedHashMap<>();
            for (DoorRec d : c.doors) {
                Access a = doors.getOrDefault(d.id, new Access());
                a.door = d;
                all.put(d.id, a);
            }
            doors = all;
        }
        List<Object> list = new ArrayList<>();
        for (Access a : doors.values()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", String.valueOf(a.door.id));
            m.put("name", a.door.name);
            m.put("entranceGuardUuid", a.door.entranceGuardUuid);
            m.put("communityId", a.door.communityId);
            m.put("contractStartTime", a.start);
            m.put("contractEndTime", a.end);
            if (a.licence != null) {
                m.put("autuorizedNumber", licenceBody(a.licence));
            }
            list.add(m);
        }
        return ok("成功", list);
    }

    private Object addDoor(Req r) {
        User u = signedIn(r, "uid", "token", "licenseCode");
        Licence l = st.licences.get(r.get("licenseCode"));
        if (l == null) {
            return fail("授权码不存在");
        }
        // a code may be added before its window opens (the app checks the window before opening)
        if (!Store.inWindow(null, l.endTime) || (l.totalTimes > 0 && l.usedTimes >= l.totalTimes)) {
            return fail("授权码已过期或已用完");
        }
        u.licences.add(l.licenseCode);
        return ok("添加成功", community(st.communities.get(l.communityId)));
    }

    private Object openDoor(Req r) {
        User u = signedIn(r, "uid", "token", "doorId");
        DoorRec door;
        try {
            door = st.doors.get(Integer.parseInt(r.get("doorId")));
        } catch (NumberFormatException e) {
            door = null;
        }
        if (door == null || (!r.get("entranceGuardUuid").isEmpty() && !door.entranceGuardUuid.equals(r.get("entranceGuardUuid")))) {
            return fail("门禁不存在");
        }
        String code = r.get("licenseCode");
        Map<String, Object> body = new LinkedHashMap<>();
        if (!code.isEmpty()) {
            Licence l = st.licences.get(code);
            if (l == null || !u.licences.contains(code) || !l.doorIds.contains(door.id)) {
                return fail("授权码无效");
            }
            if (!Store.usable(l)) {
                return fail("授权码已过期或已用完");
            }
            l.usedTimes++;
            body.put("autuorizedNumber", licenceBody(l));
        } else {
            Access a = st.access(u, door.communityId, null).get(door.id);
            if (a == null || a.licence != null) {
                return fail("您没有该门禁的开门权限");
            }
            if (!Store.inWindow(a.start, a.end)) {
                return fail("租约不在有效期内");
            }
        }
        Map<String, Object> rec = new LinkedHashMap<>();
        rec.put("time", Store.now());
        rec.put("uid", u.uid);
        rec.put("mobile", u.mobile);
        rec.put("communityId", door.communityId);
        rec.put("doorId", door.id);
        rec.put("doorName", door.name);
        rec.put("entranceGuardUuid", door.entranceGuardUuid);
        rec.put("licenseCode", code);
        st.doorOpens.add(rec);
        System.out.println("Door opened: " + door.name + " (" + door.entranceGuardUuid + ") by " + u.mobile);
        return ok("开门成功", body);
    }

    private Object visitorCode(Req r) {
        User u = signedIn(r, "uid", "token", "communityId", "doorIds", "startTime", "endTime", "userTimes");
        Map<Integer, Access> mine = st.access(u, r.get("communityId"), null);
        Licence l = new Licence();
        try {
            for (String id : r.get("doorIds").split(",")) {
                int doorId = Integer.parseInt(id.trim());
                if (!mine.containsKey(doorId)) {
                    return fail("您没有该门禁的授权权限");
                }
                l.doorIds.add(doorId);
            }
            l.totalTimes = Integer.parseInt(r.get("userTimes"));
        } catch (NumberFormatException e) {
            return fail("参数格式错误");
        }
        l.startTime = r.get("startTime");
        l.endTime = r.get("endTime");
        if (l.totalTimes < 1 || l.startTime.compareTo(l.endTime) > 0) {
            return fail("授权时间或次数不正确");
        }
        l.licenseCode = st.newLicenceCode();
        l.communityId = r.get("communityId");
        l.issuerUid = u.uid;
        l.vistorsName = r.get("vistorsName");
        l.vistorsMobile = r.get("vistorsMobile");
        st.licences.put(l.licenseCode, l);
        return ok("授权码生成成功", licenceBody(l));
    }

    // ---------- houses, tenants, documents ----------

    private Map<String, Object> house(House h) {
        Community c = st.communities.get(h.communityId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("houseId", h.houseId);
        m.put("communityId", h.communityId);
        m.put("communityName", c == null ? null : c.name);
        m.put("committeeName", h.committeeName);
        m.put("houseName", h.houseName);
        m.put("houseAddress", h.houseAddress);
        m.put("certificateNumber", h.certificateNumber);
        m.put("houseImageUrl", h.houseImageUrl);
        m.put("houseStatus", h.tenants.isEmpty() ? "2" : "1");
        m.put("lesseeNumber", h.tenants.size());
        // the house's doors only; DoorListActivity asks home/listentrance for all of the community's doors
        List<Object> doors = new ArrayList<>();
        if (c != null) {
            for (DoorRec d : c.doors) {
                if (!h.doorIds.contains(d.id)) {
                    continue;
                }
                Map<String, Object> dm = new LinkedHashMap<>();
                dm.put("id", d.id);
                dm.put("name", d.name);
                dm.put("relativeStatus", 1);
                doors.add(dm);
            }
        }
        m.put("doorList", doors);
        return m;
    }

    /** The landlord's house named by the call, or null. */
    private House myHouse(User u, String houseId) {
        House h = st.houses.get(houseId);
        return h != null && h.ownerUid == u.uid ? h : null;
    }

    private Object houseList(Req r) {
        User u = signedIn(r, "uid", "token");
        List<Object> list = new ArrayList<>();
        for (House h : st.houses.values()) {
            if (h.ownerUid == u.uid) {
                list.add(house(h));
            }
        }
        return ok("成功", list);
    }

    private Object houseInfo(Req r) {
        User u = signedIn(r, "uid", "token", "houseId");
        House h = myHouse(u, r.get("houseId"));
        return h == null ? fail("房屋不存在") : ok("成功", house(h));
    }

    private Object updateHouseImage(Req r) {
        if (missing(r, "token", "houseId", "houseImageUrl")) {
            return MISSING;
        }
        User u = st.byToken(r.get("token"));
        if (u == null) {
            return NOT_LOGGED_IN;
        }
        House h = myHouse(u, r.get("houseId"));
        if (h == null) {
            return fail("房屋不存在");
        }
        h.houseImageUrl = r.get("houseImageUrl");
        return ok("修改成功", null);
    }

    private Object linkDoors(Req r) {
        House h = ownHouse(r, "uid", "token", "houseId");
        List<Integer> ids = new ArrayList<>();
        for (String id : r.get("doorIds").split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            DoorRec d;
            try {
                d = st.doors.get(Integer.parseInt(id.trim()));
            } catch (NumberFormatException e) {
                d = null;
            }
            if (d == null || !d.communityId.equals(h.communityId)) {
                return fail("门禁不属于该房屋所在小区");
            }
            ids.add(d.id);
        }
        h.doorIds = ids;
        return ok("关联成功", null);
    }

    private Map<String, Object> tenantBody(House h, Tenant t) {
        t.houseId = h.houseId;
        t.communityId = h.communityId;
        t.uid = String.valueOf(h.ownerUid);
        boolean entered = !st.entries(h.ownerUid, t.id, h.houseId).isEmpty();
        t.whetherInputCard = entered ? "1" : "0";
        t.isFacedown = entered ? "1" : "0";
        @SuppressWarnings("unchecked")
        Map<String, Object> m = StubServers.GSON.fromJson(StubServers.GSON.toJson(t), Map.class);
        if (t.sex != null) {
            m.put("sex", t.sex);
        }
        return m;
    }

    private Object tenants(Req r) {
        House h = ownHouse(r, "uid", "token", "houseId");
        List<Object> list = new ArrayList<>();
        for (Tenant t : h.tenants) {
            list.add(tenantBody(h, t));
        }
        return ok("成功", list);
    }

    private Object addTenant(Req r) {
        House h = ownHouse(r, "uid", "token", "houseId", "realName");
        Tenant t = new Tenant();
        Store.copyFields(t, r.form, "id", "uid", "houseId", "communityId", "whetherInputCard", "isFacedown");
        t.id = String.valueOf(st.nextTenantId++);
        h.tenants.add(t);
        return ok("添加租户成功", null);
    }

    private Object updateTenant(Req r) {
        User u = signedIn(r, "uid", "token", "id");
        for (House h : st.houses.values()) {
            if (h.ownerUid != u.uid) {
                continue;
            }
            for (Tenant t : h.tenants) {
                if (t.id.equals(r.get("id"))) {
                    Store.copyFields(t, r.form, "id", "uid", "houseId", "communityId", "whetherInputCard", "isFacedown");
                    return ok("修改成功", null);
                }
            }
        }
        return fail("租户不存在");
    }

    private Object untieTenant(Req r) {
        House h = ownHouse(r, "uid", "token", "houseId", "id");
        return h.tenants.removeIf(t -> t.id.equals(r.get("id"))) ? ok("解绑成功", null) : fail("租户不存在");
    }

    /** The person of a document call: a tenant of the landlord's house, or the landlord (id ""). */
    private Object[] person(User u, Req r) {
        String id = r.get("id");
        if (id.isEmpty()) {
            return "2".equals(u.role) ? new Object[]{u.realName, u.idCard, ""} : null;
        }
        House h = myHouse(u, r.get("houseId"));
        if (h == null) {
            return null;
        }
        for (Tenant t : h.tenants) {
            if (t.id.equals(id)) {
                return new Object[]{t.realName, t.idCard, h.houseId};
            }
        }
        return null;
    }

    private Object documentEntry(Req r) {
        User u = signedIn(r, "uid", "token", "entranceGuardUuid");
        Object[] who = person(u, r);
        if (who == null) {
            return fail("人员不存在");
        }
        DoorRec door = st.doorByUuid(r.get("entranceGuardUuid"));
        if (door == null || (!r.get("communityId").isEmpty() && !door.communityId.equals(r.get("communityId")))) {
            return fail("门禁不存在");
        }
        if (!st.mayEnter(u.uid, r.get("id"), (String) who[2])) {
            return fail("证件已录入，不能再录入");
        }
        DocEntry e = new DocEntry();
        e.time = Store.now();
        e.uid = u.uid;
        e.houseId = (String) who[2];
        e.tenantId = r.get("id");
        e.personName = (String) who[0];
        e.cardNo = (String) who[1];
        e.communityId = door.communityId;
        e.doorName = door.name;
        e.doorUuid = door.entranceGuardUuid;
        st.docEntries.add(e);
        System.out.println("Document entered: " + e.personName + " at " + door.name + " (" + door.entranceGuardUuid + ")");
        List<String> uuids = new ArrayList<>();
        for (DocEntry x : st.entries(u.uid, e.tenantId, e.houseId)) {
            uuids.add(x.doorUuid);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("cardNo", e.cardNo);
        m.put("doorUuid", e.doorUuid);
        m.put("doorUuids", String.join(",", uuids));
        m.put("lesseeId", e.tenantId);
        m.put("lesseeName", e.personName);
        return ok("录入成功", m);
    }

    private Object checkDocument(Req r) {
        User u = signedIn(r, "uid", "token");
        Object[] who = person(u, r);
        if (who == null) {
            return fail("人员不存在");
        }
        return ok("成功", Map.of("whetherDocumentCard", st.mayEnter(u.uid, r.get("id"), (String) who[2]) ? 1 : 0));
    }

    private Object documentList(Req r) {
        User u = signedIn(r, "uid", "token");
        Object[] who = person(u, r);
        if (who == null) {
            return fail("人员不存在");
        }
        List<Object> list = new ArrayList<>();
        for (DocEntry e : st.entries(u.uid, r.get("id"), (String) who[2])) {
            Community c = st.communities.get(e.communityId);
            list.add(Map.of("content", e.time + " " + e.personName + " 在" + (c == null ? "" : c.name)
                    + e.doorName + "录入证件"));
        }
        return ok("成功", list);
    }
}
