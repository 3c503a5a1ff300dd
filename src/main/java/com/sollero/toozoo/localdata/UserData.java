/*
 * Holds the signed-in user's profile and counters in one serializable instance, restored from a
 * file on first access and written back whole by flush. Most profile fields live inside the
 * immutable protobuf messages sp and info, so each setter rebuilds a message through toBuilder and
 * replaces the field; some setters update both messages, others only one. Setters change memory
 * only: callers must call flush to persist, or save to persist and then post every registered
 * listener to the main thread. Region names and the career id are looked up in MenuDatabase
 * through the application context.
 */
package com.sollero.toozoo.localdata;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.model.Region;
import com.sollero.toozoo.util.AppEnvironment;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 当前用户的资料（ClientProtos 的 UserSimple 与 UserInfo）、消息计数和词条位置，
 * 整个对象存在 filesDir 下的一个文件里。save() 之后，登记的监听（Runnable）在主线程上运行。
 */
public class UserData implements Serializable {

	private static UserData instance;
	/**
	 * Static, so listeners are not serialized with the object and stay registered across loads; a
	 * key already present is replaced.
	 */
	private static final Map<String, Runnable> listeners = new LinkedHashMap<String, Runnable>();

	/**
	 * Default instances rather than null, so getters return protobuf defaults (0 or empty) before
	 * any profile is set.
	 */
	private ClientProtos.UserSimple sp = ClientProtos.UserSimple.getDefaultInstance();
	private ClientProtos.UserInfo info = ClientProtos.UserInfo.getDefaultInstance();
	private String career = "";
	private String constellation = "";
	private int constellationId;
	private String voiceSignId = "";
	private String dialect = "";
	private int charm;

	/**
	 * Counters are set from outside and saved with the object; several have setters only.
	 */
	private int msgCount;
	private int giftCount;
	private int giftFlag;
	private int visitCount;
	private int newVisit;
	private int newFocus;
	private int newNotice;
	private int newMessage;
	private int newFriend;
	private int commentCount;
	private int likeCount;
	private int newFollowerCount;
	// 词条页的位置
	private int savedIndex;

	/**
	 * Private, so instances come only from getInstance, either deserialized or freshly built.
	 */
	private UserData() {
	}

	public static synchronized UserData getInstance() {
		if (instance == null) {
			// The loaded object becomes the singleton; when load returns null a fresh instance
			// with default messages is used instead.
			instance = (UserData) store().load();
			if (instance == null)
				instance = new UserData();
		}
		return instance;
	}

	public static UserData get() {
		return getInstance();
	}

	private static FileObjectStore store() {
		// A new store object is built on each call, with the name UserData in
		// AppEnvironment.filesDir.
		return new FileObjectStore("UserData", AppEnvironment.filesDir);
	}

	public static void addListener(String key, Runnable listener) {
		synchronized (listeners) {
			listeners.put(key, listener);
		}
	}

	public static void removeListener(String key) {
		synchronized (listeners) {
			listeners.remove(key);
		}
	}

	/** 写入文件，并通知监听 */
	public void save() {
		// The write happens before notifying, so the file already holds the new state when
		// listeners run.
		flush();
		Handler handler = new Handler(Looper.getMainLooper());
		synchronized (listeners) {
			for (Runnable listener : listeners.values()) {
				handler.post(listener);
			}
		}
	}

	/** 只写入文件 */
	public synchronized void flush() {
		store().save(this);
	}

	public void saveIndex(int index) {
		// Kept in memory only until the next flush or save writes the object.
		savedIndex = index;
	}

	public int getSavedIndex() {
		return savedIndex;
	}

	// ---- 资料 ----

	public ClientProtos.UserSimple getSp() {
		return sp;
	}

	public ClientProtos.UserSimple getUserSimple() {
		return sp;
	}

	public ClientProtos.UserSimple getUser() {
		return sp;
	}

	public void setUserSimple(ClientProtos.UserSimple sp) {
		this.sp = sp;
	}

	public ClientProtos.UserInfo getUserInfo() {
		return info;
	}

	public void setUserInfo(ClientProtos.UserInfo info) {
		this.info = info;
	}

	public Integer getUserId() {
		return sp.getUserID();
	}

	public void setUserId(int userId) {
		// The user id is written to both messages so sp and info agree.
		sp = sp.toBuilder().setUserID(userId).build();
		info = info.toBuilder().setUserID(userId).build();
	}

	public String getNick() {
		return sp.getNick();
	}

	public void setNick(String nick) {
		// Only sp carries the nick; info is left unchanged.
		sp = sp.toBuilder().setNick(nick).build();
	}

	public void setNickname(String nick) {
		setNick(nick);
	}

	public int getSex() {
		return sp.getGender();
	}

	public void setSex(int sex) {
		sp = sp.toBuilder().setGender(sex).build();
	}

	public int getGender() {
		return getSex();
	}

	public void setGender(int gender) {
		setSex(gender);
	}

	/** 生日（秒） */
	public int getBirthday() {
		return info.getBirthday();
	}

	public void setBirthday(int birthday) {
		// Written to both messages, while getBirthday reads info.
		sp = sp.toBuilder().setBirthday(birthday).build();
		info = info.toBuilder().setBirthday(birthday).build();
	}

	public String getAvatar() {
		return sp.getHeadPhotoID();
	}

	public String getAvatarId() {
		return sp.getHeadPhotoID();
	}

	public void setAvatarId(String id) {
		sp = sp.toBuilder().setHeadPhotoID(id).build();
	}

	public String getCareer() {
		return career;
	}

	/** 职业名称，连同它在菜单库里的 id（info 的 profession，同 MoreDataAcitivity） */
	public void setCareer(String career) {
		this.career = career;
		info = info.toBuilder().setProfession(MenuDatabase.getInstance(AppEnvironment.appContext).findIdByName(career)).build();
	}

	public String getCompany() {
		return info.getCompany();
	}

	public void setCompany(String company) {
		info = info.toBuilder().setCompany(company).build();
	}

	public String getSchool() {
		return info.getSchool();
	}

	public void setSchool(String school) {
		info = info.toBuilder().setSchool(school).build();
	}

	public String getIntro() {
		return info.getIntroduction();
	}

	public void setIntro(String intro) {
		info = info.toBuilder().setIntroduction(intro).build();
	}

	public String getSignature() {
		// Same value as getIntro: the signature is the introduction field.
		return info.getIntroduction();
	}

	public String getDialect() {
		return dialect;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public void setConstellationId(int constellationId) {
		this.constellationId = constellationId;
	}

	public Region getProvince() {
		return region(sp.getHomeProvID());
	}

	public void setProvince(Region region) {
		// Province and city are written to both messages, but setDistrict writes only sp; all
		// three getters read sp.
		sp = sp.toBuilder().setHomeProvID(region.getId()).build();
		info = info.toBuilder().setHomeProvID(region.getId()).build();
	}

	public Region getCity() {
		return region(sp.getHomeCityID());
	}

	public void setCity(Region region) {
		sp = sp.toBuilder().setHomeCityID(region.getId()).build();
		info = info.toBuilder().setHomeCityID(region.getId()).build();
	}

	public Region getDistrict() {
		return region(sp.getHomeAreaID());
	}

	public void setDistrict(Region region) {
		sp = sp.toBuilder().setHomeAreaID(region.getId()).build();
	}

	/**
	 * Builds a new Region from the id alone, with its name from MenuDatabase.getName; index stays
	 * 0.
	 */
	private static Region region(int id) {
		Region region = new Region();
		region.setId(id);
		region.setName(MenuDatabase.getInstance(AppEnvironment.appContext).getName(id));
		return region;
	}

	/** 家乡文字：省、市名称相连 */
	public String getHometown() {
		MenuDatabase db = MenuDatabase.getInstance(AppEnvironment.appContext);
		StringBuilder sb = new StringBuilder();
		// Each part is added only when its id is positive and its name is non-empty, with no
		// separator; with province id 0 only the city name is returned, and with both ids 0 the
		// result is an empty string.
		if (sp.getHomeProvID() > 0 && !TextUtils.isEmpty(db.getNameById(sp.getHomeProvID())))
			sb.append(db.getNameById(sp.getHomeProvID()));
		if (sp.getHomeCityID() > 0 && !TextUtils.isEmpty(db.getNameById(sp.getHomeCityID())))
			sb.append(db.getNameById(sp.getHomeCityID()));
		return sb.toString();
	}

	public double getLatitude() {
		return sp.getLatitude();
	}

	public double getLongitude() {
		return sp.getLongitude();
	}

	public int getCharm() {
		return charm;
	}

	public String getVoiceSignId() {
		return voiceSignId;
	}

	public void setVoiceSignId(String voiceSignId) {
		this.voiceSignId = voiceSignId;
	}

	// ---- 计数 ----

	public int getMsgCount() {
		return msgCount;
	}

	public void setMsgCount(int msgCount) {
		this.msgCount = msgCount;
	}

	public int getGiftCount() {
		return giftCount;
	}

	public void setGiftCount(int giftCount) {
		this.giftCount = giftCount;
	}

	public void setGiftFlag(int giftFlag) {
		this.giftFlag = giftFlag;
	}

	public int getVisitCount() {
		return visitCount;
	}

	public void setVisitCount(int visitCount) {
		this.visitCount = visitCount;
	}

	public void setNewVisit(int newVisit) {
		this.newVisit = newVisit;
	}

	public void setNewFocus(int newFocus) {
		this.newFocus = newFocus;
	}

	public void setNewNotice(int newNotice) {
		this.newNotice = newNotice;
	}

	public void setNewMessage(int newMessage) {
		this.newMessage = newMessage;
	}

	public int getNewFriend() {
		return newFriend;
	}

	public void setNewFriend(int newFriend) {
		this.newFriend = newFriend;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public int getNewFollowerCount() {
		return newFollowerCount;
	}

	public void setNewFollowerCount(int newFollowerCount) {
		this.newFollowerCount = newFollowerCount;
	}
}
