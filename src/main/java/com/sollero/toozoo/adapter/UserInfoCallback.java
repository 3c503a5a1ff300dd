/*
 * Handles the reply to a single-user lookup sent by ConversationAdapter. It parses a ListUserResp
 * and ignores an empty one. Otherwise it fills the row's avatar and display name while the row
 * still shows that user, then saves the user to the local user store under the requested id. Parse
 * failures are only logged.
 */
package com.sollero.toozoo.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppUser;
import com.sollero.toozoo.R;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.cache.UserDao;
import com.sollero.toozoo.entity.MarkStore;
import com.sollero.toozoo.localdata.UserInfo;

class UserInfoCallback extends PacketHandler {
    private final ImageView avatar;
    private final TextView nameView;
    /**
     * The id as requested, used for the tag check and as the store key; it must parse as an int.
     */
    private final String userId;
        UserInfoCallback(ConversationAdapter conversationAdapter, ImageView avatar_value, TextView nameView,
                String userId) {
            this.adapter = conversationAdapter;
            avatar = avatar_value;
            this.nameView = nameView;
            this.userId = userId;
        }
        final ConversationAdapter adapter;
        @Override
        public void handle(AppBase.Packet request, AppBase.Packet response) {
            try {
                AppUser.ListUserResp resp = AppUser.ListUserResp.parseFrom(response.getMsg());
                if (resp.getUserCount() == 0)
                    return;
                
                AppUser.User user = resp.getUser(0);
                // The check covers only the view update; the user is still cached when a view is
                // missing or now shows another conversation.
                if(null !=  avatar  && null != nameView && userId.equals(nameView.getTag())){
                    avatar.setImageResource(R.drawable.default_avatar);
                    adapter.imageLoader.displayImage(user.getHead(), true, avatar, adapter.imageLoader.imageViewLoader);
                    // Same naming rule as the adapter: a remark name wins; otherwise the server's
                    // nick is used.
                    MarkStore remark=MarkStore.getInstance().load(Integer.parseInt(userId));
                    String str="";
                    if(remark!=null){
                    	str=remark.getName();
                    	if( str == null)
                    		str=user.getNick();
                    }
        			else
        				str=user.getNick();
        			nameView.setText(str);
                }
                UserDao yluserDao=new UserDao(adapter.context);
                // The first user in the reply is stored under the requested id, not under an id
                // read from the reply.
                UserInfo userInfo=new UserInfo().copyFrom(user);
                yluserDao.saveUser(Integer.parseInt(userId), userInfo,0);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }
        
    };
