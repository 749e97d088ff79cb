package app.route.callback;

/**
 * 结果回调
 */
public interface ResultCallback {
    /**
     * 操作完成
     * @param errorCode 错误码
     */
    void onResult(int errorCode);

}
