/*
 * Plain record of one item's fields with a getter and setter for each; setters store values as
 * given, with no checks or conversions. The strings start as null and the numbers as 0.
 */
package com.sollero.toozoo.localdata;

public class ItemRecord {

    /**
     * A long, unlike the other numeric fields, so it holds values beyond the int range.
     */
    private long key;// 唯一识别id
    private String title;
    private int type; // 类别
    private String summary;// 摘要
    private String url;// 链接
    private String text;
    private int count;
    private int score;
    private int rank; // 排名
    private int level;   ///级别

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public long getKey() {
        return key;
    }

    public void setKey(long key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
