/*
 * Adapts a PostLoader's posts to a list, delegating each row's binding and rendering to an
 * ItemLayout inside a recycled ItemViewHolder. The constructor used decides whether rows bind to a
 * fragment or only to a context.
 */
package com.sollero.toozoo.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter2.ItemViewHolder;
import com.sollero.toozoo.net.PostLoader;
import com.sollero.toozoo.view.ItemLayout;

public class LexiconAdapter extends BaseAdapter {
    public PostLoader dataSource;
    private ItemLayout itemLayout;
    private Fragment fragment;
    Context context;
    public LexiconAdapter(Fragment fragment, PostLoader dataSource) {
        this.dataSource = dataSource;
        this.fragment = fragment;
        context = fragment.getActivity();
    }

    public LexiconAdapter(Context context, PostLoader dataSource2) {
        this.dataSource = dataSource2;
        this.context = context;
    }

    public int getCount() {
        return dataSource.getOffset();

    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = ItemViewHolder.obtain(context, position, convertView, parent, R.layout.newlexicon_item);
        // Overwritten on every call, so it refers only to the most recently bound row.
        this.itemLayout = ((ItemLayout) holder.findView(R.id.item));
        // fragment is null only when the Context constructor was used.
        if (fragment != null) {
            this.itemLayout.bindToFragment(fragment, this, holder);

        } else {
            this.itemLayout.bindToContext(context, this, holder);
        }
        this.itemLayout.showItem(position);
        return holder.getItemView();
    }

}
