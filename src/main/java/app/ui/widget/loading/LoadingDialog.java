/*
 * Builds a dialog with the library loading style and layout and centers its window; all setup runs
 * from the constructor, so a new instance is ready to show.
 */
package app.ui.widget.loading;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.torlavex.common.mySdk.R;

public class LoadingDialog extends Dialog {

    
    public LoadingDialog(@NonNull Activity activity) {
        super(activity, R.style.library_dialog_load_normal_style);
        setupWindow(activity);
    }
    
    
    private void setupWindow(Activity activity) {
        // Inflated with a null parent, so the layout file's root layout parameters are not applied
        // from a parent.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.library_dialog_load_layout, null);
        setContentView(contentView);
        
        Window w = getWindow();
        w.setGravity(Gravity.CENTER);
        
        WindowManager.LayoutParams lp = w.getAttributes();
        WindowManager windowManager = activity.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        w.setAttributes(lp);
    }
    
    
}
