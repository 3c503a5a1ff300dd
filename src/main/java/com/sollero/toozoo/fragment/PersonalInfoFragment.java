/*
 * Shows the signed-in user's profile page. onCreateView inflates the layout, binds views through
 * initViews, then loadData shows a loading dialog and sends a counts request whose callback is
 * given this fragment. Every onStart refills the avatar, nick, sex badge, age and charm from the
 * UserData singleton, then sends a user-info request whose callback is also given this fragment.
 * One onClick serves every tappable row: it maps the view id to an Intent and starts it. initViews
 * must run before onStart, because onStart reads the views and the localUserData field it sets.
 */
package com.sollero.toozoo.fragment;

import android.app.Dialog;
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
import com.sollero.toozoo.entity.Transfer;
import com.sollero.toozoo.request.ProtoRequest;
import com.sollero.toozoo.service.RequestSender;
import com.sollero.toozoo.localdata.UserData;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.ui.ChartsActivity;
import com.sollero.toozoo.ui.GiftActivity;
import com.sollero.toozoo.ui.MoreDataAcitivity;
import com.sollero.toozoo.ui.MyNewsActivity;
import com.sollero.toozoo.ui.PunchCardActivity;
import com.sollero.toozoo.ui.SettingActivity;
import com.sollero.toozoo.ui.ShopActivity;
import com.sollero.toozoo.ui.UserListActivity;
import com.sollero.toozoo.util.AppEnvironment;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.view.VoiceSignatureDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class PersonalInfoFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;

    private ImageView avatarView;
    private TextView nickText;
    private TextView charmText;
    RelativeLayout sexLayout;
    private ImageView sexIcon;
    private TextView ageText;
    TextView hometownText, addressText;

    TextView followValue, followerValue, visitValue, giftValue;
    ArrayList items = new ArrayList();
    /**
     * Cached UserData singleton, set in initViews and read on every onStart.
     */
    UserData localUserData;
    /**
     * Sent as the "UserInfo" extra to ShopActivity from both the bag and shop rows.
     */
    ClientProtos.UserInfo userInfo;
    /**
     * Created in loadData from its previous value and handed to ViewUtils.finishRefresh in
     * onPause.
     */
    Dialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.oldpersonal_info_main, container, false);
        initViews();
        loadData();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        ImageLoader.loadImage(avatarView, localUserData.getAvatar(), true);
        nickText.setText(localUserData.getNick());

        int sexIconId;
        // Only a sex value of exactly 1 gets the male icon and background; every other value,
        // including 0, falls to the female drawables.
        if (localUserData.getSex() == 1) {
            sexIconId = R.drawable.newmale;
            sexLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.maleshape));
        } else {
            sexIconId = R.drawable.newfemale;
            sexLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.femaleshape));
        }
        sexIcon.setImageResource(sexIconId);
        // Age is the difference in calendar years, less one until this year's birthday has
        // passed.
        String dateFormat = new SimpleDateFormat("yyyy").format(System.currentTimeMillis());
        // The birthday is held in seconds, so it is multiplied by 1000 to get the milliseconds
        // SimpleDateFormat expects; both values are formatted in the device's default time zone.
        String birthYear = new SimpleDateFormat("yyyy").format(localUserData.getBirthday() * 1000L);
        int age = Integer.parseInt(dateFormat) - Integer.parseInt(birthYear);
        String nowMonthDay = new SimpleDateFormat("MMdd").format(System.currentTimeMillis());
        String birthMonthDay = new SimpleDateFormat("MMdd").format(localUserData.getBirthday() * 1000L);
        // MMdd strings are zero-padded and fixed-width, so string comparison orders them by month
        // and then by day. For example, a year difference of 30 with the birthday still ahead of
        // today gives 29.
        if (nowMonthDay.compareTo(birthMonthDay) < 0) {
            age--;
        }
        ageText.setText(String.valueOf(age));
        // The charm value is appended to a fixed label prefix.
        charmText.setText("魅力值：" + localUserData.getCharm());

        // Runs on every start, so coming back to this fragment always sends a fresh user-info
        // request.
        requestUserInfo();
    }

    /**
     * Binds the views onStart fills and registers this fragment as the click listener for the
     * header, the avatar and each menu row.
     */
    private void initViews() {
        localUserData = UserData.getInstance();

        TextView title = (TextView) rootView.findViewById(R.id.newtitleText);
        title.setText("我的");

        View headerData = rootView.findViewById(R.id.headerdata);
        headerData.setOnClickListener(this);
        avatarView = (ImageView) rootView.findViewById(R.id.avatar);
        sexIcon = (ImageView) rootView.findViewById(R.id.sex);
        sexLayout = (RelativeLayout) rootView.findViewById(R.id.sexLayout);
        ageText = (TextView) rootView.findViewById(R.id.age);
        followValue = (TextView) rootView.findViewById(R.id.follow_value);
        followerValue = (TextView) rootView.findViewById(R.id.follower_value);
        visitValue = (TextView) rootView.findViewById(R.id.visit_value);
        giftValue = (TextView) rootView.findViewById(R.id.gift_value);
        nickText = (TextView) rootView.findViewById(R.id.nick);
        charmText = (TextView) rootView.findViewById(R.id.charm);
        hometownText = (TextView) rootView.findViewById(R.id.hometown);
        addressText = (TextView) rootView.findViewById(R.id.address);

        avatarView.setOnClickListener(this);
        rootView.findViewById(R.id.login).setOnClickListener(this);
        rootView.findViewById(R.id.settings).setOnClickListener(this);
        rootView.findViewById(R.id.signature).setOnClickListener(this);
        rootView.findViewById(R.id.moredata).setOnClickListener(this);
        rootView.findViewById(R.id.my_news).setOnClickListener(this);
        rootView.findViewById(R.id.my_bag).setOnClickListener(this);
        rootView.findViewById(R.id.shop).setOnClickListener(this);
        rootView.findViewById(R.id.rank).setOnClickListener(this);
        rootView.findViewById(R.id.follow).setOnClickListener(this);
        rootView.findViewById(R.id.follower).setOnClickListener(this);
        rootView.findViewById(R.id.visit).setOnClickListener(this);
        rootView.findViewById(R.id.present).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Stays null for the signature row and for any id not matched below, so nothing is started
        // for those.
        Intent intent = null;

        switch (v.getId()) {
            // Follow, follower and visit all open UserListActivity and differ only in the "What"
            // extra: 1, 0 and 1003.
            case R.id.follow:
                intent = new Intent(getActivity(), UserListActivity.class);
                intent.putExtra("What", 1);
                break;
            case R.id.follower:
                intent = new Intent(getActivity(), UserListActivity.class);
                intent.putExtra("What", 0);
                break;
            case R.id.visit:
                intent = new Intent(getActivity(), UserListActivity.class);
                intent.putExtra("What", 1003);
                break;
            case R.id.present:
                intent = new Intent(getActivity(), GiftActivity.class);
                break;
            // Avatar, header block and more-data row all open the same screen.
            case R.id.avatar:
            case R.id.headerdata:
            case R.id.moredata:
                intent = new Intent(getActivity(), MoreDataAcitivity.class);
                break;
            case R.id.signature:
                //显示语音签名对话框
                new VoiceSignatureDialog(getActivity(), v, 102, true);
                break;
            case R.id.login:
                intent = new Intent(getActivity(), PunchCardActivity.class);
                break;
            case R.id.my_news:
                intent = new Intent(getActivity(), MyNewsActivity.class);
                break;
            // Bag and shop both open ShopActivity; the bag adds a "Type" extra of 2.
            case R.id.my_bag:
                intent = new Intent(getActivity(), ShopActivity.class);
                intent.putExtra("Type", 2);
                intent.putExtra("UserInfo", userInfo);
                break;
            case R.id.shop:
                intent = new Intent(getActivity(), ShopActivity.class);
                intent.putExtra("UserInfo", userInfo);
                break;
            case R.id.rank:
                // Unlike the other cases, this one is built from AppEnvironment.appContext.
                intent = new Intent(AppEnvironment.appContext, ChartsActivity.class);
                break;
            case R.id.settings:
                intent = new Intent(getActivity(), SettingActivity.class);
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    // 请求数据
    private void requestUserInfo() {
        // Builds the inner request for the current user's id, serializes it into the Proto_t
        // envelope's msg field under command 1001, and sends it with a callback that holds this
        // fragment.
        ClientProtos.GetUserInfoReq.Builder builder = ClientProtos.GetUserInfoReq.newBuilder();
        builder.setUserID(UserData.getInstance().getUserId());
        ClientProtos.Proto_t.Builder proto = ClientProtos.Proto_t.newBuilder();
        proto.setCmd(1001);
        proto.setMsg(builder.build().toByteString());
        ProtoRequest request = new ProtoRequest(proto.build(), new UserInfoCallback(this));
        RequestSender.send(request);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passes null as the first argument together with the dialog created in loadData.
        ViewUtils.finishRefresh(null, loadingDialog);
    }

    private void loadData() {
        // createDialog is given the current dialog and its result replaces it, before the request
        // for command 10005 is sent.
        loadingDialog = ViewUtils.createDialog(loadingDialog, getActivity());
        Transfer request = new Transfer(10005, new UserCountsCallback(this));
        RequestSender.send(request);
    }
}
