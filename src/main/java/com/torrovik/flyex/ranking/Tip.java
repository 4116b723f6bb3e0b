package com.torrovik.flyex.ranking;

/**
 * A passenger's tip about an airline. date is in epoch seconds, like Report's; pass_name and
 * pass_avatar describe the author and are filled only for tips read from the server.
 */
public class Tip {
    private String title;
    private String content;
    private String category;
    private long date;
    private String pass_name;
    private String pass_avatar;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getPass_name() {
        return pass_name;
    }

    public void setPass_name(String pass_name) {
        this.pass_name = pass_name;
    }

    public String getPass_avatar() {
        return pass_avatar;
    }

    public void setPass_avatar(String pass_avatar) {
        this.pass_avatar = pass_avatar;
    }
}
