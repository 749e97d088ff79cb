/*
 * Upload callbacks: start, success with a response map, error, and progress.
 */
package app.upload;

import java.util.Map;

public interface UploadListener {
    void onStart();
    void onSuccess(Map<String, String> successCallbackResponse);
    void onError(String errorCode, String errorMsg);
    void onProgress(long progress);
}
