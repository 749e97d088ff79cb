package ui.rule.dialog;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Item decoration typed by CommissionFragment's recordDecoration field, which is never assigned or
 * added to a list; it adds no offsets and draws nothing.
 */
public class RecordDecoration extends RecyclerView.ItemDecoration {
}
