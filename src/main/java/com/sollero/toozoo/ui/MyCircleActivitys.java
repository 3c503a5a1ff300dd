/*
 * Shows a list of posts with a bottom player bar for audio. The adapter's PostLoader posts to
 * handler, and handleMessage redraws on -10000 and -10001; -10000 also decides whether load-more
 * stays on. Refresh asks for post types 3 and 0, load-more asks for the next batch while the
 * loader reports more, and a new post from IssuePostActivity triggers a refresh. playAudio starts,
 * pauses or resumes the static shared player, and the play button toggles it. onResume turns a
 * pending share result into a toast.
 */
package com.sollero.toozoo.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.sollero.proto.AppPost;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.LexiconAdapter;
import com.sollero.toozoo.dialog.ShareHelper;
import com.sollero.toozoo.media.AudioPlayer;
import com.sollero.toozoo.net.PostLoader;
import com.sollero.toozoo.util.AppEnvironment;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.wxapi.WXEntryActivity;
import com.sollero.toozoo.xlist.XListView;

/**
 * currentPlayer and currentProgressBar are static, so one player is shared across instances; it is
 * stopped when the activity that started it is destroyed.
 */
public class MyCircleActivitys extends AnalyticsActivity implements Handler.Callback, View.OnClickListener, XListView.OnLoadListener {
    XListView postListView;
    LinearLayout playLayout;
    ImageView playButton;
    private TextView descText;
    private ProgressBar progressBar;
    private ImageView playAnimImage;
    /**
     * Animation of the image last passed to playAudio, restarted whenever playback starts or
     * resumes.
     */
    AnimationDrawable playAnimation;

    LexiconAdapter postAdapter;
    private Handler handler = new Handler(this);
    int retryCount = 0;
    long lastClickTime = 0L;
    public static AudioPlayer currentPlayer;
    public static ProgressBar currentProgressBar;
    public int selectedIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mycircle);
        findViewById(R.id.title).setOnClickListener(new MyCircleDoubleTapListener(this));
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.posting).setOnClickListener(this);
        //播放
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        playLayout = (LinearLayout) findViewById(R.id.playlayout);
        playButton = (ImageView) findViewById(R.id.play);
        descText = (TextView) findViewById(R.id.desc);
        playButton.setOnClickListener(this);
        postListView = (XListView) findViewById(R.id.listView);
        postListView.setOnLoadListener(this);
        ViewUtils.setListViewHeight(postListView);

        // The loader is built on this activity's handler, so its load results arrive in
        // handleMessage.
        postAdapter = new LexiconAdapter(this, new PostLoader(handler));
        postListView.setAdapter(postAdapter);
        // The first load runs as soon as the views are set up.
        onRefresh();

    }

    @Override
    public void onResume() {
        super.onResume();
        // pendingResp is a static slot; it is read here and cleared below, so the same share
        // result is not toasted again on the next resume.
        BaseResp resp = WXEntryActivity.pendingResp;
        if (resp != null) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    ViewUtils.showToast("分享成功");
                    break;

                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    ViewUtils.showToast("分享取消");
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    ViewUtils.showToast("分享被拒绝");
                    break;
                default:
                    ViewUtils.showToast("分享返回");
                    break;
            }
            WXEntryActivity.pendingResp = null;
            // The share progress dialog is dismissed only when a result arrived and the dialog is
            // still showing.
            if (ShareHelper.loadingDialog != null && ShareHelper.loadingDialog.isShowing()) {
                ShareHelper.loadingDialog.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // A reference comparison against this instance's own bar decides whether this activity
        // owns the player.
        if (currentProgressBar == progressBar) {
            if (currentPlayer != null) {
                currentPlayer.stop();
                currentPlayer = null;
            }
            currentProgressBar = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // -10000 follows a load. Pull-to-load-more is enabled only while the loader reports
            // more, and the first post's id, when there is one, is stored under "Postid".
            case -10000:
                if (postAdapter.dataSource.hasMore()) {
                    postListView.setLoadMoreEnabled(true);
                } else {
                    postListView.setLoadMoreEnabled(false);
                }
                postAdapter.notifyDataSetChanged();
                SharedPreferences preferences = AppEnvironment.appContext.getSharedPreferences("Postid", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // getId(0) is read only when the loader holds something; with nothing loaded, the
                // commit writes no change and the stored id stays as it was.
                if (postAdapter.dataSource.getOffset() > 0)
                    editor.putLong("Postid", postAdapter.dataSource.getId(0));
                editor.commit();
                break;
            case -10001:

                // Redraws without touching load-more or the stored id.
                postAdapter.notifyDataSetChanged();
                break;
        }
        return true;
    }

    @Override
    public void onRefresh() {
        // Scrolls to the top before the reload, so the new first page is in view.
        postListView.setSelection(0);

        AppPost.FindPostReq.Builder builder = AppPost.FindPostReq.newBuilder();
        // Asks for post types 3 and 0 in one request, with no user filter.
        builder.addType(3);
        builder.addType(0);
        postAdapter.dataSource.loadFind(builder);
    }

    @Override
    public void onLoadMore() {
        // Guarded so that a pull with nothing left does not start another request.
        if (postAdapter.dataSource.hasMore()) {
            postAdapter.dataSource.loadNextBatch();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful post from IssuePostActivity refreshes the list.
        if (requestCode == 50401 && resultCode == RESULT_OK) {
            onRefresh();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.posting:
                startActivityForResult(new Intent(this, IssuePostActivity.class), 50401);
                break;
            case R.id.play:
                // Without a player nothing happens. States 1 and 3 are paused and state 2 is
                // resumed; other states are ignored. The animation image used is the one last
                // given to playAudio.
                if (currentPlayer != null) {
                    switch (currentPlayer.getState()) {
                        case 1:
                        case 3:
                            currentPlayer.pause();
                            playButton.setImageResource(R.drawable.new_play);
                            playAnimImage.setImageResource(R.drawable.playanim_s);
                            playAnimImage.setTag(null);
                            break;
                        case 2:
                            playButton.setImageResource(R.drawable.new_pause);
                            playAnimImage.setImageResource(R.drawable.playanim);
                            playAnimation = (AnimationDrawable) playAnimImage.getDrawable();
                            playAnimation.start();
                            currentPlayer.resume();
                            break;
                        default:
                            break;
                    }
                }
                break;
        }

    }

    /**
     * Decides per call: the same track in state 1 or 3 is paused, the same track in state 2 is
     * resumed, and any other case starts a new player. A nonzero isLeft picks the left-side
     * animation resources.
     */
    public void playAudio(String songPath, ImageView playAnimImage, String songText, int isLeft) {
        this.playAnimImage = playAnimImage;
        if (currentPlayer != null) {
            switch (currentPlayer.getState()) {
                case 1:
                case 3:
                    // A different track in state 1 or 3 is stopped and the bar is reset, then
                    // control falls through to start the new track.
                    if (!TextUtils.equals(currentPlayer.getUrl(), songPath)) {
                        currentPlayer.stop();
                        progressBar.setProgress(0);
                    } else {
                        currentPlayer.pause();
                        playButton.setImageResource(R.drawable.new_play);
                        if (isLeft != 0) {
                            playAnimImage.setImageResource(R.drawable.change_left_play3);
                        } else {
                            playAnimImage.setImageResource(R.drawable.playanim_s);
                        }
                        playAnimImage.setTag(null);
                        return;
                    }
                    break;
                // In state 2 a different track is stopped and the new one starts below; the same
                // track only resumes, without a new player.
                case 2:
                    if (TextUtils.equals(currentPlayer.getUrl(), songPath)) {
                        playButton.setImageResource(R.drawable.new_pause);
                        if (isLeft != 0) {
                            playAnimImage.setImageResource(R.anim.changeplayanimleft);
                        } else {
                            playAnimImage.setImageResource(R.drawable.playanim);
                        }
                        playAnimation = (AnimationDrawable) playAnimImage.getDrawable();
                        playAnimation.start();
                        currentPlayer.resume();
                        return;
                    } else {
                        currentPlayer.stop();
                    }
            }

        }

        // Claiming the static bar marks this instance as the owner, so its onDestroy stops the
        // player.
        currentProgressBar = progressBar;
        currentPlayer = new AudioPlayer(songPath, false);
        // The bar shows the description text of the new track.
        ViewUtils.setRichText(descText, 4, songText);
        if (isLeft != 0) {
            playAnimImage.setImageResource(R.anim.changeplayanimleft);
        } else {
            playAnimImage.setImageResource(R.drawable.playanim);
        }
        playAnimation = (AnimationDrawable) playAnimImage.getDrawable();
        playAnimation.start();
        playLayout.setVisibility(View.VISIBLE);
        playButton.setImageResource(R.drawable.new_pause);
        // The listener gets the same side flag and image that the animation was set on above.
        currentPlayer.setListener(new MyCircleProgressListener(this, isLeft, playAnimImage));
    }

}
