/*
 * Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview.view), written for
 * this project; not the library's code. A dialog with the custom layout (if any) above a
 * single-choice list of the options; returnData() reports the chosen position.
 */
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener selectListener;
    private final ListView optionsList;
    private int selectedPosition;

    public OptionsPickerView(Context context, OnOptionsSelectListener selectListener, int layoutRes,
                             CustomListener customListener, boolean outSideCancelable) {
        super(context, outSideCancelable);
        this.selectListener = selectListener;
        if (layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(layoutRes, contentContainer, false);
            contentContainer.addView(custom);
            if (customListener != null) {
                customListener.customLayout(custom);
            }
        } else {
            addDefaultButtons(this::returnData);
        }
        optionsList = new ListView(context);
        optionsList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The position changes only when an item is tapped, and starts at 0 after setPicker; the
        // library's wheel changes it by scrolling.
        optionsList.setOnItemClickListener((parent, view, position, id) -> selectedPosition = position);
        contentContainer.addView(optionsList);
    }

    public void setPicker(List<T> optionsItems) {
        List<String> labels = new ArrayList<>();
        for (T item : optionsItems) {
            labels.add(item instanceof IPickerViewData
                    ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item));
        }
        optionsList.setAdapter(new ArrayAdapter<>(context,
                android.R.layout.simple_list_item_single_choice, labels));
        selectedPosition = 0;
        if (!labels.isEmpty()) {
            optionsList.setItemChecked(0, true);
        }
    }

    public void returnData() {
        if (selectListener != null) {
            // The second and third positions are always 0 and the view always null here; the
            // library's picker can link up to three wheels.
            selectListener.onOptionsSelect(selectedPosition, 0, 0, null);
        }
    }
}
