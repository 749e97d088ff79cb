/*
 * Collects a real name, an ID-card number and a hand-drawn signature, then submits them through
 * SignatureViewModel as a new or an updated signature. startSign or startReSign launches it for a
 * result with the id and the type; the submit button picks the view-model call by that type.
 * Tapping the signature area asks for storage permission, opens GridPaintActivity for a result,
 * then decodes the returned image file, shows it and keeps it as Base64 PNG text in signatureData.
 * A successful submit returns RESULT_OK to the caller and finishes. The contract link fetches HTML
 * and hands it to WebViewActivity through a static field.
 */
package com.torlavex.library.payment.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.king.signature.GridPaintActivity;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.widget.HeaderLayout;
import com.torlavex.common.mySdk.widget.WebViewActivity;
import com.torlavex.library.payment.R;
import com.torlavex.library.payment.viewmodel.SignatureViewModel;

import app.util.TextHighlighter;
import app.util.ToastUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;


import skin.support.content.res.SkinCompatResources;

public class ReSignActivity extends BaseActivity
        implements View.OnClickListener {

    /**
     * 新的签名
     */
    public static final int TYPE_SIGN = 0;

    /**
     * 更新的签名
     */
    public static final int TYPE_RE_SIGN = 1;

    /**
     * Tells the painter's result apart from other results in onActivityResult.
     */
    private static final int REQUEST_SIGNATURE = 0x01;

    /**
     * Requested at runtime before the painter opens; on denial only a toast is shown.
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private SignatureViewModel viewModel;

    private HeaderLayout headerLayout;

    private EditText realNameEdit;

    private EditText idCardEdit;

    private ImageView signatureImage;

    private TextView tipsText;

    private TextView priceText;

    private TextView goSignatureView;

    private TextView contractText;

    private Button submitButton;

    /**
     * Base64 PNG of the last drawn signature; null until one has been decoded, and it is submitted
     * as it stands.
     */
    private String signatureData;

    private String id;

    /**
     * 签名的类型
     */
    private int type;

    @Override
    public int getLayoutId() {
        return R.layout.pay_activity_signature;
    }

    @Override
    public void initView() {
        headerLayout = findViewById(R.id.container_header);
        realNameEdit = findViewById(R.id.et_real_name);
        idCardEdit = findViewById(R.id.et_id_card);
        signatureImage = findViewById(R.id.img_show_signature);
        tipsText = findViewById(R.id.tv_tips);
        contractText = findViewById(R.id.tv_text_view_contract);
        submitButton = findViewById(R.id.footer_btn_submit);
        goSignatureView = findViewById(R.id.tv_go_signature);
        priceText = findViewById(R.id.footer_tv_price);

        headerLayout.setOnBackClickListener(this);
        submitButton.setOnClickListener(this);
        contractText.setOnClickListener(this);
        goSignatureView.setOnClickListener(this);
        signatureImage.setOnClickListener(this);
    }

    @Override
    public void initListener() {
        // Created here, so initListener must run before any click can reach the view model.
        viewModel = new BaseViewModelProvider(this).get(SignatureViewModel.class);

        viewModel.getSignLive().observe(this, new SimpleObserver<Object>(this) {
            @Override
            public void onSuccess(Object s) {
                super.onSuccess(s);
                ToastUtils.show("提交成功");
                // The result goes to the caller's onActivityResult under the request code it
                // passed to startSign or startReSign.
                setResult(RESULT_OK);
                finish();
            }
        });

        viewModel.getSignUrlLive().observe(this, new SimpleObserver<String>(this) {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // The HTML is handed over through a static field that must be set before openHtml
                // is called, which gets an empty first argument.
                WebViewActivity.pendingHtml = s;
                WebViewActivity.openHtml(ReSignActivity.this, "", "内容服务合同");
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        type = intent.getIntExtra("type", -1);

        submitButton.setText("提交信息");
        headerLayout.setTitle("服务协议");
        priceText.setText("");

        // Highlights from the first 《 to the end of the text: for a 10-character string with 《 at
        // index 4, the range passed is 4 to 10.
        String str = getString(R.string.pay_text_view_contract);
        int start = str.indexOf("《");
        int end = str.length();

        contractText.setText(
                TextHighlighter.highlight(str, SkinCompatResources.getColor(this, R.color.colorPrimary),
                        start, end));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_SIGNATURE) {
            // A cancelled painter or a missing intent leaves any earlier signature in place.
            if (resultCode == RESULT_OK && data != null) {
                String path = data.getStringExtra("path");

                // decodeFile returns null for a missing or unreadable file, and then the image and
                // signatureData stay unchanged.
                Bitmap bitmap = BitmapFactory.decodeFile(path);

                if (bitmap != null) {
                    signatureImage.setImageBitmap(bitmap);
                    signatureData = toBase64(bitmap);
                }
            }
        }
    }

    /**
     * Returns null for a null bitmap or an IOException. Closing a ByteArrayOutputStream has no
     * effect, so toByteArray still returns the bytes after close. Base64.DEFAULT inserts line
     * breaks into long output.
     */
    private String toBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = null;
        String base64 = null;

        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();

                // PNG is lossless, so the quality value 100 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

                baos.flush();

                baos.close();

                base64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (baos != null) {
                try {
                    baos.flush();

                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return base64;
    }

    @Override
    public void onClick(View v) {
        // 返回
        if (v.getId() == R.id.img_back) {
            finish();
        } else if (v == submitButton) {
            // The two calls put id in different argument positions: first for a new signature,
            // second, after a null, for an update.
            if (type == TYPE_SIGN) {
                viewModel.submitSignature(id,
                        realNameEdit.getText().toString().trim(),
                        idCardEdit.getText().toString().trim(),
                        signatureData);
            } else if (type == TYPE_RE_SIGN) {
                viewModel.submitSignatureExtended(null,
                        id,
                        realNameEdit.getText().toString().trim(),
                        idCardEdit.getText().toString().trim(),
                        signatureData);
            }
        } else if (v == contractText) {
            // Its reply arrives through getSignUrlLive, which opens the contract HTML.
            viewModel.fetchSignUrl(id);
        } else if (v == goSignatureView || v == signatureImage) {
            // The painter starts only from onGranted, so a denial never reaches onActivityResult.
            AndPermission.with(this)
                    .runtime()
                    .permission(PERMISSIONS)
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            ToastUtils.show("您必须同意权限才能正常使用");
                        }
                    })
                    .onGranted(data -> startPaint(data))
                    .start();
        }
    }

    /**
     * Asks the painter for a cropped PNG; it returns the file path in the "path" extra read by
     * onActivityResult.
     */
    private void startPaint(List perms) {
        Intent intent3 = new Intent(this, GridPaintActivity.class);
        intent3.putExtra("crop", true);
        intent3.putExtra("fontSize", 50);
        intent3.putExtra("format", "PNG");
        intent3.putExtra("lineLength", 10);
        startActivityForResult(intent3, REQUEST_SIGNATURE);
    }

    /**
     * Launches in TYPE_SIGN mode; the caller gets RESULT_OK back under requestCode after a
     * successful submit.
     */
    public static void startSign(Activity activity, String id, int requestCode) {
        Intent intent = new Intent(activity, ReSignActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", TYPE_SIGN);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as startSign but in TYPE_RE_SIGN mode, which submits through submitSignatureExtended.
     */
    public static void startReSign(Activity activity, String id, int requestCode) {
        Intent intent = new Intent(activity, ReSignActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", TYPE_RE_SIGN);
        activity.startActivityForResult(intent, requestCode);
    }
}
