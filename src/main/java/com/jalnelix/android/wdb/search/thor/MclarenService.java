/*
 * Declares one Thor call that reports a search cart cpc deduction; it takes an AddCartAdParam and
 * no callback, so the caller gets no result back through it.
 */
package com.jalnelix.android.wdb.search.thor;

import com.jalnelix.android.lib.protocol.thor.ThorApi;
import com.jalnelix.android.wdb.search.model.request.AddCartAdParam;

public interface MclarenService {

    // 上报微店搜索入口，商品cpc点击信息
    @ThorApi(name = "deduct.cpc", scope = "mclaren", version = "1.0")
    void searchCartCpcDeduct(AddCartAdParam request);

}
