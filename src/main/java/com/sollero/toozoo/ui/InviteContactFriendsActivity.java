/*
 * Lists phone contacts to invite, built from three intent extras: the contact list, the matched
 * users, and those users' ids. When the users extra is present, each id is paired with the user at
 * the same index in a SparseArray, and the adapter gets the contacts and that map. Otherwise the
 * adapter is built in its mode-one form with no data. The back button closes the screen through
 * its own listener.
 */
package com.sollero.toozoo.ui;

import android.os.Bundle;
import android.util.SparseArray;
import android.widget.ListView;
import android.widget.TextView;

import com.sollero.proto.AppUser;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.InviteFriendsAdapter;

import java.util.ArrayList;

public class InviteContactFriendsActivity extends AnalyticsActivity{

	ArrayList userIds;
	ArrayList users;
	ArrayList friends;
	SparseArray<AppUser.User> userMap = new SparseArray<AppUser.User>();
	private ListView listView;
	private InviteFriendsAdapter friendsAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invitefriendslist);
		friends =  (ArrayList) getIntent().getSerializableExtra("list");
		userIds = getIntent().getIntegerArrayListExtra("userids");
		users = (ArrayList) getIntent().getSerializableExtra("users");
		if(users!=null){
			for(int i=0;i<users.size();i++){
				// Pairing is by index, so userids must hold at least as many entries as users, in
				// the same order.
				userMap.put((Integer) userIds.get(i), (AppUser.User) users.get(i));
			}
		}
		initViews();
		initAdapter();
	}
	
	private void initAdapter(){
		if(users!=null){
			friendsAdapter = new InviteFriendsAdapter(this, friends,userMap);
		}else{
			friendsAdapter = new InviteFriendsAdapter(this, 1);
		}
		
		listView.setAdapter(friendsAdapter);
	}
	
	
	private void initViews() {
		listView = (ListView) this.findViewById(R.id.listView);
		TextView titleTextView = (TextView) this.findViewById(R.id.newtitleText);
		titleTextView.setText("邀请联系人");
		this.findViewById(R.id.back).setOnClickListener(new InviteContactsCloseListener(this));
	}

	
}
