package app.zxing.scan;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;

import com.king.zxing.R;

import java.io.Closeable;
import java.io.IOException;

/**
 * 扫码提示音管理器
 * <p>
 * 控制扫码成功后的"嘟"的提示音播放以及振动反馈。
 * 通过 MediaPlayer 加载 raw 资源播放提示音，通过 Vibrator 实现振动。
 * 均支持音效/振动关闭（由 {@link #playBeep} / {@link #vibrate} 字段控制）。
 * </p>
 */
public final class BeepManager implements MediaPlayer.OnErrorListener, Closeable {

    private final Activity activity;        // 用于设置音量控制流、获取系统服务以及出错时关闭
    private static final String logTag = BeepManager.class.getSimpleName();

    private static final float beepVolume = 0.10F;      // 提示音音量（10%）
    private static final long vibrateDurationMs = 200L;   // 振动时长（毫秒）

    private boolean playBeep;           // 是否启用提示音
    private boolean vibrate;            // 是否启用振动
    private MediaPlayer mediaPlayer;    // 用于播放提示音的媒体播放器

    public BeepManager(Activity activity) {
        this.activity = activity;
        this.mediaPlayer = null;
        this.updateSettings();
    }

    /**
     * 判断是否应该播放提示音。
     * <p>只有当 Preference 中的 preferences_play_beep 为 true 且铃声模式为正常时才返回 true。</p>
     */
    private static boolean shouldPlayBeep(SharedPreferences prefs, Context activity) {
        // A missing key counts as false. Silent and vibrate ringer modes also suppress the beep.
        boolean shouldPlayBeep = prefs.getBoolean("preferences_play_beep", false);
        if (shouldPlayBeep) {
            // 仅在 RINGER_MODE_NORMAL 时播放
            AudioManager audioService = (AudioManager) activity.getSystemService(Activity.AUDIO_SERVICE);
            if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                shouldPlayBeep = false;
            }
        }

        return shouldPlayBeep;
    }

    /**
     * 创建并准备 MediaPlayer 实例，加载 raw 资源中的提示音文件。
     *
     * @return 准备好的 MediaPlayer，出现 IOException 时返回 null
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private MediaPlayer createMediaPlayer(Context context) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        // 使用 try-with-resources 便于关闭 AssetFileDescriptor，防止资源泄漏
        try (final AssetFileDescriptor file = context.getResources().openRawResourceFd(R.raw.zxl_beep)) {
            // A raw resource lives inside the APK, so the offset and length select its bytes
            // within the file.
            mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC); // 使用音乐音量流
            mediaPlayer.setLooping(false);                              // 不循环播放
            // The same volume is used for left and right: 0.10 of full.
            mediaPlayer.setVolume(beepVolume, beepVolume);              // 设置较低音量
            mediaPlayer.prepare();
            return mediaPlayer;
        } catch (IOException ioe) {
            Log.w(logTag, ioe);
            // On failure the player is released and null is returned. playBeepAndVibrate then
            // skips the sound.
            mediaPlayer.release();
            return null;
        }
    }

    /**
     * 更新设置。
     * <p>仅在 playBeep 开启且 mediaPlayer 尚未创建时，才创建新的 MediaPlayer。</p>
     */
    public synchronized void updateSettings() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.activity);
        shouldPlayBeep(prefs, this.activity);
        // playBeep starts false, so the constructor never creates a player. After
        // setPlayBeep(true), updateSettings must be called again.
        if (this.playBeep && this.mediaPlayer == null) {
            // 仅当需要播放提示音且 MediaPlayer 尚未初始化时才创建
            this.activity.setVolumeControlStream(AudioManager.STREAM_MUSIC); // 将音量键绑定到音乐流
            this.mediaPlayer = this.createMediaPlayer(this.activity);
        }
    }

    /**
     * 播放提示音和振动。
     * <p>提示音：从 MediaPlayer 开始播放（如果启用）。<br>
     *    振动：需要 VIBRATE 权限，否则振动不会生效。</p>
     */
    public synchronized void playBeepAndVibrate() {
        // A null player means creation failed or close ran, so the sound is skipped.
        if (this.playBeep && this.mediaPlayer != null) {
            this.mediaPlayer.start();
        }

        if (this.vibrate) {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            // Vibration is independent of the beep, so it still runs when the player is null.
            vibrator.vibrate(vibrateDurationMs);
        }
    }

    /** 设置是否启用提示音 */
    public void setPlayBeep(boolean playBeep) {
        this.playBeep = playBeep;
    }

    /** 设置是否启用振动 */
    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    /**
     * MediaPlayer 错误回调。
     * <p>
     * - 错误码 100（服务死亡）：关闭扫码 Activity。<br>
     * - 其他错误：释放并重新创建 MediaPlayer。</p>
     *
     * @param mp    MediaPlayer 实例
     * @param what  错误类型
     * @param extra 额外错误信息
     * @return 始终返回 true，表示已处理错误
     */
    @Override
    public synchronized boolean onError(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            // media 服务已死亡，关闭扫码画面
            this.activity.finish();
        } else {
            // Releasing first sets the player to null. Without that, updateSettings would not
            // create a new one.
            this.close();       // 释放当前 MediaPlayer
            this.updateSettings(); // 重新初始化 MediaPlayer（包括加载资源）
        }

        // Returning true stops MediaPlayer from also calling its completion listener after the
        // error.
        return true;    // 错误已处理
    }

    /**
     * 释放 MediaPlayer，防止资源泄漏。
     */
    @Override
    public synchronized void close() {
        // This is idempotent; a second close does nothing.
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }
}
