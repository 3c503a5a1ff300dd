/*
 * Shows a two-choice dialog pinned to the bottom of the screen. The first option sends empty
 * message 3533 and the second sends 4531 to the caller's Handler before the dialog closes. When it
 * is shown from a ChatSettingActivity, its labels are reused for editing a remark and for
 * reporting. In that case the remark option and its divider are hidden if the application's chat
 * params have no entry for userId.
 */
package com.sollero.toozoo.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.sollero.toozoo.DialectApplication;
import com.sollero.toozoo.R;
import com.sollero.toozoo.ui.ChatSettingActivity;

import java.util.Map;

public class GenderDialog extends Dialog implements OnClickListener{
	/**
	 * 首先根据activity的类型设置对应文字样式
	 * 消息处理函数的选择
	 */
	Context context;
	Handler handler;
	private TextView remarkText;
	private TextView reportText;
	/**
	 * userId is read in onCreate, so setUserId must be called before the dialog is first shown;
	 * otherwise the lookup uses 0.
	 */
	private int userId;
	public GenderDialog(Context context,Handler handler){
		super(context,R.style.SexDialog);
		this.context=context;
		this.handler=handler;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sexdialog);
		
		setCanceledOnTouchOutside(true);
		Window w=getWindow();
		w.setGravity(Gravity.BOTTOM);
		findViewById(R.id.man_layout).setOnClickListener(this);
		findViewById(R.id.women_layout).setOnClickListener(this);
		remarkText=(TextView) findViewById(R.id.textView1);
		reportText=(TextView) findViewById(R.id.textView2);
		//修改rename   修改对应View
		if((Activity)context instanceof ChatSettingActivity){
			Map<String, String> remarks=DialectApplication.getInstance().getChatParams();
			// The key is the user id as a string. A null map falls through to the else branch, so
			// the remark option then stays visible.
			if(remarks!=null&&!remarks.containsKey(String.valueOf(userId))){
				findViewById(R.id.man_layout).setVisibility(View.GONE);
				findViewById(R.id.line).setVisibility(View.GONE);
			}else{
				findViewById(R.id.man_layout).setVisibility(View.VISIBLE);
				remarkText.setText("修改备注");
			}
			// The second label is set for ChatSettingActivity whichever branch ran above.
			reportText.setText("举报");
			}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.man_layout:
			System.out.println("open");
			handler.sendEmptyMessage(3533);
			break;
		case R.id.women_layout:
			handler.sendEmptyMessage(4531);
			break;
		default:
			break;
		}
		this.dismiss();
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	

}
