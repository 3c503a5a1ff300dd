/*
 * Shows a bottom-anchored menu for one post with report, collect or uncollect, and cancel. The
 * constructor resolves the post through the shared "collect" PostLoader. onCreate labels the
 * collect item from the post's tag bit. A click opens a ReportDialog, passes the tag to
 * putPostTag, or just closes.
 */
package com.sollero.toozoo.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sollero.toozoo.R;
import com.sollero.toozoo.net.PostLoader;

public class CollectMenuDialog extends Dialog implements android.view.View.OnClickListener {

	private Context context;
	private long targetId;
	private TextView reportView, collectView, cancelView;
	PostLoader.PostEntry collectState;
	PostLoader collectManager;
	long collectId;
	// tag bit that marks the post as collected
	int collectIndex = 5;
	
	public CollectMenuDialog(Context context, int postId) {
		super(context, R.style.AlphaDialog);
		this.context = context;
		// The passed post id is mapped to the loader's own id before the entry is fetched, and
		// onCreate reads collectState's tag bits, so getPost must return an entry for it.
		collectManager = PostLoader.getInstance("collect");
		collectId = collectManager.getId(postId);
		collectState = collectManager.getPost(collectId);
		targetId = collectId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reportcollect);
		setCanceledOnTouchOutside(true);
		getWindow().setGravity(Gravity.BOTTOM);

		reportView = (TextView) findViewById(R.id.report);
		collectView = (TextView) findViewById(R.id.collect);
		cancelView = (TextView) findViewById(R.id.cancel);

		reportView.setOnClickListener(this);
		collectView.setOnClickListener(this);
		cancelView.setOnClickListener(this);

		
		if (collectState.tagBits[collectIndex])
			collectView.setText("取消收藏");
		else
			collectView.setText("收藏");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			this.dismiss();
			break;

		case R.id.report:
			new ReportDialog(context, targetId).show();
			this.dismiss();
			break;

		case R.id.collect:
			// The toast checks the tag bit after putPostTag returns, so the message shown depends
			// on the bit's value at that point.
			collectManager.putPostTag(collectId, collectState, collectIndex);
			if(collectState.tagBits[collectIndex])
				Toast.makeText(context, "取消收藏成功", Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
			this.dismiss();
			break;
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Releases the loader under the same key the constructor gave getInstance, on every close
		// including the report path.
		PostLoader.unregister("collect");
	}

}
