/*
 * Shows a fixed payment-success screen and sends the user onward according to an integer type
 * given to start. start packs an id, the type and an order number into the launch intent; initData
 * reads back only the type and id (the order number is only logged) and relabels the details
 * button for types 5 and 100. onClick then branches on that same type, so the label and the click
 * action stay in step only while both use the same type values. Back navigation, from the header
 * or the system, goes through the router's lifecycle service instead of the default finish.
 */
package com.torlavex.library.payment.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.route.Router;

import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.widget.HeaderLayout;
import com.torlavex.library.payment.R;

import timber.log.Timber;

/**
 * Screen shown after an order is paid, built from the layout returned by getLayoutId.
 */
public class PayResultActivity extends BaseActivity implements View.OnClickListener {

    private static final String EXTRA_ID = "extra_id";

    private static final String EXTRA_TYPE = "extra_type";

    private static final String EXTRA_ORDER_NUMBER = "extra_orderNumber";

    private HeaderLayout headerLayout;

    private ImageView hintImage;

    private TextView messageText;

    private TextView backDetailsButton;

    private TextView backMyStudyButton;

    private RecyclerView hotRecommendList;

    /**
     * Routing selector from EXTRA_TYPE; stays -1 when the extra is missing, and then the details
     * button does nothing.
     */
    private int type;

    /**
     * Target id forwarded to the user-service screens opened for types 1 and 3.
     */
    private String id;

    @Override
    public int getLayoutId() {
        return R.layout.pay_activity_pay_result;
    }

    @Override
    public void initView() {
        // Binds every view field first, because each line below dereferences one of them.
        findViews();
        headerLayout.setTitle("订单结果");
        headerLayout.setOnBackClickListener(this);
        messageText.setText("订单支付成功!");
        hintImage.setImageResource(R.drawable.pay_ic_success);
        backDetailsButton.setOnClickListener(this);
        backMyStudyButton.setOnClickListener(this);
    }

    private void findViews() {
        headerLayout = findViewById(R.id.container_header);
        hintImage = findViewById(R.id.img_hint);
        messageText = findViewById(R.id.tv_message);
        backDetailsButton = findViewById(R.id.btn_back_details);
        backMyStudyButton = findViewById(R.id.btn_back_my_study);
        hotRecommendList = findViewById(R.id.rv_hot_recommend);
    }

    @Override
    public void initListener() {

    }

    /**
     * Launches a new instance from any Context; the extras written here are the only input
     * initData reads.
     */
    public static void start(Context context, String id, int type, String orderNumber) {
        Timber.d("id %s  type %s  orderNumber %s", id, type, orderNumber);
        Intent intent = new Intent(context, PayResultActivity.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_ORDER_NUMBER, orderNumber);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour, so the screen is not finished here; the lifecycle
        // service's onAppResume decides what follows.
        Router.getInstance().getLifecycleService().onAppResume(this);
    }

    @Override
    public void onClick(View v) {
        //返回
        if (v.getId() == R.id.img_back) {
            // The header back icon takes the same path as the system back key.
            onBackPressed();
        } else if (v == backDetailsButton) {
            // Types with no branch here, and the -1 default, leave the details button with no
            // effect.
            if (type == 1) {
                Router.getInstance().getUserService().openSettings(this, id);
            } else if (type == 3) {
                Router.getInstance().getUserService().openMessage(this, id);
            } else if (type == 2) {
                // no action for this type
            }  else if (type==5){
                Router.getInstance().getUserService().logout(this);
            } else if (type == 100) {
                openActivity(OrderListActivity.class);
            }
        } else if (v == backMyStudyButton) {
            // Notifies the lifecycle service before the main screen is opened; the literal 3 is
            // passed through unchanged.
            Router.getInstance().getLifecycleService().onAppTrimMemory(this, 3);
            Router.getInstance().getMainService().openMain(this);
        }
    }


    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra yields -1, which matches none of the branches in onClick or below.
            type = intent.getIntExtra(EXTRA_TYPE, -1);
            id = intent.getStringExtra(EXTRA_ID);
        }

        // backDetailsButton must already be bound, so this relies on initView running before
        // initData; other types keep the layout's label.
        if (type == 5) {
            backDetailsButton.setText("返回题库");
        } else if (type == 100) {
            backDetailsButton.setText("订单列表");
        }
    }


}
