/*
 * Lets the user write an answer to a question, whose id arrives in the intent, attach up to nine
 * images and publish it. Tapping the add tile checks storage permission and either opens the
 * Matisse picker or asks for permission, and the picked images come back through onActivityResult
 * into the grid adapter. The grid adapter is built only after the list has been laid out, because
 * it needs the list's width. initListener must create the view model before initData passes it the
 * question id. On publish, the trimmed text and the pictures go to the view model, and a
 * successful submit shows a toast and closes the screen.
 */
package com.torlavex.module.community.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.widget.HeaderLayout;
import com.torlavex.module.community.R;
import com.torlavex.module.community.adapter.NinePictureAdapter;
import com.torlavex.module.community.viewmodel.PublishAnswerViewModel;

import app.util.ToastUtils;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.util.List;

public class PublishAnswerActivity extends BaseActivity implements View.OnClickListener {
    private HeaderLayout headerLayout;
    private EditText contentEditText;
    private TextView numberText;
    private RecyclerView pictureRecycler;
    private TextView publishButton;

    private PublishAnswerViewModel viewModel;
    private NinePictureAdapter pictureAdapter;
    /**
     * Request codes that route the permission callback and the picker result back to the right
     * handlers.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 2;
    private static final int REQUEST_PICK_IMAGE = 0;
    //pick image
    private final View.OnClickListener pickClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (pictureAdapter.canAddMore()) {
                if (ContextCompat.checkSelfPermission(PublishAnswerActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    openImagePicker();
                } else {
                    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    ActivityCompat.requestPermissions(PublishAnswerActivity.this,
                            permissions, REQUEST_STORAGE_PERMISSION);
                }
            }
        }
    };

    public static void start(Context context, String id) {
        Intent intent = new Intent(context, PublishAnswerActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * Opens a numbered multi-select image picker with camera capture, at most 9 images, and
     * thumbnails at half scale. The result comes back under REQUEST_PICK_IMAGE.
     */
    private void openImagePicker() {
        Matisse.from(PublishAnswerActivity.this)
                .choose(MimeType.ofImage())
                .countable(true)
                .capture(true)
                .maxSelectable(9)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.dp_120))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.5F)
                .theme(R.style.Matisse_Dracula)
                .imageEngine(new GlideEngine())
                .showPreview(false)
                .forResult(REQUEST_PICK_IMAGE);
    }


    private void setupPictureList() {
        pictureRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        // Posting delays adapter creation until after layout, so getWidth returns the measured
        // width instead of 0.
        pictureRecycler.post(() -> setupPictureAdapter());
    }

    private void setupPictureAdapter() {
        pictureAdapter = new NinePictureAdapter(pickClickListener, pictureRecycler.getWidth());
        // Matches the picker's maxSelectable of 9.
        pictureAdapter.setMaxCount(9);
        pictureRecycler.setAdapter(pictureAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the current pictures as they were.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK) {
            if (data != null) {
                List<Uri> result = Matisse.obtainResult(data);
                // Replaces the grid contents with this pick rather than adding to them.
                pictureAdapter.setNewData(result);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == publishButton) {
            // Whitespace at both ends is trimmed before the text is sent.
            viewModel.publishAnswer(
                    contentEditText.getText().toString().trim(),
                    pictureAdapter.getPictures()
            );
        } else if (view.getId() == R.id.img_back) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as when the request is interrupted, goes to the toast branch,
        // like a denial does.
        if (requestCode == REQUEST_STORAGE_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openImagePicker();
        } else {
            ToastUtils.show("您必须同意权限才能使用此功能");
        }
    }

    @Override
    public void initData() {
        // Comes from the id extra that start() puts into the intent.
        String id = getIntent().getStringExtra("id");
        viewModel.setQuestionId(id);
    }

    @Override
    public int getLayoutId() {
        return R.layout.community_activity_publish_answer;
    }

    @Override
    public void initListener() {
        viewModel = new BaseViewModelProvider(this).get(PublishAnswerViewModel.class);
        viewModel.getSubmitLiveData().observe(this, new SimpleObserver<Object>(this) {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                ToastUtils.show("回答成功");
                finish();
            }
        });
    }

    @Override
    public void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.container_header);
        contentEditText = (EditText) findViewById(R.id.et_answer_content);
        numberText = (TextView) findViewById(R.id.tv_content_number);
        pictureRecycler = (RecyclerView) findViewById(R.id.rv_selected_picture);
        publishButton = (TextView) findViewById(R.id.btn_publish);
        publishButton.setOnClickListener(this);
        pictureRecycler.setOnClickListener(this);

        headerLayout.setTitle("我要回答");
        headerLayout.setOnBackClickListener(this);
        setupPictureList();


        // The counter starts at "0/500". afterTextChanged rewrites it with the current length, so
        // typing 12 characters shows "12/500".
        String number = "0";
        numberText.setText(String.format("%s/500", number));
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                numberText.setText(String.format("%s/500", editable.length()));
            }
        });
    }
}
