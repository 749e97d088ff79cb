/*
 * Shows the teachers through a GalleryLayoutManager, with each item scaled by the fraction the
 * layout manager reports to a transformer created once per item. Clicks open the detail page for
 * the tapped teacher, read from whichever adapter the item currently holds.
 */
package college.item;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.common.mySdk.entity.TeacherBean;
import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.module.college.R;
import com.torlavex.module.college.activity.TeacherDetailsActivity;
import com.torlavex.module.college.adapter.ModuleTeacherListAdapter;
import com.torlavex.module.college.core.view.GalleryLayoutManager;

import app.ui.list.item.ListItem;

import java.util.List;

/**
 * 教师
 */
public class TeacherContainerItem implements ListItem {
    /**
     * 教师列表
     */
    private List<TeacherBean> teachers;
    /**
     * 教师列表适配器
     */
    private ModuleTeacherListAdapter teacherAdapter;
    /**
     * 自定义图层管理;
     */
    private GalleryLayoutManager galleryManager;
    /**
     * 缩放监听;
     */
    private GalleryScaleTransformer scaleTransformer;

    public TeacherContainerItem(List<TeacherBean> teachers) {
        this.teachers = teachers;
        scaleTransformer = new GalleryScaleTransformer();
    }

    @Override
    public void bindViewHolder(HLViewHolder holder, int position) {
        // The adapter and layout manager are created when the bound RecyclerView does not already
        // hold them; later binds into the same view reuse them and skip setup.
        RecyclerView rv = holder.getView(R.id.item_teacher_rv_content);
        // True on the first bind and whenever a recycled view shows another item's adapter; each
        // time, a new adapter replaces the field, and the click listener reads from that newest
        // one.
        if (teacherAdapter == null || rv.getAdapter() != teacherAdapter) {
            if (galleryManager == null || rv.getLayoutManager() != galleryManager) {
                galleryManager = new GalleryLayoutManager(0);
                galleryManager.attach(rv, 0);
            }
            // Set on every setup pass so that a reused layout manager still carries this item's
            // transformer.
            galleryManager.setItemTransformer(scaleTransformer);
            teacherAdapter = new ModuleTeacherListAdapter();
            teacherAdapter.setOnItemClickListener(itemClickListener);
            rv.setAdapter(teacherAdapter);
            // A scroll to position 1 is requested only with three or more teachers, and it is
            // issued before setNewData fills the adapter.
            if (teachers.size() > 2) {
                rv.smoothScrollToPosition(1);
            }
            teacherAdapter.setNewData(teachers);
        }
    }

    /**
     * 条目点击动作
     */
    private HLQuickAdapter.OnItemClickListener itemClickListener = new HLQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(HLQuickAdapter hlQuickAdapter, View view, int i) {
            TeacherDetailsActivity.start(view.getContext(), teacherAdapter.getItem(i).getId());
        }
    };

    @Override
    public int getViewType() {
        return R.layout.college_item_container_teacher;
    }

    @Override
    public int getSpanSize() {
        return 2;
    }

    /**
     * 监听缩放;
     */
    public static class GalleryScaleTransformer implements GalleryLayoutManager.ItemTransformer {

        private GalleryScaleTransformer() {
        }

        @Override
        public void transformItem(GalleryLayoutManager layoutManager, View item, float fraction) {
            final float SCALE_FACTOR = 0.3f;
            item.setPivotX(item.getWidth() / 2f);
            item.setPivotY(item.getHeight() / 2f);

            // As in the other teacher row, fraction 0 keeps full size and ±1 gives 0.7 of it,
            // scaled about the view's centre.
            float scale = 1 - Math.abs(fraction) * SCALE_FACTOR;
            item.setScaleX(scale);
            item.setScaleY(scale);
        }
    }

}
