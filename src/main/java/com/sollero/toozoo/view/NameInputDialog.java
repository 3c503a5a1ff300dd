/*
 * Collects a name in a centered input dialog and hands it to the caller's Handler as a message
 * with what 351. The title, its color and the tip are fields read only in onCreate, so setTitle,
 * setTitleColor and setTip take effect only when called before the dialog is first shown. Blank or
 * overlong input shows a toast and leaves the dialog open; valid text is sent and the dialog
 * closes.
 */
package com.sollero.toozoo.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sollero.toozoo.R;
import com.sollero.toozoo.util.ViewUtils;

public class NameInputDialog extends Dialog implements android.view.View.OnClickListener{
	EditText inputEdit;
	TextView titleView, tipView;
	
	String title = "修改名字";
	String tip = "好名字可以给朋友留下更深的印象";
	String initialText;
	/**
	 * Holds a color resource id that onCreate resolves through getResources, not a packed color
	 * value.
	 */
	int titleColor = R.color.deep_gray;
	int maxLength;
	Handler handler;
	Context context;
	
	public NameInputDialog(Context context, Handler handler, String initialText, int maxLength) {
		super(context, R.style.InputDialog);
		this.context = context;
		this.handler = handler;
		this.initialText = initialText;
		this.maxLength = maxLength;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.inputdialog);
		getWindow().setGravity(Gravity.CENTER);
		setCanceledOnTouchOutside(true);
		
		inputEdit = (EditText) findViewById(R.id.input);
		inputEdit.setHint("不能多于" + maxLength + "个字符");
		
		if(!TextUtils.isEmpty(initialText)){
			inputEdit.setText(initialText);
			inputEdit.setSelection(initialText.length());
		}
		
		titleView = (TextView)findViewById(R.id.tv1);
		tipView = (TextView)findViewById(R.id.tv2);
		
		findViewById(R.id.cancel).setOnClickListener(this);
		findViewById(R.id.infirm).setOnClickListener(this);
		
		titleView.setText(title);
		titleView.setTextColor(context.getResources().getColor(titleColor));
		tipView.setText(tip);
	}

	public void setTitle(String title){
		this.title = title;
	}
	
	public void setTitleColor(int color){
		this.titleColor = color;
	}
	
	public void setTip(String tip){
		this.tip = tip;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.infirm:
				String input = inputEdit.getText().toString();
				// Both checks use the trimmed length, but the untrimmed text is sent. With
				// maxLength 5, "  abc  " passes as 3 characters and is delivered with its spaces.
				if(input.trim().length() == 0) {
					ViewUtils.showToast("不能是空字符，请重新填写");
					break;
				}
				if(input.trim().length() > maxLength) {
					ViewUtils.showToast("不能多于" + maxLength + "个字符，请重新填写");
					break;
				}
				Message msg = Message.obtain();
				msg.what = 351;
				msg.obj = input;
				handler.sendMessage(msg);
				// valid input: fall through and close the dialog
			default:
				dismiss();
				break;
		}
	}
}
