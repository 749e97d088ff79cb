/*
 * Shows a centered dialog after playback that offers to repeat the section or play the next one,
 * and picks play-next on its own after a five-second countdown. The timer starts when the dialog
 * is shown, and each tick writes the remaining seconds into the text view. A tap or the end of the
 * countdown calls the listener and then cancels the dialog. The cancel listener stops the timer so
 * it stops running.
 */
package app.college.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torlavex.module.college.R;
import timber.log.Timber;

/**
 * 播放完毕对话框;
 */
public class PlayCompleteDialog extends Dialog implements View.OnClickListener {

    private LinearLayout repeatSectionView;
    private LinearLayout playNextView;
    private TextView countDownText;
    private PlayCompleteListener listener;
    /**
     * Runs 5000 ms with 1000 ms ticks. Integer division sets the shown seconds, so a tick with
     * 4999 ms left shows "4S". A tick with under a second left hits the level 0 branch, which
     * plays next and cancels the timer so onFinish does not repeat the call.
     */
    private final CountDownTimer countDownTimer = new CountDownTimer(5 * 1000, 1 * 1000) {

        public void onTick(long millisUntilFinished) {
            int level = (int) (millisUntilFinished / 1000);
            getCountDownText(PlayCompleteDialog.this).setText(String.format("%sS", level));

            if (level == 0) {
                getListener(PlayCompleteDialog.this).onPlayNext();
                cancel();
                PlayCompleteDialog.this.cancel();
            }
        }

        // Runs when the countdown ends without any tick having reached level 0.
        public void onFinish() {
            getListener(PlayCompleteDialog.this).onPlayNext();
            PlayCompleteDialog.this.cancel();
        }
    };

    /**
     * The listener is stored before the content is built. The window is sized only after
     * setContentView.
     */
    public PlayCompleteDialog(@NonNull Activity context, PlayCompleteListener listener) {
        super(context, R.style.library_dialog_normal_style);
        this.listener = listener;
        initContent();
        initWindow(context);
    }

    /**
     * Static accessors let the anonymous timer and listeners read this dialog's fields.
     */
    public static CountDownTimer getCountDownTimer(PlayCompleteDialog dialog) {
        return dialog.countDownTimer;
    }

    public static TextView getCountDownText(PlayCompleteDialog dialog) {
        return dialog.countDownText;
    }

    public static PlayCompleteListener getListener(PlayCompleteDialog dialog) {
        return dialog.listener;
    }

    private void initContent() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.college_dialog_play_complete, null);
        setContentView(contentView);
        bindViews(contentView);
        // Starting the timer on show, not in the constructor, means the countdown begins only once
        // the dialog is visible.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                getCountDownTimer(PlayCompleteDialog.this).start();
            }
        });
    }

    /**
     * 配置dialog显示样式
     */
    private void initWindow(Activity context) {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams attributes = window.getAttributes();

        // 设置 Dialog 本身的宽度占屏幕宽度比例
        WindowManager manager = context.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);
        // Width is 90% of the screen width, so 1080 px gives 972.
        attributes.width = (int) (metrics.widthPixels * 0.9);

        window.setAttributes(attributes);

        // Every cancel path stops the countdown: a tap, the back key or the timer itself.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Timber.e("===========onCancel==============");
                if (getCountDownTimer(PlayCompleteDialog.this) != null) {
                    getCountDownTimer(PlayCompleteDialog.this).cancel();
                }
            }
        });
    }

    private void bindViews(View rootView) {
        repeatSectionView = rootView.findViewById(R.id.container_repeat_section);
        countDownText = rootView.findViewById(R.id.tv_count_down);
        playNextView = rootView.findViewById(R.id.container_play_next);

        playNextView.setOnClickListener(this);
        repeatSectionView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Matches by identity against the views bound in bindViews. Any other view only cancels.
        if (v == playNextView) {
            listener.onPlayNext();
        } else if (v == repeatSectionView) {
            listener.onRepeat();
        }
        // The cancel listener stops the countdown, so the automatic play-next cannot fire after
        // the user has chosen.
        cancel();
    }

    public interface PlayCompleteListener {

        void onPlayNext();

        void onRepeat();
    }
}
