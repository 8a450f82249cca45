package com.jalnelix.android.wdb.search.view

import android.view.View
import android.view.ViewGroup
import com.fenvolin.lib.utils.ScreenUtils
import com.jalnelix.android.wdb.business.tool.AppUtil

object ViewUtil {
   /**
    * Truncates toward zero: 1dp at density 1.5 gives 1px, not 2.
    */
   fun getSize(dp : Float) : Int{
      return ScreenUtils.dpToPx(AppUtil.getAppContext(), dp).toInt()
   }

   /**
    * Detaches the view from its parent so it can be added to another one.
    */
   @JvmStatic
   fun removeFromParent(view: View?) {
      (view?.parent as? ViewGroup)?.removeView(view)
   }
}
