package com.torrovik.Utils;

/**
 * One phone-book entry offered as an "assuring SMS" recipient. The number is kept without spaces,
 * '-' and '_', the form in which friends are stored and looked up (DBAdaptor.isFriend).
 */
public class Contacts {

    private String name;
    private String number;
    private boolean selected;

    public Contacts(String name, String number, boolean selected) {
        this.name = name;
        this.number = number;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
