/*
 * Shows one course's details: the course id from the launching intent goes to
 * CourseDetailsViewModel, and its observed result either closes the screen (a null course) or is
 * stored in the course field, starts the teacher load and fills every view through populateViews.
 * A shared CourseShareDataViewModel supplies the chapter container height and the chapter list
 * used for batch download. The cached tenant config drives the advert banner, the support phone
 * and whether comments appear. Two tabs switch between an HTML description WebView and a chapter
 * fragment. Click handlers read the course field, so most actions do nothing until the first load
 * succeeds.
 */
package com.torlavex.module.college.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.entity.TeacherBean;
import com.torlavex.common.mySdk.entity.TenantConfigBean;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.kit.tab.HLCommonNavigation;
import com.torlavex.common.mySdk.kit.vp.indicator.LineIndicator;
import com.torlavex.common.mySdk.widget.HeaderLayout;
import com.torlavex.common.mySdk.widget.HttpImageView;
import com.torlavex.library.room.entity.ChapterBean;
import com.torlavex.library.room.entity.DBCourseBean;
import com.torlavex.module.college.R;
import com.torlavex.module.college.adapter.CourseTeacherAdapter;
import com.torlavex.module.college.core.data.entity.CourseDetailsBean;
import com.torlavex.module.college.fragment.ChapterFragment;
import com.torlavex.module.college.fragment.HotRecommendFragment;
import com.torlavex.module.college.fragment.CommentFragment;
import com.torlavex.module.college.viewmodel.CourseDetailsViewModel;
import com.torlavex.module.college.viewmodel.CourseShareDataViewModel;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import app.share.dialog.ShareDialog;
import app.util.PhoneUtils;
import app.util.ToastUtils;
import app.util.TextHighlighter;
import app.route.Router;
import app.route.callback.ShareCallback;
import app.route.api.ShareService;
import college.adapter.NavigationAdapter;

import app.util.ResourceUtils;

import java.util.List;

/**
 * 课程详情
 */
public class CourseDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Key shared by start() and initData(); if the two used different keys, initData would receive
     * null and request a null course id.
     */
    private static final String EXTRA_COURSE_ID = "extra_course_id";                             // 课程ID
    
    private TextView titleView;
    private TextView descView;
    private TextView priceView;
    private TextView oldPriceView;
    private TextView buyButton;
    private TextView contactButton;
    private TextView attachmentView;
    private TextView moreButton;
    private WebView webView;
    private ViewPager teacherPager;
    private ImageView downloadButton;
    private ImageView shareButton;
    private ImageView pauseButton;
    private ImageView teacherListButton;
    private FrameLayout webViewContainer;
    private FrameLayout chapterContainer;
    private ConstraintLayout footerLayout;
    private HLCommonNavigation navigation;
    private HttpImageView coverImage;
    private View commentHeader;
    private View commentContainer;
    private TextView auditionView;
    private LineIndicator teacherIndicator;
    private CourseDetailsViewModel viewModel;
    private CourseShareDataViewModel shareViewModel;
    private HttpImageView advertBanner;
    /**
     * Latest loaded course. It stays null until the first successful load, and every click handler
     * that needs it checks for null first. It is replaced on each reload, for example after a free
     * course is claimed.
     */
    private CourseDetailsBean course;
    
    @Override
    public int getLayoutId() {
        return R.layout.college_activity_course_details;
    }
    
    @Override
    public void initView() {
        downloadButton = findViewById(R.id.header_download_video);
        shareButton = findViewById(R.id.header_img_share);
        HeaderLayout headerLayout = findViewById(R.id.container_header);
        coverImage = findViewById(R.id.img_cover);
        pauseButton = findViewById(R.id.img_pause);
        teacherListButton = findViewById(R.id.img_go_teacher_list);
        titleView = findViewById(R.id.tv_title);
        auditionView = findViewById(R.id.tv_audition);
        descView = findViewById(R.id.tv_desc);
        priceView = findViewById(R.id.tv_price);
        navigation = findViewById(R.id.container_nav);
        attachmentView = findViewById(R.id.tv_attachment);
        advertBanner = findViewById(R.id.img_advert_banner);
        TextView moduleTitleView = findViewById(R.id.item_tv_module_main_title);
        moreButton = findViewById(R.id.item_tv_more);
        oldPriceView = findViewById(R.id.tv_old_price);
        buyButton = findViewById(R.id.btn_bottom_buy);
        contactButton = findViewById(R.id.container_contact_service);
        footerLayout = findViewById(R.id.container_footer);
        webViewContainer = findViewById(R.id.container_web_view);
        chapterContainer = findViewById(R.id.container_chapter);
        commentHeader = findViewById(R.id.container_comment_header);
        commentContainer = findViewById(R.id.container_comment);
        teacherPager = findViewById(R.id.container_vp_teacher);
        
        //教师轮播指示器
        teacherIndicator = findViewById(R.id.teacher_indicator);
        // Binds the indicator to the teacher pager so its dots follow page changes; the indicator
        // itself is made visible only when a non-empty teacher list arrives.
        teacherIndicator.setUpWithViewPager(teacherPager);
        teacherIndicator.setIndicatorSpace(getResources().getDimensionPixelOffset(R.dimen.dp_4));
        teacherIndicator.setSelectedColor(ResourceUtils.getColor(this, R.color.colorPrimary));
        teacherIndicator.setUnSelectedColor(ResourceUtils.getColor(this, R.color.colorPrimaryLight));
        
        headerLayout.setTitle("\u8bfe\u7a0b");
        moduleTitleView.setText("\u8bc4\u8bba\u533a");
        moreButton.setText("\u66f4\u591a");
        
        moreButton.setOnClickListener(this);
        teacherListButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        contactButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        headerLayout.setOnBackClickListener(this);
        
        // Reselecting the current tab is ignored; index 0 shows the description and index 1 the
        // chapter list, as handled in switchContentView.
        navigation.setOnTabCheckListener((view, oldIndex, newIndex) -> {
            if (oldIndex != newIndex) {
                switchContentView(newIndex);
            }
        });
    }
    
    @Override
    public void initListener() {
        // Both view models come from one provider created with this activity, so initListener must
        // run before initData, which calls viewModel.
        ViewModelProvider modelProvider = new BaseViewModelProvider(this);
        viewModel = modelProvider.get(CourseDetailsViewModel.class);
        shareViewModel = modelProvider.get(CourseShareDataViewModel.class);
        
        // A null course is treated as withdrawn: a toast is shown and the screen closes. Otherwise
        // the course is stored before populateViews runs, so click handlers see it, and the
        // teacher load is started from its teacher ids.
        viewModel.observeCourseState().observe(this, new SimpleObserver<CourseDetailsBean>(this) {
            @Override
            public void onSuccess(CourseDetailsBean bean) {
                super.onSuccess(bean);
                if (bean == null) {
                    ToastUtils.show("\u8be5\u8bfe\u7a0b\u5df2\u7ecf\u4e0b\u67b6");
                    finish();
                } else {
                    course = bean;
                    viewModel.loadTeachers(bean.getTeacherIds());
                    populateViews(bean);
                }
            }
        });
        
        // An empty list leaves the pager without an adapter and the indicator untouched. Each
        // non-empty delivery builds a new adapter, so a reload replaces the teacher pages.
        viewModel.observeTeachers().observe(this, new SimpleObserver<List<TeacherBean>>() {
            @Override
            public void onSuccess(List<TeacherBean> list) {
                super.onSuccess(list);
                if (!list.isEmpty()) {
                    CourseTeacherAdapter pagerAdapter = new CourseTeacherAdapter(getSupportFragmentManager(), list);
                    teacherPager.setAdapter(pagerAdapter);
                    teacherIndicator.setVisibility(View.VISIBLE);
                }
            }
        });
        
        //更新章节列表的显示高度
        shareViewModel.observeChapterIndex().observe(this, new Observer<Integer>() {
            // The emitted Integer is applied directly as the chapter container's layout height in
            // pixels, so whatever posts to observeChapterIndex controls how tall the chapter area
            // is.
            @Override
            public void onChanged(Integer height) {
                ViewGroup.LayoutParams lpChapter = chapterContainer.getLayoutParams();
                lpChapter.height = height;
                chapterContainer.setLayoutParams(lpChapter);
            }
        });
        
        // Each tenant config result reloads the advert banner from the bean's getRisk value.
        TenantConfigBean.onGetTenantConfigResult().observe(this, new Observer<TenantConfigBean>() {
            @Override
            public void onChanged(TenantConfigBean bean) {
                advertBanner.loadPlain(bean.getRisk());
            }
        });
    }
    
    @Override
    public void initData() {
        //该界面获取到课程id以后的数据分别是课程详情，老师列表，和课程目录
        String courseId = getIntent().getStringExtra(EXTRA_COURSE_ID);
        // Only the course is requested here; the teacher request follows from the course observer
        // once the course arrives.
        viewModel.loadCourse(courseId);
    }
    
    @Override
    public void onClick(View view) {
        if (view == buyButton) {
            claimOrPurchase();
        } else if (view == contactButton) {
            // The phone is read from the cached tenant config at click time, and the dialog's
            // positive button dials that same number through callCustomerService.
            TenantConfigBean bean = TenantConfigBean.getCacheData();
            String phone = bean.getContract_phone();
            
            new AlertDialog.Builder(this)
                    .setMessage(String.format("\u5ba2\u670d\u7535\u8bdd:%s", phone))
                    .setPositiveButton("\u62e8\u53f7", (dialogInterface, i) -> callCustomerService(phone, dialogInterface, i))
                    .setNegativeButton("\u53d6\u6d88", null)
                    .show();
        } else if (view == downloadButton) {
            // Download needs a loaded course, a purchase and issue status 1; each failed check
            // shows its own toast, while an unloaded course does nothing. The chapter list comes
            // from the shared view model, together with a DBCourseBean built from id, title and
            // cover URL.
            if (course != null) {
                if (course.getIsBuy()) {
                    if (course.getIssueStatus() == 1) {
                        BatchDownloadActivity.start(this, shareViewModel.getChapters(),
                                new DBCourseBean(course.getId(), course.getTitle(), course.getCoverUrl()));
                    } else {
                        ToastUtils.show(getString(R.string.college_hint_not_course_premit));
                    }
                } else {
                    ToastUtils.show(getString(R.string.college_hint_not_buy));
                }
            }
        } else if (view == shareButton) {
            if (course != null) {
                // The cover is first loaded as a 200x200 bitmap, and the share dialog is built
                // only inside onResourceReady, so the dialog appears only after that bitmap is
                // delivered.
                HttpImageView.loadBitmap(this, course.getCoverUrl(), new SimpleTarget<Bitmap>(200, 200) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        new ShareDialog.ShareInfo()
                                .setContent(course.getShareUrl())
                                .setUrl(course.getTitle())
                                .setImageUrl(course.getSummary())
                                .setBitmap(resource)
                                .show(CourseDetailsActivity.this, 0)
                                .show();
                    }
                });
            }
        } else if (view.getId() == R.id.img_back) {
            // The back view is matched by id because headerLayout, which registered this activity
            // as its back listener in initView, owns it.
            finish();
        } else if (view == moreButton) {
            if (course != null) {
                CommentListActivity.startCommentList(this, course.getId(), "");
            }
        } else if (view == teacherListButton) {
            // Unlike the other actions, the teacher list opens without any course data, so it
            // works before the course has loaded.
            openActivity(TeacherListActivity.class);
        }
    }
    
    /**
     * 启动课程详情界面
     */
    public static void start(Context context, String courseId) {
        // The id is stored under EXTRA_COURSE_ID and read back in initData.
        Intent intent = new Intent(context, CourseDetailsActivity.class);
        intent.putExtra(EXTRA_COURSE_ID, courseId);
        context.startActivity(intent);
    }
    
    @Override
    public void onDestroy() {
        // The description WebView is torn down before super.onDestroy, so its clients are detached
        // while the activity still exists.
        releaseWebView();
        super.onDestroy();
    }
    
    
    /**
     * 领取或者购买
     */
    private void claimOrPurchase() {
        // Does nothing until a course has loaded.
        if (course == null) {
            return;
        }
        ShareService service = Router.getInstance().getShareService();
        // An exact price of 0 is a free claim through the share service's loginWechat call; on
        // success the course is reloaded so populateViews redraws the claimed state. Any other
        // price is handed to shareVideo.
        if (course.getPrice() == 0) {
            //领取
            service.loginWechat(this, course.getId(), new ShareCallback() {
                @Override
                public void onFailure(String message) {
                    ToastUtils.show(message);
                }
                
                @Override
                public void onSuccess() {
                    ToastUtils.show("\u9886\u53d6\u6210\u529f");
                    //重新获取课程详情
                    viewModel.loadCourse(course.getId());
                }
            });
        } else {
            //购买
            service.shareVideo(this, course.getId());
        }
    }
    
    /**
     * 拨打客服电话
     */
    private void callCustomerService(String phoneNumber, DialogInterface dialogInterface, int i) {
        // Only phoneNumber is used; the dialog and button index come from the dialog callback's
        // signature.
        PhoneUtils.dial(this, phoneNumber);
    }
    
    /**
     * Positions other than 0 and 1 change nothing.
     */
    private void switchContentView(int position) {
        if (position == 0) {
            webViewContainer.setVisibility(View.VISIBLE);
            chapterContainer.setVisibility(View.GONE);
        } else if (position == 1) {
            webViewContainer.setVisibility(View.GONE);
            chapterContainer.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * set description text
     *
     * @param course 课程数据
     */
    private void setDescriptionText(CourseDetailsBean course) {
        // Builds the line shown under the title from the section count and the buyer count, with
        // both numbers bold and enlarged.
        int sectionCount = course.getSectionCount();
        int boughtPeople = course.getTotalBoughtPeople();
        
        String infoTemplate = getString(R.string.college_format_item_list_info);
        
        // The formatted template must contain both marker characters and a '|' before the people
        // marker; if a marker is missing, indexOf returns -1 and the span range is invalid.
        String info = String.format(infoTemplate, sectionCount, boughtPeople);
        int countEnd = info.indexOf("\u8282"); //[0,countEnd]
        int peopleStart = info.lastIndexOf("|") + 1; //[peopleStart,peopleEnd]
        int peopleEnd = info.indexOf("\u4eba");
        
        SpannableString text = new SpannableString(info);
        StyleSpan boldHighLight = new StyleSpan(Typeface.BOLD);
        RelativeSizeSpan sizeSpanDesc = new RelativeSizeSpan(1.3f);
        // Each range needs its own span instance because attaching one span object again to the
        // same Spannable only moves it.
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.3f);
        RelativeSizeSpan sizeSpan2 = new RelativeSizeSpan(1.3f);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        StyleSpan styleSpan2 = new StyleSpan(Typeface.BOLD);
        
        // Example: for a formatted text of the shape 12X|340Y, with X and Y standing for the two
        // marker characters, countEnd is 2, peopleStart is 4 and peopleEnd is 7, so "12" and "340"
        // get bold 1.3x spans; exclusive bounds keep the markers themselves unstyled.
        text.setSpan(styleSpan, 0, countEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(sizeSpan, 0, countEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(styleSpan2, peopleStart, peopleEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(sizeSpan2, peopleStart, peopleEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        descView.setText(text);
    }
    
    private void populateViews(CourseDetailsBean course) {
        int normalColor = ResourceUtils.getColor(this, R.color.color_title);
        int colorPrimary = R.color.colorPrimary;
        int selectedColor = ResourceUtils.getColor(this, colorPrimary);
        // Tab items are rebuilt on every populate, so a reload after claiming a course resets the
        // tab selection.
        List<HLCommonNavigation.TabItem> navList = new HLCommonNavigation.TabItem.Builder()
                .setNormalColors(new int[]{normalColor, normalColor, normalColor})
                .setSelectedColors(new int[]{selectedColor, selectedColor, selectedColor})
                .setTitles(new String[]{"\u8bfe\u7a0b\u4ecb\u7ecd", "\u8bfe\u7a0b\u76ee\u5f55"})
                .build();
        
        //课程的介绍内容 (a reload after claiming a free course replaces the earlier web view)
        releaseWebView();
        // The old WebView is destroyed before the container is cleared and a new one is added, so
        // at most one description WebView exists; createWebView renders course.getDesc().
        webViewContainer.removeAllViews();
        webView = TextHighlighter.createWebView(this, course.getDesc());
        webViewContainer.addView(webView);
        
        //设置是否显示附件
        if (TextUtils.isEmpty(course.getAttachment_path())) {
            // Both a null and an empty attachment path hide the attachment label.
            attachmentView.setVisibility(View.GONE);
        } else {
            attachmentView.setVisibility(View.VISIBLE);
        }
        
        //更新底部的介绍文
        setDescriptionText(course);
        
        titleView.setText(course.getTitle());
        
        // When the old price equals the current price, the struck-through old price is hidden;
        // otherwise it is shown, formatted from the old price.
        if (course.getOldPrice() != course.getPrice()) {
            oldPriceView.setVisibility(View.VISIBLE);
            oldPriceView.setText(String.format(getString(R.string.college_format_old_price), course.getOldPrice()));
            TextHighlighter.setStrikeThrough(oldPriceView);
        } else {
            oldPriceView.setVisibility(View.GONE);
        }
        
        String price;
        // A price of exactly 0 switches both the button text and the price line to the free
        // wording.
        if (course.getPrice() == 0) {
            //免费获取
            buyButton.setText(R.string.college_free_get_now);
            price = "\u4f18\u60e0\u4ef7:\u514d\u8d39";
        } else {
            //立即购买
            price = String.format(getString(R.string.college_format_now_price), course.getPrice());
            buyButton.setText(getString(R.string.college_buy_now));
        }
        
        // The price line is highlighted from index 4 to its end in the primary color at 1.2x.
        priceView.setText(TextHighlighter.highlight(price, ResourceUtils.getColor(this, colorPrimary), 1.2f, 4, price.length()));
        
        //加载图片
        coverImage.loadWithPlaceholder(course.getCoverUrl(), R.drawable.ic_img_place_holder);
        HLCommonNavigation.TabAdapter<HLCommonNavigation.TabItem> adapter = new NavigationAdapter(navList);
        // A purchased course hides the buy footer, selects tab 1 in the adapter and shows the
        // chapter list. Otherwise the description is shown, and the audition label is set only
        // when getAudition is 1; it is cleared in every other case, so a reload never keeps stale
        // text.
        if (course.getIsBuy()) {
            //如果是买了该课程，则不显示底部栏，默认显示课程目录
            footerLayout.setVisibility(View.GONE);
            adapter.setSelectedIndex(1);
            switchContentView(1);
        } else {
            switchContentView(0);
            
            //显示是否要需要试看...
            if (course.getAudition() == 1) {
                //需要试看
                auditionView.setText("\u5305\u542b\u8bd5\u770b\u5185\u5bb9");
            } else {
                auditionView.setText("");
            }
        }
        
        // With exactly one section, the second tab item is removed from navList.
        if (course.getSectionCount() == 1) {
            //导航条只显示一个
            navList.remove(1);
        }
        
        navigation.setAdapter(adapter);
        
        // All fragments are added with replace and a class-name tag, so a reload swaps in fresh
        // fragments instead of stacking them.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        
        //评论区
        if (TenantConfigBean.getCacheData().getSystem_content_comment() == 1) {
            commentHeader.setVisibility(View.VISIBLE);
            commentContainer.setVisibility(View.VISIBLE);
            transaction.replace(R.id.container_comment, CommentFragment.newInstance(course.getId(), false), CommentFragment.class.getSimpleName());
        }
        
        //课程目录
        transaction.replace(R.id.container_chapter, ChapterFragment.newInstanceInCourseDetails(course.getId(), course.getIsBuy(), course.getIssueStatus()), ChapterFragment.class.getSimpleName());
        
        //相关课程
        transaction.replace(R.id.container_hot_recommend, HotRecommendFragment.newInstanceWithKeyword(course.getId()), HotRecommendFragment.class.getSimpleName());
        // commit() is asynchronous, so the fragments are attached after this method returns.
        transaction.commit();
    }
    
    /**
     * Nulls the field after destroying it, so a second call does nothing.
     */
    private void releaseWebView() {
        if (webView != null) {
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }
    }
    
    /**
     * Looks up the first attached ChapterFragment and opens the chapter screen at its first
     * section, passing the course id and purchase state. Issue statuses other than 1 show a hint
     * instead.
     */
    private void openChapterPlayer() {
        if (course == null) {
            return;
        }
        
        if (course.getIssueStatus() == 1) {
            //课程目录第一章的第一节
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            ChapterBean.SectionBean firstSection = null;
            for (Fragment fragment : fragments) {
                if (fragment instanceof ChapterFragment) {
                    ChapterFragment chapterFragment = (ChapterFragment) fragment;
                    firstSection = chapterFragment.getFirstSection();
                    break;
                }
            }
            
            if (TextUtils.isEmpty(firstSection.getId())) {
                ToastUtils.show("\u6570\u636e\u9519\u8bef");
                return;
            }
            ChapterDetailsActivity.startChapterWithStatus(this, course.getId(), firstSection.getId(), firstSection.getType(), course.getIsBuy());
        } else {
            ToastUtils.show(getString(R.string.college_hint_not_course_premit));
        }
    }
    
    /**
     * These static helpers let other code reach private members; each takes the activity
     * explicitly.
     */
    public static void switchTab(CourseDetailsActivity activity, int position) {
        activity.switchContentView(position);
    }
    
    public static CourseDetailsBean getCourse(CourseDetailsActivity activity) {
        return activity.course;
    }
    
    /**
     * Returns the value just assigned.
     */
    public static CourseDetailsBean setCourse(CourseDetailsActivity activity, CourseDetailsBean course) {
        activity.course = course;
        return activity.course;
    }
    
    public static CourseDetailsViewModel getViewModel(CourseDetailsActivity activity) {
        return activity.viewModel;
    }
    
    /**
     * Redraws the views from the given course without storing it in the course field.
     */
    public static void onCourseLoaded(CourseDetailsActivity activity, CourseDetailsBean course) {
        activity.populateViews(course);
    }
    
    public static ViewPager getTeacherPager(CourseDetailsActivity activity) {
        return activity.teacherPager;
    }
    
    public static LineIndicator getTeacherIndicator(CourseDetailsActivity activity) {
        return activity.teacherIndicator;
    }
    
    public static FrameLayout getChapterContainer(CourseDetailsActivity activity) {
        return activity.chapterContainer;
    }
    
    public static HttpImageView getAdvertBanner(CourseDetailsActivity activity){
        return activity.advertBanner;
    }
}
