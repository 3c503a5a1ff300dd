/*
 * Shows one image, loaded by the id in the "Id" extra, with exit, save and optional delete
 * controls. The "Delete" extra decides whether the delete control is shown at all. Delete sends a
 * photo deletion request, and DeletePhotoCallback handles the reply. Save writes the drawable
 * currently shown to a new JPEG under the external cache directory.
 */
package com.sollero.toozoo.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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

public class ImagePreview extends AnalyticsActivity implements View.OnClickListener {
	String imageId;
	private boolean deleteFlag=false;
	
	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_preview);
		imageView=(ImageView) findViewById(R.id.iv);
		this.imageId=getIntent().getStringExtra("Id");
		System.out.println("imageId -= ...."+imageId);
		deleteFlag= getIntent().getBooleanExtra("Delete", false);
		// The delete control stays in the layout but is GONE unless the caller passed Delete=true.
		View deleteLayout = findViewById(R.id.delete);
		if(deleteFlag){
			deleteLayout.setVisibility(View.VISIBLE);
		}else {
			deleteLayout.setVisibility(View.GONE);
		}
		// An empty or missing id shows the bundled default image instead of attempting a load.
		if (!TextUtils.isEmpty(imageId)) {
			ImageLoader.loadImage(imageView, this.imageId,false);
		}
		else{
			imageView.setImageResource(R.drawable.default_img);
		}

		deleteLayout.setOnClickListener(this);
		findViewById(R.id.exit).setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.delete:
			deleteImage();
			break;
		case R.id.save:
			// The cast assumes the shown drawable is a BitmapDrawable. If nothing is shown yet,
			// save does nothing and gives no message.
			BitmapDrawable bd=(BitmapDrawable)imageView.getDrawable();
			if(bd!=null){
				Bitmap bitmap=bd.getBitmap();
				// Files are named by the current time in milliseconds, so each save normally gets
				// a new name under img/.
				File file=new File(AppEnvironment.externalCacheDir, "img/" + System.currentTimeMillis()+".jpg");
				// If a file with that name already exists, nothing is written and no toast is
				// shown.
				if(!file.exists()){
					// The img directory is created on first save, because FileOutputStream does
					// not create missing parent directories.
					file.getParentFile().mkdirs();
					try {
						FileOutputStream stream = new FileOutputStream(file);
						// Quality 100 is the top of Bitmap.compress's 0–100 range for JPEG.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
						stream.close();
						// The toast appears only when the file could be opened and closed; a failure
						// is printed and reported.
						Toast.makeText(this, "保存成功:"+file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		case R.id.exit:
			finish();
			break;

		default:
			break;
		}
	}

	private void deleteImage() {
		
		ClientProtos.DelPhotoReq .Builder builder2 =ClientProtos.DelPhotoReq.newBuilder();
		// The id sent for deletion is the same "Id" extra used to load the image.
		builder2.setID(imageId);
		ClientProtos.Proto_t .Builder builder =ClientProtos.Proto_t.newBuilder();
		// The DelPhotoReq bytes are wrapped in a Proto_t envelope under command 1011.
		builder.setCmd(1011);
		builder.setMsg(builder2.build().toByteString());
		
		RequestSender.send(new ProtoRequest(builder.build(), new DeletePhotoCallback(this)));
	}
}
