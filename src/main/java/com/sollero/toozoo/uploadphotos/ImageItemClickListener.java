/*
 * Handles taps in the image grid by toggling the tapped item in the shared selection, capped at
 * nine minus the activity's bitSize. It then updates the count on the confirm button and redraws
 * the grid.
 */
package com.sollero.toozoo.uploadphotos;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.sollero.toozoo.util.AppEnvironment;

class ImageItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {

	final ImageChooseActivity activity;

	ImageItemClickListener(ImageChooseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
        final ImageItem img = (ImageItem) activity.imageList.get(position);
        if(img.selected){
        	img.selected = false;
        	// ImageItem does not override equals, so this removes only the same object instance
        	// that was added.
        	AppEnvironment.loadedAssets.remove(img);
        }else{
        	// The cap counts earlier picks too. With bitSize 3 the limit is 6, so a seventh pick
        	// shows the toast and changes nothing.
        	if(AppEnvironment.loadedAssets.size()>=9-activity.bitSize){
        		Toast.makeText(activity, "最多选择9张图片", Toast.LENGTH_SHORT).show();
        		return;
        	}
        	img.selected = true;
        	AppEnvironment.loadedAssets.add(img);
        	Log.e("Configs.selectedImgs :",""+AppEnvironment.loadedAssets.size());
        }
        // Shows picked over allowed, e.g. 完成(2/6) when bitSize is 3.
        activity.confirmButton.setText("完成("+AppEnvironment.loadedAssets.size()+"/"+(9-activity.bitSize)+")");
        activity.adapter.notifyDataSetChanged();
	}

}
