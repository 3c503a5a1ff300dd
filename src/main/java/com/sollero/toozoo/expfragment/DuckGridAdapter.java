/*
 * Fills one page of the duck grid with 8 cells, each holding an image decoded from an asset under
 * face/duck/ and its caption from the owner's labels. Page 0 shows entries 0-7 and page 1 shows
 * entries 8-15, so both the name list and the labels need at least 16 entries.
 */
package com.sollero.toozoo.expfragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollero.toozoo.R;
import com.sollero.toozoo.util.AppEnvironment;

import java.io.IOException;
import java.io.InputStream;

class DuckGridAdapter extends BaseAdapter {
	final DuckFragment.DuckGridFragment gridFragment;
	private final int page;

	DuckGridAdapter(DuckFragment.DuckGridFragment gifgridfragment, int page) {
		gridFragment = gifgridfragment;
		this.page = page;
	}
	// 列表项渐数
	public int getCount() {
		return 8;
	}
	// 单个列表项
	public Object getItem(int position) {
		return null;
	}
	// 列表项id
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Closes the stream even when decoding throws; an IOException from open reaches the caller.
	 */
	private Bitmap decodeAsset(String path) throws IOException {
		InputStream in = gridFragment.getActivity().getAssets().open(path);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}
	// 列表项ui
	public View getView(int position, View convertView, ViewGroup parent) {

		View item = LayoutInflater.from(gridFragment.getActivity()).inflate(
				R.layout.dynamic_item, null);
		ImageView image = (ImageView) item.findViewById(R.id.imageView);
		TextView name = (TextView) item.findViewById(R.id.name);
		switch(page){
        case 0:
        	// If the asset fails to open, the caption is skipped as well and the cell stays blank.
        	try {
				image.setImageBitmap(decodeAsset("face/duck/"+AppEnvironment.duckFaceNames.get(position)));
				name.setText(gridFragment.owner.labels[position]);
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
        case 1:
        	try {
				// Offset by 8, so page 1 position 3 reads entry 11 for both the image and the
				// caption.
				image.setImageBitmap(decodeAsset("face/duck/"+AppEnvironment.duckFaceNames.get(position+8)));
				name.setText(gridFragment.owner.labels[position+8]);
			} catch (IOException e) {
				e.printStackTrace();
			}
        	break;
        	default:break;
		}
		return item;
	}
}
