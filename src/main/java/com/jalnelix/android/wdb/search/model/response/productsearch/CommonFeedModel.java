/*
 * Feed entry extending BaseFeedBean with author, shop, content and topic data. Its two getters
 * take the author's name or avatar first and fall back to the shop's value. They return an empty
 * string when neither object is present.
 */
package com.jalnelix.android.wdb.search.model.response.productsearch;

import android.text.TextUtils;

import com.jalnelix.android.wdb.search.model.response.saying.TopicInfo;

import java.io.Serializable;
import java.util.List;

public class CommonFeedModel extends BaseFeedBean {

    public CommonAuthorInfo authorInfo;     //作者头像、姓名、ID
    public CommonShopInfo shopInfo;
    public FeedContentBean content;
    public TopicInfo topicInfo;
    public String topicTitle;
    public String topicMoreJumpUrl;
    public BuyerTipsBean buyerExper;
    public boolean showMore;
    public boolean isMoreTags;
    public List<VideoListBean> videoContentList;

    /**
     * 作者名称，为空时取店铺名称
     */
    public String getFinalName() {
        // TextUtils.isEmpty treats null and "" alike, so an author with an empty name falls
        // through to the shop. The shop value itself is returned unchecked and may be null.
        if(authorInfo != null && !TextUtils.isEmpty(authorInfo.name)) {
            return authorInfo.name;
        } else if (shopInfo != null){
            return shopInfo.shopName;
        }
        return "";
    }

    /**
     * 作者头像，为空时取店铺 logo
     */
    public String getFinalHeadUrl() {
        // Same order as getFinalName, applied to headUrl and shopLogo.
        if(authorInfo != null && !TextUtils.isEmpty(authorInfo.headUrl)) {
            return authorInfo.headUrl;
        } else if (shopInfo != null){
            return shopInfo.shopLogo;
        }
        return "";
    }

    public static class CommonShopInfo implements Serializable {
        public boolean isShopName;
        public String shopId;
        public String shopName;
        public String shopLogo;
    }

    public static class VideoListBean implements Serializable {
        public String vid;
        public String pic;
        public String gifUrl;
        public String feedId;
        public String feedContent;
    }

}
