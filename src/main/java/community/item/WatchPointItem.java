/*
 * Renders a post with its text, the author's avatar and name, a view count, a formatted date and a
 * share control, plus either a video cover or up to three image covers. The constructor reads the
 * screen width and trims the cover list once, so every bind reuses screenWidth, coverUrls and
 * hiddenCount. With a video URL the grid is hidden and a grayscale image loads into a cover box
 * two-thirds of the screen wide. Without one, the grid shows the trimmed covers.
 */
package community.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torlavex.common.mySdk.base.BaseApp;
import com.torlavex.common.mySdk.entity.WatchPointBean;
import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.common.mySdk.widget.ExpandableTextView;
import com.torlavex.common.mySdk.widget.HttpImageView;
import com.torlavex.common.mySdk.widget.ninegridimageview.NineGridImageView;
import com.torlavex.module.community.R;
import com.torlavex.module.community.activity.PreviewActivity;

import app.ui.common.image.BaseImageAdapter;
import app.ui.list.item.ListItem;
import app.util.DateUtils;
import app.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class WatchPointItem implements ListItem {

    private WatchPointBean watchPoint;

    /**
     * Count of covers beyond the first three; stays 0 when there are three or fewer or the list is
     * null.
     */
    private int hiddenCount = 0;
    private List<String> coverUrls;
    private int screenWidth;

    /**
     * The preview opens on the bean's full cover list, not coverUrls, so the hidden covers can
     * also be reached from there. Grid positions 0 to 2 point at the same covers in both lists.
     */
    private BaseImageAdapter<String> coverAdapter = new BaseImageAdapter<String>() {

        @Override
        public ImageView createImageView(Context context) {
            return super.createImageView(context);
        }

        @Override
        public void onPreview(Context context, ImageView imageView, int position, List<String> list) {
            PreviewActivity.startAtPosition(context, watchPoint.getCoverUrlList(), position);
        }

        @Override
        public void bindImage(Context context, ImageView imageView, String uri) {
            ((HttpImageView) imageView).loadRounded(uri);
        }

        @Override
        public boolean onLongPress(Context context, ImageView imageView, int position, List<String> list) {
            return false;
        }
    };

    public WatchPointItem(WatchPointBean watchPoint) {
        this.watchPoint = watchPoint;
        // Read once from the application context and reused by every bind of this item.
        screenWidth = ScreenUtils.getScreenWidth(BaseApp.getAppContext());

        // Show at most three covers; the rest is shown as a "+N" count
        coverUrls = new ArrayList<>();
        if (watchPoint.getCoverUrlList() != null) {
            int coverUrlSize = watchPoint.getCoverUrlList().size();
            // For five covers, coverUrls gets indexes 0, 1 and 2 and hiddenCount becomes 2, shown
            // as "+2". Three or fewer are copied whole.
            if (coverUrlSize > 3) {
                hiddenCount = coverUrlSize - 3;
                coverUrls.add(watchPoint.getCoverUrlList().get(0));
                coverUrls.add(watchPoint.getCoverUrlList().get(1));
                coverUrls.add(watchPoint.getCoverUrlList().get(2));
            } else {
                coverUrls.addAll(watchPoint.getCoverUrlList());
            }
        }
    }

    private void bindCovers(NineGridImageView<String> nineGridImageView, WatchPointBean watchPoint) {
        // Checks the bean's own list; coverUrls is empty in exactly the same cases, so the grid
        // never receives an empty list.
        if (watchPoint.getCoverUrlList() == null || watchPoint.getCoverUrlList().isEmpty()) {
            nineGridImageView.setVisibility(View.GONE);
        } else {
            nineGridImageView.setVisibility(View.VISIBLE);
            nineGridImageView.setAdapter(coverAdapter);
            nineGridImageView.setImages(coverUrls, 0);
        }
    }

    public WatchPointBean getWatchPoint() {
        return watchPoint;
    }

    @Override
    public int getViewType() {
        return R.layout.community_item_watch_point;
    }

    @Override
    public void bindViewHolder(HLViewHolder holder, int position) {
        ExpandableTextView expandableTextView = ((ExpandableTextView) holder.getView(R.id.item_tv_content));
        expandableTextView.setContent(watchPoint.getContent(), position);

        View videoCover = holder.getView(R.id.item_container_video_cover);
        holder.bindDefaultClick(R.id.item_container_video_cover);
        ViewGroup.LayoutParams videoCoverLayoutParams = videoCover.getLayoutParams();
        // The division runs before the multiply: a width of 1080 gives 360 × 2 = 720, and 1081
        // also gives 720.
        videoCoverLayoutParams.width = screenWidth / 3 * 2;
        videoCover.setLayoutParams(videoCoverLayoutParams);

        NineGridImageView<String> nineGridImageView = (NineGridImageView<String>) holder.getView(R.id.item_container_nine_grid);

        if (TextUtils.isEmpty(watchPoint.getVideoUrl())) {
            videoCover.setVisibility(View.GONE);
            // bindCovers hides the grid again when there are no covers.
            nineGridImageView.setVisibility(View.VISIBLE);
            bindCovers(nineGridImageView, watchPoint);
        } else {
            nineGridImageView.setVisibility(View.GONE);
            ((HttpImageView) holder.getView(R.id.item_img_cover))
                    .loadRoundedGrayscale(String.format("%s%s", watchPoint.getVideoUrl(), "?x-oss-process=video/snapshot,t_10000,m_fast"));
            videoCover.setVisibility(View.VISIBLE);
        }

        // The badge depends only on hiddenCount, so it also appears when a video is shown.
        if (hiddenCount == 0) {
            holder.setVisibility2(R.id.item_img_count, View.GONE);
        } else {
            holder.setVisibility2(R.id.item_img_count, View.VISIBLE)
                    .setTextString(R.id.item_img_count, String.format("+%s", hiddenCount));
        }

        ((HttpImageView) holder.getView(R.id.item_img_header_portrait)).loadAvatar(watchPoint.getTeacherHeadPortrait());
        holder.bindDefaultClick(R.id.item_img_share)
                .setTextString(R.id.item_tv_user_name, watchPoint.getTeacherName())
                .setTextString(R.id.item_tv_views, String.valueOf(watchPoint.getAmountViews()))
                .setTextString(R.id.item_tv_date, DateUtils.formatDate(watchPoint.getCreateTime()));
    }

    /**
     * Reports 0 as its span size, as TitleItem does.
     */
    @Override
    public int getSpanSize() {
        return 0;
    }
}
