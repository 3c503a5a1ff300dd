/*
 * Shows the logged-in user's profile header, a badge for the newest post and shortcuts to other
 * screens, and rebuilds it on each onResume from a profile snapshot taken from UserSession. Data
 * comes back in three ways: PostLoader reports to this fragment's Handler, TcpClient replies go to
 * handler objects that receive this fragment, and cropped images return through onActivityResult.
 * The avatar and background dialogs are given the same Handler, whose other cases open the image
 * viewer or CropImageActivity. A crop result is then uploaded through ImageLoader with a callback.
 * On first run, a guide dialog covering the whole display is shown to non-guests.
 */
package com.sollero.toozoo.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollero.proto.AppItem;
import com.sollero.proto.AppPost;
import com.sollero.proto.AppUser;
import com.sollero.toozoo.R;
import com.sollero.toozoo.cache.BubbleDao;
import com.sollero.toozoo.localdata.UserSession;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.net.PostLoader;
import com.sollero.toozoo.net.TcpClient;
import com.sollero.toozoo.ui.BrowsersActivity;
import com.sollero.toozoo.ui.ChartsActivity;
import com.sollero.toozoo.ui.CropImageActivity;
import com.sollero.toozoo.ui.ImagesViewer;
import com.sollero.toozoo.ui.MoreDataAcitivity;
import com.sollero.toozoo.ui.MyCircleActivitys;
import com.sollero.toozoo.ui.MyNewsActivity;
import com.sollero.toozoo.ui.SettingActivity;
import com.sollero.toozoo.ui.ShopActivity;
import com.sollero.toozoo.util.AppUtils;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.view.ChangeAvatarDialog;
import com.sollero.toozoo.view.ChangeBigPictureDialog;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PersonalFragment extends TrackedFragment implements Handler.Callback,
	View.OnClickListener {
    private AppUser.User user;
    private PostLoader postLoader;
    private Handler handler = new Handler(this);
    private View rootView;
    LinearLayout bgImageLayout;
    private ImageView sexImage;
    TextView browseNumOne;
    TextView browseNumAll;
    private TextView nickText;
    private TextView ageText;
    TextView charmText;
    private ImageView newPostImage;
    private ImageView badgerImage;
    ImageView shopBadgerImage;
    ImageView headImage;
    Bitmap cropHeadBitmap;
    /**
     * Forwarded, together with bubblesTime, to ShopActivity by the shop and bag buttons.
     */
    List items;
    private Bitmap cropBackgroundBitmap;
    /**
     * Replaced on every onResume; sendPutUserProp builds and sends whichever builder it is given.
     */
    AppUser.PutUserPropReq.Builder propReqBuilder;
    ImageLoader imageLoader;
    UserSession localUserData;
    /**
     * Reused for the image viewer, which always receives a list holding just the current head URL.
     */
    private ArrayList headUrls = new ArrayList();
    Dialog loadingDialog;
    int bubblesTime;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
	rootView = inflater.inflate(R.layout.newpersonal_info_main, null);
	// show the guide once for logged-in users
	if ((AppUtils.isFirstRun("PersonalFragment")) && (!com.sollero.toozoo.net.UserSession.loginType.equals("GUEST"))) {
	    SharedPreferences.Editor editor = AppUtils.preferences.edit();
	    editor.putBoolean("PersonalFragment", false);
	    editor.commit();
	    DisplayMetrics metrics = new DisplayMetrics();
	    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    Dialog notifyDialog = new Dialog(getActivity(),R.style.GuideDialog);
	    View view = inflater.inflate(R.layout.personal_guide, null);
	    notifyDialog.setContentView(view);
	    WindowManager.LayoutParams params = notifyDialog.getWindow().getAttributes();
	    params.width = metrics.widthPixels;
	    params.height = metrics.heightPixels;
	    notifyDialog.getWindow().setAttributes(params);
	    notifyDialog.setCanceledOnTouchOutside(true);
	    ImageView guide1 = (ImageView) view.findViewById(R.id.guide1);
	    // A tap anywhere on the guide goes to DismissClickListener, which receives the first guide
	    // image and the dialog.
	    view.setOnClickListener(new DismissClickListener(this,guide1, notifyDialog));
	    notifyDialog.show();
	}
	initViews();
	return rootView;
    }
   

    private void initViews() {

	// The loader reports to this fragment's Handler; onResume calls setHandler again after
	// starting each load.
	postLoader = new PostLoader(handler);
	imageLoader = ImageLoader.getInstance();
	bgImageLayout = (LinearLayout) rootView.findViewById(R.id.bgimg);
	browseNumOne = (TextView) rootView.findViewById(R.id.browsenumone);
	browseNumAll = (TextView) rootView.findViewById(R.id.browsenumall);
	headImage = (ImageView) rootView.findViewById(R.id.head);
	nickText = (TextView) rootView.findViewById(R.id.nick);
	sexImage = (ImageView) rootView.findViewById(R.id.sex);
	ageText = (TextView) rootView.findViewById(R.id.age);
	charmText = (TextView) rootView.findViewById(R.id.charm);
	newPostImage = (ImageView) rootView.findViewById(R.id.newpost);
	badgerImage = (ImageView) rootView.findViewById(R.id.badger);
	shopBadgerImage = (ImageView) rootView.findViewById(R.id.shopbadger);
	headImage.setOnClickListener(this);
	bgImageLayout.setOnClickListener(this);
	final View shop = rootView.findViewById(R.id.shop);
	final View my_bag = rootView.findViewById(R.id.my_bag);
	  	
	  shop.setOnClickListener(this);
	my_bag.setOnClickListener(this);
	rootView.findViewById(R.id.rank).setOnClickListener(this);
	rootView.findViewById(R.id.my_news).setOnClickListener(this);
	rootView.findViewById(R.id.tomydata).setOnClickListener(this);
	rootView.findViewById(R.id.settings).setOnClickListener(this);
	rootView.findViewById(R.id.my_circle).setOnClickListener(this);
	rootView.findViewById(R.id.browse_layout).setOnClickListener(this);
    }

    @Override
    public void onResume() {
	super.onResume();
	// A fresh builder and a new profile snapshot are taken each time the screen returns, so edits
	// made on other screens show up here.
	propReqBuilder = AppUser.PutUserPropReq.newBuilder();
	localUserData = UserSession.getInstance();
	user = localUserData.getProfileBuilder().build();
	AppPost.FindPostReq.Builder req = AppPost.FindPostReq.newBuilder();
	// Post types 3 and 0 are both requested; the loaded posts are handled in the -10000 case of
	// handleMessage.
	req.addType(3);
	req.addType(0);
	postLoader.loadFind(req);
	postLoader.setHandler(handler);
	// An empty head URL shows the built-in default avatar without asking ImageLoader.
	if (!user.getHead().equals(""))
	    imageLoader.displayImage(user.getHead(), true, headImage,
		    imageLoader.imageViewLoader);
	else
	    headImage.setImageResource(R.drawable.default_avatar);


	// The value from getNickname is used as the background image URL; null or empty falls back to
	// the built-in background.
	String imgUrl = localUserData.getNickname();
	if ((imgUrl != null) && (!imgUrl.equals("")))
	    imageLoader.displayImage(imgUrl, false, bgImageLayout,
		    imageLoader.backgroundLoader);
	else
	    bgImageLayout.setBackgroundResource(R.drawable.personal_title_bg);

	nickText.setText(ViewUtils.identityValue(user.getNick()));
	int sex;
	// Gender 1 gets the male icon and white age text; any other value, 0 included, gets the female
	// icon and red text.
	if (user.getGender() == 1) {
	    sex = R.drawable.newmale_white;
	} else {
	    sex = R.drawable.newfemale;
	}

	sexImage.setImageResource(sex);

	int sexColor;
	if (user.getGender() == 1) {
	    sexColor = getResources().getColor(R.color.white);
	} else {
	    sexColor = getResources().getColor(R.color.red);
	}
	ageText.setTextColor(sexColor);

	SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
	String birthday = format.format(System.currentTimeMillis());
	// Today and the birthday are both yyyyMMdd, so the difference divided by 10000 is the age,
	// which goes up on the birthday.
	int age = (Integer.parseInt(birthday) - user.getBirthday()) / 10000;
	// A birthday of 0 or below leaves the age blank; otherwise today's yyyyMMdd minus 0, divided
	// by 10000, would show the current year as the age.
	ageText.setText(user.getBirthday() > 0 ? String.valueOf(age) : "");
	loadUserProps();
	loadItems();
    }

    @Override
    public void onClick(View v) {
	// intent stays null for the head and background cases, which open dialogs instead, and for any
	// unlisted id, so nothing is started.
	Intent intent = null;
	switch (v.getId()) {
	case R.id.tomydata:
	    intent = new Intent(getActivity(), MoreDataAcitivity.class);
	    break;
	case R.id.head:
	    ChangeAvatarDialog avatarChangeDialog = new ChangeAvatarDialog(
		    getActivity(), this.handler);
	    avatarChangeDialog.show();
	    break;
	case R.id.my_news:
	    intent = new Intent(getActivity(), MyNewsActivity.class);
	    break;
	case R.id.shop:
	case R.id.my_bag:
	    intent = new Intent(getActivity(), ShopActivity.class);
	    // The bag button opens the shop with Type 2 and the shop button with Type 1; both pass the
	    // current items and bubblesTime.
	    if (v.getId() == R.id.my_bag)
		intent.putExtra("Type", 2);
	    else
		intent.putExtra("Type", 1);
	    intent.putExtra("items", (Serializable) items);
	    intent.putExtra("bubblestime", bubblesTime);
	    break;
	case R.id.rank:
	    intent = new Intent(getActivity(), ChartsActivity.class);
	    break;
	case R.id.bgimg:
	    new ChangeBigPictureDialog(getActivity(), this.handler).show();

	    break;
	case R.id.browse_layout:
	    intent = new Intent(getActivity(), BrowsersActivity.class);
	    break;
	case R.id.settings:
	    intent = new Intent(getActivity(), SettingActivity.class);
	    break;
	case R.id.my_circle:
	    intent = new Intent(getActivity(), MyCircleActivitys.class);
	    break;
	}
	if (intent != null)
	    startActivity(intent);
    }

    @Override
    public boolean handleMessage(Message msg) {

	long postid;

	switch (msg.what) {
	case -10000: // posts loaded
            // Any null along this path, or no post at all, skips the badge update instead of
            // crashing the handler.
            try{
	    // Mode 0 is MODE_PRIVATE. No badge change happens unless the loader's offset is above
	    // zero.
	    SharedPreferences sharde = getActivity().getSharedPreferences(
	    	"Postid", 0);
	    if (sharde != null && postLoader.getOffset() > 0) {
	    	postid = sharde.getLong("Postid",0);
	    	long post_time = postLoader.getId(0);
	    	// The badge shows when the stored id differs from the first loaded post id and that
	    	// id's upper 32 bits are not below the stored one's. Example: stored (4<<32)+7 against
	    	// loaded (5<<32)+1 differ and 5 >= 4, so it shows. With nothing stored, the default 0
	    	// lets any different id with non-negative upper bits show it. This handler only reads
	    	// the stored id.
	    	if ((postid != post_time) && ((post_time >> 32) >= (postid >> 32))) {
	    	    newPostImage.setVisibility(View.VISIBLE);
	    	    badgerImage.setVisibility(View.VISIBLE);
	    	    // The author's avatar fills the badge image only when the loader knows both the
	    	    // post and its user.
	    	    AppPost.Post post = postLoader.getPost(postLoader.getId(0)).post;
	    	    if (post != null) {
	    		int uid = post.getUserid();
	    		AppUser.User posterUser = postLoader.getUser(uid);
	    		if (posterUser != null) {
	    		    imageLoader.displayImage(posterUser.getHead(),
	    			    true, newPostImage,
	    			    imageLoader.imageViewLoader);
	    		}
	    	    }
	    	}else{
	    	    newPostImage.setVisibility(View.GONE);
    	    	    badgerImage.setVisibility(View.GONE);
	    	}
	    }
            }catch(NullPointerException e){
        	e.printStackTrace();
            }
	    break;
	case 3503:
	    String Head = UserSession.getInstance().getProfileBuilder().getHead();
	    // The list is cleared and refilled, so the viewer opens on the current avatar alone.
	    this.headUrls.clear();
	    this.headUrls.add(Head);
	    Intent intent = new Intent(getActivity(), ImagesViewer.class);
	    intent.putStringArrayListExtra("urllist", this.headUrls);
	    startActivity(intent);
	    break;
	case 3531:
	    // Request 50001 marks an avatar crop and 50002 a background crop; onActivityResult tells
	    // them apart by these codes.
	    startActivityForResult(new Intent(getActivity(), CropImageActivity.class),50001);
	    break;
	case 3703:
	    Intent img_intent = new Intent(getActivity(),CropImageActivity.class);
	    img_intent.putExtra("x", 1.0F);
	    img_intent.putExtra("y", 0.618F);
	    startActivityForResult(img_intent, 50002);
	}

	return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// The cropped image comes from CropImageActivity.sharedBitmap, not
	// from the result intent.
	if ((requestCode == 50001) && (resultCode == Activity.RESULT_OK)) {
	    this.cropHeadBitmap = CropImageActivity.sharedBitmap;
	    // The bitmap is kept in a field, the existing loading dialog is passed to createDialog,
	    // and the upload goes through loadBitmap with AvatarUploadCallback.
	    this.loadingDialog = ViewUtils.createDialog(this.loadingDialog, getActivity());
	    ImageLoader.getInstance().loadBitmap(this.cropHeadBitmap,new AvatarUploadCallback(this));
	}
	if ((requestCode == 50002) && (resultCode == Activity.RESULT_OK)) {
	    // Same sequence for the background, ending in PhotoUploadCallback.
	    this.cropBackgroundBitmap = CropImageActivity.sharedBitmap;
	    this.loadingDialog = ViewUtils.createDialog(this.loadingDialog,getActivity());
	    ImageLoader.getInstance().loadBitmap(this.cropBackgroundBitmap,new PhotoUploadCallback(this));
	}
    }

    public void loadUserProps() {
	  AppUser.ListUserPropReq.Builder req = AppUser.ListUserPropReq.newBuilder();
	  // Asks for the props of the logged-in id from net.UserSession with intmax set to 11; the
	  // reply to request 205 goes to PropListHandler.
	  req.setId(com.sollero.toozoo.net.UserSession.userId);
	  req.setIntmax(11);
	  TcpClient.getInstance().send(205, req.build().toByteString(),new PropListHandler(this));
    }

    final void sendPutUserProp(AppUser.PutUserPropReq.Builder req) {
	  // Sends a prop change as request 204, with the reply going to ErrorReplyHandler;
	  // package-private so other classes in the package can call it.
	  TcpClient.getInstance().send(204, req.build().toByteString(),new ErrorReplyHandler(this));
    }

    private void loadItems() {
	// A new BubbleDao on each call supplies the latest stored time, so request 400 asks for type 3
	// items from that time, offset 0, with a row count of 20.
	BubbleDao dao = new BubbleDao(getActivity());
	AppItem.ListItemReq.Builder req = AppItem.ListItemReq.newBuilder();
	req.setType(3);
	req.setTime(dao.getLatestTime());
	req.setOffset(0);
	req.setRowcnt(20);

	TcpClient.getInstance().send(400, req.build().toByteString(),
		new ItemListHandler(this));

    }

}
