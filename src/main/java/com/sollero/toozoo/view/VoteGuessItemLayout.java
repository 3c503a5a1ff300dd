/*
 * Binds one row of a vote or guess list to a set of parallel lists (voices, posters and tag
 * bitmasks) at a given index. It turns taps on that row into screen launches, dialogs, audio
 * playback or protobuf requests, and listType chooses between vote and guess behavior. A caller
 * inflates the layout, calls initViews to look up the children and register this object as click
 * listener, then calls setData for each position it binds. onClick and every helper read the lists
 * through the stored position. Like and collect changes are written back into the lists and the
 * adapter is told to redraw before the request is sent. Three static fields hold the audio player
 * shared by all rows, the row index it plays and the progress bar it drives.
 */
package com.sollero.toozoo.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollero.proto.ClientProtos.Caption;
import com.sollero.proto.ClientProtos.ChkGuessResultReq;
import com.sollero.proto.ClientProtos.DeleteVoiceReq;
import com.sollero.proto.ClientProtos.Proto_t;
import com.sollero.proto.ClientProtos.SetVoiceTagReq;
import com.sollero.proto.ClientProtos.UserSimple;
import com.sollero.proto.ClientProtos.VoiceInfo;
import com.sollero.proto.ClientProtos.VoteInfo;
import com.sollero.proto.ClientProtos.VoteVoiceReq;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.VoteGuessAdapter;
import com.sollero.toozoo.media.AudioPlayer;
import com.sollero.toozoo.service.RequestSender;
import com.sollero.toozoo.request.ProtoRequest;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.util.AddressUtil;
import com.sollero.toozoo.util.BitFlags;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.ui.ChooseDetailsActivity;
import com.sollero.toozoo.ui.CommentDetailActivity;
import com.sollero.toozoo.ui.NewOthersInfoActivity;
import com.sollero.toozoo.ui.UnLoginActivity;

import java.util.ArrayList;

public class VoteGuessItemLayout extends LinearLayout implements View.OnClickListener
{
	/**
	 * Index into voiceList, userList and tagList. The lists are read and removed at the same
	 * index, so they must keep the same length and order.
	 */
	int position;
	ArrayList voiceList;
	ArrayList userList;
	/**
	 * Holds one Integer bitmask per item. setData tests masks 1 and 2, and for answered items bit
	 * 31 and bit 30.
	 */
	ArrayList tagList;
	Activity activity;
	VoteGuessAdapter adapter;
	/**
	 * Filled by ViewUtils.createDialog in deleteVoice, which receives the field's previous value.
	 */
	Dialog loadingDialog;
	private ShareDialog shareDialog;
	
	ImageView collectSignView;
	ImageView userHeaderView;
	ImageView backgroundView;
	ImageView popupView, resultImageView;
	ImageView guessPlayView;
	ProgressBar barA,barB,barC,barD,progressBar;
	TextView resultTextView, locationView, addrView;
	TextView titleView, optionAView,optionBView,optionCView,optionDView;
	TextView resultAView, resultBView, resultCView, resultDView;
	TextView percentA, percentB, percentC, percentD;
	TextView userNameView, timeBucketView;
	TextView browseCountView, commentCountView, praiseCountView;
	TextView shareView;
	RelativeLayout guessHaveLayout;
	LinearLayout questionLayout, guessHideLayout, voteHideLayout;
	View layoutA, layoutB, layoutC, layoutD;
	
	/**
	 * "Vote" selects the voting behavior and any other value the guess behavior. It is compared
	 * with equals, so it must not be null once setData runs.
	 */
	private String listType;
	/**
	 * Set through setCaption and handed to the share dialog when share is tapped.
	 */
	private Caption caption;
	
	/**
	 * Static, so it is one player for every row. onClick stops it before creating one for another
	 * row, and setData reads its state to redraw the play button of a rebound row.
	 */
	public static AudioPlayer audioPlayer;
	/**
	 * Points at the progress bar of the row being played. setData clears it when that bar is
	 * rebound to a row that is not playing, so progress is not drawn on the wrong item.
	 */
	public static ProgressBar playingProgressBar;
	/**
	 * Row index of the current audio, or -1 before any playback starts. Both setData and onClick
	 * compare it with position.
	 */
	public static int playingPosition = -1;

	public VoteGuessItemLayout(Context context)
	{
		super(context);
	}

	public VoteGuessItemLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public VoteGuessItemLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Must run once after inflation and before setData, since setData and onClick use the fields
	 * it fills. The browse, praise, comment and share views may be absent from the inflated layout
	 * and are registered only when found; the other views are used without null checks.
	 */
	public void initViews()
	{
		userHeaderView = (ImageView) findViewById(R.id.userHeader);
		userNameView = (TextView) findViewById(R.id.userName);
		timeBucketView = (TextView) findViewById(R.id.timeBucket);
		popupView = (ImageView) findViewById(R.id.popup);
		guessPlayView = (ImageView) findViewById(R.id.guessplay);
		barA = (ProgressBar) findViewById(R.id.pBar1);
		barB = (ProgressBar) findViewById(R.id.pBar2);
		barC = (ProgressBar) findViewById(R.id.pBar3);
		barD = (ProgressBar) findViewById(R.id.pBar4);
		optionAView = (TextView) findViewById(R.id.optionA);
		optionBView = (TextView) findViewById(R.id.optionB);
		optionCView = (TextView) findViewById(R.id.optionC);
		optionDView = (TextView) findViewById(R.id.optionD);
		resultAView = (TextView) findViewById(R.id.resultA);
		resultBView = (TextView) findViewById(R.id.resultB);
		resultCView = (TextView) findViewById(R.id.resultC);
		resultDView = (TextView) findViewById(R.id.resultD);
		layoutA = findViewById(R.id.layoutA);
		layoutB = findViewById(R.id.layoutB);
		layoutC = findViewById(R.id.layoutC);
		layoutD = findViewById(R.id.layoutD);
		percentA = (TextView) findViewById(R.id.p_1);
		percentB = (TextView) findViewById(R.id.p_2);
		percentC = (TextView) findViewById(R.id.p_3);
		percentD = (TextView) findViewById(R.id.p_4);
		browseCountView = (TextView) findViewById(R.id.browseCount);
		praiseCountView = (TextView) findViewById(R.id.praiseCount);
		commentCountView = (TextView) findViewById(R.id.commentCount);
		titleView = (TextView) findViewById(R.id.textView1);
		shareView = (TextView) findViewById(R.id.share);
		voteHideLayout = (LinearLayout) findViewById(R.id.votehide);
		questionLayout = (LinearLayout) findViewById(R.id.question);
		guessHideLayout = (LinearLayout) findViewById(R.id.guesshide);
		guessHaveLayout = (RelativeLayout) findViewById(R.id.guessHave);
		resultImageView = (ImageView) findViewById(R.id.iv_result);
		resultTextView = (TextView) findViewById(R.id.tv_result);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		collectSignView = (ImageView) findViewById(R.id.collectsign);
		locationView = (TextView)findViewById(R.id.location);
		backgroundView = (ImageView)findViewById(R.id.background);
		addrView = (TextView)findViewById(R.id.addr);
		
		collectSignView.setOnClickListener(this);
		userHeaderView.setOnClickListener(this);
		userNameView.setOnClickListener(this);
		popupView.setOnClickListener(this);
		guessPlayView.setOnClickListener(this);
		optionAView.setOnClickListener(this);
		optionBView.setOnClickListener(this);
		optionCView.setOnClickListener(this);
		optionDView.setOnClickListener(this);
		if(browseCountView != null)
			browseCountView.setOnClickListener(this);
		if(praiseCountView != null)
			praiseCountView.setOnClickListener(this);
		if(commentCountView != null)
			commentCountView.setOnClickListener(this);
		if(shareView != null)
			shareView.setOnClickListener(this);
	}

	/**
	 * Rebinds every child from the lists at the given index, setting each visibility, icon and
	 * text both ways so a reused row keeps nothing from its previous item. The lists are stored by
	 * reference, so edits made later in onClick are shared with the adapter.
	 */
	public void setData(Activity activity, ArrayList voiceList, VoteGuessAdapter adapter, ArrayList userList,
			ArrayList tagList, int position, String listType)
	{
		this.activity = activity;
		this.adapter = adapter;
		this.voiceList = voiceList;
		this.userList = userList;
		this.tagList = tagList;
		this.position = position;
		this.listType = listType;
		
		// tag bit 1: liked
		if((((Integer)tagList.get(position)) & 1) == 1)
		{
	    	// Bounds are set by hand because setCompoundDrawables, unlike the intrinsic-bounds
	    	// variant, draws a drawable using the bounds it already has.
	    	Drawable d = getResources().getDrawable(R.drawable.like_press);
	    	d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
	    	if(praiseCountView != null)
	    		praiseCountView.setCompoundDrawables(d, null, null, null);
		}
		else
		{
	    	Drawable d = getResources().getDrawable(R.drawable.like);
	    	d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
	    	if(praiseCountView != null)
	    		praiseCountView.setCompoundDrawables(d, null, null, null);
		}
		
		// tag bit 2: collected
		if ((((Integer)tagList.get(position)) & 2) != 0)
		{
			collectSignView.setImageResource(R.drawable.star_press);
		}
		else
		{
			collectSignView.setImageResource(R.drawable.star);
		}
		
		// Vote items may show a background photo and never show the audio block. Guess items show
		// the audio block only when they have an audio ID.
		if(listType.equals("Vote"))
		{
			String photoId = ((VoiceInfo)this.voiceList.get(position)).getPhotoID();
			if(TextUtils.isEmpty(photoId))
				backgroundView.setVisibility(View.GONE);
			else
			{
				backgroundView.setVisibility(View.VISIBLE);
				ImageLoader.loadImage(backgroundView, photoId, false);
			}
			guessHaveLayout.setVisibility(View.GONE);
			
			System.out.println(position + "----------" + Integer.toHexString((Integer)tagList.get(position)));
			// highest tag bit: already answered
			if ((((Integer)tagList.get(position)) & 0x80000000) != 0)
			{
				// Answered vote rows keep the question's space (INVISIBLE, not GONE) and show
				// percentage bars computed from the four counts.
				questionLayout.setVisibility(View.INVISIBLE);
				voteHideLayout.setVisibility(View.VISIBLE);
				VoteInfo vote = ((VoiceInfo)voiceList.get(position)).getVote();
				showVoteResult(vote.getACount(), vote.getBCount(), vote.getCCount(), vote.getDCount());
			}
			else
			{
				questionLayout.setVisibility(View.VISIBLE);
				voteHideLayout.setVisibility(View.GONE);
			}
		}
		else
		{
			System.out.println("竞猜乡音 = ..." + ((VoiceInfo)voiceList.get(position)).getAudioID());
			if(!TextUtils.isEmpty(((VoiceInfo)voiceList.get(position)).getAudioID()))
				guessHaveLayout.setVisibility(View.VISIBLE);
			else
				guessHaveLayout.setVisibility(View.GONE);
			if ((((Integer)tagList.get(position)) & 0x80000000) != 0)
			{
				guessHideLayout.setVisibility(View.VISIBLE);
				questionLayout.setVisibility(View.GONE);
				
				// Bit 30 is checked only once bit 31 is set, and picks the correct or wrong image
				// and message.
				if ((((Integer)tagList.get(position)) & 0x40000000) != 0)
				{
					resultImageView.setImageResource(R.drawable.correct);
					resultTextView.setText("恭喜你~答对了");
				}
				else
				{
					resultImageView.setImageResource(R.drawable.error);
					resultTextView.setText("很遗憾~答错了");
				}
			}
			else
			{
				guessHideLayout.setVisibility(View.GONE);
				questionLayout.setVisibility(View.VISIBLE);
			}
		}	
		
		// Read again here for both list types, so the user, counts and options below are filled
		// whichever branch ran above.
		VoteInfo vote = ((VoiceInfo)voiceList.get(position)).getVote();
		UserSimple user = (UserSimple)userList.get(position);
		VoiceInfo voice = ((VoiceInfo)voiceList.get(position));
		// The poster with user ID 10000 gets hidden location and address lines; onClick also opens
		// no profile for that ID.
		if(user.getUserID() == 10000)
		{
			locationView.setVisibility(View.INVISIBLE);
			addrView.setVisibility(View.INVISIBLE);
		}
		else
		{
			locationView.setVisibility(View.VISIBLE);
			addrView.setVisibility(View.VISIBLE);
		}
		// The default avatar is set first, so a reused row does not keep the previous poster's
		// picture before ImageLoader handles the new one.
		userHeaderView.setImageResource(R.drawable.default_avatar);
		ImageLoader.loadImage(userHeaderView, ((UserSimple)userList.get(position)).getHeadPhotoID(), true);
		// The participant count is the sum of the four vote counts; for example 3, 1, 0 and 2 give
		// 6.
		if(browseCountView != null)
			browseCountView.setText("参与"+(vote.getACount()+vote.getBCount()+vote.getCCount()+vote.getDCount()));

		if(commentCountView != null)
			commentCountView.setText(voice.getComments()+"");
		if(praiseCountView != null)
			praiseCountView.setText(voice.getPraises()+"");
		timeBucketView.setText(ViewUtils.formatRelativeTime(voice.getTime()));
		userNameView.setText(user.getNick());

		// The description packs a title and up to four options separated by ";_;_". For example
		// "Q;_;_x;_;_y" gives title Q and options A x and B y, and hides C and D. split drops
		// trailing empty parts, so a trailing separator adds no option.
		String text[] = voice.getDescription().split(";_;_");
		locationView.setText("故乡："+AddressUtil.getAddress(user.getHomeProvID(), user.getHomeCityID(), -1));
		addrView.setText(AddressUtil.getAddress(user.getAddrProvID(), user.getAddrCityID(), -1));
		// Only the row that owns the shared player shows the pause icon and takes over
		// playingProgressBar. In player states 1 and 3 its bar is set to the player's current
		// progress.
		if(playingPosition == position && audioPlayer != null) {
			// player states 1 and 3 show the pause icon
			if(audioPlayer.getState() == 1
					|| audioPlayer.getState() == 3) {
				guessPlayView.setImageResource(R.drawable.new_pause);
				playingProgressBar = progressBar;
				playingProgressBar.setProgress(audioPlayer.getProgress());
			} else {
				guessPlayView.setImageResource(R.drawable.new_play);
				progressBar.setProgress(0);
				// Cleared only if the shared pointer still refers to this bar, so the bar of the
				// row that is actually playing is left alone.
				if(playingProgressBar == progressBar) {
					playingProgressBar = null;
				}
			}
		} else {
			progressBar.setProgress(0);
			if(playingProgressBar == progressBar) {
				playingProgressBar = null;
			}
			guessPlayView.setImageResource(R.drawable.new_play);
		}
		
		titleView.setText(text[0].trim());
		// Each option and its result row are shown only when the split produced that many parts;
		// otherwise both are hidden.
		if(text.length > 1)
		{
			optionAView.setText("A、" + text[1].trim());
			optionAView.setVisibility(View.VISIBLE);
			resultAView.setText(text[1].trim());
			layoutA.setVisibility(View.VISIBLE);
		}
		else
		{
			optionAView.setVisibility(View.GONE);
			layoutA.setVisibility(View.GONE);
		}
		if(text.length > 2)
		{
			optionBView.setText("B、" + text[2].trim());
			optionBView.setVisibility(View.VISIBLE);
			resultBView.setText(text[2].trim());
			layoutB.setVisibility(View.VISIBLE);
		}
		else
		{
			optionBView.setVisibility(View.GONE);
			layoutB.setVisibility(View.GONE);
		}
		if(text.length > 3)
		{
			optionCView.setText("C、" + text[3].trim());
			optionCView.setVisibility(View.VISIBLE);
			resultCView.setText(text[3].trim());
			layoutC.setVisibility(View.VISIBLE);
		}
		else
		{
			optionCView.setVisibility(View.GONE);
			layoutC.setVisibility(View.GONE);
		}
		if(text.length > 4)
		{
			optionDView.setText("D、" + text[4].trim());
			optionDView.setVisibility(View.VISIBLE);
			resultDView.setText(text[4].trim());
			layoutD.setVisibility(View.VISIBLE);
		}
		else
		{
			optionDView.setVisibility(View.GONE);
			layoutD.setVisibility(View.GONE);
		}
	}

	/**
	 * Dispatches on the tapped child's ID. Most actions first send users with loginState 0 to
	 * UnLoginActivity; browse count, share and play do not check login.
	 */
	@Override
	public void onClick(View v)
	{
		// Read once per tap. The praise case changes this local copy and writes it back with
		// tagList.set.
		Integer tag = ((Integer) tagList.get(position));
		VoiceInfo voice = ((VoiceInfo) voiceList.get(position));
		switch (v.getId())
		{
		case R.id.userHeader:
		case R.id.userName :
			if(UserSession.loginState == 0)
			{
				activity.startActivity(new Intent(activity, UnLoginActivity.class));
			}
			else
			{
				if(((UserSimple)userList.get(position)).getUserID() != 10000)
				{
					Intent intent = new Intent(activity, NewOthersInfoActivity.class);
					intent.putExtra("UserId", ((UserSimple)userList.get(position)).getUserID());
					activity.startActivity(intent);
				}
			}
			break;
		case R.id.popup:
			if(UserSession.loginState == 0)
			{
				activity.startActivity(new Intent(activity, UnLoginActivity.class));
			}
			else
			{
				// The owner of the item gets the delete dialog and anyone else the report dialog.
				if(((UserSimple) userList.get(position)).getUserID() == UserSession.userId)
				{
					showDeleteDialog(position);
				}
				else
				{
					showReportDialog(position);
				}
			}
			break;
		case R.id.guessplay:
			// The shared player's state decides the action. State 1 on this row pauses and state 2
			// on this row resumes, each returning at once. State 1 or 2 on another row, and state
			// 3 on any row, stop the old player and fall through to start a new one.
			AudioPlayer prePlayer = audioPlayer;
			if(prePlayer != null) {
				switch(prePlayer.getState()) {
				case 1:
					if(position == playingPosition) {
						prePlayer.pause();
						return;
					} else {
						prePlayer.stop();
						if(playingProgressBar != null)
							playingProgressBar.setProgress(0);
					}
					break;
				case 2:
					if(position == playingPosition) {
						prePlayer.resume();
						return;
					} else {
						prePlayer.stop();
					}
					break;
				case 3:
					prePlayer.stop();
					if(playingProgressBar != null)
						playingProgressBar.setProgress(0);
					break;
				default:
					break;
				}
			}
			
			// Ownership moves to this row before the new player is built, so a later setData
			// treats this row as the playing one.
			playingPosition = position;
			playingProgressBar = progressBar;
			// A new player is built for every start, and its listener gets this layout and the
			// tapped play button.
			audioPlayer = new AudioPlayer(ImageLoader.getAudioFile(voice.getAudioID()), false);
			audioPlayer.setListener(new TagUserCallback(this, v));
			break;
		case R.id.browseCount:
			Intent intent = new Intent(activity, ChooseDetailsActivity.class);
			intent.putExtra("VoiceInfo", voice);
			activity.startActivity(intent);
			break;
		case R.id.praiseCount:
			if(UserSession.loginState == 0)
			{
				activity.startActivity(new Intent(activity, UnLoginActivity.class));
			}
			else
			{
				// The like toggle is applied locally first. Bit 0 of the tag flips, the icon
				// changes and the praise count in voiceList moves by one; then the adapter redraws
				// and the request is sent with no callback.
				TextView praiseCount = (TextView)v;
				SetVoiceTagReq.Builder msg = SetVoiceTagReq.newBuilder();
				msg.setVoiceID(((VoiceInfo)voiceList.get(position)).getVoiceID());
		        msg.setTag(1);
		        if ((tag & 1) == 0)
		        {
		        	// Bit index 0 here is the mask 1 tested above.
		        	tag = BitFlags.setBit(tag, 0);
			    	Drawable d = activity.getResources().getDrawable(R.drawable.like_press);
			    	d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			    	praiseCount.setCompoundDrawables(d, null, null, null);
			    	
			    	// Protobuf messages are immutable, so the count changes by building a new
			    	// VoiceInfo and replacing the list entry.
			    	voiceList.set(position, voice.toBuilder().setPraises(voice.getPraises()+1).build());
		        	msg.setSet(1);
		        }
		        else
		        {
		        	tag = BitFlags.clearBit(tag, 0);
			    	Drawable d = activity.getResources().getDrawable(R.drawable.like);
			    	d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			    	praiseCount.setCompoundDrawables(d, null, null, null);
			    	msg.setSet(0);
			    	voiceList.set(position, voice.toBuilder().setPraises(voice.getPraises()-1).build());
		        }
		        tagList.set(position, tag);
		        adapter.notifyDataSetChanged();
				// Command 1027 carries the SetVoiceTagReq with tag 1, and set is 1 when liking and
				// 0 when unliking.
				Proto_t.Builder message = Proto_t.newBuilder();
				message.setCmd(1027);
				message.setMsg(msg.build().toByteString());
				RequestSender.send(new ProtoRequest(message.build(), null));
			}
			break;
		case R.id.commentCount:
			if(UserSession.loginState == 0)
			{
				activity.startActivity(new Intent(activity, UnLoginActivity.class));
			}
			else
			{
				Intent intent1 = new Intent(activity, CommentDetailActivity.class);
				// The full lists and the index are passed, and the extra keys must match what
				// CommentDetailActivity reads.
				intent1.putExtra("Voices", voiceList);
				intent1.putExtra("Users", userList);
				intent1.putExtra("Tag", tagList);
				intent1.putExtra("Isvoteguess", listType);
				intent1.putExtra("Pisition", position);
				activity.startActivity(intent1);
			}
			break;
		case R.id.collectsign:
			if(UserSession.loginState == 0)
			{
				activity.startActivity(new Intent(activity, UnLoginActivity.class));
			}
			else
			{
				toggleCollect(v);
			}
			break;
		case R.id.share:
			// A new dialog is built on each tap, and its type and caption are set after show is
			// called.
			shareDialog = new ShareDialog(activity, R.style.ShareDialog, (VoiceInfo)voiceList.get(position));
			shareDialog.show();
			shareDialog.setType(listType);
			shareDialog.setCaption(caption);
			break;
		case R.id.optionA: 
			if(UserSession.loginState == 0)
			{
				activity.startActivity(new Intent(activity, UnLoginActivity.class));
			}
			else
			{
				// Indices 0 to 3 stand for options A to D and are sent as the result value.
				submitAnswer(0);
			}
			break;
		case R.id.optionB: 
			if(UserSession.loginState == 0)
			{
				activity.startActivity(new Intent(activity, UnLoginActivity.class));
			}
			else
			{
				submitAnswer(1);
			}
			break;
		case R.id.optionC: 
			if(UserSession.loginState == 0)
			{
				activity.startActivity(new Intent(activity, UnLoginActivity.class));
			}
			else
			{
				submitAnswer(2);
			}
			break;
		case R.id.optionD: 
			if(UserSession.loginState == 0)
			{
				activity.startActivity(new Intent(activity, UnLoginActivity.class));
			}
			else
			{
				submitAnswer(3);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds a dialog anchored at the bottom. Its delete button is wired to RegionListCallback
	 * with the row index, and its cancel button to CancelDeleteListener; both receive the dialog.
	 */
	private void showDeleteDialog(final int position)
	{
		final Dialog dialog = new Dialog(activity , R.style.ClearCacheDialog);
		dialog.setContentView(R.layout.deletevoice);
		// This gravity is replaced three lines down by the combined bottom and horizontal-centre
		// gravity.
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int w = dm.widthPixels;
		// Width is the screen width in pixels minus 30; for example 1080 gives 1050.
		params.width = w - 30;
		window.setAttributes(params);
		dialog.findViewById(R.id.delete).setOnClickListener(new RegionListCallback(this, position, dialog));
		dialog.findViewById(R.id.cancel).setOnClickListener(new CancelDeleteListener(this, dialog));
		dialog.show();
	}
	
	/**
	 * Shows the loading dialog and sends command 1019 with the voice ID at the given index. The
	 * response goes to DeleteVoiceCallback with the same position.
	 */
	final void deleteVoice(final int position)
	{
		VoiceInfo voice = (VoiceInfo)voiceList.get(position);
		loadingDialog = ViewUtils.createDialog(loadingDialog, activity);
		DeleteVoiceReq.Builder msg = DeleteVoiceReq.newBuilder();
		msg.setVoiceID(voice.getVoiceID());
		Proto_t.Builder message = Proto_t.newBuilder();
		message.setCmd(1019);
		message.setMsg(msg.build().toByteString());
		RequestSender.send(new ProtoRequest(message.build(), new DeleteVoiceCallback(this, position)));
	}
	
	/**
	 * Uses the same placement and sizing as showDeleteDialog, with the report button wired to
	 * VoteGuessReportListener and cancel to CancelReportListener.
	 */
	private void showReportDialog(final int position)
	{
		final Dialog dialog = new Dialog(activity, R.style.ClearCacheDialog);
		dialog.setContentView(R.layout.report);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int w = dm.widthPixels;
		params.width = w - 30;
		window.setAttributes(params);
		dialog.findViewById(R.id.report).setOnClickListener(new VoteGuessReportListener(this, position, dialog));
		dialog.findViewById(R.id.cancel).setOnClickListener(new CancelReportListener(this, dialog));
		dialog.show();
	}
	
	/**
	 * Sends tag 4 with set 1 through command 1027 for the voice at the given index. The tag list
	 * is not changed here, the adapter is notified before the request is sent, and
	 * HideVoiceCallback receives the reply with the position.
	 */
	final void hideVoice(final int position)
	{
		SetVoiceTagReq.Builder msg = SetVoiceTagReq.newBuilder();
		msg.setVoiceID(((VoiceInfo)voiceList.get(position)).getVoiceID());
        msg.setTag(4);
        msg.setSet(1);
        adapter.notifyDataSetChanged();
		Proto_t.Builder message = Proto_t.newBuilder();
		message.setCmd(1027);
		message.setMsg(msg.build().toByteString());
		RequestSender.send(new ProtoRequest(message.build(), new HideVoiceCallback(this, position)));
	}
	
	/**
	 * Routes an option tap by listType: "Vote" casts a vote, and any other value checks a guess.
	 */
	private void submitAnswer(int index)
	{
		if(listType.equals("Vote"))
		{
			submitVote(index);
		}
		else
		{
			submitGuessResult(index);
		}
	}
	
	/**
	 * Command 1052 sends the chosen index with the voice ID, and GuessResultCallback receives the
	 * same index.
	 */
	private void submitGuessResult(int index)
	{
		ChkGuessResultReq.Builder msg = ChkGuessResultReq.newBuilder();
		msg.setVoiceID(((VoiceInfo)voiceList.get(position)).getVoiceID());
		msg.setResult(index);
		Proto_t.Builder message = Proto_t.newBuilder();
		message.setCmd(1052);
		message.setMsg(msg.build().toByteString());
		RequestSender.send(new ProtoRequest(message.build(), new GuessResultCallback(this, index)));
	}

	/**
	 * Command 1050 sends the chosen index with the voice ID, and the reply goes to VoteCallback.
	 */
	private void submitVote(int index) {
		VoteVoiceReq.Builder msg = VoteVoiceReq.newBuilder();
		msg.setResult(index);
		msg.setVoiceID(((VoiceInfo) voiceList.get(position)).getVoiceID());
		Proto_t.Builder message = Proto_t.newBuilder();
		message.setCmd(1050);
		message.setMsg(msg.build().toByteString());
		RequestSender.send(new ProtoRequest(message.build(), new VoteCallback(this)));
	}
	
	/**
	 * Turns four raw counts into whole percentages for the bars and their labels.
	 */
	final void showVoteResult(int A, int B , int C , int D)
	{
		int aValue , bValue, cValue, dValue;
		int total = A+B+C+D;
		// Integer division truncates each share, so the four need not add up to 100. For example,
		// counts 1, 1, 1 and 0 give 33, 33, 33 and 0.
		aValue = A*100/total;
		bValue = B*100/total;
		cValue = C*100/total;
		dValue = D*100/total;
		barA.setProgress(aValue);
		barB.setProgress(bValue);
		barC.setProgress(cValue);
		barD.setProgress(dValue);
		percentA.setText(aValue+"%");
		percentB.setText(bValue+"%");
		percentC.setText(cValue+"%");
		percentD.setText(dValue+"%");
	}
	
	/**
	 * Drops the item from all three lists at the same index so they stay aligned, then redraws;
	 * every later item moves down by one index.
	 */
	public void removeItem(int position)
	{
		voiceList.remove(position);
		tagList.remove(position);
		userList.remove(position);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Flips bit 1 (mask 2) of the tag and swaps both the tapped icon and collectSignView. It then
	 * stores the tag, redraws, and sends command 1027 with tag 2 and set 1 or 0. From onClick the
	 * tapped view is collectSignView itself, so its image is set twice and the second call wins.
	 */
	private void toggleCollect(View v)
	{
		int tag1 = ((Integer) tagList.get(position));
		SetVoiceTagReq.Builder msg = SetVoiceTagReq.newBuilder();
		msg.setVoiceID(((VoiceInfo)voiceList.get(position)).getVoiceID());
        msg.setTag(2);
        if ((tag1 & 2) == 0)
        {
        	tag1 = BitFlags.setBit(tag1, 1);
	    	((ImageView)v).setImageResource(R.drawable.new_collect_press);
	    	collectSignView.setImageResource(R.drawable.star_press);
	    	msg.setSet(1);
        }
        else
        {
        	tag1 = BitFlags.clearBit(tag1, 1);
        	((ImageView)v).setImageResource(R.drawable.new_collect);
        	collectSignView.setImageResource(R.drawable.star);
        	msg.setSet(0);
        }
        tagList.set(position, tag1);
        adapter.notifyDataSetChanged();
		Proto_t.Builder message = Proto_t.newBuilder();
		message.setCmd(1027);
		message.setMsg(msg.build().toByteString());
		// The reply to the collect request goes to CityListCallback.
		RequestSender.send(new ProtoRequest(message.build(), new CityListCallback(this)));
	}
	
	/**
	 * The caption is read only when share is tapped, so this may be called before or after
	 * setData.
	 */
	public void setCaption(Caption caption)		
	{
		this.caption = caption;
	}
}
