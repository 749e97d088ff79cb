package server;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the course platform's own backend, which can't be had: an answer sent as it is,
 * outside the {code,msg,data,success} envelope (oauth/token, stream downloads).
 */
public class Raw {

    final int status;
    final String contentType;
    final byte[] body;

    public Raw(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public static Raw json(int status, Object value) {
        return new Raw(status, "application/json; charset=utf-8",
                Json.GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
    }
}
