/*
 * Profile fields of one user with plain getters and setters, filled either one by one or from an
 * AppUser.User message through copyFrom.
 */
package com.sollero.toozoo.localdata;

import com.sollero.proto.AppUser;

/**
 * Plain profile data. nick and head start as "" rather than null, and the numeric fields
 * start at 0.
 */
public class UserInfo {
    private String nick = "";
    private String head = "";
    private int home;
    private int addr;
    private int gender;
    private int profession;
    private int birthday;
    /**
     * Set only through setState; copyFrom leaves it unchanged and no getter reads it back.
     */
    private int state;

    public int getProfession() {
        return profession;
    }

    public void setProfession(int profession) {
        this.profession = profession;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public int getHome() {
        return home;
    }

    public void setHome(int home) {
        this.home = home;
    }

    public int getAddr() {
        return addr;
    }

    public void setAddr(int addr) {
        this.addr = addr;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getBirthday() {
        return birthday;
    }

    public void setBirthday(int birthday) {
        this.birthday = birthday;
    }

    /**
     * Copies nick, head, gender, birthday, addr, home and profession from the message over what
     * was there, and returns this so the call can be chained, as in new UserInfo().copyFrom(user).
     */
    public UserInfo copyFrom(AppUser.User user) {
        this.setNick(user.getNick());
        this.setHead(user.getHead());
        this.setGender(user.getGender());
        this.setBirthday(user.getBirthday());
        this.setAddr(user.getAddr());
        this.setHome(user.getHome());
        this.setProfession(user.getProfession());
        return this;
    }

}
