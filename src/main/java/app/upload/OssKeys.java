/*
 * String key names for upload parameter and result maps: token, local path, callback settings and
 * file metadata.
 */
package app.upload;

public interface OssKeys {
    String ossTokenKey = "aliYun_oss_token";
    String localFilePathKey = "local_file_path";
    String callbackUrlKey = "callback_url";
    String callbackHostKey = "callback_host";

    String md5Key = "md5";
    String nameKey = "name";
    String pathKey = "path";
    String sizeKey = "size";
    String suffixKey = "suffix";
}
