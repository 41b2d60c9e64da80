/*
 * Wraps one RecyclerView item view and offers chained setters for its text and image children.
 * Each setter looks the child up by id on every call.
 */
package cn.belriza.tvads.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class UnicoViewsHolder extends RecyclerView.ViewHolder {

    private View contentView;

    public UnicoViewsHolder(View contentView) {
        super(contentView);
        this.contentView = contentView;
        // Tagging the item view with its holder lets code that has only the view get the holder
        // back through getTag.
        this.contentView.setTag(this);
    }

    public <R extends View> R getView(int vid) {
        return contentView.findViewById(vid);
    }

    public UnicoViewsHolder setTvTxt(int vid, CharSequence txt) {
        ((TextView) this.getView(vid)).setText(txt);
        return this;
    }

    /**
     * The number is turned into a string first, since TextView.setText(int) would read it as a
     * string resource id.
     */
    public UnicoViewsHolder setTvTxt(int vid, int txt) {
        ((TextView) this.getView(vid)).setText(String.valueOf(txt));
        return this;
    }

    // 只取出图片控件, 不加载 url
    public UnicoViewsHolder setImage(int vid, String url) {
        ImageView imageView = (ImageView)  getView(vid);
        return this;
    }

    public UnicoViewsHolder setImage(int vid, int resId) {
        ((ImageView)  getView(vid)).setImageResource(resId);
        return this;
    }
}
