/*
 * Records a voice clip while the background image is held down, plays it back on tap, tags it with
 * a dialect entry and a region, and posts it. The state field drives onTouch: 100 before
 * recording, 101 while the recorder runs, and 102 once a clip of at least one second is kept in
 * recordPath. The entry tag comes from the launching intent, from AddLableActivity under request
 * 500, or from a typed label sent through submitEntryText. The region arrives from CityDialog
 * through handleMessage. submitPost runs only after the network, clip and region checks pass.
 */
package com.sollero.toozoo.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.util.NetUtils;
import android.text.TextUtils;
import com.sollero.proto.AppMenu;
import com.sollero.proto.AppPost;
import com.sollero.toozoo.R;
import com.sollero.toozoo.entity.Transfer;
import com.sollero.toozoo.command.CommandRouter;
import com.sollero.toozoo.localdata.MenuDatabase;
import com.sollero.toozoo.media.AudioPlayer;
import com.sollero.toozoo.media.AudioRecorder;
import com.sollero.toozoo.net.TcpClient;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.util.AppUtils;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.view.LoadingDialog;
import com.sollero.toozoo.view.CityDialog;

public class RecordingActivity extends AnalyticsActivity implements
		View.OnClickListener, View.OnTouchListener, Handler.Callback {

	/** 状态 */
	private int state;
	/** 文本描述 */
	private EditText descInput;
	/** 标签输入 */
	TextView labelText;
	/** 标签 */
	private LinearLayout labelLayout;
	/** 地区 */
	TextView locationText;
	/** 后退 */
	private TextView backButton;
	/** 背景 */
	private ImageView backgroundImage;
	/** 准备/播放 */
	ImageView prepareImage;
	/** 重载录音 */
	private ImageView rerecImage;
	/** 发送 */
	private ImageView sendImage;
	/** 状态文本 */
	TextView stateText;
	/** 键盘管理  */
	InputMethodManager inputMethodManager;
	/** 路径 */
	private String recordPath = "";
	/** 本地数据存储 */
	MenuDatabase localData;
	/** 是否自动播放 */
	boolean autoPlay = false;
	/** 摩登语Id */
	long referId = -1;
	/** 摩登语名字 */
	private String entryName = "";
	/** 区域ID */
	int regionId = -1;
	/** 播放器实体 */
	public static AudioPlayer player;
	/** 加载视图 */
	LoadingDialog loadingDialog;
	/** 时间 */
	int duration = 0;
	/** 录音 */
	private AudioRecorder recorder;
	/** handler */
	Handler handler = new Handler(this);
	/** 按下时间 */
	long pressTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		registerEventListener();
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// referId stays -1 when no entryId was passed, and -1 means no entry, so submitPost leaves
		// referid unset. entryName can be null, which the TextUtils.isEmpty check in initViews
		// accepts.
		referId = this.getIntent().getLongExtra("entryId", -1);
		entryName = this.getIntent().getStringExtra("entryName");

		setContentView(R.layout.recording);

		// 显示指导
		if (AppUtils.isFirstRun("RecordingActivity")
				&& !UserSession.loginType.equals("GUEST")) {
			System.out.println("true");
			// The "RecordingActivity" flag is cleared before the guide is built, so the guide
			// appears only once. Guest logins never see it and never clear the flag.
			SharedPreferences.Editor editor = AppUtils.preferences.edit();
			editor.putBoolean("RecordingActivity", false);
			editor.commit();

			// 获取屏幕尺寸
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);

			Dialog dialog = new Dialog(this, R.style.GuideDialog);
			View contenView = getLayoutInflater().inflate(
					R.layout.recording_guide, null);
			dialog.setContentView(contenView);
			// The guide dialog is widened to the screen width in pixels, and a tap on its content
			// goes to GuideListener.
			WindowManager.LayoutParams paras = dialog.getWindow().getAttributes();
			paras.width = metrics.widthPixels;
			dialog.getWindow().setAttributes(paras);
			dialog.setCanceledOnTouchOutside(true);

			ImageView emojiDeleteGuide = (ImageView) contenView
					.findViewById(R.id.guide1);
			contenView.setOnClickListener(new GuideListener(this,
					emojiDeleteGuide, dialog));

			dialog.show();
		}

		localData = MenuDatabase.getInstance(this);

		initViews();
	}

	/** 初始化视图 */
	private void initViews() {
		backButton = (TextView) findViewById(R.id.back);
		Drawable drawable = this.getResources().getDrawable(R.drawable.backbtn);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		backButton.setCompoundDrawables(drawable, null, null, null);
		backButton.setOnClickListener(this);

		TextView titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText("录制方言");

		descInput = (EditText) findViewById(R.id.desc);
		labelText = (TextView) findViewById(R.id.lableinput);
		labelLayout = (LinearLayout) findViewById(R.id.lable);
		locationText = (TextView) findViewById(R.id.location);
		backgroundImage = (ImageView) findViewById(R.id.rec_background);
		prepareImage = (ImageView) findViewById(R.id.rec_prepare);
		rerecImage = (ImageView) findViewById(R.id.rerec);
		sendImage = (ImageView) findViewById(R.id.rec_send);
		stateText = (TextView) findViewById(R.id.textstate);

		// "方言" and "最新" are not used as tags; they become "日常". If no entry id came with the
		// intent, the id is looked up locally by that name with type 1.
		if (!TextUtils.isEmpty(entryName)) {
			if (entryName.equals("方言") || entryName.equals("最新")) {
				entryName = "日常";
				if (referId == -1)
					referId = localData.findIdByNameAndType("日常", 1);
			}

			labelText.setText("#" + entryName + "#"); // 标签
			labelText.setTextColor(this.getResources().getColor(R.color.bule));
		}

		labelText.setOnClickListener(this);
		labelLayout.setOnClickListener(this);
		locationText.setOnClickListener(this);
		rerecImage.setOnClickListener(this);
		sendImage.setOnClickListener(this);

		recorder = new AudioRecorder();

		backgroundImage.setOnTouchListener(this);
		// onTouch starts recording only from state 100.
		state = 100;
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;

		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.lable:
			intent = new Intent(this, AddLableActivity.class);
			// 500 is the request code that onActivityResult checks.
			startActivityForResult(intent, 500);
			break;
		case R.id.location:
			// The dialog sends 5503 through this activity's handler, and handleMessage matches
			// that value.
			CityDialog loc = new CityDialog(this, handler, 5503, false);
			loc.show();
			break;
		case R.id.lableinput:

			final Dialog labelDialog = new Dialog(this, R.style.ShareDialog);
			View labelView = this.getLayoutInflater().inflate(R.layout.labledialog, null);
			labelDialog.setContentView(labelView);
			View ok_button = labelDialog.findViewById(R.id.confirm);
			ok_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The typed label is shown and submitted as a new entry, so the post carries
					// no earlier entry id.
					String typed = ((EditText) labelDialog.findViewById(R.id.labelinputedit))
							.getText().toString().trim();
					labelText.setText("#" + typed + "#");
					labelText.setTextColor(getResources().getColor(
							R.color.bule));
					submitEntryText(typed);
					referId = -1;
					labelDialog.dismiss();
				}
			});
			View cancel_button = labelDialog.findViewById(R.id.cancel);
			cancel_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					labelDialog.dismiss();
				}
			});
			labelDialog.setOnShowListener(new DialogInterface.OnShowListener() {

				@Override
				public void onShow(DialogInterface dialog) {
					labelDialog.findViewById(R.id.labelinputedit)
							.requestFocus();
					labelDialog.getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				}
			});
			labelDialog.show();

			break;
		case R.id.rerec:

			prepareImage.setImageResource(R.drawable.rec_prepare);
			// Clearing recordPath makes send refuse until a new clip is recorded.
			state = 100;
			stateText.setText("长按录音");
			recordPath = "";

			break;
		case R.id.rec_send:

			// The checks run in the order network, clip, region; the first one that fails shows a
			// toast and stops the send.
			if (!NetUtils.hasNetwork(this)) {
				ViewUtils.showToast("请检查网络是否连接...");
				break;
			}

			if (TextUtils.isEmpty(recordPath)) {
				ViewUtils.showToast("请先录音");
				break;
			}

			if (regionId == -1) {
				ViewUtils.showToast("请选择所在地信息");
				break;
			}
			submitPost();
			break;
		default:
			break;
		}

	}

	/**
	 * 添加方言库
	 */
	protected void submitEntryText(String text) {

		// The typed label is sent as command 100 with type 1 and prev 1.
		AppMenu.PutMenuReq.Builder builder = AppMenu.PutMenuReq.newBuilder();
		builder.setType(1);
		builder.setPrev(1);
		builder.setText(text);

		TcpClient.getInstance().send(100,
				builder.build().toByteString(),
				new ProtocolResponseHandler() {

					@Override
					protected void doHandleSuccess(
							ProtocolResponse protocolResponse) {
						try {
							AppMenu.PutMenuResp.parseFrom(
									protocolResponse.payload);
						} catch (Exception e) {
							return;
						}

						// Once the reply parses, the type-1 entries are synced into MenuDatabase
						// from the stored cursor.
						loadEntries(1);
					}

					@Override
					protected void doHandleFailure(
							ProtocolResponse protocolResponse) {

					}

					public void handleFailure(
							ProtocolResponse protocolResponse) {
						// Only handleFailure reports to the user, through the status text.
						stateText.setText("描述我的方言出现问题 !");
					}
				});

	}

	/**
	 * 创建贴子
	 */
	private void submitPost() {
		// Shown before the upload starts; this method does not dismiss it.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();

		AppPost.CreatePostReq.Builder builder = AppPost.CreatePostReq.newBuilder();
		builder.setType(0);

		if (referId != -1)
			builder.setReferid(referId);
		if (!descInput.getText().toString().trim().equals(""))
			builder.setStrtext(descInput.getText().toString().trim());
		if (regionId != -1)
			builder.setRegion(regionId);

		PostCreateHandler createHandler = new PostCreateHandler(this);

		// 先上传录音文件，再创建帖子
		ImageLoader.getInstance().loadLocalFile(recordPath,
				new VoiceUploadHandler(this, builder, createHandler));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A picked entry replaces referId; a missing extra gives -1, which counts as no entry.
		if (requestCode == 500 && resultCode == RESULT_OK) {
			if (data != null) {
				referId = data.getLongExtra("entryId", -1);
				labelText.setText("#" + data.getStringExtra("entryName") + "#");
				labelText.setTextColor(this.getResources()
						.getColor(R.color.bule));
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			// pressTime is taken on every press, but recording starts only from state 100.
			pressTime = System.currentTimeMillis();
			if (state == 100) {
				Animation animation = AnimationUtils.loadAnimation(this,
						R.anim.tip);
				animation.setInterpolator(new LinearInterpolator());
				if (animation != null) {
					backgroundImage.setImageResource(R.drawable.rec_ing);
					backgroundImage.startAnimation(animation);
				}

				recorder.start();
				state = 101;
				stateText.setText("录音中...");

			}
			break;
		// A cancelled gesture during recording stops the recorder and drops the clip by clearing
		// recordPath, then returns to state 100.
		case MotionEvent.ACTION_CANCEL:
			System.out.println("--------何时触发???--------");
			if (state == 101) {
				backgroundImage.clearAnimation();
				backgroundImage.setImageResource(R.drawable.rec_background);
				recorder.stop();
				state = 100;
				stateText.setText("长按录音");
				recordPath = "";
			}
			break;
		case MotionEvent.ACTION_UP:
			if (state == 101) {
				backgroundImage.clearAnimation();
				backgroundImage.setImageResource(R.drawable.rec_background);
				prepareImage.setImageResource(R.drawable.pauseing);
				// Duration is counted in whole seconds, truncated: a 950 ms press gives 0 and is
				// rejected, while a 1999 ms press gives 1 and is kept.
				duration = (int) ((System.currentTimeMillis() - pressTime) / 1000);
				// recorder.stop supplies the clip path before the length check; a clip that is too
				// short has its path cleared again.
				recordPath = recorder.stop();

				if (duration < 1) {
					Toast.makeText(this, "录音时间太短，请重新录音", Toast.LENGTH_SHORT)
							.show();
					state = 100;
					stateText.setText("长按录音");
					recordPath = "";
					break;
				}

				state = 102;
				stateText.setText("点击试听");
			} else if (state == 102) // 开始播放
			{
				// In state 102 a tap plays the kept clip. With autoPlay set, player states 1 and 3
				// pause it and state 2 resumes it, returning at once. Otherwise the current player
				// is stopped, and a new AudioPlayer for recordPath replaces it with a
				// PlaybackListener attached.
				if (player != null) {
					switch (player.getState()) {
					case 1:
					case 3:
						prepareImage.setImageResource(R.drawable.playing);
						if (autoPlay) {
							player.pause();
							return true;
						} else {
							player.stop();
						}
						break;
					case 2:
						prepareImage.setImageResource(R.drawable.pauseing);
						if (autoPlay) {
							player.resume();
							return true;
						}
						player.stop();
						break;
					default:
						break;
					}
				}

				player = new AudioPlayer(recordPath, true);
				player.setListener(new PlaybackListener(this));
			}
			break;
		default:
			break;
		}
		// Every event is consumed; returning true on ACTION_DOWN is what lets the view receive the
		// ACTION_UP that ends recording.
		return true;
	}

	/**
	 * 加载方言库信息
	 */
	private void loadEntries(int dialogType) {

		// This local MenuDatabase comes from the application context and shadows the field of the
		// same name.
		final MenuDatabase localData = MenuDatabase.getInstance(getApplicationContext());

		AppMenu.FindMenuReq.Builder builder = AppMenu.FindMenuReq.newBuilder();
		builder.setType(dialogType);
		// Asks for up to 1000 entries of the given type, starting from the cursor stored for that
		// type.
		builder.setRowcnt(1000);
		builder.setCurser(localData.getCursor(dialogType));

		ProtocolResponseHandler handler = new ProtocolResponseHandler() {

			@Override
			protected void doHandleSuccess(ProtocolResponse protocolResponse) {

				AppMenu.FindMenuResp findMenuResp;
				try {
					findMenuResp = AppMenu.FindMenuResp
							.parseFrom(protocolResponse.payload);
				} catch (Exception e) {
					return;
				}

				int size = findMenuResp.getMents().getEntryCount();
				for (int i = 0; i < size; i++) {
					AppMenu.MentEntry mentEntry = findMenuResp.getMents().getEntry(i);

					long entryId = mentEntry.getId();
					String entryName = mentEntry.getName();
					// 保存
					localData.saveEntryNameMap(entryId, entryName, findMenuResp.getType());
				}

				// The cursor is saved under the response's type only when entries came back, so an
				// empty page keeps the old cursor and the next sync resumes from it.
				if (size != 0)
					// 保存游标
					MenuDatabase.getInstance(getApplicationContext()).saveCursor(findMenuResp.getType(), findMenuResp.getNextcursor());
			}

			@Override
			public void handleFailure(ProtocolResponse protocolResponse) {

			}

			@Override
			protected void doHandleFailure(ProtocolResponse protocolResponse) {

			}
		};
		TcpClient.getInstance().send(12,
				builder.build().toByteString(), handler);
	}

	/**
	 * 设置地点
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// handler is passed to CityDialog; arg1 carries the region id and obj its display
		// text. Until this message arrives, regionId stays -1 and send is refused.
		case 5503:// 更新所在城市选择
			regionId = msg.arg1;
			locationText.setText((String) (msg.obj));
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		// player is static and outlives one activity instance, so it is stopped and cleared here;
		// the next screen then starts without an old player.
		if (player != null) {
			player.stop();
			player = null;
		}
		super.onDestroy();
	}

	/** 注册事件 */
	public void registerEventListener() {
		// Routes a Transfer with code 10005 and this activity's RecordingEventListener through
		// CommandRouter; SelecterCitiesActivity.loadCities routes the same code with its own
		// listener.
		CommandRouter.route(new Transfer(10005,
				new RecordingEventListener(this)));
	}
}
