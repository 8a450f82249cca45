/*
 * Turns the raw JSON array of a recommended feed response into a typed list of RecFeedModel
 * entries. The server array is kept as untyped JSON in feedDatas. parseFeedList reads each element
 * twice, first as a BaseFeedBean to learn its type, then as a RecFeedModel, and caches the list in
 * viewContainer, so it has to run before viewContainer is read.
 */
package com.jalnelix.android.wdb.search.model.response.saying;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.jalnelix.android.wdb.search.model.response.productsearch.BaseFeedBean;
import com.jalnelix.android.wdb.search.model.response.productsearch.RecFeedModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.JsonUtils;

/**
 * 点赞feed返回结果类
 * <p/>
 */
public class RecFeedResult implements Serializable {
    public JSONArray feedDatas;

    /**
     * Excluded from fastjson in both directions, so only parseFeedList fills it.
     */
    @JSONField(deserialize = false, serialize = false)
    public List<RecFeedModel> viewContainer;

    /**
     * Returns null when feedDatas is null or empty, even if hasHeader is true; otherwise it
     * returns a new list. For example, elements of types 0, 55 and 101 with hasHeader true give a
     * header entry of type 999, then type 0, then type 101.
     */
    public List<RecFeedModel> parseFeedList(boolean hasHeader) {

        // Cleared first so an early null return leaves no earlier result cached.
        viewContainer = null;


        if (feedDatas == null) {
            return null;
        }

        if (feedDatas.size() == 0) {
            return null;
        }

        List<RecFeedModel> baseModelList = new ArrayList<>();
        if (hasHeader) {
            RecFeedModel headerModel = new RecFeedModel();
            headerModel.setType(999);
            baseModelList.add(headerModel);
        }

        for (int i = 0; i < feedDatas.size(); i++) {
            JSONObject jsonObject = feedDatas.getJSONObject(i);
            if (jsonObject == null) {
                continue;
            }

            // The element is turned back into text so the same string can be parsed into two
            // classes.
            String jsonStr = jsonObject.toJSONString();

            // The first pass only reads the type; a null result skips the element.
            BaseFeedBean baseFeed = JsonUtils.parseJson(jsonStr, BaseFeedBean.class);
            if (baseFeed == null) {
                continue;
            }

            // Only types 101, 0 and 61 are kept, each parsed the same way as a full RecFeedModel;
            // any other type is dropped without notice.
            if (baseFeed.getType() == 101) {
                RecFeedModel searchFeedModel = JsonUtils.parseJson(jsonStr, RecFeedModel.class);
                baseModelList.add(searchFeedModel);
            } else if (baseFeed.getType() == 0) {
                RecFeedModel feedModel = JsonUtils.parseJson(jsonStr, RecFeedModel.class);
                baseModelList.add(feedModel);
            } else if (baseFeed.getType() == 61) {
                RecFeedModel feedModel = JsonUtils.parseJson(jsonStr, RecFeedModel.class);
                baseModelList.add(feedModel);

            }
        }

        //根据服务器配置数据生成填充数据
        viewContainer = baseModelList;
        // The same list object is both cached and returned.
        return baseModelList;
    }
}
