/*
 * Invites Weibo friends. A saved access token is loaded; if it is no longer valid, Weibo SSO
 * authorization starts with InviteSinaAuthListener, and otherwise the list gets an adapter in its
 * mode-two form at once. The authorization result comes back through onActivityResult, which
 * passes it on to the SsoHandler.
 */
package com.sollero.toozoo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.InviteFriendsAdapter;
import com.sollero.toozoo.weibo.WeiboTokenStore;

public class InviteSinaFriendsActivity extends AnalyticsActivity{
	
	AuthInfo authInfo;
	SsoHandler ssoHandler;
	Oauth2AccessToken accessToken;
	
	ListView listView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invitesinafriends);
		
		listView= (ListView) this.findViewById(R.id.listView);
		
		// The scope string lists the Weibo permissions requested during authorization.
		authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.company.example",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		ssoHandler = new SsoHandler(this, authInfo);
		accessToken = WeiboTokenStore.load(this);
		if(!accessToken.isSessionValid()){
			// This method sets no adapter on the authorization path.
			ssoHandler.authorize(new InviteSinaAuthListener(this));
		}else{
			listView.setAdapter(new InviteFriendsAdapter(this, 2));
		}
		
		TextView titleTextView = (TextView) this.findViewById(R.id.newtitleText);
		titleTextView.setText("邀请微博好友");
		this.findViewById(R.id.back).setOnClickListener(new InviteSinaCloseListener(this));
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // SSO 授权回调
		super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the SDK finish the SSO exchange and call the auth listener; ssoHandler
        // is set in onCreate.
        if (ssoHandler != null) {
        	ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
	
	

}
