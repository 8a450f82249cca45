/*
 * Serializable holder for a list of guide cards, each with a name and a showPic string.
 */
package com.jalnelix.android.wdb.search.model.response.productsearch;

import java.io.Serializable;
import java.util.List;

public class ClubGuideDo implements Serializable{


    public List<GuideCardListBean> guideCardList;

    public static class GuideCardListBean implements Serializable {

        public String name;
        public String showPic;
    }
}
