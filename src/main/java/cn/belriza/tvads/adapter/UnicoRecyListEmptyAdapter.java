package cn.belriza.tvads.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * Base adapter whose rows come from list; the subclass decides, by view type, which positions show
 * its empty view instead of an item row.
 */
public abstract class UnicoRecyListEmptyAdapter<T> extends RecyclerView.Adapter {

    private static final String TAG = "FmCouponDetailAdapter";

    private LayoutInflater inflater;
    protected Context context;
    private int layoutId;
    protected List<T> list;

    /**
     * itemViewType must return this value (-1) for a position to get the empty view.
     */
    private int LAYOUT_TYPE_EMPTY = -1;

    /**
     * 描述：UnicoList适配器 (可以让子类随意更改们想改的东西, 而不影响其他部分)
     * <><> 这个带空容器
     *
     * @param context  上下文对象
     * @param list     列表数据
     * @param layoutId 布局id
     */
    public UnicoRecyListEmptyAdapter(Context context, List<T> list, int layoutId) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
    }

    /**
     * 描述：创建一个RecyclerView的ViewHolder。
     *
     * @param parent   ViewGroup
     * @param viewType int
     * @return RecyclerView.ViewHolder viewHolder对象
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the type -1 builds the empty holder; every other type inflates layoutId, so a
        // subclass with several row types still gets one item layout.
        return viewType == LAYOUT_TYPE_EMPTY ?
                new VhEmpty(emptyView(context)) :
                new UnicoViewsHolder(inflater.inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Payloads are passed as null here, so convert must accept a null payloads list.
        onBindViewHolder(holder, position, null);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // The empty holder gets no data and no click listener, so list.get is never called for it
        // here.
        if (holder instanceof UnicoViewsHolder) {
            final T o = list.get(position);
            convert((UnicoViewsHolder) holder, o, position, payloads);
            // The listener keeps the item and position from this bind; it is replaced on every
            // rebind. Both hooks fire, the plain one first.
            holder.itemView.setOnClickListener(view -> {
                itemClickObtain(view, o, position);
                itemClickObtain((UnicoViewsHolder) holder, view, o, position);
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so neither the empty view nor any item shows.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return itemViewType(position);
    }


    protected abstract int itemViewType(int position);

    /**
     * 数据绑定, 子类实现的时候必须实现
     *
     * @param holder   holder
     * @param t        对应数据对象
     * @param position item的索引
     * @param payloads payloads
     */
    protected abstract void convert(UnicoViewsHolder holder, T t, int position, List payloads);

    protected abstract FrameLayout emptyView(Context context);

    /**
     * 获取资源文件下的字符串, 或许失败会抛错
     * 利用了实现类中的 context
     *
     * @param resId 字符串资源唯一标示
     * @return str
     */
    protected String resString(int resId) {
        return context.getResources().getString(resId);
    }

    /**
     * 获取资源文件下的颜色, 或许失败会抛错
     * 利用了实现类中的 context
     *
     * @param resId 颜色资源唯一标示
     * @return 颜色值
     */
    protected int resColor(int resId) {
        return context.getResources().getColor(resId);
    }

    /**
     * 暴露给子类用的事件
     *
     * @param view     item的view
     * @param o        item的数据对象
     * @param position 位置
     */
    protected void itemClickObtain(View view, T o, int position) {
    }

    /**
     * 暴露给子类用的事件
     *
     * @param view     item的view
     * @param o        item的数据对象
     * @param position 位置
     */
    protected void itemClickObtain(UnicoViewsHolder holder, View view, T o, int position) {
    }

    public List<T> getList() {
        return list;
    }

    class VhEmpty extends RecyclerView.ViewHolder {
        public VhEmpty(View itemView) {
            super(itemView);
        }
    }
}
