/*
 * Keeps an OverFlyingLayoutManager's pages centred. Every scroll-state change is forwarded to the
 * manager's page listener. When scrolling stops off-centre, the listener smooth-scrolls by the
 * manager's offset to the centre. The mAutoSet flag is set after starting such a correction and
 * cleared on dragging or settling. An idle state seen while the flag is set reports the current
 * page without measuring again. The RecyclerView must use an OverFlyingLayoutManager, because the
 * cast assumes it.
 */
package cn.belriza.tvads.widget.banner.layoutmanager;

import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;

/**
 * Description :  ScrollListener for recyclerView {@link OverFlyingLayoutManager}
 */
public class CenterScrollListener extends RecyclerView.OnScrollListener {

    /**
     * True only from starting a centring scroll until the next idle, dragging or settling state.
     */
    private boolean mAutoSet = false;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        OverFlyingLayoutManager lm = (OverFlyingLayoutManager) recyclerView.getLayoutManager();

        // 滑动状态回调
        OverFlyingLayoutManager.OnPageChangeListener listener = lm.onPageChangeListener;
        if (null != listener) {
            listener.onPageScrollStateChanged(newState);//监听状态
        }

        // 停下后滚动到中间位置
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // Idle right after a correction was started: the page is reported as selected, and no
            // new offset is measured.
            if (mAutoSet) {
                //滚动回调
                if (null != listener) {
                    listener.onPageSelected(lm.getCurrentPosition());
                }
                mAutoSet = false;
            } else {
                // For example, an offset of 40 in a horizontal layout calls smoothScrollBy(40, 0)
                // and sets the flag.
                int offset = lm.getOffsetToCenter();
                if (offset != 0) {
                    if (lm.getOrientation() == OrientationHelper.VERTICAL) {
                        recyclerView.smoothScrollBy(0, offset);
                    } else {
                        recyclerView.smoothScrollBy(offset, 0);
                    }
                    mAutoSet = true;
                } else {
                    //滚动回调
                    if (null != listener) {
                        // Already centred, so the page is reported at once with no extra scroll.
                        listener.onPageSelected(lm.getCurrentPosition());
                    }
                    mAutoSet = false;
                }
            }
        } else if ((newState == RecyclerView.SCROLL_STATE_DRAGGING) ||
                newState == RecyclerView.SCROLL_STATE_SETTLING) {
            // Any new drag or settle clears the flag, so the next idle measures the offset again.
            mAutoSet = false;
        }
    }
}
