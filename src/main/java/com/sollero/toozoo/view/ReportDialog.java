/*
 * Bottom-anchored dialog offering six report reasons for one user. Tapping a reason stores its
 * code in a shared request builder and sends it with the user id over TcpClient. ReportCallback
 * dismisses the dialog when the reply arrives, and the cancel view dismisses it without sending.
 */
package com.sollero.toozoo.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.sollero.proto.AppPost;
import com.sollero.toozoo.R;
import com.sollero.toozoo.net.TcpClient;

public class ReportDialog extends Dialog implements android.view.View.OnClickListener
{
	/**
	 * The builder lives as long as the dialog, so each send overwrites what and id and builds a
	 * new message from the same builder.
	 */
	Context context;AppPost.PutPostIntReq.Builder request=AppPost.PutPostIntReq.newBuilder();
	private long userId;

	public ReportDialog(Context context,long userId)
	{
		super(context, R.style.AlphaDialog);
		this.context = context;
		this.userId=userId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accusdialog);
		getWindow().setGravity(Gravity.BOTTOM);
		setCanceledOnTouchOutside(true);
		findViewById(R.id.accus_tv1).setOnClickListener(this);
		findViewById(R.id.accus_tv2).setOnClickListener(this);
		findViewById(R.id.accus_tv3).setOnClickListener(this);
		findViewById(R.id.accus_tv4).setOnClickListener(this);
		findViewById(R.id.accus_tv5).setOnClickListener(this);
		findViewById(R.id.accus_tv6).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.accus_tv1: {
				// Each reason view maps to its own what code, 100 through 105 in view order, and
				// sends immediately; each further tap before the reply sends another report.
				request.setWhat(100);
				sendReport();
				break;
			}
			case R.id.accus_tv2: {
				request.setWhat(101);
				sendReport();
				break;
			}
			case R.id.accus_tv3: {
				request.setWhat(102);
				sendReport();
				break;
			}
			case R.id.accus_tv4: {
				request.setWhat(103);
				sendReport();
				break;
			}
			case R.id.accus_tv5: {
				request.setWhat(104);
				sendReport();
				break;
			}
			case R.id.accus_tv6: {
				request.setWhat(105);
				sendReport();
				break;
			}
			case R.id.cancel: {
				dismiss();
				break;
			}default:

		}
	}


	private void sendReport(){
		// The id is set at every send from the constructor's userId, and command 305 carries the
		// serialized request. The dialog stays open until ReportCallback runs.
		request.setId(userId);
		TcpClient.getInstance().send(305,request.build().toByteString(),new ReportCallback(this));
	}

}
