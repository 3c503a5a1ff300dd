/*
 * Opens ImagesViewer for a tapped photo in a post's image grid. It clears the owner's shared
 * urlList and refills it with only the tapped image's URL, so the viewer gets a one-item list. The
 * grid position is used directly as the index into the post's image URLs.
 */
package com.sollero.toozoo.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sollero.toozoo.net.PostLoader;
import com.sollero.toozoo.ui.ImagesViewer;

class PhotoClickListener implements AdapterView.OnItemClickListener {

	final PhotoGallery owner;
    private final PostLoader.PostEntry item;
    
	PhotoClickListener(PhotoGallery owner, PostLoader.PostEntry item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		owner.urlList.clear();
		owner.urlList.add(item.post.getUrlimage(position));
		Intent intent = new Intent(owner.context, ImagesViewer.class);
		intent.putStringArrayListExtra("urllist", owner.urlList);
		owner.context.startActivity(intent);
		
	}

}
