package app.config;

/**
 * 各模块 Application 类名集合
 */
public class AppModules {
    /***************************模块应用程序************************************/
    //college
    private static final String collegeApp = "com.torlavex.module.college.CollegeApp";
    //community
    private static final String communityApp = "com.torlavex.module.community.CommunityApp";
    //activities
    private static final String activitiesApp = "com.torlavex.module.activities.ActivitiesApp";
    //me
    private static final String meApp = "com.torlavex.module.me.MeApp";

    /***************************框架应用程序************************************/
    //pay
    private static final String payApp = "com.torlavex.library.payment.PayApp";
    //IM
    private static final String imApp = "com.torlavex.library.im.IMApp";
    /***************************应用程序集合************************************/

    public static String[] appClasses = {
            //college 课程管理
            collegeApp,
            //community 社区
            communityApp,
            //activities 活动
            activitiesApp,
            //me 我的
            meApp,
            //pay 支付
            payApp,
            //im 即时通信
            imApp
    };
}
