/*
 * Fills the personal home page from a user property reply. The reply carries keys paired with
 * integer values and keys paired with text values, which are put into two lookup tables. Fixed
 * keys then drive the charm, background, personality tags, school, company and about-me fields,
 * and each text section is made visible only when it has content.
 */
package com.sollero.toozoo.ui;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppUser;
import com.sollero.toozoo.R;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.util.AppUtils;
import com.sollero.toozoo.util.ViewUtils;

class PersonalPropsResponseHandler extends PacketHandler{
	final PersonalHomePagerActivity activity;
	
	PersonalPropsResponseHandler(PersonalHomePagerActivity activity){
		this.activity = activity;
	}

	@Override
	public void handle(AppBase.Packet req, AppBase.Packet resp) {
		
		try {
			AppUser.ListUserPropResp respMessage = AppUser.ListUserPropResp.parseFrom(resp.getMsg());
			
			SparseIntArray what2value = new SparseIntArray();
			SparseArray<String> what2text = new SparseArray<String>();
			
			// Keys and values are read at the same index, so the i-th key maps to the i-th value;
			// if a key repeats, its last value wins.
			for(int i=0;i<respMessage.getIntwhatCount();++i){
				what2value.put(respMessage.getIntwhat(i), respMessage.getIntuval(i));
			}
			
			for(int i=0;i<respMessage.getStrwhatCount();++i){
				what2text.put(respMessage.getStrwhat(i), respMessage.getStrtext(i));
			}
			
			// SparseIntArray.get returns 0 for a missing key, so an absent charm entry shows 0.
			int charm = what2value.get(1);
			if(charm != 0){
				activity.charmView.setText("魅力值："+charm);
			}else{
				activity.charmView.setText("魅力值："+0);
			}
			
			String backgroud = what2text.get(4);
			// An empty or missing background keeps the default title background; otherwise the
			// trimmed text is loaded as the image source.
			if(android.text.TextUtils.isEmpty(backgroud) || backgroud == null){
				activity.bgImageLayout.setBackgroundResource(R.drawable.personal_title_bg);
			}else{	
				ImageLoader loader = ImageLoader.getInstance();
			    loader.displayImage(backgroud.trim(), false, activity.bgImageLayout, loader.backgroundLoader);
			}
			
			// Keys 6 to 8 are read in order, and only non-empty values are added.
			for(int i=6;i<=8;++i){
				String tag = what2text.get(i, "");
				if(!tag.equals("")){
					activity.personalityTags.add(tag);
				}
			}
			
			if(activity.personalityTags.isEmpty()){
				// If none of those keys were set, the tag list is replaced by the result of
				// splitCommaList on the text under key 0.
				activity.personalityTags = AppUtils.splitCommaList(what2text.get(0, ""));
			}
			
			if(!activity.personalityTags.isEmpty()){
				activity.findViewById(R.id.persty_layout).setVisibility(View.VISIBLE);
				activity.updatePersonalityTags();
			}

			String school = what2text.get(1);
			if(!(school == null || android.text.TextUtils.isEmpty(school))){
				activity.findViewById(R.id.school_layout).setVisibility(View.VISIBLE);
				activity.schoolView.setText(school.trim());
			}
			
			String company = what2text.get(2);
			if(!(company == null || android.text.TextUtils.isEmpty(company))){
				activity.findViewById(R.id.company_layout).setVisibility(View.VISIBLE);
				activity.companyView.setText(company.trim());
			}
			
			String aboutme = what2text.get(5);
			if(!(aboutme == null || android.text.TextUtils.isEmpty(aboutme))){
				activity.findViewById(R.id.profile_layout).setVisibility(View.VISIBLE);
				activity.profileView.setText(ViewUtils.identityValue(aboutme));
			}
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}
	
}
