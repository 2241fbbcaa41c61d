/*
 * Serves the app's requests from an in-memory store that the constructor indexes from the JSON
 * file. handle routes each exchange by method and decoded path to api, local or serveFile. api
 * reads the JSON either whole or from the jsonData part, finds the user through the JSESSIONID
 * cookie that login sets, and dispatches on proNo in call; a Refused becomes its own resCode and
 * any other runtime error becomes code 2. Request handling and the message connections share one
 * lock, and replies carry deep copies, so later changes to the store do not reach them. Messages
 * made through local are written at once to the user's open connections. A new connection first
 * gets the stored messages whose _id is above both its own last id and the highest one already
 * handed over.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replacement of the app's back end (the "writePieWeb" service), written from the app's own calls, not
 * from the real service. One process answers:
 * <ul>
 * <li>HTTP on port 88: POST /writePieWeb/login and /writePieWeb/app with {"proNo", "reqBody"}
 * (uploads as multipart with parts jsonData and photo), replying {resCode, resMsg, repBody};
 * POST /local/&lt;kind&gt; from loopback only, for what the web site makes outside the app
 * (message, fav_word, fav_found, version); GET of static files (stubs/data/www and uploads) for
 * any host name.</li>
 * <li>the message service on TCP port 8899: "LOGIN &lt;token&gt; &lt;lastMsgId&gt;", then one JSON
 * message a line, each message handed to its user once.</li>
 * </ul>
 * Both listen on the address of www.brushapp.example. Its store lives in memory, started from
 * stubs/data/backend.json (working directory = project root).
 */
public final class BackendServer {

    private static final String HOST = "www.brushapp.example";
    private static final Path DATA = Paths.get("stubs", "data");
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final String[] THIRD = {null, "weibo", "weixin", "qq"};
    private static final String[] PROFILE = {"uname", "signature", "sex", "age", "addr", "email", "tel",
            "qq", "bei_tie", "fav_font", "stu_time", "fav", "school", "company", "profession"};
    private static BackendServer instance;

    /** Refusal of a request: resCode and message. */
    private static final class Refused extends RuntimeException {
        final String code;

        Refused(String code, String msg) {
            super(msg);
            this.code = code;
        }

        Refused(String msg) {
            this("1", msg);
        }
    }

    private static final class User {
        String pwd;
        final JsonObject profile = new JsonObject(); // LoginBody fields
        final Set<String> read = new HashSet<>(); // lesson ids studied
        final Set<String> papers = new HashSet<>(); // papers handed in
        final List<JsonObject> courses = new ArrayList<>(); // my courses (CourseInfo)
        final Map<String, JsonObject> diy = new HashMap<>(); // own DIY courses by id
        final List<JsonObject> favWords = new ArrayList<>(); // newest first
        final List<JsonObject> favFounds = new ArrayList<>();
        final List<JsonObject> works = new ArrayList<>();
        final List<JsonObject> msgs = new ArrayList<>();
        final List<Writer> conns = new ArrayList<>(); // open message connections
        long handed = -1; // highest message _id handed over: each message goes to the user once
    }

    private final Object lock = new Object();
    private final JsonObject data;
    private final Map<String, User> users = new LinkedHashMap<>(); // by login number
    private final Map<String, String> sessions = new HashMap<>(); // token -> login number
    private final Map<String, JsonObject> words = new HashMap<>();
    private final Map<String, JsonObject> courses = new LinkedHashMap<>();
    private final Map<String, JsonObject> lessons = new HashMap<>(); // outline entries by id
    private final Map<String, JsonObject> repoItems = new LinkedHashMap<>(); // copybook rows by id
    private final Map<String, JsonObject> questions = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>(); // made at run time, by path
    private int seq;
    private int installs;

    private BackendServer(JsonObject data) {
        this.data = data;
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            User user = newUser(s(u, "login_name"), s(u, "pwd"));
            for (String k : PROFILE) {
                if (u.has(k)) {
                    user.profile.addProperty(k, s(u, k));
                }
            }
        }
        for (JsonObject w : objs(data, "words")) {
            words.put(s(w, "_id"), w);
        }
        for (JsonObject c : objs(data, "courses")) {
            courses.put(s(c, "_id"), c);
            for (JsonObject p : objs(c, "list")) {
                lessons.put(s(p, "_id"), p);
                for (JsonObject l : objs(p, "child")) {
                    lessons.put(s(l, "_id"), l);
                }
            }
        }
        for (JsonObject r : objs(data, "repo_catas")) {
            repoItems.put(s(r, "_id"), r);
            for (JsonObject f : objs(r, "child")) {
                repoItems.put(s(f, "_id"), f);
            }
        }
        for (JsonObject q : objs(data, "questions")) {
            questions.put(s(q, "_id"), q);
        }
    }

    /** Starts HTTP (88) and the message service (8899) once per JVM. */
    public static synchronized void ensureStarted() throws IOException {
        if (instance != null) {
            return;
        }
        BackendServer b = new BackendServer(JsonParser.parseString(
                Files.readString(DATA.resolve("backend.json"))).getAsJsonObject());
        InetAddress addr = InetAddress.getByName(HOST);
        HttpServer http = HttpServer.create(new InetSocketAddress(addr, 88), 50);
        http.createContext("/", b::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        ServerSocket im = new ServerSocket(8899, 50, addr);
        daemon(() -> {
            while (true) {
                Socket s = im.accept();
                daemon(() -> b.serveMessages(s));
            }
        });
        instance = b;
        System.out.println("back end stand-in on " + addr.getHostAddress() + ":88 and :8899");
    }

    public static void main(String[] args) throws Exception {
        ensureStarted();
        new CountDownLatch(1).await();
    }

    private interface Job {
        void run() throws Exception;
    }

    private static void daemon(Job job) {
        Thread t = new Thread(() -> {
            try {
                job.run();
            } catch (Exception e) {
                // the connection or socket is gone
            }
        });
        t.setDaemon(true);
        t.start();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            // not getPath(): "//a/b" would be read as host "a"
            String path = URLDecoder.decode(ex.getRequestURI().toString().replaceFirst("[?#].*", ""),
                    StandardCharsets.UTF_8);
            if ("POST".equals(ex.getRequestMethod()) && path.startsWith("/writePieWeb/")) {
                api(ex, path.substring("/writePieWeb/".length()));
            } else if ("POST".equals(ex.getRequestMethod()) && path.startsWith("/local/")) {
                local(ex, path.substring("/local/".length()));
            } else {
                serveFile(ex, path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String kind) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> parts = new HashMap<>();
        String json;
        if (type != null && type.startsWith("multipart/form-data")) {
            parts = multipart(body, type.replaceFirst(".*boundary=\"?([^\";]+).*", "$1"));
            json = new String(parts.getOrDefault("jsonData", new byte[0]), StandardCharsets.UTF_8);
        } else {
            json = new String(body, StandardCharsets.UTF_8);
        }
        JsonObject reply = new JsonObject();
        JsonObject req = new JsonObject();
        try {
            req = JsonParser.parseString(json).getAsJsonObject();
            JsonObject q = req.has("reqBody") && req.get("reqBody").isJsonObject()
                    ? req.getAsJsonObject("reqBody") : new JsonObject();
            synchronized (lock) {
                User user = users.get(sessions.get(token(ex)));
                if (user == null && "app".equals(kind)) {
                    throw new Refused("-1", "请先登录");
                }
                JsonElement rep = call(s(req, "proNo"), q, user, ex, parts);
                reply.addProperty("resCode", "0");
                reply.addProperty("resMsg", "成功");
                reply.add("repBody", rep == null ? null : rep.deepCopy()); // store items change later
            }
        } catch (Refused r) {
            reply.addProperty("resCode", r.code);
            reply.addProperty("resMsg", r.getMessage());
        } catch (RuntimeException e) {
            reply.addProperty("resCode", "2");
            reply.addProperty("resMsg", "请求有误: " + e.getMessage());
        }
        System.out.println("back end: " + s(req, "proNo") + " " + s(reply, "resCode") + " " + s(reply, "resMsg"));
        send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static String token(HttpExchange ex) {
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        Matcher m = Pattern.compile("JSESSIONID=([^;\\s]+)").matcher(cookie == null ? "" : cookie);
        return m.find() ? m.group(1) : null;
    }

    /** Parts of a multipart body by name. */
    private static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1); // one char a byte
        String sep = "--" + boundary;
        int at = text.indexOf(sep);
        while (at >= 0) {
            int start = at + sep.length();
            int next = text.indexOf(sep, start);
            if (next < 0 || text.startsWith("--", start)) {
                break;
            }
            int head = text.indexOf("\r\n\r\n", start);
            Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(text.substring(start, head));
            if (m.find()) {
                parts.put(m.group(1), Arrays.copyOfRange(body, head + 4, next - 2));
                Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(text.substring(start, head));
                if (f.find()) {
                    parts.put(m.group(1) + ".filename", f.group(1).getBytes(StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
        return parts;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : bytes.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        String p = path.replaceAll("/+", "/").replaceFirst("^/", "");
        byte[] bytes;
        synchronized (lock) {
            bytes = uploads.get(p);
        }
        Path file = DATA.resolve("www").resolve(p).normalize();
        if (bytes == null && !p.contains("..") && Files.isRegularFile(file)) {
            bytes = Files.readAllBytes(file);
        }
        if (bytes == null) {
            send(ex, 404, "text/plain", ("not found: " + p).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String ext = p.substring(p.lastIndexOf('.') + 1).toLowerCase();
        String type = Map.of("html", "text/html;charset=UTF-8", "png", "image/png", "jpg", "image/jpeg",
                "mp4", "video/mp4").getOrDefault(ext, "application/octet-stream");
        send(ex, 200, type, bytes);
    }

    // ---------------------------------------------------------------- the protocol

    private JsonElement call(String proNo, JsonObject q, User u, HttpExchange ex, Map<String, byte[]> parts) {
        switch (proNo) {
        case "1001": return login(q, ex);
        case "1004": return forget(q);
        case "1005": return editInfo(need(u), q);
        case "1006": return editPwd(need(u), q);
        case "1007": return uploadHeader(need(u), parts);
        case "1008": return list(page(need(u).favFounds, s(q, "last_id"), n(q, "count")));
        case "1009": return delFavFound(need(u), q);
        case "1010": return list(page(need(u).favWords, s(q, "last_id"), n(q, "count")));
        case "1011": return delFavWord(need(u), q);
        case "1012": return list(page(need(u).works, s(q, "last_id"), n(q, "count")));
        case "1013": return publishWork(need(u), q, parts);
        case "1014": return delWorks(need(u), q);
        case "1016": return thirdBind(need(u), q);
        case "1019": return thirdUnbind(need(u), q);
        case "1021": return register(q);
        case "1022": return data.get("version");
        case "1023": installs++; return null;
        case "2002": return courseDetail(u, q);
        case "2003": return courseContent(q);
        case "2004": return courseCategories(q);
        case "2005": return courseList(q);
        case "2006": return addCourse(need(u), q);
        case "2007": return list(page(need(u).courses, s(q, "last_id"), n(q, "count")));
        case "2008": return delCourse(need(u), q);
        case "2009": return updateStudy(need(u), q);
        case "2010": return createDiy(need(u), q);
        case "2011": return diyDetail(need(u), q);
        case "2012": return list(objs(data, "repos"));
        case "2013": return repoCategories(s(q, "ref_repo_id"), "");
        case "2017": return papers(u, q);
        case "2018": return paperQuestions(q);
        case "2019": return submit(need(u), q);
        case "2021": return repoCategories(s(q, "ref_repo_id"), s(q, "key_words"));
        default: throw new Refused("未知的请求 " + proNo);
        }
    }

    private static User need(User u) {
        if (u == null) {
            throw new Refused("-1", "请先登录");
        }
        return u;
    }

    // users

    private User newUser(String no, String pwd) {
        User u = new User();
        u.pwd = pwd;
        u.profile.addProperty("email", no);
        users.put(no, u);
        return u;
    }

    private JsonElement register(JsonObject q) {
        String no = s(q, "login_name").trim();
        if (no.isEmpty() || s(q, "pwd").length() < 6) {
            throw new Refused("帐号不能为空，密码至少6位");
        }
        if (users.containsKey(no)) {
            throw new Refused("该帐号已被注册");
        }
        newUser(no, s(q, "pwd"));
        return null;
    }

    private JsonElement login(JsonObject q, HttpExchange ex) {
        User u = users.get(s(q, "login_name").trim());
        if (u == null) {
            throw new Refused("帐号不存在");
        }
        if (!u.pwd.equals(s(q, "pwd"))) {
            throw new Refused("密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, s(q, "login_name").trim());
        ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + token + "; Path=/");
        return u.profile;
    }

    private JsonElement forget(JsonObject q) {
        String mail = s(q, "email").trim();
        for (Map.Entry<String, User> e : users.entrySet()) {
            if (e.getKey().equals(mail) || mail.equals(s(e.getValue().profile, "email"))) {
                return null; // a mail would be sent from here
            }
        }
        throw new Refused("该邮箱尚未注册");
    }

    private JsonElement editInfo(User u, JsonObject q) {
        for (String k : PROFILE) {
            if (q.has(k)) {
                u.profile.addProperty(k, s(q, k));
            }
        }
        return u.profile;
    }

    private JsonElement editPwd(User u, JsonObject q) {
        if (!u.pwd.equals(s(q, "old_pwd"))) {
            throw new Refused("原密码错误");
        }
        if (s(q, "new_pwd").length() < 6) {
            throw new Refused("新密码至少6位");
        }
        u.pwd = s(q, "new_pwd");
        return null;
    }

    private JsonElement uploadHeader(User u, Map<String, byte[]> parts) {
        String path = store(parts, "upload/head/");
        u.profile.addProperty("head_img", "http://" + HOST + ":88/" + path);
        return u.profile;
    }

    /** Keeps the photo part under dir; returns its path. */
    private String store(Map<String, byte[]> parts, String dir) {
        byte[] photo = parts.get("photo");
        if (photo == null || photo.length == 0) {
            throw new Refused("没有收到图片");
        }
        String name = new String(parts.getOrDefault("photo.filename", new byte[0]), StandardCharsets.UTF_8);
        String path = dir + (++seq) + (name.toLowerCase().endsWith(".png") ? ".png" : ".jpg");
        uploads.put(path, photo);
        return path;
    }

    private JsonElement thirdBind(User u, JsonObject q) {
        String k = third(q);
        String id = s(q, "third_id");
        if (id.isEmpty()) {
            throw new Refused("第三方帐号无效");
        }
        for (User other : users.values()) {
            if (other != u && id.equals(s(other.profile, "id_" + k))) {
                throw new Refused("该帐号已绑定其他用户");
            }
        }
        u.profile.addProperty("id_" + k, id);
        u.profile.addProperty("token_" + k, s(q, "access_token"));
        return null;
    }

    private JsonElement thirdUnbind(User u, JsonObject q) {
        String k = third(q);
        if (s(u.profile, "id_" + k).isEmpty()) {
            throw new Refused("尚未绑定该帐号");
        }
        u.profile.remove("id_" + k);
        u.profile.remove("token_" + k);
        return null;
    }

    private static String third(JsonObject q) {
        int type = n(q, "type");
        if (type < 1 || type > 3) {
            throw new Refused("未知的第三方类型");
        }
        return THIRD[type];
    }

    // favourites and works

    private JsonElement delFavFound(User u, JsonObject q) {
        if (!u.favFounds.removeIf(f -> s(f, "ref_repo_cata_id").equals(s(q, "ref_repo_cata_id")))) {
            throw new Refused("未收藏该字帖");
        }
        return null;
    }

    private JsonElement delFavWord(User u, JsonObject q) {
        if (!u.favWords.removeIf(f -> s(f, "_id").equals(s(q, "_id")))) {
            throw new Refused("未收藏该字");
        }
        return null;
    }

    private JsonElement publishWork(User u, JsonObject q, Map<String, byte[]> parts) {
        if (s(q, "title").trim().isEmpty()) {
            throw new Refused("请填写标题");
        }
        JsonObject w = new JsonObject();
        w.addProperty("pic_url", store(parts, "upload/works/"));
        w.addProperty("_id", String.valueOf(seq));
        w.addProperty("title", s(q, "title"));
        w.addProperty("memo", s(q, "memo"));
        w.addProperty("c_time", now());
        u.works.add(0, w);
        return w;
    }

    private JsonElement delWorks(User u, JsonObject q) {
        Set<String> ids = new HashSet<>();
        for (JsonObject w : objs(q, "list")) {
            ids.add(s(w, "works_id"));
        }
        if (!u.works.removeIf(w -> ids.contains(s(w, "_id")))) {
            throw new Refused("作品不存在");
        }
        return null;
    }

    // catalogue and courses

    private JsonElement courseCategories(JsonObject q) {
        JsonArray list = new JsonArray();
        for (JsonObject c : objs(data, "categories")) {
            if (s(c, "sec_id").equals(s(q, "sec_id"))) {
                JsonObject o = pick(c, "ct_id", "title");
                JsonArray child = new JsonArray();
                objs(c, "child").forEach(ch -> child.add(pick(ch, "ct_id", "title")));
                o.add("child", child);
                list.add(o);
            }
        }
        return list(list);
    }

    private JsonElement courseList(JsonObject q) {
        String ct = s(q, "ct_id");
        Set<String> cts = new HashSet<>(List.of(ct));
        for (JsonObject c : objs(data, "categories")) {
            if (s(c, "ct_id").equals(ct)) {
                objs(c, "child").forEach(ch -> cts.add(s(ch, "ct_id")));
            }
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : courses.values()) {
            if (s(c, "sec_id").equals(s(q, "sec_id")) && (ct.isEmpty() || cts.contains(s(c, "ct_id")))) {
                found.add(pick(c, "_id", "title", "face_url"));
            }
        }
        return list(page(found, s(q, "last_id"), n(q, "count")));
    }

    private JsonObject course(String id) {
        JsonObject c = courses.get(id);
        if (c == null) {
            throw new Refused("课程不存在");
        }
        return c;
    }

    private JsonElement courseDetail(User u, JsonObject q) {
        JsonObject c = course(s(q, "cs_id"));
        JsonObject o = pick(c, "title", "memo", "face_url");
        int learners = n(c, "stu_num");
        for (User other : users.values()) {
            learners += other.courses.stream().anyMatch(m -> s(m, "ref_lsn_id").equals(s(c, "_id"))) ? 1 : 0;
        }
        o.addProperty("stu_num_op", String.valueOf(learners));
        JsonArray list = new JsonArray();
        for (JsonObject p : objs(c, "list")) {
            JsonObject row = outlineRow(u, p);
            JsonArray child = new JsonArray();
            boolean all = !objs(p, "child").isEmpty();
            for (JsonObject l : objs(p, "child")) {
                JsonObject r = outlineRow(u, l);
                all &= "1".equals(s(r, "is_read"));
                child.add(r);
            }
            if (all) {
                row.addProperty("is_read", "1");
            }
            row.add("child", child);
            list.add(row);
        }
        o.add("list", list);
        return o;
    }

    private static JsonObject outlineRow(User u, JsonObject l) {
        JsonObject r = pick(l, "_id", "title");
        r.addProperty("is_end", objs(l, "child").isEmpty() ? "1" : "0");
        r.addProperty("is_read", u != null && u.read.contains(s(l, "_id")) ? "1" : "0");
        r.addProperty("loadable", s(l, "file_url").isEmpty() ? "0" : "1");
        return r;
    }

    private JsonElement courseContent(JsonObject q) {
        JsonObject l = lessons.get(s(q, "cs_cata_id"));
        if (l == null) {
            throw new Refused("课时不存在");
        }
        JsonObject o = new JsonObject();
        o.addProperty("file_url", s(l, "file_url"));
        o.addProperty("big_pic_url", s(l, "big_pic_url"));
        JsonArray ws = new JsonArray();
        for (JsonElement id : arr(l, "words")) {
            ws.add(pick(words.get(id.getAsString()), "_id", "pic_url_min"));
        }
        o.add("words", ws);
        JsonArray vs = new JsonArray();
        objs(l, "vedios").forEach(v -> vs.add(pick(v, "_id", "url")));
        o.add("vedios", vs);
        return o;
    }

    private JsonElement addCourse(User u, JsonObject q) {
        JsonObject c = course(s(q, "cs_id"));
        for (JsonObject m : u.courses) {
            if ("0".equals(s(m, "type")) && s(m, "ref_lsn_id").equals(s(c, "_id"))) {
                throw new Refused("已经定制过该课程");
            }
        }
        u.courses.add(myCourse(c, "0"));
        return null;
    }

    private JsonObject myCourse(JsonObject c, String type) {
        JsonObject m = new JsonObject();
        m.addProperty("_id", "m" + (++seq));
        m.addProperty("title", s(c, "title"));
        m.addProperty("face_url", s(c, "face_url"));
        m.addProperty("type", type);
        m.addProperty("ref_lsn_id", s(c, "_id"));
        return m;
    }

    private JsonElement delCourse(User u, JsonObject q) {
        for (JsonObject m : u.courses) {
            if (s(m, "_id").equals(s(q, "cs_id"))) {
                u.courses.remove(m);
                u.diy.remove(s(m, "ref_lsn_id"));
                return null;
            }
        }
        throw new Refused("课程不存在");
    }

    private JsonElement updateStudy(User u, JsonObject q) {
        JsonObject diy = u.diy.get(s(q, "cs_id"));
        if (diy != null) {
            List<JsonObject> child = objs(diy, "child");
            int i = n(q, "cs_cata_id");
            if (i < 0 || i >= child.size()) {
                throw new Refused("课时不存在");
            }
            child.get(i).addProperty("is_read", "1");
            return null;
        }
        course(s(q, "cs_id"));
        if (!lessons.containsKey(s(q, "cs_cata_id"))) {
            throw new Refused("课时不存在");
        }
        u.read.add(s(q, "cs_cata_id"));
        return null;
    }

    private JsonElement createDiy(User u, JsonObject q) {
        if (s(q, "title").trim().isEmpty() || objs(q, "child").isEmpty()) {
            throw new Refused("课程标题和课时不能为空");
        }
        JsonObject diy = pick(q, "title", "author", "memo");
        diy.addProperty("_id", "d" + (++seq));
        JsonArray child = new JsonArray();
        for (JsonObject h : objs(q, "child")) {
            JsonObject lesson = pick(h, "title", "memo");
            if (s(h, "title").isEmpty()) {
                lesson.addProperty("title", "第" + (child.size() + 1) + "课");
            }
            lesson.addProperty("is_read", "0");
            JsonArray ws = new JsonArray();
            for (JsonObject w : objs(h, "words_ref")) {
                if (!s(w, "c_w_id").isEmpty()) {
                    JsonObject word = words.get(s(w, "c_w_id"));
                    JsonObject r = new JsonObject();
                    r.addProperty("_id", s(w, "c_w_id"));
                    r.addProperty("pic_url_min", word != null ? s(word, "pic_url_min") : s(w, "url"));
                    ws.add(r);
                }
            }
            if (ws.isEmpty()) {
                throw new Refused("范字数不能为0");
            }
            lesson.add("words_ref", ws);
            child.add(lesson);
        }
        diy.add("child", child);
        u.diy.put(s(diy, "_id"), diy);
        u.courses.add(myCourse(diy, "1"));
        return null;
    }

    private JsonElement diyDetail(User u, JsonObject q) {
        JsonObject diy = u.diy.get(s(q, "cs_id"));
        if (diy == null) {
            throw new Refused("课程不存在");
        }
        return pick(diy, "title", "author", "memo", "child");
    }

    // copybook library

    /** Categories of a library section; with a keyword only the rows whose title holds it. */
    private JsonElement repoCategories(String repo, String key) {
        JsonArray list = new JsonArray();
        for (JsonObject r : objs(data, "repo_catas")) {
            if (!s(r, "repo_id").equals(repo)) {
                continue;
            }
            boolean whole = s(r, "title").contains(key);
            JsonObject o = pick(r, "_id", "title");
            o.addProperty("file_url", s(r, "file_url"));
            o.addProperty("is_end", r.has("file_url") ? "1" : "0");
            JsonArray child = new JsonArray();
            for (JsonObject f : objs(r, "child")) {
                if (whole || s(f, "title").contains(key)) {
                    child.add(pick(f, "_id", "title", "file_url"));
                }
            }
            o.add("child", child);
            if (whole || !child.isEmpty()) {
                list.add(o);
            }
        }
        return list(list);
    }

    // tests

    private JsonElement papers(User u, JsonObject q) {
        List<JsonObject> all = objs(data, "papers");
        JsonArray list = new JsonArray();
        int start = Math.max(0, n(q, "start"));
        for (int i = start; i < all.size() && i < start + n(q, "count"); i++) {
            JsonObject p = pick(all.get(i), "_id", "title");
            p.addProperty("is_read", u != null && u.papers.contains(s(p, "_id")) ? 1 : 0);
            list.add(p);
        }
        JsonObject o = list(list);
        o.addProperty("total", all.size());
        return o;
    }

    private JsonObject paper(String id) {
        for (JsonObject p : objs(data, "papers")) {
            if (s(p, "_id").equals(id)) {
                return p;
            }
        }
        throw new Refused("试卷不存在");
    }

    private JsonElement paperQuestions(JsonObject q) {
        JsonArray list = new JsonArray();
        for (JsonElement id : arr(paper(s(q, "ex_id")), "questions")) {
            list.add(pick(questions.get(id.getAsString()), "_id", "title", "type", "url", "sel"));
        }
        return list(list);
    }

    private JsonElement submit(User u, JsonObject q) {
        JsonObject p = paper(s(q, "ex_id"));
        Map<String, String> given = new HashMap<>();
        objs(q, "list").forEach(a -> given.put(s(a, "ex_item_id"), s(a, "sel_id")));
        JsonArray wrong = new JsonArray();
        for (JsonElement id : arr(p, "questions")) {
            String qid = id.getAsString();
            String sel = given.getOrDefault(qid, "");
            if (!choices(sel).equals(choices(s(questions.get(qid), "answer")))) {
                JsonObject w = new JsonObject();
                w.addProperty("ex_item_id", qid);
                w.addProperty("sel_id", sel);
                wrong.add(w);
            }
        }
        u.papers.add(s(p, "_id"));
        JsonObject o = list(wrong);
        o.addProperty("ex_id", s(p, "_id"));
        return o;
    }

    private static Set<String> choices(String sel) {
        Set<String> set = new HashSet<>(Arrays.asList(sel.split(",")));
        set.remove("");
        return set;
    }

    // ---------------------------------------------------------------- local path (the web site)

    private void local(HttpExchange ex, String kind) throws IOException {
        if (!ex.getRemoteAddress().getAddress().isLoopbackAddress()) {
            send(ex, 403, "text/plain", "loopback only".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject q = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject item;
        try {
            synchronized (lock) {
                item = makeLocal(kind, q);
            }
        } catch (Refused r) {
            send(ex, 400, "text/plain;charset=UTF-8", r.getMessage().getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(item).getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject makeLocal(String kind, JsonObject q) {
        if ("version".equals(kind)) {
            JsonObject v = pick(q, "level", "file_url");
            data.add("version", v);
            return v;
        }
        User u = users.get(s(q, "login_no"));
        if (u == null) {
            throw new Refused("unknown login_no " + s(q, "login_no"));
        }
        JsonObject item = new JsonObject();
        item.addProperty("_id", String.valueOf(++seq));
        switch (kind) {
        case "message":
            item.addProperty("title", s(q, "title"));
            item.addProperty("ctime", now());
            String url = s(q, "url");
            if (url.isEmpty()) {
                url = "/msg/" + seq + ".html";
                uploads.put(url.substring(1), ("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>"
                        + s(q, "title") + "</title></head><body><h3>" + s(q, "title") + "</h3></body></html>")
                        .getBytes(StandardCharsets.UTF_8));
            }
            item.addProperty("url", url.startsWith("/") ? url : "/" + url);
            u.msgs.add(item);
            String line = GSON.toJson(item) + "\n";
            u.conns.removeIf(w -> !write(w, line));
            if (!u.conns.isEmpty()) {
                u.handed = seq;
            }
            return item;
        case "fav_word":
            item.addProperty("words_txt", s(q, "words_txt"));
            item.addProperty("direction", n(q, "direction"));
            JsonArray ws = q.has("words") ? q.getAsJsonArray("words") : new JsonArray();
            if (ws.isEmpty()) {
                for (char ch : s(q, "words_txt").toCharArray()) {
                    words.values().stream().filter(w -> s(w, "txt").equals(String.valueOf(ch))).findFirst()
                            .ifPresent(w -> {
                                JsonObject b = pick(w, "pic_url", "pic_url_min");
                                b.addProperty("words_id", s(w, "_id"));
                                ws.add(b);
                            });
                }
            }
            if (ws.isEmpty()) {
                throw new Refused("no word pictures for " + s(q, "words_txt"));
            }
            item.add("words", ws);
            u.favWords.add(0, item);
            return item;
        case "fav_found":
            String ref = s(q, "ref_repo_cata_id");
            JsonObject file = repoItems.values().stream().filter(r -> r.has("file_url")
                    && (ref.isEmpty() || s(r, "_id").equals(ref))).findFirst()
                    .orElseThrow(() -> new Refused("no copybook file " + ref));
            item.addProperty("ref_repo_cata_id", s(file, "_id"));
            item.addProperty("title", q.has("title") ? s(q, "title") : s(file, "title"));
            item.addProperty("url", q.has("url") ? s(q, "url") : s(file, "file_url"));
            u.favFounds.add(0, item);
            return item;
        default:
            throw new Refused("unknown kind " + kind);
        }
    }

    // ---------------------------------------------------------------- message service

    private void serveMessages(Socket socket) throws IOException {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            Writer out = new PrintWriter(s.getOutputStream(), true, StandardCharsets.UTF_8);
            String[] line = String.valueOf(in.readLine()).trim().split("\\s+");
            User u;
            synchronized (lock) {
                u = line.length == 3 && "LOGIN".equals(line[0]) ? users.get(sessions.get(line[1])) : null;
                if (u == null) {
                    write(out, "ERR unknown token\n");
                    return;
                }
                long last = Math.max(u.handed, line[2].matches("\\d+") ? Long.parseLong(line[2]) : -1);
                write(out, "OK\n");
                for (JsonObject m : u.msgs) {
                    long id = Long.parseLong(s(m, "_id"));
                    if (id > last && write(out, GSON.toJson(m) + "\n")) {
                        u.handed = id;
                    }
                }
                u.conns.add(out);
            }
            try {
                while (in.readLine() != null) {
                    // the client says nothing more; its end closes the connection
                }
            } finally {
                synchronized (lock) {
                    u.conns.remove(out);
                }
            }
        }
    }

    private static boolean write(Writer w, String text) {
        try {
            w.write(text);
            w.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- JSON helpers

    /** A field as text: "" when missing or null. */
    private static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A field as a number: 0 when missing or not a number. */
    private static int n(JsonObject o, String k) {
        try {
            return Integer.parseInt(s(o, k).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonArray arr(JsonObject o, String k) {
        return o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
    }

    private static List<JsonObject> objs(JsonObject o, String k) {
        List<JsonObject> list = new ArrayList<>();
        arr(o, k).forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    /** A copy of the named fields that o holds. */
    private static JsonObject pick(JsonObject o, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) {
            if (o.has(k)) {
                r.add(k, o.get(k).deepCopy());
            }
        }
        return r;
    }

    private static JsonObject list(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        items.forEach(i -> a.add(i.deepCopy()));
        return list(a);
    }

    private static JsonObject list(JsonArray a) {
        JsonObject o = new JsonObject();
        o.add("list", a);
        return o;
    }

    /** The items after the one whose _id is lastId ("" = from the start), at most count (0 = all). */
    private static List<JsonObject> page(List<JsonObject> items, String lastId, int count) {
        int from = 0;
        if (!lastId.isEmpty()) {
            from = items.size();
            for (int i = 0; i < items.size(); i++) {
                if (s(items.get(i), "_id").equals(lastId)) {
                    from = i + 1;
                }
            }
        }
        int to = count > 0 ? Math.min(items.size(), from + count) : items.size();
        return new ArrayList<>(items.subList(from, to));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
