/*
 * An ApiException subtype that TokenRetryFunction treats as the signal to refresh and retry.
 */
package app.net.error;

public class TokenException extends ApiException {

    public TokenException(int code, String msg) {
        super(code, msg);
    }
}
