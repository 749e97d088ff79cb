package app.route.api;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.route.callback.ShareCallback;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * ShareService - 分享服务接口
 * 提供分享功能
 */
public interface ShareService {

    
    /**
     * 初始化分享模块
     * @param context 调用上下文
     */
    void initShare(Context context);
    
    /**
     * 注册分享 SDK
     */
    void registerShare(Context context);
    
    /**
     * 分享文本
     * @param shareText 要分享的文本内容
     */
    void shareLink(Context context, String shareText);

    /**
     * 分享网页（带标题）
     * @param url 网页地址
     * @param title 网页标题
     */
    void shareWeb(Context context, String url, String title);
    /**
     * 分享图片
     * @param activity Activity 上下文
     * @param shareType 分享类型
     * @param imagePath 图片路径
     * @param type 分享场景（SCENE_FIRST、SCENE_SECOND、SCENE_THIRD）
     */
    void shareImage(Activity activity, int shareType, String imagePath, int type);

    /**
     * 分享支付信息
     * @param context Context
     * @param paymentData 支付信息
     */
    void sharePayment(Context context, String paymentData);
    
    /**
     * 分享图片
     * @param imagePath 图片路径
     */
    void sharePhoto(Context context, String imagePath);
    
    /**
     * 分享视频
     * @param videoPath 视频路径
     */
    void shareVideo(Context context, String videoPath);
    
    /**
     * 分享小程序
     * @param miniProgramPath 小程序路径
     */
    void shareMiniProgram(Context context, String miniProgramPath);
    
    /**
     * 微信登录
     * @param payload 登录请求参数
     * @param callback 登录结果回调
     */
    void loginWechat(AppCompatActivity activity, String payload, ShareCallback callback);

    /**
     * 微信支付
     * @param activity Activity 上下文
     * @param payload 支付参数
     * @param callback 支付结果回调
     */
    void payWechat(AppCompatActivity activity, String payload, ShareCallback callback);

    /**
     * 处理微信回调响应
     * @param context Context
     * @param baseResp 微信回调响应
     */
    void onShareResponse(Context context, BaseResp baseResp);
    
    /**
     * 获取 SDK 版本号
     * @return 版本号
     */
    int getShareSdkVersion();

    /**
     * 创建分享 Fragment
     *
     * @param shareUrl 分享链接地址
     * @return 分享 Fragment 实例
     */
    Fragment createShareFragment(String shareUrl);

    // ==================== 场景常量 ====================
    /**
     * 第一场景
     */
    int SCENE_FIRST = 0;
    
    /**
     * 第二场景
     */
    int SCENE_SECOND = 1;
    
    /**
     * 第三场景
     */
    int SCENE_THIRD = 2;
}
