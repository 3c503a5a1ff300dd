/*
 * Lists blocked users from a SparseArray keyed by user id and binds each row's avatar, nickname,
 * gender icon, age, industry tag and region names through ItemViewHolder. Positions follow the
 * array's ascending key order. The user id and position are stored as view tags so that one shared
 * click handler can tell rows apart. Tapping an avatar opens that user's home page, and tapping
 * remove queues a RemoveBlacklistRunnable on ImageTaskQueue. banUser sends a BanUserReq over
 * TcpClient.
 */
package com.sollero.toozoo.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollero.proto.AppUser;
import com.sollero.proto.AppUser.User;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter2.ItemViewHolder;
import com.sollero.toozoo.image.ImageTaskQueue;
import com.sollero.toozoo.localdata.MenuDatabase;
import com.sollero.toozoo.net.TcpClient;
import com.sollero.toozoo.ui.PersonalHomePagerActivity;
import com.sollero.toozoo.util.AppUtils;
import com.sollero.toozoo.util.RegionNameUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class BlacklistAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Keys are user ids and values are AppUser.User; the type is raw, so every read casts.
     */
    SparseArray users;

    private MenuDatabase localData;

    @Override
    public Object getItem(int position) {
        return getUser(position);
    }

    public BlacklistAdapter(Context context, SparseArray userList) {
        this.context = context;
        this.users = userList;
        localData = MenuDatabase.getInstance(context);
    }

    @Override
    public int getCount() {
        return users.size();
    }

    public User getUser(int position) {
        return (User) (users.valueAt(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ItemViewHolder itemViewHolder;
        itemViewHolder = ItemViewHolder.obtain(context, position,
                convertView, parent, R.layout.blacklist_item);
        User user = (User) (users.valueAt(position));
        System.out.println("userid :" + users.keyAt(position));

        itemViewHolder.setAvatar(R.id.avatar, user.getHead());
        itemViewHolder.setText3(R.id.userName, user.getNick());

        itemViewHolder.findView(R.id.distance).setVisibility(View.GONE);

        // Gender 1 gets the male icon and the blue age colour; any other value, including 0, gets
        // the female icon and red.
        itemViewHolder.setImageResource3(R.id.sex, user.getGender() == 1 ? R.drawable.newmale : R.drawable.newfemale);
        // Today and the birthday are both yyyyMMdd; their difference divided by 10000 is the age,
        // which goes up on the birthday.
        itemViewHolder.setText3(R.id.age, user.getBirthday() > 0 ? String.valueOf((Integer.parseInt(new SimpleDateFormat("yyyyMMdd",
                Locale.getDefault()).format(System.currentTimeMillis())) - user.getBirthday()) / 10000) : "");
        int colorTv = user.getGender() == 1 ? context.getResources().getColor(R.color.bule) : context.getResources().getColor(R.color.red);
        ((TextView) itemViewHolder.findView(R.id.age)).setTextColor(colorTv);
        String industryName = localData.getNameById(user.getProfession());
        String area = "", birthplace = "";

        if (!android.text.TextUtils.isEmpty(industryName)) {
            itemViewHolder.findView(R.id.carLayout).setVisibility(View.VISIBLE);
            // The same findCategoryIndex result indexes both industryTags and carShapeIcons, so
            // the two arrays must stay in the same order.
            itemViewHolder.setText3(R.id.career, AppUtils.industryTags[AppUtils.findCategoryIndex(industryName)]);
            itemViewHolder.setBackground(R.id.carLayout, AppUtils.carShapeIcons[AppUtils.findCategoryIndex(industryName)]);
        } else {
            itemViewHolder.findView(R.id.carLayout).setVisibility(View.GONE);
        }
        // Region ids are looked up with the low byte cleared by 0xffff00. For example, home
        // 0x123456 has middle byte 0x3400, so id 0x123400 is looked up and stripAdminSuffix is
        // applied. If only the top byte is set, stripProvinceSuffix is used instead. If neither
        // byte is set, both texts stay empty.
        if ((user.getHome() & 0x00ff00) > 0) {
            // 人 is appended to the stripped home name; the birthplace comes from addr, masked the
            // same way but not stripped.
            area = RegionNameUtil.stripAdminSuffix(localData.getNameById(user.getHome() & 0xffff00)) + "人";
            birthplace = localData.getNameById(user.getAddr() & 0xffff00);
        } else if ((user.getHome() & 0xff0000) > 0) {
            area = RegionNameUtil.stripProvinceSuffix(localData.getNameById(user.getHome() & 0xffff00)) + "人";
            birthplace = localData.getNameById(user.getAddr() & 0xffff00);
        }
        itemViewHolder.setText3(R.id.hometown, area);
        itemViewHolder.setText3(R.id.address, birthplace);

        // The avatar's plain tag holds the user id. For remove, the plain tag holds the position
        // and the tag keyed by R.id.remove holds the user id. onClick reads them back under the
        // same keys, so both sides must change together.
        itemViewHolder.setTag3(R.id.avatar, users.keyAt(position));
        itemViewHolder.findView(R.id.avatar).setOnClickListener(this);

        itemViewHolder.setTag3(R.id.remove, position);
        itemViewHolder.setTag2(R.id.remove, R.id.remove, users.keyAt(position));
        itemViewHolder.findView(R.id.remove).setOnClickListener(this);

        return itemViewHolder.getItemView();

    }

    Context context;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.remove: {
                int position = (Integer) v.getTag();
                int userId = (Integer) v.getTag(R.id.remove);
                scheduleBan(position, userId);
                break;
            }

            case R.id.avatar:
                int userId = (Integer) v.getTag();
                Intent intent = new Intent(context,
                        PersonalHomePagerActivity.class);
                // Uses the same int extra "UserId" that PersonalHomeClickListener sends.
                intent.putExtra("UserId", userId);
                context.startActivity(intent);
                Log.e("跳转", "个人主页");

        }

    }
    private void scheduleBan(final int position, final int userId) {
        // The removal runs through ImageTaskQueue rather than inside the click; the runnable gets
        // this adapter, the position and the user id.
        ImageTaskQueue.getInstance().enqueue(new RemoveBlacklistRunnable(this, position, userId));
    }

    final void banUser(final int userId) {
        AppUser.BanUserReq.Builder builder = AppUser.BanUserReq.newBuilder();
        builder.setId(userId);
        // The request is sent as command 211 with undo set to 1, and the third argument to send is
        // null.
        builder.setUndo(1);
        TcpClient.getInstance().send(211, builder.build().toByteString(),
                null);
    }
}
