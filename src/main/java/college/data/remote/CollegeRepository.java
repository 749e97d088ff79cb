/*
 * Fetches the college screens' remote data (category trees, course, bundle and teacher lists,
 * comments, messages, search results, home function tabs and home modules) and posts study,
 * comment, like, follow and subscribe actions, each returned as an RxJava Observable of UIState.
 * Most public methods build a parameter map, call ApiService on the io scheduler and parse the
 * reply into a typed UIState with JsonDataMapper or BeanResultMapper; many then turn beans into
 * ListItem rows for list adapters. Each stream emits a loading state first and delivers on the
 * Android main thread; all but listMediaUrls turn failures into an error state through
 * ErrorMapper, and listMediaUrls relies on that handling inside getChapterDetails. The only shared
 * state is the ApiService, Gson and DbManager taken in the constructor, and the database is
 * touched only when home function tabs are synced.
 */
package college.data.remote;

import android.text.TextUtils;
import android.util.ArrayMap;

import app.net.api.ApiClient;
import app.net.api.ApiService;
import app.net.rx.BeanResultMapper;
import app.net.rx.ErrorMapper;
import app.net.rx.JsonDataMapper;
import app.database.DbManager;
import app.database.dao.FuncTabDao;
import app.platform.ThirdPartyConfig;
import app.ui.list.item.ListItem;
import app.util.DateUtils;
import app.util.GsonProvider;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torlavex.common.mySdk.base.BaseApp;
import com.torlavex.common.mySdk.entity.BannerBean;
import com.torlavex.common.mySdk.entity.TeacherBean;
import com.torlavex.common.mySdk.entity.TradeInfoBean;
import com.torlavex.common.mySdk.entity.TypeBean;
import com.torlavex.common.mySdk.entity.WatchPointBean;
import com.torlavex.common.mySdk.http.bean.HttpBean;
import com.torlavex.common.mySdk.http.bean.PageBean;
import com.torlavex.common.mySdk.http.bean.UIState;
import com.torlavex.library.room.entity.ChapterBean;
import com.torlavex.library.room.entity.FuncTabBean;
import com.torlavex.module.college.core.data.entity.BundleBean;
import com.torlavex.module.college.core.data.entity.BundleContentBean;
import com.torlavex.module.college.core.data.entity.BundleDetailsBean;
import com.torlavex.module.college.core.data.entity.ChapterDetailsBean;
import com.torlavex.module.college.core.data.entity.CommentBean;
import com.torlavex.module.college.core.data.entity.CourseBean;
import com.torlavex.module.college.core.data.entity.CourseDetailsBean;
import com.torlavex.module.college.core.data.entity.FullSearchBean;
import com.torlavex.module.college.core.data.entity.HomeModuleBean;
import com.torlavex.module.college.core.data.entity.HomeSectionBean;
import com.torlavex.module.college.core.data.entity.HotRecommendBean;
import com.torlavex.module.college.core.data.entity.MessageNoticeBean;
import com.torlavex.module.college.core.data.entity.SpaceBean;
import com.torlavex.module.college.core.data.entity.TitleBean;
import com.torlavex.module.college.core.data.entity.live.HomeLiveAdvanceBean;
import com.torlavex.module.college.core.data.entity.live.LiveBean;
import com.torlavex.module.college.core.data.entity.live.LiveRecordBean;
import com.torlavex.module.college.core.data.entity.live.LivingBean;
import com.torlavex.module.college.template.AdvertTemplate;

import college.adapter.HotTitleItem;
import college.adapter.TeacherItem;
import college.adapter.item.SearchTitleItem;
import college.item.BottomHintItem;
import college.item.BottomMoreItem;
import college.item.BundleTemplate1Item;
import college.item.BundleTemplate2Item;
import college.item.CourseTemplate1Item;
import college.item.CourseTemplate2Item;
import college.item.CourseTemplate3Item;
import college.item.CourseTemplate4Item;
import college.item.LiveItem;
import college.item.LivingItem;
import college.item.SpaceItem;
import college.item.TeacherContainerItem;
import college.item.TeacherContainer2Item;
import college.item.TitleItem;
import college.item.TradeInfoItem;
import college.item.WatchPointItem;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.jetbrains.annotations.NotNull;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * 远程数据源
 */

public class CollegeRepository {
  /**
   * Shared ApiService from ApiClient; every request in this class goes through it, via
   * getWithQuery, get, postForm or postEmpty.
   */
  private ApiService api;
  /**
   * Gson from GsonProvider, handed to each JsonDataMapper and used directly by listHomeModules to
   * re-parse untyped module data.
   */
  private Gson gson;
  /**
   * Database manager bound to the application context; only listHomeFuncTabs reads or writes it,
   * through its FuncTabDao.
   */
  private DbManager cache;

  /**
   * Takes all three shared instances up front, so BaseApp's application context must already be
   * available when a repository is constructed.
   */
  public CollegeRepository() {
    api = ApiClient.getService();
    gson = GsonProvider.getInstance().getGson();
    cache = DbManager.getInstance(BaseApp.getAppContext());
  }

  /**
   * Builds the synthetic 全部 entry that listTypes and listTeacherTypes put at the head of a type
   * list. Its id is the parent's id, or "0" for the top-level entry, and its children list is
   * empty but not null.
   */
  private TypeBean createAllType(String parentId) {
    TypeBean allType = new TypeBean();
    allType.setId(parentId);
    allType.setTitle("全部");
    allType.setChildren(new ArrayList<>());
    return allType;
  }

  /**
   * Type 1 (course), 5 (news) and 6 (teacher) are turned into list items. Rows for any other type
   * are skipped, so the result is empty for them. Each object is cast, so rows must really be the
   * bean for that type.
   */
  private List<ListItem> buildItems(int type, List<Object> results) {
    ArrayList<ListItem> listItems = new ArrayList<>();
    for (Object object : results) {
      // The switch runs once per row but always on the same type, so one call turns every row into
      // the same kind of item and keeps the input order.
      switch (type){
        case 1:
          CourseTemplate2Item item = new CourseTemplate2Item((CourseBean) object);
          listItems.add(item);
          break;
        case 5:
          TradeInfoItem tradeInfoItem = new TradeInfoItem((TradeInfoBean) object);
          listItems.add(tradeInfoItem);
          break;
        case 6:
          listItems.add(new TeacherItem((TeacherBean) object));
          break;
      }
    }
    return listItems;
  }

  /**
   * 获取分类列表
   *
   * @param typesType 0: 课程分类, 1: 课程包分类, 2: 考试分类
   */
  public Observable<UIState<List<TypeBean>>> listTypes(int typesType) {
    // Only top-level types are requested (parent_id 0); the nested levels are expected inside each
    // TypeBean's children.
    Map<String, Object> params = new ArrayMap<>();
    params.put("parent_id", 0);
    String url = "";
    // typesType 0 and 1 use the list-children endpoints of the system service, 2 the exam type
    // list; the same parent_id parameter goes out in every case.
    switch (typesType) {
      case 0:
        url = "saas-system/endpoint/course-type/list-children";
        break;
      case 1:
        url = "saas-system/endpoint/package-type/list-children";
        break;
      case 2:
        url = "saas-exam/endpoint/exam-type/list";
        break;
    }
    // Work starts on the io scheduler; JsonDataMapper parses the reply into a UIState holding
    // List<TypeBean>, which the map below reshapes in place before the state is passed on.
    return api.getWithQuery(url, params)
        .subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .flatMap(new JsonDataMapper<>(gson, new TypeToken<List<TypeBean>>() {}))
        .map(new Function<UIState<List<TypeBean>>, UIState<List<TypeBean>>>() {
          @Override
          public UIState<List<TypeBean>> apply(UIState<List<TypeBean>> listUIState)
              throws Exception {

            // Example: a reply [A(id 3, children [x, y])] becomes [全部(id "0", no children),
            // A(children [全部(id 3, parentTitle A), x, y])]. Null data would throw here and end as
            // an error state.
            List<TypeBean> data = listUIState.getData();
            for (TypeBean typeBean : data) {
              TypeBean allType = createAllType(typeBean.getId());
              allType.setParentTitle(typeBean.getTitle());
              // Every parent needs a non-null children list; a null one throws, and onErrorReturn
              // below turns that into an error state for the whole call.
              typeBean.getChildren().add(0, allType);
            }

            // Inserted after the loop, so the top-level entry is never visited and gets no child
            // 全部 entry of its own.
            data.add(0, createAllType("0"));
            return listUIState;
          }
        })
        .startWith(UIState.loading((List<TypeBean>) null))
        .onErrorReturn(new ErrorMapper<>())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Message notices in pages of 15, posted as a form; current is sent as pageNumber, unlike the
   * pager endpoints that take current and size.
   */
  public Observable<UIState<PageBean<MessageNoticeBean>>> listMessages(int current) {
    Map<String, Object> params = new ArrayMap<>();
    params.put("pageNumber", current);
    params.put("pageSize", 15);
    return api.postForm("public/api/msg/list", params)
        .subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .flatMap(new JsonDataMapper<>(gson, new TypeToken<PageBean<MessageNoticeBean>>() {}))
        .startWith(UIState.loading((PageBean<MessageNoticeBean>) null))
        .onErrorReturn(new ErrorMapper<>())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * 根据teaserId获取课程列表
   */
  public Observable<UIState<List<ListItem>>> listCoursesByTeaser(String teaserId) {
    // At most eight courses are asked for with this teaser id; they come back as a plain list, not
    // a page.
    Map<String, Object> params = new ArrayMap<>(2);
    params.put("teaser_id", teaserId);
    params.put("size", 8);
    return api.getWithQuery("saas-system/endpoint/course-info/list-by-teaser", params)
        .subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .flatMap(new JsonDataMapper<>(gson, new TypeToken<List<CourseBean>>() {}))
        .map(new Function<UIState<List<CourseBean>>, UIState<List<ListItem>>>() {
          @Override public UIState<List<ListItem>> apply(@NonNull UIState<List<CourseBean>> state) throws Exception {
            List<ListItem> items = new ArrayList<>();
            List<CourseBean> data = state.getData();
            // No courses yields an empty item list without a heading, so the screen never shows a
            // lone title. Null data would throw and end as an error state.
            if (!data.isEmpty()) {
              TitleBean title = new TitleBean("", "课程", "");
              // The heading has an empty id and subtitle and is told not to show its more entry.
              title.setShowMore(false);
              items.add(new TitleItem(title));
              for (CourseBean courseBean : data) {
                items.add(new CourseTemplate2Item(courseBean));
              }
            }

            // clone rewraps the item list in a state derived from the incoming one instead of
            // building a fresh success state.
            return state.clone(items);
          }
        })
        .startWith(UIState.loading((List<ListItem>) null))
        .onErrorReturn(new ErrorMapper<>())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Replies to one comment, 15 per page, with current choosing the page.
   */
  public Observable<UIState<PageBean<CommentBean.ReplyBean>>> listCommentReplies(String commentId, int current) {
    Map<String, Object> params = new ArrayMap<>();
    params.put("comment_id", commentId);
    params.put("current", current);
    params.put("size", 15);
    return api.getWithQuery("saas-general/endpoint/comment-reply/pager-by-comment", params)
        .subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .flatMap(new JsonDataMapper<>(gson, new TypeToken<PageBean<CommentBean.ReplyBean>>() {}))
        .startWith(UIState.loading((PageBean<CommentBean.ReplyBean>) null))
        .onErrorReturn(new ErrorMapper<>())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * 获取老师的分类
   */
  public Observable<UIState<List<TypeBean>>> listTeacherTypes() {
    // Same top-level request as listTypes, against the teacher-type endpoint of the user service.
    Map<String, Object> params = new ArrayMap<>();
    params.put("parent_id", 0);
    return api.getWithQuery("saas-user/endpoint/teacher-type/list-children", params)
        .subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .flatMap(new JsonDataMapper<>(gson, new TypeToken<List<TypeBean>>() {}))
        .map(new Function<UIState<List<TypeBean>>, UIState<List<TypeBean>>>() {
          @Override
          public UIState<List<TypeBean>> apply(UIState<List<TypeBean>> listUIState)
              throws Exception {
            // Same reshaping as listTypes: each parent gets a leading 全部 child carrying its id and
            // title, then a top-level 全部 with id "0" goes first.
            List<TypeBean> data = listUIState.getData();
            for (TypeBean typeBean : data) {
              TypeBean allType = createAllType(typeBean.getId());
              allType.setParentTitle(typeBean.getTitle());
              typeBean.getChildren().add(0, allType);
            }
            data.add(0, createAllType("0"));
            return listUIState;
          }
        })
        .startWith(UIState.loading((List<TypeBean>) null))
        .onErrorReturn(new ErrorMapper<>())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * 获取类型为typeId课程列表
   * @param typeId 类型id
   */
  public Observable<UIState<PageBean<ListItem>>> listCoursesByType(String typeId, int parentId, int current) {
    Map<String, Object> params = new ArrayMap<>(4);
    // A null or empty typeId leaves type_id out of the query entirely instead of sending an empty
    // value.
    if (!TextUtils.isEmpty(typeId))
      params.put("type_id", typeId);
    params.put("current", current);
    params.put("size", 15);
    return api.getWithQuery("saas-system/endpoint/course-info/pager-by-type", params)
        .subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .flatMap(new JsonDataMapper<>(gson, new TypeToken<PageBean<CourseBean>>() {}))
        .map(new Function<UIState<PageBean<CourseBean>>, UIState<PageBean<ListItem>>>() {
          @Override
          public UIState<PageBean<ListItem>> apply(
              UIState<PageBean<CourseBean>> pageBeanUIState) throws Exception {

            List<ListItem> _items = new ArrayList<>();
            // The item page is cloned from the course page and then given new rows; null data or
            // null rows throw here and end as an error state.
            PageBean<ListItem> _pageBean = pageBeanUIState.getData().clone();
            for (CourseBean courseBean : pageBeanUIState.getData().getRows()) {
              CourseTemplate2Item item = new CourseTemplate2Item(courseBean);
              _items.add(item);
            }
            _pageBean.setRows(_items);
            return pageBeanUIState.clone(_pageBean);
          }
        })
        .startWith(UIState.loading((PageBean<ListItem>) null))
        .onErrorReturn(new ErrorMapper<>())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * 搜索
   */
  public Observable<UIState<List<ListItem>>> searchAll(String keywords) {
    // One request searches every kind at once; fullSearch pages through a single kind.
    Map<String, Object> params = new ArrayMap<>();
    params.put("keyword", keywords);
    return api.getWithQuery("saas-general/endpoint/search/search-batch", params)
        .subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .flatMap(new JsonDataMapper<>(gson, new TypeToken<FullSearchBean>() {}))
        .map(new Function<UIState<FullSearchBean>, UIState<List<ListItem>>>() {
          @Override
          public UIState<List<ListItem>> apply(UIState<FullSearchBean> fullSearchBeanUIState)
              throws Exception {
            List<ListItem> listItems = new ArrayList<>();
            // Sections are appended in a fixed order, courses, teachers, news, each only when its
            // totalRow is above zero, and each opens with a SpaceItem and a SearchTitleItem.
            FullSearchBean item = fullSearchBeanUIState.getData();
            {
              // totalRow is the server's total for the keyword, shown on the heading, while only
              // the returned rows become items. Example: courses 12, teachers 0, news 3 gives
              // [Space, Title("1", 12), courses…, Space, Title("5", 3), news…].
              int totalRow = item.getCoursePage().getTotalRow();
              if (totalRow > 0) {
                listItems.add(new SpaceItem());
                // The title id is the kind code as a string, "1" here, "6" for teachers and "5"
                // for news, the same codes fullSearch and buildItems switch on.
                listItems.add(new SearchTitleItem(new TitleBean(String.valueOf(1), "课程", totalRow)));
                for (CourseBean course : item.getCoursePage().getRows()) {
                  CourseTemplate2Item courseTemplate2Item = new CourseTemplate2Item(course);
                  listItems.add(courseTemplate2Item);
                }
              }
            }
            {
              int totalRow = item.getTeacherPage().getTotalRow();
              if (totalRow > 0) {
                listItems.add(new SpaceItem());
                listItems.add(new SearchTitleItem(new TitleBean(String.valueOf(6), "老师", totalRow)));
                for (TeacherBean teacher : item.getTeacherPage().getRows()) {
                  listItems.add(new TeacherItem(teacher));
                }
              }
            }
            {
              int totalRow = item.getNewsPage().getTotalRow();
              if (totalRow > 0) {
                listItems.add(new SpaceItem());
                listItems.add(new SearchTitleItem(new TitleBean(String.valueOf(5), "资讯", totalRow)));
                for (TradeInfoBean in : item.getNewsPage().getRows()) {
                  TradeInfoItem tradeInfoItem = new TradeInfoItem(in);
                  listItems.add(tradeInfoItem);
                }
              }
            }

            // With no hits in any section the list is empty but the state still goes out through
            // clone.
            return fullSearchBeanUIState.clone(listItems);
          }
        })
        .startWith(UIState.loading((List<ListItem>) null))
        .onErrorReturn(new ErrorMapper<>())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * 综合搜索
   * @param keywords 关键字
   * @param type 搜索分类类型
   */
  public Observable<UIState<PageBean<ListItem>>> fullSearch(String keywords, int type, int pageNumber) {
    // Paging here uses pageNumber and a fixed pageSize of 15 in a form post, and type tells the
    // server which single kind to search.
    Map<String, Object> params = new ArrayMap<>();
    params.put("keywords", keywords);
    params.put("type", type);
    params.put("pageNumber", pageNumber);
    params.put("pageSize", 15);
    // The token decides how rows are parsed for types 1, 5 and 6, the same codes buildItems turns
    // into course, news and teacher items.
    TypeToken token = null;
    switch (type) {
      case 1:
        token = new TypeToken<PageBean<CourseBean>>() {};
        break;
      case 5:
        token = new TypeToken<PageBean<TradeInfoBean>>() {};
        break;
      case 6:
        token = new TypeToken<PageBean<TeacherBean>>() {};
        break;
    }
    return api.postForm("public/api/search/fullSearchType", params)
        .subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .flatMap(new JsonDataMapper(gson, token))
        .map(new Function<UIState<PageBean<Object>>, UIState<PageBean<ListItem>>>() {
          @Override
          public UIState<PageBean<ListItem>> apply(UIState<PageBean<Object>> pageBeanUIState)
              throws Exception {

            PageBean<Object> _bean = pageBeanUIState.getData();
            // The page is cloned to keep its paging data while the rows are replaced with list
            // items.
            PageBean<ListItem> pageBean = _bean.clone();
            // Rows come back as Object. buildItems casts them by type.
            List<ListItem> items = buildItems(type, _bean.getRows());
            pageBean.setRows(items);

            return pageBeanUIState.clone(pageBean);
          }
        })
        .startWith(UIState.loading((PageBean<ListItem>) null))
        .onErrorReturn(new ErrorMapper<>())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * 获取老师列表
   */
  public Observable<UIState<PageBean<ListItem>>> listTeachers(String typeId, int parentTypeId, int current) {
    // typeId is optional as in listCoursesByType; a null or empty value drops the type_id filter,
    // and pages hold 15 teachers.
    Map<String, Object> params = new ArrayMap<>();
    if (!TextUtils.isEmpty(typeId))
      params.put("type_id", typeId);
    params.put("current", current);
    params.put("size", 15);
    return api.getWithQuery("saas-user/endpoint/teacher-info/pager", params)
        .subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .flatMap(new JsonDataMapper<>(gson, new TypeToken<PageBean<TeacherBean>>() {}))
        .map(new Function<UIState<PageBean<TeacherBean>>, UIState<PageBean<ListItem>>>() {
          @Override
          public UIState<PageBean<ListItem>> apply(
              UIState<PageBean<TeacherBean>> photoBeanUIState) throws Exception {

            List<ListItem> _items = new ArrayList<>();
            // Each teacher becomes a TeacherItem on a cloned page; null data or rows throw and end
            // as an error state.
            PageBean<ListItem> _pageBean = photoBeanUIState.getData().clone();
            for (TeacherBean teacherBean : photoBeanUIState.getData().getRows()) {
              TeacherItem item = new TeacherItem(teacherBean);
              _items.add(item);
            }
            _pageBean.setRows(_items);
            return photoBeanUIState.clone(_pageBean);
          }
        })
        .startWith(UIState.loading((PageBean<ListItem>) null))
        .onErrorReturn(new ErrorMapper<>())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * 关注老师
   */
  public Observable<UIState<Object>> followTeacher(String teacherId) {
    // Follows one teacher; BeanResultMapper maps the reply to a UIState<Object>, and the loading,
    // error and main-thread handling matches the list calls.
    Map<String, Object> params = new ArrayMap<>();
    params.put("teacherId", teacherId);
    // This public endpoint takes camel-case teacherId, while subscribeTeacher and
    // unsubscribeTeacher send teacher_id to the user-attention endpoints.
    return api.postForm("public/api/teacher/follow", params)
        .subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .flatMap(new BeanResultMapper())
        .startWith(UIState.loading((Object) null))
        .onErrorReturn(new ErrorMapper<>())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * 评论点赞
   */
  public Observable<UIState<Object>> likeComment(String commentId) {
    // Likes one comment; cancelLikeComment sends the same comment_id to the like-cancel endpoint
    // to undo it.
    Map<String, Object> params = new ArrayMap<>();
    params.put("comment_id", commentId);
    return api.postForm("saas-general/endpoint/comment-info/like", params)
        .subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .flatMap(new BeanResultMapper())
        .startWith(UIState.loading((Object) null))
        .onErrorReturn(new ErrorMapper<>())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * 开始学习
   */
  public Observable<UIState<Object>> beginStudy(String courseId, String sectionId) {
    // Marks the start of study for a course section; recordStudy posts the same two ids to the
    // record endpoint.
    Map<String, Object> params = new ArrayMap<>(2);
    params.put("course_id", courseId);
    params.put("section_id", sectionId);
    return api.postForm("saas-user/endpoint/user-study/begin", params)
        .subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .flatMap(new BeanResultMapper())
        .startWith(UIState.loading((Object) null))
        .onErrorReturn(new ErrorMapper<>())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * 取消关注老师
   */
  public Observable<UIState<Object>> unfollowTeacher(String teacherId) {
    // Counterpart of followTeacher, posting the same teacherId to unFollow.
    Map<String, Object> params = new ArrayMap<>();
    params.put("teacherId", teacherId);
    return api.postForm("public/api/teacher/unFollow", params)
        .subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .flatMap(new BeanResultMapper())
        .startWith(UIState.loading((Object) null))
        .onErrorReturn(new ErrorMapper<>())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * 评论取消点赞
   */
  public Observable<UIState<Object>> cancelLikeComment(String commentId) {
    // The map is sized for its single comment_id entry.
    Map<String, Object> params = new ArrayMap<>(1);
    params.put("comment_id", commentId);
    return api.postForm("saas-general/endpoint/comment-info/like-cancel", params)
        .subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .flatMap(new BeanResultMapper())
        .startWith(UIState.loading((Object) null))
        .onErrorReturn(new ErrorMapper<>())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * 取消订阅老师
   */
  public Observable<UIState<Object>> unsubscribeTeacher(String teacherId) {
    // Counterpart of subscribeTeacher, posting teacher_id to the unsubscribe endpoint.
    Map<String, Object> params = new ArrayMap<>();
    params.put("teacher_id", teacherId);
    return api.postForm("saas-user/endpoint/user-attention/unsubscribe", params)
        .subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .flatMap(new BeanResultMapper())
        .startWith(UIState.loading((Object) null))
        .onErrorReturn(new ErrorMapper<>())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Same course and section pair as beginStudy, sent to the record endpoint; the reply carries no
   * typed data.
   */
  public Observable<UIState<Object>> recordStudy(String courseId, String sectionId) {
    Map<String, Object> params = new ArrayMap<>(2);
    params.put("course_id", courseId);
    params.put("section_id", sectionId);
    return api.postForm("saas-user/endpoint/user-study/record", params)
        .subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .flatMap(new BeanResultMapper())
        .startWith(UIState.loading((Object) null))
        .onErrorReturn(new ErrorMapper<>())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * 发布评论
   */
  public Observable<UIState<Object>> publishComment(String courseId, String sectionId, String content) {
    // The comment belongs to a course section; content is sent unchanged as comment_content.
    Map<String, Object> params = new ArrayMap<>(3);
    params.put("course_id", courseId);
    params.put("section_id", sectionId);
    params.put("comment_content", content);
    return api.postForm("saas-general/endpoint/comment-info/publish-for-course", params)
        .subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .flatMap(new BeanResultMapper())
        .startWith(UIState.loading((Object) null))
        .onErrorReturn(new ErrorMapper<>())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * 发布评论回复
   */
  public Observable<UIState<Object>> publishReply(String commentId, String replyContent) {
    // The reply is attached to an existing comment by its id; replies are read back page by page
    // with listCommentReplies.
    Map<String, Object> params = new ArrayMap<>();
    params.put("comment_id", commentId);
    params.put("reply_content", replyContent);
    return api.postForm("saas-general/endpoint/comment-reply/publish-reply", params)
        .subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .flatMap(new BeanResultMapper())
        .startWith(UIState.loading((Object) null))
        .onErrorReturn(new ErrorMapper<>())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * 订阅老师
   */
  public Observable<UIState<Object>> subscribeTeacher(String teacherId) {
    // Subscribes to a teacher through the user-attention service; note the different parameter
    // name from followTeacher.
    Map<String, Object> params = new ArrayMap<>();
    params.put("teacher_id", teacherId);
    return api.postForm("saas-user/endpoint/user-attention/subscribe", params)
        .subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .flatMap(new BeanResultMapper())
        .startWith(UIState.loading((Object) null))
        .onErrorReturn(new ErrorMapper<>())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * 获取Banner, 去掉没有图片的
   */
  public Observable<UIState<List<BannerBean>>> listBanners() {
    // Asks only for banners at target_position 1.
    Map<String, Object> params = new ArrayMap<>(2);
    params.put("target_position", 1);
    return api.getWithQuery("saas-general/endpoint/banner-info/list", params)
        .subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .flatMap(new JsonDataMapper<>(gson, new TypeToken<List<BannerBean>>() {}))
        .map(new Function<UIState<List<BannerBean>>, UIState<List<BannerBean>>>() {
          @Override
          public UIState<List<BannerBean>> apply(UIState<List<BannerBean>> listUIState)
              throws Exception {
            // The loop walks a copy while removing from the original list, since removing from the
            // list being iterated would throw ConcurrentModificationException.
            List<BannerBean> rows = new ArrayList<>(listUIState.getData());
            for (BannerBean bean : rows) {
              if (TextUtils.isEmpty(bean.getImgUrl())) {
                // Banners whose image url is null or empty are dropped; the surviving ones keep
                // their server order and the same state object is returned.
                listUIState.getData().remove(bean);
              }
            }
            return listUIState;
          }
        })
        .startWith(UIState.loading((List<BannerBean>) null))
        .onErrorReturn(new ErrorMapper<>())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * 获取课程包详情
   */
  public Observable<UIState<BundleDetailsBean>> getBundleDetails(String bundleId) {
    // Reads base details of one bundle; its items come from listBundleContents.
    Map<String, Object> params = new ArrayMap<>(1);
    params.put("package_id", bundleId);
    return api.getWithQuery("saas-system/endpoint/package-info/detail-base", params)
        .subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .flatMap(new JsonDataMapper<BundleDetailsBean>(gson, new TypeToken<BundleDetailsBean>() {}))
        .startWith(UIState.loading((BundleDetailsBean) null))
        .onErrorReturn(new ErrorMapper<>())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * 获取章节详情
   */
  public Observable<UIState<ChapterDetailsBean>> getChapterDetails(String url,
                                                              String courseId, String sectionId) {
    // The endpoint is chosen by the caller; listMediaUrls passes the audio or video detail path
    // depending on the section type.
    Map<String, Object> params = new ArrayMap<>(2);
    params.put("course_id", courseId);
    params.put("section_id", sectionId);
    return api.getWithQuery(url, params)
        .subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .flatMap(new JsonDataMapper<ChapterDetailsBean>(gson, new TypeToken<ChapterDetailsBean>() {}))
        .startWith(UIState.loading((ChapterDetailsBean) null))
        .onErrorReturn(new ErrorMapper<>())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * 获取课程详情
   */
  public Observable<UIState<CourseDetailsBean>> getCourseDetails(String courseId) {
    Map<String, Object> params = new ArrayMap<>(1);
    params.put("course_id", courseId);
    return api.getWithQuery("saas-system/endpoint/course-info/detail-base", params)
        .subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .flatMap(new JsonDataMapper<CourseDetailsBean>(gson, new TypeToken<CourseDetailsBean>() {}))
        .map(new Function<UIState<CourseDetailsBean>, UIState<CourseDetailsBean>>() {
          @Override
          public UIState<CourseDetailsBean> apply(UIState<CourseDetailsBean> bean) throws Exception {
            // Null data would throw here and end as an error state.
            CourseDetailsBean detailsBean = bean.getData();
            String desc = detailsBean.getDesc();
            if (!TextUtils.isEmpty(desc)) {
              // 描述中的图片宽度铺满, 高度自适应
              Element document = Jsoup.parse(desc);
              for (Element element : document.select("img")) {
                element.attr("width", "100%").attr("height", "auto");
              }
              // A null or empty description is left as it came.
              detailsBean.setDesc(document.toString());
            }
            return bean;
          }
        })
        .startWith(UIState.loading((CourseDetailsBean) null))
        .onErrorReturn(new ErrorMapper<>())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * 获取首页功能按钮, 并与本地缓存同步
   */
  public Observable<UIState<List<FuncTabBean>>> listHomeFuncTabs() {
    // Function tabs need no parameters; the reply is reconciled with the FuncTabDao table before
    // it is returned.
    return api.get("saas-general/endpoint/menu-grid/list")
        .subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .flatMap(new JsonDataMapper<List<FuncTabBean>>(gson, new TypeToken<List<FuncTabBean>>() {}))
        .map(new Function<UIState<List<FuncTabBean>>, UIState<List<FuncTabBean>>>() {
          @Override
          public UIState<List<FuncTabBean>> apply(UIState<List<FuncTabBean>> bean)
              throws Exception {
            // Server tabs in server order; with a DAO the returned list is replaced by the
            // database's visible tabs, without one it is only trimmed.
            List<FuncTabBean> data = bean.getData();
            FuncTabDao dao = cache.getFuncTabDao();
            if (null != dao) {
              List<FuncTabBean> localDatas = dao.getAll();   // db中数据
              // First run: the server list is stored with its first nine tabs shown and the rest
              // hidden. Example: 12 server tabs means indexes 0 to 8 shown, 9 to 11 hidden, all 12
              // inserted.
              if (localDatas.isEmpty()) {     // 本地数据为空, 直接添加获取的数据
                // 展示9个, 隐藏多余的
                for (int i = 0; i < data.size(); i++) {
                  FuncTabBean funcTabBean = data.get(i);
                  if (i < 9) {
                    funcTabBean.show();
                  } else {
                    funcTabBean.hide();
                  }
                }
                dao.insertList(data);
                Timber.d("=============添加首页功能按钮到数据库================");
              } else {
                // 用服务端数据更新本地同名按钮的图标、标题和跳转类型
                for (FuncTabBean saved : localDatas) {
                  for (FuncTabBean newOne : data) {
                    if (saved.getTitle().equals(newOne.getTitle())) {
                      saved.setIcon(newOne.getIcon());
                      saved.setTitle(newOne.getTitle());
                      saved.setTargetType(newOne.getTargetType());
                      break;
                    }
                  }
                }
                // The updated local rows are written before the comparison, even if the comparison
                // then clears the table.
                dao.updateList(localDatas);

                // 对比服务端数据 data 与本地数据是否一致
                List<FuncTabBean> temp0 = new ArrayList<>(data);
                List<FuncTabBean> temp1 = new ArrayList<>(localDatas);
                // 取A、B中不重复的属性
                temp0.removeAll(localDatas);
                temp1.removeAll(data);
                if (!temp0.isEmpty() || !temp1.isEmpty()) {
                  // 清空缓存数据,根据服务端的顺序重新生成
                  dao.clearAll();
                  for (int i = 0; i < data.size(); i++) {
                    FuncTabBean funcTabBean = data.get(i);
                    if (i < 9) {
                      funcTabBean.show();
                    } else {
                      funcTabBean.hide();
                    }
                  }
                  dao.insertList(data);
                  Timber.d("=============清空缓存重新设置数据================");
                } else {
                  Timber.d("=============更新首页功能按钮到数据库================");
                }
              }
              // The result is read back from the database by show flag 1, so the caller gets the
              // stored visible tabs, not the raw server list.
              data = dao.getByShow(1);
              return bean.clone(data);
            }
            try {
              // Without a DAO the list is cut to its first nine entries; any exception while
              // trimming is printed and the state is returned as it stands.
              if (data.size() > 9) {
                List<FuncTabBean> subList = data.subList(9, data.size());
                data.removeAll(subList);
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
            return bean;
          }
        })
        .map(new Function<UIState<List<FuncTabBean>>, UIState<List<FuncTabBean>>>() {
          @Override public UIState<List<FuncTabBean>> apply(@NotNull UIState<List<FuncTabBean>> bean) throws Exception {
            // This second map runs on whatever the first returned; with the live switch off the
            // tabs pass through untouched.
            boolean liveSwitchOn = ThirdPartyConfig.getInstance().isLiveSwitchOn();
            if (!liveSwitchOn) {
              return bean;
            }
            // 移除第一个 targetType 为 5 的按钮
            List<FuncTabBean> data = bean.getData();
            // Only the first tab with target type 5 is removed, and only from the list in the
            // state, not from the database. Example: target types [1, 5, 3, 5] become [1, 3, 5].
            int index = -1;
            boolean isEmpty = true;
            for (int i = 0; i < data.size(); i++) {
              FuncTabBean functionsBean = data.get(i);
              if (functionsBean.getTargetType() == 5) {
                isEmpty = false;
                index = i;
                break;
              }
            }
            if (!isEmpty) {
              data.remove(index);
            }
            return bean;
          }
        })
        .startWith(UIState.loading((List<FuncTabBean>) null))
        .onErrorReturn(new ErrorMapper<>())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * 首页所有模块
   */
  public Observable<UIState<ArrayList<ListItem>>> listHomeModules() {
    // Modules are requested for target_platform 2; the reply is converted by hand below rather
    // than by JsonDataMapper.
    Map<String, Object> params = new ArrayMap<>(1);
    params.put("target_platform", 2);
    return api.getWithQuery("saas-general/endpoint/block-info/tenant-block-list", params)
        .subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .map(new Function<HttpBean<Object>, UIState<ArrayList<ListItem>>>() {
          @Override
          public UIState<ArrayList<ListItem>> apply(HttpBean<Object> httpBean) throws Exception {
            // Gson parses data only as an untyped Object, so it is written back to JSON and read
            // again as List<HomeModuleBean>.
            String json = gson.toJson(httpBean.getData());
            List<HomeModuleBean> modules = gson.fromJson(json, new TypeToken<List<HomeModuleBean>>() {}.getType());
            ArrayList<ListItem> list = new ArrayList<>();
            // Modules are turned into items in server order; a module with null data, or whose
            // convert returns null, adds nothing, and a type matched by no branch is also skipped.
            for (HomeModuleBean module : modules) {
              if (module.getData() == null) {
                continue;
              }
              // showMore is true only when morePosition is 1; when it is false, non-empty course,
              // bundle, teacher, news, watch-point and live sections get a BottomMoreItem at their
              // end instead.
              boolean showMore = false;
              if (module.getMorePosition() == 1) {
                showMore = true;
              }
              // One title bean per module, built with the module's type as its id, so the title
              // and the bottom more item both carry the module type.
              TitleBean title = new TitleBean(module.getType(), module.getTitle(), module.getSubTitle());
              title.setShowMore(showMore);
              if (module.getType().equals("1000000000100000100")) {            // 课程
                // convert parses the module's data with the given token; the same call is used for
                // every module type below.
                List<CourseBean> rows = module.convert(gson, new TypeToken<List<CourseBean>>() {});
                if (rows == null) {
                  continue;
                }
                if (!rows.isEmpty()) {
                  list.add(new TitleItem(title));
                }
                // firstPosition is the index the first course item will take and size is that
                // index plus the row count. Example: 4 items already, a title makes 5, so with 3
                // rows firstPosition is 5 and size is 8, the courses landing at 5, 6 and 7.
                int firstPosition = list.size();
                int size = list.size() + rows.size();
                for (CourseBean courseBean : rows) {
                  // Courses listing more than two sections keep only the first two before their
                  // item is built.
                  List<HomeSectionBean> sectionBeans = courseBean.getSectionBeans();
                  if (sectionBeans != null && sectionBeans.size() > 2) {
                    List<HomeSectionBean> courses = new ArrayList<>();
                    courses.add(sectionBeans.get(0));
                    courses.add(sectionBeans.get(1));
                    courseBean.setSectionBeans(courses);
                  }
                  // A row whose template id matches none of the four known ids adds no item,
                  // though size still counted it.
                  if (module.getTemplateId().equals("1000000000100000121")) {      // 课程模板1
                    CourseTemplate1Item e = new CourseTemplate1Item(courseBean);
                    e.itemPosition = firstPosition;
                    e.itemCount = size;
                    list.add(e);
                  } else if (module.getTemplateId().equals("1000000000100000122")) {   // 课程模板2
                    CourseTemplate2Item e = new CourseTemplate2Item(courseBean);
                    list.add(e);
                  } else if (module.getTemplateId().equals("1000000000100000123")) {   // 课程模板3
                    CourseTemplate4Item e = new CourseTemplate4Item(courseBean);
                    list.add(e);
                  } else if (module.getTemplateId().equals("1000000000100000124")) {   // 课程模板4
                    CourseTemplate3Item e = new CourseTemplate3Item(courseBean);
                    e.itemPosition = firstPosition;
                    e.itemCount = size;
                    list.add(e);
                  }
                }
                // The bottom more item follows the course rows directly, with no SpaceItem, unlike
                // bundles and teachers.
                if (!showMore && !rows.isEmpty()) {
                  list.add(new BottomMoreItem(module.getType()));
                }
              } else if (module.getType().equals("1000000000100000200")) {     // 课程包
                // Bundles follow the course pattern but build the title and items only for a
                // non-empty list; an unknown template id adds the title alone.
                List<BundleBean> bundles = module.convert(gson, new TypeToken<List<BundleBean>>() {});
                if (bundles == null) {
                  continue;
                }
                if (!bundles.isEmpty()) {
                  list.add(new TitleItem(title));
                  // Same position bookkeeping as courses, set only on the first bundle template's
                  // items.
                  int firstPosition = list.size();
                  int size = list.size() + bundles.size();
                  for (BundleBean bundle : bundles) {
                    if (module.getTemplateId().equals("1000000000100000221")) {      // 课程包模板1
                      BundleTemplate1Item e = new BundleTemplate1Item(bundle);
                      e.itemPosition = firstPosition;
                      e.itemCount = size;
                      list.add(e);
                    } else if (module.getTemplateId().equals("1000000000100000222")) { // 课程包模板2
                      BundleTemplate2Item e = new BundleTemplate2Item(bundle);
                      list.add(e);
                    }
                  }
                }
                if (!showMore && !bundles.isEmpty()) {
                  list.add(new SpaceItem());
                  list.add(new BottomMoreItem(module.getType()));
                }
              } else if (module.getType().equals("1000000000100000800")) {     // 广告
                // The advert data parses straight into AdvertTemplate, which is itself added as a
                // list item, with no title.
                AdvertTemplate advert = module.convert(gson, new TypeToken<AdvertTemplate>() {});
                if (advert == null) {
                  continue;
                }
                list.add(advert);
              } else if (module.getType().equals("1000000000100000900")) {   // 老师
                // All teachers go into one container item rather than one item each; an unknown
                // template id leaves only the title.
                List<TeacherBean> rows = module.convert(gson, new TypeToken<List<TeacherBean>>() {});
                if (rows == null) {
                  continue;
                }
                if (!rows.isEmpty()) {
                  list.add(new TitleItem(title));
                  if (module.getTemplateId().equals("1000000000100000921")) {       // 老师模板1
                    list.add(new TeacherContainerItem(rows));
                  } else if (module.getTemplateId().equals("1000000000100000922")) { // 老师模板2
                    list.add(new TeacherContainer2Item(rows));
                  }
                }
                if (!showMore && !rows.isEmpty()) {
                  list.add(new SpaceItem());
                  list.add(new BottomMoreItem(module.getType()));
                }
              } else if (module.getType().equals("1000000000100000700")) {      // 资讯
                // News rows become one TradeInfoItem each, after a title when the list is
                // non-empty.
                List<TradeInfoBean> list1 = module.convert(gson, new TypeToken<List<TradeInfoBean>>() {});
                if (list1 == null) {
                  continue;
                }
                if (!list1.isEmpty()) {
                  list.add(new TitleItem(title));
                }
                for (TradeInfoBean tradeInfoBean : list1) {
                  list.add(new TradeInfoItem(tradeInfoBean));
                }
                if (!showMore && !list1.isEmpty()) {
                  list.add(new BottomMoreItem(module.getType()));
                }
              } else if (module.getType().equals("1000000000100000600")) {      // 看点
                // Watch points need a non-empty list, so after this check the title and more item
                // are added without further emptiness tests.
                List<WatchPointBean> list1 = module.convert(gson, new TypeToken<List<WatchPointBean>>() {});
                if (list1 == null || list1.isEmpty()) {
                  continue;
                }
                list.add(new TitleItem(title));
                for (WatchPointBean pointBean : list1) {
                  list.add(new WatchPointItem(pointBean));
                }
                if (!showMore) {
                  list.add(new BottomMoreItem(module.getType()));
                }
              } else if (module.getType().equals("1000000000100000400")) {      // 预约直播
                // With the live switch on, this module and the two other live modules are skipped
                // entirely.
                if (ThirdPartyConfig.getInstance().isLiveSwitchOn()) {
                  continue;
                }
                List<HomeLiveAdvanceBean> list1 = module.convert(gson, new TypeToken<List<HomeLiveAdvanceBean>>() {});
                if (list1 == null) {
                  continue;
                }
                if (!list1.isEmpty()) {
                  list.add(new TitleItem(title));
                }
                // Every live item in the module gets this same firstPosition, the index of the
                // module's first live item.
                int firstPosition = list.size();
                // Three formatters split each begin time: the full pattern parses it, the day-only
                // and HH:mm patterns format its date and its time, for example 09:30 for half past
                // nine.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat simpleYearDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat simpleHourDateFormat = new SimpleDateFormat("HH:mm");
                for (HomeLiveAdvanceBean dataBean : list1) {
                  LiveBean liveBean = LiveBean.clone(dataBean);
                  // A begin time not in yyyy-MM-dd HH:mm:ss throws ParseException, which fails the
                  // whole home list into an error state.
                  Date date = simpleDateFormat.parse(liveBean.getBeginTime());
                  String yearDate = simpleYearDateFormat.format(date);
                  String hourDate = simpleHourDateFormat.format(date);
                  Date date1 = new Date();
                  // DateUtils.daysBetween takes the begin time and the current time; its sign and
                  // rounding are defined there.
                  int days = DateUtils.daysBetween(date, date1);  //天数
                  LiveBean.HomeLiveDate homeLiveDate = new LiveBean.HomeLiveDate();
                  homeLiveDate.setYearDate(yearDate);
                  homeLiveDate.setHourDate(hourDate);
                  homeLiveDate.setDayData(days);
                  liveBean.setLiveDate(homeLiveDate);
                  liveBean.setFirstPosition(firstPosition);
                  list.add(new LiveItem(liveBean));
                }
                if (!showMore && !list1.isEmpty()) {
                  list.add(new SpaceItem(new SpaceBean()));
                  list.add(new BottomMoreItem(module.getType()));
                }
              } else if (module.getType().equals("live_record")) {    // 直播回放
                if (ThirdPartyConfig.getInstance().isLiveSwitchOn()) {
                  continue;
                }
                List<LiveRecordBean> list1 = module.convert(gson, new TypeToken<List<LiveRecordBean>>() {});
                if (list1 == null) {
                  continue;
                }
                if (!list1.isEmpty()) {
                  list.add(new TitleItem(title));
                }
                int firstPosition = list.size();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat simpleYearDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat simpleHourDateFormat = new SimpleDateFormat("HH:mm");
                for (LiveRecordBean dataBean : list1) {
                  LiveBean liveBean = LiveBean.clone(dataBean);
                  Date date = simpleDateFormat.parse(liveBean.getBeginTime());
                  String yearDate = simpleYearDateFormat.format(date);
                  String hourDate = simpleHourDateFormat.format(date);
                  Date date1 = new Date();
                  int days = DateUtils.daysBetween(date, date1);  //天数
                  LiveBean.HomeLiveDate homeLiveDate = new LiveBean.HomeLiveDate();
                  homeLiveDate.setYearDate(yearDate);
                  homeLiveDate.setHourDate(hourDate);
                  homeLiveDate.setDayData(days);
                  liveBean.setLiveDate(homeLiveDate);
                  liveBean.setFirstPosition(firstPosition);
                  list.add(new LiveItem(liveBean));
                }
                if (!showMore && !list1.isEmpty()) {
                  list.add(new SpaceItem(new SpaceBean()));
                  list.add(new BottomMoreItem(module.getType()));
                }
              } else if (module.getType().equals("1000000000100000300")) {       // 直播中
                // Living rows become LivingItems after a title, followed by a space and more item
                // when showMore is false.
                if (ThirdPartyConfig.getInstance().isLiveSwitchOn()) {
                  continue;
                }
                List<LivingBean> rows = module.convert(gson, new TypeToken<List<LivingBean>>() {});
                if (rows == null) {
                  continue;
                }
                if (!rows.isEmpty()) {
                  list.add(new TitleItem(title));
                  for (LivingBean livingBean : rows) {
                    list.add(new LivingItem(livingBean));
                  }
                }
                if (!showMore && !rows.isEmpty()) {
                  list.add(new SpaceItem(new SpaceBean()));
                  list.add(new BottomMoreItem(module.getType()));
                }
              }
            }
            // The closing hint and two spacers are appended every time, even when no module
            // produced items.
            list.add(new BottomHintItem("触底反弹"));
            list.add(new SpaceItem(new SpaceBean()));
            list.add(new SpaceItem(new SpaceBean()));
            return UIState.success(list);
          }
        })
        .startWith(UIState.loading((ArrayList<ListItem>) null))
        .onErrorReturn(new ErrorMapper<>())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * One message by id, posted as a form to the same public message service as listMessages.
   */
  public Observable<UIState<MessageNoticeBean>> getMessageDetail(String msgId) {
    Map<String, Object> params = new ArrayMap<>();
    params.put("msgId", msgId);
    return api.postForm("public/api/msg/info", params)
        .subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .flatMap(new JsonDataMapper<MessageNoticeBean>(gson, new TypeToken<MessageNoticeBean>() {}))
        .startWith(UIState.loading((MessageNoticeBean) null))
        .onErrorReturn(new ErrorMapper<>())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * postEmpty sends no parameters; the data is parsed as a single Integer.
   */
  public Observable<UIState<Integer>> getUnreadMessageCount() {
    return api.postEmpty("public/api/msg/unLookCount")
        .subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .flatMap(new JsonDataMapper<Integer>(gson, new TypeToken<Integer>() {}))
        .startWith(UIState.loading((Integer) null))
        .onErrorReturn(new ErrorMapper<>())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * 获取老师详情
   */
  public Observable<UIState<TeacherBean>> getTeacherDetail(String teacherId) {
    // Details of one teacher by teacher_id, unchanged from the parsed bean.
    Map<String, Object> params = new ArrayMap<>();
    params.put("teacher_id", teacherId);
    return api.getWithQuery("saas-user/endpoint/teacher-info/detail", params)
        .subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .flatMap(new JsonDataMapper<TeacherBean>(gson, new TypeToken<TeacherBean>() {}))
        .startWith(UIState.loading((TeacherBean) null))
        .onErrorReturn(new ErrorMapper<>())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * 获取课程包内容
   */
  public Observable<UIState<List<BundleContentBean>>> listBundleContents(String bundleId) {
    // Contents of one bundle as a plain list, not paged.
    Map<String, Object> params = new ArrayMap<>(1);
    params.put("package_id", bundleId);
    return api.getWithQuery("saas-system/endpoint/package-info/item-list", params)
        .subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .flatMap(new JsonDataMapper<List<BundleContentBean>>(gson, new TypeToken<List<BundleContentBean>>() {}))
        .startWith(UIState.loading((List<BundleContentBean>) null))
        .onErrorReturn(new ErrorMapper<>())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * 获取课程包列表
   */
  public Observable<UIState<PageBean<ListItem>>> listBundlesByType(int current, String typeId, int parentId) {
    Map<String, Object> params = new ArrayMap<>();
    params.put("current", current);
    params.put("size", 15);
    // type_id is put even when typeId is null or empty, unlike listCoursesByType and listTeachers,
    // which omit it.
    params.put("type_id", typeId);
    return api.getWithQuery("saas-system/endpoint/package-info/pager-by-type", params)
        .subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .flatMap(new JsonDataMapper<>(gson, new TypeToken<PageBean<BundleBean>>() {}))
        .map(new Function<UIState<PageBean<BundleBean>>, UIState<PageBean<ListItem>>>() {
          @Override
          public UIState<PageBean<ListItem>> apply(UIState<PageBean<BundleBean>> photoBeanUIState) throws Exception {

            List<ListItem> items = new ArrayList<>();
            // Every bundle row becomes a BundleTemplate2Item on a cloned page; null data or rows
            // throw and end as an error state.
            PageBean<ListItem> pageBean = photoBeanUIState.getData().clone();
            for (BundleBean bundleBean : photoBeanUIState.getData().getRows()) {
              BundleTemplate2Item item = new BundleTemplate2Item(bundleBean);
              items.add(item);
            }
            pageBean.setRows(items);

            return photoBeanUIState.clone(pageBean);
          }
        })
        .startWith(UIState.loading((PageBean<ListItem>) null))
        .onErrorReturn(new ErrorMapper<>())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * 获取课程章节列表
   */
  public Observable<UIState<List<ChapterBean>>> listChapters(String courseId) {
    Map<String, Object> params = new ArrayMap<>();
    params.put("course_id", courseId);
    return api.getWithQuery("saas-system/endpoint/course-info/chapter-list", params)
        .subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .flatMap(new JsonDataMapper<List<ChapterBean>>(gson, new TypeToken<List<ChapterBean>>() {}))
        .map(new Function<UIState<List<ChapterBean>>, UIState<List<ChapterBean>>>() {
          @Override public UIState<List<ChapterBean>> apply(UIState<List<ChapterBean>> httpBean) throws Exception {
            // Sections are filtered only when the live switch is on; otherwise the chapters pass
            // through untouched.
            boolean liveSwitchOn = ThirdPartyConfig.getInstance().isLiveSwitchOn();
            if (liveSwitchOn){
              // 去掉类型为 3、4、5 的小节
              List<ChapterBean> data = httpBean.getData();
              for (ChapterBean chapterBean : data) {
                // Each chapter's sections are iterated through a copy so that removing from the
                // original list does not throw ConcurrentModificationException.
                List<ChapterBean.SectionBean> sectionBeans = new ArrayList<>(chapterBean.getSectionBeans());
                for (ChapterBean.SectionBean sectionBean : sectionBeans) {
                  // Sections of type 3, 4 or 5 are dropped. Example: section types [1, 3, 2, 5]
                  // leave [1, 2]; a chapter can end up with no sections and is still kept.
                  if (sectionBean.getType() == 3 || sectionBean.getType() == 5 || sectionBean.getType() == 4){
                    chapterBean.getSectionBeans().remove(sectionBean);
                  }
                }
              }
            }
            return httpBean;
          }
        })
        .startWith(UIState.loading((List<ChapterBean>) null))
        .onErrorReturn(new ErrorMapper<>())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * 获取课程下所有评论
   */
  public Observable<UIState<PageBean<CommentBean>>> listCourseComments(String courseId,
                                                                String sectionId,
                                                                int current, int size) {
    // Page size comes from the caller here, not the fixed 15 used elsewhere.
    Map<String, Object> params = new ArrayMap<>();
    params.put("course_id", courseId);
    params.put("current", current);
    params.put("size", size);
    // A null or empty sectionId leaves section_id out, so the query covers every comment of the
    // course.
    if (!TextUtils.isEmpty(sectionId))
      params.put("section_id", sectionId);
    return api.getWithQuery("saas-general/endpoint/comment-info/pager-by-course", params)
        .subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .flatMap(new JsonDataMapper<PageBean<CommentBean>>(gson, new TypeToken<PageBean<CommentBean>>() {}))
        .startWith(UIState.loading((PageBean<CommentBean>) null))
        .onErrorReturn(new ErrorMapper<>())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * A teacher's courses, with page and size from the caller.
   */
  public Observable<UIState<PageBean<ListItem>>> listCoursesByTeacher(String teacherId, int current, int size) {
    Map<String, Object> params = new ArrayMap<>(3);
    params.put("teacher_id", teacherId);
    params.put("current", current);
    params.put("size", size);
    return api.getWithQuery("saas-system/endpoint/course-info/pager-by-teacher", params)
        .subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .flatMap(new JsonDataMapper<PageBean<CourseBean>>(gson, new TypeToken<PageBean<CourseBean>>() {}))
        .map(new Function<UIState<PageBean<CourseBean>>, UIState<PageBean<ListItem>>>() {
          @Override public UIState<PageBean<ListItem>> apply(UIState<PageBean<CourseBean>> pageBeanUIState) throws Exception {
            List<ListItem> items = new ArrayList<>();
            PageBean<ListItem> data = pageBeanUIState.getData().clone();
            // A page with null rows still succeeds, with an empty item list, unlike
            // listCoursesByType, where null rows throw.
            if (pageBeanUIState.getData().getRows() != null) {
              for (CourseBean courseBean : pageBeanUIState.getData().getRows()) {
                items.add(new CourseTemplate2Item(courseBean));
              }
            }
            data.setRows(items);
            return pageBeanUIState.clone(data);
          }
        })
        .startWith(UIState.loading((PageBean<ListItem>) null))
        .onErrorReturn(new ErrorMapper<>())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * The teacher_id value goes out as given; the result is a plain teacher list.
   */
  public Observable<UIState<List<TeacherBean>>> listTeachersBatch(String teacherId) {
    Map<String, Object> params = new ArrayMap<>(1);
    params.put("teacher_id", teacherId);
    return api.getWithQuery("saas-user/endpoint/teacher-info/list-batch", params)
        .subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .flatMap(new JsonDataMapper<List<TeacherBean>>(gson, new TypeToken<List<TeacherBean>>() {}))
        .startWith(UIState.loading((List<TeacherBean>) null))
        .onErrorReturn(new ErrorMapper<>())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * 获取课程的相关课程列表
   */
  public Observable<UIState<List<ListItem>>> listRelatedCourses(String typeId) {
    Map<String, Object> params = new ArrayMap<>();
    // The argument named typeId is sent as course_id.
    params.put("course_id", typeId);
    return api.getWithQuery("saas-system/endpoint/course-info/related-list", params)
        .subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .flatMap(new JsonDataMapper<>(gson, new TypeToken<HotRecommendBean>() {}))
        .map(new Function<UIState<HotRecommendBean>, UIState<List<ListItem>>>() {
          @Override
          public UIState<List<ListItem>> apply(UIState<HotRecommendBean> photoBeanUIState)
              throws Exception {
            List<ListItem> items = new ArrayList<>();

            List<CourseBean> courseList = photoBeanUIState.getData().getCourseList();
            // An empty course list yields an empty item list with no heading; a null list throws
            // and ends as an error state.
            if (!courseList.isEmpty()) {
              items.add(new HotTitleItem("课程"));
              for (CourseBean bean : courseList) {
                items.add(new CourseTemplate2Item(bean));
              }
            }
            // A fresh success state is returned instead of cloning the incoming one.
            return UIState.success(items);
          }
        })
        .startWith(UIState.loading((List<ListItem>) null))
        .onErrorReturn(new ErrorMapper<>())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Media urls of a course's sections, in the given order, read from each section's details
   * (audio sections from detail-audio, the rest from detail-video).
   */
  public Observable<UIState<List<String>>> listMediaUrls(String courseId, List<ChapterBean.SectionBean> sections) {
    // Sections are requested one after another, and concatMap keeps the results in the order of
    // the sections list.
    return Observable.fromIterable(sections)
        .concatMap(new Function<ChapterBean.SectionBean, Observable<UIState<ChapterDetailsBean>>>() {
          @Override
          public Observable<UIState<ChapterDetailsBean>> apply(ChapterBean.SectionBean section) throws Exception {
            // Type 2 sections use the audio detail endpoint, every other type the video one.
            // Example: [video s1, audio s2] asks detail-video for s1, then detail-audio for s2.
            String url = section.getType() == 2 ? "saas-system/endpoint/course-section/detail-audio"
                : "saas-system/endpoint/course-section/detail-video";
            // Dropping each call's loading state leaves only its outcome, which getChapterDetails
            // already turns into a state on failure, so one bad section does not error the outer
            // stream.
            return getChapterDetails(url, courseId, section.getId()).filter(state -> !state.isLoading());
          }
        })
        .toList()
        .toObservable()
        .map(new Function<List<UIState<ChapterDetailsBean>>, UIState<List<String>>>() {
          @Override
          public UIState<List<String>> apply(List<UIState<ChapterDetailsBean>> states) throws Exception {
            List<String> urls = new ArrayList<>();
            for (UIState<ChapterDetailsBean> state : states) {
              // The first failed section decides the result: its code and message become the error
              // state and any urls already gathered are discarded.
              if (!state.isSuccess()) {
                return UIState.error(state.getCode(), state.getMessage());
              }
              // The media url of each successful section is added in section order, giving for
              // example [url of s1, url of s2].
              urls.add(state.getData().getMediaUrl());
            }
            return UIState.success(urls);
          }
        })
        .startWith(UIState.loading((List<String>) null))
        .observeOn(AndroidSchedulers.mainThread());
  }

}
