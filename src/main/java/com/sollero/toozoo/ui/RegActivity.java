/*
 * Takes a mobile number on the registration screen and asks the server whether the account can be
 * used. When the input passes the empty and phone-format checks, a ChkAccountReq with type 1 is
 * serialized into the msg of a Proto_t with command 997 and sent. AccountCheckCallback receives
 * this activity and the number. Otherwise a centered toast explains which check failed.
 */
package com.sollero.toozoo.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.R;
import com.sollero.toozoo.service.RequestSender;
import com.sollero.toozoo.request.ProtoRequest;
import com.sollero.toozoo.util.AppUtils;

public class RegActivity extends AnalyticsActivity implements View.OnClickListener{
	EditText mobileInput;	
	Button nextButton;
	ImageView backButton;
	private TextView titleText;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg);
		initViews();
	}


	private void initViews()
	{
		backButton = (ImageView)findViewById(R.id.back);
		titleText = (TextView)findViewById(R.id.newtitleText);
		titleText.setText("注册");
		nextButton = (Button)findViewById(R.id.next_action);
		backButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		mobileInput = (EditText)findViewById(R.id.mobile_no);
	}

	@Override
	public void onClick(View arg0) 
	{
		Toast toast;
		switch(arg0.getId()) 
		{
		case R.id.back:
			finish();
			break;
		case R.id.next_action:
			String cellphone = mobileInput.getText().toString();
			// The emptiness test comes first, so isPhoneNumber is only reached with non-empty
			// text.
			if(!android.text.TextUtils.isEmpty(cellphone) && AppUtils.isPhoneNumber(cellphone)){
				ClientProtos.ChkAccountReq.Builder b = ClientProtos.ChkAccountReq.newBuilder();
				b.setAccount(cellphone);
				b.setType(1);
				ClientProtos.Proto_t.Builder pb = ClientProtos.Proto_t.newBuilder();
				pb.setCmd(997);
				// The inner request travels as bytes inside the Proto_t envelope; the command
				// number on the envelope identifies it.
				ClientProtos.Proto_t p = pb.setMsg(b.build().toByteString()).build();
				RequestSender.send(new ProtoRequest(p, 
						new AccountCheckCallback(this,cellphone)));
			}else{
				// The empty check is repeated to choose between the "enter a number" and "enter a
				// valid number" messages.
				if(android.text.TextUtils.isEmpty(cellphone))
					toast = Toast.makeText(RegActivity.this, "请填写手机号码", Toast.LENGTH_SHORT);
				else
					toast = Toast.makeText(RegActivity.this, "请填写正确的手机号码", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			break;
		}
	}
	
}
