package com.torrovik.flyex.helpfullInfo;

import java.io.Serializable;
import java.util.List;

/**
 * A statement (spelled "statment" as the callers do) and the languages it can be translated into.
 * Serializable because AppData saves the loaded statements with its state, so languages should be
 * a Serializable list such as ArrayList.
 */
public class LanguageAssistance implements Serializable {
    private String statment;
    private List<String> languages;

    public String getStatment() {
        return statment;
    }

    public void setStatment(String statment) {
        this.statment = statment;
    }

    public List<String> getLanguages() {
        return languages;
    }

    public void setLanguages(List<String> languages) {
        this.languages = languages;
    }
}
