/*
 * Backs an expandable list in which each chapter is a group and its sections are the children.
 * setChapters copies the chapters into the adapter's own list and triggers a redraw, and the
 * count, item and view methods all read from that list by position. getGroupView and getChildView
 * inflate a row only when none is recycled; otherwise they reuse it through the view holder kept
 * in the row's tag, so every bind must reset the views it changes. The auditionMode flag is set
 * separately and decides which preview labels and link colours appear.
 */
package college.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlavex.library.room.entity.ChapterBean;
import com.torlavex.module.college.R;

import java.util.ArrayList;
import java.util.List;

import app.util.ResourceUtils;

/**
 * 业务: 课程-课件目录
 */
public class CourseChapterAdapter extends BaseExpandableListAdapter {

    /**
     * Owned list that setChapters refills. Group and child positions index straight into it, and
     * getChapters hands out this same live list, so edits made through it show up only after a
     * notifyDataSetChanged.
     */
    private List<ChapterBean> chapters = new ArrayList<>();
    /**
     * When true, the chapter 包含试看 label is left untouched and every ordinary section's link reads
     * 播放 in the summary colour.
     */
    private boolean           auditionMode;

    /**
     * Copies the caller's list rather than keeping it, so later changes to that list don't reach
     * the adapter. An empty list gives zero groups, and a null one throws in addAll.
     */
    public void setChapters(List<ChapterBean> chapters) {
        this.chapters.clear();
        this.chapters.addAll(chapters);
        notifyDataSetChanged();
    }

    public List<ChapterBean> getChapters() {
        return chapters;
    }

    /**
     * Only stores the flag and does not notify, so rows already on screen keep their old labels
     * until the next refresh, such as the one setChapters triggers.
     */
    public void setAuditionMode(boolean auditionMode) {
        this.auditionMode = auditionMode;
    }

    @Override
    public int getGroupCount() {
        return chapters.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count is the size of the chapter's section list, so a chapter whose list is
        // empty shows as a group with nothing to expand.
        return chapters.get(groupPosition).getSectionBeans().size();
    }

    @Override
    public ChapterBean getGroup(int groupPosition) {
        return chapters.get(groupPosition);
    }

    @Override
    public ChapterBean.SectionBean getChild(int groupPosition, int childPosition) {
        // The cast assumes every element of getSectionBeans is a SectionBean.
        return (ChapterBean.SectionBean) chapters.get(groupPosition).getSectionBeans().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, so children of different chapters share ids; hasStableIds
        // returns false to match.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ChapterBean          chapter = chapters.get(groupPosition);
        ChapterViewHolder viewHolder;
        // Inflate a chapter row only when the list offers no recycled view. Otherwise the holder
        // stored in the tag gives the same three views back without another findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.college_item_chapter, parent, false);
            viewHolder = new ChapterViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChapterViewHolder)convertView.getTag();
        }
        if (!auditionMode) {
            // Outside audition mode the label reads 包含试看 when the chapter's advance-look count is
            // positive and is cleared otherwise, so a recycled row does not keep another chapter's
            // label.
            if (chapter.getAdvanceLookCount() > 0) {
                viewHolder.auditionView.setText("包含试看");
            } else {
                viewHolder.auditionView.setText("");
            }
        }
        viewHolder.titleView.setText(chapter.getTitle());
        // The arrow points up while the group is expanded and down while it is collapsed.
        viewHolder.arrowView.setImageResource(isExpanded ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down_gray);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Positions beyond the current data return the given view as is instead of indexing past
        // the end, for example when the list asks for a row just after setChapters shrank the
        // data.
        if (groupPosition >= chapters.size()) {
            return convertView;
        }
        if (childPosition >= chapters.get(groupPosition).getSectionBeans().size()) {
            return convertView;
        }
        ChapterBean.SectionBean section = (ChapterBean.SectionBean) chapters.get(groupPosition).getSectionBeans().get(childPosition);
        SectionViewHolder      viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.college_item_section, parent, false);
            viewHolder = new SectionViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SectionViewHolder)convertView.getTag();
        }
        viewHolder.titleView.setText(section.getTitle());
        viewHolder.typeView.setText(section.getTypeText());
        // Type 3 rows hide both the link and its divider, clear the progress text and show the
        // teaser time. The visibility check keeps the hidden pair from being set again on each
        // bind.
        if (section.getType() == 3) {
            if (viewHolder.goPlayView.getVisibility() == View.VISIBLE) {
                viewHolder.lineView.setVisibility(View.GONE);
                viewHolder.goPlayView.setVisibility(View.GONE);
            }
            viewHolder.progressView.setText("");
            viewHolder.timeView.setText(section.getTeaserTime());
        } else if (section.getType() == 4) {
            // The line view is hidden and goPlayView is shown, but goPlayView keeps its previous
            // text colour from whatever row used this view last.
            viewHolder.lineView.setVisibility(View.GONE);
            viewHolder.goPlayView.setVisibility(View.VISIBLE);
            viewHolder.progressView.setText("");
            viewHolder.goPlayView.setText("\t进入");
            viewHolder.timeView.setText(section.getLivingTime());
        } else {
            // Any other type shows the progress text and converts media seconds to minutes and
            // seconds: 125 gives m = 2 and s = 5, which displays as 2分钟5秒.
            viewHolder.progressView.setText(section.getProgressStatusText());
            int m         = section.getMediaTime() / 60;
            int s         = section.getMediaTime() % 60;
            viewHolder.timeView.setText(String.format("%s分钟%s秒", m, s));

            // A recycled row whose divider was hidden by a type 3 or type 4 bind gets the link and
            // divider shown again here.
            if (viewHolder.lineView.getVisibility() == View.GONE) {
                viewHolder.goPlayView.setVisibility(View.VISIBLE);
                viewHolder.lineView.setVisibility(View.VISIBLE);
            }
            // 如果非试看, 并且是试看章节, 那么显示-试看
            if (!auditionMode && section.getAudition() == 1) {
                viewHolder.goPlayView.setText("\t试看");
                // The primary colour marks preview sections. The else branch resets the colour as
                // well as the text, so a recycled row never keeps the preview colour.
                viewHolder.goPlayView.setTextColor(ResourceUtils.getColor(convertView.getContext(), R.color.colorPrimary));
            } else {
                viewHolder.goPlayView.setTextColor(ResourceUtils.getColor(convertView.getContext(), R.color.color_summary));
                viewHolder.goPlayView.setText("\t播放");
            }
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holds the chapter row's title, audition label and arrow so getGroupView can rebind a
     * recycled row.
     */
    public class ChapterViewHolder {
        public TextView  titleView;
        public TextView  auditionView;
        public ImageView arrowView;

        public ChapterViewHolder(View view) {
            titleView = view.findViewById(R.id.chapter_item_tv_chapter_title);
            auditionView = view.findViewById(R.id.chapter_item_tv_audition);
            arrowView = view.findViewById(R.id.chapter_item_img_arrow_down);
        }
    }

    /**
     * Holds the six section-row views. The visibility of lineView and goPlayView carries over
     * between binds, and the type branches in getChildView rely on that.
     */
    public class SectionViewHolder {
        public TextView titleView;
        public TextView timeView;
        public TextView progressView;
        public TextView goPlayView;
        public TextView typeView;
        public View     lineView;

        public SectionViewHolder(View view) {
            goPlayView = view.findViewById(R.id.section_item_tv_go_play);
            titleView = view.findViewById(R.id.section_item_tv_title);
            timeView = view.findViewById(R.id.section_item_tv_time);
            progressView = view.findViewById(R.id.section_item_tv_learning_progress);
            typeView = view.findViewById(R.id.section_item_tv_type);
            lineView = view.findViewById(R.id.section_view_line);
        }
    }

    private String toChineseNumber(int number) {
        String     result    = "";
        int        NumberLen = String.valueOf(number).length(); //取得一个数字的长度

        String s = String.valueOf(number);

        if (NumberLen == 1) {
            result += toChineseDigit(number);
        } else if (s.length() == 2) {
            if (s.substring(0, 1).equals("1")) {
                result += "";
            } else {
                result += toChineseDigit((number / 10));
            }
            result += "十";
            result += toChineseNumber((number % 10));
        } else if (s.length() == 3) {
            result += toChineseDigit((number / 100));
            result += "百";
            if (String.valueOf((number % 100)).length() < 2) {
                result += "零";
            }
            result += toChineseNumber((number % 100));
        } else if (s.length() == 4) {
            result += toChineseDigit((number / 1000));
            result += "千";
            if (String.valueOf((number % 1000)).length() < 3) {
                result += "零";
            }
            result += toChineseNumber((number % 1000));
        } else if (s.length() == 5) {
            result += toChineseDigit((number / 10000));
            result += "萬";
            if (String.valueOf((number % 10000)).length() < 4) {
                result += "零";
            }
            result += toChineseNumber((number % 10000));
        }

        return result;
    }

    private String toChineseDigit(int digit) {
        String result = "";
        switch (digit) {
            case 1: result = "一"; break;
            case 2: result = "二"; break;
            case 3: result = "三"; break;
            case 4: result = "四"; break;
            case 5: result = "五"; break;
            case 6: result = "六"; break;
            case 7: result = "七"; break;
            case 8: result = "八"; break;
            case 9: result = "九"; break;
        }
        return result;
    }
}
