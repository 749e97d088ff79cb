/*
 * The post-composing screen for the "watch point" feed, in either picture mode or video mode. The
 * mode comes from the "type" extra that start() writes and initData() reads. Tapping a picture
 * tile checks storage permission and then opens the Matisse picker; the picked Uris replace the
 * NinePictureAdapter contents. Labels are typed into a field, added as chips (two at most) and
 * removed by tapping a chip. The send button passes the title, content, comma-joined labels and
 * picture list to WatchPointViewModel. The observer registered in initListener() shows a toast and
 * closes the screen on success.
 */
package com.torlavex.module.community.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.module.community.R;
import com.torlavex.module.community.adapter.NinePictureAdapter;
import com.torlavex.module.community.adapter.WpAddLabelAdapter;
import com.torlavex.module.community.viewmodel.WatchPointViewModel;

import app.util.ToastUtils;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.util.List;
import java.util.Set;

public class SendWatchPointActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Mode values carried in the "type" extra. Any other value makes the send button do nothing,
     * because onClick only handles these two.
     */
    public static final int TYPE_PICTURE = 0;
    public static final int TYPE_VIDEO = 1;

    /**
     * Request codes that let onActivityResult and onRequestPermissionsResult tell the picker
     * result apart from the permission reply.
     */
    private static final int REQUEST_CODE_PICK = 0;
    private static final int REQUEST_CODE_PERMISSION = 2;

    private WatchPointViewModel viewModel;
    private NinePictureAdapter pictureAdapter;
    private WpAddLabelAdapter labelAdapter;
    /**
     * Read once in initData(). Later, openPicker() uses it to choose the media kind and onClick()
     * uses it to choose the publish call.
     */
    private int type;

    private ImageView backView;
    private Button sendButton;
    private EditText titleEdit, contentEdit, labelEdit;
    private RecyclerView pictureRecycler, labelRecycler;
    private TextView addLabelView;

    /**
     * NinePictureAdapter attaches this listener to the image of every tile, not only the add tile.
     * So tapping an existing picture also lands here, and the early return stops it only once the
     * adapter is full.
     */
    private View.OnClickListener pictureClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!pictureAdapter.canAddMore()) {
                return;
            }

            // If storage permission is already granted, the picker opens at once. Otherwise the
            // system prompt is shown, and onRequestPermissionsResult opens the picker after a
            // grant.
            if (ContextCompat.checkSelfPermission(SendWatchPointActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                openPicker();
            } else {
                ActivityCompat.requestPermissions(SendWatchPointActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION);
            }
        }
    };

    private void initViews() {
        backView = findViewById(R.id.img_back);
        sendButton = findViewById(R.id.btn_send);
        titleEdit = findViewById(R.id.et_title);
        contentEdit = findViewById(R.id.et_content);
        pictureRecycler = findViewById(R.id.rv_selected_picture);
        labelEdit = findViewById(R.id.et_label);
        labelRecycler = findViewById(R.id.rv_label);
        addLabelView = findViewById(R.id.tv_add_label);

        addLabelView.setOnClickListener(this);
        backView.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        labelRecycler.setLayoutManager(layoutManager);
        labelAdapter = new WpAddLabelAdapter();
        labelRecycler.setAdapter(labelAdapter);
        // Tapping a label chip removes the label at the tapped position.
        labelAdapter.setOnItemClickListener((baseHLQuickAdapter, view, i) -> removeLabel(baseHLQuickAdapter, view, i));
    }

    private void removeLabel(HLQuickAdapter baseQuickAdapter, View view, int i) {
        labelAdapter.removeAt(i);
    }

    private void setSendButtonEnabled(boolean b) {
        sendButton.setClickable(b);
        sendButton.setEnabled(b);
    }

    /**
     * Entry point used by WatchPointActivity. It passes TYPE_PICTURE or TYPE_VIDEO as the "type"
     * extra.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, SendWatchPointActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Video posts allow one item and picture posts up to four, matching NinePictureAdapter's
     * default maxCount.
     */
    private void openPicker() {
        Set<MimeType> mimeTypeSet;
        // The default of 4 applies to pictures; the video branch lowers it to 1.
        int maxSelect = 4;
        if (type == TYPE_VIDEO) {
            mimeTypeSet = MimeType.ofVideo();
            maxSelect = 1;
        }
        // 图片类型
        else {
            mimeTypeSet = MimeType.ofImage();
        }

        // Shows only the chosen media type, numbers the selections and caps them at maxSelect. The
        // result comes back through onActivityResult under REQUEST_CODE_PICK.
        Matisse.from(this)
                .choose(mimeTypeSet)
                .showSingleMediaType(true)
                .countable(true)
                .maxSelectable(maxSelect)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.dp_120))
                .restrictOrientation(-1)
                .thumbnailScale(0.5f)
                .theme(R.style.Matisse_Dracula)
                .imageEngine(new GlideEngine())
                .showPreview(false)
                .forResult(REQUEST_CODE_PICK);
    }

    @Override
    public void initData() {
        // A missing extra falls back to picture mode.
        type = getIntent().getIntExtra("type", TYPE_PICTURE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.community_activity_send_watch_point;
    }

    @Override
    public void initListener() {
        // The view model is created here, and the send branch of onClick depends on it.
        viewModel = new BaseViewModelProvider(this).get(WatchPointViewModel.class);
        // On a successful publish, shows the "submitted, awaiting review" toast and closes the
        // screen.
        viewModel.observePublishState().observe(this, new SimpleObserver<Object>(this) {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                ToastUtils.show("发布成功,请等待审核");
                SendWatchPointActivity.this.finish();
            }
        });
    }

    @Override
    public void initView() {
        initViews();
        // Three columns, which matches the one-third tile width that NinePictureAdapter computes
        // from the width passed to it.
        pictureRecycler.setLayoutManager(new GridLayoutManager(this, 3));

        // 需要延迟处理图片的宽度 才能获取到RecyclerView的宽度
        pictureRecycler.post(new Runnable() {
            @Override
            public void run() {
                // Runs after layout, so getWidth() returns the measured width. For example, a
                // width of 1080 px gives tiles about one third wide, minus the padding.
                pictureAdapter = new NinePictureAdapter(pictureClickListener, pictureRecycler.getWidth());
                pictureRecycler.setAdapter(pictureAdapter);
            }
        });

        sendButton.setText("发布");
        sendButton.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PICK && resultCode == Activity.RESULT_OK && data != null) {
            // setNewData clears the list before adding, so picking again replaces the earlier
            // selection instead of appending to it.
            List<Uri> selected = Matisse.obtainResult(data);
            pictureAdapter.setNewData(selected);
        }
    }

    @Override
    public void onClick(View v) {
        if (backView == v) {
            finish();
        } else if (sendButton == v) {
            // Both modes send the same four values. Video mode goes through publishPointWithCover,
            // and picture mode through publishPoint.
            if (type == TYPE_PICTURE) {
                viewModel.publishPoint(titleEdit.getText().toString(),
                        contentEdit.getText().toString(), labelAdapter.joinLabels(), pictureAdapter.getPictures());
            } else if (type == TYPE_VIDEO) {
                viewModel.publishPointWithCover(titleEdit.getText().toString(),
                        contentEdit.getText().toString(), labelAdapter.joinLabels(), pictureAdapter.getPictures());
            }
        } else if (addLabelView == v) {
            List<String> data = labelAdapter.getData();
            // Caps labels at two. A third add only shows a toast and leaves the field as it is.
            if (data.size() >= 2) {
                ToastUtils.show("只能添加两个标签");
            } else {
                String content = labelEdit.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.show("请输入标签");
                } else {
                    // The field is cleared before addData. If the adapter then rejects the text as
                    // a duplicate, the typed text is still gone.
                    labelEdit.getText().clear();
                    labelAdapter.addData(content);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The picker opens only when this request code comes back with its first result granted.
        // Every other case shows the "you must grant permission" toast.
        if (requestCode == REQUEST_CODE_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openPicker();
        } else {
            ToastUtils.show("您必须同意权限才能使用此功能");
        }
    }
}
