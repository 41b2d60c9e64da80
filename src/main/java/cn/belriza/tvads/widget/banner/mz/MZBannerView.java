/*
 * A FrameLayout that shows a list of items as ViewPager pages, with a centered "n/total" text at
 * the bottom, and can turn pages on a timer. setPages copies the list and builds a fresh adapter
 * whose pages come from the creator's holders; once the pager has run, it reports page 0. Each
 * selection, whether made by the timer or by the user, updates the text and tells every added
 * listener the position together with the view the adapter last marked primary. start and pause
 * share one main-thread Handler and one Runnable.
 */
package cn.belriza.tvads.widget.banner.mz;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import cn.belriza.tvads.widget.banner.mz.holder.MZHolderCreator;
import cn.belriza.tvads.widget.banner.mz.holder.MZViewHolder;

/**
 * 描述：轮播控件, 内部是一个 ViewPager; start 之后每隔 delayedTime 毫秒翻到下一页 (最后一页之后回到第一页)
 */
public class MZBannerView<T> extends FrameLayout {

    private final ViewPager viewPager;
    private final TextView indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnPageChangedListener> pageChangedListeners = new ArrayList<>();
    private final List<T> datas = new ArrayList<>();
    private MZHolderCreator holderCreator;
    private View currentView;
    private int delayedTime = 3000;

    /**
     * The runnable reposts itself after each tick, so the loop runs until pause removes it; with 0
     * or 1 page it only waits. With 3 pages, current item 2 gives (2+1)%3 = 0, which wraps back to
     * the first page.
     */
    private final Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {
            if (datas.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % datas.size());
            }
            handler.postDelayed(this, delayedTime);
        }
    };

    public MZBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new TextView(context);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                dispatchPageChanged(position);
            }
        });
    }

    public void setPages(List<T> pages, MZHolderCreator creator) {
        datas.clear();
        datas.addAll(pages);
        holderCreator = creator;
        viewPager.setAdapter(new BannerPagerAdapter());
        if (!datas.isEmpty()) {
            // 第一页在 ViewPager 布局之后才有视图
            viewPager.post(() -> dispatchPageChanged(0));
        }
    }

    /**
     * The new delay takes effect from the next posting; a tick that is already queued keeps its
     * old delay.
     */
    public void setDelayedTime(int delayedTime) {
        this.delayedTime = delayedTime;
    }

    public void start() {
        // Removing any pending tick first means that calling start twice never leaves two loops
        // running.
        pause();
        handler.postDelayed(loopRunnable, delayedTime);
    }

    public void pause() {
        handler.removeCallbacks(loopRunnable);
    }

    public void addPageChangeListener(OnPageChangedListener listener) {
        pageChangedListeners.add(listener);
    }

    public void setIndicatorVisible(boolean visible) {
        indicator.setVisibility(visible ? VISIBLE : GONE);
    }

    public View getCurrentView() {
        return currentView;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    private void dispatchPageChanged(int position) {
        // Positions are shown counting from 1; for example, position 0 of 4 pages reads "1/4".
        indicator.setText(String.format(Locale.getDefault(), "%d/%d", position + 1, datas.size()));
        for (OnPageChangedListener listener : pageChangedListeners) {
            // Each listener gets the view the adapter last marked primary, which stays null until
            // the pager has set one.
            listener.onPageChanged(position, currentView);
        }
    }

    public interface OnPageChangedListener {
        void onPageChanged(int position, View pageView);
    }

    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, int position) {
            // Every page gets a new holder from the creator, and createView runs before onBind so
            // the view exists when data is bound. The returned view doubles as the page key, which
            // isViewFromObject compares by identity.
            MZViewHolder<T> holder = holderCreator.createViewHolder();
            View view = holder.createView(container.getContext());
            holder.onBind(container.getContext(), position, datas.get(position));
            container.addView(view);
            return view;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object obj) {
            currentView = (View) obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object obj) {
            container.removeView((View) obj);
        }
    }
}
