package cn.belriza.tvads.widget.banner.mz.holder;

import android.content.Context;
import android.view.View;

/**
 * 描述：MZBannerView 一页的视图: 先 createView, 再 onBind 数据
 */
public interface MZViewHolder<T> {
    View createView(Context context);

    void onBind(Context context, int position, T data);
}
