/*
 * Shows a dialog listing tenants (PlatformBean items) and logs in against the one the user picks.
 * A static factory packs a mode number, two credential strings under "id" and "id2", and the list
 * into the arguments. onViewCreated unpacks them into one credential pair and fills the adapter,
 * and onActivityCreated sizes the window and subscribes to the login result. Tapping the use
 * button sends the selected tenant's id and the stored pair to the LoginViewModel call the mode
 * picks. On success the dialog starts MainActivity and finishes its host activity.
 */
package com.torlavex.saasplatform.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.saasplatform.R;
import com.torlavex.saasplatform.activity.MainActivity;
import com.torlavex.saasplatform.adapter.UserPlatformAdapter;
import com.torlavex.saasplatform.data.entity.PlatformBean;
import com.torlavex.saasplatform.viewmodel.LoginViewModel;
import com.torlavex.saasplatform.viewmodel.ThemeViewModel;

import app.util.ToastUtils;
import app.ui.widget.loading.LoadingDialog;

import java.util.ArrayList;

public class PlatformDialog extends DialogFragment implements View.OnClickListener {
    private ImageView closeImage;
    private RecyclerView platformList;
    private TextView useButton;

    private LoginViewModel loginViewModel;
    private ThemeViewModel themeViewModel;

    private UserPlatformAdapter adapter;

    /**
     * Mode numbers stored under "type". onViewCreated uses them to choose which credential pair to
     * fill, and onClick uses them to choose the call: 0 for loginByThirdParty, 1 for
     * loginByAccount, 2 for loginByCode.
     */
    private static final int TYPE_ACCOUNT_SELECT = 0;
    private static final int TYPE_EMAIL_LOGIN  = 1;
    private static final int TYPE_PHONE_LOGIN  = 2;

    /**
     * Only one pair is set per instance: the login pair for modes 1 and 2, and the tenant pair for
     * every other value.
     */
    private String tenantAccount;
    private String tenantSecret;
    private String loginAccount;
    private String loginSecret;

    private int type;

    private LoadingDialog loadingDialog;

    public PlatformDialog() {
        // 默认style
        setStyle(STYLE_NO_TITLE, R.style.library_dialog_normal_style);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setCancelable(true);
        // 设置dialog宽与屏幕宽比例
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager windowManager = getActivity().getWindowManager();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        // Width is 80% of the screen, truncated, so a 1080-pixel screen gives 864; height is the
        // full screen height.
        lp.width = (int) (screenWidth * 0.8);
        lp.height = screenHeight;
        dialogWindow.setAttributes(lp);

        // Set up here because onActivityCreated runs after onViewCreated, so the view model exists
        // before any click reaches onClick; the observer follows this fragment's lifecycle.
        loginViewModel = new BaseViewModelProvider(this).get(LoginViewModel.class);
        loginViewModel.getLoginResult().observe(this, new SimpleObserver<Object>(getActivity()) {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                ToastUtils.show("登录成功");
                // MainActivity starts before the host activity finishes; the null check skips
                // finish when the dialog no longer has an activity.
                jumpToMain(PlatformDialog.this);
                if(getActivity()!=null) {
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == closeImage) {
            this.dismiss();
        } else if (v == useButton) {
            // A position of -1 is treated as no selection: a toast asks the user to pick a tenant
            // and no login is sent.
            if (adapter.getSelectedPosition() == -1) {
                ToastUtils.show("请选择机构");
            } else {
                PlatformBean platform = adapter.getSelectedItem();
                // The tenant id goes first for loginByThirdParty but last for the other two calls;
                // a mode outside 0 to 2 sends nothing.
                if(type==TYPE_ACCOUNT_SELECT){
                    loginViewModel.loginByThirdParty(platform.getTenantId(),tenantAccount,tenantSecret);
                }else if(type==TYPE_EMAIL_LOGIN){
                    loginViewModel.loginByAccount(loginAccount,loginSecret,platform.getTenantId());
                }else if(type==TYPE_PHONE_LOGIN){
                    loginViewModel.loginByCode(loginAccount,loginSecret,platform.getTenantId());
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_dialog_platform, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);

        // getArguments() must be non-null here; each newInstance factory sets it.
        adapter = new UserPlatformAdapter();
        Bundle bundle = getArguments();
        type = bundle.getInt("type");
        if(type==TYPE_PHONE_LOGIN||type==TYPE_EMAIL_LOGIN){
            loginAccount = bundle.getString("id");
            loginSecret = bundle.getString("id2");
        }else {
            tenantAccount = bundle.getString("id");
            tenantSecret = bundle.getString("id2");
        }
        ArrayList<PlatformBean> list = bundle.getParcelableArrayList("list");
        adapter.setNewData(list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        platformList.setAdapter(adapter);
        platformList.setLayoutManager(layoutManager);
    }

    private void bindViews(View view) {
        closeImage = view.findViewById(R.id.img_close);
        platformList = view.findViewById(R.id.rv_platform);
        useButton = view.findViewById(R.id.btn_use);
        closeImage.setOnClickListener(this);
        useButton.setOnClickListener(this);
    }

    /**
     * Email login: the list is tenants to choose from, and "id"/"id2" carry the email address and
     * password passed to loginByCode.
     */
    public static PlatformDialog newInstanceType2(String account, String password,ArrayList<PlatformBean> list) {

        Bundle args = new Bundle();
        args.putInt("type",TYPE_PHONE_LOGIN);
        args.putString("id", account);
        args.putString("id2", password);
        args.putParcelableArrayList("list",list);
        PlatformDialog dialog = new PlatformDialog();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Phone login: the selected tenant is passed to loginByAccount.
     */
    public static PlatformDialog newInstanceType1(String account, String password,ArrayList<PlatformBean> list) {

        Bundle args = new Bundle();
        args.putInt("type",TYPE_EMAIL_LOGIN);
        args.putString("id", account);
        args.putString("id2", password);
        args.putParcelableArrayList("list",list);
        PlatformDialog dialog = new PlatformDialog();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * The three factories differ only in the mode number. The list is stored as a parcelable list,
     * so the arguments can be restored if the fragment is recreated.
     */
    public static PlatformDialog newInstanceType0(String account, String password,ArrayList<PlatformBean> list) {

        Bundle args = new Bundle();
        args.putInt("type",TYPE_ACCOUNT_SELECT);
        args.putString("id", account);
        args.putString("id2", password);
        args.putParcelableArrayList("list",list);
        PlatformDialog dialog = new PlatformDialog();
        dialog.setArguments(args);
        return dialog;
    }

    private static void jumpToMain(PlatformDialog platformDialog) {
        platformDialog.startMainActivity();
    }

    private void startMainActivity(){
        // Needs getContext(), so it only works while the dialog is attached; the login observer is
        // active only while the fragment's lifecycle is started.
        Intent intent = new Intent(getContext(), MainActivity.class);
        startActivity(intent);
    }

    /**
     * One LoadingDialog is created on first use and then reused; show is skipped while it is
     * already showing, so repeated calls don't stack.
     */
    public void showLoading(){
        if(loadingDialog==null){
            loadingDialog = new LoadingDialog(getActivity());
        }
        if(!loadingDialog.isShowing()){
            loadingDialog.show();
        }
    }

    /**
     * Does nothing if showLoading never ran; the dialog object is kept for the next showLoading.
     */
    public void dismissDialog(){
        if(loadingDialog!=null){
            loadingDialog.dismiss();
        }
    }
}
