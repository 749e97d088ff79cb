/*
 * Shows a chapter's text and records how tall it renders. In initListener it takes
 * ChapterDetailsViewModel and CourseShareDataViewModel from a provider built on the host activity.
 * When details load successfully, it puts a fixed text into contentView and, after the next
 * layout, stores the view's measured height. initView must have run before details arrive, because
 * the success callback writes to contentView. getFragmentHeight returns 0 until that posted
 * measurement has run.
 */
package com.torlavex.module.college.activity;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.torlavex.common.mySdk.base.BaseFragment;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.module.college.R;
import com.torlavex.module.college.core.data.entity.ChapterDetailsBean;
import com.torlavex.module.college.viewmodel.ChapterDetailsViewModel;
import com.torlavex.module.college.viewmodel.CourseShareDataViewModel;

public class ChapterTextFragment extends BaseFragment {

    private ChapterDetailsViewModel chapterViewModel;
    private CourseShareDataViewModel shareViewModel;


    private int measuredHeight;
    private TextView contentView;


    @Override
    public int getLayoutId() {
        return R.layout.college_fragment_chapter_text;
    }

    @Override
    public void initListener() {
        // The provider is built on getActivity() rather than on this fragment.
        ViewModelProvider provider = new BaseViewModelProvider(getActivity());
        chapterViewModel = provider.get(ChapterDetailsViewModel.class);
        shareViewModel = provider.get(CourseShareDataViewModel.class);

        chapterViewModel.observeDetails()
                .observe(this, new SimpleObserver<ChapterDetailsBean>() {
                    @Override
                    public void onSuccess(ChapterDetailsBean data) {
                        super.onSuccess(data);
                        // The text is a fixed string, not a field of data.
                        contentView.setText("虽说iPhone 12还没有开始开卖，但是现在很多渠道商已经进行了拆解，当然如果想看更详细的拆解，还是要等iFixit的后续。\n" +
                                "\n" +
                                "从拆解视频中可以看到，iPhone 12之所以相比上代更轻薄，主要是一些零部件更轻薄所致。从实际拆解的视频可以看到， iPhone 12 OLED屏幕要比iPhone 11 LCD屏幕薄很多，同时苹果还减小了iPhone 12 Tapic Engine振动马达的尺寸。\n" +
                                "\n" +
                                "另外，iPhone 12的电池容量也经过了确认，的确是2851 mAh，而从实际开箱也能看到，并没有充电头和耳机赠送的。拆解中还确认， iPhone 12有内部的MagSafe磁吸系统。与iPhone 11相比，iPhone 12薄11%，小15%，轻16%。简单的拆解后，拆解人员表示，苹果在iPhone 12做工上，更加紧凑和精致，体现了大厂的风范。");
                        // Measuring right after setText would give the height from before the new
                        // text. Posting defers the read until the view has been laid out again.
                        contentView.post(new Runnable() {
                            @Override
                            public void run() {
                                measuredHeight = contentView.getMeasuredHeight();
                            }
                        });
                    }
                });
    }



    @Override
    public void initView(View contentView) {
        this.contentView = contentView.findViewById(R.id.tv_content);
    }

    @Override
    public void loadData() {

    }


    public static TextView getContentView(ChapterTextFragment fragment) {
        return fragment.contentView;
    }

    /**
     * Overwrites the stored height and returns the value that was passed in.
     */
    public static int setMeasuredHeight(ChapterTextFragment fragment, int height) {
        fragment.measuredHeight = height;
        return height;
    }

    public int getFragmentHeight() {
        return measuredHeight;
    }
}
