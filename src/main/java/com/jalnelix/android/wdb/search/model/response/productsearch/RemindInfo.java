/*
 * Serializable holder for three optional reminder parts: a remind line with content and highlight
 * text, a tip frame with title, subtitle and price text, and an activity tag.
 */
package com.jalnelix.android.wdb.search.model.response.productsearch;

import java.io.Serializable;

public class RemindInfo implements Serializable {
    public Remind remind;
    public TipFrame tipFrame;
    public ActivityTag activityTag;

    public static class Remind implements Serializable {
        public String content;
        public String highlight;
    }

    public static class TipFrame implements Serializable {
        public String priceTxt;
        public String subTitle;
        public String title;
    }

}
