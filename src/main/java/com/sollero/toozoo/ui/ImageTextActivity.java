/*
 * Screen for one caption, taken from the "Chanel" extra, that lists its posted entries and lets
 * the user post a new one. On start it loads ten entries from offset 0 under command 1023, and
 * refresh and load-more repeat this through VoiceListCallback. Sending checks the input, requires
 * a logged-in user, fills a VoiceInfo builder, and runs uploads whose callbacks share that
 * builder. createVoice posts the builder under command 1020. A cropped image arrives through
 * CropImageActivity.sharedBitmap, and the recording lives in voiceRecorder's file path. onDestroy
 * stops the shared Timer and the static ItemLayout player.
 */
package com.sollero.toozoo.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.CaptionAdapter;
import com.sollero.toozoo.service.RequestSender;
import com.sollero.toozoo.request.ProtoRequest;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.util.DensityUtil;
import com.sollero.toozoo.view.ItemLayout;
import com.sollero.toozoo.view.VoiceRecorder;
import com.sollero.toozoo.xlist.XListView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ImageTextActivity extends AnalyticsActivity implements View.OnClickListener, XListView.OnLoadListener {
    /**
     * Request code for the crop screen; onActivityResult accepts only results carrying this code.
     */
    private static final int request_fortrecord = 6000;
    RelativeLayout titleLayout;
    RelativeLayout previewLayout;
    RelativeLayout pmorptLayout;
    RelativeLayout inputLayout;
    FrameLayout sendVoiceLayout;
    ImageView backButton;
    ImageView addImageButton;
    ImageView recordVoiceButton;
    ImageView sendButton;
    ImageView picImage;
    EditText inputEdit;

    XListView listView;

    InputMethodManager inputMethodManager;
    private ImageView againRecordButton;
    ImageView recordButton;
    int offset = 0;
    Dialog dialog;

    CaptionAdapter adapter;
    Bitmap bitmap;
    ClientProtos.Caption caption;
    /**
     * items, audioItems and imageItems are handed to CaptionAdapter by reference, so whoever fills
     * them changes what the adapter shows.
     */
    ArrayList items = new ArrayList();
    ArrayList imageItems = new ArrayList();
    ArrayList audioItems = new ArrayList();
    ClientProtos.UserSimple user;
    int position;
    TimerTask task;
    /**
     * One Timer runs the delayed RecordVoiceTask and InputTask. It is cancelled in onDestroy, and
     * java.util.Timer rejects scheduling after cancel.
     */
    Timer timer = new Timer();
    VoiceRecorder voiceRecorder;
    /**
     * The handler is bound to this activity through ImageTextHandler.
     */
    Handler handler = new ImageTextHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.channeltype);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        initViews();
        initAdapter();
        // initViews must run first because it reads caption from the intent, and both initAdapter
        // and loadVoiceList dereference caption.
        loadVoiceList(1, true);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    // caption type 0 is image with text, 1 is image with audio
    private void initAdapter() {
        if (caption.getType() == 0) {
            adapter = new CaptionAdapter(this, items, audioItems, imageItems,
                    "ImageText");
        } else if (caption.getType() == 1) {
            adapter = new CaptionAdapter(this, items, audioItems, imageItems,
                    "ImageAudio");
        }

        listView.setAdapter(adapter);
        // The caption is also given to the adapter, so rows can use its type and id.
        adapter.setCaption(caption);
    }

    private void initViews() {
        caption = (ClientProtos.Caption) getIntent().getSerializableExtra(
                "Chanel");
        user = (ClientProtos.UserSimple) getIntent().getSerializableExtra("User");
        // position falls back to -1 when the caller did not supply one.
        position = getIntent().getIntExtra("position", -1);

        RelativeLayout titleTextLayout = (RelativeLayout) findViewById(R.id.titletextLayout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleTextLayout
                .getLayoutParams();
        // The title area is fixed at 140 dp, converted to pixels for the current screen density.
        params.width = DensityUtil.dipToPx(this, 140.0F);
        titleTextLayout.setLayoutParams(params);

        this.findViewById(R.id.initiatevote).setVisibility(View.GONE);

        listView = (XListView) findViewById(R.id.listView);
        listView.setOnLoadListener(this);

        backButton = (ImageView) findViewById(R.id.back);
        titleLayout = (RelativeLayout) findViewById(R.id.title);
        addImageButton = (ImageView) findViewById(R.id.addimage);
        sendButton = (ImageView) findViewById(R.id.send);
        picImage = (ImageView) findViewById(R.id.choisePic);
        previewLayout = (RelativeLayout) findViewById(R.id.previewLayout);

        sendVoiceLayout = (FrameLayout) findViewById(R.id.sendVoiceLayout);
        recordVoiceButton = (ImageView) findViewById(R.id.recordVoice);
        inputEdit = (EditText) findViewById(R.id.input);

        recordButton = (ImageView) findViewById(R.id.record);
        againRecordButton = (ImageView) findViewById(R.id.againRecord);
        pmorptLayout = (RelativeLayout) findViewById(R.id.pmorpt);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) sendVoiceLayout
                .getLayoutParams();
        layoutParams.height = 200;
        sendVoiceLayout.setLayoutParams(layoutParams);
        System.out.println("录音界面高度 = ..." + layoutParams.height);
        ((TextView) this.findViewById(R.id.newtitleText)).setText(caption
                .getName());
        // The record-voice button appears only for audio captions (type 1).
        if (caption.getType() == 0) {
            recordVoiceButton.setVisibility(View.GONE);
        } else if (caption.getType() == 1) {
            recordVoiceButton.setVisibility(View.VISIBLE);
        }

        voiceRecorder = new VoiceRecorder(this, 500);
        // The recorder is the touch listener of the record button, so pressing and releasing that
        // button drive recording directly.
        recordButton.setOnTouchListener(voiceRecorder);
        againRecordButton.setOnClickListener(this);

        inputEdit.setOnFocusChangeListener(new InputFocusListener(this));

        inputLayout = (RelativeLayout) findViewById(R.id.inputLayout);
        inputLayout.getViewTreeObserver().addOnGlobalLayoutListener(new InputLayoutListener(this));

        // These params replace the ones set above, giving the voice panel full width and a fixed
        // 500 pixels of height, not converted from dp.
        sendVoiceLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 500));

        findViewById(R.id.delete).setOnClickListener(this);
        backButton.setOnClickListener(this);
        addImageButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        recordVoiceButton.setOnClickListener(this);

        inputEdit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete:
                previewLayout.setVisibility(View.GONE);
                this.voiceRecorder.setFilePath("");
                break;
            case R.id.back:
                this.finish();
                break;
            case R.id.recordVoice:
                // The keyboard is hidden first, and RecordVoiceTask runs 100 ms later on the timer
                // thread rather than immediately.
                inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                task = new RecordVoiceTask(this);
                timer.schedule(task, 100);
                break;
            case R.id.addimage:
                Intent intent = new Intent(this, CropImageActivity.class);
                // The crop screen receives an x:y ratio of 1.0 to 0.618.
                intent.putExtra("x", 1.0f);
                intent.putExtra("y", 0.618f);
                startActivityForResult(intent, request_fortrecord);
                break;

            case R.id.send:
                // Type 0 needs text or an image, so an empty text with a cropped image passes.
                // Type 1 needs a recorded file path, so typed text alone shows the record prompt.
                if (TextUtils.isEmpty(this.inputEdit.getText().toString()) && this.bitmap == null && this.caption.getType() == 0) {
                    Toast.makeText(this, "请选择图片或填写内容", Toast.LENGTH_SHORT).show();
                }
                else if (TextUtils.isEmpty(voiceRecorder.getFilePath()) && caption.getType() == 1) {
                    Toast.makeText(this, "请录制乡音", Toast.LENGTH_SHORT).show();
                }else {
                    sendMessage(v);
                }
                break;
            case R.id.input:
                sendVoiceLayout.setVisibility(View.GONE);
                task = new InputTask(this);
                timer.schedule(task, 100);
                break;

            // 重新录音
            case R.id.againRecord:
                // Resetting the recorder state to 0 and the button image prepares the next
                // recording.
                recordButton.setImageResource(R.drawable.voicesignstartrecord);
                voiceRecorder.setState(0);
                Toast.makeText(this, "重新录音...", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    private void sendMessage(final View v) {
        // A userId of 0 means no logged-in user, so the login prompt opens and no dialog or upload
        // starts.
        if (UserSession.userId == 0) {
            startActivity(new Intent(this, UnLoginActivity.class));
        } else {

            dialog = ViewUtils.createDialog(dialog, this);
            System.out.println("bm ------------------" + bitmap);
            final ClientProtos.VoiceInfo.Builder builder = ClientProtos.VoiceInfo
                    .newBuilder();
            // The description, category and entry id are set before any upload, so every later
            // callback builds on them.
            builder.setDescription(inputEdit.getText().toString());
            builder.setCategory(caption.getType());
            builder.setEntryID(caption.getID());

            if (caption.getType() == 0) {

                if (bitmap != null) {
                    // With an image, createVoice is not called here; the upload callback receives
                    // the builder and view instead.
                    ImageLoader.upload("upload_image", bitmap, new ImageTextImageUploadCallback(this, builder, v));
                } else {
                    createVoice(builder, v);
                }
            }

            // For type 1, an image upload (when present) and the audio upload both start at once
            // with the same builder, and only the audio callback receives the view.
            if (caption.getType() == 1) {
                if (bitmap != null) {
                    ImageLoader.upload("upload_image", bitmap, new AudioImageUploadCallback(this, builder));
                }
                ImageLoader.upload("upload_audio", voiceRecorder.getFilePath(), new ImageTextAudioUploadCallback(this, builder, v));

            }
        }
    }

    /**
     * The builder is built only at this point, so fields set on it by upload callbacks before the
     * call are included. The method is package-visible so those callbacks can reach it.
     */
    void createVoice(ClientProtos.VoiceInfo.Builder builder, View v) {
        ClientProtos.CreateVoiceReq.Builder builder2 = ClientProtos.CreateVoiceReq
                .newBuilder();
        // CreateVoiceReq bytes travel in a Proto_t envelope under command 1020, and
        // CreateVoiceCallback handles the reply.
        builder2.setVoice(builder.build());
        ClientProtos.Proto_t.Builder builder3 = ClientProtos.Proto_t
                .newBuilder();
        builder3.setCmd(1020);
        builder3.setMsg(builder2.build().toByteString());
        RequestSender.send(new ProtoRequest(builder3.build(), new CreateVoiceCallback(this, v)));
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful crop started by this screen is accepted. The bitmap is read from the
        // static field CropImageActivity.sharedBitmap.
        if (requestCode == ImageTextActivity.request_fortrecord
                && resultCode == RESULT_OK) {
            previewLayout.setVisibility(View.VISIBLE);
            // sharedBitmap is static, so the image stays reachable from CropImageActivity after
            // this read.
            bitmap = CropImageActivity.sharedBitmap;
            picImage.setImageBitmap(bitmap);

        }

    }

    // request 1 reloads from the start, 2 loads the next page
    private void loadVoiceList(int request, boolean isFirst) {

        // Only the initial load shows the progress dialog; refresh and load-more do not.
        if (isFirst) {
            dialog = ViewUtils.createDialog(dialog, this);
        }
        if (request == 1) {
            // Request 1 restarts from offset 0; request 2 keeps the current offset, which this
            // class does not advance.
            offset = 0;
        }
        ClientProtos.GetVoiceListReq.Builder builder = ClientProtos.GetVoiceListReq
                .newBuilder();
        // The entry list is filtered by the caption's type and id, ten rows per page.
        builder.addCategory(caption.getType());
        builder.setEntryID(caption.getID());
        builder.setOffset(offset);
        builder.setRowCnt(10);

        ClientProtos.Proto_t.Builder builder2 = ClientProtos.Proto_t
                .newBuilder();

        builder2.setCmd(1023);
        builder2.setMsg(builder.build().toByteString());
        // VoiceListCallback receives the request code, so it can tell a reload from an appended
        // page.
        RequestSender.send(new ProtoRequest(builder2.build(), new VoiceListCallback(this, request)));
    }

    @Override
    public void onRefresh() {
        loadVoiceList(1, false);
    }

    @Override
    public void onLoadMore() {
        loadVoiceList(2, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops pending record or input tasks from running after the screen
        // is gone.
        timer.cancel();
        // A state of -1 means the player is not playing. The static player and playingPosition are
        // reset either way, so the next screen starts with no playing item.
        if (ItemLayout.currentPlayer != null
                && ItemLayout.currentPlayer.getState() != -1) {
            ItemLayout.currentPlayer.stop();
        }
        ItemLayout.currentPlayer= null;
        ItemLayout.playingPosition = -1;
    }
}
