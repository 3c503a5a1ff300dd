/*
 * Fills the header of another user's profile: avatar, follow-state icon, message button, hometown
 * and home region. initViews reads a serialized UserSimple from the fragment arguments under
 * "User", so those arguments must be set before the view is created. Region ids are turned into
 * names through MenuDatabase and shortened by the two suffix-trimming helpers. Taps open a large
 * avatar preview or a chat, or send an add or remove follow request through RequestSender;
 * following and messaging are both refused when the shown user is the session user.
 */
package com.sollero.toozoo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.protobuf.ByteString;
import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.R;
import com.sollero.toozoo.service.RequestSender;
import com.sollero.toozoo.request.ProtoRequest;
import com.sollero.toozoo.localdata.MenuDatabase;
import com.sollero.toozoo.net.ApiClient;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.ui.ChatActivity;
import com.sollero.toozoo.ui.ImagePreview;
import com.sollero.toozoo.view.RoundImageView;

public class OthersHeadFragment1 extends BaseFragment implements OnClickListener {
    
	RoundImageView avatarView;
	ImageView followButton;// 关注
	ImageView sendMsgButton;
	TextView hometownText;
	TextView liveText;
	
    /**
     * Set once in initViews and read by onClick and the follow icon logic.
     */
    ClientProtos.UserSimple user;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.newothersinfo_head_page1, container, false);
		initViews(view);
		
		return view;
	}
	
	public void initViews(View v){
		user = (ClientProtos.UserSimple) getArguments().getSerializable("User");
		
		avatarView = (RoundImageView) v.findViewById(R.id.avatar);
		ApiClient.loadImage(avatarView, user.getHeadPhotoID(), true);
		
		followButton = (ImageView) v.findViewById(R.id.iv_mid);
		updateFollowIcon(user);
		sendMsgButton = (ImageView) v.findViewById(R.id.sendMsg);
		hometownText = (TextView) v.findViewById(R.id.hometown);
		liveText = (TextView) v.findViewById(R.id.live);
		
		String homeName = loadRegionName(user.getHomeProvID(), user.getHomeCityID(), user.getHomeAreaID());
		String liveName = loadRegionName(user.getAddrProvID(), user.getAddrCityID(), user.getAddrAreaID());
		liveText.setText(liveName);// 居住地
		// The suffix is added only to a real name, so a trimmed "广州" shows as "广州人". An empty
		// result, such as from "不限", and the placeholder text are shown as they are.
		hometownText.setText(homeName.length() == 0 || homeName.equals("暂未填写") ? homeName : homeName + "人");// 我的老家
		
		avatarView.setOnClickListener(this);
		followButton.setOnClickListener(this);
		sendMsgButton.setOnClickListener(this);
	}
	
	/**
	 * Uses the city name when there is one and falls back to the province. A missing province
	 * gives the placeholder text. City id 534 is forced to count as absent, so only the province
	 * name is used. The area id is never looked up.
	 */
	private String loadRegionName(int proviId, int cityId, int areaId){
		String name;
		MenuDatabase db = MenuDatabase.getInstance();
		String city, province;
		province = db.getName(proviId);
		city = db.getName(cityId);
		if(cityId == 534)
			city = null;
		if(province == null)
			name = "暂未填写";
		else if(city == null)
			name = trimProvinceSuffix(province);
		else
			name = trimRegionSuffix(city);
		return name;
	}
	
	public void updateFollowIcon(ClientProtos.UserSimple user){
		// Bit value 2 in followedTag alone selects the remove-focus icon. Bits 2 and 1 together
		// select the mutual icon. Any other combination shows add-focus. onClick tests the same
		// bit 2 to decide which request to send.
		if((user.getFollowedTag()&2)!=0&&(user.getFollowedTag()&1)!=0){
		     followButton.setImageResource(R.drawable.neweachother);
		}else if((user.getFollowedTag()&2)!=0){
			 followButton.setImageResource(R.drawable.newremovefocus);
		}else{
			followButton.setImageResource(R.drawable.newaddfocus);
		}
	}
	
	@Override
	public void onClick(View view){
		// Only the avatar and message branches fill this in; it is started once after the switch,
		// so the follow branch starts nothing.
		Intent intent=null;
		ClientProtos.Proto_t.Builder protoBuilder;
		switch(view.getId()){
		default:
			break;
		case R.id.avatar:
			//查看头像大图
			intent = new Intent(getHostContext(), ImagePreview.class);
			intent.putExtra("Id", user.getHeadPhotoID());
			break;
		case R.id.iv_mid:
			if(user.getUserID() != UserSession.userId){
				protoBuilder = ClientProtos.Proto_t.newBuilder();
				ByteString byteString = null;
				// When bit 2 is set, a DelAttentionReq with command 1007 is built; otherwise an
				// AddAttentionReq with command 1006. Either one is serialized into the msg field
				// of the outer Proto_t.
				if((user.getFollowedTag() & 2) != 0){
					ClientProtos.DelAttentionReq.Builder builder = ClientProtos.DelAttentionReq.newBuilder();
					builder.setUserID(user.getUserID());
					protoBuilder.setCmd(1007);
					byteString = builder.build().toByteString();
				}else{
					ClientProtos.AddAttentionReq.Builder builder = ClientProtos.AddAttentionReq.newBuilder();
					builder.setUserID(user.getUserID());
					protoBuilder.setCmd(1006);
					byteString = builder.build().toByteString();
				}
				protoBuilder.setMsg(byteString);
				// The reply goes to AttentionCallback, which is given this fragment; nothing here
				// changes the icon or the tag directly.
				RequestSender.send(new ProtoRequest(protoBuilder.build(), new AttentionCallback(this)));
			}else{
				Toast.makeText(getHostContext(),"不能关注自己呦！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.sendMsg:
			if(user.getUserID() != UserSession.userId){
				intent = new Intent(getHostContext(), ChatActivity.class);
				intent.putExtra("User", user);
			}else
				Toast.makeText(getHostContext(), "不能给自己发消息哦！", Toast.LENGTH_SHORT).show();
			break;
		}
		if(intent != null)
			startPage(intent);
	}
	
	   /**
	    * Shortens a city-level name by its administrative suffix. Longer suffixes are tested
	    * before shorter ones inside each branch. For example, "深圳市" becomes "深圳", and "不限" becomes
	    * an empty string.
	    */
	   private String trimRegionSuffix(String name)
	   {
	     String result = name;
	     
	     if(result.endsWith("不限"))
	       result = "";
	     else if(result.endsWith("区")){
	       if(result.endsWith("地区"))
	         result = result.substring(0, -2 + result.length());
	       else if(result.endsWith("新区"))
	         result = result.substring(0, -2 + result.length());
	       else if(result.endsWith("林区"))
	         result = result.substring(0, -2 + result.length());
	       else if(result.endsWith("特别行政区"))
	         result = result.substring(0, -5 + result.length());
	       else if(result.length() > 2)
	         result = result.substring(0, -1 + result.length());
	     }else if(result.endsWith("市"))
	       result = result.substring(0, -1 + result.length());
	     else if(result.endsWith("县")){
	    	 // A county name of two characters or fewer is kept whole, so the bare stem is not cut
	    	 // down to one character.
	    	 if(result.length() > 2){
		    	 if(result.endsWith("黎族自治县"))
		    		 result = result.substring(0, -5 + result.length());
		    	 else if(result.endsWith("黎族苗族自治县"))
		    		 result = result.substring(0, -7 + result.length());
		    	 else if(result.endsWith("苗族土家族自治县"))
		    		 result = result.substring(0, -8 + result.length());
		    	 else if(result.endsWith("土家族苗族自治县"))
		    		 result = result.substring(0, -8 + result.length());
		    	 else if(result.endsWith("土家族自治县"))
		    		 result = result.substring(0, -6 + result.length());
		    	 else
		    		 result = result.substring(0, -1 + result.length());
	    	 }
	     }else if(result.endsWith("自治州")){
		   // Removes "自治州" first and then peels off ethnic names, some in two steps. For example,
		   // "海西蒙古族藏族自治州" becomes "海西蒙古族藏族", then "海西蒙古族", then "海西".
		   result = result.substring(0, -3 + result.length());
		   if(result.endsWith("朝鲜族"))
			   result = result.substring(0, -3 + result.length());
		   else if(result.endsWith("土家族苗族"))
			   result = result.substring(0, -5 + result.length());
		   else if(result.endsWith("藏族羌族"))
			   result = result.substring(0, -4 + result.length());
		   else if(result.endsWith("藏族")){
			   result = result.substring(0, -2 + result.length());
			     if(result.endsWith("蒙古族"))
				   result = result.substring(0, -3 + result.length());
		   }else if(result.endsWith("彝族")){
			   result = result.substring(0, -2 + result.length());
			   if(result.endsWith("哈尼族"))
			     result = result.substring(0, -3 + result.length());
		   }else if(result.endsWith("布依族苗族"))
			   result = result.substring(0, -5 + result.length());
		   else if(result.endsWith("苗族侗族"))
			   result = result.substring(0, -4 + result.length());
		   else if(result.endsWith("壮族苗族"))
			   result = result.substring(0, -4 + result.length());
		   else if(result.endsWith("傣族"))
			   result = result.substring(0, -2 + result.length());
		   else if(result.endsWith("白族"))
			   result = result.substring(0, -2 + result.length());
		   else if(result.endsWith("傣族景颇族"))
			   result = result.substring(0, -5 + result.length());
		   else if(result.endsWith("傈僳族"))
			   result = result.substring(0, -3 + result.length());
		   else if(result.endsWith("回族"))
			   result = result.substring(0, -2 + result.length());
		   else if(result.endsWith("蒙古"))
			   result = result.substring(0, -2 + result.length());
		   else if(result.endsWith("克孜"))
	       result = result.substring(0, -4 + result.length());
	     else if(result.endsWith("哈萨克"))
	       result = result.substring(0, -3 + result.length());
	     }else if(result.endsWith("的岛礁及其海域"))
	       result = result.substring(0, -7 + result.length());
	     // Names matching no suffix, including a "区" name of two characters or fewer, come back
	     // unchanged.
	     return result;
	   }

	   /**
	    * Shortens a province-level name. A name ending in "市" or "省" loses its last character, and
	    * "特别行政区" is cut off. For "自治区" names, the ethnic part is removed as well.
	    */
	   private String trimProvinceSuffix(String name)
	   {
	     String result = name;

	     if(result.endsWith("不限")){
	       result = "";
	     }else if(!result.endsWith("市") && !result.endsWith("省")){
		       if(result.endsWith("自治区")){
		    	   // For example, "广西壮族自治区" gives "广西壮族", whose ending "族" removes two more
		    	   // characters to give "广西". "新疆维吾尔自治区" gives "新疆" the same way.
		    	   String trimmed = result.substring(0, -3 + result.length());
		    	   if(trimmed.endsWith("族"))
		    		   result = trimmed.substring(0, -2 + trimmed.length());
		    	   else if(trimmed.endsWith("维吾尔"))
		    		   result = trimmed.substring(0, -3 + trimmed.length());
		    	   else
		    		   result = trimmed.substring(0, trimmed.length());
		       }else if(result.endsWith("特别行政区"))
		    	   result = result.substring(0, -5 + result.length());
	     }else
	       result = result.substring(0, -1 + result.length());
	     // An empty result from "不限" reaches initViews, where the hometown text is shown without
	     // the appended suffix.
	     return result;
	   }
}
