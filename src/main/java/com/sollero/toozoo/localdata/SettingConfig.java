/*
 * Holds one user's notification settings, a quiet period given by start and end hour and minute,
 * and a flag for each kind of alert, persisted with Java serialization to a file per user id. get
 * returns one shared instance kept behind a static soft reference. It reads the file again
 * whenever that reference is empty, and falls back to a new default object when the file is
 * missing or unreadable. Changes made through the setters stay in memory until save writes the
 * whole object back.
 */
package com.sollero.toozoo.localdata;

import com.sollero.toozoo.util.AppEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.ref.SoftReference;

/**
 * 推送配置 starthour：开始提醒的时间，小时 startminute：开始提醒的时间，分钟
 * endhour：结束提醒的时间，小时 endminute：结束提醒的时间，分钟
 */
public class SettingConfig implements Serializable {
    /**
     * Fixed so files written before fields were added or removed still deserialize; a field
     * missing from an old file comes back as 0 or false, not as the initial value written here,
     * because field initializers do not run during deserialization.
     */
    private static final long serialVersionUID = 2379392558704977591L;
    /**
     * Hours and minutes are stored as set; nothing here checks their range or that the start comes
     * before the end.
     */
    private int starthour;
    private int startminute;
    private int endhour;
    private int endminute;
    /**
     * These initial values apply only to a config built by get when no readable file exists.
     */
    private boolean at = true;
    private boolean comment = true;
    private boolean reply = true;
    private boolean msg = true;
    private boolean gift = true;
    private boolean fan = true;
    private boolean friend = false;
    private boolean like = true;
    private boolean silentInPeriod = false;
    private boolean headSet = false;
    private boolean dayLight = false;
    private boolean invisible = false;
    private boolean ring = true;
    private boolean vibrate = false;
    private boolean audit=false;
    /**
     * Static, so it is not part of the serialized form; once the collector clears it, unsaved
     * changes to an object returned earlier are lost, since the next get reads the file again.
     */
    private static SoftReference config = null;

    public int notifystarthour() {
        return this.starthour;
    }

    public void setstarthour(int hour) {
        this.starthour = hour;
    }

    public int notifystartminute() {
        return startminute;
    }

    public void setstartminute(int minute) {
        this.startminute = minute;
    }

    public int notifyendhour() {
        return this.endhour;
    }

    public void setendhour(int hour) {
        this.endhour = hour;
    }

    public int notifyendminute() {
        return this.endminute;
    }

    public void setendminute(int minute) {
        this.endminute = minute;
    }

    public boolean notifyAt() {
        return at;
    }

    public void setAt(boolean at) {
        this.at = at;
    }

    public boolean notifyComment() {
        return comment;
    }

    public void setComment(boolean comment) {
        this.comment = comment;
    }

    public boolean notifyReply() {
        return reply;
    }

    public void setReply(boolean msg) {
        this.reply = msg;
    }

    public boolean notifyAudit() {
        return audit;
    }

    public void setAudit(boolean audit) {
        this.audit = audit;
    }

    public boolean notifyMsg() {
        return msg;
    }

    public void setMsg(boolean msg) {
        this.msg = msg;
    }

    public boolean notifyGift() {
        return gift;
    }

    public void setGift(boolean gift) {
        this.gift = gift;
    }

    public boolean notifyFan() {
        return fan;
    }

    public void setFan(boolean fan) {
        this.fan = fan;
    }

    public boolean notifyFriend() {
        return friend;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }

    public boolean isHeadSet() {
        return headSet;
    }

    public void setHeadSet(boolean headSet) {
        this.headSet = headSet;
    }

    public boolean isDayLight() {
        return dayLight;
    }

    public void setDayLight(boolean dayLight) {
        this.dayLight = dayLight;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public boolean notifySilentInPeriod() {
        return silentInPeriod;
    }

    public void setSilentInPeriod(boolean silentInPeriod) {
        this.silentInPeriod = silentInPeriod;
    }

    public static SettingConfig get() {
        // Only a missing or cleared reference reaches the disk; otherwise the cached object is
        // returned directly.
        if (config == null || config.get() == null) {
            File f = new File(getSaveFile(UserSession.getInstance().getUserId()));
            if (f.exists()) {
                try {
                    FileInputStream fin = new FileInputStream(getSaveFile(com.sollero.toozoo.net.UserSession.userId));
                    Object obj;
                    try {
                        ObjectInputStream in = new ObjectInputStream(
                                fin);
                        obj = in.readObject();
                        in.close();
                    } finally {
                        fin.close();
                    }
                    // A readable file holding some other type is deleted just like a corrupt one,
                    // leaving the defaults below.
                    if (obj instanceof SettingConfig) {
                        config = new SoftReference(
                                (SettingConfig) obj);
                    } else {
                        f.delete();
                        System.out.println("删除SettingConfig");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    f.delete();
                }
            }
        }
        // Reached with no file, a deleted file, or a reference cleared right after loading; the
        // fresh defaults are not written until save is called.
        if (config == null || config.get() == null) {
            config = new SoftReference(
                    new SettingConfig());
        }
        return (SettingConfig) config.get();
    }

    public void save() {
        ObjectOutputStream out = null;
        try {
            // Locks this object so two saves of the same instance do not interleave their writes;
            // different instances are not coordinated.
            synchronized (this) {
                File f = new File(getSaveFile(UserSession.getInstance().getUserId()));
                // An existing file is removed first; otherwise the parent directories are created
                // so the stream can open.
                if (f.exists()) {
                    f.delete();
                } else {
                    f.getParentFile().mkdirs();
                }
                out = new ObjectOutputStream(new FileOutputStream(f));
                out.writeObject(this);
                out.close();
            }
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
    }

    /**
     * Plain string concatenation, so AppEnvironment.databaseDir must end with a separator; for
     * user 42 the path is databaseDir followed by "config/42".
     */
    private static String getSaveFile(int userId) {
        return AppEnvironment.databaseDir + "config/" + userId;
    }

    public boolean notifyRing() {
        return ring;
    }
    public void setRing(boolean ring) {
        this.ring = ring;
    }
    public boolean notifyVibrate() {
        return vibrate;
    }
    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public boolean notifyLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }
}
