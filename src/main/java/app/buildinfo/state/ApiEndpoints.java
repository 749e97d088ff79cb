package app.buildinfo.state;

/**
 * API 端点路径集中配置
 * <p>
 * 应用内部使用的后端接口路径以及应用标识符统一在此处定义。
 * </p>
 */
public interface ApiEndpoints {

    /** 绑定邮箱 */
    String bindEmailPath            = "saas-user/endpoint/user-info/bind-email";

    /** 发送绑定邮箱邮件 */
    String sendBindEmailPath        = "saas-system/endpoint/email/send-bind-email";

    /** 更新邮箱 */
    String updateEmailPath          = "saas-user/endpoint/user-info/update-email";

    /** 发送更新邮箱邮件 */
    String sendUpdateEmailPath      = "saas-system/endpoint/email/send-update-email";

    /** 验证邮箱 */
    String validateEmailPath        = "saas-system/endpoint/email/validate";

    /** 邮箱注册 */
    String emailRegisterPath        = "saas-user/endpoint/user-info/email-register";

    /** 邮箱注册（与上方值相同） */
    String emailRegisterPathAlt     = "saas-user/endpoint/user-info/email-register";

    /** 应用密钥 */
    String appSecret                = "YOUR_APP_SECRET";

    /** 微信授权码换取用户信息 */
    String weixinUserInfoByCodePath = "saas-system/endpoint/weixin/user-info-by-code";

    /** 获取个人信息 */
    String personalInfoPath         = "saas-user/endpoint/user-info/personal-info";

    /** 获取平台协议内容 */
    String agreementPath                    = "public/api/platform/agreement";

    /** OAuth 获取 Token */
    String oauthTokenPath                   = "saas-auth/oauth/token";

    /** 手机号+密码预登录 */
    String preLoginPhonePasswordPath        = "saas-user/endpoint/user-info/pre-login-phone-password";

    /** 微信授权码预登录 */
    String preLoginWeixinCodePath           = "saas-user/endpoint/user-info/pre-login-weixin-code";

    /** 邮箱+密码预登录 */
    String preLoginEmailPasswordPath        = "saas-user/endpoint/user-info/pre-login-email-password";

    /** 忘记密码：更新登录密码 */
    String forgetPasswordUpdatePath         = "saas-user/endpoint/user-info/forget-login-password/update";

    /** 发送短信验证码 */
    String sendValidateCodePath             = "saas-system/endpoint/blade-sms/send-validate-code";

    /** 发送注册邮箱验证 */
    String sendRegisterValidationPath       = "saas-system/endpoint/email/send-register-validation";

    /** 获取租户信息 */
    String tenantInfoPath                   = "saas-system/endpoint/blade-tenant/tenant-info";

    /** 查询租户配置 */
    String tenantConfigPath                 = "saas-system/endpoint/config-info/tenant-config";

    /** 获取租户配置值 */
    String tenantConfigValuePath            = "saas-system/endpoint/config-info/tenant-config-value";

    /** 获取微信 AppId */
    String wechatAppIdPath                  = "user/api/getWeChatAppId";

    /** 获取租户主题样式 */
    String tenantThemePath                  = "saas-general/endpoint/theme/tenant-theme";

    /** 验证短信验证码 */
    String validateMessagePath              = "saas-system/endpoint/blade-sms/validate-message";

    /** 忘记密码：验证 */
    String forgetPasswordValidatePath       = "saas-user/endpoint/user-info/forget-login-password/validate";

    /** 更新手机号 */
    String updatePhoneNumberPath            = "saas-user/endpoint/user-info/update-phone-number";

    /** 版本信息分页查询 */
    String versionPagerPath                 = "saas-general/endpoint/version-info/pager";

    /** 手机号注册 */
    String phoneNumberRegisterPath          = "saas-user/endpoint/user-info/phone-number-register";

    /** 微信注册 */
    String weixinRegisterPath               = "saas-user/endpoint/user-info/weixin-register";

    /** 忘记密码：邮箱验证 */
    String forgetPasswordEmailValidatePath  = "saas-user/endpoint/user-info/forget-login-password/email-validate";

    /** 通过邮箱重置登录密码 */
    String forgetPasswordEmailUpdatePath    = "saas-user/endpoint/user-info/forget-login-password-email/update";

    /** 发送重置登录密码邮件 */
    String sendForgetPasswordPath           = "saas-system/endpoint/email/send-forget-login-password";

    /** 绑定手机号 */
    String bindPhoneNumberPath              = "saas-user/endpoint/user-info/bind-phone-number";
}
