/*
 * Renders one post: expandable text, then either a video snapshot or up to three images in a
 * nine-grid, a +N badge for images beyond three, and the author, view count and date. The
 * constructor trims the cover list to its first three URLs and counts the rest. bindViewHolder
 * chooses the video or image branch by whether the video URL is empty. Tapping a thumbnail
 * previews the full, untrimmed URL list through the router's navigation service.
 */
package college.item;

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
import com.torlavex.module.college.R;

import app.ui.list.item.ListItem;
import app.ui.common.image.BaseImageAdapter;
import app.route.Router;
import app.util.ScreenUtils;
import app.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 看点
 */
public class WatchPointItem implements ListItem {
    /**
     * 图片适配器
     */
    private BaseImageAdapter<String> imageAdapter = new BaseImageAdapter<String>() {
        @Override
        public ImageView createImageView(Context context) {
            return super.createImageView(context);
        }

        // Returning false leaves long presses unhandled by this adapter.
        @Override
        public boolean onLongPress(Context context, ImageView imageView, int position,
                                   List<String> list) {
            return false;
        }

        @Override
        public void onPreview(Context context, ImageView imageView, int position,
                              List<String> list) {
            // The preview gets the full cover list, not the trimmed one; since the grid shows that
            // list's first three entries in order, the tapped position points at the same image.
            Router.getInstance().getNavService().openImagePreview(context, watchPoint
                    .getCoverUrlList(), position);
        }

        // The cast requires createImageView to produce HttpImageView instances.
        @Override
        public void bindImage(Context context, ImageView imageView, String s) {
            ((HttpImageView) imageView).loadRounded(s);
        }
    };
    /**
     * 看点实体
     */
    private WatchPointBean watchPoint;
    /**
     * 剩余图片数量
     */
    private int hiddenCount;
    /**
     * 容器的宽度;
     */
    private int containerWidth;
    /**
     * 图片链接列表
     */
    private List<String> coverUrls;

    /**
     * With five cover URLs the grid keeps URLs 0 to 2 and hiddenCount becomes 2, shown as +2;
     * three or fewer are copied whole with hiddenCount 0, and a null list leaves coverUrls empty.
     */
    public WatchPointItem(WatchPointBean watchPoint) {
        hiddenCount = 0;
        this.watchPoint = watchPoint;
        containerWidth = ScreenUtils.getScreenWidth(BaseApp.getAppContext());
        coverUrls = new ArrayList<String>();
        if (watchPoint.getCoverUrlList() != null) {
            int imgSplitNum = watchPoint.getCoverUrlList().size();
            if (imgSplitNum > 3) {
                hiddenCount = imgSplitNum - 3;
                coverUrls.add(watchPoint.getCoverUrlList().get(0));
                coverUrls.add(watchPoint.getCoverUrlList().get(1));
                coverUrls.add(watchPoint.getCoverUrlList().get(2));
            } else {
                coverUrls.addAll(watchPoint.getCoverUrlList());
            }
        }
    }

    /**
     * 绑定看点图片
     */
    private void bindNineGrid(NineGridImageView<String> ngIv, WatchPointBean watchPoint) {
        // Visibility is decided from the bean's full list, which is non-empty exactly when
        // coverUrls is, so the grid is hidden whenever there are no images to draw.
        if (watchPoint.getCoverUrlList() == null || watchPoint.getCoverUrlList().isEmpty()) {
            ngIv.setVisibility(View.GONE);
        } else {
            ngIv.setVisibility(View.VISIBLE);
            ngIv.setAdapter(imageAdapter);
            ngIv.setImages(coverUrls, 0);
        }
    }

    public WatchPointBean getWatchPoint() {
        return watchPoint;
    }

    @Override
    public void bindViewHolder(HLViewHolder holder, int position) {
        ExpandableTextView expandableTextView = holder.getView(R.id.item_tv_content);
        expandableTextView.setContent(watchPoint.getContent(), position);
        View view = holder.getView(R.id.item_container_video_cover);
        holder.bindDefaultClick(R.id.item_container_video_cover);
        ViewGroup.LayoutParams lpMain = view.getLayoutParams();
        // Two thirds of the screen width read at construction, divided before multiplying: 1080
        // gives 720, while 1000 gives 333 × 2 = 666.
        lpMain.width = containerWidth / 3 * 2;
        view.setLayoutParams(lpMain);
        NineGridImageView ngIv = holder.getView(R.id.item_container_nine_grid);
        //图片或视频
        if (TextUtils.isEmpty(watchPoint.getVideoUrl())) {
            // A null or empty video URL selects the image grid; the grid is made visible here, but
            // bindNineGrid hides it again when there are no cover URLs.
            view.setVisibility(View.GONE);
            ngIv.setVisibility(View.VISIBLE);
            bindNineGrid(ngIv, watchPoint);
        } else {
            ngIv.setVisibility(View.GONE);
            HttpImageView img = holder.getView(R.id.item_img_cover);
            // The appended query asks the storage service for a still frame of the video, which is
            // then used as the cover.
            img.loadRoundedGrayscale(String.format("%s%s", watchPoint
                    .getVideoUrl(), "?x-oss-process=video/snapshot,t_10000,m_fast"));
            view.setVisibility(View.VISIBLE);
        }

        // This check does not depend on the video branch, so a post with a video and more than
        // three cover URLs still shows the badge.
        if (hiddenCount == 0) {
            holder.setVisibility2(R.id.item_img_count, View.GONE);
        } else {
            holder.setVisibility2(R.id.item_img_count, View.VISIBLE).setTextString(R.id
                    .item_img_count, String.format("+%s", hiddenCount));
        }
        HttpImageView imgHeader = (HttpImageView) holder.getView(R.id.item_img_header_portrait);
        imgHeader.loadAvatar(watchPoint.getTeacherHeadPortrait());
        holder.bindDefaultClick(R.id.item_img_share)
                .setTextString(R.id.item_tv_user_name, watchPoint.getTeacherName())
                .setTextString(R.id.item_tv_views, String.valueOf(watchPoint.getAmountViews()))
                .setTextString(R.id.item_tv_date, DateUtils.formatDate(watchPoint.getCreateTime()));

    }

    @Override
    public int getViewType() {
        return R.layout.college_item_watch_point_template;
    }

    @Override
    public int getSpanSize() {
        return 2;
    }

}
