/*
 * Wraps each community network call (news, banners, analysis posts, questions, answers and likes)
 * in an RxJava Observable of UIState for the UI layer. Every public method follows the same chain:
 * build parameters if any, send them through the shared ApiService on the IO scheduler, and turn
 * the reply into a UIState with JsonDataMapper or BeanResultMapper. Some methods then reshape the
 * data by filtering, rewriting HTML, padding type trees or converting page rows into ListItem
 * objects. The chain emits a loading state first, replaces any error with an error state through
 * ErrorMapper, and delivers everything on the Android main thread. No state is kept between calls
 * besides the ApiService and Gson instances.
 */
package community.data.remote;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torlavex.common.mySdk.base.BaseApp;
import com.torlavex.common.mySdk.entity.BannerBean;
import com.torlavex.common.mySdk.entity.TradeInfoBean;
import com.torlavex.common.mySdk.entity.TypeBean;
import com.torlavex.common.mySdk.entity.UserCache;
import com.torlavex.common.mySdk.entity.WatchPointBean;
import com.torlavex.common.mySdk.http.bean.PageBean;
import com.torlavex.common.mySdk.http.bean.UIState;
import com.torlavex.module.community.core.data.entity.AnswerBean;
import com.torlavex.module.community.core.data.entity.QuestionBean;

import app.util.GsonProvider;
import app.net.api.ApiClient;
import app.net.api.ApiService;
import app.net.rx.BeanResultMapper;
import app.net.rx.ErrorMapper;
import app.net.rx.JsonDataMapper;
import app.ui.list.item.ListItem;
import community.item.AnswerItem;
import community.item.InterlocutorAnswerSummaryItem;
import community.item.InterlocutorQuestionItem;
import community.item.MyQuestionItem;
import community.item.NewsItem;
import community.item.WatchPointItem;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;

import org.jsoup.nodes.Element;

import static io.reactivex.android.schedulers.AndroidSchedulers.mainThread;

/**
 * Nothing here caches responses; each method builds a fresh chain on every call, so two calls mean
 * two requests.
 */
public class CommunityRepository {
    /**
     * Shared request service obtained once when the repository is created; every method below
     * issues its request through it.
     */
    private ApiService api = ApiClient.getService();
    /**
     * Gson instance from GsonProvider, handed to each JsonDataMapper so replies are deserialized
     * with that provider's configuration.
     */
    private Gson gson = GsonProvider.getInstance().getGson();

    /**
     * Builds the synthetic 全部 (all) entry used to pad type trees. For a parent it carries the
     * parent's own id, and for the top-level entry it carries an empty id. It gets an empty
     * mutable children list so callers can treat it like a server-sent node.
     */
    private TypeBean newTypeBean(String id) {
        TypeBean bean = new TypeBean();
        bean.setId(id);
        bean.setTitle("全部");
        bean.setChildren(new ArrayList<TypeBean>());
        return bean;
    }

    /**
     * 取消对某回答的点赞
     *
     * @param answerId 回答Id
     * @return 是否设置成功
     */

    public Observable<UIState<Object>> cancelLikeAnswer(String answerId) {
        // The single answerId field is the whole request payload.
        Map<String, Object> requestBody = new ArrayMap<>(1);
        requestBody.put("answerId", answerId);
        // BeanResultMapper turns the reply into a UIState<Object>, and startWith puts a loading
        // state ahead of it. Because observeOn comes last, the loading, result and error states
        // all reach subscribers on the main thread.
        return api.postForm(ApiPaths.ANSWER_LIKE_CANCEL, requestBody)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .flatMap(new BeanResultMapper())
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<Object>())
                .observeOn(mainThread());
    }

    /**
     * 获取用户端轮播图列表
     *
     * @return 轮播图列表
     */
    public Observable<UIState<List<BannerBean>>> getBannerList() {
        Map<String, Object> params = new ArrayMap<>(2);
        params.put("target_position", 2);
        // The anonymous TypeToken keeps the List<BannerBean> element type at runtime, which Gson
        // needs to build BannerBean objects instead of generic maps.
        return api.getWithQuery(ApiPaths.BANNER_INFO_LIST, params)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper(gson, new TypeToken<List<BannerBean>>() {
                }))
                .map(new Function<UIState<List<BannerBean>>, UIState<List<BannerBean>>>() {
                    @Override
                    public UIState<List<BannerBean>> apply(UIState<List<BannerBean>> listUIState) throws Exception {
                        // Iterates over a copy so that removing from the live list cannot raise
                        // ConcurrentModificationException. For example, rows [A with url, B
                        // without url, C with url] leave [A, C].
                        for (BannerBean bean : new ArrayList<>(listUIState.getData())) {
                            // 没有url的, 不显示
                            if (TextUtils.isEmpty(bean.getImgUrl())) {
                                listUIState.getData().remove(bean);
                            }
                        }
                        // The filtered list is still the one inside the original state, so the
                        // same state object is returned instead of a rewrapped one.
                        return listUIState;
                    }
                })
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<List<BannerBean>>())
                .observeOn(mainThread());
    }

    /**
     * 获取新闻详情
     *
     * @param newsId 要获取的id
     * @return 信息详情
     */
    public Observable<UIState<TradeInfoBean>> getNewsDetail(String newsId) {
        Map<String, Object> params = new HashMap<>(1);
        params.put("news_id", newsId);
        // The TradeInfoBean TypeToken makes JsonDataMapper deserialize the data into a single bean
        // rather than a list.
        return api.getWithQuery(ApiPaths.NEWS_INFO_DETAIL, params)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper(gson, new TypeToken<TradeInfoBean>() {
                }))
                .map(new Function<UIState<TradeInfoBean>, UIState<TradeInfoBean>>() {
                    @Override
                    public UIState<TradeInfoBean> apply(@NonNull UIState<TradeInfoBean> state) throws Exception {
                        // If the data is null, getContent throws. RxJava routes that exception to
                        // onErrorReturn below, so the subscriber receives an error state instead
                        // of a crash.
                        TradeInfoBean bean = state.getData();
                        String str = bean.getContent();
                        if (!TextUtils.isEmpty(str)) {
                            // Jsoup.parse wraps the fragment in html, head and body elements, so
                            // the stored content becomes a full HTML document after this rewrite.
                            Element document = Jsoup.parse(str);
                            //设置 img 样式
                            for (Element e : document.select("img")) {
                                // Forces each image to the full available width with proportional
                                // height, so large pictures scale down instead of keeping their
                                // pixel size.
                                e.attr("width", "100%").attr("height", "auto");
                            }
                            // Content is written back only when it was non-empty; null or empty
                            // content stays exactly as the server sent it.
                            bean.setContent(document.toString());
                        }
                        // The mutated bean lives inside the original state, so that state is
                        // passed on unchanged.
                        return state;
                    }
                })
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<TradeInfoBean>())
                .observeOn(mainThread());
    }

    /**
     * 根据问题id查询信息
     *
     * @param questionId 要查询的id
     * @return 查询结果
     */
    public Observable<UIState<QuestionBean>> getQuestionInfo(String questionId) {
        // No post-processing follows: the parsed QuestionBean is emitted as it is, after the
        // loading state.
        Map<String, Object> params = new ArrayMap<>(1);
        params.put("questionId", questionId);
        return api.getWithQuery(ApiPaths.QUESTION_INFO, params)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper(gson, new TypeToken<QuestionBean>() {
                }))
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<QuestionBean>())
                .observeOn(mainThread());
    }

    /**
     * 更新答案的采纳状态
     *
     * @param answerId 回答Id
     * @return 是否成功
     */
    public Observable<UIState<Object>> updateAcceptStatus(String answerId) {
        // Only answerId is sent. The chain is the same form-and-BeanResultMapper sequence as the
        // like calls and differs only in path.
        Map<String, Object> params = new ArrayMap<>(1);
        params.put("answerId", answerId);
        return api.postForm(ApiPaths.UPD_ACCEPT_STATUS, params)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .flatMap(new BeanResultMapper())
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<Object>())
                .observeOn(mainThread());
    }

    /**
     * 提交回答
     *
     * @param content    回答内容
     * @param questionId 问题Id
     * @param images     回答携带的图片们
     * @return 是否提交成功
     */
    public Observable<UIState<Object>> submitAnswer(String content, String questionId, List<String> images) {
        // Builds a multipart form. The parts are pulled out afterwards because uploadParts takes
        // the part list rather than a finished body.
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        builder.addFormDataPart("questionId", questionId);
        builder.addFormDataPart("answerContent", content);
        // Each picture becomes its own part under the shared field name image, tagged with the
        // file's base name. With an empty list only the two text fields go out. A null list throws
        // here, in the caller's thread, before any Observable exists.
        for (String path : images) {
            File file = new File(path);
            // RequestBody.create with a File does not read the file now. OkHttp streams it when
            // the request body is written, so a missing file shows up during the upload rather
            // than here.
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            builder.addFormDataPart("image", file.getName(), requestBody);
        }
        List<MultipartBody.Part> parts = builder.build().parts();
        // Uses the same IO, loading, error and main-thread chain as the form posts; only the
        // transport is multipart.
        return api.uploadParts(ApiPaths.ANSWER_SUBMIT, parts)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .flatMap(new BeanResultMapper())
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<Object>())
                .observeOn(mainThread());
    }

    /**
     * 保存问题.
     *
     * @param title      标题
     * @param content    内容(可以为null, 表示没有内容)
     * @param typeId     问题类型ID
     * @param filesPaths 文件们(如果没有文件, 则是空的List)
     * @return 是否保存成功
     */
    public Observable<UIState<Object>> saveQuestion(String title, String content, String typeId, List<String> filesPaths) {
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        // title and typeId are always added, while content is included only when it is non-empty.
        builder.addFormDataPart("title", title);
        builder.addFormDataPart("typeId", typeId);
        if (!TextUtils.isEmpty(content)) {
            builder.addFormDataPart("content", content);
        }

        // Produces the same per-file image parts as submitAnswer; an empty filesPaths list yields
        // a text-only question.
        for (String path : filesPaths) {
            File file = new File(path);
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            builder.addFormDataPart("image", file.getName(), requestBody);
        }
        List<MultipartBody.Part> parts = builder.build().parts();
        return api.uploadParts(ApiPaths.SAVE_QUESTION_AND_PHOTO, parts)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .flatMap(new BeanResultMapper())
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<Object>())
                .observeOn(mainThread());
    }

    /**
     * 查询指定问题的回答, 需要分页
     *
     * @param pageIndex 需要哪页
     * @return 回答的分页结果
     */
    public Observable<UIState<PageBean<ListItem>>> getAnswersByQuestion(int pageIndex, String questionId, final String currentUserId) {
        // Page size is fixed at 15 and current carries the caller's pageIndex. For example, if the
        // server counts pages from 1, pageIndex 2 covers answers 16 to 30.
        Map<String, Object> params = new ArrayMap<>(3);
        params.put("questionId", questionId);
        params.put("size", 15);
        params.put("current", pageIndex);
        return api.getWithQuery(ApiPaths.ANSWER_BY_QUESTION_ID, params)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper(gson, new TypeToken<PageBean<AnswerBean>>() {
                }))
                .map(new Function<UIState<PageBean<AnswerBean>>, UIState<PageBean<ListItem>>>() {
                    @Override
                    public UIState<PageBean<ListItem>> apply(@NonNull UIState<PageBean<AnswerBean>> state) throws Exception {
                        // 当前登录用户的id是否与传入的id相同
                        boolean isMine = UserCache.getInstance(BaseApp.getAppContext()).getUserCache().getId().equals(currentUserId);
                        PageBean<AnswerBean> pageBean = state.getData();
                        // The clone keeps the response's page wrapper while its rows are replaced
                        // with list items below. state.clone then rewraps the converted page in a
                        // UIState derived from the original state.
                        PageBean<ListItem> pageData = pageBean.clone();
                        List<AnswerBean> answers = pageBean.getRows();
                        List<ListItem> items = new ArrayList<>();
                        // Rows keep server order, one AnswerItem per AnswerBean. A null row list
                        // throws and ends as an error state.
                        for (AnswerBean bean : answers) {
                            items.add(new AnswerItem(bean, isMine));
                        }
                        pageData.setRows(items);
                        return state.clone(pageData);
                    }
                })
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<PageBean<ListItem>>())
                .observeOn(mainThread());
    }

    /**
     * 根据问题类型和页数{pageIndex}获取问答列表
     *
     * @param pageIndex 哪页
     * @param typeId    问题的类型Id
     * @return 问答列表
     */
    public Observable<UIState<PageBean<ListItem>>> getQuestionsByType(int pageIndex, int pageSize, String typeId) {
        // Unlike the personal lists, which fix the size at 15, the page size here comes from the
        // caller.
        Map<String, Object> params = new ArrayMap<>(3);
        params.put("current", pageIndex);
        params.put("size", pageSize);
        params.put("typeId", typeId);
        return api.getWithQuery(ApiPaths.QUESTION_BY_TYPE_ID, params)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper(gson, new TypeToken<PageBean<QuestionBean>>() {
                }))
                .map(new Function<UIState<PageBean<QuestionBean>>, UIState<PageBean<ListItem>>>() {
                    @Override
                    public UIState<PageBean<ListItem>> apply(@NonNull UIState<PageBean<QuestionBean>> state)
                            throws Exception {
                        PageBean<QuestionBean> pageBean = state.getData();
                        PageBean<ListItem> pageData = pageBean.clone();
                        List<QuestionBean> questions = pageBean.getRows();
                        List<ListItem> items = new ArrayList<>();
                        for (QuestionBean question : questions) {
                            // Each question becomes one InterlocutorQuestionItem, in the same
                            // order the server returned them.
                            items.add(new InterlocutorQuestionItem(question));
                        }
                        pageData.setRows(items);
                        return state.clone(pageData);
                    }
                })
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<PageBean<ListItem>>())
                .observeOn(mainThread());
    }

    /**
     * 获取问答的类型信息
     *
     * @return 问答的类型信息
     */
    public Observable<UIState<List<TypeBean>>> getQaTypes() {
        // The type-list endpoint takes no parameters, so the plain get is used instead of
        // getWithQuery.
        return api.get(ApiPaths.QA_TYPE_LIST_CHILDREN)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper(gson, new TypeToken<List<TypeBean>>() {
                }))
                .map(new Function<UIState<List<TypeBean>>, UIState<List<TypeBean>>>() {
                    // 为每个父级类型都添加一个空的子级类型, 用于表示全部
                    @Override
                    public UIState<List<TypeBean>> apply(UIState<List<TypeBean>> listUIState) throws Exception {
                        List<TypeBean> beans = listUIState.getData();
                        // Example: [A(id 1, children [a1]), B(id 2, children [])] becomes
                        // [all(empty id), A[all(id 1, parent title A), a1], B[all(id 2, parent
                        // title B)]]. Every parent's children list must be non-null and mutable.
                        for (TypeBean parent : beans) {
                            TypeBean child = newTypeBean(parent.getId());
                            child.setParentTitle(parent.getTitle());
                            parent.getChildren().add(0, child);
                        }
                        // 添加全部
                        beans.add(0, newTypeBean(""));
                        return listUIState;
                    }
                })
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<List<TypeBean>>())
                .observeOn(mainThread());
    }

    /**
     * 获取个人的回答列表分页数据
     *
     * @param pageIndex 哪页
     * @return 回答列表分页数据
     */
    public Observable<UIState<PageBean<ListItem>>> getPersonalAnswers(int pageIndex) {
        Map<String, Object> params = new ArrayMap<>(2);
        params.put("current", pageIndex);
        // Fixed page size of 15, the same as the question-answer list and the personal question
        // list.
        params.put("size", 15);
        return api.getWithQuery(ApiPaths.ANSWER_PERSONAL, params)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper(gson, new TypeToken<PageBean<QuestionBean>>() {
                }))
                .map(new Function<UIState<PageBean<QuestionBean>>, UIState<PageBean<ListItem>>>() {
                    @Override
                    public UIState<PageBean<ListItem>> apply(@NonNull UIState<PageBean<QuestionBean>> state)
                            throws Exception {
                        // Rows from the personal answer endpoint are read as QuestionBean objects,
                        // and each one becomes an InterlocutorAnswerSummaryItem.
                        PageBean<QuestionBean> pageBean = state.getData();
                        PageBean<ListItem> pageData = pageBean.clone();
                        List<QuestionBean> questions = pageBean.getRows();
                        List<ListItem> items = new ArrayList<>();
                        for (QuestionBean question : questions) {
                            items.add(new InterlocutorAnswerSummaryItem(question));
                        }
                        pageData.setRows(items);
                        return state.clone(pageData);
                    }
                })
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<PageBean<ListItem>>())
                .observeOn(mainThread());
    }

    /**
     * 获取个人的提问列表
     *
     * @param pageIndex 哪页
     * @return 提问列表
     */
    public Observable<UIState<PageBean<ListItem>>> getPersonalQuestions(int pageIndex) {
        // Same paging as getPersonalAnswers; only the endpoint and the MyQuestionItem row type
        // differ.
        Map<String, Object> params = new ArrayMap<>(2);
        params.put("current", pageIndex);
        params.put("size", 15);
        return api.getWithQuery(ApiPaths.QUESTION_PERSONAL, params)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper(gson, new TypeToken<PageBean<QuestionBean>>() {
                }))
                .map(new Function<UIState<PageBean<QuestionBean>>, UIState<PageBean<ListItem>>>() {
                    @Override
                    public UIState<PageBean<ListItem>> apply(@NonNull UIState<PageBean<QuestionBean>> state)
                            throws Exception {
                        PageBean<QuestionBean> pageBean = state.getData();
                        PageBean<ListItem> pageData = pageBean.clone();
                        List<QuestionBean> questions = pageBean.getRows();
                        List<ListItem> items = new ArrayList<>();
                        for (QuestionBean question : questions) {
                            items.add(new MyQuestionItem(question));
                        }
                        pageData.setRows(items);
                        return state.clone(pageData);
                    }
                })
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<PageBean<ListItem>>())
                .observeOn(mainThread());
    }

    /**
     * 分页获取新闻列表
     *
     * @param pageIndex 当前页数
     * @param pageSize  每一页显示多少条数据
     * @param typeId    分类id
     * @param display   未使用
     * @return 交易新闻的列表
     */
    public Observable<UIState<PageBean<ListItem>>> getNewsPage(int pageIndex, int pageSize, String typeId, int display) {
        // typeId is sent as type_id without any check, so the top-level all entry from
        // getNewsTypes goes out with its empty id.
        Map<String, Object> params = new HashMap<>(3);
        params.put("current", pageIndex);
        params.put("size", pageSize);
        params.put("type_id", typeId);
        return api.getWithQuery(ApiPaths.NEWS_INFO_PAGER, params)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper(gson, new TypeToken<PageBean<TradeInfoBean>>() {
                }))
                .map(new Function<UIState<PageBean<TradeInfoBean>>, UIState<PageBean<ListItem>>>() {
                    @Override
                    public UIState<PageBean<ListItem>> apply(@NonNull UIState<PageBean<TradeInfoBean>> state)
                            throws Exception {
                        PageBean<TradeInfoBean> orgPageData = state.getData();
                        List<TradeInfoBean> orgItems = orgPageData.getRows();
                        List<ListItem> newItems = new ArrayList<>();
                        // Same row conversion as the question pages: clone the page wrapper, wrap
                        // each TradeInfoBean in a NewsItem, then swap the rows in.
                        PageBean<ListItem> pageData = orgPageData.clone();
                        for (TradeInfoBean orgItem : orgItems) {
                            NewsItem item = new NewsItem(orgItem);
                            newItems.add(item);
                        }
                        pageData.setRows(newItems);
                        return state.clone(pageData);
                    }
                })
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<PageBean<ListItem>>())
                .observeOn(mainThread());
    }

    /**
     * 获取新闻类型
     *
     * @return 交易新闻分类列表
     */
    public Observable<UIState<List<TypeBean>>> getNewsTypes() {
        return api.get(ApiPaths.NEWS_TYPE_LIST_CHILDREN)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper(gson, new TypeToken<List<TypeBean>>() {
                }))
                .map(new Function<UIState<List<TypeBean>>, UIState<List<TypeBean>>>() {
                    // 为每个父级类型都添加一个空的子级类型, 用于表示全部
                    @Override
                    public UIState<List<TypeBean>> apply(UIState<List<TypeBean>> listUIState) throws Exception {
                        // Same padding as getQaTypes, applied to news types: one all child at the
                        // front of each parent, plus one all entry at the top of the list.
                        List<TypeBean> beans = listUIState.getData();
                        for (TypeBean parent : beans) {
                            TypeBean child = newTypeBean(parent.getId());
                            child.setParentTitle(parent.getTitle());
                            parent.getChildren().add(0, child);
                        }
                        // 添加全部
                        beans.add(0, newTypeBean(""));
                        return listUIState;
                    }
                })
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<List<TypeBean>>())
                .observeOn(mainThread());
    }

    /**
     * 根据老师ID查询分章信息首页分页对象，当teacher_id为空字符串，查询全部。
     *
     * @param current 当前页数
     * @param size    要读取的大小
     * @param teacher 老师的id
     * @return 返回观点的列表
     */
    public Observable<UIState<PageBean<ListItem>>> getAnalysisPage(int current, int size, String teacher) {
        // current and size are always sent; teacher_id is added only on the by-teacher branch.
        Map<String, Object> params = new ArrayMap<>(3);
        params.put("current", current);
        params.put("size", size);
        String path;
        // A null or empty teacher switches to the general pager. For example, a null teacher sends
        // only current and size to ANALYSIS_INFO_PAGER, while teacher "7" adds teacher_id 7 and
        // uses ANALYSIS_INFO_PAGER_BY_TEACHER.
        if (!TextUtils.isEmpty(teacher)) {
            params.put("teacher_id", teacher);
            path = ApiPaths.ANALYSIS_INFO_PAGER_BY_TEACHER;
        } else {
            path = ApiPaths.ANALYSIS_INFO_PAGER;
        }
        return api.getWithQuery(path, params)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .flatMap(new JsonDataMapper(gson, new TypeToken<PageBean<WatchPointBean>>() {
                }))
                .map(new Function<UIState<PageBean<WatchPointBean>>, UIState<PageBean<ListItem>>>() {
                    @Override
                    public UIState<PageBean<ListItem>> apply(UIState<PageBean<WatchPointBean>> state) throws Exception {
                        List<ListItem> beans = new ArrayList<>();
                        // Clones the page wrapper before the rows are converted, as the other
                        // paged lists do; each WatchPointBean becomes one WatchPointItem, in
                        // server order.
                        PageBean<ListItem> pageBean = state.getData().clone();
                        for (WatchPointBean e : state.getData().getRows()) {
                            beans.add(new WatchPointItem(e));
                        }
                        pageBean.setRows(beans);
                        return state.clone(pageBean);
                    }
                })
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<PageBean<ListItem>>())
                .observeOn(mainThread());
    }

    /**
     * 发布观点.
     *
     * @param title 标题
     * @param content 内容
     * @param tag 标签
     * @param images 图片
     * @param video  视频
     * @return 是否发布成功
     */
    public Observable<UIState<Object>> publishAnalysis(String title, String content, String tag, List<String> images, String video) {
        Map<String, Object> params = new ArrayMap<>(3);
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        // Text fields are added only when they are non-empty, so a post can carry any mix of
        // title, content and tag, including none of them.
        if (!TextUtils.isEmpty(title)) {
            params.put("title", title);
            builder.addFormDataPart("title", title);
        }
        if (!TextUtils.isEmpty(content)) {
            params.put("content", content);
            builder.addFormDataPart("content", content);
        }
        if (!TextUtils.isEmpty(tag)) {
            params.put("tag", tag);
            builder.addFormDataPart("tag", tag);
        }

        // Each image is a separate part under the field name image. A null images list throws
        // before the request is built.
        for (String path : images) {
            File file = new File(path);
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            builder.addFormDataPart("image", file.getName(), requestBody);
        }

        // The video is optional and is checked only for null; when present it becomes a single
        // part named video, after all the image parts.
        if (video != null) {
            File file = new File(video);
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            builder.addFormDataPart("video", file.getName(), requestBody);
        }

        // The assembled parts go to uploadParts with the same loading, error and main-thread
        // handling as the other uploads.
        List<MultipartBody.Part> parts = builder.build().parts();
        return api.uploadParts(ApiPaths.ANALYSIS_INFO_PUBLISH, parts)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .flatMap(new BeanResultMapper())
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<Object>())
                .observeOn(mainThread());
    }

    /**
     * 给某个回答点赞
     *
     * @param answerId 回答Id
     * @return 是否设置成功
     */
    public Observable<UIState<Object>> likeAnswer(String answerId) {
        // Mirrors cancelLikeAnswer: it sends the same answerId form with the same result handling,
        // but to the like path.
        Map<String, Object> requestBody = new ArrayMap<>(1);
        requestBody.put("answerId", answerId);
        return api.postForm(ApiPaths.ANSWER_LIKE, requestBody)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .flatMap(new BeanResultMapper())
                .startWith(UIState.loading(null))
                .onErrorReturn(new ErrorMapper<Object>())
                .observeOn(mainThread());
    }
}
