/*
 * Full-screen pager over a list of ClientProtos.Photo passed in the intent, opened at the given
 * position, with buttons to save the shown image as a JPEG in the external cache and to ask the
 * server to delete the shown photo. Each page fragment sets its ImageView's id to its page index,
 * which is how the save handler finds the image of the current page. The delete button is hidden
 * when the "tag" extra is "PictureFragment".
 */
package com.sollero.toozoo.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.R;
import com.sollero.toozoo.service.RequestSender;
import com.sollero.toozoo.request.ProtoRequest;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.util.AppEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class PhotoPreviewActivity extends AnalyticsFragmentActivity implements View.OnClickListener{
	private ViewPager viewPager;
	private ImageView currentImage;
	/**
	 * Items are cast to ClientProtos.Photo wherever they are read; the list comes from the
	 * "photos" extra.
	 */
	List photos;
	private int position;
	private String tag;
	 String photoId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// No saved page is restored: the pages are inner fragments of this screen with no empty
		// constructor, and the adapter builds them again.
		super.onCreate(null);
		setContentView(R.layout.photopreview);
		initViews();
		viewPager.setAdapter(new PhotoPagerAdapter(this, getSupportFragmentManager()));
		viewPager.setCurrentItem(position);
	}
	private void initViews() {
		photos = (List) getIntent().getSerializableExtra("photos");
		// -1 when the extra is absent.
		position = getIntent().getIntExtra("position", -1);
		if (getIntent().getSerializableExtra("tag")!=null) {
			tag = (String) getIntent().getSerializableExtra("tag");
		}
		viewPager = (ViewPager) findViewById(R.id.vPager);
		if (tag != null&&tag.equals("PictureFragment")) {
			findViewById(R.id.delete).setVisibility(View.GONE);
		}else {
			findViewById(R.id.delete).setOnClickListener(this);
		}
		findViewById(R.id.exit).setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);
	}
	/**
	 * A non-static inner class, so each page reads photos and writes currentImage of the enclosing
	 * activity.
	 */
	class PhotoPageFragment extends Fragment{
		private int pageIndex;
	public PhotoPageFragment(int index){
		pageIndex = index;
	}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			 View v = inflater.inflate(R.layout.preview, container, false);
			  // currentImage holds the view of the most recently created page, which need not be
			  // the visible one; save therefore looks the view up by id.
			  currentImage = (ImageView) v.findViewById(R.id.iv);
			  // Example: the page at index 2 gets view id 2, and viewPager.findViewById(2) finds
			  // it when getCurrentItem() is 2.
			  currentImage.setId(pageIndex);
			  String curTag = (String) currentImage.getTag();
			  // The view's tag holds the ID of the photo it shows, and loading is skipped when it
			  // already matches; a freshly inflated view has no tag, so it loads.
			  if (curTag == null || !curTag.equals(((ClientProtos.Photo) photos.get(pageIndex)).getID())) {
				  ImageLoader.loadImage(currentImage, ((ClientProtos.Photo) photos.get(pageIndex)).getID(), false);
						currentImage.setTag(((ClientProtos.Photo) photos.get(pageIndex)).getID());
					}
			
			return v;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.delete:
			deletePhoto();
			break;
		case R.id.exit:
			finish();
			break;
		case R.id.save:
			ImageView imageview = (ImageView) viewPager.findViewById( viewPager.getCurrentItem() );
			BitmapDrawable bd = (BitmapDrawable) imageview.getDrawable();
			if (bd != null) {
				Bitmap bitmap = bd.getBitmap();
				// The name is the current time in milliseconds, so each save makes a new file; if
				// that name already exists nothing is written and no toast appears.
				File photo = new File(AppEnvironment.externalCacheDir, "img/"+System.currentTimeMillis()+".jpg");
				if (!photo.exists()) {
					photo.getParentFile().mkdirs();
					try {
						// The stream is closed in finally even if compress throws; an IOException
						// from opening or closing shows the failure toast.
						FileOutputStream out = new FileOutputStream(photo);
						try {
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
						} finally {
							out.close();
						}
						Toast.makeText(PhotoPreviewActivity.this, "保存成功:"+photo.getAbsolutePath(), Toast.LENGTH_SHORT).show();
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(PhotoPreviewActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
					}
				}
			}

			break;
		}
	}
	private void deletePhoto() {
		// The photo on the current page is the one deleted; its ID is kept in photoId and sent in
		// a DelPhotoReq under command 1011, with the reply going to DeletePhotoCallback.
		photoId=((ClientProtos.Photo) photos.get(viewPager.getCurrentItem())).getID();
		ClientProtos.DelPhotoReq.Builder dpReq=ClientProtos.DelPhotoReq.newBuilder();
		dpReq.setID(photoId);
		ClientProtos.Proto_t.Builder dpRst=ClientProtos.Proto_t.newBuilder();
		dpRst.setCmd(1011);
		dpRst.setMsg(dpReq.build().toByteString());
		ProtoRequest req=new ProtoRequest(dpRst.build(), new DeletePhotoCallback(this));
		RequestSender.send(req);
		
	}
}
