package server;

/**
 * Stand-in for the course platform's own backend, which can't be had: a business error answered
 * in the envelope as {"code":code,"msg":msg,"success":false} (HTTP 200).
 */
public class ApiError extends RuntimeException {

    public final int code;

    public ApiError(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public static ApiError bad(String msg) {
        return new ApiError(400, msg);
    }

    public static ApiError notFound(String what) {
        return new ApiError(404, what + "不存在");
    }
}
