/*
 * Stand-in for the payment SDK's PayManager (pay.sdk.core.manager), written for this project; not
 * the library's code. Billing stand-in: the response handler only records the WeChat response it
 * is handed (readable with lastResponseForTest); it marks no order as paid.
 */
package pay.sdk.core.manager;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class PayManager {
    private static PayManager instance;
    private final ResponseHandler responseHandler = new ResponseHandler();

    private PayManager() {
    }

    public static synchronized PayManager getInstance(Context context) {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    public ResponseHandler getResponseHandler() {
        return responseHandler;
    }

    public static class ResponseHandler {
        private BaseResp lastResponse;

        public void handleResponse(Context context, BaseResp resp) {
            lastResponse = resp;
        }

        /** Test hook: the last response handed over, or null. */
        public BaseResp lastResponseForTest() {
            return lastResponse;
        }
    }
}
