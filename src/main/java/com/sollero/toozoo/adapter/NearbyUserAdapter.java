/*
 * Binds nearby users into rows showing name, avatar, gender icon, age, home region, current region
 * and an optional profession tag, each row with a chat button. Row data comes from users, while
 * friendIds supplies, at the same position, the id for the saved mark and for opening a chat.
 * Region and profession names are looked up by id in the MenuDatabase.
 */
package com.sollero.toozoo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sollero.proto.AppUser;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter2.ItemViewHolder;
import com.sollero.toozoo.entity.MarkStore;
import com.sollero.toozoo.localdata.MenuDatabase;
import com.sollero.toozoo.util.AppUtils;
import com.sollero.toozoo.util.RegionNameUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NearbyUserAdapter
  extends BaseAdapter
{
  Context context;
  /**
   * Filled with every entry of AppUtils.industryTags, in order, when the adapter is built.
   */
  ArrayList letters;
  public List users = new ArrayList();
  /**
   * Must hold an Integer at every position that users has, because getView and ChatClickListener
   * both index it with the row position.
   */
  List friendIds;
  Map indexMap = new HashMap();
  
  private MenuDatabase localData;
  
  public NearbyUserAdapter(Context context, List friendIds)
  {
    this.context = context;
    this.localData = MenuDatabase.getInstance(context);
    this.letters = new ArrayList();
    for (int i = 0; i < AppUtils.industryTags.length; i++) {
      this.letters.add(AppUtils.industryTags[i]);
    }
    this.friendIds = friendIds;
  }
  
  @Override
  public int getCount()
  {
    return this.users == null ? 0 : this.users.size();
  }
  
  @Override
  public Object getItem(int position)
  {
    return null;
  }
  
  @Override
  public long getItemId(int position)
  {
    return position;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    ItemViewHolder holder = ItemViewHolder.obtain(this.context, position, convertView, parent, R.layout.nativesitem);
    AppUser.User item = (AppUser.User)this.users.get(position);
    MarkStore mark = MarkStore.getInstance().load(((Integer)this.friendIds.get(position)).intValue());
    String name;
    if (mark != null)
    {
      name = mark.getName();
      if (name == null)
      {
        name = item.getNick();
      }
    }
    else
    {
      name = item.getNick();
    }
    holder.setText3(R.id.userName, name);
    holder.setAvatar(R.id.avatar, item.getHead());
    holder.setImageResource3(R.id.sex, item.getGender() == 1 ? R.drawable.newmale : R.drawable.newfemale);
    SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
    // Age is (today - birthday) / 10000, both as yyyymmdd: 20261217 - 19901231 gives 35, so it
    // goes up on the birthday.
    int curTime = Integer.parseInt(format.format(Long.valueOf(System.currentTimeMillis())));
    // A birthday of 0 or less leaves the age blank.
    holder.setText3(R.id.age, item.getBirthday() > 0 ? String.valueOf((curTime - item.getBirthday()) / 10000) : "");
    holder.setTextColor2(R.id.age, item.getGender() == 1 ? this.context.getResources().getColor(R.color.bule) : this.context.getResources().getColor(R.color.red));
    String home = "";
    // A set second byte selects the admin-suffix form; otherwise a set third byte selects the
    // province-suffix form. Both look up the code with its low byte cleared, e.g. 0x123456 becomes
    // 0x123400, and append a fixed suffix. With neither byte set, home stays empty and the
    // fallback label is shown.
    if ((item.getHome() & 0xFF00) > 0) {
      home = RegionNameUtil.stripAdminSuffix(this.localData.getNameById(item.getHome() & 0xFFFF00)) + "人";
    } else if ((item.getHome() & 0xFF0000) > 0) {
      home = RegionNameUtil.stripProvinceSuffix(this.localData.getNameById(item.getHome() & 0xFFFF00)) + "人";
    }
    if (home.equals("")) {
      holder.setText3(R.id.hometown, "地球人");
    } else {
      holder.setText3(R.id.hometown, home);
    }
    String addr = "";
    // Unlike home, the region name is shown without stripping or a suffix. A code with neither of
    // the two upper bytes set leaves addr empty and shows the fallback label.
    if ((item.getAddr() & 0xFF00) > 0)
    {
      addr = this.localData.getNameById(item.getAddr() & 0xFFFF00);
    }
    else if ((item.getAddr() & 0xFF0000) > 0)
    {
      addr = this.localData.getNameById(item.getAddr() & 0xFFFF00);
    }
    if (addr.equals("")) {
      holder.setText3(R.id.address, "浮客");
    } else {
      holder.setText3(R.id.address, addr);
    }
    String car = this.localData.getNameById(item.getProfession());
    if (!android.text.TextUtils.isEmpty(car))
    {
      holder.findView(R.id.carLayout).setVisibility(View.VISIBLE);
      // findCategoryIndex maps the profession name to one index that is used in both industryTags
      // and carShapeIcons, so those two arrays must stay parallel.
      holder.setText3(R.id.career, AppUtils.industryTags[AppUtils.findCategoryIndex(car)]);
      holder.findView(R.id.career).setBackgroundResource(AppUtils.carShapeIcons[AppUtils.findCategoryIndex(car)]);
    }
    else
    {
      holder.findView(R.id.carLayout).setVisibility(View.GONE);
    }
    // Each bind creates a new listener that captures this row's position, so a recycled view opens
    // the right chat.
    holder.findView(R.id.tochat).setOnClickListener(new ChatClickListener(this, position));
    return holder.getItemView();
  }
}
