/*
 * Handles the reply to a group lookup sent by ConversationAdapter. It parses a ListPostResp and,
 * if the reply holds a post, fills the row's avatar and name while the name view's tag still
 * equals the returned id. It then saves the group's id, first image, name, description and region
 * to the local group store. Parse failures are only logged.
 */
package com.sollero.toozoo.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppPost;
import com.sollero.toozoo.R;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.cache.GroupDao;
import com.sollero.toozoo.util.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

class PostInfoCallback extends PacketHandler {
    private final ImageView avatar;
    private final TextView nameView;
    PostInfoCallback(ConversationAdapter conversationAdapter, ImageView avatar_value, TextView nameView) {
            this.adapter = conversationAdapter;
            avatar = avatar_value;
            this.nameView = nameView;
        }
        final ConversationAdapter adapter;
        @Override
        public void handle(AppBase.Packet request, AppBase.Packet response) {
            try {
                AppPost.ListPostResp resp = AppPost.ListPostResp.parseFrom(response.getMsg());
                // An empty post list leaves both the views and the store untouched.
                AppPost.Post post = resp.getPostCount() > 0 ? resp.getPost(0) : null;
                if(null != post){
                // The views are filled only while they still show this group.
                boolean shown = String.valueOf(resp.getId(0)).equals(nameView.getTag());
                if (shown) {
                avatar.setImageResource(R.drawable.default_avatar);
                adapter.imageLoader.displayImage(post.getUrlimage(0), true, avatar, adapter.imageLoader.imageViewLoader);
                }
                String name = "";
                String desc = "";
                GroupDao groupdao =new GroupDao(adapter.context, "groups");
                try {
					JSONObject jsonObject = new JSONObject(post.getStrtext());
					// desc is read only when name is present. Text that is not JSON, or that lacks
					// name, leaves both empty, and the group is still saved that way.
					if (jsonObject.has("name")) {
						name = jsonObject.getString("name");
						if (jsonObject.has("desc")) {
							desc = jsonObject.getString("desc");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
                if (shown) nameView.setText(ViewUtils.identityValue(name));
                groupdao.saveGroup(resp.getId(0),resp.getPost(0).getUrlimage(0), name, desc, post.getRegion());
                }
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }
    };
