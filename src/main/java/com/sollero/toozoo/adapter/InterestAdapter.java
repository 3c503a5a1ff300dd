/*
 * Backs a two-row list of suggested people: interest rows show the entries of interests chosen by
 * pickRandom through visibleIndexes, and a suggestion row linking to more data fills in when fewer
 * than two interests exist. interests and loaded are public and set from outside; nothing shows
 * until loaded is true. Binding an interest row reads visibleIndexes, so pickRandom must have
 * filled it for every such row. Interest rows wire RefreshInterestListener, which re-picks and
 * redraws, and ChatInterestListener; the suggestion row wires OpenMoreDataListener.
 */
package com.sollero.toozoo.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollero.proto.AppUser;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter2.ViewHolder;
import com.sollero.toozoo.entity.MarkStore;
import com.sollero.toozoo.localdata.MenuDatabase;
import com.sollero.toozoo.util.AppUtils;
import com.sollero.toozoo.util.RegionNameUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class InterestAdapter extends BaseAdapter {

	Context context;
	
	
    /**
     * Indexes into interests, in display order: row n shows interests.get(visibleIndexes.get(n)).
     */
    public List visibleIndexes = new ArrayList();
    
    public List interests = new ArrayList();
    
    public boolean  loaded;
    
    private MenuDatabase dictionary;
	public InterestAdapter(Context context) {
		super();
		this.loaded = false;
		this.context = context;
		dictionary = MenuDatabase.getInstance(context);
	}

	/**
	 * Row count: 0 before loading, 1 (the suggestion row alone) with no interests, otherwise 2.
	 */
	public int getCount() { 
		return !loaded ?  0 : interests.isEmpty() ? 1 : 2;
	}
	
	/**
	 * Type 1 is the suggestion row: the only row when interests is empty, or row 1 when there is a
	 * single interest. With 3 interests, for example, rows 0 and 1 are both type 0.
	 */
	public int getItemViewType(int position) { 
         return  interests.isEmpty() || (interests.size() == 1 && position == 1) ?  1 : 0;
   }
	
	public int getViewTypeCount() { 
		return 2;
	}
	@Override
	public Object getItem(int position) {
		
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		// Interest rows take their id from visibleIndexes (filled by pickRandom); the suggestion row
		// below them has no interest, hence no id.
		if (position >= visibleIndexes.size()) {
			return -1;
		}
		return ((AppUser.FindInterestResp.Interest) interests.get((Integer) visibleIndexes.get(position))).getId();
	}

	@Override
	public View getView(int position, View contextView, ViewGroup viewGroup) {
		if(getItemViewType(position ) == 0){
			return buildInterestView(position,contextView, viewGroup);
		}else {
			return buildSuggestionView(position,contextView, viewGroup);
		}
	}
	
	
	private View buildSuggestionView(int position, View contextView, ViewGroup viewGroup){
		ViewHolder  holder  =  ViewHolder.from(contextView,viewGroup,R.layout.interestpmorpt, position);
		
		RelativeLayout titleLayout = (RelativeLayout) holder.findView(R.id.titlelayout);
		titleLayout.setOnTouchListener(new ConsumeTouchListener());
		titleLayout.setVisibility(View.VISIBLE);
		RelativeLayout toContactsRl = (RelativeLayout) holder.findView(R.id.interestpmorpt);
		// The title shows only when the suggestion row is the sole row; beneath an interest row it
		// is hidden.
		if(interests.isEmpty()){
			titleLayout.setVisibility(View.VISIBLE);
		}else{
			titleLayout.setVisibility(View.GONE);
		}
		toContactsRl.setOnClickListener(new OpenMoreDataListener(this));
		return holder.getItemView();
	}
	private View buildInterestView(int position, View contextView, ViewGroup viewGroup) {
		 ViewHolder   holder =  ViewHolder.from(contextView, viewGroup,R.layout.interest_item, position);
		 TextView title  = (TextView) holder.findView(R.id.title);
		 TextView change = (TextView) holder.findView(R.id.change);
		 RelativeLayout titleLayout = (RelativeLayout) holder.findView(R.id.titlelayout);
		 titleLayout.setOnTouchListener(new ConsumeTouchListener());
		 titleLayout.setVisibility(View.VISIBLE);
		 title.setVisibility(View.VISIBLE);
		 change.setVisibility(View.VISIBLE);
		 View footer = holder.findView(R.id.footer);
		 footer.setOnTouchListener(new ConsumeTouchListener());
		 // Row 0 shows the title bar and hides the footer; row 1 does the opposite.
		 if(position == 0){
			 footer.setVisibility(View.GONE);
			 titleLayout.setVisibility(View.VISIBLE);
			 title.setText("感兴趣的人");
		 }else{
			 titleLayout.setVisibility(View.GONE);
			 footer.setVisibility(View.VISIBLE);
		 }
		 TextView age = (TextView) holder.findView(R.id.age);
		 AppUser.FindInterestResp.Interest   interest =  (AppUser.FindInterestResp.Interest) interests.get((Integer) visibleIndexes.get(position));
		 AppUser.User user = interest.getUser();
		 
		 // A stored name from MarkStore for this interest id takes precedence over the user's
		 // nick; a missing record or a null name falls back to the nick.
		 MarkStore markStore = MarkStore.getInstance().load(interest.getId());
		 String displayName  ;
		 if(markStore != null){
			 displayName = markStore.getName();
			 if(displayName == null ){
				 displayName = user.getNick();
			 }
		 }else{
			 displayName = user.getNick();
		 }
		 holder.setText2(R.id.userName, displayName);
		 
		 holder.setAvatar(R.id.avatar, user.getHead());
		 holder.setImageResource2(R.id.sex, user.getGender() == 1? R.drawable.newmale: R.drawable.newfemale);
		 // Today and the birthday are both yyyyMMdd; their difference divided by 10000 is the
		 // age, which goes up on the birthday.
		 holder.setText2(R.id.age, user.getBirthday() > 0 ? String.valueOf((Integer.parseInt(new SimpleDateFormat("yyyyMMdd",Locale.getDefault()).format(System.currentTimeMillis()) ) - user.getBirthday())/10000) : "");
		 age.setTextColor(user.getGender() == 1 ? context.getResources().getColor(R.color.bule):context.getResources().getColor(R.color.red));
		 // When the profession has a dictionary name, findCategoryIndex maps it to one index used
		 // for both the tag text and its background shape; an empty name hides the career layout.
		 String industryName = dictionary.getNameById(user.getProfession());
		 if(!android.text.TextUtils.isEmpty(industryName)){
			 holder.findView(R.id.carLayout).setVisibility(View.VISIBLE);
			 holder.setText2(R.id.career, AppUtils.industryTags[AppUtils.findCategoryIndex(industryName)]);
			 holder.findView(R.id.career).setBackgroundResource(AppUtils.carShapeIcons[AppUtils.findCategoryIndex(industryName)] );
		 }else{
			 holder.findView(R.id.carLayout).setVisibility(View.GONE);
		 }
		 String region = "";
		 // The home code is tested in two bytes: if bits 8-15 are nonzero, or else bits 16-23, the
		 // name is looked up with the low byte cleared (0x00123456 becomes 0x00123400), and a
		 // different suffix is stripped in each case. If neither byte is set, region stays empty.
		 if((user.getHome() & 0x0000ff00) > 0){
			  region = RegionNameUtil.stripAdminSuffix(dictionary.getNameById(user.getHome() & 0x00ffff00));
		 }else if((user.getHome() & 0x00ff0000) > 0){
			  region = RegionNameUtil.stripProvinceSuffix(dictionary.getNameById(user.getHome() & 0x00ffff00));
		 }
		  String hometown = "";
		 // The interest type picks the reason line: 12 shows the shared label, 1 the contact name
		 // found for the account, 10 the region worked out above, 11 the profession name; any
		 // other type leaves it empty.
		 switch(interest.getType()){
             case 12 :
            	 hometown = "近似标签："+interest.getSamelabel();
            	 break;
             case 1:
            	 String name = AppUtils.findContactName(context, interest.getAccount());
            	 hometown = "来自手机通讯录："+name;
            	 break;
             case  10 :
            	 hometown = "刚到"+region+"的老乡！";
            	 break;
             case  11 : 
            	 hometown = "近似职业：" + dictionary.getNameById(user.getProfession());
            	 break;
             default:
            	break;
		 }
		 
		 
		 holder.setText2(R.id.hometown,hometown);
		 
		 // New listeners are attached on every bind; a recycled row would otherwise keep the
		 // previous interest in its chat handler.
		 change.setOnClickListener(new  RefreshInterestListener(this));
		 holder.findView(R.id.tochat).setOnClickListener(new ChatInterestListener(this,interest));
		 return holder.getItemView();
	}
	
	
	
	
	
	/**
	 * Fills visibleIndexes with up to min(max, interests.size()) distinct indexes, grouped by type.
	 * Each pick drops its type group unless it is the last one, so picks spread across types first;
	 * within the last group each picked index is removed, so none repeats. With no interests maxM
	 * is 0, so nextInt is never called on an empty array.
	 */
	public void pickRandom(int max){
		   int maxM = (max > interests.size())?interests.size():max;
		   SparseArray   interestIndexes = new SparseArray();        // interest indexes grouped by type
		   for(int i=0;i<interests.size();i++){
			   AppUser.FindInterestResp.Interest interest = (AppUser.FindInterestResp.Interest)interests.get(i);
			   List indexes = (List) interestIndexes.get(interest.getType());
			   if(indexes==null){
				   indexes = new ArrayList();
				   interestIndexes.put(interest.getType(), indexes);
			   }
			   indexes.add(i);
		   }
		   visibleIndexes.clear();
		   // Seeded from the clock, so each refresh draws a fresh sequence.
		   Random  random = new Random(System.currentTimeMillis());
	       // Example: interests typed A, A, B with max 2 give groups {A: [0, 1], B: [2]}. The
	       // first pick deletes its group because two remain, so the second comes from the other
	       // group and one index of each type is shown.
	       while(maxM > visibleIndexes.size() && interestIndexes.size() > 0){
		      int idx = random.nextInt(interestIndexes.size());
              List   indexes  =  (List) interestIndexes.valueAt(idx);
              int    intIdx  =  random.nextInt(indexes.size());
              visibleIndexes.add((Integer) indexes.remove(intIdx));
              if (interestIndexes.size() > 1 || indexes.isEmpty()) {
                interestIndexes.delete(interestIndexes.keyAt(idx));
               }
	       }
	}
	
	/**
	 * Returning true consumes every touch on the title bar and footer, so presses there do not
	 * reach the enclosing list row.
	 */
	class ConsumeTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
	}
}
