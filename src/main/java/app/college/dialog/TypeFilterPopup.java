/*
 * Popup that shows type labels in a wrapping flexbox list. Label clicks go to the listener given
 * at construction or later through setItemClickListener. A tap on the popup's root view dismisses
 * it. Callers fill the list with setTypes and pass a position with selectPosition. Both delegate
 * to the single adapter built in initView, which the constructor runs first.
 */
package app.college.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.torlavex.common.mySdk.entity.TypeBean;
import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.module.college.R;
import com.torlavex.module.college.adapter.CourseChildLabelAdapter;

import java.util.List;

public class TypeFilterPopup extends PopupWindow {

    /**
     * Created in initView. The setters below use it and depend on initView having run.
     */
    private CourseChildLabelAdapter labelAdapter;

    public TypeFilterPopup(Context context, HLQuickAdapter.OnItemClickListener itemClickListener) {
        super(context);
        initView(context, itemClickListener);
    }

    public void initView(Context context, HLQuickAdapter.OnItemClickListener itemClickListener) {
        labelAdapter = new CourseChildLabelAdapter();
        labelAdapter.setOnItemClickListener(itemClickListener);
        View view = LayoutInflater.from(context).inflate(R.layout.college_layout_pop_show_all_type, null);
        // A click on the root view dismisses the popup.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        RecyclerView allTypeRv = view.findViewById(R.id.rv_show_all_type);
        // Labels flow left to right in rows and wrap onto new lines, packed toward the start of
        // each row.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(context);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        allTypeRv.setLayoutManager(flexboxLayoutManager);
        allTypeRv.setAdapter(labelAdapter);
        // Uses the same dp_16 dimension as padding on all four sides.
        int padding = context.getResources().getDimensionPixelSize(R.dimen.dp_16);
        allTypeRv.setPadding(padding, padding, padding, padding);
        // Being outside-touchable and focusable lets an outside tap or the back key dismiss the
        // popup.
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(null);
        setContentView(view);

    }

    /**
     * Replaces the adapter's item click listener.
     */
    public void setItemClickListener(HLQuickAdapter.OnItemClickListener itemClickListener) {
        labelAdapter.setOnItemClickListener(itemClickListener);
    }

    public void setTypes(List<TypeBean> types) {
        // Replaces the adapter's data with the given list.
        labelAdapter.setNewData(types);
    }

    public void selectPosition(int position) {
        labelAdapter.setAllPosition(position);
    }

}
