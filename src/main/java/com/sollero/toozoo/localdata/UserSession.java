/*
 * Keeps the signed-in user's profile, counters, settings and tags as one process-wide object,
 * saved to and loaded from a file named after the user id under AppEnvironment.databaseDir +
 * "userinfo/". getInstance builds the object once, taking the id from the network session and then
 * overwriting fields from the file when it exists. save writes the same fields back. The two
 * methods depend on one fixed sequence of values, and reset or deleteSaveFile remove the file so a
 * later load starts from defaults.
 */
package com.sollero.toozoo.localdata;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.sollero.proto.AppUser;
import com.sollero.toozoo.util.AppEnvironment;
import com.sollero.toozoo.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class UserSession {
    /**
     * Created lazily by getInstance and set back to null by reset; nothing else replaces it.
     */
    private static UserSession instance = null;
    private int userId = 0;
    /**
     * Public, unlike the other fields, and persisted by save like them.
     */
    public int sessionMode = 0;
    /**
     * Stored as the bytes of the built message, and turned back into a builder when loaded.
     */
    private AppUser.User.Builder profileBuilder = AppUser.User.newBuilder();
    private int setting0 = 0;
    private int chatBubble = 0;
    private int tribeOwned = 0;
    private String nickname = "";
    /**
     * getTags hands out this same list, and loadStringSettings refills it in place, so holders see
     * later changes unless setTags has swapped in another list.
     */
    private ArrayList tags = new ArrayList();
    private String school = "";
    private String company = "";
    private String signature = "";
    private int exp;
    private int level;
    private int credits;
    private int fans;
    private int follows;
    private int vip;

    private UserSession() {
        userId = com.sollero.toozoo.net.UserSession.userId;
    }
    
    public int getUserId() {
        return userId;
    }
    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }
    
    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getCredits() {
        return credits;
    }

    public void setCredits(int credits) {
        this.credits = credits;
    }

    public int getFans() {
        return fans;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public int getFollows() {
        return follows;
    }

    public void setFollows(int follows) {
        this.follows = follows;
    }

    public AppUser.User.Builder getProfileBuilder() {
        // Recreated when setProfileBuilder was given null, so this method always returns a
        // builder.
        if (profileBuilder == null) {
            profileBuilder = AppUser.User.newBuilder();
        }
        return profileBuilder;
    }

    public void setProfileBuilder(AppUser.User.Builder profileBuilder) {
        this.profileBuilder = profileBuilder;
    }

    /**
     * Absent keys read as 0 in a SparseIntArray, so a partial update resets the missing settings
     * to 0 rather than keeping them.
     */
    public void loadIntSettings(SparseIntArray val) {
        this.setting0 = val.get(0);
        this.chatBubble = val.get(30);
        this.tribeOwned = val.get(32);
    }

    /**
     * Keys 4, 1, 2 and 5 become nickname, school, company and signature, each "" when absent.
     * Tags come from keys 6 to 8, skipping empty ones.
     */
    public void loadStringSettings(SparseArray val) {
        this.nickname = (String) val.get(4, "");
        this.school = (String) val.get(1, "");
        this.company = (String) val.get(2, "");
        this.signature = (String) val.get(5, "");
        ArrayList arr = new ArrayList();
        for (int num = 6; num <= 8; num++) {
            // A value under these keys that is not a String makes the cast throw.
            String tag = (String) val.get(num, "");
            if (!tag.equals("")) {
                arr.add(tag);
            }
        }
        // no separate entries 6..8: fall back to the list stored under key 0
        if (arr.isEmpty()) {
            arr = AppUtils
                    .splitCommaList((String) val.get(0, ""));
        }
        // An empty result leaves the previous tags untouched, so this method never clears them;
        // for example keys 6 "a" and 8 "b" give tags [a, b], with key 7 skipped.
        if (!arr.isEmpty()) {
            this.tags.clear();
            this.tags.addAll(arr);
        }
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public ArrayList getTags() {
        return tags;
    }

    public void setTags(ArrayList tags) {
        this.tags = tags;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    // 设置 32：已拥有的部落（0 为没有）
    public int getTribeOwned() {
        return tribeOwned;
    }

    public void setTribeOwned(int tribeOwned) {
        this.tribeOwned = tribeOwned;
    }

    // 设置 0：浮币余额
    public int getCoins() {
        return setting0;
    }

    public void setBalance(int setting0) {
        this.setting0 = setting0;
    }

    // 设置 30：选用的聊天气泡
    public int getChatBubble() {
        return chatBubble;
    }

    public void setChatBubble(int chatBubble) {
        this.chatBubble = chatBubble;
    }

    private static String getSaveFile(int userId) {
        return AppEnvironment.databaseDir + "userinfo/" + userId;
    }

    public UserSession save() {
        ObjectOutputStream out = null;
        try {
            // The file name uses this object's userId, which getInstance takes from the network
            // session and then from the file.
            File f = new File(getSaveFile(this.userId));
            if (f.exists()) {
                f.delete();
            } else {
                f.getParentFile().mkdirs();
            }
            out = new ObjectOutputStream(new FileOutputStream(f));
            // The order here must match the reads in getInstance one for one: seventeen values,
            // with ints boxed as Integer. A field appended to both makes older files run out on
            // load, and they are then deleted.
            out.writeObject(this.userId);
            out.writeObject(this.sessionMode);

            out.writeObject(this.level);
            out.writeObject(this.exp);
            out.writeObject(this.vip);
            out.writeObject(this.credits);
            out.writeObject(this.fans);
            out.writeObject(this.follows);
            
            // build() runs on each save, so the builder's current contents are what get written.
            out.writeObject(this.profileBuilder.build().toByteArray());
            out.writeObject(this.chatBubble);
            out.writeObject(this.setting0);
            out.writeObject(this.tribeOwned);
            out.writeObject(this.nickname);
            out.writeObject(this.tags);

            out.writeObject(this.school);
            out.writeObject(this.company);
            out.writeObject(this.signature);
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns the shared instance, not this; after reset it is null until getInstance runs
        // again.
        return instance;
    }

    /**
     * The method itself already locks UserSession.class, so the inner block re-enters the same
     * lock.
     */
    public static synchronized UserSession getInstance() {
        if (instance == null) {
            synchronized (UserSession.class) {
                if (instance == null) {
                    instance = new UserSession();
                    File f = null;
                    ObjectInputStream in = null;
                    try {
                        f = new File(getSaveFile(com.sollero.toozoo.net.UserSession.userId));
                        if (f.exists()) {
                            in = new ObjectInputStream(
                                    new FileInputStream(
                                            getSaveFile(com.sollero.toozoo.net.UserSession.userId)));
                            instance.userId = (Integer) in.readObject();
                            instance.sessionMode = (Integer) in.readObject();
                            instance.level = (Integer) in.readObject();
                            instance.exp = (Integer) in.readObject();
                            instance.vip = (Integer) in.readObject();
                            instance.credits = (Integer) in.readObject();
                            instance.fans = (Integer) in.readObject();
                            instance.follows = (Integer) in.readObject();
                            
                            instance.profileBuilder = AppUser.User.parseFrom(
                                    (byte[]) in.readObject()).toBuilder();
                            instance.chatBubble = (Integer) in.readObject();
                            instance.setting0 = (Integer) in.readObject();
                            instance.tribeOwned = (Integer) in.readObject();
                            instance.nickname = (String) in.readObject();
                            instance.tags = (ArrayList) in.readObject();
                            instance.school = (String) in.readObject();
                            instance.company = (String) in.readObject();
                            instance.signature = (String) in.readObject();
                            in.close();
                        }
                    } catch (Exception e) {
                        // On any failure, including a short older file or a type mismatch, the
                        // file is deleted but the instance is kept with whatever values were read
                        // before the error and defaults for the rest.
                        e.printStackTrace();
                        if (f != null) {
                            System.out.println("删除User：" + f.delete());
                        }
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Deletes the current user's file and drops the instance, so the next getInstance starts from
     * defaults.
     */
    public static void reset() {
        File f = new File(getSaveFile(com.sollero.toozoo.net.UserSession.userId));
        if (f.exists()) {
            f.delete();
        }
        instance = null;
    }

    /**
     * True when no file existed, otherwise the result of the delete; the loaded instance stays in
     * memory.
     */
    public static boolean deleteSaveFile() {
        File f = new File(getSaveFile(com.sollero.toozoo.net.UserSession.userId));
        if (f.exists()) {
            return f.delete();
        }
        return true;
    }
}
