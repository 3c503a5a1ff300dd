/*
 * Lists tribes, each row showing picture, name, description, region path and member count. Row
 * content comes from the PostLoader, looked up by the id at each position. The parallel items list
 * supplies the names for letter headers and the total shown on the first row. Position 0 gets the
 * created-tribes heading when its post belongs to the current user. The first row posted by
 * someone else gets the joined-tribes heading.
 */
package com.sollero.toozoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollero.toozoo.R;
import com.sollero.toozoo.entity.GroupInfo;
import com.sollero.toozoo.localdata.MenuDatabase;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.net.PostLoader;
import com.sollero.toozoo.net.UserSession;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TribeAdapter extends BaseAdapter {
  public PostLoader dataSource;
  /**
   * Parallel to the loader's positions; getLetterAt, getPositionForLetter and the letter header
   * read names from it by position.
   */
  private List items;
  private Context context;
  private MenuDatabase cache;
  /**
   * Position of the joined-tribes heading. It is -1 until getView first meets a row posted by
   * someone else, and it is assigned only once, so later data changes do not move it.
   */
  private int ownPosition = -1;
  
  public TribeAdapter(Context context, PostLoader dataSource, List items)
  {
    this.dataSource = dataSource;
    this.context = context;
    this.items = items;
    this.cache = MenuDatabase.getInstance(context);
  }
  
  @Override
  public int getCount()
  {
    // The loader's offset is used as the row count, so items must have at least that many entries
    // for the name lookups.
    return this.dataSource.getOffset();
  }
  
  public PostLoader.PostEntry getItemAt(int position)
  {
    return this.dataSource.getPost(this.dataSource.getId(position));
  }
  
  @Override
  public Object getItem(int position)
  {
    return getItemAt(position);
  }
  
  @Override
  public long getItemId(int position)
  {
    return this.dataSource.getId(position);
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    TribeViewHolder holder;
    if (convertView == null)
    {
      convertView = LayoutInflater.from(this.context).inflate(R.layout.tribe_item, null);
      holder = new TribeViewHolder();
      holder.friendSize = ((TextView)convertView.findViewById(R.id.friendsize));
      holder.letter = ((TextView)convertView.findViewById(R.id.tvLetter));
      holder.header = ((ImageView)convertView.findViewById(R.id.tribeHeader));
      holder.tribeName = ((TextView)convertView.findViewById(R.id.tribeName));
      holder.loc = ((TextView)convertView.findViewById(R.id.loc));
      holder.desc = ((TextView)convertView.findViewById(R.id.desc));
      holder.members = ((TextView)convertView.findViewById(R.id.members));
      holder.about = ((TextView)convertView.findViewById(R.id.about));
      convertView.setTag(holder);
    }
    else
    {
      holder = (TribeViewHolder)convertView.getTag();
    }
    if (position == 0)
    {
      holder.friendSize.setVisibility(View.VISIBLE);
      // Only the first row shows the total, and that total is the size of items.
      holder.friendSize.setText(String.valueOf(this.items.size()) + "个部落");
    }
    else
    {
      holder.friendSize.setVisibility(View.GONE);
    }
    long id = this.dataSource.getId(position);
    PostLoader.PostEntry item = this.dataSource.getPost(Long.valueOf(id));
    if ((item != null) && (item.post != null))
    {
      if (item.post.getUrlimageCount() > 0)
      {
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(item.post.getUrlimage(0), true, holder.header, imageLoader.imageViewLoader);
      }
      else
      {
        // Cleared so that a recycled row does not keep the previous tribe's picture.
        holder.header.setImageDrawable(null);
      }
      // The region code, with its low byte cleared (0x123456 becomes 0x123400), is turned into a
      // path joined by the given separator.
      holder.loc.setText(this.cache.buildPath(item.post.getRegion() & 0xFFFF00, "▪"));
      // Shows the value stored under key 65 over a fixed 50.
      holder.members.setText(String.valueOf(item.intValues.get(65)) + "/50");
      // Both labels are hidden first and reshown below only where they apply, so recycled rows
      // lose stale headings.
      holder.about.setVisibility(View.GONE);
      holder.letter.setVisibility(View.GONE);
      if (item.post.getUserid() != UserSession.userId)
      {
        // The first tribe not created by the current user starts the "joined" section
        if (this.ownPosition == -1) {
          this.ownPosition = position;
        }
        if (position == this.ownPosition)
        {
          holder.about.setVisibility(View.VISIBLE);
          holder.about.setText("我加入的部落");
        }
        // A letter header appears only on the first row whose name starts with this row's
        // uppercased first character. For example, names Alpha, apex and Beta give headers at rows
        // 0 and 2. The header shows the full group name.
        if (position == getPositionForLetter(getLetterAt(position)))
        {
          holder.letter.setVisibility(View.VISIBLE);
          holder.letter.setText(((GroupInfo)this.items.get(position)).getName());
        }
      }
      else if (position == 0)
      {
        holder.about.setVisibility(View.VISIBLE);
        holder.about.setText("我创建的部落");
      }
      try
      {
        // Strtext holds JSON; desc is read only when name exists, and a parse failure clears the
        // name and description.
        JSONObject jsonObject = new JSONObject(item.post.getStrtext());
        if (jsonObject.has("name"))
        {
          holder.tribeName.setText(jsonObject.getString("name"));
          if (jsonObject.has("desc")) {
            holder.desc.setText(jsonObject.getString("desc"));
          }
        }
      }
      catch (JSONException e)
      {
        holder.tribeName.setText("");
        holder.desc.setText("");
        e.printStackTrace();
      }
    }
    return convertView;
  }
  
  public int getLetterAt(int position)
  {
    // Returns the uppercased first char, matching getPositionForLetter; an empty name throws.
    return ((GroupInfo)this.items.get(position)).getName().toUpperCase().charAt(0);
  }
  
  public int getPositionForLetter(int letter)
  {
    // Scans from row 0, so it returns the earliest match, or -1 if no name in range starts with
    // that character.
    for (int i = 0; i < getCount(); i++) {
      if (((GroupInfo)this.items.get(i)).getName().toUpperCase().charAt(0) == letter) {
        return i;
      }
    }
    return -1;
  }
  
  static class TribeViewHolder
  {
    ImageView header;
    TextView tribeName;
    TextView loc;
    TextView desc;
    TextView members;
    TextView about;
    TextView letter;
    TextView friendSize;
  }
}
