package com.jalnelix.android.wdb.search.view

import com.fenvolin.lib.utils.ScreenUtils
import com.jalnelix.android.wdb.business.tool.AppUtil

object ViewUtil {
   /**
    * Truncates toward zero: 1dp at density 1.5 gives 1px, not 2.
    */
   fun getSize(dp : Float) : Int{
      return ScreenUtils.dpToPx(AppUtil.getAppContext(), dp).toInt()
   }
}
