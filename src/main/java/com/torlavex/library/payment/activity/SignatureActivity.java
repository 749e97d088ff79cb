/*
 * Signature step of checkout: collects a real name, an ID-card number and a drawn signature for an
 * order, submits them, then continues to payment. start2 puts the pay channel, the result tag, the
 * order id, the type, the price and whether the order is already paid into the intent; initData
 * copies these into fields inherited from BasePaymentActivity. Drawing works as in the other
 * signature screen: permission, then GridPaintActivity for a result, then the decoded image stored
 * as Base64 PNG. A successful submit opens the pay-result flow when the order is already paid, and
 * otherwise asks paymentViewModel for a prepay with the channel read back from the intent.
 */
package com.torlavex.library.payment.activity;

import android.Manifest;
import android.content.Context;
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

import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.widget.HeaderLayout;
import com.torlavex.common.mySdk.widget.WebViewActivity;
import com.torlavex.library.payment.R;
import com.torlavex.library.payment.data.entity.PrepayOrderBean;
import com.torlavex.library.payment.viewmodel.SignatureViewModel;

import app.util.TextHighlighter;
import app.util.ToastUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;


import skin.support.content.res.SkinCompatResources;

/**
 * Subclass of BasePaymentActivity that adds the signing form before payment; getPayChannel
 * supplies the channel the base class uses.
 */
public class SignatureActivity extends BasePaymentActivity
        implements View.OnClickListener {

    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private static final int REQUEST_SIGNATURE = 0x01;

    private static final String EXTRA_PRICE = "extra_price";

    private static final String EXTRA_ORDER_PAY_STATUS = "extra_order_pay_status";

    private SignatureViewModel viewModel;

    private HeaderLayout headerLayout;

    private EditText realNameEdit;

    private EditText idCardEdit;

    private ImageView signatureImage;

    private TextView tipsText;

    private TextView goSignatureView;

    private TextView contractText;

    private TextView priceText;

    private Button submitButton;

    /**
     * Base64 PNG of the drawn signature; null until one is decoded, and it is submitted as it
     * stands.
     */
    private String signatureData;

    /**
     * True when the order is already paid, so a successful signature skips the prepay request.
     */
    private boolean payStatus;

    @Override
    public int getLayoutId() {
        return R.layout.pay_activity_signature;
    }

    @Override
    public void initView() {
        // Runs the base class's view setup before this screen binds its own views.
        super.initView();

        headerLayout = findViewById(R.id.container_header);
        realNameEdit = findViewById(R.id.et_real_name);
        idCardEdit = findViewById(R.id.et_id_card);
        signatureImage = findViewById(R.id.img_show_signature);
        tipsText = findViewById(R.id.tv_tips);
        contractText = findViewById(R.id.tv_text_view_contract);
        priceText = findViewById(R.id.footer_tv_price);

        submitButton = findViewById(R.id.footer_btn_submit);

        goSignatureView = findViewById(R.id.tv_go_signature);

        headerLayout.setOnBackClickListener(this);
        submitButton.setOnClickListener(this);
        contractText.setOnClickListener(this);
        goSignatureView.setOnClickListener(this);
        signatureImage.setOnClickListener(this);
    }

    @Override
    public void initListener() {
        // Base setup runs first; the observers added below use inherited state such as
        // paymentViewModel and orderId.
        super.initListener();

        viewModel = new BaseViewModelProvider(this).get(SignatureViewModel.class);

        viewModel.getSignLive().observe(this, new SimpleObserver<Object>(this) {
            @Override
            public void onSuccess(Object s) {
                super.onSuccess(s);

                // Branches on the payStatus read from the intent in initData.
                if (payStatus) {
                    goToPayResult();
                } else {
                    // The channel comes from the "bean" extra through getPayChannel; a missing
                    // extra passes null.
                    paymentViewModel.requestPrepay(orderId, getPayChannel());
                }
            }
        });

        viewModel.getSignUrlLive().observe(this, new SimpleObserver<String>(this) {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                WebViewActivity.pendingHtml = s;
                WebViewActivity.openHtml(SignatureActivity.this, "", "内容服务合同");
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // Keys are mapped crosswise to start2's parameters: "id" holds the result tag and "id2"
        // holds the order id.
        payResultTag = intent.getStringExtra("id");
        orderId = intent.getStringExtra("id2");
        resultType = intent.getIntExtra("type", -1);
        // A missing price shows as 0 through the pay_format_pay_price format.
        double price = intent.getDoubleExtra(EXTRA_PRICE, 0d);
        payStatus = intent.getBooleanExtra(EXTRA_ORDER_PAY_STATUS, false);

        headerLayout.setTitle("服务协议");
        priceText.setText(String.format(getString(R.string.pay_format_pay_price), price));

        String str = getString(R.string.pay_text_view_contract);
        // Highlights from the first 《 to the end, e.g. indices 4 to 10 for a 10-character text
        // with 《 at index 4.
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
            if (resultCode == RESULT_OK && data != null) {
                String path = data.getStringExtra("path");

                // decodeFile returns null for a missing or unreadable path, and then the previous
                // signature is kept.
                Bitmap bitmap = BitmapFactory.decodeFile(path);

                if (bitmap != null) {
                    signatureImage.setImageBitmap(bitmap);
                    signatureData = toBase64(bitmap);
                }
            }
        }
    }

    /**
     * Returns null for a null bitmap or an IOException; toByteArray still works after close
     * because closing a ByteArrayOutputStream has no effect.
     */
    private String toBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = null;
        String base64 = null;

        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();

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
            // Sends the order id first and null in the second position, the reverse of the update
            // call in ReSignActivity.
            viewModel.submitSignatureExtended(orderId,
                    null,
                    realNameEdit.getText().toString().trim(),
                    idCardEdit.getText().toString().trim(),
                    signatureData);
        } else if (v == contractText) {
            // Asks for the contract with an empty id; the reply opens WebViewActivity through the
            // observer above.
            viewModel.fetchSignUrl("");
        } else if (v == goSignatureView || v == signatureImage) {
            // The painter opens only if the storage permission is granted; a denial shows a toast
            // and nothing else.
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
     * Asks the painter for a cropped PNG whose file path comes back in the "path" extra.
     */
    private void startPaint(List perms) {
        Intent intent3 = new Intent(this, GridPaintActivity.class);
        intent3.putExtra("crop", true);
        intent3.putExtra("fontSize", 50);
        intent3.putExtra("format", "PNG");
        intent3.putExtra("lineLength", 10);
        startActivityForResult(intent3, REQUEST_SIGNATURE);
    }

    @Override
    public PrepayOrderBean.PayChannel getPayChannel() {
        // Read again from the intent on each call; it is null if start2 got no channel.
        PrepayOrderBean.PayChannel bean = getIntent().getParcelableExtra("bean");

        return bean;
    }

    /**
     * Starts the screen without a request code, so nothing comes back to the caller; the order id
     * is stored under "id2" and payResultTag under "id".
     */
    public static void start2(Context context, String orderId, String payResultTag, int type, double order, PrepayOrderBean.PayChannel channel, boolean payStatus) {
        Intent intent = new Intent(context, SignatureActivity.class);
        intent.putExtra("bean", channel);
        intent.putExtra("id", payResultTag);
        intent.putExtra("id2", orderId);
        intent.putExtra("type", type);
        intent.putExtra(EXTRA_PRICE, order);
        intent.putExtra(EXTRA_ORDER_PAY_STATUS, payStatus);
        context.startActivity(intent);
    }
}
