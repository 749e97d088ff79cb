/*
 * Holds the relative endpoint paths that CommunityRepository hands to ApiService requests for
 * news, banners, analysis posts and the question-and-answer features. Each value is a plain string
 * with no leading slash. All but the last share the saas-general/endpoint prefix, while
 * ANALYSIS_INFO_QUERY sits under public/api.
 */
package community.data.remote;

/**
 * Declared as an interface, so each field is implicitly public static final. Every value is a
 * compile-time constant, so editing one changes the path at every call site that references it.
 */
public interface ApiPaths {
    /**
     * 新闻类型列表
     */
    String NEWS_TYPE_LIST_CHILDREN = "saas-general/endpoint/news-type/list-children";
    /**
     * 分页获取新闻列表
     */
    String NEWS_INFO_PAGER = "saas-general/endpoint/news-info/pager";
    /**
     * 新闻详情
     */
    String NEWS_INFO_DETAIL = "saas-general/endpoint/news-info/detail";
    /**
     * 用户端轮播图列表
     */
    String BANNER_INFO_LIST = "saas-general/endpoint/banner-info/list";
    /**
     * 根据老师ID查询分章信息首页分页对象
     */
    String ANALYSIS_INFO_PAGER_BY_TEACHER = "saas-general/endpoint/analysis-info/pager-by-teacher";
    /**
     * 分章信息首页分页对象
     */
    String ANALYSIS_INFO_PAGER = "saas-general/endpoint/analysis-info/pager";
    /**
     * 分章信息保存（含图片、视频）
     */
    String ANALYSIS_INFO_PUBLISH = "saas-general/endpoint/analysis-info/publish";
    /**
     * 根据问题类型typeId查询其对应的问题
     */
    String QUESTION_BY_TYPE_ID = "saas-general/endpoint/qa-question/question-by-type-id";
    /**
     * 问答类型列表
     */
    String QA_TYPE_LIST_CHILDREN = "saas-general/endpoint/qa-type/list-children";
    /**
     * 保存问题信息
     */
    String SAVE_QUESTION_AND_PHOTO = "saas-general/endpoint/qa-question/save-question-and-photo";
    /**
     * 回答提交
     */
    String ANSWER_SUBMIT = "saas-general/endpoint/qa-answer/submit";
    /**
     * 根据问题ID查询答案
     */
    String ANSWER_BY_QUESTION_ID = "saas-general/endpoint/qa-answer/answer-by-question-id";
    /**
     * 问题详情
     */
    String QUESTION_INFO = "saas-general/endpoint/qa-question/question-info";
    /**
     * 点赞
     */
    String ANSWER_LIKE = "saas-general/endpoint/qa-answer/like";
    /**
     * 取消点赞
     */
    String ANSWER_LIKE_CANCEL = "saas-general/endpoint/qa-answer/like-cancel";
    /**
     * 采纳回复
     */
    String UPD_ACCEPT_STATUS = "saas-general/endpoint/qa-answer/upd-accept-status";
    /**
     * 根据用户ID查询其答案
     */
    String ANSWER_PERSONAL = "saas-general/endpoint/qa-answer/answer-personal";
    /**
     * 根据用户ID查询其问题
     */
    String QUESTION_PERSONAL = "saas-general/endpoint/qa-question/question-personal";
    /**
     * 分章信息分页查询
     * 这里没使用
     */
    String ANALYSIS_INFO_QUERY = "public/api/analysis/info/query";
}
