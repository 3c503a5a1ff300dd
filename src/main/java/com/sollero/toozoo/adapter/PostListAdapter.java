/*
 * Shows the posts of a PostLoader as list rows. Each row has an image, title, start time, a
 * countdown to the end time, a location, a sign-up count and up to three avatars of tagged users.
 * The loader supplies the row count, the post id at each position, the entry, the tag list and the
 * users, and getView reads them fresh on each bind through an ItemViewHolder.
 */
package com.sollero.toozoo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollero.proto.AppPost;
import com.sollero.proto.AppUser;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter2.ItemViewHolder;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.net.PostLoader;
import com.sollero.toozoo.util.AppUtils;
import com.sollero.toozoo.util.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;

public class PostListAdapter extends BaseAdapter {
    private Context context;
    /**
     * The row count is this loader's offset, and each position 0 to offset - 1 maps to a post id
     * through feed.getId.
     */
    public PostLoader feed;
    private ImageLoader imageLoader;

    /**
     * Three avatar slots shared by all rows, refilled from the current row's views on each bind,
     * so they hold the last bound row's views.
     */
    ImageView[] headerViews;

    public PostListAdapter(Context context, PostLoader feed) {
        this.context = context;
        this.feed = feed;
        imageLoader = ImageLoader.getInstance();
        
        headerViews = new ImageView[3];
    }

    @Override
    public int getCount() {
        return feed.getOffset();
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

        ItemViewHolder vh = ItemViewHolder.obtain(context, position,
                convertView, parent, R.layout.activity_item);
        long id = feed.getId(position);
        PostLoader.PostEntry entry = feed.getPost(id);

        //prepare the avatars of tag user
        for (int i=0;i<headerViews.length;i++){
            // Slot views are found by reflection on the R.id fields header1 to header3 and then
            // hidden; a lookup failure is only logged, and that slot keeps the view it held
            // before.
            try {
                Field field = R.id.class.getField("header"+(i+1));
                int fid = field.getInt(null);
                
                headerViews[i] = (ImageView) vh.findView(fid);
                headerViews[i].setVisibility(View.GONE);
                
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            
        }

        
        AppPost.ListPostsTagResp.UList tagList = feed.getTaggedPost(id);
        // Each tagged user, up to the number of slots, makes one slot visible; the avatar loads
        // only if the loader has that user.
        for (int i = 0; tagList != null && i < tagList.getWhomCount() && i < headerViews.length; i++) {
            headerViews[i].setVisibility(View.VISIBLE);
            
            AppUser.User user = feed.getUser(tagList.getWhom(i));
            if (user != null) {
                imageLoader.displayImage(user.getHead(), true, headerViews[i], imageLoader.imageViewLoader);
            }
        }

        // Details are filled only when the loader has the entry and its post; the default image is
        // set first and replaced by the first URL when there is one.
        if (entry != null && entry.post != null) {
            vh.setImageResource3(R.id.image,
                    R.drawable.default_img);
            if (entry.post.getUrlimageCount() > 0) {
                vh.setAvatarSized(R.id.image,
                        entry.post.getUrlimage(0));
            }
            try {
                // The post text is a JSON object with optional fields. A parse error skips the
                // remaining fields, but the sign-up count is still shown.
                JSONObject bodyObj = new JSONObject(entry.post.getStrtext());
                if (bodyObj.has("name")) {
                    String title = bodyObj.getString("name");
                    vh.setText3(R.id.name, title);
                }
                if(bodyObj.has("start")){
                    String date = bodyObj.getString("start");
                    // A fixed year prefix is stripped from the start string before display.
                    vh.setText3(R.id.time, (date.replace("2015年", "")));
                }
                if (bodyObj.has("end")) {
                    String dateStr = bodyObj.getString("end");
                    long dateTime = ViewUtils.parseDateTime(dateStr);
                    // The time left is endMillis, with whole hours h = endMillis / 3600000 and
                    // days = h / 24. For example, 50 hours left gives days 2 and 2天后结束, while 5
                    // hours gives days 0 and 5小时后结束.
                    long endMillis = dateTime - System.currentTimeMillis();
                    
                    TextView tv = (TextView) vh.findView(R.id.enddays);
                    if (endMillis >= 0){
                        int h = (int) (endMillis / 3600000);
                        int days = h / 24;
                        if (days>0){
                            tv.setText(days+"天后结束");

                            // The highlight covers the leading digits: one for values under 10,
                            // two under 100, otherwise three.
                            if(days<10){
                                AppUtils.highlightTextRange(context, tv, 0, 1);
                            }else if(days>=10 && days<100){
                                AppUtils.highlightTextRange(context, tv, 0, 2);
                            }else{
                                AppUtils.highlightTextRange(context, tv, 0, 3);
                            }
                        }
                        else{
                            tv.setText(h+"小时后结束");
                            if(h<10){
                                AppUtils.highlightTextRange(context, tv, 0, 1);
                            }else if(h>=10 && h<100){
                                AppUtils.highlightTextRange(context, tv, 0, 2);
                            }else{
                                AppUtils.highlightTextRange(context, tv, 0, 3);
                            }
                        }
                    }else{
                        // A past end time shows 已结束 with its first character highlighted.
                        tv.setText("已结束");
                        AppUtils.highlightTextRange(context, tv, 0, 1);
                    }
                }
                if (bodyObj.has("location")) {
                    String loc = bodyObj.getString("location");
                    vh.setText3(R.id.loc, loc);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
            
            TextView tv= (TextView) vh.findView(R.id.moods);
            // The value at index 6 of intValues is shown as the sign-up count. The highlight
            // starts after the two-character prefix, so 25 gives 已有25人报名 with range 2 to 4.
            int n =entry.intValues.get(6);
            tv.setText("已有"+n+"人报名");
            if(n<10){
                AppUtils.highlightTextRange(context, tv, 2, 3);
            }else if(n>=10 && n<100){
                AppUtils.highlightTextRange(context, tv, 2, 4);
            }else{
                AppUtils.highlightTextRange(context, tv, 2, 5);
            }

        }

        return vh.getItemView();
    }

}
