/*
 * Shows a paged list of voice posts, requested from the server as a protobuf message with command
 * 1023, covering categories 0 to 3 and 20 rows per page. onCreateView inflates the layout, and
 * initViews wires the clicks, sizes the list and starts the first load. The three lists are handed
 * to VoiceListAdapter, and the request's callback is built with this fragment. Refresh and an OK
 * result for request 1001 reload from offset 0 (type 1), while load-more sends type 2 with the
 * current offset.
 */
package com.sollero.toozoo.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.VoiceListAdapter;
import com.sollero.toozoo.service.RequestSender;
import com.sollero.toozoo.request.ProtoRequest;
import com.sollero.toozoo.util.DensityUtil;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.view.FindhomeTownPopup;
import com.sollero.toozoo.view.LogoTextView;
import com.sollero.toozoo.xlist.XListView;

import java.util.ArrayList;

public class DialectalFragment extends BaseFragment implements View.OnClickListener, XListView.OnLoadListener {


    XListView listView;
    ImageView stickButton;
    Dialog progressDialog; //正在等待对话框

    BaseAdapter adapter;
    /**
     * Sent as the request offset; this class only resets it to 0, on a type 1 load.
     */
    int offset = 0;
    /**
     * These lists, together with voiceIds and voiceTitles, are given to the adapter when it is
     * built, so changing their contents changes what the list shows without making a new adapter.
     */
    ArrayList voices = new ArrayList();
    ArrayList voiceIds = new ArrayList();
    ArrayList voiceTitles = new ArrayList();
    private LogoTextView postedButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so the view is not attached to container here.
        View view = android.view.LayoutInflater.from(getActivity()).inflate(
                R.layout.newdialectal2, null);
        initViews(view,inflater);
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
    }

    private void initViews(View view, LayoutInflater inflater) {
        //初始化组件
        listView = (XListView) view.findViewById(R.id.listView);
        postedButton = (LogoTextView) view.findViewById(R.id.posted);
        postedButton.setLabelText("发帖");
        postedButton.setLogoResource(R.drawable.postedbutton);
        postedButton.setOnClickListener(this);
        view.findViewById(R.id.title).setOnClickListener(this);
        stickButton = (ImageView) view.findViewById(R.id.stick);
        stickButton.setOnClickListener(this);


        DisplayMetrics dm = new DisplayMetrics();  //获取窗口高度
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);  //获取当前窗口显示信息
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The list fills the screen height minus 108dp; for example, if 108dp is 324px on a 1920px
        // screen, the height is 1596px.
        params.height = dm.heightPixels - DensityUtil.dipToPx(getActivity(),108f);
        listView.setLayoutParams(params);
        listView.setOnLoadListener(this);
        // Load-more starts disabled, so only refresh can trigger a load until it is enabled.
        listView.setLoadMoreEnabled(false);
        adapter = new VoiceListAdapter(getActivity(), voices, voiceTitles, voiceIds);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new DialectalScrollListener(this));
        // Runs each time the view is created, so a re-created view fetches the first page again
        // with a progress dialog.
        loadVoiceList(1, true);  //加载方言数据
    }
    //事件响应
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.posted:
                new FindhomeTownPopup(this).showAsDropDown(v, 0,
                        DensityUtil.dipToPx(getActivity(),0F));
                break;
            case R.id.stick:
                // The stick button jumps the list back to its first row.
                listView.setSelection(0);
                break;
        }
    }


    /**
     * 向服务器请求数据
     */
    public void loadVoiceList(int type, boolean b) {
        // The dialog is shown only when b is true, and the field is passed in and reassigned.
        if (b)
            progressDialog = ViewUtils.createDialog(progressDialog, getActivity());
        // Only type 1 resets to the first page; any other type keeps the current offset.
        if (type == 1) {
            offset = 0;
        }

        ClientProtos.GetVoiceListReq.Builder reqBuilder = ClientProtos.GetVoiceListReq.newBuilder();
        reqBuilder.addCategory(0);
        reqBuilder.addCategory(1);
        reqBuilder.addCategory(2);
        reqBuilder.addCategory(3);
        reqBuilder.setOffset(offset);
        reqBuilder.setRowCnt(20);

       //通过protobuffer向服务器请求数据
        ClientProtos.Proto_t.Builder builder = ClientProtos.Proto_t.newBuilder();
        // Command 1023 tells the server that msg holds GetVoiceListReq bytes.
        builder.setCmd(1023);
        builder.setMsg(reqBuilder.build().toByteString());

        // The callback gets the type along with the fragment.
        RequestSender.send(new ProtoRequest(builder.build(),
                new DialectalLoadCallback(this,type)));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1001 returning RESULT_OK reloads the list from the first page. Other
        // results are ignored.
        if(requestCode==1001&&
                resultCode==Activity.RESULT_OK)
        {
            loadVoiceList(1, true);
        }
    }


    @Override
    public void onRefresh() {
        loadVoiceList(1, true);
    }
    @Override
    public void onLoadMore() {
        // Type 2 keeps the offset, so the request asks for the rows after it.
        loadVoiceList(2, true);
    }
}
