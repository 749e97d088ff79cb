/*
 * Relative endpoint paths, with no leading slash, that LiveRepository passes to ApiService methods
 * such as get, getWithQuery and postForm. Two layouts appear: service/endpoint/resource/action and
 * service/api/resource/action. Several entries come in plain and by-user pairs, and LiveRepository
 * picks between them with an isUser flag.
 */
package college.data.remote;

public interface ApiPaths {

    //评论
    public static final String commentPagerByCoursePath
            = "saas-general/endpoint/comment-info/pager-by-course";
    public static final String replyPagerByCommentPath
            = "saas-general/endpoint/comment-reply/pager-by-comment";
    public static final String publishReplyPath
            = "saas-general/endpoint/comment-reply/publish-reply";

    /**
     * commentLikePath and commentLikeCancelPath differ only in their last segment, like versus
     * like-cancel.
     */
    public static final String commentLikePath
            = "saas-general/endpoint/comment-info/like";
    public static final String commentLikeCancelPath
            = "saas-general/endpoint/comment-info/like-cancel";

    public static final String commentPublishForCoursePath
            = "saas-general/endpoint/comment-info/publish-for-course";
    //直播
    public static final String liveBannerPath = "live/api/live/liveBanner";
    /**
     * getLiveTimeInMonth uses the by-user variant when isUser is true and sends the month as the
     * "date" query parameter. The reply is a list of dash-separated day strings.
     */
    public static final String liveTimePath = "saas-live/endpoint/live/live-time";
    public static final String liveTimeByUserPath = "saas-live/endpoint/live/live-time-by-user";
    /**
     * getLiveDay picks between these two the same way and sends its day string as "date".
     */
    public static final String liveDayPath = "saas-live/endpoint/live/day";
    public static final String liveDayByUserPath = "saas-live/endpoint/live/day-by-user";
    /**
     * getPullStreamAddress queries this path with teaser_id and parses the data as a single
     * String.
     */
    public static final String pullStreamAddressPath
            = "saas-live/endpoint/live/pull-stream-address";
    /**
     * getLiveList and getHomeLiveList read the plain list, and getHomeLiveList switches to the
     * by-user list when isUser is true. getLiveListByTeacher queries the teacher list with
     * teacher_id.
     */
    public static final String liveListPath = "saas-live/endpoint/live/list";
    public static final String liveListByUserPath = "saas-live/endpoint/live/list-by-user";
    public static final String liveListByTeacherPath = "saas-live/endpoint/live/list-by-teacher";
    /**
     * isLive posts roomId here as a form field and compares the returned "state" entry with
     * "living".
     */
    public static final String isLivePath = "live/api/live/isLive";
    /**
     * getTeaserInfo, getRoundRobin and getRecordInfo all query with teaser_id. recordInfoPath
     * answers with file names, which getRecordInfo prefixes with a fixed media host.
     */
    public static final String teaserInfoPath = "saas-live/endpoint/live/teaser-info";
    /**
     * getLiveRecordDetails posts recordId to this path as a form field.
     */
    public static final String liveRecordPath = "live/api/live/liveRecord";
    public static final String roundRobinPath = "saas-live/endpoint/live/round-robin";
    public static final String recordInfoPath = "saas-live/endpoint/live/record-info";
    //下单
    public static final String coursePrepayPath = "payment/api/order/course/prepay";
    public static final String packagePrepayPath = "payment/api/order/package/prepay";
    public static final String groupPrepayPath = "payment/api/order/group/prepay";
    public static final String courseOrderCreatePath = "payment/api/order/course/create";
    public static final String groupOrderCreatePath = "payment/api/group/order/create";
    public static final String packageOrderCreatePath = "payment/api/package/order/create";

    public static final String walletPath = "user/api/user/wallet";

    /**
     * The two user-study paths share the saas-user/endpoint/user-study prefix and differ only in
     * the last segment.
     */
    public static final String studyBeginPath = "saas-user/endpoint/user-study/begin";
    public static final String studyRecordPath = "saas-user/endpoint/user-study/record";
    //默认的课程详情
    public static final String chapterListPath = "saas-system/endpoint/course-info/chapter-list";
    public static final String querySectionInfoPath = "course/api/course/querySectionInfo";

    /**
     * A begin/end pair under public/api/teacher, differing in follow and unFollow.
     */
    public static final String teacherFollowPath = "public/api/teacher/follow";
    public static final String teacherUnfollowPath = "public/api/teacher/unFollow";

    public static final String personalInfoPath = "saas-user/endpoint/user-info/personal-info";
    public static final String searchBatchPath = "saas-general/endpoint/search/search-batch";
    /**
     * Another pair, under saas-user/endpoint/user-attention.
     */
    public static final String subscribePath = "saas-user/endpoint/user-attention/subscribe";
    public static final String unsubscribePath = "saas-user/endpoint/user-attention/unsubscribe";
    public static final String bannerListPath = "saas-general/endpoint/banner-info/list";
    public static final String detailAudioPath = "saas-system/endpoint/course-section/detail-audio";
    public static final String menuGridListPath = "saas-general/endpoint/menu-grid/list";
    public static final String packageDetailBasePath
            = "saas-system/endpoint/package-info/detail-base";
    public static final String detailVideoPath = "saas-system/endpoint/course-section/detail-video";
    public static final String detailRecordPath
            = "saas-system/endpoint/course-section/detail-record";
    public static final String tenantBlockListPath
            = "saas-general/endpoint/block-info/tenant-block-list";
    public static final String detailLivePath = "saas-system/endpoint/course-section/detail-live";
    /**
     * msgListPath, msgInfoPath and unLookCountPath share the public/api/msg prefix.
     */
    public static final String msgListPath = "public/api/msg/list";
    public static final String coursePagerByTeacherPath
            = "saas-system/endpoint/course-info/pager-by-teacher";
    public static final String msgInfoPath = "public/api/msg/info";
    public static final String teacherListBatchPath
            = "saas-user/endpoint/teacher-info/list-batch";
    public static final String unLookCountPath = "public/api/msg/unLookCount";
    public static final String courseTypeChildrenPath
            = "saas-system/endpoint/course-type/list-children";
    public static final String courseListByTeaserPath
            = "saas-system/endpoint/course-info/list-by-teaser";
    public static final String packageItemListPath = "saas-system/endpoint/package-info/item-list";
    public static final String packageTypeChildrenPath
            = "saas-system/endpoint/package-type/list-children";
    public static final String packagePagerByTypePath
            = "saas-system/endpoint/package-info/pager-by-type";
    public static final String fullSearchTypePath = "public/api/search/fullSearchType";
    public static final String examTypeListPath = "saas-exam/endpoint/exam-type/list";
    public static final String coursePagerByTypePath
            = "saas-system/endpoint/course-info/pager-by-type";
    public static final String courseDetailBasePath
            = "saas-system/endpoint/course-info/detail-base";
    public static final String teacherPagerPath = "saas-user/endpoint/teacher-info/pager";
    public static final String teacherTypeChildrenPath
            = "saas-user/endpoint/teacher-type/list-children";
    public static final String courseRelatedListPath
            = "saas-system/endpoint/course-info/related-list";
    public static final String teacherDetailPath = "saas-user/endpoint/teacher-info/detail";
}
