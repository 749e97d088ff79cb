package app.zxing.scan;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;

import app.zxing.scan.camera.AmbientLightMode;
import app.zxing.scan.camera.TorchListener;

/**
 * 环境光传感器管理器实现
 * <p>
 * 监听环境光传感器，在光线过暗时通知 {@link TorchListener} 开启闪光灯，
 * 在光线足够亮时关闭闪光灯。
 *
 * 设计要点：
 * - {@link #start(TorchListener)} 注册传感器监听器，{@link #stop()} 注销。
 * - 仅在 SharedPreferences 中的模式为 AUTO 时才启用。
 * - 使用双阈值：暗到 45 lux 开启闪光灯，亮到 450 lux 关闭，
 *   避免闪光灯在临界值附近频繁开关。
 * </p>
 */
public final class AmbientLightManager implements SensorEventListener {

    /** 环境光太暗时的阈值（lux），低于此值自动开灯 */
    private static final float tooDarkLux = 45.0f;

    /** 环境光足够亮时的阈值（lux），高于此值自动关灯 */
    private static final float brightLux = 450.0f;

    /** 上下文，用于获取 SensorManager 和 SharedPreferences */
    private final Context context;

    /** 闪光灯监听器，由外部传入 */
    private TorchListener torchListener;

    /** 环境光传感器，不可用时为 null */
    private Sensor lightSensor;

    /**
     * 构造函数。
     * @param context 上下文
     */
    public AmbientLightManager(Context context) {
        this.context = context;
    }

    /**
     * 启动环境光传感器监听。
     * <p>
     * 前置检查（均通过才启动）：
     * 1. Preference 中的模式必须为 AUTO；
     * 2. 设备必须具备环境光传感器；
     * 满足后注册传感器监听器以采集数据。
     * </p>
     *
     * @param torchListener 闪光灯监听器
     */
    public void start(TorchListener torchListener) {
        // The listener is stored even when the mode is not AUTO or no sensor exists. In that case
        // no events arrive and stop leaves it set.
        this.torchListener = torchListener;
        // 检查用户设置是否开启自动光线模式
        if (AmbientLightMode.fromPreferences(PreferenceManager.getDefaultSharedPreferences(context)) == AmbientLightMode.AUTO) {
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            // 获取环境光传感器
            lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            // Devices without a light sensor return null. Nothing is registered then, and stop
            // skips unregistering.
            if (lightSensor != null) {
                // 以正常速率注册监听器（SENSOR_DELAY_NORMAL）
                sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    /**
     * 停止环境光传感器监听。
     * <p>仅在传感器存在时才注销监听器并清空引用。</p>
     */
    public void stop() {
        if (lightSensor != null) {
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            // This unregisters the listener from every sensor it was registered on.
            sensorManager.unregisterListener(this);
            torchListener = null;
            lightSensor = null;
        }
    }

    /**
     * 传感器数据变化回调。
     * <p>根据当前环境光亮度判断是否触发闪光灯的开关：</p>
     * <ul>
     *   <li>光线 <= 45 lux → {@link TorchListener#setTorch(boolean)} 开启闪光灯</li>
     *   <li>光线 >= 450 lux → {@link TorchListener#setTorch(boolean)} 关闭闪光灯</li>
     *   <li>介于两者之间 → 不触发动作</li>
     * </ul>
     *
     * @param sensorEvent 传感器事件，values[0] 为当前环境光亮度（lux）
     */
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        float ambientLightLux = sensorEvent.values[0];
        if (torchListener != null) {
            // Both bounds are inclusive: 45 lux turns the torch on and 450 turns it off. Readings
            // in between, such as 100 lux, leave the torch as it was.
            if (ambientLightLux <= tooDarkLux) {
                // 环境太暗，开启闪光灯
                torchListener.setTorch(true);
            } else if (ambientLightLux >= brightLux) {
                // 环境足够亮，关闭闪光灯
                torchListener.setTorch(false);
            }
        }
    }

    /**
     * 传感器精度变化回调（不作处理）。
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // do nothing
    }
}
