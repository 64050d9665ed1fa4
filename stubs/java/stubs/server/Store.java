/*
 * Loads the seed once and indexes its lists into maps. It sets each door's communityId and turns
 * each seeded password into an md5 secret, so an empty password gives a null secret. It also
 * starts nextUid and nextTenantId past the seeded ids, which means a tenant id that is not an
 * integer makes construction throw. Most methods synchronize on the Store itself. A code from
 * newCode passes codeOk for ten minutes until useCode removes it.
 */
package stubs.server;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app server's data (the real server can't be had here): everything kept in
 * memory, loaded from ONE seed file (default stubs/seed.json, -Dstubs.seed=... overrides).
 * Field names of the nested classes are the JSON keys of the seed and of the replies.
 */
public class Store {

    /** Codes (SMS / e-mail / Wi-Fi) stay valid this long. */
    static final long CODE_VALID_MS = 10 * 60 * 1000L;

    // ---------- seed / data classes (gson fills them from the seed) ----------

    static class Seed {
        String hotline, about, agreement, h5Url, h5Text;
        Update update;
        List<Weather> weather = new ArrayList<>();
        Wifi wifi;
        List<Community> communities = new ArrayList<>();
        List<Licence> licenses = new ArrayList<>();
        List<User> users = new ArrayList<>();
        List<House> houses = new ArrayList<>();
    }

    static class Update {
        String title, version, desc, file;
    }

    static class Weather {
        String city, temperature, weather;
    }

    static class Wifi {
        List<String> ssids = new ArrayList<>();
        String vnoCode, apmac, acname, portalUrl;
    }

    static class Community {
        String id, name, city, committeeName, address;
        double lat, lng;
        List<DoorRec> doors = new ArrayList<>();
    }

    static class DoorRec {
        int id;
        String name, entranceGuardUuid;
        transient String communityId;
    }

    static class Licence {
        String licenseCode, communityId, startTime, endTime;
        List<Integer> doorIds = new ArrayList<>();
        int totalTimes, usedTimes;
        transient int issuerUid;
        transient String vistorsName, vistorsMobile;
    }

    static class User {
        int uid;
        String mobile, password, nickname, sex, role, email, headurl, usermac;
        // landlord record (Owner)
        String realName, idCard, iconUrl, idCardFrontImageUrl, idCardBackImageUrl,
                residencePermitFrontImageUrl, residencePermitBackImageUrl;
        transient String secret;              // md5 hex of the password, null = no password yet
        transient Set<String> licences = new LinkedHashSet<>();
        transient long mobileVerifiedAt;      // verifyMobile step "0" done at
    }

    static class House {
        String houseId, communityId, houseName, committeeName, houseAddress, certificateNumber,
                houseImageUrl;
        int ownerUid;
        List<Integer> doorIds = new ArrayList<>();
        List<Tenant> tenants = new ArrayList<>();
    }

    /** Same field names as the app's model.Tenant. */
    static class Tenant {
        String id, uid, houseId, communityId, iconUrl, realName, idCard, idCardStartTime,
                idCardValidTime, idCardFrontImageUrl, idCardBackImageUrl, idCardHandheldImageUrl,
                residencePermitFrontImageUrl, residencePermitBackImageUrl, residencePermitStartTime,
                residencePermitValidTime, nationality, birthday, nativePlace, mobile, company,
                contractStartTime, contractEndTime, whetherInputCard, isFacedown;
        Integer sex;
    }

    static class Code {
        String code;
        long time;
    }

    /** One document (ID card) entry to a door device. */
    static class DocEntry {
        String time, houseId, tenantId, personName, cardNo, communityId, doorName, doorUuid;
        int uid;
    }

    /** A device behind the Wi-Fi portal, keyed by its IP address. */
    static class Device {
        String ip, mac, user;
        long letInAt;        // 0 = not let in
        long bytes;          // bytes the stubs served this device
        long bytesAtLetIn;
    }

    static class Upload {
        byte[] data;
        String type;
    }

    // ---------- state ----------

    final Seed seed;
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Community> communities = new LinkedHashMap<>();
    final Map<Integer, DoorRec> doors = new LinkedHashMap<>();
    final Map<String, Licence> licences = new LinkedHashMap<>();
    final Map<String, House> houses = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, Code> codes = new HashMap<>();
    final Map<String, Long> verifiedBySms = new HashMap<>();
    final Map<String, String> wifiPasswords = new HashMap<>();
    final Map<String, String> portalUsers = new HashMap<>();
    final Map<String, Device> devices = new LinkedHashMap<>();
    final Map<String, Upload> uploads = new HashMap<>();
    final List<Map<String, Object>> doorOpens = new ArrayList<>();
    final List<DocEntry> docEntries = new ArrayList<>();
    final List<Map<String, String>> feedback = new ArrayList<>();
    final SecureRandom random = new SecureRandom();
    int nextUid = 1, nextTenantId = 1, nextUpload = 1;

    Store(String seedPath) throws Exception {
        try (Reader r = new InputStreamReader(Files.newInputStream(Paths.get(seedPath)), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(r, Seed.class);
        }
        for (Community c : seed.communities) {
            communities.put(c.id, c);
            for (DoorRec d : c.doors) {
                d.communityId = c.id;
                doors.put(d.id, d);
            }
        }
        for (Licence l : seed.licenses) {
            licences.put(l.licenseCode, l);
        }
        for (User u : seed.users) {
            u.secret = md5(u.password);
            u.password = null;
            u.licences = new LinkedHashSet<>();
            users.put(u.uid, u);
            nextUid = Math.max(nextUid, u.uid + 1);
        }
        for (House h : seed.houses) {
            houses.put(h.houseId, h);
            for (Tenant t : h.tenants) {
                nextTenantId = Math.max(nextTenantId, Integer.parseInt(t.id) + 1);
            }
        }
    }

    // ---------- helpers ----------

    static String md5(String s) {
        if (s == null || s.isEmpty()) {
            return null;
        }
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String today() {
        return LocalDate.now().toString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    /** Copies the String / Integer fields the form names onto the object ("null" = null). */
    static void copyFields(Object target, Map<String, String> form, String... skip) {
        Set<String> skipped = new LinkedHashSet<>(java.util.Arrays.asList(skip));
        for (Field f : target.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())
                    || skipped.contains(f.getName()) || !form.containsKey(f.getName())) {
                continue;
            }
            String v = form.get(f.getName());
            if ("null".equals(v)) {
                v = null;
            }
            try {
                if (f.getType() == String.class) {
                    f.set(target, v);
                } else if (f.getType() == Integer.class) {
                    f.set(target, v == null || v.isEmpty() ? null : Integer.valueOf(v));
                }
            } catch (NumberFormatException e) {
                // a non-number leaves the old value
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // ---------- codes and tokens ----------

    synchronized String newCode(String to) {
        Code c = new Code();
        c.code = digits(6);
        c.time = System.currentTimeMillis();
        codes.put(to, c);
        // the SMS / e-mail gateway's plain stand-in: the server's log
        System.out.println("SMS code for " + to + ": " + c.code);
        return c.code;
    }

    synchronized boolean codeOk(String to, String code) {
        Code c = codes.get(to);
        return c != null && code != null && c.code.equals(code)
                && System.currentTimeMillis() - c.time < CODE_VALID_MS;
    }

    synchronized void useCode(String to) {
        codes.remove(to);
    }

    synchronized String lastCode(String to) {
        Code c = codes.get(to);
        return c == null ? null : c.code;
    }

    synchronized String issueToken(User u) {
        String t = hex(16);
        tokens.put(t, u.uid);
        return t;
    }

    synchronized User byToken(String token) {
        Integer uid = token == null ? null : tokens.get(token);
        return uid == null ? null : users.get(uid);
    }

    synchronized User byMobile(String mobile) {
        for (User u : users.values()) {
            if (mobile != null && mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    synchronized User byEmail(String email) {
        for (User u : users.values()) {
            if (email != null && email.equalsIgnoreCase(u.email)) {
                return u;
            }
        }
        return null;
    }

    synchronized User newUser(String mobile) {
        User u = new User();
        u.uid = nextUid++;
        u.mobile = mobile;
        u.role = "1";
        u.licences = new LinkedHashSet<>();
        users.put(u.uid, u);
        return u;
    }

    // ---------- doors ----------

    /** A door the user may open or hand on, with what gives the right. */
    static class Access {
        DoorRec door;
        Licence licence;            // null = right through a house
        String start, end;          // window of the right (null = none)
    }

    /**
     * The user's doors (all communities when communityId is empty): doors linked to his houses,
     * to the house he rents (contract window), and doors added with licence codes; a door on
     * several codes shows the preferred code.
     */
    synchronized Map<Integer, Access> access(User u, String communityId, String preferCode) {
        Map<Integer, Access> out = new LinkedHashMap<>();
        boolean all = communityId == null || communityId.isEmpty() || "null".equals(communityId);
        for (House h : houses.values()) {
            String start = null, end = null;
            boolean mine = h.ownerUid == u.uid;
            if (!mine) {
                Tenant t = tenantByMobile(h, u.mobile);
                if (t == null) {
                    continue;
                }
                start = t.contractStartTime;
                end = t.contractEndTime;
            }
            for (Integer id : h.doorIds) {
                DoorRec d = doors.get(id);
                if (d == null || (!all && !d.communityId.equals(communityId)) || out.containsKey(id)) {
                    continue;
                }
                Access a = new Access();
                a.door = d;
                a.start = start;
                a.end = end;
                out.put(id, a);
            }
        }
        for (String code : u.licences) {
            Licence l = licences.get(code);
            for (Integer id : l.doorIds) {
                DoorRec d = doors.get(id);
                if (d == null || (!all && !d.communityId.equals(communityId))) {
                    continue;
                }
                Access old = out.get(id);
                // A door already reached through a house is never replaced. A door already on one
                // licence is replaced only by preferCode. For example, door 3 on codes A and B
                // with preferCode B shows B whichever of the two comes first in u.licences.
                if (old != null && (old.licence == null || !code.equals(preferCode))) {
                    continue;
                }
                Access a = new Access();
                a.door = d;
                a.licence = l;
                a.start = l.startTime;
                a.end = l.endTime;
                out.put(id, a);
            }
        }
        return out;
    }

    static Tenant tenantByMobile(House h, String mobile) {
        for (Tenant t : h.tenants) {
            if (mobile != null && mobile.equals(t.mobile)) {
                return t;
            }
        }
        return null;
    }

    static boolean inWindow(String start, String end) {
        String d = today();
        return (start == null || start.compareTo(d) <= 0) && (end == null || end.compareTo(d) >= 0);
    }

    static boolean usable(Licence l) {
        return inWindow(l.startTime, l.endTime) && (l.totalTimes <= 0 || l.usedTimes < l.totalTimes);
    }

    synchronized String newLicenceCode() {
        String code;
        do {
            code = digits(6);
        } while (licences.containsKey(code));
        return code;
    }

    synchronized DoorRec doorByUuid(String uuid) {
        for (DoorRec d : doors.values()) {
            if (d.entranceGuardUuid.equals(uuid)) {
                return d;
            }
        }
        return null;
    }

    // ---------- documents ----------

    /** Entries of one person: a tenant (tenantId) or the landlord himself (tenantId empty). */
    synchronized List<DocEntry> entries(int uid, String tenantId, String houseId) {
        List<DocEntry> out = new ArrayList<>();
        for (DocEntry e : docEntries) {
            if (tenantId == null || tenantId.isEmpty()) {
                if (e.uid == uid && e.tenantId.isEmpty()) {
                    out.add(e);
                }
            } else if (tenantId.equals(e.tenantId) && (houseId == null || houseId.isEmpty() || houseId.equals(e.houseId))) {
                out.add(e);
            }
        }
        return out;
    }

    /** A tenant may be entered once, the landlord twice ("可授权2张证件"). */
    synchronized boolean mayEnter(int uid, String tenantId, String houseId) {
        int n = entries(uid, tenantId, houseId).size();
        return tenantId == null || tenantId.isEmpty() ? n < 2 : n < 1;
    }

    // ---------- Wi-Fi devices ----------

    /** A MAC address for a device the portal sees, made from its IP (locally administered). */
    static String macOf(String ip) {
        StringBuilder sb = new StringBuilder("02-00");
        for (String p : ip.split("\\.")) {
            try {
                sb.append('-').append(String.format("%02X", Integer.parseInt(p) & 0xff));
            } catch (NumberFormatException e) {
                sb.append("-00");
            }
        }
        return sb.toString();
    }

    static String normMac(String mac) {
        if (mac == null) {
            return "";
        }
        try {
            mac = java.net.URLDecoder.decode(mac, "UTF-8");
        } catch (Exception e) {
            // keep as sent
        }
        return mac.trim().toUpperCase().replace(':', '-');
    }

    synchronized Device device(String ip) {
        Device d = devices.get(ip);
        if (d == null) {
            d = new Device();
            d.ip = ip;
            d.mac = macOf(ip);
            devices.put(ip, d);
        }
        return d;
    }

    synchronized Device deviceByMac(String mac) {
        String m = normMac(mac);
        for (Device d : devices.values()) {
            if (d.mac.equals(m)) {
                return d;
            }
        }
        return null;
    }

    synchronized void served(String ip, long n) {
        device(ip).bytes += n;
    }

    synchronized void letIn(Device d, String user) {
        d.letInAt = System.currentTimeMillis();
        d.bytesAtLetIn = d.bytes;
        d.user = user;
    }

    synchronized void letOut(Device d) {
        d.letInAt = 0;
    }
}
