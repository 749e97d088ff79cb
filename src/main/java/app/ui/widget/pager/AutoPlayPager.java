/*
 * ViewPager banner that advances one page every interval while auto-play is enabled, pauses during
 * touches, and forces its height to a third of its width. A scroller set by reflection fixes each
 * page scroll to 1500 ms, independent of the interval between pages.
 */
package app.ui.widget.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class AutoPlayPager extends ViewPager {

    private int interval;
    private boolean autoPlayEnabled;

    public AutoPlayPager(@NonNull Context context) {
        super(context);
        init();
    }

    public AutoPlayPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setId(View.generateViewId());
        interval = 1500;
        replaceScroller();
        // Auto-play is off until setAbleAutoPlay(true); before that, start and stop do nothing.
        autoPlayEnabled = false;
    }

    /**
     * 替换掉原本的 mScroller 控制滚动时长
     */
    private void replaceScroller() {
        try {
            Field dec = ViewPager.class.getDeclaredField("mScroller");
            dec.setAccessible(true);
            dec.set(this, new FixedDurationScroller(getContext(), 1500));
        } catch (Exception e) {
            // On failure the trace is only printed and the pager keeps its default scroller.
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // Pressing down cancels the pending advance and lifting or cancelling reschedules it,
            // so the page does not change under a finger.
            case MotionEvent.ACTION_DOWN:
                stopAutoPlay();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startAutoPlay();
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height is always one third of the measured width; for example, 1080 wide gives 360
        // high. The pages are measured again at that height.
        int height = getMeasuredWidth() / 3;
        super.onMeasure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }


    public void setAbleAutoPlay(boolean enable) {
        this.autoPlayEnabled = enable;
    }

    public void setDuration(int millis) {
        // This is the delay between pages, not the scroll length, which FixedDurationScroller
        // keeps at 1500 ms.
        interval = millis;
    }

    public void startAutoPlay() {
        if (this.autoPlayEnabled) {
            // Removing first keeps at most one advance pending, so repeated calls restart the
            // delay instead of stacking.
            removeCallbacks(autoPlayRunnable);
            postDelayed(autoPlayRunnable, interval);
        }

    }

    public void stopAutoPlay() {
        if (this.autoPlayEnabled) {
            removeCallbacks(autoPlayRunnable);
        }
    }


    private Runnable autoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            setCurrentItem(getCurrentItem() + 1);
            // Rescheduling itself makes the advance repeat every interval until removed.
            startAutoPlay();
        }
    };


}
