package cn.belriza.tvads.widget.banner.mz.holder;

/**
 * 描述：创建 MZBannerView 每一页的 ViewHolder
 */
public interface MZHolderCreator<VH extends MZViewHolder> {
    VH createViewHolder();
}
