/*
 * Holds one suggestion's name and its tag list through plain getters and setters. getSuggestTags
 * hands back the stored list itself, which stays null until it is set.
 */
package com.jalnelix.android.wdb.search.model.response;

import java.io.Serializable;
import java.util.List;

/**
 * One server suggestion for the typed text, with its tags.
 */
public class SuggestionsBean implements Serializable {
    private String suggestName;
    private List<String> suggestTags;

    public String getSuggestName() {
        return suggestName;
    }

    public void setSuggestName(String suggestName) {
        this.suggestName = suggestName;
    }

    public List<String> getSuggestTags() {
        return suggestTags;
    }

    public void setSuggestTags(List<String> suggestTags) {
        this.suggestTags = suggestTags;
    }
}
