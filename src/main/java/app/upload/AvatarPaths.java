/*
 * Builds a unique upload path for an avatar image from the saved tenant id, the current date and a
 * random UUID, as tenantId/avatar/yyyyMMdd/uuid.jpg.
 */
package app.upload;

import app.util.PreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class AvatarPaths {
    public static String buildAvatarPath() {
        String tenantId = PreferenceUtil.getInstance().getString("tenant_id");
        String uuid = UUID.randomUUID().toString();
        String date = new SimpleDateFormat("yyyyMMdd").format(new Date());
        final String PARENT_PATH = "%s/avatar/%s/%s.%s";
        String suffix = "jpg";
        return String.format(PARENT_PATH, tenantId, date, uuid, suffix);
    }
}
