/*
 * Pages the followed users or followers into an XListView with command 1008 and 20 rows per
 * request. The "name" extra picks the title, and the "UserType" extra picks the list type sent to
 * the server. requestList is called with 1 for a refresh and 2 for load-more, and its callbacks
 * post messages carrying that type in arg1 to the Handler. handleMessage then replaces or appends
 * the users, moves offset and refreshes the adapter.
 */
package com.sollero.toozoo.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.FollowsAdapter;
import com.sollero.toozoo.service.ErrorCodes;
import com.sollero.toozoo.service.RequestSender;
import com.sollero.toozoo.request.ProtoRequest;
import com.sollero.toozoo.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注和粉丝
 * 
 */
public class MyFollowsActivity extends AnalyticsActivity implements Handler.Callback, View.OnClickListener,
        XListView.OnLoadListener {

    private XListView listView;
    private BaseAdapter adapter;
    /**
     * Rows loaded so far; the next load-more page starts here.
     */
    private int offset = 0;
    Handler handler = new Handler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_follows);

        findViewById(R.id.back).setOnClickListener(this);

        String action = getIntent().getStringExtra("name");
        // The "name" extra must be present; any value other than "follow" shows 粉丝.
        if (action.equals("follow")) {
            ((TextView) findViewById(R.id.newtitleText)).setText("关注");
        } else {
            ((TextView) findViewById(R.id.newtitleText)).setText("粉丝");
        }
        listView = (XListView) findViewById(R.id.lv_friends);
        listView.setOnLoadListener(this);
        listView.setPullRefreshEnable(true);
        listView.setLoadMoreEnabled(true);
        // The adapter keeps this list, so the clear and addAll calls in handleMessage change what
        // it shows.
        adapter = new FollowsAdapter(users, this);
        listView.setAdapter(adapter);
        // startRefresh only shows the header; the first page is requested directly on the next
        // line.
        listView.startRefresh();
        requestList(1);
    }

    /**
     * Field initializers run before onCreate, so this list exists when the adapter is built
     * despite being declared below it.
     */
    private List users = new ArrayList();

    @Override
    public boolean handleMessage(Message msg) {

        // Message 1 carries a response Proto_t; message 2 is an error or timeout. Both stop the
        // loading indicators first.
        switch (msg.what) {
            case 1:
                finishLoading();
                ClientProtos.Proto_t proto_t = (ClientProtos.Proto_t) msg.obj;
                // Error code 0 means success; any other code shows its ErrorCodes message and
                // leaves the list unchanged.
                if (proto_t.getErr() == 0) {
                    try {
                        ClientProtos.GetAttentionListResp getAttentionResp = ClientProtos.GetAttentionListResp.parseFrom(proto_t.getMsg().toByteArray());
                        System.out.println(getAttentionResp.getUsersCount() + "--------UserCount");

                        // A refresh replaces the list and sets offset to the count received.
                        if (msg.arg1 == 1) {
                            users.clear();

                            users.addAll(getAttentionResp.getUsersList());
                            offset = getAttentionResp.getUsersCount();
                        }

                        else if (msg.arg1 == 2) {
                            // Load-more appends: a first page of 20 and then 15 more gives offset
                            // 35.
                            users.addAll(getAttentionResp.getUsersList());
                            offset = offset + getAttentionResp.getUsersCount();
                        }
                        adapter.notifyDataSetChanged();
                        System.out.println("adapter.notifyDataSetChanged()" + adapter.getCount());
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(this, ErrorCodes.getMessage(proto_t.getErr()), Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                finishLoading();
                Toast.makeText(this, "操作超时", Toast.LENGTH_SHORT).show();
                break;
        }
        return true;
    }

    @Override
    public void onRefresh() {
        requestList(1);
    }

    @Override
    public void onLoadMore() {
        requestList(2);

    }

    private void requestList(final int requestType) {
        ClientProtos.GetAttentionListReq.Builder builder = ClientProtos.GetAttentionListReq.newBuilder();

        // A refresh always starts again from row 0.
        if (requestType == 1) {
            offset = 0;
        }
        // The type sent on the next line comes from the "UserType" extra and defaults to 1.
        builder.setOffset(offset);// 翻页
        builder.setRowCnt(20);// 显示数据条数

        // 查看的类型（用户类型（粉丝or用户））
        builder.setType(getIntent().getIntExtra("UserType", 1));

        ClientProtos.Proto_t.Builder builder1 = ClientProtos.Proto_t.newBuilder();
        builder1.setCmd(1008);
        builder1.setMsg(builder.build().toByteString());

        RequestSender.send(new ProtoRequest(builder1.build(), new RequestSender.ResponseHandlerAdapter() {
            @Override
            public void onResponse(Object objResponse) {

                // Both the response and the request type go through the handler, so the list and
                // offset are changed only in handleMessage.
                handler.sendMessage(handler.obtainMessage(1, requestType, 0, objResponse));

            }

            @Override
            public void onError(int errCode) {
                // Errors and timeouts share message 2, so both show the timeout toast.
                handler.sendMessage(handler.obtainMessage(2, requestType, 0));
            }

            @Override
            public void onTimeout() {
                handler.sendMessage(handler.obtainMessage(2, requestType, 0));
            }
        }));

    }

    /**
     * Stops both the refresh and load-more indicators, whichever one was running.
     */
    private void finishLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
