// Stand-in for the app's PHP server (crudAppDivorcee/*.php), which can't be had: a small local
// replacement written from the app's callers.
//
// Data file (JSON, read once at start; nothing is written back), e.g. stubs/server/seed.json:
// {
//   "words": ["w1", "w2"],                      banned words, served by listaPalabrasNegras.php
//   "users": [{                                 every value a string; a missing field reads ""
//     "ID": "1", "user_id": "uid-1",            database id and account uid (both unique)
//     "email", "username", "description", "sex": "F"|"H", "preferSex": "F"|"H",
//     "dateOfBirth": "yyyy-MM-dd" (or MM-dd-yyyy; age is computed from it),
//     "profileImageUrl" .. "profileImageUrl6" (a URL, or a file's path relative to the data file,
//     answered as its file:// URL), "latitude", "longtitude" (decimal degrees),
//     "ville", "paysCode" (ISO, upper case), "taille" (cm), "poids" (kg), "occupation",
//     "etat", "niveau", "enfants" ("no_tengo_hijos" = no children), "fumer", "alcool",
//     "userBloque": "" | "m" | "bl"             status; verificationUserBloque answers "ok" for ""
//     "user_token", "lastTimeVue", "onlineTime", "online", "idAndroid"   kept up by the server
//   }],
//   "votes": [{"from": uid, "to": uid, "like_oui_non": "like"|"dislike"}],
//   "reports": [{"from": uid, "to": uid, "reportar_bloquear": "r" (report) | other (block)}]
// }
// Optional lists "messages", "reviews", "notifications" hold what the matching .php calls store.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The crudAppDivorcee server: keeps users, votes, reports and the rest in memory, answers JSON. */
public class CrudServer {
    private static final List<String> PROFILE = Arrays.asList("ID", "user_id", "email", "username",
            "description", "sex", "preferSex", "age", "dateOfBirth", "profileImageUrl", "profileImageUrl2",
            "profileImageUrl3", "profileImageUrl4", "profileImageUrl5", "profileImageUrl6", "latitude",
            "longtitude", "ville", "etat", "taille", "poids", "occupation", "niveau", "enfants", "fumer",
            "alcool", "paysCode", "lastTimeVue");
    private static final List<String> EDITABLE = Arrays.asList("description", "username", "sex",
            "dateOfBirth", "profileImageUrl", "profileImageUrl2", "profileImageUrl3", "profileImageUrl4",
            "profileImageUrl5", "profileImageUrl6", "latitude", "longtitude", "ville", "etat", "taille",
            "poids", "occupation", "niveau", "enfants", "fumer", "alcool", "paysCode", "idAndroid");
    private static final List<String> CARD = Arrays.asList("ID", "user_id", "username", "sex",
            "profileImageUrl", "paysCode", "ville", "age", "distance", "lastTimeVue");
    private static final int PAGE = 20;

    private final List<Map<String, String>> users = new ArrayList<>();
    private final List<String> words = new ArrayList<>();
    private final Map<String, List<Map<String, String>>> records = new LinkedHashMap<>();
    private final List<Map<String, String>> log = new ArrayList<>();
    private HttpServer http;

    /** Loads the data file and serves on 127.0.0.1:port (0 = a free port). */
    public static CrudServer start(int port, File dataFile) throws Exception {
        CrudServer s = new CrudServer();
        try (Reader r = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            s.load(new Gson().fromJson(r, JsonObject.class), dataFile.getAbsoluteFile().getParentFile());
        }
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/crudAppDivorcee/", s::handle);
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws Exception {
        CrudServer s = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println(s.url());
    }

    /** The base URL, the value for the divorcee.server property. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Form fields of every request made to phpName (e.g. "update.php"), oldest first. */
    public synchronized List<Map<String, String>> posted(String phpName) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> m : log) {
            if (phpName.equals(m.get(""))) {
                Map<String, String> f = new LinkedHashMap<>(m);
                f.remove("");
                out.add(f);
            }
        }
        return out;
    }

    /** A copy of the stored user with this user_id (or database ID), or null. */
    public synchronized Map<String, String> user(String userId) {
        Map<String, String> u = find(userId, userId);
        return u == null ? null : new LinkedHashMap<>(u);
    }

    /** Sets one stored field of a user, e.g. "userBloque" to "bl" as an admin would. */
    public synchronized void set(String userId, String field, String value) {
        find(userId, userId).put(field, value);
    }

    /** Copies of the stored "votes", "reports", "messages", "reviews" or "notifications". */
    public synchronized List<Map<String, String>> records(String kind) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> m : list(kind)) {
            out.add(new LinkedHashMap<>(m));
        }
        return out;
    }

    private void load(JsonObject data, File dir) {
        for (Map.Entry<String, JsonElement> e : data.entrySet()) {
            if (e.getKey().equals("words")) {
                for (JsonElement w : e.getValue().getAsJsonArray()) {
                    words.add(w.getAsString());
                }
                continue;
            }
            for (JsonElement o : e.getValue().getAsJsonArray()) {
                Map<String, String> m = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> f : o.getAsJsonObject().entrySet()) {
                    String v = f.getValue().isJsonNull() ? "" : f.getValue().getAsString();
                    if (f.getKey().startsWith("profileImageUrl") && !v.isEmpty() && !v.contains(":")) {
                        v = new File(dir, v).toPath().toUri().toString();
                    }
                    m.put(f.getKey(), v);
                }
                (e.getKey().equals("users") ? users : list(e.getKey())).add(m);
            }
        }
    }

    private List<Map<String, String>> list(String kind) {
        List<Map<String, String>> l = records.get(kind);
        if (l == null) {
            records.put(kind, l = new ArrayList<>());
        }
        return l;
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> f = new LinkedHashMap<>();
            parse(ex.getRequestURI().getRawQuery(), f);
            parse(read(ex.getRequestBody()), f);
            Object answer;
            synchronized (this) {
                Map<String, String> entry = new LinkedHashMap<>(f);
                entry.put("", name);
                log.add(entry);
                try {
                    answer = answer(name, f);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    answer = 500;
                }
            }
            int code = answer instanceof Integer ? (Integer) answer : 200;
            String json = code == 200 ? new Gson().toJson(answer) : "{\"error\":" + code + "}";
            byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    /** The JSON answer (maps and lists) for one call, or an HTTP error status as an Integer. */
    private Object answer(String name, Map<String, String> f) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        Map<String, String> me;
        switch (name) {
            case "getListUserFotos.php":
                return one("cards", cards(f));
            case "getUserById.php":
                me = find(f.get("user_id"), f.get("userIdBd"));
                return one("userSrever", me == null ? Collections.emptyList()
                        : Collections.singletonList(pick(me, PROFILE, null)));
            case "verificationUserBloque.php":
                me = find(f.get("user_id"), null);
                return one("UserBloque", me == null ? Collections.emptyList() : Collections.singletonList(
                        one("bloquer", get(me, "userBloque").isEmpty() ? "ok" : get(me, "userBloque"))));
            case "listaPalabrasNegras.php":
                return one("palabrasNegras", Collections.singletonList(one("list", String.join(",", words))));
            case "insert_token_fcm.php":
                me = find(f.get("user_id"), null);
                if (me == null || get(f, "token").isEmpty()) {
                    return me == null ? 404 : 400;
                }
                me.put("user_token", f.get("token"));
                return one("userToken", Collections.singletonList(one("user_token", "ok")));
            case "update.php":
                me = find(f.get("user_id"), f.get("id"));
                if (me == null) {
                    return 404;
                }
                for (String k : EDITABLE) {
                    if (f.containsKey(k)) {
                        me.put(k, k.equals("paysCode") ? f.get(k).toUpperCase() : f.get(k));
                    }
                }
                return ok();
            case "online.php":
            case "ofline.php":
            case "insererdate.php":
                me = find(f.get("user_id"), f.get("id"));
                if (me == null) {
                    return 404;
                }
                if (name.equals("insererdate.php")) {
                    me.put("lastTimeVue", now);
                } else {
                    boolean on = name.equals("online.php");
                    me.put("online", on ? "1" : "0");
                    me.put(on ? "onlineTime" : "lastTimeVue", now);
                }
                return ok();
            case "insert_like_oui_non.php":
            case "insert_reportar_bloquear_contacto.php":
                boolean vote = name.startsWith("insert_like");
                String kind = vote ? "like_oui_non" : "reportar_bloquear";
                Map<String, String> from = find(f.get("currentUID"), f.get("currentUIDBd"));
                Map<String, String> to = find(f.get("userId"), f.get("userIdBd"));
                if (from == null || to == null || from == to || get(f, kind).isEmpty()) {
                    return from == null || to == null ? 404 : 400;
                }
                Map<String, String> r = new LinkedHashMap<>();
                r.put("from", from.get("user_id"));
                r.put("to", to.get("user_id"));
                r.put(kind, f.get(kind));
                r.put("time", now);
                list(vote ? "votes" : "reports").add(r);
                return ok();
            case "send_fcm.php":
                me = find(f.get("user_id"), null);
                if (me == null) {
                    return 404;
                }
                list("notifications").add(pick(f, Arrays.asList("user_id", "prenom", "msgContent"), me));
                return ok();
            case "insert_message_image_chat_verification.php":
            case "insert_reviewQuejas.php":
                me = find(f.get("userId"), null);
                if (me == null || get(f, "message").isEmpty() && get(f, "image").isEmpty()) {
                    return me == null ? 404 : 400;
                }
                Map<String, String> m = new LinkedHashMap<>(f);
                m.put("time", now);
                boolean check = name.startsWith("insert_message");
                list(check ? "messages" : "reviews").add(m);
                if (check && get(me, "userBloque").isEmpty() && banned(get(f, "message"))) {
                    me.put("userBloque", "m");
                }
                return ok();
            default:
                return 404;
        }
    }

    /**
     * Candidates for the asking user matching the posted criteria, one page of PAGE: never the
     * user, one they voted on, one blocked either way or one the server blocked ("bl").
     */
    private List<Map<String, String>> cards(Map<String, String> f) {
        List<Map<String, String>> out = new ArrayList<>();
        Map<String, String> me = find(f.get("User_idUserServeur"), f.get("idBdUserServeur"));
        if (me == null) {
            return out;
        }
        try {
            String sex = get(f, "jeVeuxConnaitre");
            String pays = get(f, "paysCode");
            int minAge = Integer.parseInt(f.get("minAge"));
            int maxAge = Integer.parseInt(f.get("maxAge"));
            // the distance applies only to a search in the user's own country, as the app offers it
            double maxDistance = get(f, "maxDistance").isEmpty() || pays.isEmpty()
                    || !pays.equalsIgnoreCase(get(f, "paysCodeUserServeur")) ? -1 : Double.parseDouble(f.get("maxDistance"));
            double[] here = coords(get(f, "laUserServeur"), get(f, "loUserServeur"));
            int skip = get(f, "pagination").isEmpty() ? 0 : Integer.parseInt(f.get("pagination")) * PAGE;
            for (Map<String, String> u : users) {
                if (u == me || voted(me, u) || blocked(me, u) || "bl".equals(u.get("userBloque"))
                        || !sex.isEmpty() && !sex.equals(get(u, "sex"))
                        || !pays.isEmpty() && !pays.equalsIgnoreCase(get(u, "paysCode"))
                        || "true".equals(f.get("seulmentProfilsAvecPhotos")) && get(u, "profileImageUrl").isEmpty()
                        || "true".equals(f.get("seulmentProfilsSansEnfants")) && !"no_tengo_hijos".equals(get(u, "enfants"))
                        || !in(get(u, "taille"), f.get("minHauteur"), f.get("maxHauteur"))
                        || !in(get(u, "poids"), f.get("minPoids"), f.get("maxPoids"))) {
                    continue;
                }
                String age = age(get(u, "dateOfBirth"));
                if (age.isEmpty() || Integer.parseInt(age) < minAge || Integer.parseInt(age) > maxAge) {
                    continue;
                }
                double[] there = coords(get(u, "latitude"), get(u, "longtitude"));
                double miles = here == null || there == null ? -1 : miles(here, there);
                if (maxDistance >= 0 && here != null && (miles < 0 || miles > maxDistance) || skip-- > 0) {
                    continue;
                }
                Map<String, String> card = pick(u, CARD, null);
                card.put("distance", miles < 0 ? "" : String.valueOf(Math.round(miles)));
                out.add(card);
                if (out.size() == PAGE) {
                    break;
                }
            }
        } catch (RuntimeException e) {
            out.clear();
        }
        return out;
    }

    /** The user by account uid, else by database ID; empty or unknown ids give null. */
    private Map<String, String> find(String uid, String id) {
        for (Map<String, String> u : users) {
            if (uid != null && !uid.isEmpty() && uid.equals(u.get("user_id"))) {
                return u;
            }
        }
        for (Map<String, String> u : users) {
            if (id != null && !id.isEmpty() && id.equals(u.get("ID"))) {
                return u;
            }
        }
        return null;
    }

    private boolean voted(Map<String, String> me, Map<String, String> u) {
        for (Map<String, String> v : list("votes")) {
            if (me.get("user_id").equals(v.get("from")) && u.get("user_id").equals(v.get("to"))) {
                return true;
            }
        }
        return false;
    }

    /** True when either user blocked the other (any reportar_bloquear other than "r"). */
    private boolean blocked(Map<String, String> me, Map<String, String> u) {
        for (Map<String, String> r : list("reports")) {
            String a = r.get("from");
            String b = r.get("to");
            if (!"r".equals(r.get("reportar_bloquear")) && (me.get("user_id").equals(a) && u.get("user_id").equals(b)
                    || u.get("user_id").equals(a) && me.get("user_id").equals(b))) {
                return true;
            }
        }
        return false;
    }

    private boolean banned(String message) {
        String low = message.toLowerCase();
        for (String w : words) {
            if (!w.trim().isEmpty() && low.contains(w.trim().toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /** A value inside [min, max]; an unset value (empty) passes, bad bounds throw. */
    private static boolean in(String value, String min, String max) {
        if (value.isEmpty()) {
            return true;
        }
        double v = Double.parseDouble(value);
        return v >= Double.parseDouble(min) && v <= Double.parseDouble(max);
    }

    /** Whole years since a date of birth "yyyy-MM-dd" or "MM-dd-yyyy"; "" when unset or bad. */
    static String age(String dob) {
        try {
            String[] p = dob.split("-");
            LocalDate d = p[0].length() == 4
                    ? LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]))
                    : LocalDate.of(Integer.parseInt(p[2]), Integer.parseInt(p[0]), Integer.parseInt(p[1]));
            return String.valueOf(Period.between(d, LocalDate.now()).getYears());
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static double[] coords(String la, String lo) {
        try {
            return new double[] {Double.parseDouble(la), Double.parseDouble(lo)};
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Great-circle distance in miles. */
    private static double miles(double[] a, double[] b) {
        double dLa = Math.toRadians(b[0] - a[0]);
        double dLo = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLa / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLo / 2), 2);
        return 2 * 3958.8 * Math.asin(Math.sqrt(h));
    }

    /** The listed fields of m ("" when unset; "age" computed), plus the user's token when given. */
    private static Map<String, String> pick(Map<String, String> m, List<String> keys, Map<String, String> user) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String k : keys) {
            out.put(k, k.equals("age") ? age(get(m, "dateOfBirth")) : get(m, k));
        }
        if (user != null) {
            out.put("user_token", get(user, "user_token"));
        }
        return out;
    }

    private static String get(Map<String, String> m, String k) {
        String v = m.get(k);
        return v == null ? "" : v;
    }

    private static Map<String, Object> one(String key, Object value) {
        return Collections.singletonMap(key, value);
    }

    private static Map<String, Object> ok() {
        return one("success", "1");
    }

    private static void parse(String form, Map<String, String> into) throws Exception {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
