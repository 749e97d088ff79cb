/*
 * Lets the user choose a new avatar from the album or the camera, crop it square and submit it.
 * Each button first asks at runtime for camera and storage access. Once that is granted, openAlbum
 * starts the Matisse picker, or openCamera starts the system camera, which writes into
 * captureFile. onActivityResult sends either result into a 1:1 UCrop session capped at 200×200,
 * and passes the cropped file's path to updateMainField. The success observer set in initListener
 * then toasts and closes the screen. captureFile and imageUri are shared between the launch and
 * the result, so they must be set before the camera or the crop starts.
 */
package com.torlavex.module.me.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.widget.HeaderLayout;
import com.torlavex.module.me.R;
import com.torlavex.module.me.viewmodel.ModifyUserInfoViewModel;
import com.yalantis.ucrop.UCrop;

import app.route.Router;
import app.util.ToastUtils;
import app.ui.widget.loading.LoadingDialog;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.util.List;
import timber.log.Timber;

/**
 * @description 修改头像
 */
public class ModifyHeadPortraitActivity extends BaseActivity implements View.OnClickListener {
    //是否获取了相机或读写权限的请求码
    private static final int REQUEST_CAMERA_PERMISSION = 2;
    /**
     * onRequestPermissionsResult branches on this code or the camera code to decide which flow to
     * open.
     */
    private static final int REQUEST_ALBUM_PERMISSION = 3;
    //相机拍摄请求代码
    private static final int REQUEST_IMAGE_CAPTURE = 1;
    //相册选择请求代码
    private static final int REQUEST_ALBUM = 4;
    //需要的权限列表
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private TextView albumButton, cameraButton;
    private ImageView imageView;
    //相机拍照临时文件
    private File captureFile;
    //相机拍照路径
    private Uri imageUri;
    //Ucrop 裁剪后的地址
    private String croppedImagePath;

    private ModifyUserInfoViewModel viewModel;
    private LoadingDialog loadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.me_activity_modiy_head_portrait;
    }

    @Override
    public void initView() {
        HeaderLayout headerLayout = findViewById(R.id.header_container);
        albumButton = findViewById(R.id.btn_selected_photo_form_album);
        cameraButton = findViewById(R.id.btn_take_a_photo);
        imageView = findViewById(R.id.img_show);

        headerLayout.setTitle("更换头像");
        headerLayout.setOnBackClickListener(this);
        albumButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
    }

    @Override
    public void initListener() {
        viewModel = new BaseViewModelProvider(this).get(ModifyUserInfoViewModel.class);
        //创建一个观察者
        viewModel.getProfileResult().observe(this, new SimpleObserver<Object>(this) {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                Router.getInstance().getLifecycleService().onActivityCreated(ModifyHeadPortraitActivity.this);
                ToastUtils.show("修改成功");
                ModifyHeadPortraitActivity.this.finish();
            }
        });
    }

    @Override
    public void initData() {

    }

    /**
     * 裁剪图片
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked here, because the camera writes the photo to the EXTRA_OUTPUT
        // Uri and the Intent may carry no data.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) { //相机拍照
            UCrop options = null;
            // On API 24 and up, the camera got a content Uri, so the crop reads captureFile
            // through a plain file Uri instead. Below 24, imageUri is already the file Uri of
            // captureFile, so both paths read the same file.
            if (Build.VERSION.SDK_INT >= 24) {
                options = UCrop.of(Uri.fromFile(captureFile),
                        Uri.fromFile(new File(getCacheDir(), System.currentTimeMillis() + ".jpg")));
            } else {
                options = UCrop.of(imageUri,
                        Uri.fromFile(new File(getCacheDir(), System.currentTimeMillis() + ".jpg")));
            }
            // Keeps the avatar square and at most 200 pixels a side; a 1200×900 source, for
            // example, comes out no larger than 200×200.
            options.withAspectRatio(1, 1)
                    .withMaxResultSize(200, 200)
                    .start(this);
        } else if (requestCode == REQUEST_ALBUM && resultCode == RESULT_OK && data != null) { //从相册选择返回
            // A new captureFile is made here only to serve as the crop output; the picked image is
            // read from the picker's Uri.
            createCaptureFile();
            // Only the first result is used; maxSelectable(1) in openAlbum limits the picker to a
            // single image.
            UCrop.of(Matisse.obtainResult(data).get(0), Uri.fromFile(captureFile))
                    .withAspectRatio(1, 1)
                    .withMaxResultSize(200, 200)
                    .start(this);
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK && data != null) { //裁剪返回
            // The output is the file Uri given to UCrop.of in the cache dir, so getEncodedPath
            // yields a filesystem path; any percent-encoded characters stay encoded.
            final Uri resultUri = UCrop.getOutput(data);
            if (resultUri != null) {
                Timber.d("裁剪返回图片路径:%s", resultUri.getEncodedPath());
                croppedImagePath = resultUri.getEncodedPath();
                // The path, not the image bytes, goes to the view model; the success observer then
                // ends the screen.
                viewModel.updateMainField(croppedImagePath);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The album button requests the same camera and storage pair as the camera button. If
        // either is denied, a toast shows and nothing opens.
        if (v == albumButton) {
            AndPermission.with(this).runtime()
                    .permission(PERMISSIONS)
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            ToastUtils.show("您必须同意权限才能正常使用");
                        }
                    })
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            openAlbum();
                        }
                    }).start();
        } else if (v == cameraButton) {
            AndPermission.with(this).runtime()
                    .permission(PERMISSIONS)
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            ToastUtils.show("您必须同意权限才能正常使用");
                        }
                    })
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            openCamera();
                        }
                    }).start();
        } else if (v.getId() == R.id.img_back) {
            finish();
        }
    }

    /**
     * 请求权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles results that carry the two permission request codes. It re-checks the current
        // grants with hasPermissions rather than reading grantResults.
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (hasPermissions()) {
                openCamera();
            } else {
                ToastUtils.show("您必须同意权限才能使用此功能");
            }
        } else if (requestCode == REQUEST_ALBUM_PERMISSION) {
            if (hasPermissions()) {
                openAlbum();
            } else {
                ToastUtils.show("您必须同意权限才能使用此功能");
            }
        }
    }

    /**
     * 检测是否有权限
     */
    private boolean hasPermissions() {
        // Returns false at the first permission that is still denied, so every entry must be
        // granted for true; an empty array would give true.
        for (String PERMISSION : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, PERMISSION) == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        // Each capture gets a new time-named File, so a retake never writes over the previous
        // photo.
        createCaptureFile();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //如果是7.0及以上，需要用FileProvider处理绕过VmPolicy
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus ".FileProvider", for example a.b.FileProvider
            // for package a.b. It must match the authority of a FileProvider registered by the
            // app.
            imageUri = FileProvider.getUriForFile(this,
                    new StringBuffer().append(getApplication().getPackageName()).append(".FileProvider").toString(), captureFile);
            // Lets the camera app read the content Uri it was given.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            imageUri = Uri.fromFile(captureFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
    }

    /**
     * 打开相册
     */
    private void openAlbum() {
        // Limits the picker to one image with a grid sized from dp_120. The -1 leaves the picker's
        // orientation unrestricted, and thumbnails load at half scale. The result comes back to
        // onActivityResult under REQUEST_ALBUM.
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .showSingleMediaType(true)
                .countable(true)
                .maxSelectable(1)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.dp_120))
                .restrictOrientation(-1)
                .thumbnailScale(0.5f)
                .theme(R.style.Matisse_Dracula)
                .imageEngine(new GlideEngine())
                .forResult(REQUEST_ALBUM);
    }

    /**
     * 创建相机缓存文件
     */
    private void createCaptureFile() {
        // Only the File object is made; nothing is written to disk until the camera or the crop
        // saves into it.
        captureFile = new File(getCacheDir(), System.currentTimeMillis() + ".jpg");
    }

    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
