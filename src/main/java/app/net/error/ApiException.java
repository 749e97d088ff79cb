/*
 * Carries a server result code with its message; the no-argument constructor leaves the code at 0.
 */
package app.net.error;

public class ApiException extends Exception {

    private int code;



    public ApiException() {
    }

    public int getCode() {
        return code;
    }

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
