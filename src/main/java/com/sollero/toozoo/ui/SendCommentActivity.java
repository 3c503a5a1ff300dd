/*
 * Builds its views in onCreate, reads the face asset names and fills a four-column grid with the
 * PNG faces. Face taps go to FaceItemClickListener, text changes go to CommentTextWatcher, and
 * layout changes of the upward container go to KeyboardLayoutListener; each is given this
 * activity. The face button switches between the grid and the soft keyboard and changes the
 * window's soft input mode to match. The gift button opens SendGiftActivity with request 1000, and
 * onActivityResult relays a picked gift back to this screen's caller.
 */
package com.sollero.toozoo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.ExpGridAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Comment composer with a face grid. The caller gets result 1001 with the typed "Text", or 1000
 * with the gift intent ("Product") forwarded from SendGiftActivity.
 */
public class SendCommentActivity extends AnalyticsActivity implements View.OnClickListener {

	RelativeLayout upwardLayout;
	LinearLayout upward;
	ImageView sendGiftButton;
	EditText commentEdit;
	ImageView sendButton, faceButton, backButton;
	FrameLayout gridLayout;
	GridView gridView;
	private InputMethodManager inputMethodManager;
	/**
	 * pngFaces holds bare file names from face/png, while gifFaces holds full paths prefixed with
	 * face/gif/. The grid adapter gets the png folder prefix as a separate argument.
	 */
	private List pngFaces;
	private List gifFaces;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendcomment);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		upwardLayout = (RelativeLayout) findViewById(R.id.upward_layout);
		upward = (LinearLayout) findViewById(R.id.upward);
		upward.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this));
		sendGiftButton = (ImageView) findViewById(R.id.sendgift);
		sendButton = (ImageView) findViewById(R.id.send);
		faceButton = (ImageView) findViewById(R.id.face);
		gridLayout = (FrameLayout) findViewById(R.id.gridView_layout);
		commentEdit = (EditText) findViewById(R.id.commentedit);
		commentEdit.addTextChangedListener(new CommentTextWatcher(this));
		backButton = (ImageView) findViewById(R.id.back);
		sendGiftButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		faceButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		commentEdit.setOnClickListener(this);
		loadPngFaces();
		loadGifFaces();
		// loadPngFaces must run before initGrid, because the grid adapter is built from pngFaces.
		initGrid();
	}

	private void initGrid() {
		gridView=(GridView)findViewById(R.id.gridView);
		gridView.setNumColumns(4);
		gridView.setOnItemClickListener(new FaceItemClickListener(this));
		ExpGridAdapter gridAdapter = new ExpGridAdapter(SendCommentActivity.this, pngFaces,
				"face/png/");
		gridView.setAdapter(gridAdapter);
		gridAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.sendgift:
				intent = new Intent(this, SendGiftActivity.class);
				// With "Result" the gift screen answers RESULT_OK with the picked "Product".
				intent.putExtra("Result", true);
				startActivityForResult(intent, 1000);
				break;
			case R.id.send:
				intent = new Intent();
				intent.putExtra("Text", commentEdit.getText().toString());
				// The text is sent as it stands in the edit box, so an empty comment still returns
				// 1001.
				setResult(1001, intent);
				System.out.println("send + ==================");
				finish();
				break;
			case R.id.commentedit:
				// A tap into the edit box hides the face grid and puts back the face icon that the
				// face button had swapped for the keyboard icon.
				gridLayout.setVisibility(View.GONE);
				faceButton.setImageResource(R.drawable.face);
				break;
			case R.id.face:
				// toggles between the face grid and the soft keyboard
				if (gridLayout.getVisibility() == View.VISIBLE) {
					gridLayout.setVisibility(View.GONE);
					faceButton.setImageResource(R.drawable.face);
					// ADJUST_RESIZE lets the layout shrink above the keyboard while typing. The
					// other branch uses ADJUST_PAN, which keeps the layout size while the grid is
					// shown.
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
					inputMethodManager.showSoftInput(upwardLayout, 0);
				} else {
					faceButton.setImageResource(R.drawable.keyboard);
					gridLayout.setVisibility(View.VISIBLE);
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
					inputMethodManager.hideSoftInputFromWindow(upwardLayout.getApplicationWindowToken(),
							0);
				}
				break;
		}
	}

	private void loadPngFaces() {
		try {
			// The list is created before the asset lookup, so if list throws, pngFaces still
			// exists and keeps whatever names were added, possibly none.
			pngFaces = new ArrayList();
			String names[] = getAssets().list("face/png");
			for (int i = 0; i < names.length; i++) {
				pngFaces.add(names[i]);
				Log.d("staticFacesList =", "" + (String) pngFaces.get(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadGifFaces() {
		try {
			gifFaces = new ArrayList();
			String names[] = getAssets().list("face/gif");
			for (int i = 0; i < names.length; i++) {
				// The folder prefix is added here, so each entry is an asset path such as
				// face/gif/ followed by the file name.
				gifFaces.add("face/gif/" + names[i]);
				Log.e("dynamicFacesList =", "" + (String) gifFaces.get(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a non-null "Product" extra closes this screen, and the same intent is passed back
		// with result 1000.
		if (resultCode == RESULT_OK) {
			String gift = data.getStringExtra("Product");
			if (gift != null) {
				setResult(1000, data);
				finish();
			}
		}
	}
}
