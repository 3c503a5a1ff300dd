/*
 * Applies a GetPunchCardResp to PunchCardActivity: the returned times go to the chart view, and
 * the continuous and total day counts are stored and shown. PunchCardSubmitCallback reuses this
 * for its own replies, so both share this body format.
 */
package com.sollero.toozoo.ui;

import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.api.ResponseHandler;
import com.sollero.toozoo.service.ErrorCodes;

import java.util.ArrayList;

/**
 * 打卡记录（命令 1062）的返回：最近七天的打卡时间交给图表，并显示连续和累计天数。
 */
class PunchCardLoadCallback implements ResponseHandler {
	final PunchCardActivity activity;

	PunchCardLoadCallback(PunchCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Object response) {
		ClientProtos.Proto_t proto = (ClientProtos.Proto_t) response;
		if (proto.getErr() != 0) {
			Toast.makeText(activity, ErrorCodes.getMessage(proto.getErr()), Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			ClientProtos.GetPunchCardResp resp = ClientProtos.GetPunchCardResp.parseFrom(proto.getMsg());
			// A new list copied from the reply is stored and handed to the chart.
			activity.punchTimes = new ArrayList(resp.getTimesList());
			activity.punchView.setValues(activity.punchTimes);
			activity.continuousDays = resp.getContinuousDays();
			activity.totalDays = resp.getTotalDays();
			// Example: continuousDays 3 and totalDays 12 give the texts 连续打卡3天 and 累计打卡12天.
			activity.continuousDaysText.setText("连续打卡" + activity.continuousDays + "天");
			activity.totalDaysText.setText("累计打卡" + activity.totalDays + "天");
		} catch (InvalidProtocolBufferException e) {
			// Parse failures are only logged and leave the previous chart and texts on screen.
			e.printStackTrace();
		}
	}

	@Override
	public void onError(int errCode) {
		Toast.makeText(activity, "网络错误", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onTimeout() {
		Toast.makeText(activity, "操作超时", Toast.LENGTH_SHORT).show();
	}
}
