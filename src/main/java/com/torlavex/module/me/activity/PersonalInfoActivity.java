/*
 * Lets the user view and edit their profile. Name, area, birthday and sex are collected on screen
 * and sent in one save call, while the avatar, password, invitation code, phone and email rows
 * open other screens or router actions. initView binds every row to the single onClick.
 * initListener subscribes to the save result and to the cached user, and the user observer fills
 * the fields and picks which phone and email rows are visible. The area parts live in fields set
 * only by the city picker, and a successful save shows a toast and closes the screen.
 */
package com.torlavex.module.me.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.entity.TenantConfigBean;
import com.torlavex.common.mySdk.entity.UserBean;
import com.torlavex.common.mySdk.entity.UserCache;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.kit.picker.city.PickCityDialog;
import com.torlavex.common.mySdk.widget.HeaderLayout;
import com.torlavex.common.mySdk.widget.HttpImageView;
import com.torlavex.module.me.R;
import com.torlavex.module.me.viewmodel.ModifyUserInfoViewModel;

import app.route.Router;
import app.util.TextHighlighter;
import app.util.ToastUtils;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {

    private HeaderLayout headerLayout;
    private HttpImageView headPortraitView;
    private EditText userNameEdit;
    private ImageView clearUserNameView;
    private LinearLayout invitationCodeContainer;
    private TextView selectedAreaView, selectedBirthdayView;
    private RadioGroup sexRadioGroup;
    private Button saveButton;
    private View resetPasswordContainer;
    private TextView myInvitationCodeView;
    private View bindPhoneContainer, resetPhoneContainer;
    private View bindEmailContainer, resetEmailContainer;

    private ModifyUserInfoViewModel viewModel;

    /**
     * Null until the city picker reports a choice; the save sends whatever is held here, so an
     * area that was never picked goes out as three nulls.
     */
    private String province, city, district;

    @Override
    public void initData() {
        headerLayout.setTitle("个人信息");
        // The activity itself is the back listener, and onClick finishes when the clicked view's
        // id is img_back.
        headerLayout.setOnBackClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.me_activity_personal_info;
    }

    @Override
    public void initListener() {
        viewModel = new BaseViewModelProvider(this).get(ModifyUserInfoViewModel.class);
        // Receives the result of the save made in onClick; on success the screen closes, so the
        // toast is the only confirmation left visible.
        viewModel.getProfileResult().observe(this, new SimpleObserver<Object>(this) {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                Router.getInstance().getLifecycleService().onActivityCreated(PersonalInfoActivity.this);
                ToastUtils.show("修改成功");
                finish();
            }
        });

        // Each change of the cached user refills the whole form from it, so edits not yet saved in
        // the name field are overwritten.
        UserCache.onUserChange().observe(this, new Observer<UserBean>() {
            @Override
            public void onChanged(UserBean userBean) {
                myInvitationCodeView.setText(userBean.getInvitationCode());
                headPortraitView.loadRounded(userBean.getHeadPortrait());
                userNameEdit.setText(userBean.getName());
                // The invitation-code entry row is offered only while the user has no inviter,
                // that is, while the inviter id is 0.
                invitationCodeContainer.setVisibility(userBean.getInviterId() == 0 ? View.VISIBLE : View.GONE);
                // Sex 1 checks the man button; any other value, including 0, checks the woman
                // button.
                sexRadioGroup.check(userBean.getSex() == 1 ? R.id.rb_sex_man : R.id.rb_sex_woman);

                // Exactly one of the bind and reset phone rows is shown: bind when no number is
                // stored, reset when one is.
                if (TextUtils.isEmpty(userBean.getPhoneNumber())) {
                    getBindPhoneContainer(PersonalInfoActivity.this).setVisibility(View.VISIBLE);
                    getResetPhoneContainer(PersonalInfoActivity.this).setVisibility(View.GONE);
                } else {
                    getBindPhoneContainer(PersonalInfoActivity.this).setVisibility(View.GONE);
                    getResetPhoneContainer(PersonalInfoActivity.this).setVisibility(View.VISIBLE);
                }

                // Email rows are toggled only when the tenant config's email-login value is 1;
                // otherwise both keep the visibility set in the layout.
                if (TenantConfigBean.getCacheData().getSystem_email_login() == 1) {
                    if (TextUtils.isEmpty(userBean.getEmail())) {
                        getBindEmailContainer(PersonalInfoActivity.this).setVisibility(View.VISIBLE);
                        getResetEmailContainer(PersonalInfoActivity.this).setVisibility(View.GONE);
                    } else {
                        getBindEmailContainer(PersonalInfoActivity.this).setVisibility(View.GONE);
                        getResetEmailContainer(PersonalInfoActivity.this).setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void initView() {
        headerLayout = findViewById(R.id.container_header);
        headPortraitView = findViewById(R.id.img_head_portrait);
        userNameEdit = findViewById(R.id.tv_user_name);
        clearUserNameView = findViewById(R.id.img_clear_user_name);
        invitationCodeContainer = findViewById(R.id.container_invitation_code);
        selectedAreaView = findViewById(R.id.tv_selected_area);
        selectedBirthdayView = findViewById(R.id.tv_selected_birthday);
        sexRadioGroup = findViewById(R.id.gb_selected_sex);
        saveButton = findViewById(R.id.btn_save);
        resetPasswordContainer = findViewById(R.id.container_reset_password);
        myInvitationCodeView = findViewById(R.id.tv_my_invitation_code);
        bindPhoneContainer = findViewById(R.id.container_bind_phone_number);
        resetPhoneContainer = findViewById(R.id.container_reset_phone_number);
        bindEmailContainer = findViewById(R.id.container_bind_email);
        resetEmailContainer = findViewById(R.id.container_reset_email);

        bindEmailContainer.setOnClickListener(this);
        resetEmailContainer.setOnClickListener(this);
        resetPhoneContainer.setOnClickListener(this);
        bindPhoneContainer.setOnClickListener(this);
        myInvitationCodeView.setOnClickListener(this);
        resetPasswordContainer.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        invitationCodeContainer.setOnClickListener(this);
        headPortraitView.setOnClickListener(this);
        clearUserNameView.setOnClickListener(this);
        selectedAreaView.setOnClickListener(this);
        selectedBirthdayView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == saveButton) {
            // Sex goes out as 1 for the man button and 2 for anything else. Birthday is whatever
            // text the birthday view holds, which is yyyy-MM-dd once the picker has been used.
            viewModel.updateUserDetails(
                    userNameEdit.getText().toString(),
                    province, city, district,
                    selectedBirthdayView.getText().toString(),
                    sexRadioGroup.getCheckedRadioButtonId() == R.id.rb_sex_man ? 1 : 2);
        } else if (v == invitationCodeContainer) {
            openActivity(WriteInvitationCodeActivity.class);
        } else if (v == selectedAreaView) {
            // 选择所在地区
            new PickCityDialog(pickCityListener).show(getSupportFragmentManager(), PickCityDialog.class.getSimpleName());
        } else if (v == selectedBirthdayView) {
            // 时间选择器
            Calendar dateStart = Calendar.getInstance();
            dateStart.set(1900, 1, 1);
            Calendar selectedDate = Calendar.getInstance();
            Calendar dateEnd = Calendar.getInstance();
            dateEnd.add(Calendar.YEAR, -1);
            // Selectable dates run from dateStart up to the moment of the click, and the picker
            // opens one year before today.
            new TimePickerBuilder(this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                    // Formats as yyyy-MM-dd, the same text that the save later reads back from
                    // this view.
                    String strDate = (new SimpleDateFormat("yyyy-MM-dd")).format(date);
                    selectedBirthdayView.setText(strDate);
                }
            }).setRangDate(dateStart, selectedDate).setDate(dateEnd).build().show();
        } else if (v.getId() == R.id.img_back) {
            // Back is matched by id, since the header's back view is not held in a field.
            finish();
        } else if (v == headPortraitView) {
            openActivity(ModifyHeadPortraitActivity.class);
        } else if (v == clearUserNameView) {
            userNameEdit.setText("");
        } else if (v == resetPasswordContainer) {
            openActivity(ModifyPasswordActivity.class);
        } else if(v == myInvitationCodeView) {
            // Copies the code exactly as displayed.
            TextHighlighter.copyText(this, myInvitationCodeView.getText().toString());
        } else if(v == resetPhoneContainer) {
            Router.getInstance().getLifecycleService().onConfigChanged(this);
        } else if(v == bindPhoneContainer) {
            Router.getInstance().getLifecycleService().onAppStop(this);
        } else if(v == resetEmailContainer) {
            Router.getInstance().getLifecycleService().onAppLowMemory(this);
        } else if(v == bindEmailContainer) {
            Router.getInstance().getLifecycleService().onAppPause(this);
        }
    }

    /**
     * Listener given to each new PickCityDialog. It stores the three parts for the save and shows
     * them joined with hyphens, so province A, city B and district C read A-B-C.
     */
    private PickCityDialog.CityPickListener pickCityListener = new PickCityDialog.CityPickListener() {

        @Override
        public void onCityPicked(String province, String city, String district) {
            PersonalInfoActivity.this.province = province;
            PersonalInfoActivity.this.city = city;
            PersonalInfoActivity.this.district = district;

            getSelectedAreaView(PersonalInfoActivity.this).setText(String.format("%s-%s-%s", province, city, district));
        }
    };

    /**
     * The static accessors below return the given instance's views; the anonymous callbacks call
     * them with PersonalInfoActivity.this.
     */
    private static TextView getSelectedAreaView(PersonalInfoActivity activity) {
        return activity.selectedAreaView;
    }

    private static View getBindPhoneContainer(PersonalInfoActivity activity) {
        return activity.bindPhoneContainer;
    }

    private static View getResetPhoneContainer(PersonalInfoActivity activity) {
        return activity.resetPhoneContainer;
    }

    private static View getBindEmailContainer(PersonalInfoActivity activity) {
        return activity.bindEmailContainer;
    }

    private static View getResetEmailContainer(PersonalInfoActivity activity) {
        return activity.resetEmailContainer;
    }
}
