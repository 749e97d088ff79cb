package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the course platform's own backend, which can't be had: the in-memory store, seeded
 * from stubs/backend/seed.json. Tables are lists of JSON rows whose members carry the names the
 * app's beans read; top-level objects of the seed (tenant info, config, texts, theme) are kept as
 * single rows. Also holds tokens, verification codes and the outbox of "sent" codes.
 */
public class Store {

    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final Map<String, JsonObject> singles = new LinkedHashMap<>();
    private final Map<String, String> tokens = new LinkedHashMap<>();
    /** Code id (sms id) → {target, code}. */
    private final Map<String, String[]> codes = new LinkedHashMap<>();
    /** One-off tickets from a passed check (password reset uuid) → target. */
    private final Map<String, String> tickets = new LinkedHashMap<>();
    final List<String> outbox = Collections.synchronizedList(new ArrayList<>());
    private final Random random = new Random();
    private long nextId = 900000;

    Store(JsonObject seed) {
        resolveDates(seed);
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getValue().isJsonArray()) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement r : e.getValue().getAsJsonArray()) {
                    rows.add(r.getAsJsonObject());
                }
                tables.put(e.getKey(), rows);
            } else if (e.getValue().isJsonObject()) {
                singles.put(e.getKey(), e.getValue().getAsJsonObject());
            }
        }
    }

    /** Reads seed.json from -Dbackend.seed, stubs/backend/seed.json, or the class path. */
    static Store load() throws IOException {
        String prop = System.getProperty("backend.seed");
        List<Path> tries = new ArrayList<>();
        if (prop != null) {
            tries.add(Paths.get(prop));
        }
        tries.add(Paths.get("stubs/backend/seed.json"));
        tries.add(Paths.get("seed.json"));
        for (Path p : tries) {
            if (Files.isRegularFile(p)) {
                try (Reader r = Files.newBufferedReader(p, StandardCharsets.UTF_8)) {
                    return new Store(JsonParser.parseReader(r).getAsJsonObject());
                }
            }
        }
        InputStream in = Store.class.getResourceAsStream("/seed.json");
        if (in == null) {
            throw new IOException("seed.json not found (set -Dbackend.seed=path)");
        }
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Store(JsonParser.parseReader(r).getAsJsonObject());
        }
    }

    /** The rows of a table (created empty when the seed has none); tests may read it. */
    public synchronized List<JsonObject> list(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    /** A single seeded object such as "tenant_info"; an empty object when absent. */
    public synchronized JsonObject single(String key) {
        return singles.computeIfAbsent(key, k -> new JsonObject());
    }

    public synchronized List<JsonObject> where(String table, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : list(table)) {
            if (test.test(r)) {
                out.add(r);
            }
        }
        return out;
    }

    public List<JsonObject> where(String table, String key, String value) {
        return where(table, r -> Json.s(r, key).equals(value));
    }

    public JsonObject find(String table, String key, String value) {
        List<JsonObject> rows = where(table, key, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** A row that must exist; answers 404 with the given name otherwise. */
    public JsonObject get(String table, String key, String value, String what) {
        JsonObject r = value == null ? null : find(table, key, value);
        if (r == null) {
            throw ApiError.notFound(what);
        }
        return r;
    }

    public synchronized JsonObject insert(String table, JsonObject row) {
        list(table).add(row);
        return row;
    }

    public synchronized boolean remove(String table, JsonObject row) {
        return list(table).remove(row);
    }

    public synchronized String nextId() {
        return String.valueOf(++nextId);
    }

    // ---- accounts ----

    public synchronized String issueToken(String userId) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, userId);
        return t;
    }

    public synchronized JsonObject userByToken(String token) {
        String id = tokens.get(token);
        return id == null ? null : find("users", "user_id", id);
    }

    // ---- verification codes ----

    /** "Sends" a 6-digit code to a phone or email (kind "phone"/"email"); answers the code's id. */
    public synchronized String sendCode(String kind, String target) {
        String code = String.format("%06d", random.nextInt(1000000));
        String id = UUID.randomUUID().toString().replace("-", "");
        codes.put(id, new String[]{target, code});
        outbox.add(kind + ":" + target + " code:" + code);
        System.err.println("[backend] outbox " + kind + ":" + target + " code:" + code);
        return id;
    }

    /** Whether the code with this id was sent and matches value. */
    public synchronized boolean checkCodeId(String id, String value) {
        String[] c = id == null ? null : codes.get(id);
        return c != null && c[1].equals(value);
    }

    /** The target (phone/email) of a code id, or null. */
    public synchronized String codeTarget(String id) {
        String[] c = id == null ? null : codes.get(id);
        return c == null ? null : c[0];
    }

    /** Whether value is the latest code sent to target. */
    public synchronized boolean checkCode(String target, String value) {
        String last = lastCode(target);
        return last != null && last.equals(value);
    }

    public synchronized String lastCode(String target) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            String e = outbox.get(i);
            if (e.substring(e.indexOf(':') + 1).startsWith(target + " code:")) {
                return e.substring(e.lastIndexOf(':') + 1);
            }
        }
        return null;
    }

    public synchronized String issueTicket(String target) {
        String t = UUID.randomUUID().toString();
        tickets.put(t, target);
        return t;
    }

    /** The target a ticket was issued for, used up by this call; null when unknown. */
    public synchronized String useTicket(String ticket) {
        return ticket == null ? null : tickets.remove(ticket);
    }

    // ---- orders ----

    /** Marks an order paid: a test's own call, nothing in the server calls it. */
    public synchronized void markOrderPaid(String orderId) {
        JsonObject o = get("orders", "order_id", orderId, "订单");
        if (Json.i(o, "order_status") != 1010) {
            throw ApiError.bad("订单不是待支付状态");
        }
        JsonObject u = get("users", "user_id", Json.s(o, "user_id"), "用户");
        o.addProperty("order_status", 2030);
        o.addProperty("pay_actual", Json.d(o, "pay_need"));
        int score = Json.i(o, "deduct_score");
        double commission = Json.d(o, "deduct_commission");
        if (score > 0) {
            u.addProperty("wallet_score", Json.i(u, "wallet_score") - score);
            insert("score_records", Json.obj("user_id", Json.s(u, "user_id"), "amount", -score, "record_time", now(),
                    "target_type", 3, "record_title", "购买抵扣"));
        }
        if (commission > 0) {
            u.addProperty("wallet_commission", Math.round((Json.d(u, "wallet_commission") - commission) * 100) / 100.0);
            insert("commission_records", Json.obj("user_id", Json.s(u, "user_id"), "amount", -commission,
                    "record_time", now(), "record_type", 2, "record_title", "购买抵扣", "record_remark", ""));
        }
        int type = Json.i(o, "target_type");
        grant(u, type == 1 ? "course" : type == 3 ? "package" : type == 5 ? "subject" : "group",
                Json.s(o, "target_id"), orderId);
    }

    // ---- purchases ----

    /** Whether the user owns a course/package/subject (target type "course", "package", "subject"), directly or through a package. */
    public synchronized boolean owns(JsonObject user, String type, String id) {
        if (user == null || id == null) {
            return false;
        }
        String uid = Json.s(user, "user_id");
        for (JsonObject p : where("purchases", "user_id", uid)) {
            if (Json.s(p, "target_type").equals(type) && Json.s(p, "target_id").equals(id)) {
                return true;
            }
            if (Json.s(p, "target_type").equals("package") && !type.equals("package")) {
                JsonObject pkg = find("packages", "package_id", Json.s(p, "target_id"));
                for (JsonElement it : pkg == null ? new JsonArray() : pkg.getAsJsonArray("items")) {
                    JsonObject item = it.getAsJsonObject();
                    if (Json.s(item, "item_id").equals(id) && Json.i(item, "item_type") == (type.equals("course") ? 1 : 2)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Grants the user a course/package/subject (after an exchange). */
    public synchronized void grant(JsonObject user, String type, String id, String orderId) {
        if (!owns(user, type, id)) {
            insert("purchases", Json.obj("user_id", Json.s(user, "user_id"), "target_type", type, "target_id", id,
                    "expire_time", day(365) + " 00:00:00", "order_id", orderId));
        }
    }

    // ---- dates ----

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Today plus the given days, as yyyy-MM-dd. */
    public static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** Replaces "{today}", "{today+N}", "{today-N}" in the seed's strings with dates. */
    private static JsonElement resolveDates(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                m.setValue(resolveDates(m.getValue()));
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, resolveDates(a.get(i)));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = DATE_TOKEN.matcher(e.getAsString());
            StringBuffer sb = new StringBuffer();
            boolean any = false;
            while (m.find()) {
                any = true;
                m.appendReplacement(sb, day(m.group(1) == null ? 0 : Integer.parseInt(m.group(1).replace("+", ""))));
            }
            if (any) {
                m.appendTail(sb);
                return new JsonPrimitive(sb.toString());
            }
        }
        return e;
    }

    private static final Pattern DATE_TOKEN = Pattern.compile("\\{today([+-]\\d+)?\\}");
}
