/*
 * Screen that shows one bucket's images in a grid and lets the user toggle them in and out of the
 * shared AppEnvironment.loadedAssets selection. The image list, the bucket name and the "bitsize"
 * count arrive as intent extras from the album screen. Taps go to ImageItemClickListener, which
 * updates the selection and redraws through adapter. Confirming broadcasts the selection under an
 * action that also finishes the album screen.
 */
package com.sollero.toozoo.uploadphotos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollero.toozoo.R;
import com.sollero.toozoo.util.AppEnvironment;

import java.io.Serializable;
import java.util.List;

public class ImageChooseActivity extends Activity {

	private String bucketName;
	private TextView titleView;
	private GridView gridView;
	List imageList;
	int bitSize;
	TextView confirmButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bucketcover);
		bucketName = getIntent().getStringExtra("bucketName");
		// getCount reads this list, so this extra must be present.
		imageList = (List) getIntent().getSerializableExtra("imageList");
		// Count of images already used elsewhere. The selection limit is 9 minus this value, and
		// it defaults to 0 when the extra is absent.
		bitSize= getIntent().getIntExtra("bitsize", 0);
		titleView  = (TextView) findViewById(R.id.titleText);
		confirmButton = (TextView) findViewById(R.id.confirm);
		titleView.setText(bucketName);
		gridView = (GridView) findViewById(R.id.gridView);
		
		gridView.setOnItemClickListener(new ImageItemClickListener(this));
		findViewById(R.id.back).setOnClickListener(new BackClickListener(this));
		confirmButton.setOnClickListener(new ConfirmClickListener(this));
		// adapter is assigned here and later read by ImageItemClickListener to refresh the check
		// marks.
		adapter = new ImageAdapter(this);
		gridView.setAdapter(adapter);
		
	}
	
  ImageAdapter adapter;
  
  /**
   * The action matches the filter that SeletePhotoActivity registers, so sending it closes that
   * screen as well as this one.
   */
  final void sendResultAndFinish(){
	  Intent intent = new Intent();
		intent.setAction("ImageChooseActivity");
		intent.putExtra("selectedImgs",
				(Serializable) AppEnvironment.loadedAssets);
		sendBroadcast(intent);
	  finish();
  }
	class ImageAdapter extends BaseAdapter {
		private Context context;
		public ImageAdapter(Context context){
			this.context = context;
		}
		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public Object getItem(int position) {
			return getImage(position);
		}

		public ImageItem getImage(int position){
			return (ImageItem) imageList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup p) {
			
			 // Reuses the bucket cell layout and BucketAdapter's holder, but photoLayout is not
			 // looked up here.
			 BucketAdapter.ViewHolder holder;
	            if(convertView == null){
	                convertView = LayoutInflater.from(context).inflate(R.layout.bucket_item,null);
	                holder = new BucketAdapter.ViewHolder();
	                holder.cover = (ImageView) convertView.findViewById(R.id.bucket);
	                holder.check = (ImageView) convertView.findViewById(R.id.seleted);
	                holder.name = (TextView) convertView.findViewById(R.id.bucketName);
	                convertView.setTag(holder);
	            }else{
	                holder = (BucketAdapter.ViewHolder) convertView.getTag();
	            }
				// The name is hidden so each cell shows only the image and its check mark.
				holder.name.setVisibility(View.GONE);
				
	            ImageItem imageItem = (ImageItem) imageList.get(position);
	            ImageLoader loader = ImageLoader.getInstance(context);
	            loader.displayImage(holder.cover, imageItem.thumbnailPath, imageItem.path);
	            // The check mark follows the item's selected flag, which ImageItemClickListener
	            // toggles before it calls notifyDataSetChanged.
	            if(imageItem.selected){
	            	holder.check.setVisibility(View.VISIBLE);
	            }else{
	            	holder.check.setVisibility(View.GONE);
	            }
	            return convertView;
		}

	}

}
