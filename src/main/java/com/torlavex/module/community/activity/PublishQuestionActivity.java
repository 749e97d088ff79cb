/*
 * Builds the screen for posting a question: a title and body with live character counters, a
 * three-column grid of up to nine picked images, and a two-level type selector. Type lists come
 * from InterlocutorListViewModel and fill the parent list. Picking the first parent row settles
 * the type, while any other parent row shows its children, and picking a child settles the type
 * and closes the selector. Image picking goes through a storage-permission check, then the picker,
 * then onActivityResult into NinePictureAdapter. The publish button hands the trimmed text and the
 * adapter's pictures to PublishQuestionViewModel, whose success toasts and closes the screen.
 */
package com.torlavex.module.community.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.entity.TypeBean;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.widget.HeaderLayout;
import com.torlavex.module.community.R;
import com.torlavex.module.community.adapter.ChildLabelAdapter;
import com.torlavex.module.community.adapter.NinePictureAdapter;
import com.torlavex.module.community.adapter.ParentTypeAdapter;
import com.torlavex.module.community.viewmodel.InterlocutorListViewModel;
import com.torlavex.module.community.viewmodel.PublishQuestionViewModel;

import app.util.ToastUtils;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.util.List;

public class PublishQuestionActivity extends BaseActivity implements View.OnClickListener {
    private HeaderLayout headerLayout;
    private EditText questionTitleInput;
    private EditText questionContentInput;
    private RecyclerView pictureRecyclerView;
    private TextView selectTypeView;
    private LinearLayout selectorContainer;
    private RecyclerView parentLabelRecyclerView;
    private RecyclerView childLabelRecyclerView;
    private ChildLabelAdapter childLabelAdapter;
    private ParentTypeAdapter parentTypeAdapter;
    private InterlocutorListViewModel interlocutorViewModel;
    private PublishQuestionViewModel publishQuestionViewModel;
    private TextView contentNumberView;
    private TextView titleNumberView;
    private TextView publishButton;
    /**
     * Null until the runnable posted in initPictureRecyclerView runs after the first layout pass.
     */
    private NinePictureAdapter ninePictureAdapter;

    /**
     * Relies on interlocutorViewModel, which initListener assigns, so initListener has to run
     * before this; the loaded list reaches parentTypeAdapter through the observer registered
     * there.
     */
    @Override
    public void initData() {
        interlocutorViewModel.loadTypes();
    }

    @Override
    public void initListener() {
        // Both view models are created here rather than in initView, so every later use of either
        // field depends on this method having run.
        ViewModelProvider provider = new BaseViewModelProvider(this);
        interlocutorViewModel = provider.get(InterlocutorListViewModel.class);
        publishQuestionViewModel = provider.get(PublishQuestionViewModel.class);
        interlocutorViewModel.getTypeLiveData().observe(this,
                new SimpleObserver<List<TypeBean>>(this) {
                    @Override
                    public void onSuccess(List<TypeBean> typeBeans) {
                        super.onSuccess(typeBeans);
                        // Each successful load hands the whole type list to the parent adapter
                        // through setNewData.
                        parentTypeAdapter.setNewData(typeBeans);
                    }
                });
        publishQuestionViewModel.getPublishState().observe(this,
                new SimpleObserver<Object>(this) {
                    @Override
                    public void onSuccess(Object o) {
                        super.onSuccess(o);
                        // Any success emission, whatever its payload, shows the toast and closes
                        // the screen.
                        ToastUtils.show("发布成功");
                        finish();
                    }
                });
    }


    @Override
    public int getLayoutId() {
        return R.layout.community_activity_publish_question;
    }

    @Override
    public void initView() {
        headerLayout = findViewById(R.id.container_header);
        selectTypeView = findViewById(R.id.tv_select_question_type);
        questionTitleInput = findViewById(R.id.et_question_title);
        titleNumberView = findViewById(R.id.tv_title_number);
        questionContentInput = findViewById(R.id.et_question_content);
        contentNumberView = findViewById(R.id.tv_content_number);
        pictureRecyclerView = findViewById(R.id.rv_selected_picture);
        publishButton = findViewById(R.id.btn_publish);
        publishButton.setOnClickListener(this);
        pictureRecyclerView.setOnClickListener(this);
        selectTypeView.setOnClickListener(this);
        selectorContainer = findViewById(R.id.container_selector);
        parentLabelRecyclerView = findViewById(R.id.rv_parent_label);
        childLabelRecyclerView = findViewById(R.id.rv_child_label);
        headerLayout.setTitle("发布问题");
        headerLayout.setOnBackClickListener(this);
        initLabelLists();
        initPictureRecyclerView();
        // Counters start at zero, and the watchers below rewrite them with the current length
        // after every edit; for example, a 12-character body shows 12/500. The 500 and 50 figures
        // are only display text in this class.
        contentNumberView.setText(String.format("%s/500", "0"));
        titleNumberView.setText(String.format("%s/50", "0"));
        questionContentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @SuppressLint("DefaultLocale")
            @Override
            public void afterTextChanged(Editable s) {
                contentNumberView.setText(String.format("%s/500", s.length()));
            }
        });
        questionTitleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @SuppressLint("DefaultLocale")
            @Override
            public void afterTextChanged(Editable s) {
                titleNumberView.setText(String.format("%s/50", s.length()));
            }
        });
    }

    private void initPictureAdapter() {
        // The width is read here, after layout, so the adapter gets the real list width; the cap
        // of nine matches maxSelectable in openPicker.
        ninePictureAdapter = new NinePictureAdapter(pictureClickListener, pictureRecyclerView.getWidth());
        ninePictureAdapter.setMaxCount(9);
        pictureRecyclerView.setAdapter(ninePictureAdapter);
    }


    /**
     * VISIBLE becomes GONE; anything else, including INVISIBLE, becomes VISIBLE.
     */
    private void flipSelectorVisibility() {
        selectorContainer.setVisibility(
                selectorContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    private void initPictureRecyclerView() {
        // Three columns, so nine pictures fill a 3 by 3 grid.
        pictureRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // the adapter needs the measured width of the list
        pictureRecyclerView.post(() -> initPictureAdapter());
    }

    private void initLabelLists() {
        parentTypeAdapter = new ParentTypeAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        parentLabelRecyclerView.setLayoutManager(layoutManager);
        parentLabelRecyclerView.setAdapter(parentTypeAdapter);
        parentTypeAdapter.setOnItemClickListener(new HLQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(HLQuickAdapter adapter, View view, int position) {
                // The clicked row's children are stored in interlocutorViewModel on every click,
                // before the branch below.
                TypeBean typeBean = parentTypeAdapter.getItem(position);
                parentTypeAdapter.setSelectedIndex(position);
                interlocutorViewModel.setSelectedTypes(typeBean.getChildren());
                // Row 0 counts as a complete choice: its own id becomes the question type, the
                // child list is emptied and the selector, open while the user clicks, is closed.
                // Any other row only replaces the child list and leaves the selector open for a
                // child pick.
                if (position == 0) {
                    selectTypeView.setText(typeBean.getTitle());
                    publishQuestionViewModel.setQuestionType(typeBean.getId());
                    childLabelAdapter.removeAll();
                    flipSelectorVisibility();
                } else {
                    childLabelAdapter.setNewData(typeBean.getChildren());
                }
            }
        });
        childLabelAdapter = new ChildLabelAdapter();
        childLabelRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        childLabelAdapter = new ChildLabelAdapter();
        childLabelRecyclerView.setAdapter(childLabelAdapter);
        // Child clicks go to childLabelClickListener, which settles the type and closes the
        // selector.
        childLabelAdapter.setOnItemClickListener(childLabelClickListener);
    }

    /**
     * Distinct request codes let the activity-result and permission-result callbacks recognise
     * their own requests.
     */
    private static final int requestCodePicker = 0;
    private static final int requestCodePermission = 2;
    private final View.OnClickListener pictureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks do nothing once the adapter reports it cannot take more pictures.
            if (ninePictureAdapter.canAddMore()) {
                if (ContextCompat.checkSelfPermission(PublishQuestionActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    openPicker();
                } else {
                    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    // When permission is not yet granted, the picker opens only later, from
                    // onRequestPermissionsResult after the user grants it.
                    ActivityCompat.requestPermissions(PublishQuestionActivity.this, permissions, requestCodePermission);
                }

            }

        }
    };

    private final HLQuickAdapter.OnItemClickListener childLabelClickListener = new HLQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(HLQuickAdapter adapter, View view, int position) {
            TypeBean typeBean = childLabelAdapter.getItem(position);
            publishQuestionViewModel.setQuestionType(typeBean.getId());
            // A child titled 全部 stands for the whole parent, so the label shows the parent's title
            // instead; for example, 全部 under parent A displays A, while any other child shows its
            // own title. The question type is still the child's id.
            selectTypeView.setText(
                    typeBean.getTitle().equals("全部") ?
                            typeBean.getParentTitle() : typeBean.getTitle()
            );
            // Closes the selector, which is open while a child is being clicked.
            toggleSelector(PublishQuestionActivity.this);
        }
    };

    // opens the image picker for up to nine pictures
    private void openPicker() {
        // Only images, numbered as they are picked, with preview off; the result comes back to
        // onActivityResult under requestCodePicker.
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .showSingleMediaType(true)
                .countable(true)
                .maxSelectable(9)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.dp_120))
                .restrictOrientation(-1)
                .thumbnailScale(0.5f)
                .theme(R.style.Matisse_Dracula)
                .imageEngine(new GlideEngine())
                .showPreview(false)
                .forResult(requestCodePicker);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, missing data and other request codes leave the current pictures
        // untouched.
        if (requestCode == requestCodePicker && resultCode == RESULT_OK && data != null) {
            List<Uri> result = Matisse.obtainResult(data);
            // The picked Uris go to the adapter through setNewData, one batch per run of the
            // picker.
            ninePictureAdapter.setNewData(result);

        }
    }

    @Override
    public void onClick(View view) {
        // Title and body are trimmed before sending, so whitespace-only input reaches the view
        // model as empty strings.
        if (view == publishButton) {
            publishQuestionViewModel.publish(
                    questionTitleInput.getText().toString().trim(),
                    questionContentInput.getText().toString().trim(),
                    ninePictureAdapter.getPictures()
            );
        } else if (view == selectTypeView) {
            flipSelectorVisibility();
        } else if (view.getId() == R.id.img_back) {
            if (selectorContainer.getVisibility() == View.VISIBLE) {
                selectorContainer.setVisibility(View.GONE);
            }
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The else toast covers every other outcome: a denial, an empty result array from an
        // interrupted request, or any other request code.
        if (requestCode == requestCodePermission && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openPicker();
        } else {
            ToastUtils.show("您必须同意权限才能使用此功能");
        }
    }

    /**
     * These static helpers act on or return a given activity's private members; toggleSelector is
     * how childLabelClickListener closes the selector.
     */
    public static void toggleSelector(PublishQuestionActivity activity) {
        activity.flipSelectorVisibility();
    }

    public static PublishQuestionViewModel getPublishViewModel(PublishQuestionActivity activity) {
        return activity.publishQuestionViewModel;
    }

    public static NinePictureAdapter getNinePictureAdapter(PublishQuestionActivity activity) {
        return activity.ninePictureAdapter;
    }

    public static void openPickerFrom(PublishQuestionActivity activity) {
        activity.openPicker();
    }

    public static ParentTypeAdapter getParentTypeAdapter(PublishQuestionActivity activity) {
        return activity.parentTypeAdapter;
    }

    public static InterlocutorListViewModel getInterlocutorViewModel(PublishQuestionActivity activity) {
        return activity.interlocutorViewModel;
    }

    public static TextView getTitleNumberView(PublishQuestionActivity activity) {
        return activity.titleNumberView;
    }

    public static TextView getContentNumberView(PublishQuestionActivity activity) {
        return activity.contentNumberView;
    }

    public static ChildLabelAdapter getChildLabelAdapter(PublishQuestionActivity activity) {
        return activity.childLabelAdapter;
    }

    public static TextView getSelectTypeView(PublishQuestionActivity activity) {
        return activity.selectTypeView;
    }
}
