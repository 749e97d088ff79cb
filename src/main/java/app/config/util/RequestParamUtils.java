/*
 * Reads the saved token and tenant id from the shared preferences and writes them onto an OkHttp
 * request builder as the Authorization and Tenant-Id headers.
 */
package app.config.util;

import android.text.TextUtils;

import java.util.Map;

import app.util.PreferenceUtil;

import okhttp3.Request;

/**
 * Adds what every request carries: the saved login token and tenant id (saved by UserRepository
 * after login under "token" and "tenant_id"), as headers, when present and not already set.
 */
public class RequestParamUtils {

    public static void addCommonParams(Map<String, ?> params, Request.Builder builder) {
        // getString gives "" for a key never saved, so the isEmpty checks below also cover the
        // logged-out case.
        String token = PreferenceUtil.getInstance().getString("token");
        String tenantId = PreferenceUtil.getInstance().getString("tenant_id");
        // A header the request set itself (e.g. TENANT-ID of the default platform) is kept.
        Request current = builder.build();
        // The snapshot built above is read only to see which headers the caller already set. The
        // token gets a "Bearer " prefix, so "abc" is sent as "Bearer abc".
        if (!TextUtils.isEmpty(token) && current.header("Authorization") == null) {
            builder.header("Authorization", "Bearer " + token);
        }
        if (!TextUtils.isEmpty(tenantId) && current.header("Tenant-Id") == null) {
            builder.header("Tenant-Id", tenantId);
        }
    }
}
