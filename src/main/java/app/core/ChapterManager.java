/*
 * Holds the shared playback cursor over a course's chapters and sections, along with the state of
 * the current section. setChapters loads the list and select places the cursor; playNext and
 * playPrevious then move it recursively, skipping sections whose type the current mode excludes.
 * Each section that is landed on updates the state and goes to the listener through
 * onSectionChanged, and running off either end calls onComplete instead. The active flag is set by
 * select and by each move and cleared by deactivate; MusicPlayer.setDataSource starts audio only
 * while it is set.
 */
package app.core;

import com.torlavex.library.room.entity.ChapterBean;

import java.util.ArrayList;
import java.util.List;

public class ChapterManager {
    private static ChapterManager instance;
    private boolean active;
    private boolean video;
    private String title;
    private String subtitle;
    private String courseId;
    private String sectionId;
    private int progressStatus;
    private int sectionType;
    /**
     * Cursor position, as an index into chapters and then into that chapter's sections; select
     * sets it, and the play methods move it.
     */
    private int chapterIndex;
    private int sectionIndex;
    /**
     * When false, both directions stop only on type-2 sections; when true, playNext stops only on
     * types 1 and 5, while playPrevious stops on any type.
     */
    private boolean freeMode;

    private List<ChapterBean> chapters = new ArrayList<>();
    private ChapterListener listener;

    private ChapterManager() {

    }

    /**
     * @param sectionBean 切换到的下一小节,更新当前状态并通知监听器
     */
    private void playSection(ChapterBean.SectionBean sectionBean) {
        // Type 2 is an audio section; other types count as video, as ChapterFragment sets it.
        this.video = sectionBean.getType() != 2;
        this.sectionId = sectionBean.getId();
        this.sectionType = sectionBean.getType();
        this.active = true;
        this.progressStatus = sectionBean.getProgressStatus();
        if (listener != null) listener.onSectionChanged(sectionBean);
    }

    /**
     * @param sectionBean 切换到的上一小节,更新当前状态并通知监听器
     */

    private void playPrevSection(ChapterBean.SectionBean sectionBean) {
        // Sets exactly the same state as playSection and sends the same notification.
        this.video = sectionBean.getType() != 2;
        this.sectionId = sectionBean.getId();
        this.sectionType = sectionBean.getType();
        this.active = true;
        this.progressStatus = sectionBean.getProgressStatus();
        if (listener != null) listener.onSectionChanged(sectionBean);
    }


    public static ChapterManager getInstance() {
        if (instance == null) {
            instance = new ChapterManager();
        }
        return instance;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getCourseId() {
        return courseId;
    }

    public int getSectionType() {
        return sectionType;
    }

    public int getProgressStatus() {
        return progressStatus;
    }

    public String getSectionId() {
        return sectionId;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isVideo() {
        return video;
    }


    /**
     * 播放下一小节,跳过不符合当前模式类型的小节
     */
    public void playNext() {
        // Needs chapters loaded and chapterIndex in range, or get throws.
        ChapterBean chapterBean = chapters.get(chapterIndex);
        List<ChapterBean.SectionBean> sectionBeans = chapterBean.getSectionBeans();

        // Each skipped section still advances sectionIndex, so the cursor ends up on the last
        // section checked; the recursion goes one level deeper for each skipped section or
        // chapter.
        if (sectionIndex + 1 < sectionBeans.size()) {
            sectionIndex += 1;

            ChapterBean.SectionBean sectionBean = sectionBeans.get(sectionIndex);

            if (!freeMode) {
                if (sectionBean.getType() == 2)
                    playSection(sectionBean);
                else
                    playNext();
            } else {
                if (sectionBean.getType() == 5 || sectionBean.getType() == 1) {

                    playSection(sectionBean);
                } else {

                    playNext();
                }
            }
        } else {
            if (chapterIndex + 1 < chapters.size()) {
                chapterIndex += 1;
                // Set to -1 so the recursive call's +1 lands on section 0; for example, after the
                // last of 3 sections, index 2 fails 3 < 3, so the next chapter is entered and
                // section 0 is checked. An empty chapter fails 0 < 0 and moves straight on to the
                // following one.
                sectionIndex = -1;
                playNext();
            } else {

                // Reached only after every later section has been skipped; the cursor stays at the
                // last section of the last chapter.
                if (listener != null) listener.onComplete();
            }
        }
    }

    public void select(String courseId, String sectionId, int chapterIndex, int sectionIndex) {
        this.courseId = courseId;

        this.sectionId = sectionId;
        this.chapterIndex = chapterIndex;
        this.sectionIndex = sectionIndex;
        this.active = true;
        // sectionType is looked up only once chapters are loaded, and then both indexes must be
        // valid for the loaded list.
        if (!chapters.isEmpty()) {
            this.sectionType = chapters.get(this.chapterIndex)
                    .getSectionBeans()
                    .get(this.sectionIndex)
                    .getType();

        }
    }

    /**
     * 播放上一小节,非自由模式下跳过非类型 2 的小节
     */
    public void playPrevious() {
        ChapterBean chapterBean = chapters.get(chapterIndex);
        List<ChapterBean.SectionBean> sectionBeans = chapterBean.getSectionBeans();

        if (sectionIndex - 1 >= 0) {
            sectionIndex -= 1;

            ChapterBean.SectionBean sectionBean = sectionBeans.get(sectionIndex);

            if (!freeMode) {
                if (sectionBean.getType() == 2)
                    playPrevSection(sectionBean);
                else
                    playPrevious();
            } else {
                this.playPrevSection(sectionBean);
            }
        } else {

            int lastIndex = chapterIndex - 1;

            // Going back from chapter 0 ends in onComplete.
            if (lastIndex >= 0) {
                chapterIndex -= 1;
                // 进入 last chapter
                // 以 last chapter 最后一个 section 作为起点
                sectionIndex = chapters.get(chapterIndex)
                        .getSectionBeans()
                        .size();

                playPrevious();
            } else {

                // Reached when the search passes before section 0 of chapter 0; the cursor stays
                // at that position.
                if (listener != null) listener.onComplete();
            }
        }
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public ChapterListener getListener() {
        return listener;
    }

    public void setListener(ChapterListener listener) {
        this.listener = listener;
    }

    public void setFreeMode(boolean freeMode) {
        this.freeMode = freeMode;
    }

    public void deactivate() {
        this.active = false;
    }

    public void setChapters(List<ChapterBean> list) {
        // Replaces the contents of the manager's own list rather than keeping the caller's list,
        // so later changes the caller makes to that list are not seen here.
        chapters.clear();
        chapters.addAll(list);
    }

    public void setInfo(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    public interface ChapterListener {
        void onSectionChanged(ChapterBean.SectionBean sectionBean);

        void onComplete();
    }
}
