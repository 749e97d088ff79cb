/*
 * Three torch modes, read back from a string preference by exact match on the enum constant's
 * name.
 */
package app.zxing.scan.camera;

import android.content.SharedPreferences;

/**
 * 闪光灯模式：常开、随环境光自动开关、关闭。
 * <p>保存在 Preference 的 preferences_front_light_mode 中，未设置或无法识别时为 {@link #OFF}。</p>
 */
public enum AmbientLightMode {
    ON,
    AUTO,
    OFF;

    public static AmbientLightMode fromPreferences(SharedPreferences sharedPrefs) {
        // The value is stored as the constant's name, for example "AUTO". The match is
        // case-sensitive, so "auto" falls back to OFF.
        String mode = sharedPrefs.getString("preferences_front_light_mode", OFF.name());
        for (AmbientLightMode value : values()) {
            if (value.name().equals(mode)) {
                return value;
            }
        }
        return OFF;
    }
}
