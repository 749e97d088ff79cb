/*
 * A single callback that turns the torch on (true) or off (false).
 */
package app.zxing.scan.camera;

/**
 * 闪光灯开关，由 {@link app.zxing.scan.AmbientLightManager} 按环境光亮度调用。
 */
public interface TorchListener {
    void setTorch(boolean on);
}
