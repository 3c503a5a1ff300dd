/*
 * Feeds a list with at most two rows picked from two parallel lists, users and userIds, through
 * orderedIndexes, which maps each shown row to an index in both lists. When GPS is off, the second
 * row is a prompt that opens the location settings; otherwise each row is a user card. A card
 * shows name, avatar, age, hometown, address, profession tag and distance, and hooks up the chat,
 * shuffle and location-hint listeners from this package. orderedIndexes must be set before rows
 * are drawn; ShuffleListener replaces it and asks the list to redraw.
 */
package com.sollero.toozoo.adapter;

import android.content.Context;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.text.TextUtils;
import com.sollero.proto.AppUser;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter2.ViewHolder;
import com.sollero.toozoo.entity.MarkStore;
import com.sollero.toozoo.localdata.MenuDatabase;
import com.sollero.toozoo.util.AppEnvironment;
import com.sollero.toozoo.util.AppUtils;
import com.sollero.toozoo.util.RegionNameUtil;
import com.sollero.toozoo.util.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NearbyAdapter extends BaseAdapter {
    /**
     * Maps row position to an index into users and userIds. getItemId, buildNearbyUserView and
     * ChatClickListener2 all read it with no null check, so it must hold an entry for each shown
     * row.
     */
    public int[] orderedIndexes;
    /**
     * Entries are cast to AppUser.User and sit at the same index as their id in userIds.
     */
    public List users = new ArrayList();
    /**
     * Integer user ids; the size of this list drives both getCount and the shuffle.
     */
    public List userIds = new ArrayList();
    Context context;
    private MenuDatabase localStore;

    public NearbyAdapter(Context context) {
        super();
        this.context = context;
        localStore = MenuDatabase.getInstance(context);
    }

    // At most two entries are shown at once
    @Override
    public int getCount() {
        // Sizes 0 and 1 pass through unchanged; a larger list, say 7 ids, still gives 2 rows.
        return userIds.size() == 0 ? 0 : userIds.size() == 1 ? 1 : 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The GPS provider is queried on every call, so the row type follows the current setting
        // each time the list asks.
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // With GPS off, the second row becomes the settings prompt instead of a user, leaving at
        // most one user card.
        if (!gps_enabled && position == 1) {
            return 1;
        }
        return 0;

    }

    /**
     * Returning true marks every touch on the title bar as handled, so the touch is not passed on
     * to other handling.
     */
    class ConsumeTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            return true;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must cover both values that getItemViewType returns, 0 and 1, so a recycled view only
        // comes back to a row of the same layout.
        return 2;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return (Integer) userIds.get(orderedIndexes[position]);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            return buildNearbyUserView(position, convertView, parent);
        } else {
            return buildLocationPrompt(position, convertView, parent);
        }

    }


    private View buildLocationPrompt(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.from(convertView, parent, R.layout.pmorptlayout, position);
        RelativeLayout titleLayout = (RelativeLayout) holder.findView(R.id.titlelayout);
        titleLayout.setOnTouchListener(new ConsumeTouchListener());
        titleLayout.setVisibility(View.VISIBLE);
        if (userIds.isEmpty()) {
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            titleLayout.setVisibility(View.GONE);
        }
        TextView content = (TextView) holder.findView(R.id.pmorpt);
        content.setText("开启定位可以帮你更准确的找到好友！");
        content.setOnClickListener(new OpenLocationSettingsListener(this));

        return holder.getItemView();
    }

    private View buildNearbyUserView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.from(convertView, parent, R.layout.tempkong, position);
        TextView title = (TextView) holder.findView(R.id.title);
        TextView change = (TextView) holder.findView(R.id.change);
        RelativeLayout titleLayout = (RelativeLayout) holder.findView(R.id.titlelayout);
        titleLayout.setOnTouchListener(new ConsumeTouchListener());
        titleLayout.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        change.setVisibility(View.VISIBLE);
        title.setText("附近的人");
        // Only the first row keeps the section title bar, so the heading appears once above the
        // cards.
        if (position == 0) {
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            titleLayout.setVisibility(View.GONE);
        }
        // A null user leaves the reused row's fields as they were; only the title and the shuffle
        // handler are set.
        AppUser.User user = (AppUser.User) users.get(orderedIndexes[position]);

        if (user != null) {
            String nickname = "";
            // A locally stored mark name wins over the user's own nick; the nick is used when
            // there is no mark or the mark's name is null.
            MarkStore mk = MarkStore.getInstance().load((Integer) userIds.get(orderedIndexes[position]));
            if (mk != null) {
                nickname = mk.getName();
                if (nickname == null) {
                    nickname = user.getNick();
                }
            } else {
                nickname = user.getNick();
            }
            holder.setText2(R.id.userName, nickname);
            holder.setAvatar(R.id.avatar, user.getHead());
            holder.setImageResource2(R.id.sex,
                    (user.getGender() == 1 ? R.drawable.newmale : R.drawable.newfemale));

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            String birth = sdf.format(System.currentTimeMillis());
            // Age is (today - birthday) / 10000, both as yyyyMMdd, so it goes up on the birthday.
            int age = (Integer.parseInt(birth) - user.getBirthday()) / 10000;
            // A birthday of zero or less shows no age.
            holder.setText2(R.id.age, user.getBirthday() > 0 ? String.valueOf(age) : "");
            int ageColor = user.getGender() == 1 ? context.getResources()
                    .getColor(R.color.bule) : context.getResources()
                    .getColor(R.color.red);
            TextView ageView = (TextView) holder.findView(R.id.age);
            ageView.setTextColor(ageColor);


            String hometown = "";
            // Both branches look up the home code masked to bits 8 to 23 and differ only in which
            // suffix is stripped. For example, 0x123456 has 0x34 in its second byte, takes the
            // first branch and looks up 0x123400; 0x120056 takes the second branch and looks up
            // 0x120000.
            if ((user.getHome() & 0xFF00) > 0) {
                hometown = localStore.getNameById(user.getHome() & 0xFFFF00);
                hometown = RegionNameUtil.stripAdminSuffix(hometown) + "人";
            } else if ((user.getHome() & 0xFF0000) > 0) {
                hometown = localStore.getNameById(user.getHome() & 0xFFFF00);
                hometown = RegionNameUtil.stripProvinceSuffix(hometown) + "人";

            }
            // When neither byte is set, the hometown stays empty and a fixed placeholder is shown.
            if (hometown.equals("")) {
                holder.setText2(R.id.hometown, "地球人");
            } else {
                holder.setText2(R.id.hometown, hometown);
            }

            String address = "";
            // Address uses the same byte tests and mask as hometown but shows the looked-up name
            // without stripping.
            if ((user.getAddr() & 0xFF00) > 0) {
                address = localStore.getNameById(user.getAddr() & 0xFFFF00);
            } else if ((user.getAddr() & 0xFF0000) > 0) {
                address = localStore.getNameById(user.getAddr() & 0xFFFF00);

            }
            if (address.equals("")) {
                holder.setText2(R.id.address, "浮客");
            } else {
                holder.setText2(R.id.address, address);
            }

            String career = localStore.getNameById(user.getProfession());
            // findCategoryIndex maps the profession name to a single index that selects both the
            // tag text and its background shape, so those two arrays must stay aligned.
            if (!TextUtils.isEmpty(career)) {
                holder.findView(R.id.carLayout).setVisibility(View.VISIBLE);
                holder.setText2(R.id.career,
                        AppUtils.industryTags[AppUtils.findCategoryIndex(career)]);
                holder.findView(R.id.career).setBackgroundResource(
                        AppUtils.carShapeIcons[AppUtils.findCategoryIndex(career)]);

            } else {
                holder.findView(R.id.carLayout).setVisibility(View.GONE);
            }

            // The listener stores the row position rather than the user, so the user is resolved
            // only when the row is clicked.
            holder.findView(R.id.tochat).setOnClickListener(new ChatClickListener2(this, position));

            double distance = ViewUtils.haversineDistance(user.getLongitude(), user.getLatitude(),
                    AppEnvironment.screenHeight, AppEnvironment.screenWidth);
            TextView dis = (TextView) holder.findView(R.id.distance);
            int distanceColor;
            // Distance is in metres: 850.5 shows as 850.50m, 1500 as 1.50km, and 10000000 or more
            // counts as unknown.
            if (distance < 1000) {
                holder.setText2(R.id.distance, String.format("%.2f", distance) + "m");
                distanceColor = context.getResources()
                        .getColor(R.color.gray);

                dis.setTextColor(distanceColor);
            } else if (distance < 10000000) {

                holder.setText2(R.id.distance, String.format("%.2f", distance / 1000) + "km");
                distanceColor = context.getResources()
                        .getColor(R.color.gray);
                dis.setTextColor(distanceColor);

            } else {
                holder.setText2(R.id.distance, "未知");
                // An unknown distance is grey while the network is up; otherwise it takes the
                // R.color.bule colour and tapping it shows the location hint.
                if (AppEnvironment.networkAvailable) {
                    distanceColor = context.getResources()
                            .getColor(R.color.gray);
                    dis.setTextColor(distanceColor);
                } else {
                    distanceColor = context.getResources()
                            .getColor(R.color.bule);
                    dis.setTextColor(distanceColor);
                    holder.findView(R.id.distance).setOnClickListener(new LocationHintListener(this));
                }
            }
        }
        change.setOnClickListener(new ShuffleListener(this));
        return holder.getItemView();
    }


}
