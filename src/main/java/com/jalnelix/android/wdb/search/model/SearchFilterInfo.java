/*
 * Extends the item-search request with the filter choices a user makes, such as brands, services,
 * tags, area and two paired options, kept as KeyValue lists that fastjson skips.
 * getReqItemSearchParam copies these choices into the inherited request fields and returns this
 * same object, so it has to run before the request is turned into a map or JSON. The getUt helpers
 * turn the same state into short strings. clearData resets the filter state. setDataFromMap fills
 * the request from a string map and keeps the whole map as extendInfo for the Builder to merge
 * later.
 */
package com.jalnelix.android.wdb.search.model;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.alibaba.fastjson.annotation.JSONField;
import com.jalnelix.android.wdb.search.model.request.ReqItemSearchParam;
import com.jalnelix.android.wdb.search.model.response.productsearch.KeyValue;
import com.jalnelix.android.wdb.search.model.response.productsearch.QueryFilterOption;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Description : 筛选列表
 */
public class SearchFilterInfo extends ReqItemSearchParam implements Serializable {

    /**
     * Region name chosen in the filter; getReqItemSearchParam maps it to the inherited area code,
     * and getUtArea prefers it over city and province.
     */
    @JSONField(serialize = false)
    public String aresValue;

    @JSONField(serialize = false)
    public QueryFilterOption.Option queryFilterOptionOne;

    @JSONField(serialize = false)
    public QueryFilterOption.Option queryFilterOptionTwo;

    /**
     * Choice lists start empty rather than null, so getReqItemSearchParam calls isEmpty on them
     * with no null check. Keys go into the request, except for tags, which send values; values go
     * into the getUt strings.
     */
    @JSONField(serialize = false)
    public ArrayList<KeyValue> keyValueBrands = new ArrayList<>();

    @JSONField(serialize = false)
    public ArrayList<KeyValue> keyValueIncreServices = new ArrayList<>();

    @JSONField(serialize = false)
    public ArrayList<KeyValue> keyValueWdServices = new ArrayList<>();

    @JSONField(serialize = false)
    public ArrayList<KeyValue> keyValueFeatureServices = new ArrayList<>();

    @JSONField(serialize = false)
    public ArrayList<KeyValue> attributeTags = new ArrayList<>();

    //是否存在相同的选项
    public boolean isSelfExit(QueryFilterOption.Option option) {
        // True when the option matches either stored option on both key and value; option must be
        // non-null, and a stored option is expected to have a non-null key and value.
        return (this.queryFilterOptionOne != null && this.queryFilterOptionOne.getKey().equals(option.getKey()) && this.queryFilterOptionOne.value.equals(option.value)) || (this.queryFilterOptionTwo != null && this.queryFilterOptionTwo.getKey().equals(option.getKey()) && this.queryFilterOptionTwo.value.equals(option.value));
    }

    /**
     * Empty or default gives all, price with asc or desc gives priceAsc or priceDes, price with
     * any other order gives an empty string, soldout gives sale, and both backuser and familiar
     * give rpr; any other key gives an empty string.
     */
    public String getUtSortName() {
        if ("default".equals(sortKey) || TextUtils.isEmpty(sortKey)) {
            return "all";
        } else if ("price".equals(sortKey)) {
            if ("asc".equals(order)) {
                return "priceAsc";
            } else if ("desc".equals(order)) {
                return "priceDes";
            }
            return "";
        } else if ("soldout".equals(sortKey)) {
            return "sale";
        } else if ("backuser".equals(sortKey)) {
            return "rpr";
        }else if ("familiar".equals(sortKey)) {
            return "rpr";
        }
        return "";
    }

    /**
     * Joins the chosen service values with underscores, so values A and B give A_B; returns null
     * when nothing is chosen.
     */
    public String getUtWdService(){
        if (keyValueWdServices.size() > 0) {
            String brand = keyValueWdServices.get(0).getValue();
            for (int j = 1; j < keyValueWdServices.size(); j++) {
                brand += "_" + keyValueWdServices.get(j).getValue();
            }
            return brand;
        }
        return null;
    }

    public String getUTBrandName() {
        if (keyValueBrands != null && !keyValueBrands.isEmpty()) {
            String brand = keyValueBrands.get(0).getValue();
            for (int j = 1; j < keyValueBrands.size(); j++) {
                brand += "_" + keyValueBrands.get(j).getValue();
            }
            return brand;
        }
        return null;
    }

    /**
     * Returns the first non-empty value of aresValue, city and province; for example, an empty
     * aresValue and a set city give the city. Returns null when all three are empty.
     */
    public String getUtArea() {
        if (TextUtils.isEmpty(city) && TextUtils.isEmpty(province) && TextUtils.isEmpty(aresValue)) {
            return null;
        } else {
            String area = !TextUtils.isEmpty(aresValue) ? aresValue : !TextUtils.isEmpty(city) ? city : !TextUtils.isEmpty(province) ? province : null;
            return area;
        }
    }

    /**
     * Called again, it rewrites the inherited lists from the current choices; an empty choice list
     * clears the list object the field holds at that time instead of swapping in a new one.
     */
    public ReqItemSearchParam getReqItemSearchParam() {
        //品牌
        if (!keyValueBrands.isEmpty()) {
            ArrayList<String> brands = new ArrayList<>();
            // Only the first chosen brand's key is sent, however many brands are chosen.
            brands.add(keyValueBrands.get(0).getKey());
            setBrands(brands);
        } else {
            brands.clear();
        }


        //微店服务
        if (!keyValueWdServices.isEmpty() || !keyValueFeatureServices.isEmpty()) {
            // Both service choice lists are merged into wdServices, service keys before feature
            // keys.
            ArrayList<String> wdServices = new ArrayList<>();
            for (int i = 0; i < keyValueWdServices.size(); i++) {
                wdServices.add(keyValueWdServices.get(i).getKey());
            }
            for (int i = 0; i < keyValueFeatureServices.size(); i++) {
                wdServices.add(keyValueFeatureServices.get(i).getKey());
            }
            setWdServices(wdServices);
        } else {
            wdServices.clear();
        }

        //特色服务 tags
        if (!attributeTags.isEmpty()) {
            ArrayList<String> tags = new ArrayList<>();
            for (int i = 0; i < attributeTags.size(); i++) {
                tags.add(attributeTags.get(i).getValue());
            }
            setTags(tags);
        } else {
            tags.clear();
        }


        //增值服务
        if (!keyValueIncreServices.isEmpty()) {
            ArrayList<String> increServices = new ArrayList<>();
            for (int i = 0; i < keyValueIncreServices.size(); i++) {
                increServices.add(keyValueIncreServices.get(i).getKey());
            }
            setIncreServices(increServices);
        } else {
            increServices.clear();
        }

        if (!keyValueFeatureServices.isEmpty()) {

        }

        // Only the two named regions map to area codes; any other non-empty value leaves area as
        // it was, and an empty value clears it.
        if (!TextUtils.isEmpty(aresValue)) {
            if ("江浙沪".equals(aresValue)) {
                area = "2";
            } else if ("珠三角".equals(aresValue)) {
                area = "1";
            }
        } else {
            area = "";
        }

        return this;
    }

    /**
     * Sort key, order, keyword and the increment-service choices are left untouched here.
     */
    public void clearData() {
        //城市
        city = "";
        aresValue = "";
        province = "";
        //价格
        chosePrices = "";
        chosePoints = "";
        //服务
        shopActivityTagIdList = null;
        itemActivityTagIdList = null;
        if (wdServices != null) {
            keyValueWdServices.clear();
        }
        if (keyValueFeatureServices != null) {
            keyValueFeatureServices.clear();
        }
        //tags
        if (tags != null) {
            attributeTags.clear();
        }

        //品牌
        if (brands != null) {
            keyValueBrands.clear();
        }
    }

    public void setDataFromMap(ArrayMap<String, String> arrayMap) {
        // The keyword comes from the id entry, then keyword, then keyWord, and each later lookup
        // is used only if the earlier ones gave an empty value; the district entry fills province.
        keyword = arrayMap.get("id");
        //省市区
        city = arrayMap.get("city");
        area = arrayMap.get("area");
        province = arrayMap.get("district");
        sortKey = arrayMap.get("sortKey");
        order = arrayMap.get("order");
        chosePrices = arrayMap.get("chosePrices");
        if (TextUtils.isEmpty(keyword)) {
            keyword = arrayMap.get("keyword");
        }
        if (TextUtils.isEmpty(keyword)) {
            keyword = arrayMap.get("keyWord");
        }
        // Topping ids are read only when a from entry names the tab; itemIds a_b becomes the
        // fixed-size list [a, b], stored under that tab name.
        String whichTab = arrayMap.get("from");
        if (!TextUtils.isEmpty(whichTab)) {
            String itemIds = arrayMap.get("itemIds");
            if (!TextUtils.isEmpty(itemIds)) {
                List<String> strings = Arrays.asList(itemIds.split("_"));
                recToppingItems = new HashMap<>();
                recToppingItems.put(whichTab, strings);
            }
            String shopIds = arrayMap.get("shopIds");
            if (!TextUtils.isEmpty(shopIds)) {
                List<String> strings = Arrays.asList(shopIds.split("_"));
                recToppingShops = new HashMap<>();
                recToppingShops.put(whichTab, strings);
            }
        }


        // The whole map is kept, including entries already copied into fields; Builder.setParam
        // later drops the keys that match field names.
        extendInfo = new HashMap<>();
        extendInfo.putAll(arrayMap);
    }
}
