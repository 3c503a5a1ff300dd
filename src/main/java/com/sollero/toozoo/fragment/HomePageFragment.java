/*
 * Shows a user's profile from two serialized arguments: "USER" as a UserSimple and "UserInfo" as a
 * UserInfo. The screen fills in the nickname, the live and home addresses resolved by AddressUtil,
 * the introduction and a gender icon. Clicking the details area opens UserDetailsInfoActivity with
 * both objects, and the message button opens ChatActivity with the user's ID. Both arguments must
 * be present before onCreateView runs, because initViews uses them directly.
 */
package com.sollero.toozoo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.R;
import com.sollero.toozoo.ui.ChatActivity;
import com.sollero.toozoo.ui.UserDetailsInfoActivity;
import com.sollero.toozoo.util.AddressUtil;

/**
 * 个人首页
 */
public class HomePageFragment extends BaseFragment implements View.OnClickListener{

	TextView nickText;
	TextView liveText;
	TextView hometownText;
	TextView introText;
	private RelativeLayout detailsLayout;
	ImageView sendMsgButton;
	private ImageView sexImage;
	
	private ClientProtos.UserSimple user;
	private ClientProtos.UserInfo userInfo;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.homepage, container, false);
		initViews(rootView);
		return rootView;
	}

	private void initViews(View view){
		
		user = (ClientProtos.UserSimple) getArguments().getSerializable("USER");
		
		userInfo = (ClientProtos.UserInfo) getArguments().getSerializable("UserInfo");
		
		detailsLayout = (RelativeLayout)view.findViewById(R.id.details);
		
		nickText = (TextView)view.findViewById(R.id.nick);
		nickText.setText(user.getNick());
		
		liveText = (TextView)view.findViewById(R.id.live);
		hometownText = (TextView)view.findViewById(R.id.hometown);
		// Each address comes from a province, city and area ID triple: the Addr fields give the
		// live address and the Home fields give the hometown.
		String liveStr =AddressUtil.getAddress(user.getAddrProvID(),user.getAddrCityID(),user.getAddrAreaID());
		String hometownStr =AddressUtil.getAddress(user.getHomeProvID(),user.getHomeCityID(),user.getHomeAreaID());
		liveText.setText(liveStr);
		hometownText.setText(hometownStr);
		
		introText = (TextView)view.findViewById(R.id.intro);
		introText.setText(userInfo.getIntroduction());
		
		
		sendMsgButton = (ImageView)view.findViewById(R.id.sendMsg);
		
		sexImage = (ImageView)view.findViewById(R.id.sex);
		// Gender 1 picks the male icon; any other value, including 0, picks the female icon.
		int sexId = user.getGender() == 1 ? R.drawable.male : R.drawable.female;
		sexImage.setImageResource(sexId);
		detailsLayout.setOnClickListener(this);
		sendMsgButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View arg0) {
		
		switch ( arg0.getId() ) {
		case R.id.details:
			
			Intent detailsIntent = new Intent(getActivity(), UserDetailsInfoActivity.class);
			// The extra keys here are "User" and "UserInfo", which differ in case from the "USER"
			// key this fragment reads.
			detailsIntent.putExtra("User", user);
			detailsIntent.putExtra("UserInfo", userInfo);
			getActivity().startActivity(detailsIntent);
			break;
			
		case R.id.sendMsg:
			
			final Intent chatIntent = new Intent(getActivity(),ChatActivity.class);
			// The numeric user ID is sent as a String extra under "UserId".
			chatIntent.putExtra("UserId", String.valueOf(user.getUserID()));
			startActivity(chatIntent);
			break;
		}
	}
}
