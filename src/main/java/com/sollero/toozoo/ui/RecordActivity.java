/*
 * Screen for recording a dialect audio post. It hosts a RecordFragment that reports finished
 * recordings through this activity's handler. It also collects the post's extras: a description, a
 * label picked by dialog or by AddLableActivity, and a region that starts at the user's home
 * region and can be changed through CityDialog. createPost puts these fields into a CreatePostReq
 * and passes it, along with the audio path, to an upload callback. A guide dialog appears on the
 * first run for users who are not guests.
 */
package com.sollero.toozoo.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollero.proto.AppMenu;
import com.sollero.proto.AppPost;
import com.sollero.toozoo.R;
import com.sollero.toozoo.localdata.MenuDatabase;
import com.sollero.toozoo.localdata.UserSession;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.net.TcpClient;
import com.sollero.toozoo.recf.RecordFragment;
import com.sollero.toozoo.util.AppEnvironment;
import com.sollero.toozoo.util.AppUtils;
import com.sollero.toozoo.view.CityDialog;
import com.sollero.toozoo.view.LoadingDialog;

import java.util.ArrayList;

public class RecordActivity extends AnalyticsFragmentActivity implements Handler.Callback, View.OnClickListener
{
    private TextView backText;
    LinearLayout recordLayout;
    public EditText descEdit;
    TextView labelInput;
    private TextView locationText;
    private LinearLayout labelLayout;
    LoadingDialog progressDialog;
    InputMethodManager inputMethodManager;

    /**
     * referId is -1 when no label is chosen and regionId is -1 when no region is set; createPost
     * omits a field in that case.
     */
    public long referId = -1;
    public int regionId = -1; // 位置信息

    private MenuDatabase localStore;

    Handler handler = new Handler(this);

    /**
     * The list starts empty; nothing in this class adds to it.
     */
    ArrayList labels = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        setContentView(R.layout.record_layout);

        // The first-run check and the write below use the same preference key, and writing false
        // there stops the guide from showing again.
        if (AppUtils.isFirstRun("RecordingActivity") && !com.sollero.toozoo.net.UserSession.loginType.equals("GUEST"))
        {
            System.out.println("true");

            SharedPreferences.Editor editor = AppUtils.preferences.edit();
            editor.putBoolean("RecordingActivity", false);
            // commit writes the preference synchronously, before the dialog is built.
            editor.commit();

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            final Dialog dialog = new Dialog(this, R.style.GuideDialog);
            View view = getLayoutInflater().inflate(R.layout.recording_guide, null);
            dialog.setContentView(view);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // The guide dialog is stretched to the full screen width taken from the display
            // metrics.
            params.width = metrics.widthPixels;
            dialog.getWindow().setAttributes(params);
            dialog.setCanceledOnTouchOutside(true);

            ImageView imageView1 = (ImageView) view.findViewById(R.id.guide1);

            // A tap anywhere on the guide view goes to HideImageClickListener, which is given the
            // first guide image and the dialog.
            view.setOnClickListener(new HideImageClickListener(this, imageView1, dialog));

            dialog.show();

        }

        // localStore must be set before loadHomeRegion, which uses it to build the location text.
        localStore = MenuDatabase.getInstance(this);

        // initViews runs before loadHomeRegion because loadHomeRegion writes into locationText.
        initViews();

        loadHomeRegion();
        showRecordFragment();
    }

    private void showRecordFragment()
    {
        RecordFragment f = new RecordFragment();
        // The fragment reports back through this handler; handleMessage below takes message codes
        // 1023 and 15423 with the audio path in obj and the duration in arg1.
        f.setHandlerAndPath(handler, "RecordActivity");
        getSupportFragmentManager().beginTransaction().replace(R.id.record_layout, f).commit();
    }

    private void initViews()
    {
        backText = (TextView) findViewById(R.id.back);
        // setCompoundDrawables draws nothing until the drawable has bounds, so its minimum size is
        // set first.
        Drawable drawable = getResources().getDrawable(R.drawable.backbtn);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        backText.setCompoundDrawables(drawable, null, null, null);
        backText.setOnClickListener(this);
        ((TextView)findViewById(R.id.titleText)).setText("录制方言");

        recordLayout = (LinearLayout) findViewById(R.id.record_layout);
        descEdit = (EditText) findViewById(R.id.desc);

        labelInput = (TextView) findViewById(R.id.lableinput);
        labelLayout = (LinearLayout) findViewById(R.id.lable);
        locationText = (TextView) findViewById(R.id.location);

        labelInput.setOnClickListener(this);
        labelLayout.setOnClickListener(this);
        locationText.setOnClickListener(this);

        loadRecentLabels();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.back:
            finish();
            break;

        case R.id.lableinput:
            final Dialog dialog = new Dialog(this, R.style.ShareDialog);

            View view = getLayoutInflater().inflate(R.layout.labledialog, null);
            dialog.setContentView(view);

            // The dialog's confirm and cancel buttons each get a listener holding the dialog. The
            // show and dismiss listeners bracket the dialog's lifetime with soft-keyboard
            // handling.
            view.findViewById(R.id.confirm).setOnClickListener(new LabelConfirmClickListener(this, dialog));
            view.findViewById(R.id.cancel).setOnClickListener(new DialogDismissClickListener(this, dialog));

            dialog.setOnShowListener(new ShowSoftInputListener(this, dialog));
            dialog.setOnDismissListener(new HideSoftInputListener(this, v));

            dialog.show();
            break;

        case R.id.lable:
            Intent intent = new Intent(RecordActivity.this, AddLableActivity.class);
            // Request code 500 is matched in onActivityResult to read the chosen label.
            startActivityForResult(intent, 500);
            break;

        case R.id.location:
            new CityDialog(this, handler, false).show();
            break;

        }
    }

    protected void saveMenuText(String name)
    {
        // Sends a PutMenuReq with type 1, prev 1 and the given text; PutMenuCallback handles the
        // reply.
        AppMenu.PutMenuReq.Builder builder = AppMenu.PutMenuReq.newBuilder();
        builder.setType(1);
        builder.setPrev(1);
        builder.setText(name);
        TcpClient.getInstance().send(100, builder.build().toByteString(),
                new PutMenuCallback(this));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with data counts. The label id becomes referId, and its name is
        // shown wrapped in '#', so "abc" is shown as "#abc#".
        if (requestCode == 500 && resultCode == RESULT_OK && null != data)
        {
            referId = data.getLongExtra("entryId", -1);
            labelInput.setText("#" + data.getStringExtra("entryName") + "#");
            labelInput.setTextColor(getResources().getColor(R.color.bule));
        }
    }

    final void loadMenus(int type)
    {
        // This local store shadows the field and is opened with the application context.
        MenuDatabase localStore = MenuDatabase.getInstance(getApplicationContext());

        AppMenu.FindMenuReq.Builder builder = AppMenu.FindMenuReq.newBuilder();
        builder.setType(type);
        builder.setRowcnt(1000);
        // The request asks for up to 1000 rows of this type, starting from the cursor that
        // findMaxId returns. FindMenuPageCallback receives the same store, type and builder.
        builder.setCurser(localStore.findMaxId(type));

        FindMenuPageCallback handler = new FindMenuPageCallback(this, localStore, type, builder);
        TcpClient.getInstance().send(12, builder.build().toByteString(), handler);
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        switch (msg.what)
        {
        // Recording without a target user: createPost gets userId 0.
        case 1023:
        {
            String path = (String) msg.obj;
            int audioTime = msg.arg1;
            createPost(path, audioTime, 0);
            break;
        }

        // The same as 1023, but arg2 carries a user id that is passed on to the post callback.
        case 15423:
        {
            String path = (String) msg.obj;
            int audioTime = msg.arg1;
            int userId = msg.arg2;
            createPost(path, audioTime, userId);
            break;
        }

        // A region pick: arg1 is stored as the post's region and obj is shown as the location
        // text.
        case 5503:
        {
            regionId = msg.arg1;
            locationText.setText((String) msg.obj);
            break;
        }
        }

        return true;
    }

    private void createPost(String path, final int audioTime, int userId)
    {
        // The loading dialog is kept in a field so that the callbacks, which hold this activity,
        // can reach it.
        progressDialog = new LoadingDialog(this);
        progressDialog.show();

        AppPost.CreatePostReq.Builder builder = AppPost.CreatePostReq.newBuilder();
        builder.setType(0);
        // The request's latitude and longitude fields are filled from AppEnvironment.screenWidth
        // and screenHeight.
        builder.setLatitude(AppEnvironment.screenWidth);
        builder.setLongitude(AppEnvironment.screenHeight);
        if (referId != -1)
            builder.setReferid(referId);
        String text = descEdit.getText().toString().trim();
        // The description is trimmed, and an empty result leaves the text field unset.
        if (!text.equals(""))
            builder.setStrtext(text);
        if (regionId != -1)
            builder.setRegion(regionId);
        CreatePostCallback2 callback = new CreatePostCallback2(this, audioTime, userId);
        // The builder and the post callback go to AudioUploadCallback, which ImageLoader calls for
        // the local audio file at path.
        ImageLoader.getInstance().loadLocalFile(path, new AudioUploadCallback(this, builder, callback));
    }

    public void loadHomeRegion()
    {
        regionId = UserSession.getInstance().getProfileBuilder().build().getHome();
        // regionId keeps the full home value; only the displayed path uses the masked value, for
        // example 0x123456 & 0xffff00 gives 0x123400. The path parts are joined with "·".
        locationText.setText(localStore.buildPath(regionId & 0xffff00, "·"));
    }

    private void loadRecentLabels()
    {
        AppPost.GetLabelRecentlyReq.Builder builder = AppPost.GetLabelRecentlyReq.newBuilder();

        builder.setOffset(0);
        // The first 100 recent labels are requested from offset 0; LabelRecentlyResponseHandler
        // handles the reply.
        builder.setRowcnt(100);

        TcpClient.getInstance().send(310, builder.build().toByteString(),
                new LabelRecentlyResponseHandler(this));
    }
}
