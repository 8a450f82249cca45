package com.jalnelix.android.wdb.search.model.response.productsearch;

import java.io.Serializable;

/**
 * 搜索侧边栏登录成功之后的内容提示数据
 */
public class SearchText implements Serializable {
    // 核心词
    public String coreWord;
    //引导文案
    public String descText;
}
