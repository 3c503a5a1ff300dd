/*
 * Searches users by nickname in one of two modes, chosen by the "what" intent extra. With what set
 * to 0, the search button calls loadUsers, which sends a GetUserListReq with command 1003 and a
 * UserLoadCallback. Otherwise it calls loadFriends, which sends a GetAttentionListReq of type 1
 * with command 1008 and a FriendLoadCallback. Both requests ask for ten rows from offset and reset
 * offset to 0 for action 1. A row tap opens NewOthersInfoActivity with the user ID of the matching
 * entry in friends.
 */
package com.sollero.toozoo.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.FriendListAdapter;
import com.sollero.toozoo.request.ProtoRequest;
import com.sollero.toozoo.service.RequestSender;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

public class SearchFriendsActivity extends AnalyticsActivity implements View.OnClickListener,
    AdapterView.OnItemClickListener {
  private EditText searchEdit;
  private ImageView searchButton;
  RelativeLayout pmorptLayout;
  XListView listView;
  FriendListAdapter adapter;
  Dialog progressDialog;
  int offset = 0;
  List friends = new ArrayList();
  /**
   * Stays at -1 when the "what" extra is missing. It is read in initViews and then passed to the
   * adapter in initAdapter, so onCreate must call initViews first.
   */
  int type = -1;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.searchfriends);
    initViews();
    initAdapter();
  }

  private void initAdapter() {
    adapter = new FriendListAdapter(this, friends, type);
    listView.setAdapter(adapter);
    listView.setLoadMoreEnabled(false);

  }

  private void initViews() {
    type = getIntent().getIntExtra("what", -1);
    findViewById(R.id.back).setOnClickListener(this);
    listView = (XListView) findViewById(R.id.listView);
    listView.setOnItemClickListener(this);
    searchEdit = (EditText) findViewById(R.id.friendsEdit);
    searchButton = (ImageView) findViewById(R.id.inform);
    pmorptLayout = (RelativeLayout) findViewById(R.id.pmorpt);
    // Only 0 selects the hint for searching all users. Any other value, including the -1 default,
    // gets the friend-search hint.
    if (type == 0) {
      searchEdit.setHint("搜索土著用户");
    } else {
      searchEdit.setHint("输入用户昵称搜索你的好友");
    }

    searchButton.setOnClickListener(this);
  }

  // action 1 starts again from the first row
  private void loadFriends(int action, String nick) {
    progressDialog = ViewUtils.createDialog(progressDialog, this);
    if (action == 1) {
      offset = 0;
    }

    ClientProtos.GetAttentionListReq.Builder builder = ClientProtos.GetAttentionListReq.newBuilder();
    builder.setOffset(offset);
    builder.setRowCnt(10);
    // The request type is fixed at 1 here, whatever the screen's own type field holds.
    builder.setType(1);
    builder.setNick(nick);
    ClientProtos.Proto_t.Builder builder2 = ClientProtos.Proto_t.newBuilder();
    builder2.setCmd(1008);
    builder2.setMsg(builder.build().toByteString());
    RequestSender
        .send(new ProtoRequest(builder2.build(), new FriendLoadCallback(this, action)));
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    Intent intent = new Intent(this, NewOthersInfoActivity.class);
    // position - 1 skips the list header row, so row 1 maps to friends index 0. Each entry is cast
    // to UserSimple to read its ID.
    intent.putExtra("UserId", ((ClientProtos.UserSimple) friends.get(position - 1)).getUserID());
    startActivity(intent);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.back:
        finish();
        break;
      case R.id.inform:
        String nick = searchEdit.getText().toString().trim();
        // After trimming, a nickname of only spaces is empty and only shows the toast.
        if (!TextUtils.isEmpty(nick)) {
          if (type == 0) {
            loadUsers(1, nick);
          } else {
            loadFriends(1, nick);
          }
        } else {
          Toast.makeText(SearchFriendsActivity.this, "昵称不能为空", Toast.LENGTH_SHORT).show();
        }
        break;
    }
  }

  private void loadUsers(int action, String nick) {
    // Unlike loadFriends, this method creates no progress dialog before sending its request.
    if (action == 1) {
      offset = 0;
    }

    ClientProtos.GetUserListReq.Builder builder = ClientProtos.GetUserListReq.newBuilder();
    builder.setOffset(offset);
    builder.setRowCnt(10);
    builder.setNick(nick);
    ClientProtos.Proto_t.Builder builder2 = ClientProtos.Proto_t.newBuilder();
    builder2.setCmd(1003);
    builder2.setMsg(builder.build().toByteString());
    RequestSender.send(new ProtoRequest(builder2.build(), new UserLoadCallback(this, action)));
  }

}
