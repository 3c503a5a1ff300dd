/*
 * Shows a server-provided user ranking. The constructor sends the request at once behind a loading
 * dialog. RankResponseCallback then stores the parsed GetRankListResp in rankList and calls
 * notifyDataSetChanged, after which getView reads each row's user and score from it by position.
 * Until the reply arrives rankList is null and getCount reports 0.
 */
package com.sollero.toozoo.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.protobuf.ByteString;
import com.sollero.proto.AppUser;
import com.sollero.toozoo.R;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.net.TcpClient;
import com.sollero.toozoo.util.ViewUtils;

public class RankAdapter extends BaseAdapter {
    public RankAdapter(Context context) {
        this.context = context;
        loadRankList();
    }

    @Override
    public int getCount() {
        // The null check keeps the list empty before the reply. getItem and getView have no such
        // check and rely on being asked only for positions below this count.
        return rankList==null ? 0 : rankList.getIdCount();
    }

    @Override
    public Object getItem(int index) {
        return rankList.getUser(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.charts_item, null);
            holder = new RankViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.userHeader);
            holder.rankText = (TextView) convertView.findViewById(R.id.ranking);
            holder.nameText = (TextView) convertView.findViewById(R.id.userName);
            holder.rankTypeText = (TextView) convertView.findViewById(R.id.rankType);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.charsitem);
            convertView.setTag(holder);
        } else {
            holder = (RankViewHolder) convertView.getTag();
        }

        final AppUser.User user = rankList.getUser(position);
        // The default avatar is set before ImageLoader is asked for the new head, so a recycled
        // row drops the previous user's image.
        holder.avatar.setImageResource(R.drawable.default_avatar);
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(user.getHead(),true, holder.avatar, imageLoader.imageViewLoader);
        holder.nameText.setText(user.getNick());
        // Ranks are one-based: position 0 shows No.1.
        holder.rankText.setText("No." + String.valueOf(position+1));
        // Holds the user's score from getUval, not a color resource; it is shown after the label.
        int colorRes = rankList.getUval(position);
        holder.rankTypeText.setText("魅力值:"+String.valueOf(colorRes));

        int color;
        int bgColor;

        // The first three rows each get their own rank text and background colors; from the fourth
        // row on, text is gray on white.
        if (position == 0) {
            color = Color.parseColor("#ed2f37");
            bgColor = Color.parseColor("#7fc8ff");
        } else if (position == 1) {
            color = Color.parseColor("#f8a12d");
            bgColor = Color.parseColor("#b3dfff");
        } else if (position == 2) {
            color = Color.parseColor("#39b8e7");
            bgColor = Color.parseColor("#e6f4ff");
        } else {
            color = Color.parseColor("#808080");
            bgColor = Color.parseColor("#ffffff");
        }
        holder.rankText.setTextColor(color);
        holder.itemLayout.setBackgroundColor(bgColor);
        return convertView;
    }

    final Context context;
    public AppUser.GetRankListResp rankList;

    public void loadRankList() {
        // The current dialog, null on the first call, is passed in and replaced by the result; the
        // callback later closes it through ViewUtils.finishRefresh.
        this.loadingDialog = ViewUtils.createDialog(loadingDialog, this.context);

        AppUser.GetRankListReq.Builder builder = AppUser.GetRankListReq.newBuilder();
        AppUser.GetRankListReq req = builder.build();

        ByteString buffer = req.toByteString();
        // Sends command 206 with an empty request; the reply goes to a RankResponseCallback
        // holding this adapter.
        TcpClient.getInstance().send(206, buffer, new RankResponseCallback(this));
    }

    Dialog loadingDialog;

    static class RankViewHolder {
        ImageView avatar;
        TextView rankText;
        TextView nameText;
        TextView rankTypeText;
        RelativeLayout itemLayout;
    }

}
