/*
 * Supplies notification rows of three kinds to a list view: likes, comments and gifts. Each
 * ItemRecord's title is parsed as an integer that picks both the view type and the layout. Because
 * of this, the list hands back recycled row views only for rows of the same kind, and each bind
 * method can trust the holder it finds in the view's tag. Comment and like rows open
 * CommentActivity when tapped, and gift rows open the gift preview through GiftClickListener. Like
 * rows also show up to two more avatars, taken from a map keyed by the record's key.
 */
package com.sollero.toozoo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollero.proto.AppUser;
import com.sollero.toozoo.R;
import com.sollero.toozoo.localdata.ItemRecord;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.ui.CommentActivity;
import com.sollero.toozoo.util.ViewUtils;

import java.util.List;
import java.util.Map;

public class NotiAdapter extends BaseAdapter{
    /**
     * Package-visible so that GiftClickListener can build its intent with it and start the
     * activity.
     */
    Context              context;
    private LayoutInflater inflater;
    private List           items;
    /**
     * Maps a record key to a string of avatar images joined by "_;_". It may be null or empty.
     */
    private Map likeAvatars;

    public NotiAdapter(List items, Map avatars, Context context){
        this.items=items;
        this.context=context;
        this.likeAvatars=avatars;
        this.inflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount(){
        return items.size();
    }

    @Override
    public Object getItem(int position){
        return items.get(position);
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public int getItemViewType(int position){
        // A non-numeric title makes Integer.parseInt throw NumberFormatException here. The same
        // parse is repeated in createItemView and getView, so all three must agree on the codes 0,
        // 1 and 2.
        ItemRecord notification=(ItemRecord)items.get(position);
        if(notification==null){
            return -1;
        }else{
            switch(Integer.parseInt(notification.getTitle())){
            case 0:     // 赞
                return 0;
            case 1:     // 评论
                return  1;
            case 2:  //礼物
                return 2;
             default:break;
            }
        }
        // Titles other than 0, 1 or 2, and null records, report -1.
        return -1;
    }

    @Override
    public int getViewTypeCount(){
        // Must stay equal to the number of row kinds handled above, so the list keeps a separate
        // recycle pool for each kind.
        return 3;
    }

    /**
     * Inflates the layout that matches the title code, without a parent. An unknown code returns
     * null, and the code is also printed to standard output.
     */
    private View createItemView(ItemRecord note){
        View view=null;
        System.out.println("action ::"+Integer.parseInt(note.getTitle()));
        switch(Integer.parseInt(note.getTitle())){
        case 0:
            view=inflater.inflate(R.layout.noti_item_like, null);
            break;
        case 1:
            view=inflater.inflate(R.layout.noti_item_comment, null);
            break;
        case 2:
            view=inflater.inflate(R.layout.noti_item_gift, null);
            break;
        }
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        View view;
        ItemRecord notification=(ItemRecord)items.get(position);
        // The list has already matched convertView to this row's view type, so each bind method
        // either inflates a new row or reuses one built from the same layout.
        switch(Integer.parseInt(notification.getTitle())){
        case 0:
            view=bindLikeView(notification, position, convertView);
            break;
        case 1:
            view=bindCommentView(notification, position, convertView); //评论
            break;

        case 2:
            view=bindGiftView(notification, position, convertView); //礼物
            break;     
        default:
            // An unknown title code returns the recycled view that was passed in, which may be
            // null.
            view=convertView;
            break;
        }
        return view;
    }

    private View bindCommentView(ItemRecord notification, int position, View view){
        ViewHolder holder;
        if(view==null){
            view=createItemView(notification);
            holder=new ViewHolder();
            holder.head=(ImageView)view.findViewById(R.id.head);
            holder.nickView=(TextView)view.findViewById(R.id.nick);
            holder.contentView=(TextView)view.findViewById(R.id.content);
            holder.timeView=(TextView)view.findViewById(R.id.time);
            holder.layoutView=(RelativeLayout)view.findViewById(R.id.comment_layout);
            view.setTag(holder);
        }else{
            holder=(ViewHolder)view.getTag();
        }
        // A fresh listener is attached on every bind; otherwise a recycled row would keep opening
        // the record it showed before.
        holder.layoutView.setOnClickListener(new CommentClickListener(notification));
        // The default avatar is set first so a recycled row does not show the previous user's
        // picture while the new image loads.
        holder.head.setImageResource(R.drawable.default_avatar);
        ImageLoader mImageManager = ImageLoader.getInstance();
        // The record's text field holds the avatar image and summary holds the nickname. The url
        // field carries the comment content, which is rendered through ViewUtils.setRichText.
        mImageManager.displayImage(notification.getText(), true, holder.head, mImageManager.imageViewLoader);
        holder.nickView.setText(notification.getSummary());
        ViewUtils.setRichText(holder.contentView, 4, notification.getUrl());
        // The record's type field is what formatRelativeTime receives as the event time.
        holder.timeView.setText(ViewUtils.formatRelativeTime(notification.getType()));
        return view;
    }

    private View bindGiftView(ItemRecord notification, int position, View view){
        ViewHolder holder;
        if(view==null){
            view=createItemView(notification);
            holder=new ViewHolder();
            holder.head=(ImageView)view.findViewById(R.id.head);
            holder.nickView=(TextView)view.findViewById(R.id.nick);
            holder.contentView=(TextView)view.findViewById(R.id.content);
            holder.timeView=(TextView)view.findViewById(R.id.time);
            holder.layoutView=(RelativeLayout)view.findViewById(R.id.gift_layout);
            view.setTag(holder);
        }else{
            holder=(ViewHolder)view.getTag();
        }
        holder.layoutView.setOnClickListener(new GiftClickListener(this,notification));

        holder.head.setImageResource(R.drawable.default_avatar);
        ImageLoader mImageManager = ImageLoader.getInstance();
        mImageManager.displayImage(notification.getText(),true, holder.head, mImageManager.imageViewLoader);

        holder.nickView.setText(notification.getSummary());
        // Gift rows show the url field as plain text, while comment rows pass it through
        // setRichText.
        holder.contentView.setText(notification.getUrl());
        holder.timeView.setText(ViewUtils.formatRelativeTime(notification.getType()));
        return view;
    }

    /**
     * A non-static inner class so onClick can use the adapter's context. Each instance is tied to
     * one record.
     */
    class CommentClickListener implements View.OnClickListener{

        ItemRecord notification;
        public CommentClickListener(ItemRecord notification){
            this.notification=notification;
        }

        @Override
        public void onClick(View v){
            Intent intent=new Intent(context, CommentActivity.class);
            // Builds the sender's profile from record fields: summary as nick, score as addr, rank
            // as home and text as head.
            AppUser.User.Builder user=AppUser.User.newBuilder();
            user.setNick(notification.getSummary());
            user.setAddr(notification.getScore());
            user.setHome(notification.getRank());
            user.setHead(notification.getText());

            // 内容格式为 "..._,_id" 时取其中的 id
            String[] parts=notification.getUrl().split("_,_");
            // A url without the separator falls back to the record key. A second part that is not
            // a number makes Long.parseLong throw.
            if(parts.length>1){
                intent.putExtra("id", Long.parseLong(parts[1]));
            }else{
                intent.putExtra("id", notification.getKey());
            }

            intent.putExtra("user", user.build());
            // The record's level field is passed on as "audiotime".
            intent.putExtra("audiotime", notification.getLevel());
            context.startActivity(intent);
        }
    }

    private View bindLikeView(ItemRecord notification, int position, View view){
        ViewHolder holder;
        if(view==null){
            view=createItemView(notification);
            holder=new ViewHolder();
            holder.head=(ImageView)view.findViewById(R.id.head1);
            holder.head2=(ImageView)view.findViewById(R.id.head2);
            holder.head3=(ImageView)view.findViewById(R.id.head3);
            holder.contentView=(TextView)view.findViewById(R.id.content);
            holder.layoutView=(RelativeLayout)view.findViewById(R.id.like_layout);
            view.setTag(holder);
        }else{
            holder=(ViewHolder)view.getTag();
        }
        // Like rows share the comment click handler, so tapping one opens CommentActivity with the
        // same extras.
        holder.layoutView.setOnClickListener(new CommentClickListener(notification));
        ImageLoader mImageManager = ImageLoader.getInstance();
        holder.head.setImageResource(R.drawable.default_avatar);
        mImageManager.displayImage(notification.getText(), true, holder.head,
                mImageManager.imageViewLoader);

        // When the map is null or empty, the extra avatars' visibility and the content text stay
        // as the last bind of a recycled row left them.
        if(likeAvatars!=null && !likeAvatars.isEmpty()){
            String strAvatars=(String)likeAvatars.get(notification.getKey());
            if(strAvatars==null){
                strAvatars="";
            }
            // For example, "a_;_b_;_c" gives three entries: head2 shows b, head3 shows c and the
            // text counts 3. A missing entry becomes "", which splits into one empty string, so
            // the count is 1 and both extra heads are hidden.
            String[] avatars=strAvatars.split("_;_");
            if(avatars.length>1){
                holder.head2.setVisibility(View.VISIBLE);
                holder.head2.setImageResource(R.drawable.default_avatar);
                // The first entry is not displayed; head shows the record's own text field
                // instead.
                mImageManager.displayImage(avatars[1],
                        true,
                        holder.head2,
                        mImageManager.imageViewLoader);
            }else{
                holder.head2.setVisibility(View.GONE);
            }
            if(avatars.length>2){
                holder.head3.setVisibility(View.VISIBLE);
                holder.head3.setImageResource(R.drawable.default_avatar);
                mImageManager.displayImage(avatars[2], true, holder.head3, mImageManager.imageViewLoader);
            }else{
                holder.head3.setVisibility(View.GONE);
            }
            // The count includes every entry, not only the ones shown as avatars.
            holder.contentView.setText("等"+avatars.length+"人赞了你");
        }
        return view;
    }

    /**
     * Static, so it holds no adapter reference. Comment and gift rows fill nickView and timeView,
     * while like rows fill head2 and head3, so the fields a layout does not use stay null.
     */
    static class ViewHolder{
        ImageView      head;
        ImageView      head2;
        ImageView      head3;
        TextView       nickView;
        TextView       contentView;
        TextView       timeView;
        RelativeLayout layoutView;
    }
}
