/*
 * Shows the photos from the "photos" intent extra in a grid and shows an empty-state layout when
 * the list has no items. Tapping a cell opens PhotoPreviewActivity with the same list, the tapped
 * position and the tag "PictureFragment".
 */
package com.sollero.toozoo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.PhotoGridAdapter;
import com.sollero.toozoo.view.LogoTextView;

import java.util.ArrayList;

public class PhotoAlbumActivity extends AnalyticsActivity
                                       implements AdapterView.OnItemClickListener{
	
	private GridView photoGrid;
	
	private PhotoGridAdapter adapter;
	
	private ArrayList photos;
	
	private RelativeLayout emptyLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.picture);
		this.initViews();
		// initViews must run first because it reads photos, which initAdapter then hands to
		// PhotoGridAdapter.
		this.initAdapter();
	}
	
	private void initAdapter() {
		this.adapter = new PhotoGridAdapter(this, photos);
		this.photoGrid.setAdapter(adapter);
		this.photoGrid.setOnItemClickListener(this);
	}

	private void initViews(){
		// The extra is required, because a missing list fails at the isEmpty check below.
		photos = (ArrayList) this.getIntent().getSerializableExtra("photos");
		
		this.photoGrid = (GridView) this.findViewById(R.id.gridView);
		this.emptyLayout = (RelativeLayout) this.findViewById(R.id.pmorpt);

		LogoTextView backButton = (LogoTextView)this.findViewById(R.id.back);
		backButton.setLabelText("");
        backButton.setOnClickListener(new PhotoAlbumBackListener(this));
        
        ((TextView) this.findViewById(R.id.newtitleText)).setText(""); 
        
        if (photos.isEmpty()){
        	this.emptyLayout.setVisibility(View.VISIBLE);
        }
        else{
        	this.emptyLayout.setVisibility(View.GONE);
        }
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		Intent intent = new Intent(this, PhotoPreviewActivity.class);
		intent.putExtra("tag", "PictureFragment");
		intent.putExtra("photos", photos);
		// A GridView has no header rows, so position indexes photos directly.
		intent.putExtra("position", position);
		this.startActivity(intent);
	}
	
}
