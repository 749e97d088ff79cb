/*
 * Row for one teacher, showing the avatar, name and summary from the TeacherBean passed in.
 */
package college.adapter;

import com.torlavex.common.mySdk.entity.TeacherBean;
import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.common.mySdk.widget.HttpImageView;
import com.torlavex.module.college.R;

import app.ui.list.item.ListItem;

public class TeacherItem implements ListItem {

    private TeacherBean teacher;

    public TeacherBean getTeacher() {
        return teacher;
    }

    public TeacherItem(TeacherBean teacher) {
        this.teacher = teacher;
    }

    @Override
    public int getViewType() {
        return R.layout.college_item_teacher;
    }

    @Override
    public int getSpanSize() {
        return 0;
    }

    @Override
    public void bindViewHolder(HLViewHolder holder, int position) {
        HttpImageView img = (HttpImageView) holder.getView(R.id.item_img_header_portrait);
        // The portrait goes through loadAvatar rather than the plain or rounded loaders, and the
        // bean is read on each bind, so changes show after a rebind.
        img.loadAvatar(teacher.getHeadPortrait());
        holder.setTextString(R.id.item_tv_name, teacher.getName())
                .setTextString(R.id.item_tv_desc, teacher.getSummary());
    }
}
