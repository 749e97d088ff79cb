/*
 * Shows a full-width bottom dialog that shares content to a WeChat chat or to the timeline through
 * WeChatTool. ShareInfo gathers the content with chained setters, and its show method sets the
 * type and builds the dialog without displaying it, so the caller must still call show on the
 * result. Each target button switches on the type, calls the matching WeChatTool method and then
 * dismisses the dialog. Every dismissal unregisters WeChatTool.
 */
package app.share.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.torlavex.common.mySdk.R;
import com.torlavex.common.mySdk.kit.wechat.WeChatTool;

import app.util.TextHighlighter;
import app.share.api.type.ShareTypeDef;

import skin.support.content.res.SkinCompatResources;

public class ShareDialog extends Dialog {

    /**
     * Scene codes passed to WeChatTool to choose the destination; SCENE_OTHER is not used in this
     * class.
     */
    public static final int SCENE_SESSION = 0;
    public static final int SCENE_TIMELINE = 1;
    public static final int SCENE_OTHER = 2;

    private WeChatTool weChatTool;

    private ShareInfo shareInfo;

    public ShareDialog(@NonNull Activity activity, ShareInfo shareInfo) {
        super(activity, R.style.library_dialog_bottom_style);

        this.shareInfo = shareInfo;
        this.weChatTool = new WeChatTool();

        initView(activity);

        // Runs on every dismissal, whether through the cancel button or after a share click.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                weChatTool.unregisterApp();
            }
        });
    }

    private void initView(Activity context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.library_dialog_wechat_share_layout, null);

        View sessionContainer = rootView.findViewById(R.id.dialog_wechat_share_container_session);
        View timelineContainer = rootView.findViewById(R.id.dialog_wechat_share_container_time_line);
        View cancel = rootView.findViewById(R.id.dialog_wechat_share_btn_cancel);

        AppCompatTextView textHint1 = rootView.findViewById(R.id.dialog_wechat_share_text_hint_1);
        AppCompatTextView textHint2 = rootView.findViewById(R.id.dialog_wechat_share_text_hint_2);

        textHint2.setText("可抵扣消费金额");

        String t1 = "分享成功可获得10积分!";
        // The offsets 7 and 9 are character positions within t1, so they must be updated whenever
        // that text changes.
        textHint1.setText(TextHighlighter.highlight(t1, SkinCompatResources.getColor(context, R.color.colorPrimary), 7, 9));

        cancel.setOnClickListener((v) -> dismiss());

        sessionContainer.setOnClickListener((v) -> {
            // Only the image, link and text types are handled; for video, music or any other value
            // the switch does nothing and the dialog just dismisses.
            switch (ShareInfo.getType(shareInfo)) {
                case ShareTypeDef.TYPE_IMAGE:
                    weChatTool.shareImage(SCENE_SESSION, ShareInfo.getBitmap(shareInfo));
                    break;
                case ShareTypeDef.TYPE_LINK:
                    // A link share sends content, url, imageUrl and bitmap; a text share sends
                    // only the title, never the content.
                    weChatTool.shareWebpage(SCENE_SESSION, ShareInfo.getContent(shareInfo), ShareInfo.getUrl(shareInfo), ShareInfo.getImageUrl(shareInfo), ShareInfo.getBitmap(shareInfo));
                    break;
                case ShareTypeDef.TYPE_TEXT:
                    weChatTool.shareText(SCENE_SESSION, ShareInfo.getTitle(shareInfo));
                    break;
            }

            dismiss();
        });

        timelineContainer.setOnClickListener((v) -> {
            switch (ShareInfo.getType(shareInfo)) {
                case ShareTypeDef.TYPE_IMAGE:
                    weChatTool.shareImage(SCENE_TIMELINE, ShareInfo.getBitmap(shareInfo));
                    break;
                case ShareTypeDef.TYPE_LINK:
                    weChatTool.shareWebpage(SCENE_TIMELINE, ShareInfo.getContent(shareInfo), ShareInfo.getUrl(shareInfo), ShareInfo.getImageUrl(shareInfo), ShareInfo.getBitmap(shareInfo));
                    break;
                case ShareTypeDef.TYPE_TEXT:
                    weChatTool.shareText(SCENE_TIMELINE, ShareInfo.getTitle(shareInfo));
                    break;
            }

            dismiss();
        });

        setContentView(rootView);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attributes = window.getAttributes();

        WindowManager windowManager = context.getWindowManager();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // The window width is set to the display's full pixel width, so together with bottom
        // gravity the dialog spans the screen edge to edge.
        attributes.width = displayMetrics.widthPixels;

        window.setAttributes(attributes);
    }

    /**
     * Mutable builder whose setters return this; the static getters read fields from the instance
     * passed in and throw if it is null.
     */
    public static class ShareInfo {

        @ShareTypeDef
        private int type;

        private String title;

        private String content;

        private String imageUrl;

        private String url;

        private Bitmap bitmap;

        private int extra;

        public static int getType(ShareInfo info) {
            return info.type;
        }

        public static String getTitle(ShareInfo info) {
            return info.title;
        }

        public static String getContent(ShareInfo info) {
            return info.content;
        }

        public static String getUrl(ShareInfo info) {
            return info.url;
        }

        public static String getImageUrl(ShareInfo info) {
            return info.imageUrl;
        }

        public static Bitmap getBitmap(ShareInfo info) {
            return info.bitmap;
        }

        /**
         * Stores the type on this ShareInfo before building the dialog, so it reads this type when
         * a button is clicked.
         */
        public ShareDialog show(Activity context, @ShareTypeDef int type) {
            this.type = type;
            return new ShareDialog(context, this);
        }

        public ShareInfo setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public ShareInfo setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public ShareInfo setTitle(String title) {
            this.title = title;
            return this;
        }

        public ShareInfo setUrl(String url) {
            this.url = url;
            return this;
        }

        public ShareInfo setContent(String content) {
            this.content = content;
            return this;
        }
    }
}
