/*
 * Binds tribe posts from a PostLoader into rows: image, region path, member count, and name and
 * description parsed from the post's JSON text. The row count comes from getOffset, and each row
 * maps to a post through getId then getPost. With filterType set, rows whose region doesn't match
 * show an about view on one remembered row, and a matching first row shows it with a fixed label.
 */
package com.sollero.toozoo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter2.ItemViewHolder;
import com.sollero.toozoo.localdata.MenuDatabase;
import com.sollero.toozoo.net.PostLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class TribeAdapter2 extends BaseAdapter {
    public int           filterType    = 0;
    public int           selectedPosition  = -1;

    private Context      context;
    public PostLoader    tribeList;
    private MenuDatabase localData;

    public TribeAdapter2(Context context, PostLoader tribeList) {
        super();
        this.context = context;
        this.tribeList = tribeList;
        this.localData = MenuDatabase.getInstance(context);
    }

    @Override
    public int getCount() {
        return tribeList.getOffset();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = ItemViewHolder.obtain(context, position, convertView, parent,
                R.layout.tribe_item);
        // desc is set only when the JSON has both name and desc, so clearing it first keeps a
        // recycled row from showing another tribe's text.
        holder.setText3(R.id.desc, "");
        // 获取对应post
        long id = tribeList.getId(position);
        PostLoader.PostEntry entry = tribeList.getPost(id);

        // A post that isn't loaded leaves the row with only desc cleared.
        if (entry == null || entry.post == null) {
            return holder.getItemView();
        }

        if (entry.post.getUrlimageCount() > 0) {
            holder.setAvatar(R.id.tribeHeader, entry.post.getUrlimage(0));
        }

        holder.setText3(R.id.loc, localData.buildPath(entry.post.getRegion() & 0xFFFF00, "\u25aa"));
        // A stored limit of 0 shows as 50, e.g. 12/50.
        int memberLimit = entry.intValues.get(66);
        if (memberLimit == 0) {
            memberLimit = 50;
        }
        holder.setText3(R.id.members, entry.intValues.get(65) + "/"
                + memberLimit);
        try {
            JSONObject item = new JSONObject(entry.post.getStrtext());
            if (item.has("name")) {
                holder.setText3(R.id.tribeName, item.getString("name"));
                if (item.has("desc")) {
                    holder.setText3(R.id.desc, item.getString("desc"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (filterType != 0) {
            // 筛选部落列表

            // region mask matching the level of the filter
            int color = 0xFF0000;
            if ((filterType & 0xFF) > 0) {
                color = 0xFFFFFF;
            } else if ((filterType &  0xFF00) > 0) {
                color = 0xFFFF00;
            }

            holder.findView(R.id.about).setVisibility(View.GONE);
            if ((color & entry.post.getRegion()) != filterType) {
                // The first non-matching row bound is kept and never reset in this class, so only
                // that row shows the about view among non-matching rows.
                if (selectedPosition == -1) {
                    selectedPosition = position;
                }
                if (position == selectedPosition) {
                    holder.findView(R.id.about).setVisibility(View.VISIBLE);
                }
            } else if (position == 0) {
                holder.findView(R.id.about).setVisibility(View.VISIBLE);
                holder.setText3(R.id.about, "\u5bb6\u4e61\u90e8\u843d");
            }

        } else {
            // 全部部落列表
            holder.findView(R.id.about).setVisibility(View.GONE);
        }

        return holder.getItemView();
    }

}
