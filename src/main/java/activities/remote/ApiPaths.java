/*
 * Holds relative endpoint paths for the activity and user-sign calls made by ActivityRepository.
 */
package activities.remote;

public interface ApiPaths {

    /**
     * The three exchange paths each match one exchange method in ActivityRepository.
     */
    String EXCHANGE_COURSE = "saas-activity/endpoint/activity-invite/exchange-course";
    String EXCHANGE_PACKAGE = "saas-activity/endpoint/activity-invite/exchange-package";
    String EXCHANGE_SUBJECT = "saas-activity/endpoint/activity-invite/exchange-subject";
    // 参与活动
    String PARTICIPATION = "saas-activity/endpoint/activity-invite/participation";

    // 活动详情接口
    String INFO = "saas-activity/endpoint/activity-invite/info";
    // 活动列表
    String PAGER_BY_TENANT = "saas-activity/endpoint/activity-info/pager-by-tenant";
    // 签到
    String SIGN_NORMAL = "saas-user/endpoint/user-sign/sign-normal";
    // 获取用户活动信息
    String ACTIVITY_INFO = "saas-user/endpoint/user-info/activity-info";

}
