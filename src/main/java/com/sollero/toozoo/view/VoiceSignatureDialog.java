/*
 * Shows a bottom-anchored popup for recording a voice clip, with a text field and an optional
 * region row, and dims the host window while it is open. Each constructor stores its context and
 * settings, then calls setupViews. setupViews inflates the layout, attaches a VoiceRecorder to the
 * record button's touches, picks the starting state and shows the popup. The publish button
 * uploads the recorder's file through a callback that gets this dialog. The region row starts a
 * location picker for result, and the picked regions come back through setLocation. Dismissing
 * restores the window's opacity and closes any progress dialog.
 */
package com.sollero.toozoo.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollero.toozoo.R;
import com.sollero.toozoo.service.RequestSender;
import com.sollero.toozoo.entity.Transfer;
import com.sollero.toozoo.model.Region;
import com.sollero.toozoo.localdata.UserData;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.ui.LexiconLocatinActivity;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.util.AddressUtil;

public class VoiceSignatureDialog extends PopupWindow implements View.OnClickListener,PopupWindow.OnDismissListener{

	private WindowManager.LayoutParams lp;
	private android.view.Window window;
	private LayoutInflater inflater;
    /**
     * Static, so it holds the location view of the most recently built dialog, and every caller
     * reaching it through the class sees that one.
     */
    public static TextView location;
    RelativeLayout dis;
    LinearLayout rerecord;
    ImageView record;
    TextView pmorpt;
    private Fragment fragment;
    EditText input;
    Dialog customProgressDialog;
    VoiceRecorder vr;
    Region province;
    Region city;
    Region district; 
    /**
     * Type 100 shows the region row and uploads through the fragment path. Types 101 and 102 start
     * in playback when the user already has a voice signature, and upload through the activity
     * path.
     */
    int type;
    int mode;
    Activity activity;
    boolean forceVoice = false;
	/**
	 * Leaves fragment null, so setupViews builds the recorder from this activity.
	 */
	public VoiceSignatureDialog(Activity activity, View parent, int type,boolean forceVoice) {
		super(activity);
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	    window = activity.getWindow();
	    this.activity = activity;
	    this.type = type;
	    this.forceVoice = forceVoice;
	    setupViews(parent, type);
	}
	
	/**
	 * The caller supplies the window that showPopup dims and onDismiss restores.
	 */
	public VoiceSignatureDialog(Fragment fragment, View parent, Window w, int mode, int type) {
		super(fragment.getActivity());
		inflater = (LayoutInflater)fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	    window = w;
	    this.fragment = fragment;
	    this.mode = mode;
	    this.type = type;
	    setupViews(parent, type);
	}
	
	/**
	 * The regions are stored before setupViews runs, so for type 100 loadLocation can show them
	 * without asking the server.
	 */
	public VoiceSignatureDialog(Fragment fragment, View parent, Window w, int mode, Region prvoince, Region city, Region district, int type) {
		inflater = (LayoutInflater)fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	    window = w;
	    this.fragment = fragment;
	    this.mode = mode;
	    this.province = prvoince;
	    this.city = city;
	    this.district = district;
	    this.type = type;
	    setupViews(parent, type);
	}
	
	public VoiceSignatureDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void setupViews(View parent, int type) {
		View view = inflater.inflate(R.layout.voicesignaturedialog, null);
		input = (EditText)view.findViewById(R.id.input);
		dis = (RelativeLayout)view.findViewById(R.id.district_layout);
		location = (TextView)view.findViewById(R.id.location);
		dis.setOnClickListener(this);
		rerecord =(LinearLayout)view.findViewById(R.id.rerecordissue);
		rerecord.setVisibility(View.INVISIBLE);
		record = (ImageView)view.findViewById(R.id.record);
		pmorpt = (TextView)view.findViewById(R.id.pmorpt);
		System.out.println("type = ..........===== " + type);
		if (type == 100) {
			view.findViewById(R.id.lexiconRdialect).setVisibility(View.VISIBLE);
			loadLocation();
		} else {
			view.findViewById(R.id.lexiconRdialect).setVisibility(View.GONE);
		}
		// The recorder needs a context: the activity is used only when no fragment was given.
		if (fragment == null && activity != null) {
			vr = new VoiceRecorder(activity, type);
		} else {
			vr = new VoiceRecorder(fragment.getActivity(), type);
		}
		vr.setRerecordLayout(rerecord);
		record.setOnTouchListener(vr);
		view.findViewById(R.id.cancel).setOnClickListener(this);
		view.findViewById(R.id.rerecording).setOnClickListener(this);
		view.findViewById(R.id.issue).setOnClickListener(this);
		//如果是签名和消息，先检测当前语音是否有语音签名
		System.out.println("User.get().getVoiceSignId() = " + UserData.get().getVoiceSignId());
		// If the user already has a voice signature id for type 101 or 102, the dialog starts in
		// state 2, shows the play icon and the listen prompt, and reveals the re-record row; any
		// other case starts in state 0 with that row hidden.
		if ((type == 102 || type == 101) && !TextUtils.isEmpty(UserData.get().getVoiceSignId())) {
			vr.setState(2);  //设置语音状态为试听
			record.setImageResource(R.drawable.voicesignplay);
			pmorpt.setText("点击试听");
			rerecord.setVisibility(View.VISIBLE);
		} else {
			vr.setState(0);
		}
		// The popup is shown only after every view and listener is wired.
		showPopup(view, parent);
	}
	
	private void showPopup(View view, View parent) {
		int w = LayoutParams.MATCH_PARENT;
		int h = LayoutParams.WRAP_CONTENT;
		
		setWidth(w);  
        setHeight(h);  
        setContentView(view);
        this.setAnimationStyle(R.style.PopupAnimation);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // A background drawable is set so that outside touches can dismiss the popup.
        this.setBackgroundDrawable(new BitmapDrawable());  
        this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        this.setOnDismissListener(this);
        // The window's attributes are kept in lp, so onDismiss can put the opacity back to full
        // after the popup dims it to 0.6.
        lp = window.getAttributes();  
        lp.alpha = 0.6f;  
        window.setAttributes(lp); 
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.cancel:
			dismiss();
			break;
		case R.id.district_layout:
			// Region names are sent as nested extras: city only when the province id is positive,
			// district only when the city is also valid. For example, province id 3 and city id 0
			// send only "prov". The result for request 200 arrives in the fragment.
			Intent in = new Intent(fragment.getActivity(),
					LexiconLocatinActivity.class);
			in.putExtra("Activity", "GetPPosition");
			if (province != null && province.getId() > 0) {
				in.putExtra("prov", province.getName());
				if (city != null && city.getId() > 0) {
					in.putExtra("city", city.getName());
					if (district != null && district.getId() > 0) {
						in.putExtra("district", district.getName());
					}
				}
			}
			in.putExtra("location", location.getText()
					.toString());
			fragment.startActivityForResult(in, 200);
			break;
		// Returns to the recording state (0) with the record icon and hides the re-record row
		// until a new recording exists.
		case R.id.rerecording:
			record.setImageResource(R.drawable.voicesignstartrecord);
			pmorpt.setText("长按录音");
			rerecord.setVisibility(View.INVISIBLE);
			vr.setState(0);
			break;
		case R.id.issue:
			// For any type other than 100, 101 or 102, the publish button does nothing.
			if (type == 102 || type == 101) {
				uploadAudio();
			} 
			if (type == 100) {
				uploadAudioFromFragment();
			}
			break;
		}
	}
	
	/**
	 * Joins the names of the valid region levels with no separator, stopping at the first level
	 * whose id is not positive. For example, a valid province and city with district id 0 give the
	 * province name followed by the city name. With no valid province it sends request 10005,
	 * whose callback holds this dialog.
	 */
	private void loadLocation () {
		if (province != null && province.getId() > 0) {
			String form = "";
			if (province != null && province.getId() > 0) {
				form += province.getName();
				if (city != null && city.getId() > 0) {
					form += city.getName();
					if (district != null && district.getId() > 0) {
						form += district.getName();
					}
				}
			}
			location.setText(form);
		} else {
			// no region known yet: request it from the server
			RequestSender.send(new Transfer(10005, new LocationLoadCallback(this)));
		}
	}
	
	/**
	 * Stores the regions so a later tap on the region row sends them as extras; the text shown
	 * comes from AddressUtil rather than loadLocation's joining.
	 */
	public void setLocation(Region prv, Region c, Region d) {
		province = prv;
		city = c;
		district = d;
		String form = AddressUtil.format(prv, c, d);
		location.setText(form);
	}
	
	/**
	 * Builds the progress dialog on the activity field, which only the Activity constructor sets.
	 */
	private void uploadAudio() {
		customProgressDialog = ViewUtils.createDialog(customProgressDialog, activity);
		ImageLoader.upload("upload_audio", vr.getFilePath(), new AudioUploadCallback(this));
	}
	
	private void uploadAudioFromFragment() {
		customProgressDialog = ViewUtils.createDialog(customProgressDialog, fragment.getActivity());
		ImageLoader.upload("upload_audio", vr.getFilePath(), new FragmentAudioUploadCallback(this));
	}

	@Override
	public void onDismiss() {
		// Restores full opacity on the same attributes object that showPopup dimmed.
		lp.alpha = 1f;
		window.setAttributes(lp);
		ViewUtils.finishRefresh(null, customProgressDialog);
	}
}
