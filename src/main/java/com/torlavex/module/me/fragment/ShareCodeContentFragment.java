/*
 * Builds an invitation card for sharing and captures it as a bitmap. initView sets the cover and
 * title images from the ShareCodeBean argument. The observers in initListener fill in the user's
 * name, avatar and learned-course count, the tenant logo and name, and the QR code, which is built
 * first from the tenant site and then from the server share link. shareContent captures the card
 * on the handler's thread, hands the bitmap through the handler to the host's ShareCallback and
 * keeps it for later calls, and onDestroy recycles it.
 */
package com.torlavex.module.me.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.torlavex.common.mySdk.base.BaseFragment;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.entity.TenantConfigBean;
import com.torlavex.common.mySdk.entity.TenantInfoBean;
import com.torlavex.common.mySdk.entity.UserBean;
import com.torlavex.common.mySdk.entity.UserCache;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.widget.HttpImageView;
import com.torlavex.module.me.R;
import com.torlavex.module.me.data.entity.ShareCodeBean;
import com.torlavex.module.me.viewmodel.InvitationCodeViewModel;
import com.torlavex.module.me.viewmodel.LearningInfoViewModel;

import app.core.ThreadManager;
import com.king.zxing.util.CodeUtils;

import timber.log.Timber;

public class ShareCodeContentFragment extends BaseFragment {
    private ImageView coverImage;
    private HttpImageView avatarImage;
    private TextView nameText;
    private TextView learnedCountText;
    private ImageView titleImage;
    private TextView sloganText;
    private ImageView qrCodeImage;
    private TextView hintText1, hintText2;
    private HttpImageView logoImage;
    /**
     * This is the captured card image. It is null until the first capture, then reused by every
     * later shareContent call until onDestroy recycles it.
     */
    private Bitmap shareBitmap;
    /**
     * It is set in onAttach only when the host context implements ShareCallback.
     */
    private ShareCallback callback;
    private CardView contentCard;

    // receives the rendered card bitmap on the main thread and passes it to the callback
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // msg.what carries the share type and msg.obj the bitmap, as filled in by
            // shareContent. The bitmap is kept so that later calls skip the capture.
            shareBitmap = (Bitmap) msg.obj;
            callback.shareBitmap(msg.what, shareBitmap);
            return true;
        }
    });

    @Override
    public int getLayoutId() {
        return R.layout.me_fragment_content_share_code;
    }

    @Override
    public void initListener() {
        UserCache.onUserChange().observe(this, new Observer<UserBean>() {
            @Override
            public void onChanged(UserBean userBean) {
                nameText.setText(userBean.getName());
                avatarImage.loadAvatar(userBean.getHeadPortrait());
                TenantInfoBean tenantInfoBean = TenantInfoBean.getCacheData();
                if (tenantInfoBean != null) {
                    // The QR text is the tenant website followed by the h5 path with the user's
                    // invitation code as a query parameter, sized to dp_48 in pixels. With no
                    // cached tenant info this step is skipped, and the image is left to the
                    // share-link observer.
                    String url = String.format("%s/h5?invitation_code=%s",tenantInfoBean.getWebSite(),userBean.getInvitationCode());
                    int size = getResources().getDimensionPixelOffset(R.dimen.dp_48);
                    Bitmap qrCode = CodeUtils.createQRCode(url,size);
                    qrCodeImage.setImageBitmap(qrCode);
                }
            }
        });
        TenantConfigBean.onGetTenantConfigResult().observe(this, new Observer<TenantConfigBean>() {
            @Override
            public void onChanged(TenantConfigBean logoData) {
                // The logo field of each tenant config result is loaded into the logo view.
                logoImage.loadPlain(logoData.getSystem_tenant_logo());
            }
        });

        TenantInfoBean.onGetTenantInfoResult().observe(this, new Observer<TenantInfoBean>() {
            @Override
            public void onChanged(TenantInfoBean tenantInfoBean) {
                hintText1.setText(tenantInfoBean.getTenant_name());
            }
        });

        // These view models are requested with the activity as owner, so the results come from the
        // host's instances. The count text uses the user's amountCourse.
        new BaseViewModelProvider(getActivity()).get(LearningInfoViewModel.class).getUserInfo().observe(this, new SimpleObserver<UserBean>() {
            @Override
            public void onSuccess(UserBean userBean) {
                super.onSuccess(userBean);
                learnedCountText.setText(String.format("我已学习了%s节课程",userBean.getAmountCourse()));
            }
        });

        // The invitation share link from the server, when it arrives, replaces the QR code built
        // from the cached tenant site.
        new BaseViewModelProvider(getActivity()).get(InvitationCodeViewModel.class).getShareCode().observe(this, new SimpleObserver<ShareCodeBean>() {
            @Override
            public void onSuccess(ShareCodeBean shareCode) {
                super.onSuccess(shareCode);
                int size = getResources().getDimensionPixelOffset(R.dimen.dp_48);
                qrCodeImage.setImageBitmap(CodeUtils.createQRCode(shareCode.getShareUrl(), size));
            }
        });
    }

    private void initViews(View rootView){
        coverImage = rootView.findViewById(R.id.img_cover);
        avatarImage = rootView.findViewById(R.id.img_user_portrait);
        nameText = rootView.findViewById(R.id.tv_user_name);
        learnedCountText = rootView.findViewById(R.id.tv_learned_class_number);
        titleImage = rootView.findViewById(R.id.img_title_invited_to_learn);
        sloganText = rootView.findViewById(R.id.tv_slogan);
        qrCodeImage = rootView.findViewById(R.id.img_invitation_code);
        hintText1 = rootView.findViewById(R.id.tv_hint_text1);
        hintText2 = rootView.findViewById(R.id.tv_hint_text2);
        logoImage = rootView.findViewById(R.id.img_logo);
        contentCard = rootView.findViewById(R.id.container_content_info);
    }

    @Override
    public void initView(View rootView) {
        initViews(rootView);
        Bundle bundle = getArguments();
        // getArguments is read without a null check, so the fragment must be built with
        // newInstance, whose bundle holds the "bean" parcelable. The bean supplies the drawable
        // resources for the cover and the title.
        ShareCodeBean shareCodeBean = bundle.getParcelable("bean");
        coverImage.setImageResource(shareCodeBean.getContentRes());
        titleImage.setImageResource(shareCodeBean.getSloganRes());
    }

    @Override
    public void loadData() {
    }

    /**
     * The bean is stored under "bean", the key initView reads.
     */
    public static Fragment newInstance(ShareCodeBean shareCodeBean) {
        Fragment fragment = new ShareCodeContentFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("bean", shareCodeBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof ShareCallback)
            callback = (ShareCallback) context;
    }

    /**
     * With no kept bitmap, the capture is posted instead of run inline, so it runs on the
     * handler's thread in a later turn of its loop. The result comes back as a second message
     * whose what is shareType. Once a bitmap exists it goes straight to the callback, so later
     * changes to the card do not appear in shared images.
     */
    public void shareContent(final int shareType) {
        if (shareBitmap == null) {
            // render the card on the main thread, deliver the bitmap via the handler
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // buildDrawingCache followed by getDrawingCache yields the card as currently
                    // drawn. isSuccess only logs whether the message was queued.
                    contentCard.buildDrawingCache();
                    Bitmap bitmap = contentCard.getDrawingCache();
                    Message message = Message.obtain();
                    message.what = shareType;
                    message.obj = bitmap;
                    boolean isSuccess = handler.sendMessage(message);
                    Timber.e("是否发送成功 :%s", isSuccess);
                }
            });
        } else {
            callback.shareBitmap(shareType, shareBitmap);
        }
    }

    @Override
    public void onDestroy() {
        // The kept bitmap is recycled and the field cleared before the fragment's own teardown.
        if (shareBitmap != null) {
            shareBitmap.recycle();
            shareBitmap = null;
        }
        super.onDestroy();
    }

    public interface ShareCallback {
        /**
         * These are the share types passed to shareContent and carried in Message.what through to
         * shareBitmap, with values 0, 1 and 2.
         */
        int SHARE_TYPE_FIRST = 0;
        int SHARE_TYPE_SECOND = 1;
        int SHARE_TYPE_THIRD = 2;

        void shareBitmap(int shareType, Bitmap bitmap);
    }
}
