/*
 * Binds comment rows in two modes, chosen by whether commentStore is null. Store mode looks up
 * each row's PostEntry and its author through the PostLoader. List mode reads the parallel lists
 * by position in getListView. In store mode getView caches child views in a CommentViewHolder and
 * routes avatar, praise and play clicks to this adapter's onClick, where praising can push a chat
 * command message to the comment's author through sendCommandMessage.
 */
package com.sollero.toozoo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.text.TextUtils;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.sollero.proto.AppUser;
import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter2.ItemViewHolder;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.net.PostLoader;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.ui.PersonalHomePagerActivity;
import com.sollero.toozoo.util.AppUtils;
import com.sollero.toozoo.util.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Lists comments held in a PostLoader and also handles clicks on the avatar, praise and play
 * views. Row data reaches onClick through keyed view tags set in getView.
 * The older message screens use the list form instead: parallel lists of ClientProtos.VoiceInfo,
 * ClientProtos.Comment, ClientProtos.UserSimple and Integer times (seconds), one row per comment
 * (listType 0 to 2); the praise list (listType 3) has voices and the users who praised them.
 */
public class CommentAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    /**
     * When null, every data method falls back to the list form; only the first constructor sets
     * it.
     */
    public PostLoader commentStore;
    /**
     * Used only as the second half of the praise message's content attribute.
     */
    long targetId;
    private ArrayList voices;
    private ArrayList comments;
    private ArrayList users;
    private ArrayList times;
    private int listType;

    @Override
    public Object getItem(int position) {
        // Store mode returns a PostEntry that may be null; list mode returns the
        // ClientProtos.VoiceInfo at that position.
        if (commentStore == null)
            return voices.get(position);
        return this.getComment(position);
    }

    public CommentAdapter(Context context,PostLoader commentStore, long targetId) {
        this.context = context;
        this.commentStore = commentStore;
        this.targetId = targetId;
    }

    public CommentAdapter(Context context, ArrayList voices, ArrayList comments, ArrayList users,
            ArrayList times, int listType) {
        this.context = context;
        this.voices = voices;
        this.comments = comments;
        this.users = users;
        this.times = times;
        this.listType = listType;
    }

    /**
     * Leaves comments and times null, so it suits only listType 3, whose rows never read those two
     * lists.
     */
    public CommentAdapter(Context context, ArrayList voices, ArrayList users, int listType) {
        this.context = context;
        this.voices = voices;
        this.users = users;
        this.listType = listType;
    }

    @Override
    public int getCount() {
        if (commentStore == null)
            return voices == null ? 0 : voices.size();
        // The store's offset is used as the row count, so positions 0 to offset-1 are passed to
        // getId.
        return commentStore.getOffset();
    }

    /**
     * Maps a row position to a post id through the store, then fetches that post; the result can
     * be null, which getView checks before binding.
     */
    public PostLoader.PostEntry getComment(int position) {
        long id = commentStore.getId(position);
        return  commentStore.getPost(id);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // List mode returns here; everything below assumes commentStore is set.
        if (commentStore == null)
            return getListView(position, convertView, parent);

        View itemView;
        com.sollero.toozoo.adapter.CommentAdapter.CommentViewHolder holder;
        if(convertView == null) {
            itemView = LayoutInflater.from(this.context).inflate(R.layout.comment_item, (ViewGroup)null);
            holder = new com.sollero.toozoo.adapter.CommentAdapter.CommentViewHolder();
            holder.avatar = (ImageView)itemView.findViewById(R.id.userHeader);
            holder.praisesText = (TextView)itemView.findViewById(R.id.praises);
            holder.replyLayout = (LinearLayout)itemView.findViewById(R.id.linearLayout2);
            holder.userName = (TextView)itemView.findViewById(R.id.userName);
            holder.timeText = (TextView)itemView.findViewById(R.id.time);
            holder.nickText = (TextView)itemView.findViewById(R.id.name);
            holder.contentText = (TextView)itemView.findViewById(R.id.content);
            holder.playLayout = (RelativeLayout)itemView.findViewById(R.id.playlayout);
            holder.playButton = (ImageView)itemView.findViewById(R.id.playorpause);
            holder.audioTimeText = (TextView)itemView.findViewById(R.id.audioTime);

            // Listeners are attached once per inflated row; onClick tells rows apart by the keyed
            // tags set at the end of the bind.
            holder.avatar.setOnClickListener(this);
            holder.praisesText.setOnClickListener(this);
            holder.playButton.setOnClickListener(this);

            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (com.sollero.toozoo.adapter.CommentAdapter.CommentViewHolder)convertView.getTag();
        }

        PostLoader.PostEntry comment = this.getComment(position);
        if(comment != null && comment.post != null) {
            int userid = comment.post.getUserid();
            AppUser.User user = this.commentStore.getUser(userid);
            if(user != null) {
                holder.userName.setText(user.getNick());
                // The plain tag holds the last head URL loaded into this avatar view, so a
                // recycled view showing the same head skips the reload. Keyed tags such as
                // R.id.userHeader are stored separately from it and do not clash.
                String headTag = (String) holder.avatar.getTag();
                if(headTag == null || !headTag.equals(user.getHead())) {
                    holder.avatar.setImageResource(R.drawable.default_avatar);
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    imageLoader.displayImage(user.getHead(), true, holder.avatar, imageLoader.imageViewLoader);
                    holder.avatar.setTag(user.getHead());
                }
            }

            Drawable drawable;
            // Flag 4 of the entry chooses the pressed or plain like icon. setBounds is required
            // because setCompoundDrawables draws with the drawable's own bounds.
            if(comment.tagBits[4]) {
                drawable = this.context.getResources().getDrawable(R.drawable.like_press);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.praisesText.setCompoundDrawables(drawable, null, null, null);
            } else {
                drawable = this.context.getResources().getDrawable(R.drawable.like);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.praisesText.setCompoundDrawables(drawable, null, null, null);
            }

            holder.praisesText.setText(String.valueOf(comment.intValues.get(4)));
            // The audio URL is stored on the play button
            // under R.id.playlayout for onClick.
            if(!TextUtils.isEmpty(comment.post.getUrlaudio())) {
                // Audio comments hide the reply line and text and show the player with the
                // intValues 64 value plus "s", so 12 becomes "12s". The JSON step below still runs
                // and can turn the reply line back on when a nick is present.
                holder.replyLayout.setVisibility(View.GONE);
                holder.contentText.setVisibility(View.GONE);
                holder.playLayout.setVisibility(View.VISIBLE);
                holder.audioTimeText.setText(comment.intValues.get(64) + "s");
                holder.playButton.setTag(R.id.playlayout, comment.post.getUrlaudio());
            } else {
                // Text comments show both lines and hide the player; the play button keeps any old
                // tag, but it stays hidden.
                holder.replyLayout.setVisibility(View.VISIBLE);
                holder.contentText.setVisibility(View.VISIBLE);
                holder.playLayout.setVisibility(View.GONE);
            }


            // strtext may be JSON with optional "nick" and "content" keys. Text that fails to
            // parse is shown as-is with the reply line hidden. If "content" is absent, contentText
            // is cleared.
            String strtext = comment.post.getStrtext();
            Log.e("评论内容 -->>", strtext);
            String content;
            try {
                // For example, {"nick":"A","content":"hi"} shows the reply line with A and shows
                // hi after ViewUtils.identityValue, while a plain hi fails to parse and is shown
                // unchanged.
                JSONObject object = new JSONObject(strtext);
                if(object.has("nick")) {
                    holder.replyLayout.setVisibility(View.VISIBLE);
                    content = object.getString("nick");
                    holder.nickText.setText(content);
                } else {
                    holder.replyLayout.setVisibility(View.GONE);
                }

                if(object.has("content")) {

                    content = object.getString("content");
                    String review = ViewUtils.identityValue(content);
                    ViewUtils.setRichTextLarge(holder.contentText, 4, review);

                } else {
                    holder.contentText.setText("");
                }
            } catch (JSONException e) {
                holder.replyLayout.setVisibility(View.GONE);
                ViewUtils.setRichTextLarge(holder.contentText, 4, strtext);
            }
            holder.timeText.setText(ViewUtils.formatRelativeTime(comment.post.getTime()));
            // Keyed tags carry the row position and author id to onClick; they are rewritten on
            // every bind that reaches this point.
            holder.praisesText.setTag(R.id.praises, Integer.valueOf(position));
            holder.avatar.setTag(R.id.userHeader, userid);
        }

       return itemView;
    }


    /**
     * A row of the list form: who, what they wrote (or that they praised the voice) and when.
     */
    private View getListView(int position, View convertView, ViewGroup parent) {
        // ItemViewHolder.obtain supplies the comment_item row. Every list read by position must be
        // at least getCount() long, since getCount uses only voices.
        ItemViewHolder holder = ItemViewHolder.obtain(context, position, convertView, parent, R.layout.comment_item);
        ClientProtos.VoiceInfo voice = (ClientProtos.VoiceInfo) voices.get(position);
        ClientProtos.UserSimple user = (ClientProtos.UserSimple) users.get(position);
        ImageView avatar = (ImageView) holder.findView(R.id.userHeader);
        avatar.setImageResource(R.drawable.default_avatar);
        ImageLoader.loadImage(avatar, user.getHeadPhotoID(), true);
        holder.setText3(R.id.userName, user.getNick());
        // The list form has no praise count or player, so those views are hidden on every bind.
        holder.findView(R.id.praises).setVisibility(View.GONE);
        holder.findView(R.id.playlayout).setVisibility(View.GONE);
        TextView content = (TextView) holder.findView(R.id.content);
        // In the praise list the row text is the fixed phrase, plus a full-width colon and the
        // voice description when one exists, and the time comes from the voice.
        if (listType == 3) {
            holder.findView(R.id.linearLayout2).setVisibility(View.GONE);
            String text = "赞了你的声音";
            if (!TextUtils.isEmpty(voice.getDescription()))
                text += "：" + voice.getDescription();
            content.setText(text);
            holder.setText3(R.id.time, ViewUtils.formatRelativeTime(voice.getTime()));
        } else {
            ClientProtos.Comment comment = (ClientProtos.Comment) comments.get(position);
            // the reply line names whom the comment answers
            if (TextUtils.isEmpty(comment.getToName())) {
                holder.findView(R.id.linearLayout2).setVisibility(View.GONE);
            } else {
                holder.findView(R.id.linearLayout2).setVisibility(View.VISIBLE);
                holder.setText3(R.id.name, comment.getToName());
            }
            ViewUtils.setRichTextLarge(content, 4, comment.getText());
            // The time comes from the parallel times list rather than from the comment.
            holder.setText3(R.id.time, ViewUtils.formatRelativeTime((Integer) times.get(position)));
        }
        return holder.getItemView();
    }

    @Override
    public void onClick(View view) {
        // Views are told apart by id, and the data each case needs was stored in keyed tags by
        // getView.
        switch (view.getId()) {
            case R.id.userHeader:
                Intent intent = new Intent(this.context, PersonalHomePagerActivity.class);
                // The keyed Integer tag is the author id set in getView, passed as the UserId
                // extra.
                intent.putExtra("UserId", (Integer) view.getTag(R.id.userHeader));
                this.context.startActivity(intent);
                break;
            case R.id.praises:
                // The tag is a row position that is turned into a post id again at click time, so
                // it follows the store's order when clicked.
                int position = ((Integer)view.getTag(R.id.praises)).intValue();
                long postId = this.commentStore.getId(position);
                PostLoader.PostEntry comment = this.commentStore.getPost(Long.valueOf(postId)); // get post store of id
                if(comment != null && comment.post != null) {   //store has key = id
                    int author = comment.post.getUserid();
                    AppUser.User user = this.commentStore.getUser(author);
                    // putPostTag runs before flag 4 is read, so the icon and message below follow
                    // the flag as it stands after that call. If the flag is set, the plain like
                    // icon is shown. If it is not set, the pressed icon is shown and a message
                    // goes out when the author is known.
                    this.commentStore.putPostTag(postId, comment, 4);
                    Drawable drawable;
                    if(comment.tagBits[4]) {
                        drawable = this.context.getResources().getDrawable(R.drawable.like);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        ((TextView)view).setCompoundDrawables(drawable, (Drawable)null, (Drawable)null, (Drawable)null);
                    } else {
                        drawable = this.context.getResources().getDrawable(R.drawable.like_press);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        ((TextView)view).setCompoundDrawables(drawable, (Drawable)null, (Drawable)null, (Drawable)null);
                        // content is the current user id and targetId joined by "_,_"; for
                        // example, 12 and 34 give "12_,_34". length is the entry's intValues 64
                        // value.
                        if(user != null)
                            this.sendCommandMessage(String.valueOf(author),String.valueOf(postId),String.valueOf(UserSession.userId)+"_,_"+String.valueOf(targetId),comment.intValues.get(64),user.getAddr(),user.getHome());
                    }

                    // Redraws every row, and getView then resets each praise icon and count from
                    // the entry's flags.
                    this.notifyDataSetChanged();
                }
                break;
            case R.id.playorpause:
                String audioUrl = (String)view.getTag(R.id.playlayout);
                int tag = 0;
                AppUtils.togglePlay(audioUrl, (ImageView) view, tag);
        }

    }

    static class CommentViewHolder {
        ImageView avatar;
        TextView praisesText;
        TextView userName;
        TextView timeText;
        TextView nickText;
        TextView contentText;
        LinearLayout replyLayout;
        RelativeLayout playLayout;
        ImageView playButton;
        TextView audioTimeText;


    }

    /**
     * Builds a chat SDK command message with action "0" addressed to to. It carries the sender's
     * head and nick from the local profile, plus id, content, length, addr, home and the send
     * time, and is sent with no callback. An empty recipient sends nothing.
     */
    private void sendCommandMessage(String to, String id, String from, int time,int addr ,int home){
        if(!TextUtils.isEmpty(to)){  //消息接收者不为空才发送消息
            EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
            cmdMsg.setChatType(EMMessage.ChatType.Chat);

            AppUser.User profile = com.sollero.toozoo.localdata.UserSession.getInstance().getProfileBuilder().build();
            CmdMessageBody cmdBody = new CmdMessageBody("0"); // 趣吐话已被点赞
            cmdMsg.setReceipt(to);
            cmdMsg.setAttribute("head",profile.getHead());
            cmdMsg.setAttribute("nick",profile.getNick());
            cmdMsg.setAttribute("id", id);
            cmdMsg.setAttribute("content",from);

            cmdMsg.setAttribute("length",time);
            cmdMsg.setAttribute("addr",addr);
            cmdMsg.setAttribute("home",home);
            // Whole seconds since the epoch, cast to int; for example, 1000000000000 ms becomes
            // 1000000000.
            cmdMsg.setAttribute("time", (int) (System.currentTimeMillis()/1000));


            cmdMsg.addBody(cmdBody);
            //发送消息
            EMChatManager.getInstance().sendMessage(cmdMsg,null);
        }

    }

}
