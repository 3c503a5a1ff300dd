/*
 * Lets the user set a remark of up to ten characters for a user property, prefilled from the
 * MarkStore entry for propId. A confirmed remark goes to the server as a PutUserPropReq with
 * command 204. The dialog stays open until SaveRemarkCallback stores the remark locally and
 * dismisses it on success.
 */
package com.sollero.toozoo.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import android.text.TextUtils;
import com.sollero.proto.AppUser;
import com.sollero.toozoo.R;
import com.sollero.toozoo.entity.MarkStore;
import com.sollero.toozoo.net.TcpClient;
import com.sollero.toozoo.util.ViewUtils;

public class RemarkDialog extends Dialog implements android.view.View.OnClickListener{

	private EditText remarkInput;
	private TextView titleView, tipView;
	Context context;
	int propId;

	
	public RemarkDialog(Context context, int theme, int propId) {
		super(context, theme);
		this.context = context;
		this.propId = propId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inputdialog);
		MarkStore mark = MarkStore.getInstance().load(this.propId);
		
		remarkInput = (EditText) findViewById(R.id.input);
		if(mark != null && !TextUtils.isEmpty(mark.getName())){
			remarkInput.setText(mark.getName());
			remarkInput.setSelection(mark.getName().length());
		} else {
			// The length hint is set only when there is no stored remark to prefill.
			remarkInput.setHint("不能多于10个字符");
		}
		
		
		titleView = (TextView)findViewById(R.id.tv1);
		titleView.setText("设置备注");
		tipView = (TextView)findViewById(R.id.tv2);
		tipView.setText("备注能让你迅速分辨真伪噢!");
		
		findViewById(R.id.cancel).setOnClickListener(this);
		findViewById(R.id.infirm).setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.cancel:
			this.dismiss();
			break;
			
		case R.id.infirm:
			String remark = remarkInput.getText().toString().trim();
			// The remark is trimmed before both checks and before sending, so surrounding spaces
			// are neither counted nor sent. An empty or overlong entry shows a toast and leaves
			// the dialog open.
			if(TextUtils.isEmpty(remark) || remark.length() > 10) {
				ViewUtils.showToast("备注格式不正确，请重新填写");
				break;
			}
			sendRemark(remark);
			break;
		}
		
	}
	
	private void sendRemark(final String s){
		AppUser.PutUserPropReq.Builder builder = AppUser.PutUserPropReq.newBuilder();
		// The property id and the text are each added as one entry of the repeated strwhat and
		// strtext fields.
		builder.addStrwhat(this.propId);
		builder.addStrtext(s);
		TcpClient.getInstance().send(204, builder.build().toByteString(), new SaveRemarkCallback(this, s));
	}
	
}
