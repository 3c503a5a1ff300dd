/*
 * Fills one page of an emoji grid with 21 cells, choosing each image by building a drawable field
 * name from pageIndex and position and reading that field from R.drawable by reflection. The last
 * cell on every page is the back image.
 */
package com.sollero.toozoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sollero.toozoo.R;

/**
 * 表情GridView适配器
 */
public class ExpressionGridAdapter extends BaseAdapter {
    Context context;
    int     pageIndex;

    public ExpressionGridAdapter(Context context, int pageIndex) {
        this.context = context;
        this.pageIndex = pageIndex;
    }

    @Override
    public int getCount() {
        // 20 emoji cells plus the back cell at position 20.
        return 21;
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
        ExpressionHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.staticexp_griditem, null);
            holder = new ExpressionHolder();
            holder.image = (ImageView)convertView.findViewById(R.id.exp);
            convertView.setTag(holder);
        }
        else {
            holder = (ExpressionHolder)convertView.getTag();
        }
        // A name with no matching field throws NoSuchFieldException, caught below; the cell then
        // keeps its previous image and gets no tag.
        try {
            if (pageIndex == 0) {
                // Page 0 names: positions 0 to 8 give a001 to a009 with two padding zeros,
                // positions 9 to 19 give a010 to a020 with one.
                if (position < 9) {
                    // 001至009
                    holder.image.setImageResource(R.drawable.class.getField(
                            "a00" + (pageIndex * 20 + position + 1)).getInt(null));
                }
                else {
                    if (position == 20) {
                        holder.image.setImageResource(R.drawable.backface);
                    }
                    else {
                        // 010至020
                        holder.image.setImageResource(R.drawable.class.getField(
                                "a0" + (pageIndex * 20 + position + 1)).getInt(null));
                    }
                }
            }
            else if (pageIndex == 1) {
                if (position == 20) {
                    holder.image.setImageResource(R.drawable.backface);
                }
                else {
                    // Page 1 gives a021 to a040.
                    holder.image.setImageResource(R.drawable.class.getField(
                            "a0" + (pageIndex * 20 + position + 1)).getInt(null));
                }
            }
            else {
                if (position == 20) {
                    holder.image.setImageResource(R.drawable.backface);
                }
                else if (2 >= position + 1) {
                    holder.image.setImageResource(R.drawable.class.getField(
                            "a0" + (pageIndex * 20 + position + 1)).getInt(null));
                }
                else {
                    // 隐藏表情
                    holder.image.setVisibility(View.INVISIBLE);
                    holder.image.setClickable(false);
                }
            }
            holder.image.setTag(position);
        }
        catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    static class ExpressionHolder {
        ImageView image;
    }
}
