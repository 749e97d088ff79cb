package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the course platform's own backend, which can't be had: one request, with its
 * query, form, JSON and multipart parameters merged into one map, the uploaded file names, and
 * the caller's user found from the token.
 */
public class Req {

    public final String method;
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();
    /** Multipart file parts: part name ("image", "image#2", ...) → file name. */
    public final Map<String, String> files = new LinkedHashMap<>();
    public final Store store;
    private final HttpExchange ex;

    Req(HttpExchange ex, String path, Store store) throws IOException {
        this.ex = ex;
        this.path = path;
        this.store = store;
        this.method = ex.getRequestMethod().toUpperCase();
        parseUrlEncoded(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = header("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        if (body.length == 0) {
            return;
        }
        if (type.startsWith("multipart/")) {
            parseMultipart(body, ex.getRequestHeaders().getFirst("Content-Type"));
        } else if (type.contains("json")) {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (e.isJsonObject()) {
                for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                    JsonElement v = m.getValue();
                    params.put(m.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
        } else {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8));
        }
    }

    public String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    /** A parameter, null when absent or blank. */
    public String str(String name) {
        String v = params.get(name);
        return v == null || v.trim().isEmpty() ? null : v.trim();
    }

    public String str(String name, String def) {
        String v = str(name);
        return v == null ? def : v;
    }

    /** A required parameter; answers 400 when it is missing. */
    public String need(String name) {
        String v = str(name);
        if (v == null) {
            throw ApiError.bad("缺少参数 " + name);
        }
        return v;
    }

    public int num(String name, int def) {
        String v = str(name);
        try {
            return v == null ? def : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw ApiError.bad("参数 " + name + " 不是数字");
        }
    }

    public double dbl(String name, double def) {
        String v = str(name);
        try {
            return v == null ? def : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw ApiError.bad("参数 " + name + " 不是数字");
        }
    }

    /** The token from "Authorization: Bearer t", a "Blade-Auth" header or the access_token parameter. */
    public String token() {
        for (String h : new String[]{"Authorization", "Blade-Auth"}) {
            String v = header(h);
            if (v != null && !v.trim().isEmpty()) {
                v = v.trim();
                if (v.toLowerCase().startsWith("bearer ")) {
                    v = v.substring(7).trim();
                }
                if (!v.isEmpty() && !v.toLowerCase().startsWith("basic ")) {
                    return v;
                }
            }
        }
        return str("access_token");
    }

    /** The signed-in user, or null for a guest. */
    public JsonObject userOrNull() {
        String t = token();
        return t == null ? null : store.userByToken(t);
    }

    /** The signed-in user; answers code 401 when the token is missing or unknown. */
    public JsonObject user() {
        JsonObject u = userOrNull();
        if (u == null) {
            throw new ApiError(401, "请先登录");
        }
        return u;
    }

    public String userId() {
        return Json.s(user(), "user_id");
    }

    private void parseUrlEncoded(String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private void parseMultipart(byte[] body, String contentType) {
        String boundary = null;
        for (String part : contentType.split(";")) {
            part = part.trim();
            if (part.toLowerCase().startsWith("boundary=")) {
                boundary = part.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        for (String chunk : text.split(java.util.regex.Pattern.quote(delim))) {
            int headEnd = chunk.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = chunk.substring(0, headEnd);
            String content = chunk.substring(headEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            if (fileName != null) {
                String key = name == null ? "file" : name;
                for (int n = 2; files.containsKey(key); n++) {
                    key = (name == null ? "file" : name) + "#" + n;
                }
                files.put(key, new String(fileName.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else if (name != null) {
                params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Rows of one page, as the app's PageBean reads them; paging by current/size or pageNumber/pageSize (1-based, 0 taken as 1). */
    public JsonObject page(List<? extends JsonElement> all) {
        int size = num("size", num("pageSize", 10));
        int current = Math.max(1, num("current", num("pageNumber", 1)));
        if (size <= 0) {
            size = 10;
        }
        int total = all.size();
        int pages = (total + size - 1) / size;
        List<JsonElement> rows = new ArrayList<>();
        for (int i = (current - 1) * size; i < Math.min(total, current * size); i++) {
            rows.add(all.get(i));
        }
        return Json.obj("rows", Json.arr(rows), "totalRow", total, "totalPage", pages, "pageNumber", current,
                "pageSize", size, "firstPage", current == 1, "lastPage", current >= pages);
    }
}
