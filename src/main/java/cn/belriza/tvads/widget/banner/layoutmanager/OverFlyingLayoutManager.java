/*
 * A LinearLayoutManager that finds which laid-out child sits closest to the RecyclerView's center
 * along its orientation, and reports that child's adapter position or its pixel offset from the
 * center. Both public queries share one scan over the attached children, comparing decorated
 * bounds with the midpoint of the padded area. When no child is attached, both queries return 0.
 */
package cn.belriza.tvads.widget.banner.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

/**
 * Description :  轮播的 LayoutManager, 由 {@link CenterScrollListener} 把离中心最近的一项滚到中间
 */
public class OverFlyingLayoutManager extends LinearLayoutManager {

    public OnPageChangeListener onPageChangeListener;

    public OverFlyingLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * @return 离 RecyclerView 中心最近的一项的位置
     */
    public int getCurrentPosition() {
        View child = nearestChildToCenter();
        return child == null ? 0 : getPosition(child);
    }

    /**
     * @return 最近的一项的中心到 RecyclerView 中心的像素距离
     */
    public int getOffsetToCenter() {
        View child = nearestChildToCenter();
        // The result is positive when the child lies below or to the right of center; for example,
        // a child center of 620 minus a parent center of 540 gives 80.
        return child == null ? 0 : childCenter(child) - parentCenter();
    }

    private View nearestChildToCenter() {
        View nearest = null;
        int minDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only a strictly smaller distance replaces the current pick, so a tie keeps the child
            // scanned first; for example, with a center of 500, children centered at 400 and 600
            // give the earlier one.
            int distance = Math.abs(childCenter(child) - parentCenter());
            if (distance < minDistance) {
                minDistance = distance;
                nearest = child;
            }
        }
        return nearest;
    }

    private int childCenter(View child) {
        return getOrientation() == VERTICAL
                ? (getDecoratedTop(child) + getDecoratedBottom(child)) / 2
                : (getDecoratedLeft(child) + getDecoratedRight(child)) / 2;
    }

    private int parentCenter() {
        return getOrientation() == VERTICAL
                ? (getPaddingTop() + getHeight() - getPaddingBottom()) / 2
                : (getPaddingLeft() + getWidth() - getPaddingRight()) / 2;
    }

    public interface OnPageChangeListener {
        void onPageScrollStateChanged(int state);

        void onPageSelected(int position);
    }
}
