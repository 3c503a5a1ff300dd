/*
 * Shows one user's photos in a grid: each time the screen resumes it requests the first 20 photos
 * with GetPhotoListReq under command 1012 and hands the reply to PhotoListListener. Tapping a cell
 * opens PhotoPreviewActivity on that photo. The photos list is the one given to PhotoGridAdapter
 * and the one passed to the preview.
 */
package com.sollero.toozoo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.PhotoGridAdapter;
import com.sollero.toozoo.service.RequestSender;
import com.sollero.toozoo.request.ProtoRequest;

import java.util.ArrayList;

public class PresentAllActivity extends AnalyticsActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	GridView gridView;
	PhotoGridAdapter adapter;
	RelativeLayout pmorptLayout;
	/**
	 * Whose photos to list, from the "userId" extra, 0 when absent.
	 */
	private int userId;

	int offset = 0;
	ArrayList photos = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.displayall);
		initViews();
		initAdapter();
	}

	private void initAdapter() {
		adapter = new PhotoGridAdapter(this, photos);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}

	private void initViews() {
		 userId = getIntent().getIntExtra("userId", 0);
		 
		((TextView)findViewById(R.id.newtitleText)).setText("照片墙");
		pmorptLayout = (RelativeLayout) findViewById(R.id.pmorpt);
		gridView = (GridView) findViewById(R.id.gridView);
		findViewById(R.id.back).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on first show and on each return to this screen, always from offset 0.
		loadPhotos(1);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Intent intent = new Intent(this, PhotoPreviewActivity.class);
		// The whole ArrayList goes as a Serializable extra with the tapped position;
		// PhotoPreviewActivity reads the same "photos" and "position" keys.
		intent.putExtra("photos", photos);
		intent.putExtra("position", position);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Only the back view has this listener, so any click here finishes the screen.
		finish();
	}
	private void loadPhotos(int type) {

		if (type == 1) {
			offset = 0;
		}
		ClientProtos.GetPhotoListReq.Builder getPhotoReq = ClientProtos.GetPhotoListReq.newBuilder();
		// 查询跳过的条数
		getPhotoReq.setOffset(offset);
		// 每次从服务器申请最大的行数
		getPhotoReq.setRowCnt(20);
		getPhotoReq.setUserID(userId);

		ClientProtos.Proto_t.Builder p = ClientProtos.Proto_t.newBuilder();
		p.setCmd(1012);
		p.setMsg(getPhotoReq.build().toByteString());
		ProtoRequest gReq = new ProtoRequest(p.build(), new PhotoListListener(this, type));
		RequestSender.send(gReq);
	}
	
}
