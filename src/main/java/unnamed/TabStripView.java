/*
 * Draws the selection indicator and the tab dividers on top of the child tab views. Callers feed
 * scroll progress through updateIndicator and colors through the three setters; each call only
 * stores state and invalidates, and onDraw reads that state to paint. A custom colorizer takes
 * precedence over the color arrays until either array setter clears it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import com.solvano.retailer.tataretailerapp.SlidingTabLayout;

/**
 * The strip that SlidingTabLayout puts its tabs in: it draws the indicator under the selected tab
 * and a divider to the right of each tab.
 */
public class TabStripView extends LinearLayout {

    private final Paint paint = new Paint();
    private final float density;
    private SlidingTabLayout.TabColorizer customTabColorizer;
    /**
     * Defaults used until a setter replaces them; colors are picked by index modulo the array
     * length, so a one-color array serves every tab.
     */
    private int[] indicatorColors = {0xFF33B5E5};
    private int[] dividerColors = {0x20000000};
    private int selectedPosition;
    private float selectionOffset;

    public TabStripView(Context context) {
        super(context);
        // LinearLayout skips onDraw by default; without this the indicator and dividers would
        // never be painted.
        setWillNotDraw(false);
        // Pixels per dp: the indicator is drawn 3 dp tall and each divider 1 dp wide.
        density = getResources().getDisplayMetrics().density;
    }

    public void setCustomTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer) {
        this.customTabColorizer = customTabColorizer;
        invalidate();
    }

    public void setSelectedIndicatorColors(int... colors) {
        customTabColorizer = null;
        indicatorColors = colors;
        invalidate();
    }

    public void setDividerColors(int... colors) {
        customTabColorizer = null;
        dividerColors = colors;
        invalidate();
    }

    public void updateIndicator(int position, float positionOffset) {
        selectedPosition = position;
        selectionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }
        // Clamped so a position past the last tab still draws under the last one instead of
        // reading a null child.
        View selectedTitle = getChildAt(Math.min(selectedPosition, childCount - 1));
        int left = selectedTitle.getLeft();
        int right = selectedTitle.getRight();
        if (selectionOffset > 0f && selectedPosition < childCount - 1) {
            View nextTitle = getChildAt(selectedPosition + 1);
            // Linear blend toward the next tab: with offset 0.25, the current tab at 0 to 100 and
            // the next at 100 to 200, left becomes 25 and right becomes 125.
            left = (int) (selectionOffset * nextTitle.getLeft() + (1f - selectionOffset) * left);
            right = (int) (selectionOffset * nextTitle.getRight() + (1f - selectionOffset) * right);
        }
        paint.setColor(customTabColorizer != null ? customTabColorizer.getIndicatorColor(selectedPosition)
                : indicatorColors[selectedPosition % indicatorColors.length]);
        canvas.drawRect(left, height - 3 * density, right, height, paint);

        // Dividers are half the strip's height and centered: for a height of 48, dividerHeight is
        // 24, drawn from 12 to 36.
        int dividerHeight = (int) (height * 0.5f);
        // Runs to childCount - 1, so no divider follows the last tab.
        for (int i = 0; i < childCount - 1; i++) {
            View child = getChildAt(i);
            paint.setColor(customTabColorizer != null ? customTabColorizer.getDividerColor(i)
                    : dividerColors[i % dividerColors.length]);
            canvas.drawRect(child.getRight(), (height - dividerHeight) / 2, child.getRight() + density,
                    (height + dividerHeight) / 2, paint);
        }
    }
}
