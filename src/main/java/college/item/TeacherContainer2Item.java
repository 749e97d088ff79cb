/*
 * Shows the teachers as a horizontally scrolling two-row grid inside one list row, with an
 * indicator that tracks scroll progress. The adapter, scroll listener and click listener are
 * fields that outlive any single bind, so a recycled row can be reattached without rebuilding
 * them. The scroll listener writes to the indicator saved by the most recent bind, and a click
 * opens the tapped teacher's detail page by id.
 */
package college.item;

import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.common.mySdk.base.BaseApp;
import com.torlavex.common.mySdk.entity.TeacherBean;
import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.common.mySdk.widget.RvHorizontalIndicator;
import com.torlavex.module.college.R;
import com.torlavex.module.college.activity.TeacherDetailsActivity;
import com.torlavex.module.college.adapter.ModuleTeacherListAdapter2;
import com.torlavex.module.college.core.view.GalleryLayoutManager;

import app.ui.list.item.ListItem;

import java.util.List;

/**
 * 教师
 */
public class TeacherContainer2Item implements ListItem {
    /**
     * 教师列表
     */
    private List<TeacherBean> teachers;
    /**
     * 教师列表适配器
     */
    private ModuleTeacherListAdapter2 teacherAdapter2;
    private int itemWidth;
    private RvHorizontalIndicator indicator;

    public TeacherContainer2Item(List<TeacherBean> teachers) {
        this.teachers = teachers;
        DisplayMetrics displayMetrics = BaseApp.getAppContext().getResources().getDisplayMetrics
                ();
        // Each teacher cell is a quarter of the screen width read at construction, so a 1080-pixel
        // screen gives 270-pixel cells.
        itemWidth = displayMetrics.widthPixels / 4;
    }

    @Override
    public void bindViewHolder(HLViewHolder holder, int position) {
        // The adapter is created once; the list and indicator are taken from the current holder.
        RecyclerView rv = holder.getView(R.id.item_teacher_rv_content);
        // scrollListener reads this field, so scrolling moves the indicator of the row bound last.
        indicator = holder.getView(R.id.item_rv_indicator);
        if (teacherAdapter2 == null) {
            teacherAdapter2 = new ModuleTeacherListAdapter2(itemWidth);
            teacherAdapter2.setOnItemClickListener(itemClickListener);
            teacherAdapter2.setNewData(teachers);
        }
        // A recycled view already holding this adapter keeps its layout manager and listener, and
        // only a view showing other content is set up again.
        if (rv.getAdapter() != teacherAdapter2) {
            GridLayoutManager lm = new GridLayoutManager(holder.getContext(), 2);
            lm.setOrientation(LinearLayoutManager.HORIZONTAL);
            rv.setLayoutManager(lm);
            rv.setAdapter(teacherAdapter2);
            // Removing before adding keeps a single copy of this listener on the view even if it
            // was attached earlier.
            rv.removeOnScrollListener(scrollListener);
            rv.addOnScrollListener(scrollListener);
        }
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int scrollX = recyclerView.computeHorizontalScrollOffset();
            int maxScrollX = recyclerView.computeHorizontalScrollRange() - recyclerView
                    .computeHorizontalScrollExtent();
            // With offset 300, range 1500 and extent 1080, maxScrollX is 420 and progress is about
            // 0.71. When the content fits without scrolling, maxScrollX is 0 and the float
            // division yields NaN instead of throwing.
            float progress = 1.0f * scrollX / maxScrollX;
            indicator.setProgress(progress);
        }
    };

    /**
     * 条目点击动作
     */
    private HLQuickAdapter.OnItemClickListener itemClickListener = new HLQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(HLQuickAdapter hlQuickAdapter, View view, int i) {
            TeacherDetailsActivity.start(view.getContext(), teacherAdapter2.getItem(i).getId());
        }
    };

    @Override
    public int getViewType() {
        return R.layout.college_item_container_teacher2;
    }

    @Override
    public int getSpanSize() {
        return 2;
    }

    /**
     * 监听缩放;
     */
    public static class Teacher2ScaleTransformer implements GalleryLayoutManager.ItemTransformer {

        /**
         * Private, so only code within TeacherContainer2Item can create instances.
         */
        private Teacher2ScaleTransformer() {
        }

        @Override
        public void transformItem(GalleryLayoutManager layoutManager, View item, float fraction) {
            final float SCALE_FACTOR = 0.3f;
            item.setPivotX(item.getWidth() / 2f);
            item.setPivotY(item.getHeight() / 2f);

            // Scale falls linearly with the fraction's size: 0 keeps full size, ±0.5 gives 0.85
            // and ±1 gives 0.7, shrinking about the centre pivot set above.
            float scale = 1 - Math.abs(fraction) * SCALE_FACTOR;
            item.setScaleX(scale);
            item.setScaleY(scale);
        }
    }

}
