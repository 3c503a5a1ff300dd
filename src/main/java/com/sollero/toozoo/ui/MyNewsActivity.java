/*
 * Shows two lists of posts under two tabs, each backed by its own PostLoader in loaders. Index 0
 * holds the user's own posts of types 3 and 0, and index 1 holds a tagged list requested with what
 * 5 and up to 1000 rows. onCreate loads both, and both report to the same handler. Switching tabs
 * points the adapter at the other loader without reloading. Refresh and load-more act on the
 * current tab's loader and create a loading dialog, which handleMessage passes to
 * ViewUtils.finishRefresh. onResume turns a pending share result into a toast.
 */
package com.sollero.toozoo.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.sollero.proto.AppPost;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.LexiconAdapter;
import com.sollero.toozoo.dialog.ShareHelper;
import com.sollero.toozoo.net.PostLoader;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.wxapi.WXEntryActivity;
import com.sollero.toozoo.xlist.XListView;

import java.util.ArrayList;

//我的动态
public class MyNewsActivity extends AnalyticsFragmentActivity implements Handler.Callback, View.OnClickListener, XListView.OnLoadListener {
    public XListView newsListView;
    LexiconAdapter newsAdapter;
    ImageView backButton;
    TextView myPostTab;
    TextView myCollectTab;
    RelativeLayout emptyLayout;
    /**
     * 0 selects the user's posts and 1 selects the tagged list; the value is used to index
     * loaders.
     */
    int tabIndex = 0;
    Dialog loadingDialog;
    /**
     * Two loaders kept in tab order, both built on handler; the adapter reads whichever one is
     * current.
     */
    ArrayList loaders;
    Handler handler = new Handler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mynews);
        backButton = (ImageView) findViewById(R.id.back);
        myPostTab = (TextView) findViewById(R.id.mypost);
        myCollectTab = (TextView) findViewById(R.id.mycollect);
        newsListView = (XListView) findViewById(R.id.listView);
        emptyLayout = (RelativeLayout) findViewById(R.id.pmorpt);

        backButton.setOnClickListener(this);
        myPostTab.setOnClickListener(this);
        myCollectTab.setOnClickListener(this);
        loaders = new ArrayList();
        loaders.add(new PostLoader(handler));
        loaders.add(new PostLoader(handler));
        // The adapter starts on the loader for tab 0.
        newsAdapter = new LexiconAdapter(this, (PostLoader) loaders.get(tabIndex));
        newsListView.setAdapter(newsAdapter);
        newsListView.setOnLoadListener(this);
        // Loads tab 0 with a dialog; the tab 1 list is then requested without a dialog, so it can
        // hold data before that tab is first opened.
        onRefresh();

        AppPost.ListPostTaggedReq.Builder builder = AppPost.ListPostTaggedReq.newBuilder();
        builder.setWhat(5);
        builder.setRowcnt(1000);
        ((PostLoader) loaders.get(1)).loadFind(builder);
    }

    @Override
    public void onResume() {
        super.onResume();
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
            if (ShareHelper.loadingDialog != null && ShareHelper.loadingDialog.isShowing()) {
                ShareHelper.loadingDialog.dismiss();
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case -10000:
                // The list, load-more and the empty view are updated only while the adapter's
                // source is the current tab's loader.
                if (loaders.get(tabIndex) == newsAdapter.dataSource) {
                    ViewUtils.finishRefresh(newsListView, loadingDialog);
                    if (newsAdapter.dataSource.hasMore()) {
                        newsListView.setLoadMoreEnabled(true);
                    } else {
                        newsListView.setLoadMoreEnabled(false);
                    }
                    // The empty view follows the adapter count, both here and on each tab switch.
                    if (newsAdapter.getCount() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                    }
                    newsAdapter.notifyDataSetChanged();
                }
                break;
            case -10001:
                newsAdapter.notifyDataSetChanged();
                break;
        }
        return true;
    }

    @Override
    public void onRefresh() {
        // Tab 0 filters by UserSession.userId; tab 1 repeats the tagged request made in onCreate.
        if (tabIndex == 0) {
            AppPost.FindPostReq.Builder builder = AppPost.FindPostReq.newBuilder();
            builder.addUserid(UserSession.userId);
            builder.addType(3);
            builder.addType(0);
            ((PostLoader) loaders.get(tabIndex)).loadFind(builder);
        } else {
            AppPost.ListPostTaggedReq.Builder builder = AppPost.ListPostTaggedReq.newBuilder();
            builder.setWhat(5);
            builder.setRowcnt(1000);
            ((PostLoader) loaders.get(tabIndex)).loadFind(builder);
        }
        // The dialog is created after the request starts and is stored, so handleMessage can pass
        // it to ViewUtils.finishRefresh.
        this.loadingDialog = ViewUtils.createDialog(loadingDialog, this);
    }

    @Override
    public void onLoadMore() {
        // Load-more uses whichever loader the adapter currently reads.
        if (newsAdapter.dataSource.hasMore()) {
            newsAdapter.dataSource.loadNextBatch();
            this.loadingDialog = ViewUtils.createDialog(loadingDialog, this);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.mypost:
                // Clicking the tab already selected does nothing; a switch reuses the data that
                // tab's loader already holds.
                if (tabIndex == 1) {
                    tabIndex = 0;
                    newsAdapter.dataSource = (PostLoader) loaders.get(tabIndex);
                    myPostTab.setTextColor(getResources().getColor(R.color.bule));
                    myCollectTab.setTextColor(getResources().getColor(R.color.deep_gray));
                    newsAdapter.notifyDataSetChanged();
                    if (newsAdapter.getCount() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.mycollect:
                if (tabIndex == 0) {
                    tabIndex = 1;
                    newsAdapter.dataSource = (PostLoader) loaders.get(tabIndex);
                    myPostTab.setTextColor(getResources().getColor(R.color.deep_gray));
                    myCollectTab.setTextColor(getResources().getColor(R.color.bule));
                    newsAdapter.notifyDataSetChanged();
                    if (newsAdapter.getCount() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                    }
                }
                break;
        }

    }
}
