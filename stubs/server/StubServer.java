// Stand-in for the app's hosted back-end web service (every *.example host the code calls):
// activation and login, the core download (coredb.jet), the clients, deliveries, persons, competitors, stock and
// report downloads, the uploads, and the SAP goods issues and their receipt.
// It keeps its data in its own SQLite database, made from the app's core schema and seed.sql beside this file.
// Start: java -cp <classes>:sqlite-jdbc.jar -Djdk.net.hosts.file=stubs/server/hosts server.StubServer
// System properties: stub.https.port (443), stub.http.port (80), stub.dir (target/stub-server),
// stub.schema (src/main/assets-sql/coredb.jet.sql, the app's core schema), stub.seed (stubs/server/seed.sql),
// stub.keystore (target/tls/server.p12), stub.keystore.password.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** Transaction tables the app merges from coredb.jet; the server keeps uploads in them. */
    private static final String[] TX_TABLES = {"_visits", "_visit_attachments", "_orders", "_orders_detail",
            "_invoices", "_invoices_detail", "_memos", "_estimates", "_estimates_detail", "_collections",
            "_collections_details"};
    /** Date columns the app multiplies by 1000 after the merge: the server keeps them in seconds. */
    private static final Map<String, String[]> DATE_COLUMNS = new HashMap<>();
    /** Client columns whose JSON name is not the camel-case form of the column. */
    private static final Map<String, String> CLIENT_KEYS = new HashMap<>();
    /** Client keys the app requires in every record (null is sent as ""). */
    private static final Set<String> REQUIRED_CLIENT = new HashSet<>(java.util.Arrays.asList("code", "nit", "name",
            "branch_name", "branch_code", "address"));

    static {
        DATE_COLUMNS.put("_visits", new String[]{"date_from", "mobile_datesync"});
        DATE_COLUMNS.put("_orders", new String[]{"order_date", "ship_date"});
        DATE_COLUMNS.put("_invoices", new String[]{"invoice_date", "invoice_due_date", "ship_date"});
        DATE_COLUMNS.put("_estimates", new String[]{"estimate_date", "ship_date"});
        DATE_COLUMNS.put("_collections", new String[]{"collection_date"});
        String[] keys = {"_id", "id", "shipaddress", "shipAddress", "shipaddress2", "shipAddress2", "shipaddress3",
                "shipAddress3", "shipaddress4", "shipAddress4", "shipaddress_city", "shipAddressCity",
                "contact1phone", "contact1Phone", "contact1email", "contact1Email", "contact2phone", "contact2Phone",
                "contact2email", "contact2Email", "cnf_tax_id", "cnfTax"};
        for (int k = 0; k < keys.length; k += 2) CLIENT_KEYS.put(keys[k], keys[k + 1]);
    }

    private final File dir;
    private final Connection db;
    private final Set<String> paidPlans = Collections.synchronizedSet(new HashSet<>());
    private final Map<String, Set<String>> columns = new HashMap<>();
    private HttpServer http;
    private HttpsServer https;

    private StubServer(File dir, Connection db) {
        this.dir = dir;
        this.db = db;
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start();
        System.out.println("stand-in server: https port " + s.httpsPort() + ", http port " + s.httpPort()
                + ", data in " + s.dir.getAbsolutePath());
    }

    /** Starts on the ports and folders named by the system properties (see the top of this file). */
    public static StubServer start() throws Exception {
        return start(Integer.getInteger("stub.https.port", 443), Integer.getInteger("stub.http.port", 80),
                new File(System.getProperty("stub.dir", "target/stub-server")));
    }

    /**
     * Starts both servers (port 0 picks a free port; a negative port leaves that server off). The
     * database dir/server.db is made from the app's core schema and the seed file when it does not exist yet.
     */
    public static StubServer start(int httpsPort, int httpPort, File dir) throws Exception {
        dir.mkdirs();
        File dbFile = new File(dir, "server.db");
        boolean fresh = !dbFile.exists();
        Connection c = DriverManager.getConnection("jdbc:sqlite:" + dbFile.getPath());
        StubServer s = new StubServer(dir, c);
        if (fresh) try {
            s.seed(new File(System.getProperty("stub.schema", "src/main/assets-sql/coredb.jet.sql")));
            s.seed(new File(System.getProperty("stub.seed", "stubs/server/seed.sql")));
        } catch (Exception e) {
            c.close();
            dbFile.delete();
            throw e;
        }
        if (httpPort >= 0) {
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
            s.http.createContext("/", s::handle);
            s.http.start();
        }
        File ks = new File(System.getProperty("stub.keystore", "target/tls/server.p12"));
        if (httpsPort >= 0 && ks.exists()) {
            char[] pw = System.getProperty("stub.keystore.password", "changeit").toCharArray();
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(ks)) {
                store.load(in, pw);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, pw);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            s.https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpsPort), 0);
            s.https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.https.createContext("/", s::handle);
            s.https.start();
        } else if (httpsPort >= 0) {
            System.err.println("stand-in server: no key store at " + ks + ", HTTPS is off");
        }
        return s;
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        try {
            db.close();
        } catch (SQLException ignored) {
        }
    }

    public int httpPort() {
        return http == null ? -1 : http.getAddress().getPort();
    }

    public int httpsPort() {
        return https == null ? -1 : https.getAddress().getPort();
    }

    /** For tests only: the plan is answered as paid at the next login. Nothing else pays a plan. */
    public void markPlanPaid(int companyId, int planId) {
        paidPlans.add(companyId + "/" + planId);
    }

    /** Reads the server's own tables (for tests that check what an upload stored). */
    public synchronized List<Map<String, Object>> query(String sql, Object... args) throws SQLException {
        return rows(sql, args);
    }

    // ---------------------------------------------------------------- database helpers

    private void seed(File script) throws Exception {
        StringBuilder stmt = new StringBuilder();
        try (Statement st = db.createStatement()) {
            db.setAutoCommit(false);
            for (String line : Files.readAllLines(script.toPath(), StandardCharsets.UTF_8)) {
                if (stmt.length() == 0 && (line.trim().isEmpty() || line.trim().startsWith("--"))) continue;
                stmt.append(line).append('\n');
                if (line.trim().endsWith(";")) {
                    st.execute(stmt.toString());
                    stmt.setLength(0);
                }
            }
            db.commit();
        } finally {
            db.setAutoCommit(true);
        }
    }

    private List<Map<String, Object>> rows(String sql, Object... args) throws SQLException {
        try (PreparedStatement ps = db.prepareStatement(sql)) {
            for (int k = 0; k < args.length; k++) ps.setObject(k + 1, args[k]);
            List<Map<String, Object>> out = new ArrayList<>();
            try (ResultSet rs = ps.executeQuery()) {
                ResultSetMetaData md = rs.getMetaData();
                while (rs.next()) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    for (int k = 1; k <= md.getColumnCount(); k++) row.put(md.getColumnLabel(k), rs.getObject(k));
                    out.add(row);
                }
            }
            return out;
        }
    }

    private Map<String, Object> one(String sql, Object... args) throws SQLException {
        List<Map<String, Object>> r = rows(sql, args);
        return r.isEmpty() ? null : r.get(0);
    }

    private long exec(String sql, Object... args) throws SQLException {
        try (PreparedStatement ps = db.prepareStatement(sql)) {
            for (int k = 0; k < args.length; k++) ps.setObject(k + 1, args[k]);
            ps.executeUpdate();
        }
        try (Statement st = db.createStatement(); ResultSet rs = st.executeQuery("SELECT last_insert_rowid()")) {
            return rs.getLong(1);
        }
    }

    private Set<String> columnsOf(String table) throws SQLException {
        Set<String> cols = columns.get(table);
        if (cols == null) {
            cols = new HashSet<>();
            for (Map<String, Object> r : rows("PRAGMA table_info(" + table + ")")) cols.add((String) r.get("name"));
            columns.put(table, cols);
        }
        return cols;
    }

    /** Writes the row's known columns; an upload of the same mobile _id by the same user replaces it. */
    private long store(String table, Map<String, Object> row, String login) throws SQLException {
        Set<String> cols = columnsOf(table);
        if (row.get("_id") != null)
            exec("DELETE FROM " + table + " WHERE srv_login = ? AND _id = ?", login, row.get("_id"));
        List<String> names = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (Map.Entry<String, Object> e : row.entrySet()) {
            if (!cols.contains(e.getKey()) || e.getKey().equals("srv_login")) continue;
            Object v = e.getValue();
            names.add(e.getKey());
            values.add(v instanceof Map || v instanceof List ? Json.write(v) : v instanceof Boolean ? ((Boolean) v ? 1 : 0) : v);
        }
        names.add("srv_login");
        values.add(login);
        String marks = String.join(",", Collections.nCopies(names.size(), "?"));
        long rowid = exec("INSERT INTO " + table + " (" + String.join(",", names) + ") VALUES (" + marks + ")",
                values.toArray());
        for (String d : DATE_COLUMNS.getOrDefault(table, new String[0]))
            exec("UPDATE " + table + " SET " + d + " = CAST(" + d + " AS INTEGER) / 1000 WHERE rowid = ? AND CAST("
                    + d + " AS INTEGER) > 100000000000", rowid);
        return rowid;
    }

    private String nextNumber(Object companyId, int module) throws SQLException {
        Map<String, Object> r = one("SELECT next_number FROM srv_counters WHERE company_id = ? AND module_code = ?",
                companyId, module);
        long n = r == null ? 1 : ((Number) r.get("next_number")).longValue();
        if (r == null) exec("INSERT INTO srv_counters (company_id, module_code, next_number) VALUES (?, ?, 2)", companyId, module);
        else exec("UPDATE srv_counters SET next_number = ? WHERE company_id = ? AND module_code = ?", n + 1, companyId, module);
        return String.valueOf(n);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, Object> p = new LinkedHashMap<>();
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) for (String kv : q.split("&")) {
                if (kv.isEmpty()) continue;
                int e = kv.indexOf('=');
                p.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), "UTF-8"),
                        e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) p.putAll(map(Json.parse(text)));
            if (path.contains("/jetFile/")) {
                serveFile(ex, new File(new File(dir, "jet"), path.substring(path.lastIndexOf('/') + 1)));
                return;
            }
            if (path.endsWith("/PDF/generatePDF")) {
                byte[] pdf;
                synchronized (this) {
                    pdf = statementPdf(p);
                }
                if (pdf != null) {
                    send(ex, 200, "application/pdf", pdf);
                    return;
                }
            }
            Object out;
            synchronized (this) {
                out = route(ex, path, p);
            }
            int status = out == null ? 404 : out instanceof Integer ? (Integer) out : 200;
            if (!(out instanceof Map) && !(out instanceof List)) out = Collections.singletonMap("error", String.valueOf(status));
            send(ex, status, "application/json", Json.write(out).getBytes(StandardCharsets.UTF_8));
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                send(ex, 500, "text/plain", ("server error: " + t).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(data);
        }
    }

    private static void serveFile(HttpExchange ex, File f) throws Exception {
        if (!f.getName().matches("[0-9a-f-]+\\.zip") || !f.exists()) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "application/zip", Files.readAllBytes(f.toPath()));
        f.delete();
    }

    /** Returns the JSON object to answer, an Integer status, or null for "not found". */
    private Object route(HttpExchange ex, String path, Map<String, Object> p) throws Exception {
        String method = ex.getRequestMethod();
        String seg = path.substring(path.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT);
        if (path.endsWith("/api/v1/users/mobile/login") && method.equals("POST")) return mobileLogin(p);
        if (seg.equals("mobileusersync")) {
            if (method.equals("GET")) return p.containsKey("login") ? activate(p) : register(p);
            return recoverPassword(p);
        }
        if (seg.equals("jetsync")) return jetSync(ex, p);
        int ds = path.indexOf("/dataServices");
        if (ds >= 0 && method.equals("GET")) {
            String rest = path.substring(ds + "/dataServices".length());
            return dataServices(p, rest.startsWith("/") && rest.length() > 1 ? rest.substring(1) : null);
        }
        if (method.equals("GET") && seg.matches("personssync|competitorssync|productssync")) return entitySync(seg, p);
        if (method.equals("GET") && seg.equals("surveysync")) return surveySync(p);
        if (method.equals("GET") && seg.matches("reportsync|icloudws")) return report(ex, seg, p);
        if (!method.equals("PUT") && !method.equals("POST")) return null;
        switch (seg) {
            case "logsync": case "openingssync": case "gcmsync": case "mmailsync": case "appointmentsync": return keep(seg, p);
            case "visitsync": return visitSync(p);
            case "photosync": return photoSync(p);
            case "notessync": return notesSync(p);
            case "trackingsync": return trackingSync(p);
            case "cancelledsync": return cancelledSync(p);
            case "clientdepartmentssync": return departmentsSync(p);
            case "getstock": return stock(p);
            case "statusinvite": case "sendinvite": return invitation(ex, p, seg.equals("sendinvite"));
            case "chargecard": return chargeCard(p);
            case "goods_issue": return goodsIssue(p);
            case "goods_receipt": return goodsReceipt(p);
            default: return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }

    private static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    private static Map<String, Object> error(String code) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("error", code);
        return r;
    }

    private static long num(Object o) {
        try {
            return o instanceof Number ? ((Number) o).longValue() : (long) Double.parseDouble(str(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- users and licences

    private Map<String, Object> user(Object login) throws SQLException {
        return one("SELECT * FROM srv_users WHERE login = ?", str(login));
    }

    private Map<String, Object> company(Map<String, Object> user) throws SQLException {
        return one("SELECT * FROM cnf_companies WHERE id = ?", user.get("company_id"));
    }

    /**
     * The licence answer for a user who is known: 104 no licence, 103 demo company past its end
     * date, 102 the user is not among the first activated users the company has licences for,
     * 101 this device is not one the user activated. Null when licensed.
     */
    private String licenceError(Map<String, Object> u, String imei) throws SQLException {
        if (num(u.get("licensed")) != 1) return "104";
        Map<String, Object> c = company(u);
        if (c == null) return "104";
        if ("DEMO".equals(c.get("status")) && num(c.get("date_to")) * 1000 < System.currentTimeMillis()) return "103";
        List<Map<String, Object>> active = rows("SELECT d.login FROM srv_devices d JOIN srv_users u ON u.login = d.login"
                + " WHERE u.company_id = ? GROUP BY d.login ORDER BY min(d.activated), d.login", u.get("company_id"));
        int rank = 0;
        while (rank < active.size() && !u.get("login").equals(active.get(rank).get("login"))) rank++;
        if (rank >= num(c.get("licences"))) return "102";
        if (!imei.isEmpty() && one("SELECT 1 FROM srv_devices WHERE login = ? AND imei = ?", u.get("login"), imei) == null)
            return "101";
        return null;
    }

    /** Identifies an upload by its login (and device when sent); null when it may go on. */
    private Map<String, Object> checkUpload(Map<String, Object> u, Object imei) throws SQLException {
        if (u == null) return error("108");
        String err = licenceError(u, str(imei));
        return err == null ? null : error(err);
    }

    private String baseUrl(String url, boolean secure) {
        int port = secure ? httpsPort() : httpPort();
        if (port == (secure ? 443 : 80) || port < 0) return url;
        return url.replaceFirst("^(https?://[^/:]+)", "$1:" + port);
    }

    /** GET {login}/mobileUserSync: login, registerKeyToActivate (the password), imei. */
    private Map<String, Object> activate(Map<String, Object> p) throws SQLException {
        Map<String, Object> r = new LinkedHashMap<>();
        Map<String, Object> u = user(p.get("login"));
        String imei = str(p.get("imei"));
        if (u == null || !str(p.get("registerKeyToActivate")).equals(u.get("password"))) {
            r.put("responseCode", "104");
            r.put("responseMsg", "INVALID USER OR PASSWORD");
            return r;
        }
        Map<String, Object> c = company(u);
        if (num(u.get("licensed")) != 1 || c == null) {
            r.put("responseCode", "5");
            r.put("responseMsg", "NO LICENSE FOUND FOR THIS USER");
            return r;
        }
        String code = "1";
        if (one("SELECT 1 FROM srv_devices WHERE login = ? AND imei = ?", u.get("login"), imei) == null) {
            long devices = num(one("SELECT count(*) n FROM srv_devices WHERE login = ?", u.get("login")).get("n"));
            long users = num(one("SELECT count(DISTINCT d.login) n FROM srv_devices d JOIN srv_users u ON u.login = d.login"
                    + " WHERE u.company_id = ?", u.get("company_id")).get("n"));
            if (devices == 0 && users >= num(c.get("licences"))) {
                r.put("responseCode", "5");
                r.put("responseMsg", "COMPANY LICENCES EXCEEDED");
                return r;
            }
            if (devices < num(u.get("max_devices")))
                exec("INSERT INTO srv_devices (login, imei, activated) VALUES (?, ?, ?)", u.get("login"), imei,
                        System.currentTimeMillis());
            else code = "6";
        }
        r.put("responseCode", code);
        r.put("responseMsg", code.equals("1") ? "USER ACTIVATED" : "USER ALREADY ACTIVATED ON ANOTHER DEVICE");
        r.put("companyId", str(c.get("id")));
        r.put("companyName", c.get("name"));
        r.put("currencyCode", c.get("currency_code"));
        r.put("serverUrl", baseUrl(str(c.get("server_url")), true));
        r.put("sender_id", "");
        r.put("mobileUserId", u.get("mobile_user_id"));
        r.put("company_status", c.get("status"));
        r.put("company_date_from", num(c.get("date_from")) * 1000);
        r.put("company_date_to", num(c.get("date_to")) * 1000);
        r.put("mobileUserEmail", u.get("email"));
        r.put("mobileUserName", u.get("name"));
        r.put("companyEmail", c.get("email"));
        r.put("companyAddress", c.get("address"));
        r.put("companyPhone", c.get("phone"));
        r.put("companyNit", c.get("nit"));
        r.put("locale", c.get("locale"));
        r.put("currency_pattern", c.get("currency_pattern"));
        List<Object> apps = new ArrayList<>();
        for (String a : str(u.get("application_codes")).split(",")) if (!a.trim().isEmpty()) apps.add(Long.parseLong(a.trim()));
        r.put("applicationCode", apps);
        return r;
    }

    /**
     * GET {login}/mobileUserSync?email=: the demo sign-up records the e-mail address. With a password too
     * (&password=, SignUpActivity) it is the sign-up form's: it makes the login with that password and no licence,
     * and refuses (104) an e-mail that already has a login.
     */
    private Map<String, Object> register(Map<String, Object> p) throws SQLException {
        String email = str(p.get("email")).trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return error("104");
        if (p.containsKey("password")) {
            if (user(email) != null) return error("104");
            exec("INSERT INTO srv_users (login, password, email, licensed) VALUES (?, ?, ?, 0)", email, str(p.get("password")), email);
        } else {
            exec("INSERT INTO srv_registrations (email, registered) VALUES (?, ?)", email, System.currentTimeMillis());
        }
        return Collections.singletonMap("ok", "true");
    }

    /** PUT {base}/MobileUserSync: mobileUserLogin, recoveryInfo{mobileUserLogin, imei}. */
    private Map<String, Object> recoverPassword(Map<String, Object> p) throws SQLException {
        Map<String, Object> info = map(p.get("recoveryInfo"));
        Map<String, Object> u = user(p.get("mobileUserLogin"));
        if (u == null) {
            Map<String, Object> r = error("108");
            r.put("ok", "false");
            return r;
        }
        exec("INSERT INTO srv_recoveries (login, imei, requested) VALUES (?, ?, ?)", u.get("login"), str(info.get("imei")),
                System.currentTimeMillis());
        return Collections.singletonMap("ok", "true");
    }

    /** POST /api/v1/users/mobile/login (api.example and api.ordersuite.example): {login, password}. */
    private Object mobileLogin(Map<String, Object> p) throws SQLException {
        Map<String, Object> u = user(p.get("login"));
        Map<String, Object> r = new LinkedHashMap<>();
        if (u == null || !str(p.get("password")).equals(u.get("password")) || num(u.get("licensed")) != 1) {
            r.put("success", "false");
            r.put("message", u == null || !str(p.get("password")).equals(u.get("password"))
                    ? "Invalid login or password" : "NO LICENSE FOUND FOR THIS USER");
            return r;
        }
        String token = UUID.randomUUID().toString();
        exec("INSERT INTO srv_tokens (token, login, issued) VALUES (?, ?, ?)", token, u.get("login"), System.currentTimeMillis());
        Map<String, Object> c = company(u);
        List<Object> plans = new ArrayList<>();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        for (Map<String, Object> pl : rows("SELECT * FROM srv_plans WHERE company_id = ?", u.get("company_id"))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("plan_id", pl.get("plan_id"));
            m.put("status", paidPlans.contains(pl.get("company_id") + "/" + pl.get("plan_id")) ? "subscr_payment" : "subscr_unpaid");
            m.put("date_to", f.format(new Date(num(pl.get("date_to")) * 1000)));
            plans.add(m);
        }
        Map<String, Object> company = new LinkedHashMap<>();
        company.put("id", c == null ? null : c.get("id"));
        company.put("name", c == null ? null : c.get("name"));
        company.put("cnf_company_plan", plans);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("login", u.get("login"));
        user.put("name", u.get("name"));
        user.put("company", company);
        r.put("success", "true");
        r.put("token", token);
        r.put("user", user);
        return r;
    }

    // ---------------------------------------------------------------- downloads

    /** GET {jetsync}: mobileUserLogin, imei, header authorization = the login token. Answers {url}. */
    private Map<String, Object> jetSync(HttpExchange ex, Map<String, Object> p) throws Exception {
        Map<String, Object> u = user(p.get("mobileUserLogin"));
        if (u == null) return error("108");
        String token = ex.getRequestHeaders().getFirst("authorization");
        if (token != null && !token.isEmpty() && !token.equals("null")
                && one("SELECT 1 FROM srv_tokens WHERE token = ? AND login = ?", token, u.get("login")) == null)
            return error("108");
        String err = licenceError(u, str(p.get("imei")));
        if (err != null) return error(err);
        String name = UUID.randomUUID() + ".zip";
        buildCore(u, new File(new File(dir, "jet"), name));
        String host = ex.getRequestHeaders().getFirst("Host");
        return Collections.singletonMap("url", (ex instanceof HttpsExchange ? "https://" : "http://") + host
                + "/rest/jetFile/" + name);
    }

    /** Copies the database, keeps the user's company and transactions, drops server-only tables, zips it. */
    private void buildCore(Map<String, Object> u, File zip) throws Exception {
        zip.getParentFile().mkdirs();
        File jet = new File(zip.getPath().replace(".zip", ".jet"));
        try (Statement st = db.createStatement()) {
            st.execute("VACUUM INTO '" + jet.getPath().replace("'", "''") + "'");
        }
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + jet.getPath()); Statement st = c.createStatement()) {
            List<String> drop = new ArrayList<>();
            try (ResultSet rs = st.executeQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name LIKE 'srv!_%' ESCAPE '!'")) {
                while (rs.next()) drop.add(rs.getString(1));
            }
            for (String t : drop) st.execute("DROP TABLE " + t);
            try (PreparedStatement ps = c.prepareStatement("DELETE FROM cnf_companies WHERE id <> ?")) {
                ps.setObject(1, u.get("company_id"));
                ps.executeUpdate();
            }
            for (String t : TX_TABLES) try (PreparedStatement ps = c.prepareStatement("DELETE FROM " + t + " WHERE srv_login IS NOT ?")) {
                ps.setObject(1, u.get("login"));
                ps.executeUpdate();
            }
            st.execute("PRAGMA user_version = 263");
            st.execute("VACUUM");
        }
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
            z.putNextEntry(new ZipEntry("coredb.jet"));
            Files.copy(jet.toPath(), z);
            z.closeEntry();
        }
        jet.delete();
    }

    /** GET {base}/dataServices[/id]: actionReturn=CLIENTS, offset, max, mobileUserLogin, mobileUserRegisterKey. */
    private Map<String, Object> dataServices(Map<String, Object> p, String id) throws SQLException {
        Map<String, Object> u = user(p.get("mobileUserLogin"));
        if (u == null || !str(p.get("mobileUserRegisterKey")).equals(u.get("password"))) return error("108");
        String err = licenceError(u, "");
        if (err != null) return error(err);
        if ("deliveries".equals(id)) { // dataServices/deliveries: the waybills, paged as the clients, with supplier{id} and dlvOrder{id}
            List<Object> page = new ArrayList<>();
            for (Map<String, Object> w : rows("SELECT * FROM dlv_order_waybills ORDER BY _id LIMIT ? OFFSET ?", num(p.get("max")) + 1, num(p.get("offset")))) {
                Map<String, Object> j = clientJson(w);
                j.put("supplier", Collections.singletonMap("id", w.get("supplier_id")));
                j.put("dlvOrder", Collections.singletonMap("id", w.get("dlv_order_id")));
                page.add(j);
            }
            return Collections.singletonMap("response", page);
        }
        if (!"CLIENTS".equals(p.get("actionReturn"))) return error("unsupported actionReturn " + p.get("actionReturn"));
        Map<String, Object> r = new LinkedHashMap<>();
        if (id != null) {
            Map<String, Object> c = one("SELECT * FROM clients WHERE _id = ?", id);
            return c == null ? error("404") : Collections.singletonMap("response", clientJson(c));
        }
        // The app asks for the next page at offset + max + 1, so a page holds max + 1 rows.
        long max = p.containsKey("max") ? num(p.get("max")) : 100;
        List<Object> page = new ArrayList<>();
        for (Map<String, Object> c : rows("SELECT * FROM clients ORDER BY _id LIMIT ? OFFSET ?", max + 1, num(p.get("offset"))))
            page.add(clientJson(c));
        r.put("response", page);
        return r;
    }

    private static Map<String, Object> clientJson(Map<String, Object> row) {
        Map<String, Object> j = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : row.entrySet()) {
            String col = e.getKey();
            Object v = e.getValue() == null && REQUIRED_CLIENT.contains(col) ? "" : e.getValue();
            if (v == null) continue;
            j.put(col, v);
            StringBuilder camel = new StringBuilder();
            for (String part : col.split("_")) camel.append(camel.length() == 0 ? part : part.isEmpty() ? "" : Character.toUpperCase(part.charAt(0)) + part.substring(1));
            j.put(CLIENT_KEYS.getOrDefault(col, camel.toString()), v);
        }
        j.remove("_id");
        return j;
    }

    // ---------------------------------------------------------------- uploads

    /** PUT {base}/visitSync: the visit, its transactions and new clients; answers the ids and numbers given. */
    private Map<String, Object> visitSync(Map<String, Object> p) throws Exception {
        Map<String, Object> u = user(p.get("mobileUser.login"));
        Map<String, Object> bad = checkUpload(u, p.get("imei"));
        if (bad != null) return bad;
        String login = str(u.get("login"));
        Object company = u.get("company_id");
        Map<String, Object> visit = map(p.get("visit"));
        Map<String, Object> r = new LinkedHashMap<>();
        db.setAutoCommit(false);
        try {
            Object mobileVisitId = null;
            for (String[] part : new String[][]{{"order", "order_List"}, {"invoice", "invoice_List"}, {"estimate", "estimate_List"}, {"collection", "collection_list"}})
                for (Object t : list(map(visit.get(part[0])).get(part[1])))
                    if (mobileVisitId == null) mobileVisitId = map(t).get("visit_id");
            for (String part : new String[]{"visit_opt", "visit_attachments"})
                for (Object t : list(visit.get(part))) if (mobileVisitId == null) mobileVisitId = map(t).get("visit_id");

            Map<String, Object> v = new LinkedHashMap<>(p);
            v.remove("visit");
            v.put("mobile_imei", p.get("imei"));
            v.put("version_android", p.get("versionso"));
            v.put("finished", 1);
            v.put("server_isuptodate", 1);
            if (mobileVisitId != null) v.put("_id", mobileVisitId);
            long visitRow = store("_visits", v, login);
            if (mobileVisitId == null) exec("UPDATE _visits SET _id = ? WHERE rowid = ?", 1000000 + visitRow, visitRow);
            r.put("visit_server_id", visitRow);

            r.put("order_list", transactions(visit, "order", "order_List", "orderDetailList", "_orders", "_orders_detail", 201, login, company));
            r.put("invoices_list", transactions(visit, "invoice", "invoice_List", "invoiceDetailList", "_invoices", "_invoices_detail", 205, login, company));
            r.put("estimate_list", transactions(visit, "estimate", "estimate_List", "estimateDetailList", "_estimates", "_estimates_detail", 211, login, company));
            r.put("collection_list", transactions(visit, "collection", "collection_list", "collectionDetailList", "_collections", "_collections_details", 206, login, company));
            for (Object a : list(visit.get("visit_attachments"))) store("_visit_attachments", map(a), login);

            List<Object> clientList = new ArrayList<>();
            for (Object o : list(map(visit.get("client")).get("clients"))) {
                Map<String, Object> c = new LinkedHashMap<>(map(o));
                Object mobileId = c.remove("_id");
                Set<String> cols = columnsOf("clients");
                c.keySet().retainAll(cols);
                c.remove("new");
                long serverId = c.isEmpty() ? exec("INSERT INTO clients DEFAULT VALUES")
                        : exec("INSERT INTO clients (" + String.join(",", c.keySet()) + ") VALUES ("
                        + String.join(",", Collections.nCopies(c.size(), "?")) + ")", c.values().toArray());
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("client_mobile_id", mobileId);
                m.put("client_server_id", serverId);
                clientList.add(m);
            }
            r.put("clientList", clientList);
            List<Object> addressList = new ArrayList<>();
            for (Object o : list(map(visit.get("client")).get("shipment_addresses"))) {
                Map<String, Object> a = new LinkedHashMap<>(map(o));
                Object mobileId = a.remove("_id");
                a.keySet().retainAll(columnsOf("shipment_addresses"));
                long serverId = a.isEmpty() ? exec("INSERT INTO shipment_addresses DEFAULT VALUES")
                        : exec("INSERT INTO shipment_addresses (" + String.join(",", a.keySet()) + ") VALUES ("
                        + String.join(",", Collections.nCopies(a.size(), "?")) + ")", a.values().toArray());
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("client_address_mobile_id", mobileId);
                m.put("client_address_server_id", serverId);
                addressList.add(m);
            }
            r.put("clientAddressestList", addressList);
            // Field changes of existing clients (edits, contacts, location): the new value is entity_field_newvalue.
            for (Object o : list(map(visit.get("client")).get("changes"))) {
                Map<String, Object> ch = map(o);
                String field = str(ch.get("entity_field"));
                if (columnsOf("clients").contains(field) && !field.equals("_id"))
                    exec("UPDATE clients SET " + field + " = ? WHERE _id = ?", ch.get("entity_field_newvalue"), ch.get("entity_id"));
            }
            db.commit();
        } catch (UploadError e) {
            db.rollback();
            return error(e.getMessage());
        } catch (Exception e) {
            db.rollback();
            throw e;
        } finally {
            db.setAutoCommit(true);
        }
        return r;
    }

    private static final class UploadError extends Exception {
        UploadError(String code) {
            super(code);
        }
    }

    /** Stores one module's transactions with their lines; each gets the next number and a server id. */
    private List<Object> transactions(Map<String, Object> visit, String part, String listKey, String detailKey,
                                      String table, String detailTable, int module, String login, Object company) throws Exception {
        List<Object> answer = new ArrayList<>();
        String prefix = table.substring(1, table.length() - 1);
        for (Object o : list(map(visit.get(part)).get(listKey))) {
            Map<String, Object> t = new LinkedHashMap<>(map(o));
            List<Object> lines = list(t.get(detailKey));
            if (lines.isEmpty() && module == 201) throw new UploadError("105");
            Object localId = t.get(prefix + "_id") != null ? t.get(prefix + "_id") : t.get("_id");
            if (t.get("_id") == null) t.put("_id", localId);
            Map<String, Object> sent = one("SELECT " + prefix + "_number n FROM " + table
                    + " WHERE srv_login = ? AND _id = ? AND visit_id IS ?", login, t.get("_id"), t.get("visit_id"));
            String number = sent != null && sent.get("n") != null ? str(sent.get("n")) : nextNumber(company, module);
            t.put(prefix + "_number", number);
            long serverId = store(table, t, login);
            exec("UPDATE " + table + " SET server_id = ? WHERE rowid = ?", serverId, serverId);
            Map<String, Object> a = new LinkedHashMap<>();
            a.put(prefix + "_id", localId);
            a.put(prefix + "_number", number);
            a.put("server_id", serverId);
            List<Object> detailIds = new ArrayList<>();
            for (Object l : lines) {
                Map<String, Object> line = map(l);
                long lineId = store(detailTable, line, login);
                if (columnsOf(detailTable).contains("server_id"))
                    exec("UPDATE " + detailTable + " SET server_id = ? WHERE rowid = ?", lineId, lineId);
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("collection_detail_id", line.get("_id"));
                d.put("server_id", lineId);
                detailIds.add(d);
            }
            if (module == 206) a.put("collection_detail_list", detailIds);
            answer.add(a);
        }
        return answer;
    }

    /** PUT {base}/PhotoSync: mobileUser.login, imei, pendingJson{...}: one pending photo record. */
    private Map<String, Object> photoSync(Map<String, Object> p) throws SQLException {
        Map<String, Object> u = user(p.get("mobileUser.login"));
        Map<String, Object> bad = checkUpload(u, p.get("imei"));
        if (bad != null) return bad;
        Map<String, Object> ph = map(p.get("pendingJson"));
        long id = exec("INSERT INTO srv_photos (login, imei, transaction_number, photo_url, mobile_id, module_code, item_id,"
                        + " detail_id, transaction_server_id, module_code_local, remark) VALUES (?,?,?,?,?,?,?,?,?,?,?)",
                u.get("login"), str(p.get("imei")), ph.get("transaction_number"), ph.get("photo_url_s3"), ph.get("mobile_id"),
                ph.get("module_code"), ph.get("item_id"), ph.get("detail_id"), ph.get("transaction_server_id"),
                ph.get("module_code_local"), ph.get("remark"));
        return Collections.singletonMap("photo_id", id);
    }

    /** PUT {base}/NotesSync: notesList[{_id, ..., server_id}]; answers noteResponse[{_id, server_id}]. */
    private Map<String, Object> notesSync(Map<String, Object> p) throws SQLException {
        Map<String, Object> u = user(p.get("mobileUser.login"));
        Map<String, Object> bad = checkUpload(u, p.get("imei"));
        if (bad != null) return bad;
        List<Object> answer = new ArrayList<>();
        for (Object o : list(p.get("notesList"))) {
            Map<String, Object> n = map(o);
            long serverId = num(n.get("server_id"));
            Object[] values = {n.get("_id"), n.get("module_code"), n.get("entity_id"), n.get("note_title"), n.get("note_body"),
                    n.get("note_date"), n.get("readed"), u.get("login")};
            if (serverId > 0 && one("SELECT 1 FROM srv_notes WHERE server_id = ? AND login = ?", serverId, u.get("login")) != null) {
                Object[] args = java.util.Arrays.copyOf(values, values.length + 1);
                args[values.length] = serverId;
                exec("UPDATE srv_notes SET mobile_id = ?, module_code = ?, entity_id = ?, note_title = ?, note_body = ?,"
                        + " note_date = ?, readed = ? WHERE login = ? AND server_id = ?", args);
            } else {
                serverId = exec("INSERT INTO srv_notes (mobile_id, module_code, entity_id, note_title, note_body, note_date,"
                        + " readed, login) VALUES (?,?,?,?,?,?,?,?)", values);
            }
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("_id", n.get("_id"));
            a.put("server_id", serverId);
            answer.add(a);
        }
        return Collections.singletonMap("noteResponse", answer);
    }

    /** PUT tracking URL: mobileUser.login, mobile_user_id, company_id, imei, trackingList[...]. */
    private Map<String, Object> trackingSync(Map<String, Object> p) throws SQLException {
        Map<String, Object> u = user(p.get("mobileUser.login"));
        Map<String, Object> bad = checkUpload(u, p.get("imei"));
        if (bad != null) return bad;
        int n = 0;
        for (Object o : list(p.get("trackingList"))) {
            Map<String, Object> t = map(o);
            exec("INSERT INTO srv_tracking (login, imei, date, latitude, longitude, type, accuracy, location_date, speed,"
                            + " altitude, distance) VALUES (?,?,?,?,?,?,?,?,?,?,?)", u.get("login"), str(p.get("imei")),
                    t.get("date"), t.get("latitude"), t.get("longitude"), t.get("type"), t.get("accuracy"),
                    t.get("location_date"), t.get("speed"), t.get("altitude"), t.get("distance"));
            n++;
        }
        return Collections.singletonMap("received", n);
    }

    /** GET {base}/PersonsSync|CompetitorsSync|ProductsSync: mobileUserLogin and personId|competitorId|productId; the core row
     *  as person{id, trade_name, ...} or competitor{id, camel-case keys}, or a product's warehouses[{warehouse_id, stock}]. */
    private Map<String, Object> entitySync(String seg, Map<String, Object> p) throws SQLException {
        Map<String, Object> bad = checkUpload(user(p.get("mobileUserLogin")), "");
        if (bad != null) return bad;
        if (seg.equals("productssync"))
            return Collections.singletonMap("warehouses", rows("SELECT warehouse_id, stock FROM warehouse WHERE product_id = ?", p.get("productId")));
        boolean person = seg.equals("personssync");
        Map<String, Object> r = one("SELECT * FROM " + (person ? "persons" : "mer_companies") + " WHERE _id = ?", p.get(person ? "personId" : "competitorId"));
        if (r == null) return error("404");
        if (person) {
            r.put("id", r.get("_id"));
            r.put("trade_name", r.get("branch_name"));
        }
        return Collections.singletonMap(person ? "person" : "competitor", person ? r : clientJson(r));
    }

    /** GET {base}/surveySync: mobileUserLogin, surveyServerId, surveyMobileId, surveyNewness {surveyNewnessList[...]}. Keeps the
     *  comments flagged new = 1 once; answers the solved survey's status and all its comments (surveySolvedNewnessList). */
    private Map<String, Object> surveySync(Map<String, Object> p) throws SQLException {
        Map<String, Object> u = user(p.get("mobileUserLogin"));
        Map<String, Object> bad = checkUpload(u, "");
        if (bad != null) return bad;
        long id = num(p.get("surveyServerId"));
        Map<String, Object> survey = one("SELECT status FROM srv_surveys_solved WHERE survey_server_id = ? AND login = ?", id, u.get("login"));
        if (survey == null) return error("404");
        for (Object o : list(map(p.containsKey("surveyNewness") ? Json.parse(str(p.get("surveyNewness"))) : null).get("surveyNewnessList"))) {
            Map<String, Object> n = map(o);
            if (num(n.get("new")) == 1 && one("SELECT 1 FROM srv_survey_newness WHERE survey_server_id = ? AND login = ? AND mobile_id = ?",
                    id, u.get("login"), n.get("_id")) == null)
                exec("INSERT INTO srv_survey_newness VALUES (?,?,?,?,?,?,?)", id, u.get("login"), n.get("_id"), n.get("newness_msg"),
                        n.get("newness_date"), n.get("newness_user"), n.get("remark"));
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status", survey.get("status"));
        r.put("surveySolvedNewnessList", rows("SELECT newness_msg, newness_date, newness_user, remark FROM srv_survey_newness"
                + " WHERE survey_server_id = ? ORDER BY newness_date", id));
        return r;
    }

    /** GET {base}/ReportSync (mobileUserLogin, report_code, client_id) and {base}/ICloudWS (login, webpwd, sqlcode, client_id):
     *  report OPEN_INVOICES, the user's invoices with a balance (of one client when given). ReportSync without report_code is
     *  the temporary report database (TempSync), answered as the core download. */
    private Object report(HttpExchange ex, String seg, Map<String, Object> p) throws Exception {
        boolean custom = seg.equals("icloudws");
        if (!custom && !p.containsKey("report_code")) return jetSync(ex, p);
        Map<String, Object> u = user(p.get(custom ? "login" : "mobileUserLogin"));
        Map<String, Object> bad = custom && u != null && !str(p.get("webpwd")).equals(u.get("password")) ? error("108") : checkUpload(u, "");
        if (bad != null) return bad;
        String code = str(p.get(custom ? "sqlcode" : "report_code"));
        if (!code.equals("OPEN_INVOICES")) return error("404");
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("report", code);
        r.put("rows", rows("SELECT client_id, invoice_number, invoice_balance FROM _invoices WHERE srv_login = ?1 AND invoice_balance > 0"
                + " AND (?2 = '' OR CAST(client_id AS TEXT) = ?2) ORDER BY invoice_number", u.get("login"), str(p.get("client_id"))));
        return r;
    }

    /** PUT {base}/logSync|OpeningsSync|GcmSync|MMailSync|AppointmentSync: the request is kept as sent in srv_uploads;
     *  answers ok and its id (opening_id for a day opening). */
    private Map<String, Object> keep(String seg, Map<String, Object> p) throws SQLException {
        Map<String, Object> u = user(p.containsKey("mobileUser.login") ? p.get("mobileUser.login") : p.get("mobileUserLogin"));
        Map<String, Object> bad = checkUpload(u, p.get("imei"));
        if (bad != null) return bad;
        long id = exec("INSERT INTO srv_uploads (login, endpoint, body) VALUES (?,?,?)", u.get("login"), seg, Json.write(p));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("ok", "true");
        r.put(seg.equals("openingssync") ? "opening_id" : "id", id);
        return r;
    }

    /** PUT {base}/CancelledSync: mobileUserLogin, moduleCode, mobileId, transactionNumber, remark. */
    private Map<String, Object> cancelledSync(Map<String, Object> p) throws SQLException {
        Map<String, Object> u = user(p.get("mobileUserLogin"));
        Map<String, Object> bad = checkUpload(u, "");
        if (bad != null) return bad;
        long module = num(p.get("moduleCode"));
        String[] target = module == 201 ? new String[]{"_orders", "order_number"} : module == 205 ? new String[]{"_invoices", "invoice_number"}
                : module == 211 ? new String[]{"_estimates", "estimate_number"} : module == 206 ? new String[]{"_collections", "collection_number"} : null;
        exec("INSERT INTO srv_cancelled (login, module_code, mobile_id, transaction_number, remark, cancelled) VALUES (?,?,?,?,?,?)",
                u.get("login"), module, p.get("mobileId"), p.get("transactionNumber"), p.get("remark"), System.currentTimeMillis());
        if (target != null)
            exec("UPDATE " + target[0] + " SET cancelled = 1 WHERE srv_login = ? AND " + target[1] + " = ?", u.get("login"),
                    str(p.get("transactionNumber")));
        return Collections.singletonMap("ok", "true");
    }

    /** PUT app.vendor.example/stripeMarketPlace/chargeCard: login, imei, token (a card token), company_id, client_id,
     *  invoice_number, amount_paid (cents). Charges the card once per token; answers message "OK" or the reason. */
    private Map<String, Object> chargeCard(Map<String, Object> p) throws SQLException {
        Map<String, Object> u = user(p.get("login"));
        Map<String, Object> bad = checkUpload(u, p.get("imei"));
        if (bad != null) return bad;
        String token = str(p.get("token"));
        String reason = !token.startsWith("tok_") ? "Invalid token" : num(p.get("amount_paid")) <= 0 ? "Invalid amount"
                : one("SELECT 1 FROM srv_charges WHERE token = ?", token) != null ? "Token already used" : null;
        if (reason == null) exec("INSERT INTO srv_charges (login, token, company_id, client_id, invoice_number, amount_cents) VALUES (?,?,?,?,?,?)",
                u.get("login"), token, p.get("company_id"), p.get("client_id"), p.get("invoice_number"), num(p.get("amount_paid")));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("message", reason == null ? "OK" : reason);
        r.put("status", reason == null ? "succeeded" : "failed");
        return r;
    }

    /** POST app.salesportal.example/v1/PDF/generatePDF: login, imei, clientId, companyId, dateFrom, dateTo (yyyy-MM-dd). */
    private byte[] statementPdf(Map<String, Object> p) throws Exception {
        Map<String, Object> u = user(p.get("login"));
        if (u == null || checkUpload(u, p.get("imei")) != null || !str(u.get("company_id")).equals(str(p.get("companyId")))) return null;
        Map<String, Object> c = one("SELECT * FROM clients WHERE _id = ?", p.get("clientId"));
        if (c == null) return null;
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        long from = f.parse(str(p.get("dateFrom"))).getTime() / 1000, to = f.parse(str(p.get("dateTo"))).getTime() / 1000 + 86399;
        List<String> lines = new ArrayList<>(java.util.Arrays.asList("Statement of account: " + c.get("name"),
                "From " + p.get("dateFrom") + " to " + p.get("dateTo")));
        for (Map<String, Object> i : rows("SELECT invoice_number, invoice_date, invoice_netvalue, invoice_balance FROM _invoices"
                + " WHERE client_id = ? AND invoice_date BETWEEN ? AND ? ORDER BY invoice_date", c.get("_id"), from, to))
            lines.add("Invoice " + i.get("invoice_number") + "  " + f.format(new Date(num(i.get("invoice_date")) * 1000)) + "  "
                    + i.get("invoice_netvalue") + "  open " + i.get("invoice_balance"));
        lines.add("Balance: " + c.get("balance"));
        StringBuilder text = new StringBuilder("BT /F1 11 Tf 50 800 Td 14 TL");
        for (String l : lines) text.append(" (").append(l.replaceAll("([()\\\\])", "\\\\$1")).append(") '");
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + (text.length() + 3) + " >>\nstream\n" + text + " ET\nendstream"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n"), xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int k = 0; k < objs.length; k++) {
            xref.append(String.format("%010d 00000 n \n", out.length()));
            out.append(k + 1).append(" 0 obj\n").append(objs[k]).append("\nendobj\n");
        }
        int start = out.length();
        out.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** POST app.salesportal.example/api/v1/b2bportal/statusInvite|sendInvite: header authorization (login token), client_id, email. */
    private Map<String, Object> invitation(HttpExchange ex, Map<String, Object> p, boolean send) throws SQLException {
        Map<String, Object> t = one("SELECT login FROM srv_tokens WHERE token = ?", str(ex.getRequestHeaders().getFirst("authorization")));
        Map<String, Object> u = t == null ? null : user(t.get("login"));
        if (u == null) return error("401");
        boolean paid = false;
        for (int plan : new int[]{44, 45, 55, 56}) paid |= paidPlans.contains(u.get("company_id") + "/" + plan);
        if (!paid) return error("The B2B portal is not in the company's plan");
        if (one("SELECT 1 FROM clients WHERE _id = ?", p.get("client_id")) == null) return error("404");
        Map<String, Object> inv = one("SELECT status FROM srv_invitations WHERE company_id = ? AND client_id = ?", u.get("company_id"), p.get("client_id"));
        if (inv == null && send) {
            exec("INSERT INTO srv_invitations (company_id, client_id, email, login, status, sent) VALUES (?,?,?,?,?,?)", u.get("company_id"),
                    p.get("client_id"), p.get("email"), u.get("login"), "sent", System.currentTimeMillis());
            inv = one("SELECT status FROM srv_invitations WHERE company_id = ? AND client_id = ?", u.get("company_id"), p.get("client_id"));
        }
        return inv == null ? Collections.singletonMap("result", "NONE") : Collections.singletonMap("invitation", inv);
    }

    /** POST stock.example/v1/warehouse_stocks/getStock: login, imei, productId, warehouseId; the stock the warehouse table holds now. */
    private Map<String, Object> stock(Map<String, Object> p) throws SQLException {
        Map<String, Object> u = user(p.get("login"));
        Map<String, Object> bad = checkUpload(u, p.get("imei"));
        if (bad != null) return bad;
        Map<String, Object> r = new LinkedHashMap<>(one("SELECT ifnull(sum(stock), 0) AS stock FROM warehouse WHERE product_id = ? AND warehouse_id = ?",
                num(p.get("productId")), num(p.get("warehouseId"))));
        r.put("success", true);
        return r;
    }

    /** PUT {base}/ClientDepartmentsSync: clientId, nameDepartment, mobileUser.login; served in the next core download. */
    private Map<String, Object> departmentsSync(Map<String, Object> p) throws SQLException {
        Map<String, Object> u = user(p.get("mobileUser.login"));
        Map<String, Object> bad = checkUpload(u, "");
        if (bad != null) return bad;
        if (one("SELECT 1 FROM clients WHERE _id = ?", p.get("clientId")) == null) return error("404");
        long id = exec("INSERT INTO clients_departments (client_id, name) VALUES (?,?)", num(p.get("clientId")), p.get("nameDepartment"));
        return Collections.singletonMap("department_id", id);
    }

    /** POST app.vendor.example/api/v1/integration/sap/goods_issue: login, imei. Answers the array of the user's
     *  company's goods issue rows (one a serial) not yet received. */
    private Object goodsIssue(Map<String, Object> p) throws SQLException {
        Map<String, Object> u = user(p.get("login"));
        Map<String, Object> bad = checkUpload(u, p.get("imei"));
        if (bad != null) return bad;
        List<Map<String, Object>> r = rows("SELECT * FROM srv_goods_issues WHERE company_id = ? AND received_by IS NULL", u.get("company_id"));
        for (Map<String, Object> row : r) { row.remove("company_id"); row.remove("received_by"); }
        return r;
    }

    /** POST .../sap/goods_receipt: login, imei, products[{receivedItemCode, receivedQuantity, serials[{Serials:{serialNumber}}]}].
     *  Marks each product's pending rows received; answers [{product, result}], result "ok" or the reason. */
    private Object goodsReceipt(Map<String, Object> p) throws SQLException {
        Map<String, Object> u = user(p.get("login"));
        Map<String, Object> bad = checkUpload(u, p.get("imei"));
        if (bad != null) return bad;
        List<Object> r = new ArrayList<>();
        for (Object o : list(p.get("products"))) {
            Map<String, Object> prod = map(o);
            String code = str(prod.get("receivedItemCode"));
            List<Object> serials = list(prod.get("serials"));
            String sql = "FROM srv_goods_issues WHERE company_id = ? AND ItemCode = ? AND received_by IS NULL AND InternalSerialNumber = ?";
            int found = 0;
            for (Object s : serials) found += rows("SELECT 1 " + sql, u.get("company_id"), code, str(map(map(s).get("Serials")).get("serialNumber"))).size();
            String result = found == 0 || found < serials.size() ? "not pending" : num(prod.get("receivedQuantity")) <= 0 ? "invalid quantity" : "ok";
            if (result.equals("ok")) for (Object s : serials)
                exec("UPDATE srv_goods_issues SET received_by = ? " + sql.substring(sql.indexOf("WHERE")), u.get("login"), u.get("company_id"), code, str(map(map(s).get("Serials")).get("serialNumber")));
            Map<String, Object> one = new LinkedHashMap<>();
            one.put("product", code);
            one.put("result", result);
            r.add(one);
        }
        return r;
    }
}
