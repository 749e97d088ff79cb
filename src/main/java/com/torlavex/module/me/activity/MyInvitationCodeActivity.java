/*
 * Shows invitation code pages in a view pager with a circular indicator and three action buttons:
 * share to a friend, share to the square, and save the photo. Each button calls
 * pagerAdapter.dispatchPageSelected with 0, 1 or 2. These are the same type numbers that
 * shareBitmap, the ShareCodeContentFragment.ShareCallback method, handles. Types 0 and 1 pass the
 * bitmap to WeChatTool, and type 2 writes it as a JPEG into the public Pictures folder. When the
 * storage permission is missing, it is requested, and after a grant the save action is dispatched
 * again.
 */
package com.torlavex.module.me.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.util.ToastUtils;

import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.kit.vp.SuperViewPager;
import com.torlavex.common.mySdk.kit.vp.indicator.CircularIndicator;
import com.torlavex.common.mySdk.kit.wechat.WeChatTool;
import com.torlavex.common.mySdk.widget.HeaderLayout;
import com.torlavex.module.me.R;
import com.torlavex.module.me.adapter.InvitationCodePagerAdapter;
import com.torlavex.module.me.fragment.ShareCodeContentFragment;
import com.torlavex.module.me.viewmodel.InvitationCodeViewModel;
import com.torlavex.module.me.viewmodel.LearningInfoViewModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import skin.support.content.res.SkinCompatResources;

import timber.log.Timber;

public class MyInvitationCodeActivity extends BaseActivity
        implements
            View.OnClickListener, ShareCodeContentFragment.ShareCallback{

    /**
     * Matched in onRequestPermissionsResult, so only this request's answer starts the save again
     * or shows the refusal toast.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 1;
    private HeaderLayout headerLayout;
    private LinearLayout savePhotoContainer,
            shareToSquareContainer,
            shareToFriendContainer;
    private LearningInfoViewModel learningInfoViewModel;
    /**
     * Created in initView and added as an observer of this activity's lifecycle.
     */
    private WeChatTool weChatTool;
    private InvitationCodeViewModel invitationCodeViewModel;
    private InvitationCodePagerAdapter pagerAdapter;

    private CircularIndicator indicator;
    private void initViews(){
        SuperViewPager viewPager = findViewById(R.id.vp_content);
        viewPager.setMultiPage(16);
        pagerAdapter = new InvitationCodePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        headerLayout = findViewById(R.id.container_header);

        indicator = findViewById(R.id.view_indicator);
        indicator.setUpWithViewPager(viewPager);
        // The colors are read through SkinCompatResources so that the indicator follows the
        // current skin.
        indicator.setUnSelectedColor(SkinCompatResources.getColor(this, R.color.colorPrimaryLight));
        indicator.setSelectedColor(SkinCompatResources.getColor(this, R.color.colorPrimary));

        savePhotoContainer = findViewById(R.id.container_save_photo);
        shareToFriendContainer = findViewById(R.id.container_share_to_friend);
        shareToSquareContainer = findViewById(R.id.container_share_to_square);

        headerLayout.setOnBackClickListener(this);
        savePhotoContainer.setOnClickListener(this);
        shareToSquareContainer.setOnClickListener(this);
        shareToFriendContainer.setOnClickListener(this);
    }

    /**
     * Without the storage permission, this only requests it and returns without saving anything.
     * The grant is handled in onRequestPermissionsResult.
     */
    private void saveBitmapToGallery(Bitmap bitmap){

        int permission = ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(permission == PackageManager.PERMISSION_GRANTED){
            File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();
            // Names the file JPG_ followed by the current time in milliseconds plus .jpg, so two
            // saves get different names unless they fall in the same millisecond.
            String fileName = String.format("%s%s.jpg",   "JPG_", System.currentTimeMillis());
            File file = new File(path,fileName);
            try {
                if (!file.exists()) {
                    // mkdirs makes sure the Pictures directory exists before the file is created,
                    // and the result of createNewFile is only logged.
                    file.getParentFile().mkdirs();
                    Timber.d("文件创建：%s",file.createNewFile());
                }
                FileOutputStream outputStream = new FileOutputStream(file);
                // A quality of 100 is the highest JPEG quality, so the picture is compressed as
                // little as the format allows.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100,outputStream);
                outputStream.flush();
                outputStream.close();
            }catch (FileNotFoundException e ){
                e.printStackTrace();
                // On either exception the stack trace is printed and the method returns, so the
                // media scan and success toast are skipped and the user sees no message.
                return;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            // The file is handed to the media scanner so the gallery can show it (MediaStore no
            // longer accepts a file path on insert). This runs, and success is reported, only when
            // writing the file did not throw.
            MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
            ToastUtils.show("保存成功，请在相册中查看");
        }else {
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
        }
    }

    @Override
    public void shareBitmap(int type, Bitmap bitmap) {
        // Types 0 and 1 are handed to weChatTool.shareImage unchanged as its first argument, type
        // 2 saves, and any other type is ignored.
        if(type == 0){
            weChatTool.shareImage(type,bitmap);
        }else if(type == 1){
            weChatTool.shareImage(type,bitmap);
        }else if(type == 2){
            saveBitmapToGallery(bitmap);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // img_back is the header's back button, whose listener initViews sets to this activity.
        if(v.getId() == R.id.img_back){
            finish();
        }else if(v == shareToFriendContainer){
            // The numbers 0, 1 and 2 given here match the types that shareBitmap switches on.
            pagerAdapter.dispatchPageSelected(0);
        }else if(v == shareToSquareContainer){
            pagerAdapter.dispatchPageSelected(1);
        }else if(v == savePhotoContainer){
            pagerAdapter.dispatchPageSelected(2);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // an interrupted request delivers no results
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            // The request code is checked inside both branches, so answers to other requests
            // change nothing here.
            if(requestCode == REQUEST_STORAGE_PERMISSION){
                // Dispatching page 2 again restarts the save, because this activity keeps no
                // bitmap to save directly.
                pagerAdapter.dispatchPageSelected(2);
            }
        }else{
            if(requestCode == REQUEST_STORAGE_PERMISSION) {
                ToastUtils.show("请同意权限后操作");
            }
        }
    }

    @Override
    public void initData() {
        learningInfoViewModel.loadUserInfo();
        invitationCodeViewModel.loadShareCode();
    }

    @Override
    public int getLayoutId() {
        return R.layout.me_activity_my_invitation_code;
    }

    @Override
    public void initListener() {
        // initData calls both view models, so they must be assigned before it runs.
        learningInfoViewModel = new BaseViewModelProvider(this).get(LearningInfoViewModel.class);
        invitationCodeViewModel = new BaseViewModelProvider(this).get(InvitationCodeViewModel.class);
    }

    @Override
    public void initView() {
        weChatTool = new WeChatTool();
        // Registering the tool as a lifecycle observer lets it receive this activity's lifecycle
        // events.
        getLifecycle().addObserver(weChatTool);

        initViews();
        headerLayout.setTitle("我的邀请码");
    }
}
