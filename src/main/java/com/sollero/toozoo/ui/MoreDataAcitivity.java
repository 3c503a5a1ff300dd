/*
 * Edits the user's profile: it shows the session profile, gathers changes from dialogs, a date
 * picker and child screens, and sends them in one request on submit. Scalar changes collect in
 * userBuilder and string properties collect in tagValues, keyed by numeric slot, so userData's
 * setters and save run only on submit. Dialogs answer through handleMessage on handler, child
 * screens answer through onActivityResult, and onResume redraws from the session profile overlaid
 * with the pending changes. Submit merges those changes into the session, saves it and sends the
 * request. It then either hands a new head bitmap to ImageLoader or broadcasts a refresh and
 * finishes; back drops every pending change.
 */
package com.sollero.toozoo.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollero.proto.AppUser;
import com.sollero.toozoo.R;
import com.sollero.toozoo.cache.UserDao;
import com.sollero.toozoo.localdata.FileObjectStore;
import com.sollero.toozoo.localdata.MenuDatabase;
import com.sollero.toozoo.localdata.UserSession;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.net.TcpClient;
import com.sollero.toozoo.util.AppUtils;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.view.CityDialog;
import com.sollero.toozoo.view.GenderDialog;
import com.sollero.toozoo.view.NameInputDialog;

import java.util.ArrayList;
import java.util.Calendar;
import com.sollero.toozoo.util.AddressUtil;

/**
 * The activity is the callback of handler, so messages the dialogs post to handler land in
 * handleMessage. It is also the click listener for every view wired in initViews and
 * refreshPersonalities.
 */
public class MoreDataAcitivity extends AnalyticsActivity implements Handler.Callback, View.OnClickListener {
    ImageView backButton;
    TextView submitButton;
    ImageView headImage;
    TextView nickText;
    TextView sexText;
    TextView birthText;
    TextView fromText;
    TextView whereText;
    TextView careerText;
    TextView careerTagText;
    TextView personalityText1;
    TextView personalityText2;
    TextView personalityText3;
    EditText schoolEdit;
    EditText companyEdit;
    EditText signatureEdit;
    ImageView constellationImage;

    /**
     * Last gender picked here, set to 1 or 2 by handleMessage and copied into userBuilder; 0 means
     * nothing was picked yet.
     */
    int gender = 0;
    /**
     * Birthday parts that seed the date picker; they start at year 1990, month 1, day 1, and
     * onResume replaces them whenever the shown profile has a year above zero.
     */
    int birthYear = 1990;
    int birthMonth = 1;
    int birthDay = 1;
    /**
     * Cleared each time the birthday picker opens, before the pick listener gets control.
     */
    boolean birthdayChanged = false;

    /**
     * Request sent on submit: each tagValues entry is appended to the parallel strwhat and strtext
     * lists, and userBuilder is attached as the user.
     */
    AppUser.PutUserPropReq.Builder propReqBuilder;
    MenuDatabase dictionary = MenuDatabase.getInstance(this);
    /**
     * Pending string properties by slot. Submit maps slots 1, 2 and 5 to school, company and
     * signature; onActivityResult puts the joined personality tags in slot 0 and the single tags
     * in slots 6 to 8.
     */
    SparseArray tagValues = new SparseArray();
    /**
     * Cropped head image taken from CropImageActivity.sharedBitmap; when it is set, submit hands
     * it to ImageLoader instead of finishing at once.
     */
    Bitmap headBitmap;
    /**
     * Holds what ViewUtils.createDialog returns while a head bitmap is handed to ImageLoader on
     * submit; the current value is passed in and the result is stored back.
     */
    Dialog birthDialog;
    Calendar birthCalendar;
    /**
     * Holds only the fields changed on this screen. Protobuf mergeFrom copies just the set fields,
     * so merging it over the full profile leaves every other field as it was; back clears it.
     */
    AppUser.User.Builder userBuilder = AppUser.User.newBuilder();
    /**
     * Tag strings shown in the three personality views; onActivityResult replaces its contents in
     * place, and submit stores it with setTags only when it is non-empty.
     */
    ArrayList personalities;
    UserSession userData;
    UserDao profileLoader;

    Handler handler = new Handler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moredata);
        System.out.println("onCreate");
        propReqBuilder = AppUser.PutUserPropReq.newBuilder();
        userData = UserSession.getInstance();
        profileLoader = new UserDao(this);

        // userData must be set before this call, because initViews reads the profile and the tags
        // from it.
        initViews();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        submitButton = (TextView) findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
        headImage = (ImageView) findViewById(R.id.head);
        headImage.setOnClickListener(this);
        nickText = (TextView) findViewById(R.id.nick);
        sexText = (TextView) findViewById(R.id.sex);
        birthText = (TextView) findViewById(R.id.birth);
        constellationImage = (ImageView) findViewById(R.id.conste);
        fromText = (TextView) findViewById(R.id.from);
        whereText = (TextView) findViewById(R.id.where);
        careerTagText = (TextView) findViewById(R.id.careertag);
        careerText = (TextView) findViewById(R.id.career);
        personalityText1 = (TextView) findViewById(R.id.pers1);
        personalityText2 = (TextView) findViewById(R.id.pers2);
        personalityText3 = (TextView) findViewById(R.id.pers3);
        schoolEdit = (EditText) findViewById(R.id.school);
        companyEdit = (EditText) findViewById(R.id.company);
        signatureEdit = (EditText) findViewById(R.id.signature);
        findViewById(R.id.nick_layout).setOnClickListener(this);
        findViewById(R.id.sex_layout).setOnClickListener(this);
        findViewById(R.id.birth_layout).setOnClickListener(this);
        findViewById(R.id.from_layout).setOnClickListener(this);
        findViewById(R.id.where_layout).setOnClickListener(this);
        findViewById(R.id.career_layout).setOnClickListener(this);
        findViewById(R.id.pers_layout).setOnClickListener(this);
        findViewById(R.id.school_layout).setOnClickListener(this);
        findViewById(R.id.company_layout).setOnClickListener(this);
        findViewById(R.id.signature_layout).setOnClickListener(this);
        schoolEdit.addTextChangedListener(new MoreDataNameWatcher(this));
        companyEdit.addTextChangedListener(new MoreDataSignWatcher(this));
        signatureEdit.addTextChangedListener(new MoreDataFieldWatcher(this));
        //网络图片加载
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The head URL comes from the session profile. onResume does not redraw headImage, so a
        // new crop reaches it only through onActivityResult.
        imageLoader.displayImage(userData.getProfileBuilder().getHead(), true, headImage, imageLoader.imageViewLoader);
        // 职业
        careerText.setText(dictionary.getName(userData.getProfileBuilder().getProfession()));
        // Only profession ids above this threshold get a visible career tag; others keep the tag's
        // space but hide it (INVISIBLE, not GONE).
        if (userData.getProfileBuilder().getProfession() > 3145934) {
            careerTagText.setVisibility(View.VISIBLE);
            // Text and background come from parallel arrays at the same category index, looked up
            // from the career name just set, so the two stay paired.
            careerTagText.setText(AppUtils.industryTags[AppUtils.findCategoryIndex(careerText.getText().toString())]);
            careerTagText.setBackgroundResource(AppUtils.carShapeIcons[AppUtils.findCategoryIndex(careerText.getText().toString())]);
        } else {
            careerTagText.setVisibility(View.INVISIBLE);
        }
        // Must be loaded before refreshPersonalities, which reads its size.
        personalities = userData.getTags();
        refreshPersonalities();
    }

    //刷新标签
    public void refreshPersonalities() {
        // Shows one view per tag and hides the rest as GONE: two tags show pers1 and pers2 and
        // hide pers3. A list longer than three matches no case and leaves the views as they were,
        // and only views that hold a tag get a click listener here.
        switch (personalities.size()) {
            case 0:
                personalityText1.setVisibility(View.GONE);
                personalityText2.setVisibility(View.GONE);
                personalityText3.setVisibility(View.GONE);
                break;
            case 1:
                personalityText1.setVisibility(View.VISIBLE);
                personalityText2.setVisibility(View.GONE);
                personalityText3.setVisibility(View.GONE);
                personalityText1.setText((CharSequence) personalities.get(0));
                personalityText1.setOnClickListener(this);
                break;
            case 2:
                personalityText1.setVisibility(View.VISIBLE);
                personalityText2.setVisibility(View.VISIBLE);
                personalityText3.setVisibility(View.GONE);
                personalityText1.setText((CharSequence) personalities.get(0));
                personalityText2.setText((CharSequence) personalities.get(1));
                personalityText1.setOnClickListener(this);
                personalityText2.setOnClickListener(this);

                break;
            case 3:
                personalityText1.setVisibility(View.VISIBLE);
                personalityText2.setVisibility(View.VISIBLE);
                personalityText3.setVisibility(View.VISIBLE);
                personalityText1.setText((CharSequence) personalities.get(0));
                personalityText2.setText((CharSequence) personalities.get(1));
                personalityText3.setText((CharSequence) personalities.get(2));
                personalityText1.setOnClickListener(this);
                personalityText2.setOnClickListener(this);
                personalityText3.setOnClickListener(this);
        }

    }

    //刷新数据
    @Override
    public void onResume() {
        super.onResume();
        System.out.println("onResume");
        // Clone first, because merging the pending changes straight into getProfileBuilder() would
        // write them to the session before submit; the clone shows saved values overlaid with
        // pending ones.
        AppUser.User.Builder shownProfile = userData.getProfileBuilder().clone().mergeFrom(userBuilder.build());
        //昵称
        nickText.setText(ViewUtils.identityValue(shownProfile.getNick()));
        //性别
        String genderText = shownProfile.getGender() == 1 ? "男" : "女";
        sexText.setText(genderText);
        //生日
        if ((shownProfile.getBirthday() / 10000) > 0) {
            birthYear = shownProfile.getBirthday() / 10000;
            birthMonth = (shownProfile.getBirthday() % 10000) / 100;
            birthDay = (shownProfile.getBirthday() % 10000) % 100;
            birthText.setVisibility(View.VISIBLE);
            birthText.setText(birthYear + "-" + (birthMonth < 10 ? ("0" + birthMonth) : birthMonth) + "-" + (birthDay < 10 ? ("0" + birthDay) : birthDay));
            //星座
            Drawable drawable = getResources().getDrawable(AddressUtil.getConstellation(birthMonth, birthDay).getResId());
            constellationImage.setImageDrawable(drawable);
        } else {
            birthText.setVisibility(View.INVISIBLE);
            constellationImage.setImageDrawable(null);
        }
        //出生地
        fromText.setText(dictionary.buildPath(shownProfile.getHome() & 0xFFFF00, "·"));
        //现居地
        whereText.setText(dictionary.buildPath(shownProfile.getAddr() & 0xFFFF00, "·"));
        // A field is reloaded from the session only when tagValues has no entry for its slot, so a
        // pending value is not overwritten on resume; submit clears tagValues, so saved values
        // show again afterwards.
        if (tagValues.indexOfKey(1) < 0) schoolEdit.setText(userData.getSchool());
        if (tagValues.indexOfKey(2) < 0) companyEdit.setText(userData.getCompany());
        if (tagValues.indexOfKey(5) < 0) signatureEdit.setText(userData.getSignature());
    }


    @Override
    public void onClick(View v) {
        // Only the career case uses this intent.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back:
                // Back throws away the pending changes before finishing, so nothing is merged into
                // the session or sent.
                userBuilder.clear();
                tagValues.clear();
                finish();
                break;
            case R.id.nick_layout:
                //昵称
                new NameInputDialog(this, handler, nickText.getText().toString().trim(), 10).show();
                break;
            case R.id.sex_layout:
                //性别
                new GenderDialog(this, handler).show();
                break;
            case R.id.birth_layout:
                //生日
                birthCalendar = Calendar.getInstance();
                // Calendar months are zero-based, hence birthMonth - 1; the picker then reads the
                // parts back from the calendar.
                birthCalendar.set(birthYear, birthMonth - 1, birthDay);
                birthdayChanged = false;
                new DatePickerDialog(this, new MoreDataBirthdayPickListener(this), birthCalendar.get(Calendar.YEAR), birthCalendar.get(Calendar.MONTH),
                        birthCalendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.from_layout:
                // The code passed here comes back as msg.what, so case 5503 in handleMessage sets
                // home, and 3631 on the next dialog sets addr.
                new CityDialog(this, handler, 5503, false).show();
                break;
            case R.id.where_layout:
                new CityDialog(this, handler, 3631, false).show();
                break;
            case R.id.career_layout:
                //职业
                intent.setClass(this, ChangeDetailsInfoActivity.class);
                // Handled in onActivityResult only when the result code is 101 and data is
                // present.
                startActivityForResult(intent, 100);
                break;
            case R.id.pers_layout:
                Intent perActivity = new Intent(this, PersonalityActivity.class);
                // The current list goes out as perlist, and the edited list comes back under the
                // same key with result 201.
                perActivity.putExtra("perlist", personalities);
                startActivityForResult(perActivity, 300);
                break;
            case R.id.head:
                //头像
                startActivityForResult(new Intent(this, CropImageActivity.class), 50001);
                break;
            case R.id.submit:
                //更新用户信息
                userData.getProfileBuilder().mergeFrom(userBuilder.build());
                // An empty list is not stored, so in that case the session keeps its earlier tags.
                if (!personalities.isEmpty()) {
                    userData.setTags(personalities);
                }
                //更新标签
                for (int i = 0; i < tagValues.size(); i++) {
                    int what = tagValues.keyAt(i);
                    String text = (String) tagValues.valueAt(i);
                    propReqBuilder.addStrwhat(what);
                    propReqBuilder.addStrtext(text);
                    if (what == 1) {
                        //学校
                        userData.setSchool(text);
                    } else if (what == 2) {
                        //公司
                        userData.setCompany(text);
                    } else if (what == 5) {
                        //签名
                        userData.setSignature(text);
                    }
                }

                userData.save();
                // After the save, the home region id is stored under NativesFragment, boxed as an
                // Integer.
                new FileObjectStore("NativesFragment", null).save(Integer.valueOf(userData.getProfileBuilder().getHome()));
                // The user part carries only the changed fields, not the whole merged profile.
                propReqBuilder.setUser(userBuilder);
                putUserProp(propReqBuilder);

                // Cleared after sending, so a later onResume reloads the text fields from the
                // session.
                tagValues.clear();
                // With a new head image, a dialog shows and MoreDataSaveCallback takes over;
                // otherwise the refresh broadcast goes out and the screen closes now.
                if (headBitmap != null) {
                    this.birthDialog = ViewUtils.createDialog(birthDialog, this);
                    ImageLoader.getInstance().loadBitmap(headBitmap, new MoreDataSaveCallback(this));
                } else {
                    AppUtils.sendRefreshBroadcast();
                    this.finish();
                }
                break;

        }
    }

    //刷新生日与星座图片
    final void updateBirthdayView() {
        // Needs birthYear, birthMonth and birthDay set first, and redraws the date and the sign
        // the same way onResume does.
        birthText.setVisibility(View.VISIBLE);
        birthText.setText(birthYear + "-" + (birthMonth < 10 ? ("0" + birthMonth) : birthMonth) + "-" + (birthDay < 10 ? ("0" + birthDay) : birthDay));
        //星座图片
        Drawable drawable = getResources().getDrawable(AddressUtil.getConstellation(birthMonth, birthDay).getResId());
        constellationImage.setImageDrawable(drawable);
        // Packs the date back into one int, so 1990, 1, 5 gives 1990*10000 + 1*100 + 5 = 19900105,
        // the same form onResume unpacks.
        userBuilder.setBirthday(birthYear * 10000 + birthMonth * 100 + birthDay);
    }

    //接受数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 50001 && resultCode == RESULT_OK) {
            //头像
            headBitmap = CropImageActivity.sharedBitmap;
            headImage.setImageBitmap(headBitmap);
        }

        if (requestCode == 300 && resultCode == 201 && data != null) {
            // The contents are replaced in place rather than the field being reassigned.
            personalities.clear();
            personalities.addAll(data.getStringArrayListExtra("perlist"));
            tagValues.put(0, AppUtils.joinTags(personalities));
            // Slots 6 to 8 always get a value: with tags a and b they become a, b and an empty
            // string, so a missing third tag is sent as empty rather than left out.
            for (int i = 0; i < 3; i++) {
                if (personalities.size() <= i) {
                    tagValues.put((i + 6), "");
                } else {
                    tagValues.put((i + 6), (String) personalities.get(i));
                }
            }
            refreshPersonalities();

        }

        //职业
        if (requestCode == 100 && resultCode == 101 && data != null) {
            String career = data.getStringExtra("career");
            String careerTag = data.getStringExtra("careertag");
            int tagBackground = data.getIntExtra("tagsbg", 0);
            careerText.setText(career);
            careerTagText.setVisibility(View.VISIBLE);
            careerTagText.setText(careerTag);
            careerTagText.setBackgroundResource(tagBackground);
            // The profession id is looked up from the returned name, since only the name, the tag
            // text and the background come back.
            int professionId = dictionary.findIdByName(career);
            userBuilder.setProfession(professionId);
        }
    }

    //更新个人资料
    final void putUserProp(AppUser.PutUserPropReq.Builder builder) {
        // The request goes out as command 204 with the serialized bytes, and
        // MoreDataUpdateCallback gets the reply.
        TcpClient.getInstance().send(204, builder.build().toByteString(), new MoreDataUpdateCallback(this));
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Each case records the pick in userBuilder and updates its view; 5503 and 3631 carry the
        // region id in arg1 and its display text in obj.
        switch (msg.what) {
            case 5503:
                //出生地
                userBuilder.setHome(msg.arg1);
                fromText.setText((String) msg.obj);
                break;
            case 351:
                //昵称
                String nickName = ViewUtils.identityText((String) msg.obj);
                nickText.setText(nickName);
                userBuilder.setNick(nickName);
                break;
            case 3631:
                //现居地
                userBuilder.setAddr(msg.arg1);
                whereText.setText((String) msg.obj);
                break;
            case 3533:
                //男
                sexText.setText("男");
                gender = 1;
                userBuilder.setGender(gender);
                break;
            case 4531:
                //女
                sexText.setText("女");
                gender = 2;
                userBuilder.setGender(gender);
                break;
        }
        // Always returns true, so the message counts as handled even for unknown codes.
        return true;
    }
}
