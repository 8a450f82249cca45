/*
 * Serializable tag whose type codes mark its kind. Its natural ordering follows the order field,
 * so sorting places lower order values first.
 */
package com.jalnelix.android.wdb.search.model.response.productsearch;

import java.io.Serializable;

public class FeatureTag implements Serializable, Comparable<FeatureTag>{
  public long id;
  public String name;
  public int type;
  public int subType;
  public int order;
  public String color;
  public String data;

  public static final int QUALITY_TAG_IMG_TYPE = 70;

  public static final int AD_IMG_TYPE = 11;

  public static final int ITEM_IMG_TYPE = 30;

  public static final int SHOP_IMG_TYPE = 50;

  public static final int ACTIVITY_IMG_TYPE = 10;

  public static final int ITEM_TEXT_TYPE = 20;

  //搜索联想列表框底部文案
  public static final int SEARCH_RECOMMEND_LIST_TEXT_BOTTOM_TYPE = 80;

    //搜索联想列表框左上角文案
  public static final int SEARCH_RECOMMEND_LIST_TEXT_TOP_LEFT_TYPE = 90;

  public static final int BRAND_PROTECTION_IMG_TYPE = 60;

  /**
   * Compares by order alone, so tags with the same order compare as 0 even when other fields
   * differ. Order 2 against 5 gives -1. The explicit comparisons avoid the int overflow that order
   * minus o.order could hit.
   */
  @Override public int compareTo (FeatureTag o) {
    if(order < o.order) {
      return -1;
    } else if(order > o.order) {
      return 1;
    } else {
      return 0;
    }
  }
}
