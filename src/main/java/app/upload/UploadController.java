/*
 * Upload contract: take parameters, report through one listener, and cancel.
 */
package app.upload;

import java.util.Map;

public interface UploadController {
    void startUpload(Map<String, String> params);
    void setListener(UploadListener listener);
    void cancel();
}
