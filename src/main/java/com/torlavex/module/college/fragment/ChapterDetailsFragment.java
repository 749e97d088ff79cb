/*
 * Builds the detail page for a course section: a tab bar that switches between the section's HTML
 * description and the chapter list, plus a comment area with a link to the full list. Course id,
 * section id, purchase and auto-play flags come from the activity-scoped ChapterDetailsViewModel.
 * They feed the CommentFragment and ChapterFragment children added in loadData, and the tab set
 * built when details load. The height of the chapter container follows an Integer published by
 * CourseShareDataViewModel.
 */
package com.torlavex.module.college.fragment;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.torlavex.common.mySdk.base.BaseFragment;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.kit.tab.HLCommonNavigation;
import com.torlavex.common.mySdk.widget.ExpandableTextView;
import com.torlavex.module.college.R;
import com.torlavex.module.college.activity.CommentListActivity;
import com.torlavex.module.college.core.data.entity.ChapterDetailsBean;
import com.torlavex.module.college.viewmodel.ChapterDetailsViewModel;
import com.torlavex.module.college.viewmodel.CourseShareDataViewModel;

import skin.support.content.res.SkinCompatResources;
import timber.log.Timber;
import ui.tab.adapter.NavigationAdapter;

import java.util.List;

public class ChapterDetailsFragment extends BaseFragment
{

    private HLCommonNavigation navigation;

    private FrameLayout          chapterContainer;
    private ExpandableTextView   descriptionText;
    private TextView titleText, moreText;

    private ChapterDetailsViewModel viewModel;

    /**
     * Opens the full comment list for the section currently held by the view model; the clicked
     * view is not used.
     */
    private void openCommentList(View moreText)
    {
        CommentListActivity.startCommentList(getActivity(),viewModel.getCourseId(),viewModel.getSectionId());
    }

    /**
     * Sets the chapter container's layout height to the value passed in, which Android takes as
     * pixels.
     */
    private void setContainerHeight(int height)
    {
        ViewGroup.LayoutParams params = chapterContainer.getLayoutParams();
        params.height = height;
        chapterContainer.setLayoutParams(params);
    }

    /**
     * Adds both child fragments in one transaction, tagged with their class names. The ids are
     * read from the view model when this runs, so the child fragments get whatever course and
     * section it holds at that moment.
     */
    private void setUpFragments()
    {
        Timber.d("========setUpFragment=========");
        final FragmentManager manager = getChildFragmentManager();
        final FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.container_comment,
                CommentFragment.newInstanceWithSection(
                        viewModel.getCourseId(),viewModel.getSectionId(),false),
                CommentFragment.class.getSimpleName());

        transaction.add(R.id.container_chapter,
                ChapterFragment.newInstance(viewModel.getCourseId(),viewModel.isAutoPlay()),
                ChapterFragment.class.getSimpleName());
        transaction.commit();

        navigation.setOnTabCheckListener(new HLCommonNavigation.OnTabCheckListener()
        {
            @Override
            public void onTabChecked(View view, int oldPosition, int newPosition)
            {
                // Re-selecting the current tab does not call showTab.
                if(newPosition != oldPosition)
                {
                    showTab(newPosition);
                }
            }
        });
        titleText.setText("评论区");
        moreText.setText("更多");
    }

    /**
     * Position 0 shows the description and hides the chapter list, and position 1 does the
     * opposite. Any other position leaves visibility unchanged.
     */
    private void showTab(int position)
    {
        if (position == 0)
        {
            descriptionText.setVisibility(View.VISIBLE);
            chapterContainer.setVisibility(View.GONE);
        }
        else if (position == 1)
        {
            descriptionText.setVisibility(View.GONE);
            chapterContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.college_fragment_chapter_details;
    }

    @Override
    public void initListener()
    {
        ViewModelProvider provider = new BaseViewModelProvider(getActivity());

        CourseShareDataViewModel dataViewModel = provider.get(CourseShareDataViewModel.class);
        // Each new value from the shared view model is applied as the chapter container's height.
        dataViewModel.observeChapterIndex().observe(this, new Observer<Integer>()
        {
            @Override
            public void onChanged(Integer integer)
            {
                setContainerHeight(integer);
            }
        });

        viewModel = provider.get(ChapterDetailsViewModel.class);
        viewModel.observeDetails().observe(this, new SimpleObserver<ChapterDetailsBean>()
        {
            @Override
            public void onSuccess(ChapterDetailsBean responseBody)
            {
                super.onSuccess(responseBody);

                int colorNormal   = SkinCompatResources.getColor(getContext(), R.color.color_title);
                int colorSelected = SkinCompatResources.getColor(getContext(), R.color.colorPrimary);

                // Both tabs get the same normal and selected colours, taken from the current skin.
                List<HLCommonNavigation.TabItem> tabItems = new HLCommonNavigation.TabItem.Builder()
                        .setIconResArray(new int[]{colorNormal, colorNormal})
                        .setSelectedColorArray(new int[]{colorSelected, colorSelected})
                        .setTitles(new String[]{"章节讲义", "课程目录"})
                        .build();
                // Removes the "course catalogue" tab when the section is purchased.
                if (viewModel.isPurchased())
                {
                    tabItems.remove(1);
                }
                // With no description, the handout tab at index 0 is removed and the chapter list
                // is shown. Otherwise the description is shown and filled with the HTML text.
                if (TextUtils.isEmpty(responseBody.getDesc()))
                {
                    tabItems.remove(0);
                    showTab(1);
                }
                else
                {
                    showTab(0);
                    descriptionText.setHtml(responseBody.getDesc());
                }
                NavigationAdapter adapter = new NavigationAdapter(tabItems);
                navigation.setAdapter(adapter);
            }
        });
    }

    @Override
    public void initView(View contentView)
    {
        navigation = contentView.findViewById(R.id.container_nav);
        chapterContainer = contentView.findViewById(R.id.container_chapter);
        descriptionText = contentView.findViewById(R.id.tv_content);
        titleText = contentView.findViewById(R.id.item_tv_module_main_title);
        moreText = contentView.findViewById(R.id.item_tv_more);
        // The "more" label is the only way into the full comment list.
        moreText.setOnClickListener(v -> openCommentList(v));
    }

    @Override
    public void loadData()
    {
        setUpFragments();
    }
}
