/*
 * Shows a centred notice dialog with a line of text that closes when its ok area is tapped. The
 * default text says a WeChat ID was copied to the clipboard, and setMessage can replace it.
 */
package com.sollero.toozoo.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollero.toozoo.R;

/**
 *  对话框弹出，显示不同的文字     setMessage   不用添加监听器
 *
 */
public class CopyDialog extends Dialog implements OnClickListener{
	TextView textView;
	String message="微信号已复制到剪贴板";
	LinearLayout okLayout;
	public CopyDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.copedialog);
		Window window=getWindow();
		window.setGravity(Gravity.CENTER);
		setCanceledOnTouchOutside(true);
		textView=(TextView) findViewById(R.id.textView1);
		okLayout=(LinearLayout) findViewById(R.id.ok);
		okLayout.setOnClickListener(this);
		textView.setText(message);
	}
	/**
	 * The text is applied only in onCreate, so this must be called before the first show. Later
	 * calls do not change a dialog that has already been created.
	 */
	public void setMessage(String message){
		this.message=message;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			dismiss();
			break;
		default:
			break;
		}
		
	}
	

}
