/*
 * Shows a group's notice and lets the group owner edit it. A notice passed in the intent is shown
 * as given; without one the notice is read from a FileObjectStore named after the group id plus
 * "Notice". The field stays editable only when the current user id, as a string, equals the
 * "ownName" extra; anyone else gets a read-only field and no confirm button. Confirm returns the
 * trimmed text as the "groupNotice" result.
 */
package com.sollero.toozoo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import android.text.TextUtils;
import com.sollero.toozoo.R;
import com.sollero.toozoo.localdata.FileObjectStore;
import com.sollero.toozoo.net.UserSession;

public class GroupNoticeActivity extends AnalyticsFragmentActivity implements View.OnClickListener{
ImageView backButton;
TextView confirmButton;
private EditText noticeInput;
private String noticeText;
private FileObjectStore noticeStore;
private String groupId;
private String ownerName;
private String initialNotice;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_notice_layout);
		groupId=getIntent().getStringExtra("groupid");
		initialNotice=getIntent().getStringExtra("groupNotice");
		ownerName=getIntent().getStringExtra("ownName");
		initViews();
	}

	private void initViews()
	{
		backButton=(ImageView) findViewById(R.id.back);
		confirmButton=(TextView) findViewById(R.id.confirm);
		noticeInput=(EditText) findViewById(R.id.input);
		backButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		// With nothing stored, or with an empty notice passed in, the owner check below is
		// skipped, so the field stays as the layout made it and confirm stays visible.
		if (initialNotice==null) {
			noticeStore=new FileObjectStore(groupId
					+ "Notice",null);
			if (noticeStore.load()!=null) {
				noticeInput.setText((String) noticeStore.load());
				if (String.valueOf(UserSession.userId).equals(ownerName)) {
					// Puts the cursor after the last character, so the owner continues typing at
					// the end.
					noticeInput.setSelection(((String) noticeStore.load()).length());
					noticeInput.setEnabled(true);
				} else {
					confirmButton.setVisibility(View.GONE);
					noticeInput.setEnabled(false);
				}
			}
		} else if (initialNotice!=null) {
			if (!TextUtils.isEmpty(initialNotice)) {
				noticeInput.setText(initialNotice);
				if (String.valueOf(UserSession.userId).equals(ownerName)) {
					noticeInput.setSelection(initialNotice.length());
					noticeInput.setEnabled(true);
				} else {
					confirmButton.setVisibility(View.GONE);
					noticeInput.setEnabled(false);
				}
			}
		}
	}
	@Override
	public  void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:this.finish();
			break;
		case R.id.confirm:
			noticeText=noticeInput.getText().toString().trim();
			// Empty or whitespace-only text is refused with a toast, and the screen stays open.
			if (!TextUtils.isEmpty(noticeText)) {
				Intent intent = new Intent();
				intent.putExtra("groupNotice",noticeText);
				this.setResult(RESULT_OK, intent);
				// the store only exists when no notice was passed in
				if (noticeStore!=null) {
					noticeStore.save(this.noticeText);
				}
				this.finish();
			}else {
				Toast.makeText(this, "你还没填写部落公告",Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}
}
