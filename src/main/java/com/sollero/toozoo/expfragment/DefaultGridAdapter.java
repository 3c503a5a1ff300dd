/*
 * Supplies the 21 cells of one page of the default face grid, inflating each cell anew and picking
 * its drawable by reflection on R.drawable field names built from the page and position. The last
 * cell of every page shows the backspace image.
 */
package com.sollero.toozoo.expfragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sollero.toozoo.R;

class DefaultGridAdapter extends BaseAdapter {
	final DefaultFragment.DefaultGridFragment gridFragment;
	private final int page;

	DefaultGridAdapter(DefaultFragment.DefaultGridFragment defaultGridFragment, int page) {
		gridFragment = defaultGridFragment;
		this.page = page;
	}
	// 列表项渐数
	public int getCount() {
		return 21;
	}
	// 单个列表项
	public Object getItem(int position) {
		return null;
	}
	// 列表项id
	public long getItemId(int position) {
		return position;
	}
	// 列表项ui
	public View getView(int position, View convertView, ViewGroup parent) {

		View item = LayoutInflater.from(gridFragment.getActivity()).inflate(
				R.layout.def_item, null);
		ImageView image = (ImageView) item.findViewById(R.id.imageView);
		try {
			// Page 0 positions 0-8 use a zero-padded name (position 3 gives "a004"), position 20
			// is backspace, and the rest use page*20+position+1 (page 1 position 4 gives "a025").
			// A missing field is only logged, leaving the image empty.
			image.setImageResource(page==0&&position<9?R.drawable.class.getField("a00"+(position+1)).getInt(null):position==20?R.drawable.backface:R.drawable.class.getField("a0"+(page*20+position+1)).getInt(null));
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}

		return item;

	}
}
