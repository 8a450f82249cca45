/*
 * Request parameters for an item search: keyword, paging, region, price and points ranges, sort
 * settings and filter lists, nearly all as public fields. Fields marked serialize = false hold
 * client-side state that is kept out of the request. The nested Builder flattens an instance into
 * a name-to-value map by reflection, merging the free-form extendInfo entries with the field
 * values and adding the two topping maps on their own.
 */
package com.jalnelix.android.wdb.search.model.request;

import androidx.collection.ArrayMap;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReqItemSearchParam implements Serializable {
    /**
     * View type codes for viewMode; UNDEFINE is its starting value.
     */
    public static final int UNDEFINE = -1;
    public static final int SHOP_TYPE = 0;
    public static final int SINGLE_LINE_ITEM_TYPE = 1;
    public static final int DOUBLE_LINES_ITEM_TYPE = 2;

    public String keyword;
    public Integer limit;
    public Integer page;

    public String area;
    public String city;
    public String province;

    public String chosePoints;//积分范围
    public String chosePrices;//价格范围

    //tabs view type
    @JSONField(serialize = false)
    public int viewMode = UNDEFINE;

    public String coreWord;

    public void setBrands(ArrayList<String> brands) {
        this.brands = brands;
    }

    public void setSortKey(String sortKey){
        this.sortKey = sortKey;
    }

    /**
     * Filter lists start empty rather than null; SearchFilterInfo either replaces them through the
     * setters or clears them in place.
     */
    public ArrayList<String> brands = new ArrayList<>();

    public String order;

    public List<String> shopActivityTagIdList; //活动标签

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public String sortKey;

    public ArrayList<String> tags = new ArrayList<>();

    public List<String> itemActivityTagIdList; //活动标签

    public ArrayList<String> wdServices = new ArrayList<>();

    public ArrayList<String> increServices = new ArrayList<>();

    public List<String> fineFilterOptions = new ArrayList<>();

    public String footprintId;
    public int remind = 1;

    public ReqItemSearchParam() {
    }

    public String getKeyWord() {
        return keyword;
    }

    public void setKeyWord(String keyword) {
        this.keyword = keyword;
    }

    public void setIncreServices(ArrayList<String> increServices) {
        this.increServices = increServices;
    }

    public void setWdServices(ArrayList<String> wdServices) {
        this.wdServices = wdServices;
    }

    public List<String> filterOptions;

    public String imgGroupId;

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    /**
     * Extra request entries keyed by name; Builder.setParam removes the keys that match field
     * names from this map itself before merging it.
     */
    @JSONField(serialize = false)
    public HashMap<String, String> extendInfo;

    /**
     * Each topping map links a tab name to id lists; the annotation keeps both out of the
     * reflective pass, and Builder adds them by name only when non-null.
     */
    @JSONField(serialize = false)
    public Map<String, List<String>> recToppingItems;
    @JSONField(serialize = false)
    public Map<String, List<String>> recToppingShops;

    public String onShelfTime;
    public String shopCateId;
    public String shopTagName;

    public void setShopCateId(String shopCateId) { this.shopCateId = shopCateId; }

    public void setShopTagName(String shopTagName) { this.shopTagName = shopTagName; }

    public static class Builder {
        /**
         * Fills up across setParam calls, and create returns it without copying.
         */
        private Map<String, Object> req = new ArrayMap<String, Object>();

        /**
         * extendInfo entries go in first, minus any key that shares a non-static field's name, so
         * a field always wins; for example, an extendInfo city entry is dropped and the city field
         * is used. Then each non-static field not marked serialize = false is added with its
         * current value, nulls included, with lists put by reference.
         */
        public void setParam(ReqItemSearchParam param) {

            try {
                List<Field> fields = getFieldsUpTo(param.getClass());
                if (param.extendInfo != null) {
                    for (Field f : fields) {
                        if (!Modifier.isStatic(f.getModifiers())) {
                            param.extendInfo.remove(f.getName());
                        }
                    }
                    req.putAll(param.extendInfo);
                }
                for (Field f : fields) {
                    if (!"extendInfo".equals(f.getName()) && !Modifier.isStatic(f.getModifiers())) {
                        JSONField annotation = f.getAnnotation(JSONField.class);
                        if (annotation != null && !annotation.serialize()) {
                            continue;
                        }
                        f.setAccessible(true);
                        req.put(f.getName(), f.get(param));
                    }
                }
                if (param.recToppingItems != null) {
                    req.put("recToppingItems", param.recToppingItems);
                }
                if (param.recToppingShops != null) {
                    req.put("recToppingShops", param.recToppingShops);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns the declared fields of the class and its direct superclass only; for
         * SearchFilterInfo that means its own fields plus these, and fields of any higher ancestor
         * are not returned.
         */
        public List<Field> getFieldsUpTo(Class<?> startClass) {
            List<Field> currentClassFields = new ArrayList<>();
            Collections.addAll(currentClassFields, startClass.getDeclaredFields());
            Class<?> parentClass = startClass.getSuperclass();
            if (parentClass != null) {
                Collections.addAll(currentClassFields, parentClass.getDeclaredFields());
            }
            return currentClassFields;
        }

        /**
         * Returns the live map, so later setParam calls change a map already handed out.
         */
        public Map<String, Object> create() {
            return req;
        }
    }
}
