package app.route.callback;

/**
 * 分享回调
 */
public interface ShareCallback {
    /**
     * 分享成功
     */
    void onSuccess();

    /**
     * 分享失败
     * @param message 失败原因
     */
    void onFailure(String message);
}
