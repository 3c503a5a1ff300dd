/*
 * Shows a six-column grid of static expressions from the "staticList" argument, loading images
 * under "face/png/". Clicks go to an ExpItemClickListener that holds this fragment.
 * sendExpressionMessage updates or creates the local conversation for the message's user id and
 * saves the message locally. It then sends a push request with command 1030 addressed to the
 * "user" argument.
 */
package com.sollero.toozoo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.ExpGridAdapter;
import com.sollero.toozoo.service.RequestSender;
import com.sollero.toozoo.request.ProtoRequest;
import com.sollero.toozoo.localdata.ChatMessage;
import com.sollero.toozoo.localdata.ChatSession;
import com.sollero.toozoo.localdata.ConversationStore;
import com.sollero.toozoo.localdata.LocalDataManager;

import java.util.ArrayList;

public class StaticExpFragment extends BaseFragment {
    private GridView expGrid;
    private ArrayList staticList;
    ArrayList dynamicList;
    ClientProtos.UserSimple user;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.exp, container, false);
        bindViews(view);
        initGrid();
        return view;
    }

    private void bindViews(View v) {
        staticList = (ArrayList) getArguments().getSerializable("staticList");
        dynamicList = (ArrayList) getArguments().getSerializable("dynamicList");
        user = (ClientProtos.UserSimple) getArguments().getSerializable("user");
        expGrid = (GridView) v.findViewById(R.id.gv);
    }

    private void initGrid() {
        expGrid.setNumColumns(6);
        expGrid.setOnItemClickListener(new ExpItemClickListener(this));
        // The adapter gets only staticList, with the asset folder prefix for the face images.
        ExpGridAdapter expAdapter = new ExpGridAdapter(this.getActivity(), staticList, "face/png/");
        expGrid.setAdapter(expAdapter);
        expAdapter.notifyDataSetChanged();
    }

    void sendExpressionMessage(ChatMessage message) {
        // 本地消息会话
        ChatSession session = ConversationStore.getAll().get(message.getUserId());
        if (session == null) {
            session = new ChatSession(message.getUserId());
            session.setNick(user.getNick());
        }
        // The session's time, content, status and type are overwritten with the latest message's
        // values, so they reflect the newest message.
        session.setTime(message.getTime());
        session.setContent(message.getContent());
        session.setStatus(message.getStatus());
        session.setType(message.getType());
        ConversationStore.save(session);

        // The message is stored locally before the network send, so it is saved whatever the
        // send's outcome.
        LocalDataManager.getInstance(this.getActivity()).save(message);

        // 发送消息
        ClientProtos.PushMessageReq.Builder req = ClientProtos.PushMessageReq.newBuilder();
        ClientProtos.UserMsg.Builder msg = ClientProtos.UserMsg.newBuilder();
        msg.setContent(message.getContent());
        msg.setType(message.getType());
        // The recipient comes from the user argument, not from the message's own user id.
        msg.setUserID(user.getUserID());
        req.setMsg(msg);
        ClientProtos.Proto_t.Builder proto = ClientProtos.Proto_t.newBuilder();
        proto.setCmd(1030);
        proto.setMsg(req.build().toByteString());
        // No callback is given, so this fragment does nothing with the server's reply.
        ProtoRequest protoRequest = new ProtoRequest(proto.build(), null);
        RequestSender.send(protoRequest);
    }
}
