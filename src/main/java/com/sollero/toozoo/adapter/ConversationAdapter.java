/*
 * Binds a list of EMConversation objects to conversation rows. Each row shows an avatar, a display
 * name, the last message's preview, its time and an unread badge, plus a right-hand area whose
 * width the caller gives. Names and avatars come first from the local group or user stores. When a
 * store has no entry, a request goes out over TcpClient, and PostInfoCallback or UserInfoCallback
 * fills the row later if the name view's tag still matches. Clicks on the right-hand area reach
 * the registered ItemClickListener through ConversationClickListener.
 */
package com.sollero.toozoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.DateUtils;
import com.sollero.proto.AppPost;
import com.sollero.proto.AppUser;
import com.sollero.toozoo.R;
import com.sollero.toozoo.cache.GroupDao;
import com.sollero.toozoo.cache.UserDao;
import com.sollero.toozoo.entity.MarkStore;
import com.sollero.toozoo.localdata.UserInfo;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.net.TcpClient;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.util.DensityUtil;
import com.sollero.toozoo.util.ViewUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 聊天记录adapter
 * 
 */

public class ConversationAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * A raw list; getView and getConversation cast each element to EMConversation.
     */
    private List conversations;
    /**
     * Pixel width of each row's right-hand area; the left area always takes MATCH_PARENT, and both
     * are 59 dp high.
     */
    private int rightWidth = 0;
    public interface ItemClickListener {
    	public void onItemClick(View v,int position);
    }
    /**
     * Null until setItemClickListener is called; ConversationClickListener checks it before each
     * call.
     */
    ItemClickListener itemClickListener = null;
    Context context;
    /**
     * Maps group id to EMGroup, filled once in the constructor from every group EMGroupManager
     * returns at that moment.
     */
    private HashMap groupMap;
    ImageLoader imageLoader;
    public Object getItem(int position) {
		return getConversation(position);
	}
    public ConversationAdapter(Context context, List conversations, int rightWidth) {
        this.context = context;
        this.conversations = conversations;
        this.rightWidth = rightWidth;
        groupMap = new HashMap();
        
        List<EMGroup> emGroups = EMGroupManager.getInstance().getAllGroups();
        for(EMGroup emGroup :emGroups){
        	groupMap.put(emGroup.getGroupId(), emGroup);
        }
        imageLoader = ImageLoader.getInstance();
        
    }

    @Override
    public int getCount() {
        return conversations.size();
    }
    /**
     * Casts without a check, so an element that is not an EMConversation throws
     * ClassCastException.
     */
    public EMConversation getConversation(int position) {
        return (EMConversation)conversations.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    
   

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A row is inflated only when there is no recycled view; otherwise its ViewHolder is taken
        // back from the tag, which saves the findViewById lookups.
        ViewHolder holder = null;
        	if (convertView == null) {
	            convertView = LayoutInflater.from(context).inflate(R.layout.mesfralist_item, null);
	            holder = new ViewHolder();
	            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item);
	            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
	            holder.nameView = (TextView) convertView.findViewById(R.id.name);
	            holder.contentView = (TextView) convertView.findViewById(R.id.content);
	            holder.unreadView = (TextView) convertView.findViewById(R.id.num);
	            holder.numLayout = (RelativeLayout) convertView.findViewById(R.id.numlayout);
	            holder.timeView = (TextView) convertView.findViewById(R.id.time);
	            holder.leftItem = (RelativeLayout) convertView.findViewById(R.id.item_left);
	            holder.rightItem = (RelativeLayout) convertView.findViewById(R.id.item_right);
	            holder.rightTextView=(TextView) convertView.findViewById(R.id.item_right_txt);
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }
        	// Layout params are rebuilt on every bind, giving the left area full width and a
        	// height of 59 dp as converted by DensityUtil.
        	LayoutParams lp = null;
	        lp = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(context, 59));
	        
	        holder.leftItem.setLayoutParams(lp);

	        LayoutParams rigthlp = new LayoutParams(rightWidth, DensityUtil.dipToPx(context, 59));
	        holder.rightItem.setLayoutParams(rigthlp);
	        
	        
	        // With a null element, the defaults below stay: no badge, an empty preview and time 0,
	        // and the name and avatar are left unset.
	        EMConversation conversation = (EMConversation) conversations.get(position);
	        String userId = null;
	        int unreadNum = 0;
	        
	        String messageString = "";
	        long msgtime = 0;
	        
	        if(conversation != null){
	        	userId = conversation.getUserName();
	        	
	        	unreadNum = conversation.getUnreadMsgCount();
	        	EMMessage emMessage = conversation.getLastMessage();
	        	msgtime = emMessage.getMsgTime();
	        	messageString = getLastMessageText(emMessage, context);
	        	// For a group conversation the user name is the numeric group id; Long.parseLong
	        	// throws on anything else.
	        	// The view is tagged with the id it shows, so a reply that comes after it is bound to
	        	// another conversation is dropped.
	        	if(conversation.isGroup()){
	        		holder.nameView.setTag(userId);
	        		GroupDao groupdao =new GroupDao(context, "groups");
	        		String groupHead = groupdao.getGroupHead(Long.parseLong(userId));
	        		// A stored head marks the group as known locally, and its name is read from
	        		// the same store.
	        		if(groupHead != null){
		        		holder.avatar.setImageResource(R.drawable.default_avatar);
		        		imageLoader.displayImage(groupHead, true, holder.avatar, imageLoader.imageViewLoader);
		        		holder.nameView.setText(ViewUtils.identityValue(groupdao.getGroupName(Long.parseLong(userId))));
	        		}else {
	        			//if the group cannot be found in local database then fetch it from the server
	        			holder.avatar.setImageResource(R.drawable.default_avatar);
	        			// The name stays empty until PostInfoCallback answers, and that callback
	        			// writes only if the tag still holds this id.
	        			holder.nameView.setText("");
	        			loadPostInfo(userId, holder.avatar, holder.nameView);
					}
	        		
	        	}else {
	        		UserDao yluserDao=new UserDao(context);
	        		// The admin account is shown as user 10000, and that id is the one tagged and
	        		// looked up.
	        		if(userId.equals("admin"))
	        			userId="10000";
	        		holder.nameView.setTag(userId);
	        		// userId must be numeric here, or Long.parseLong throws; ids of
	        		// Integer.MAX_VALUE or more get no name or avatar, since the lookups below
	        		// take an int.
	        		if(Long.parseLong(userId)<Integer.MAX_VALUE){
		        		UserInfo userInfo=yluserDao.getUser(Integer.parseInt(userId),0);
		        		if(userInfo!=null){
		        			holder.avatar.setImageResource(R.drawable.default_avatar);
		        			imageLoader.displayImage(userInfo.getHead(), true, holder.avatar, imageLoader.imageViewLoader);
		        			// The name prefers a MarkStore remark name; a missing remark, or one
		        			// with a null name, falls back to the user's nick.
		        			MarkStore remark=MarkStore.getInstance().load(Integer.parseInt(userId));
		        			String str="";
		        			if(remark!=null){
		        				str=remark.getName();
		        				if(str==null)
		        					str=userInfo.getNick();
		        				}
		        			else
		        				str=userInfo.getNick();
		        			holder.nameView.setText(str);
		        		}else{
		        			holder.avatar.setImageResource(R.drawable.default_avatar);
		        			holder.nameView.setText("");
		        			loadUserInfo(userId, holder.avatar, holder.nameView);
		        		}
	        		}
	        		
				}
	        }
	        
	        
	        // INVISIBLE rather than GONE keeps the badge's space in the row layout.
	        if (unreadNum > 0) {
				holder.unreadView.setText(String.valueOf(unreadNum));
				holder.numLayout.setVisibility(View.VISIBLE);
			} else {
				holder.numLayout.setVisibility(View.INVISIBLE);
			}
	        // With a null conversation, msgtime is still 0, so the epoch is formatted.
	        holder.timeView.setText(DateUtils.getTimestampString(new Date(msgtime)));
	        String msg = ViewUtils.identityValue(messageString);
			ViewUtils.setRichText(holder.contentView, 4,  msg);
		// A new listener is attached on each bind with the current position, so a recycled view
		// reports the row it now shows.
		holder.rightItem.setOnClickListener(new ConversationClickListener(this, position));
        return convertView;
    }
    
    /**
     * Builds the preview text. For TXT messages the boolean attributes are checked in a fixed
     * order, and the first true one picks a bracketed label, so a message flagged with both gift
     * and face shows [礼物]. With no flag set, the body text is used. LOCATION, IMAGE and VOICE map
     * to fixed labels, and any other type returns an empty string.
     */
    public String getLastMessageText(EMMessage emMessage,Context context) {
		String value = "";
		switch (emMessage.getType()) {
		case TXT:
			if(emMessage.getBooleanAttribute("attr", false)){
				value = "[活动]";
			}else if(emMessage.getBooleanAttribute("dialect",false) || emMessage.getBooleanAttribute("imgtxt",false)){
				value = "[分享内容]";
			}else if(emMessage.getBooleanAttribute("freindsRecomm",false)){
				value = "[好友推荐]";
			}else if(emMessage.getBooleanAttribute("groupRecomm",false)){
				value = "[部落推荐]";
			}else if(emMessage.getBooleanAttribute("newMember",false)){
				value = "[新人报道]";
			}else if(emMessage.getBooleanAttribute("groupNotice",false)){
				value = "[新公告]";
			}else if(emMessage.getBooleanAttribute("gift",false)){
				value = "[礼物]";
			}else if(emMessage.getBooleanAttribute("face",false)){
				value = "[表情]";
			}else if(emMessage.getBooleanAttribute("photos",false)){
				value = "[新照片]";
			}else if(emMessage.getBooleanAttribute("pmorpt", false)){
				// Membership notices build a sentence from the from and to ids and nicks, and a
				// missing nick defaults to "...". The side equal to UserSession.userId is written
				// as 你: for example, action add with from equal to the current user gives 你邀请 +
				// toNick + 加入部落.
				final int from = emMessage.getIntAttribute("from",0);
				final int to = emMessage.getIntAttribute("to",0);
				final String rptType = emMessage.getStringAttribute("action","null");
				final String fromUserName = emMessage.getStringAttribute("fromNick","...");
				final String toUserName = emMessage.getStringAttribute("toNick","...");
				if (rptType.equals("add")) {
					if(from==UserSession.userId){
	                      //userId1+邀请+userId2加入部落
						value="你邀请"+toUserName+"加入部落";
	                }else if(to==UserSession.userId){
	                      //userId1+邀请你加入部落
						value=fromUserName+"邀请你加入部落";
	                }else{
	                      //userId1+邀请+userId2加入部落
						value=fromUserName+"邀请"+toUserName+"加入部落";
	                }
				} else if (rptType.equals("remove")) {
					if(from==UserSession.userId){
						value="你把"+toUserName+"移出了部落";
	                }else if(to==UserSession.userId){
						value="你被"+fromUserName+"移出了部落";
	                }else{
						value=fromUserName+"把"+toUserName+"移出了部落";
	                }
				} else if (rptType.equals("agree")) {
					if(from == UserSession.userId){
						value = "你同意了"+ toUserName+"的加入请求";
					}else if(to == UserSession.userId){
						value = fromUserName + "同意了你的加入请求";
					}else{
						value = fromUserName + "同意了"+ toUserName+"加入请求";
					}
				}else{
					// An action other than add, remove or agree falls back to the plain body text.
					TextMessageBody txtBody = (TextMessageBody) emMessage.getBody();
					value = txtBody.getMessage();
				}
			}else{
				TextMessageBody txtBody = (TextMessageBody) emMessage.getBody();
				value = txtBody.getMessage();
			}
			
			break;
		case LOCATION:
			value = "[位置]";
			break;
		case IMAGE:
			value = "[图片]";
			break;
		case VOICE:
			value = "[语音]";
			break;
		}
		return value;
	}

	/**
	 * Holds the child views found once per inflated row, stored as that row view's tag.
	 */
	static class ViewHolder {
        ImageView avatar;
        LinearLayout itemLayout;
        TextView nameView;
        TextView contentView;
        TextView unreadView;
        RelativeLayout numLayout;
        TextView timeView;
        RelativeLayout leftItem;
        RelativeLayout rightItem;
        TextView rightTextView;
    }
    @Override
    public void onClick(View v) {
    	
    }
    
    /**
     * Replaces any earlier listener; null stops click delivery.
     */
    public void setItemClickListener(ItemClickListener onItemClickListener){
    	this.itemClickListener = onItemClickListener;
    }
    
    
    /**
     * Sends a ListUserReq for the single int id with code 201; the callback keeps the id and the
     * views so it can check the tag when the reply arrives.
     */
    private void loadUserInfo(String userId, ImageView avatar,TextView nameView) {
		AppUser.ListUserReq.Builder builder = AppUser.ListUserReq.newBuilder();
		builder.addId(Integer.parseInt(userId));
		TcpClient.getInstance().send(
				201,
				builder.build().toByteString(),
				new UserInfoCallback(ConversationAdapter.this, avatar, nameView, userId));
	}
    
    /**
     * Requests the group's post by its long id with code 303; PostInfoCallback reads the group
     * name and image from the reply.
     */
    private void loadPostInfo(String userId, ImageView avatar,TextView nameView) {
		AppPost.ListPostReq.Builder builder=AppPost.ListPostReq.newBuilder();
		builder.addId(Long.parseLong(userId));
		TcpClient.getInstance().send(
				303,
				builder.build().toByteString(),
				new PostInfoCallback(ConversationAdapter.this, avatar, nameView));
	}
    
}
