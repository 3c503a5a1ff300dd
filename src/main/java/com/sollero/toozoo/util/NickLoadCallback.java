/*
 * Writes a display name into a TextView from the reply to a user-list request, parsed as
 * ListUserResp. With at least one user, the name MarkStore loads for the numeric user id wins, and
 * the first user's nick is used when the store or its name is null. No users shows "...", and a
 * parse failure is only printed, leaving the view unchanged.
 */
package com.sollero.toozoo.util;

import android.widget.TextView;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppUser;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.entity.MarkStore;

class NickLoadCallback extends PacketHandler {

    private final TextView view;
	private final String userId;

    NickLoadCallback( String userId, final TextView view) {
        this.userId = userId;
    	this.view = view;
    }

    @Override
    public void handle(AppBase.Packet request, AppBase.Packet response) {
		try {
			AppUser.ListUserResp userresp = AppUser.ListUserResp.parseFrom(response.getMsg());
			AppUser.User luser = userresp.getUserCount() > 0 ? userresp.getUser(0) : null;
			if( luser != null ){
				MarkStore store = MarkStore.getInstance().load(Integer.parseInt(userId));
				String name = "";
				if( store!=null ){
					name = store.getName();
					if( name == null ){
						name = luser.getNick(); //在备注中没找到,就加载
					}
				}else{
					name = luser.getNick(); //在备注中没找到,就加载
				}
				view.setText(name);
			}else{
				view.setText("...");
			}
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
    }
}
