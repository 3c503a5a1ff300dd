/*
 * Collects a question and up to four options, joins them into one description and sends it with
 * command 1020. The reply goes to InitiateVoteCallback, which closes the screen on success. The
 * screen title comes from the caption when there is one.
 */
package com.sollero.toozoo.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.R;
import com.sollero.toozoo.request.ProtoRequest;
import com.sollero.toozoo.service.RequestSender;

/**
 * 我来出题：在频道（extra "Caption"，投票或竞猜）下发一道题，题目和最多四个选项。
 * 选项和题目一起放在 description 里，以 ";_;_" 隔开，列表（VoteGuessItemLayout）照此拆开显示。
 */
public class InitiateVoteActivity extends AnalyticsActivity implements View.OnClickListener {

	/**
	 * Null when the screen is started without a caption; submit then uses category 2 and sets no
	 * entry.
	 */
	private ClientProtos.Caption caption;
	private EditText questionEdit;
	/**
	 * Four fixed slots, filled A to D in onCreate. That order is the order in which options join
	 * the description.
	 */
	private EditText[] optionEdits = new EditText[4];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.initiatevote);
		// Started from a channel's list with its caption, or from the post popup without one.
		caption = (ClientProtos.Caption) getIntent().getSerializableExtra("Caption");
		((TextView) findViewById(R.id.newtitleText)).setText(caption != null ? caption.getName() : "我来出题");
		questionEdit = (EditText) findViewById(R.id.input);
		optionEdits[0] = (EditText) findViewById(R.id.optionA);
		optionEdits[1] = (EditText) findViewById(R.id.optionB);
		optionEdits[2] = (EditText) findViewById(R.id.optionC);
		optionEdits[3] = (EditText) findViewById(R.id.optionD);
		findViewById(R.id.back).setOnClickListener(this);
		// Only the back and post buttons are wired; post goes to submit.
		findViewById(R.id.posted).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.posted:
			submit();
			break;
		}
	}

	/**
	 * Command 1020 (CreateVoiceReq) with the caption's type as category (2 vote, 3 guess) and its
	 * ID as entry; without a caption the post is a vote under no entry.
	 */
	private void submit() {
		// The text is trimmed, so a question of only spaces counts as empty and nothing is sent.
		String question = questionEdit.getText().toString().trim();
		if (TextUtils.isEmpty(question)) {
			Toast.makeText(this, "请输入题目", Toast.LENGTH_SHORT).show();
			return;
		}
		// The question is always the first part; with no option filled, the description is just
		// the question.
		StringBuilder description = new StringBuilder(question);
		for (EditText edit : optionEdits) {
			String option = edit.getText().toString().trim();
			// Blank options are skipped, so the filled ones close up. Example: question "Q" with
			// only A "x" and C "y" filled gives "Q;_;_x;_;_y", and the reader sees two options.
			if (!TextUtils.isEmpty(option))
				description.append(";_;_").append(option);
		}
		ClientProtos.VoiceInfo.Builder voice = ClientProtos.VoiceInfo.newBuilder();
		voice.setDescription(description.toString());
		voice.setCategory(caption != null ? caption.getType() : 2);
		if (caption != null)
			voice.setEntryID(caption.getID());
		ClientProtos.CreateVoiceReq.Builder req = ClientProtos.CreateVoiceReq.newBuilder();
		req.setVoice(voice.build());
		ClientProtos.Proto_t.Builder proto = ClientProtos.Proto_t.newBuilder();
		proto.setCmd(1020);
		proto.setMsg(req.build().toByteString());
		// The callback keeps this activity so it can toast, set the result and finish when the
		// reply arrives.
		RequestSender.send(new ProtoRequest(proto.build(), new InitiateVoteCallback(this)));
	}
}
