/*
 * Shows a paged list of channels fetched from the server, opens a detail screen when one is
 * tapped, and hosts a slide-down panel of four icons that start channel creation. loadCaptions
 * builds a GetCaptionListReq, wraps it in a Proto_t and sends it through RequestSender, and
 * CaptionListCallback receives the reply with mode 1 for refresh or 2 for load-more. The list
 * adapter shares the `captions` list, and `users` is read alongside it by row position. panelState
 * records whether the panel is open. The create button toggles it, and a successful creation
 * result closes it.
 */
package com.sollero.toozoo.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.CaptionAdapter;
import com.sollero.toozoo.request.ProtoRequest;
import com.sollero.toozoo.service.RequestSender;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.util.PanelAnimator;
import com.sollero.toozoo.xlist.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MoreActivity extends AnalyticsActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.OnLoadListener{

    /**
     * Plain public static ints, not constants; panelState compares against them.
     */
    public static int STATE_COLLAPSED = 1;
    public static int STATE_EXPANDED = 2;

    RelativeLayout handleBar; //创建频道父布局
    /**
     * Measured once in initViews and passed to PanelAnimator for every expand and collapse.
     */
    int panelHeight;   //创建频道布局初始高度
    ImageView createChannelButton;
    RelativeLayout titleBar;//title的一个layout
    ImageView textIcon ;//文字频道图标
    ImageView soundIcon ;//语音频道图标
    ImageView voteIcon;//投票频道图标
    ImageView guessIcon;//竞猜频道图标
    Dialog loadingDialog;
    
    XListView listView;
    CaptionAdapter captionAdapter;
    /**
     * loadCaptions resets it to 0 for mode 1 and otherwise sends it unchanged.
     */
    int offset = 0;
    int panelState = STATE_COLLAPSED;  //频道面板状态
    ArrayList captions = new ArrayList();
    /**
     * Read at position - 1 in onItemClick, so its entry 0 must match list position 1.
     */
    List users = new ArrayList();   

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more);  //全部界面
        initViews();
        setupList();
    }
    //初始化适配器
    private void setupList(){
        captionAdapter = new CaptionAdapter(MoreActivity.this, captions, 103);
        listView.setAdapter(captionAdapter);
        listView.setOnLoadListener(this);
        listView.setOnItemClickListener(this);
    }
    
    private void initViews(){
        titleBar = (RelativeLayout)findViewById(R.id.title);
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView)findViewById(R.id.newtitleText)).setText("全部频道");  //文本显示      
        listView =(XListView)findViewById(R.id.listView);
        this.handleBar = (RelativeLayout)findViewById(R.id.createmore);  //创建父布局
        createChannelButton= (ImageView)findViewById(R.id.createmorechannel);
        createChannelButton.setOnClickListener(this);
        handleBar.setOnTouchListener(new PanelTouchListener(this));
        this.textIcon = (ImageView)findViewById(R.id.texticon);
        this.soundIcon = (ImageView)findViewById(R.id.soundicon);
        this.voteIcon = (ImageView)findViewById(R.id.voteicon);
        this.guessIcon = (ImageView)findViewById(R.id.guessicon);
        //获取当前面板高度
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED );
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED );
        handleBar.measure(w, h);

        panelHeight = handleBar.getMeasuredHeight();
        //初始状态隐藏面板
        setMargins(handleBar, 0, -panelHeight+ ViewUtils.measureViewSize(titleBar, "h"), 0, 0);
        this.textIcon.setOnClickListener(this);
        this.soundIcon.setOnClickListener(this);
        this.voteIcon.setOnClickListener(this);
        this.guessIcon.setOnClickListener(this);
        loadCaptions(1);    
    }
    
    /**
     * The layout params are replaced outright with fill-parent width and wrap-content height plus
     * the given margins.
     */
    private void setMargins(View v, int l, int t, int r, int b) {
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
        p.setMargins(l, t, r, b);
        v.setLayoutParams(p);
    }

    @Override
    public void onItemClick (AdapterView<?> parent, View view, int position, long id){
        Intent intent = new Intent();
        ClientProtos.Caption caption = (ClientProtos.Caption) parent.getItemAtPosition(position);
        System.out.println(""+caption);
        if (caption != null){
            // Types 0 and 1 open ImageTextActivity, and types 2 and 3 open VoteGuessActivity.
            switch (caption.getType()){
                case 0: case 1:
                    intent.setClass(MoreActivity.this, ImageTextActivity.class);
                    break;
                case 2: case 3:
                    intent.setClass(MoreActivity.this, VoteGuessActivity.class);
                    break;
            }
            intent.putExtra("Chanel", caption);
            intent.putExtra("User", (Serializable)users.get(position -1));
            MoreActivity.this.startActivity(intent);
        }
    }
    
    /**
     * Mode 1 restarts from offset 0, and any other mode requests the next page from the current
     * offset. Each request asks for 10 rows.
     */
    private void loadCaptions(int mode){
        loadingDialog = ViewUtils.createDialog(loadingDialog, this);

        ClientProtos.GetCaptionListReq.Builder multiBuilder = ClientProtos.GetCaptionListReq.newBuilder();
        if (mode == 1){
            offset = 0;
        }
        multiBuilder.setOffset(offset);
        multiBuilder.setRowCnt(10);
        multiBuilder.setListType(3);
        ClientProtos.Proto_t.Builder builder = ClientProtos.Proto_t.newBuilder();
        builder.setCmd(1049);
        builder.setMsg(multiBuilder.build().toByteString());
        RequestSender.send(new ProtoRequest(builder.build(), new CaptionListCallback(MoreActivity.this, mode)));
    }

    @Override
    public void onRefresh() {
        loadCaptions(1);
    }

    @Override
    public void onLoadMore() {
        loadCaptions(2);
    }
    
    @Override
    public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.texticon:
                    openCreateChannel(0);
                    break;
                case R.id.soundicon:
                    openCreateChannel(1);
                    break;
                case R.id.voteicon:
                    openCreateChannel(2);
                    break;
                case R.id.guessicon:
                    openCreateChannel(3);
                    break;
                case R.id.createmorechannel:
                	// One button both opens and closes the panel, with 200 passed as the animation
                	// argument; panelState must stay in step with what is on screen.
                	if (panelState == STATE_COLLAPSED) {
                		PanelAnimator.expand(handleBar, panelHeight, 200);
                        panelState = STATE_EXPANDED;
                    }else{
                        PanelAnimator.collapse(handleBar, panelHeight, 200);
                        panelState = STATE_COLLAPSED;
                    }
                    break; 
           }          
    }

    /**
     * A userId of 0 sends the user to UnLoginActivity. Otherwise CreateChannelActivty opens with
     * the tapped icon's type, 0 to 3, under request code 1000, which onActivityResult checks.
     */
    private void openCreateChannel(int channelType){  //跳转到创建频道界面
        if (UserSession.userId == 0){
            startActivity(new Intent(this,UnLoginActivity.class));
        }else{
            Intent intent = new Intent(this,CreateChannelActivty.class);
            intent.putExtra("Type",channelType);
            startActivityForResult(intent,1000);
        }
    }

    //处理返回结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1000 with result code 2 and Createfinish equal to 1 closes the panel,
        // and only if it is open. The 0 argument closes it without the 200 used by the button.
        if (requestCode == 1000 && resultCode == 2){
            if (data != null){
                int createsucess=data.getIntExtra("Createfinish",0);
                if (createsucess == 1){
                    if (panelState == MoreActivity.STATE_EXPANDED){
                        PanelAnimator.collapse(handleBar, panelHeight, 0);
                        panelState = STATE_COLLAPSED;
                    }
                }
            }
        }
    }
}
