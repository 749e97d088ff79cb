/*
 * Builds and posts notifications through the system NotificationManager, using this wrapper's
 * context for the service and the builders. On Android O and later the constructor first creates a
 * low-importance channel with id CHANNEL_ID that makes no sound, vibration or badge. All three
 * builder methods use the launcher icon and default priority. buildProgressNotification only
 * returns a notification, while the show methods post theirs under the given id.
 */
package download.task;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.torlavex.common.mySdk.R;

public class NotificationHelper extends ContextWrapper {

    private NotificationManager notificationManager;

    public static final String CHANNEL_ID = "default";
    private final String channelName = "默认";

    public static final int NOTIFICATION_ID = 0x01;

    public NotificationHelper(Context context) {
        super(context);
        // Channels exist only from API 26; before that, NotificationCompat ignores the channel id
        // given to the builders.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel();
        }
    }

    public static boolean isNotificationEnabled(Context context) {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        boolean isOpened = notificationManagerCompat.areNotificationsEnabled();
        return isOpened;
    }


    @TargetApi(Build.VERSION_CODES.O)
    private void createChannel() {
        // Low importance: the notification is shown without sound.
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW);
        //是否开启指示灯
        channel.enableLights(false);
        //锁屏时不显示通知
        channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
        //指示灯颜色
        channel.setLightColor(Color.RED);
        //声音
        channel.setSound(null, null);
        //免打扰是否可以绕过
        channel.setBypassDnd(true);
        //是否显示角标
        channel.setShowBadge(false);
        //是否振动
        channel.enableVibration(false);
        // Creating a channel whose id already exists does not add a second one, so each new helper
        // reuses the same channel.
        getNotificationManager().createNotificationChannel(channel);
    }

    public NotificationManager getNotificationManager() {

        // Fetched once and cached for later calls.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * Returns the notification without posting it; content becomes the title, and no text is set.
     */
    public Notification buildProgressNotification(String channelId, String content, int progress){
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(content)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);
        // 仅在进度有效时显示进度条
        if (progress > 0 && progress <= 100) {
            // Determinate bar out of 100. A progress of 0, below 0 or above 100 leaves the
            // notification with no bar at all.
            builder.setProgress(100, progress, false);
        }
        return builder.build();
    }

    public void showNotification(int id, String channelId, String title, String content) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(content)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);
        // Posting again with the same id replaces the earlier notification instead of adding one.
        getNotificationManager().notify(id, builder.build());
    }

    public void showProgressNotification(int id, String channelId, String title, String content, int progress) {
        // Unlike buildProgressNotification, this method always sets the bar and passes progress as
        // given.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(content)
                .setProgress(100, progress,false)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);
        getNotificationManager().notify(id, builder.build());
    }
}
