package app.endpoint;

/**
 * Each constant is a request path relative to the API base address; the first segment names the
 * backend service, and the comment above a constant names its module and purpose.
 */
public interface ApiEndpoints {
    //system 图形验证码
    String captchaImage = "saas-general/endpoint/captcha/image";
    //user 查询用户邀请码分享链接
    String queryInvitationCodeShareUrl = "saas-user/endpoint/user-info/invitation-code-share-url";
    String studyInfo = "saas-user/endpoint/user-info/study-info";
    //user 绑定邀请码
    String bindInvitationCode = "saas-user/endpoint/user-info/bind-invitation-code";
    //system 客户订单商品服务包分页列表查询，展示已购买的服务包
    String pagerByBuyerPackage = "saas-system/endpoint/package-info/pager-by-buyer";
    //system 已购买的服务包详情
    String purchasedItemList = "saas-system/endpoint/package-info/item-list-purchased";
    //activity 活动 取消活动邀约
    String cancelActivityInvite = "saas-activity/endpoint/activity-invite/cancel";
    //exam 获取概算题目
    String personalExamSubject = "saas-exam/endpoint/exam-subject-info/get-subject-for-personal";
    //user 用户/创建人电子协议分页列表
    String contractSignaturePager = "saas-user/endpoint/contract-signature/pager";
    //user 用户/创建人电子协议下载
    String contractDownload = "saas-user/endpoint/contract-signature/download";
    //user 查看已签署的电子协议
    String viewContract = "saas-user/endpoint/contract-signature/view-contract";
    //general 系统通知分页列表
    String noticePager = "saas-general/endpoint/notice-info/pager";
    //general 系统通知详情
    String noticeDetail = "saas-general/endpoint/notice-info/detail";
    //user 用户信息修改
    String updateUserInfo = "saas-user/endpoint/user-info/update-user-info";
    //user 用户积分记录分页
    String userScorePager = "saas-user/endpoint/user-score-record/pager";
    //user 用户提成记录分页
    String userCommissionPager = "saas-user/endpoint/user-commission-record/pager";
    //user 新增你银行卡信息
    String addBankCard = "saas-user/endpoint/user-bank-card/add";
    //user 删除银行卡信息
    String removeBankCard = "saas-user/endpoint/user-bank-card/remove";
    //user 查询银行卡信息列表
    String bankCardList = "saas-user/endpoint/user-bank-card/list";
    //user 申请提现
    String applyWithdrawal = "saas-user/endpoint/withdrawal-request/apply";
    //payment 已购买的课程分页列表
    String purchasedCoursePager = "saas-payment/endpoint/order-course/purchased-pager";
    //payment 已购买的课程列表
    String purchasedCourseList = "saas-payment/endpoint/order-course/purchased-list";
    //system 客户订单商品课程分页列表查询，展示已购买的课程
    String coursePagerByBuyer = "saas-system/endpoint/course-info/pager-by-buyer";
    //user 客户分销关系分页列表
    String userLinkPager = "saas-user/endpoint/user-link/pager";
    //user 获取指定用户的下线列表
    String userLinkPagerByUser = "saas-user/endpoint/user-link/pager-by-user";
    //user 客户分销关系分页列表，只查询二级关系
    String userLinkPagerLevelTwo = "saas-user/endpoint/user-link/pager-level-two";
    //user 获取当前登录用户的关注者列表
    String subscribeList = "saas-user/endpoint/user-attention/subscribe-list";
    //user 取消订阅
    String unsubscribe = "saas-user/endpoint/user-attention/unsubscribe";
    //user 积分明细统计
    String scoreStatistics = "saas-user/endpoint/user-score-record/statistics";
    //user 查询钱包积分
    String walletScore = "saas-user/endpoint/user-info/wallet-score";
    //user 查询钱包佣金
    String walletCommission = "saas-user/endpoint/user-info/wallet-commission";
    //user 用户参与活动列表分页
    String activityParticipationList = "saas-activity/endpoint/activity-info/pager-participation-list";
    //oss 获取上传授权
    String securityToken = "saas-system/endpoint/blade-oss/get-security-token";
    //user 更新用户头像
    String updateUserAvatar = "saas-user/endpoint/user-info/update-user-avatar";
    //Cooperation 查询合作意向列表
    String cooperationIntentList = "saas-general/endpoint/cooperation-intent/list";
    //user 合作申请提交
    String cooperationRequestSubmit = "saas-general/endpoint/cooperation-request/submit";
    //user 登录密码修改
    String updateLoginPassword = "saas-user/endpoint/user-info/update-login-password";
}
