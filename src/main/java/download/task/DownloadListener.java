/*
 * Lifecycle callbacks for one download, plus the message codes that DownloadManager's worker posts
 * to its main-thread handler, which calls one of these methods per code; progress messages carry a
 * percent.
 */
package download.task;

public interface DownloadListener {

    int MSG_PROGRESS = 0;
    int MSG_START = 110;
    int MSG_PAUSE = 111;
    int MSG_ERROR = 112;
    int MSG_COMPLETED = 113;
    int MSG_CANCEL = 114;

    /**
     * 下载开始时回调
     */
    void onStart();

    /**
     * 下载进度变化时回调
     *
     * @param progress 当前的下载进度
     */
    void onProgress(int progress);

    /**
     * 暂停下载时回调
     */
    void onPause();

    /**
     * 下载出错时回调
     */
    void onError();

    /**
     * 下载完成时回调
     */
    void onCompleted();

    /**
     * 取消下载时回调
     */
    void onCancel();


}
