/*
 * Scroller that ignores any requested duration and runs every scroll for the time given at
 * construction.
 */
package app.ui.widget.pager;

import android.content.Context;
import android.widget.Scroller;

public class FixedDurationScroller extends Scroller {
    
    private int duration;
    
    public FixedDurationScroller(Context ctx, int duration) {
        super(ctx);
        this.duration = duration;
    }
    
    
    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
    
    
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration argument is discarded in favour of the stored one, e.g. 1500 from
        // AutoPlayPager.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
    
}
