/*
 * Shows a group's members as an avatar grid and turns taps into add, remove or profile actions.
 * getView and onClick share one index scheme: positions below members.size() are members looked up
 * through memberIds, members.size() is the add cell and the next one is the remove-mode toggle.
 * Removal runs in steps: onClick shows a progress dialog and queues a RemoveMemberTask, which
 * calls removeMember; on success RemoveSuccessTask runs on the UI thread and uses sendRemoveNotice
 * and putPostInt, while a failure closes the dialog with a toast.
 */
package com.sollero.toozoo.adapter;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.sollero.proto.AppPost;
import com.sollero.proto.AppUser;
import com.sollero.toozoo.R;
import com.sollero.toozoo.cache.InviteMessageDao;
import com.sollero.toozoo.image.ImageTaskQueue;
import com.sollero.toozoo.localdata.UserSession;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.net.TcpClient;
import com.sollero.toozoo.ui.ContactsActivity;
import com.sollero.toozoo.ui.GroupInfoActivity;
import com.sollero.toozoo.ui.PersonalHomePagerActivity;
import com.sollero.toozoo.util.ViewUtils;

import java.util.List;
import java.util.Map;

public class GroupMembersAdapter extends BaseAdapter implements View.OnClickListener {
	
	private ImageLoader imageLoader;
	GroupInfoActivity activity;
	/**
	 * Static, so every instance of this adapter shares it; the remove cell toggles it and
	 * RemoveSuccessTask resets it. While true, member cells other than position 0 show the delete
	 * badge.
	 */
	public static boolean removeMode = false;
	/**
	 * memberIds holds ids as strings in display order; members is keyed by the parsed int id, so
	 * each lookup goes position, then string id, then int key.
	 */
	List  memberIds;
	Map members;
	EMGroup group;
	InviteMessageDao contactStore;
	Dialog progressDialog;
	public GroupMembersAdapter(GroupInfoActivity activity, Map members, List memberIds, EMGroup group) {
		super();
		this.activity = activity;
		this.memberIds = memberIds;
		this.members = members;
		this.group = group;
		contactStore = new InviteMessageDao(activity);
		imageLoader  = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// the group owner also gets the add and remove buttons
		return Integer.parseInt(group.getOwner()) == com.sollero.toozoo.net.UserSession.userId ? members.size() + 2 : members.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
    
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final GroupMemberHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.groupheaderview_item, null);
			holder = new GroupMemberHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.userHeader);
			holder.deleteButton = (ImageView) convertView.findViewById(R.id.delete);
			convertView.setTag(holder);
		} else {
			holder = (GroupMemberHolder) convertView.getTag();
		}
		// The extra cells exist only when getCount added them for the owner; for example, with 4
		// members, position 4 is the add cell and position 5 the remove cell.
		if (position >= members.size()) {
			if (position == members.size()) {
				holder.avatar.setImageResource(R.drawable.groupinfor_addfre);
			} else {
				holder.avatar.setImageResource(R.drawable.groupinfor_delfre);
			}
		} else {
			if (removeMode && position != 0) {
				holder.deleteButton.setVisibility(View.VISIBLE);
			} else {
				holder.deleteButton.setVisibility(View.GONE);
			}
			AppUser.User user = (AppUser.User) members.get(Integer.parseInt((String) memberIds.get(position))); 
			if(user!=null){
				imageLoader.displayImage(user.getHead(),true,holder.avatar,imageLoader.imageViewLoader);
			}
		}
		
		holder.avatar.setOnClickListener(this);
		// onClick reads this tag back to tell which cell was tapped; it is set on every bind
		// because cells are recycled.
		holder.avatar.setTag(position);
		return convertView;
	}
	
	
	static class GroupMemberHolder {
		ImageView avatar;
		ImageView deleteButton;
	}


	@Override
	public void onClick(View v) {
		int position = (Integer)v.getTag();
		// it is add button
		if (position == members.size()) {
			// The add screen opens only while the group's affiliation count is at most 50;
			// otherwise a toast is shown. Its result returns to the activity under request code 1.
			if (group.getAffiliationsCount() <= 50) {
				Intent intent = new Intent(activity, ContactsActivity.class);
				intent.putExtra("ownerId", group.getOwner());
				intent.putExtra("Manager", "AddFriends");
				intent.putExtra("groupId", group.getGroupId());
				activity.startActivityForResult(intent, 1);
			} else {
				Toast.makeText(activity, "群成员已超过限额", Toast.LENGTH_SHORT).show();
			}
		} else if (position > members.size()) {
			if (!removeMode) {
				removeMode = true;
			} else {
				removeMode = false;
			}
			notifyDataSetChanged();
		} else {
			// Position 0 can't be removed: in remove mode a tap on it falls through to opening
			// that member's profile, as any tap does outside remove mode.
			if (removeMode && position != 0) {
					progressDialog = ViewUtils.createDialog(progressDialog, activity);
					// The removal is handed to ImageTaskQueue; the dialog created just before is
					// closed by RemoveSuccessTask or by the failure path in removeMember.
					ImageTaskQueue.getInstance().enqueue(new RemoveMemberTask(this,position));
				
			} else {
				
			  int userId = Integer.parseInt((String)memberIds.get(position));
			  Intent  intent = new Intent(activity,PersonalHomePagerActivity.class);
			  intent.putExtra("UserId", userId);
			  activity.startActivity(intent);
			}
		}
	}
	
     /**
      * Blocking SDK call. On EaseMobException the dialog closes and the failure is shown.
      */
     final void removeMember(String userid){
    	 Log.e("removeMembers userid -->>", userid);
         try{
 			 EMGroupManager.getInstance().removeUserFromGroup(group.getGroupId(), userid);
 			 activity.runOnUiThread(new RemoveSuccessTask(this,userid));
 		 }catch (final EaseMobException e){
 			e.printStackTrace();
 			activity.runOnUiThread(new Runnable() {
 				public void run() {
 					ViewUtils.finishRefresh(null, progressDialog);
 					ViewUtils.showToast("移除失败，" + e.getMessage());
 				}
 			});
		 }
   }
    
    
	/**
	 * Sends a group-chat text message tagged with action remove, the remover's id and nick from
	 * the local profile, and the removed user's id and nick; the body is the removed id as text.
	 * It is sent with no callback and also added to the group's local conversation.
	 */
	final void sendRemoveNotice(int from, int to, String toNick) {
		EMConversation conversation =  EMChatManager.getInstance().getConversation(group.getGroupId());
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setChatType(EMMessage.ChatType.GroupChat);
		message.setAttribute("pmorpt", true);
		message.setAttribute("from",from);
		message.setAttribute("fromNick", UserSession.getInstance().getProfileBuilder().getNick());
		message.setAttribute("to", to);
		message.setAttribute("toNick", toNick);
		message.setAttribute("action", "remove");
		message.setReceipt(group.getGroupId());
		message.addBody(new TextMessageBody(String.valueOf(to)));
		EMChatManager.getInstance().sendMessage(message, null);
		conversation.addMessage(message);
	}
    /**
     * Sends a PutPostIntReq carrying id and addn, with what set to 65, over TcpClient as command
     * 305; RemoveSuccessTask calls it with the group id and -1.
     */
    public void putPostInt(long id, int addn){
 		
 		AppPost.PutPostIntReq.Builder  builder = AppPost.PutPostIntReq.newBuilder();
 		builder.setAddn(addn);
 		builder.setId(id);
 		builder.setWhat(65);
 		TcpClient.getInstance().send(305, builder.build().toByteString(), null);
 	}
}
