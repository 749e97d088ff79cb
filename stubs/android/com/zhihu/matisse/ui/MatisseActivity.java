/*
 * Stand-in for Matisse's picker screen (com.zhihu.matisse.ui.MatisseActivity), written for this
 * project; not the library's code. Lists the device's images and/or videos from MediaStore by
 * name, newest first; OK returns the checked items' content Uris (at most the maximum count),
 * Cancel returns RESULT_CANCELED.
 */
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class MatisseActivity extends Activity {
    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    public static final String EXTRA_IMAGES = "extra_images";
    public static final String EXTRA_VIDEOS = "extra_videos";
    public static final String EXTRA_MAX_SELECTABLE = "extra_max_selectable";
    public static final String EXTRA_THEME = "extra_theme";

    private final List<Uri> uris = new ArrayList<>();
    private ListView listView;
    private int maxSelectable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        int theme = intent.getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        maxSelectable = Math.max(1, intent.getIntExtra(EXTRA_MAX_SELECTABLE, 1));

        List<String> names = new ArrayList<>();
        if (intent.getBooleanExtra(EXTRA_IMAGES, true)) {
            query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, names);
        }
        if (intent.getBooleanExtra(EXTRA_VIDEOS, false)) {
            query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, names);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> returnSelection());
        bar.addView(cancel);
        bar.addView(ok);
        root.addView(bar);

        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listView.getCheckedItemCount() > maxSelectable) {
                // In this stub, checking one item past the maximum silently unchecks it again.
                // Matisse instead refuses the extra item and shows a notice about the limit.
                listView.setItemChecked(position, false);
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }

    private void query(Uri collection, List<String> names) {
        String[] projection = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME};
        try (Cursor cursor = getContentResolver().query(collection, projection, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                uris.add(ContentUris.withAppendedId(collection, cursor.getLong(0)));
                names.add(cursor.getString(1));
            }
        }
    }

    private void returnSelection() {
        ArrayList<Uri> selected = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < uris.size(); i++) {
            if (checked != null && checked.get(i)) {
                selected.add(uris.get(i));
            }
        }
        Intent data = new Intent();
        // Only the Uri list is returned here. Matisse's result also carries the chosen files'
        // paths under a separate extra.
        data.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, selected);
        setResult(RESULT_OK, data);
        finish();
    }
}
