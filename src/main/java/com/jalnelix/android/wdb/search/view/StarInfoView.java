/*
 * Renders a search-result card for a star: an optional circle header with logo, counts, background
 * and a join or enter button, an optional row of tab shortcuts under it, and up to two appended
 * box cards. setStarInfo is the entry point. It stores the data, decides which sections show, and
 * then sets padding and background in an order where later choices override earlier ones.
 * setHeader and the click handlers read the stored mData, so they depend on setStarInfo having run
 * first. Exposure events are sent when sections are bound, and click events are sent before each
 * navigation or join request.
 */
package com.jalnelix.android.wdb.search.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenvolin.nav.Nav;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.ui.WDImageView;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.SearchFilterInfo;
import com.jalnelix.android.wdb.search.model.response.SimpleResponse;
import com.jalnelix.android.wdb.search.model.response.productsearch.StarInfoDo;
import com.jalnelix.android.wdb.search.thor.SearchService;
import com.jalnelix.login.WdLogin;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;
import java.util.List;

import unnamed.CountFormatter;
import unnamed.TrackSender;

public class StarInfoView extends ConstraintLayout {

  private Context   mContext;
  private WdImageView bgIv;
  private WdImageView logoIv;
  private TextView    nameTv;
  private TextView    fansCountTv;
  private TextView    feedCountTv;
  private TextView      enter_circle;
  private LinearLayout  container_bottom;
  private View          divider;
  private View          header_info;
  private LinearLayout  append_card_container;
  private StarInfoDo mData;
  /**
   * Padding of the appended-card container as inflated, captured once in init so setStarInfo can
   * restore it after an earlier bind zeroed it.
   */
  private int[] cardPadding;
  SearchFilterInfo mFilterInfo;
  /**
   * Field initialisers run after the super constructor, so getContext() is already set here; these
   * are 12dp side and 15dp vertical padding in pixels, reapplied on every bind.
   */
  int left = AppUtil.DensityUtil.dip2px(getContext(), 12f);
  int top = AppUtil.DensityUtil.dip2px(getContext(), 15f);

  public StarInfoView(Context context) {
    super(context);
    init(context);
  }

  public StarInfoView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public StarInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  /**
   * Inflates the layout into this view, caches child views and records the card container's
   * original padding; the header click listener reads mData, which setStarInfo fills.
   */
  private void init(Context context) {
    mContext = context;
    View.inflate(mContext, R.layout.wdb_search_star_content, this);
    bgIv = findViewById(R.id.bg_img);
    logoIv = findViewById(R.id.star_logo);
    nameTv = findViewById(R.id.star_name);
    fansCountTv = findViewById(R.id.fans_count);
    feedCountTv = findViewById(R.id.feed_count);
    enter_circle = findViewById(R.id.enter_circle);
    container_bottom = findViewById(R.id.container_bottom);
    divider = findViewById(R.id.divider);
    header_info = findViewById(R.id.header_info);
    append_card_container = findViewById(R.id.append_card_container);
    cardPadding = new int[]{append_card_container.getPaddingLeft(), append_card_container.getPaddingTop(),
        append_card_container.getPaddingRight(), append_card_container.getPaddingBottom()};
    header_info.setOnClickListener(v -> gotoCircle("toCircle"));
    setPadding(left, top, left, top);
  }

  /**
   * A null dto hides the whole view and keeps the earlier data. The header shows only when
   * circleInfo exists and hideCircle is false. Both paddings are reset first because the no-header
   * branch below zeroes them and the view may be rebound. The background ends up gray for box
   * cards without a header, the card drawable for box cards with a header, and white with no box
   * cards; isShowing overrides all of these with transparent.
   */
  public void setStarInfo(StarInfoDo dto, SearchFilterInfo filterInfo, boolean isShowing, boolean hideCircle) {
    if (dto == null) {
      setVisibility(GONE);
      return;
    }
    setVisibility(VISIBLE);
    mData = dto;
    mFilterInfo = filterInfo;
    boolean hasHeaderInfo = false;
    if (dto.circleInfo != null && !hideCircle) {
      hasHeaderInfo = true;
      header_info.setVisibility(VISIBLE);
      bgIv.setVisibility(VISIBLE);
      setHeader();
    } else {
      header_info.setVisibility(GONE);
      bgIv.setVisibility(GONE);
      setBackground(null);
    }

    setPadding(left, top, left, top);
    append_card_container.setPadding(cardPadding[0], cardPadding[1], cardPadding[2], cardPadding[3]);
    if (mData.starBoxTab != null && !mData.starBoxTab.isEmpty()) {
      setAppendCard(mData.starBoxTab);
      setBackgroundResource(R.drawable.wdb_search_bg_start_view);
      if (!hasHeaderInfo) {
        // Without a header the box cards sit flush at the top: the view's top padding and all of
        // the container's padding drop to 0.
        setPadding(left, 0, left, top);
        append_card_container.setPadding(0, 0, 0, 0);
        setBackgroundResource(R.color.wdb_search_bg_gray);
      }
    } else {
      setBackgroundResource(R.color.wdb_search_white);
    }
    if (isShowing) {
      setBackgroundResource(R.color.wdb_search_transparent);
    }
  }


  /**
   * Shows at most two box cards and sends one exposure in which each title and url is followed by
   * an underscore, e.g. titles A and B give boxName "A_B_". Null tabs leave the container as it
   * was.
   */
  public void setAppendCard(List<StarInfoDo.StarBoxTab> tabs){
    if (tabs != null) {
      append_card_container.setVisibility(VISIBLE);
      // Cleared first so that rebinding a reused view does not stack cards.
      append_card_container.removeAllViews();
      int size = Math.min(tabs.size(), 2);
      StringBuilder names = new StringBuilder();
      StringBuilder urls = new StringBuilder();
      for (int i=0; i<size; i++){
        addChildView(append_card_container, tabs.get(i), i == 0);
        names.append(tabs.get(i).title).append("_");
        urls.append(tabs.get(i).jumpUrl).append("_");
      }
      HashMap<String, String> pamas = new HashMap<>();
      pamas.put("boxName", names.toString());
      pamas.put("boxUrl", urls.toString());
      exposeEvent("boxPage", pamas);
    }
  }

  /**
   * Zero width with weight 1 makes two cards split the row evenly, and each card after the first
   * is preceded by a blank 9dp spacer. Type 1 rounds the product image by 6dp and type 2 by 20dp;
   * other types keep the layout's corners. A click tracks name, url and id under boxPage, then
   * navigates to jumpUrl.
   */
  private void addChildView(LinearLayout container, StarInfoDo.StarBoxTab tab, boolean isFirst){
    if (tab == null) {
      return;
    }
    View view = View.inflate(getContext(), R.layout.wdb_search_view_append_card, null);
    TextView title = view.findViewById(R.id.card_title);
    WdImageView cardIcon = view.findViewById(R.id.card_icon);
    WdImageView goodImg = view.findViewById(R.id.good_img);
    TextView goodTitle = view.findViewById(R.id.good_title);
    TextView goodSubtitle = view.findViewById(R.id.good_subtitle);

    title.setText(tab.cardTitle);
    if (tab.type == 1) {
      goodImg.setCornersRadius(AppUtil.DensityUtil.dip2px(getContext(), 6));
    } else if (tab.type == 2) {
      goodImg.setCornersRadius(AppUtil.DensityUtil.dip2px(getContext(), 20));
    }
    cardIcon.load(tab.cardIcon);
    goodImg.load(tab.mainPic);
    goodTitle.setText(tab.title);
    goodSubtitle.setText(tab.subTitle);

    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
    layoutParams.weight = 1;
    if (!isFirst) {
      LinearLayout.LayoutParams dividerParam = new LinearLayout.LayoutParams(
          AppUtil.DensityUtil.dip2px(getContext(), 9), ViewGroup.LayoutParams.MATCH_PARENT);
      container.addView(new View(getContext()), dividerParam);
    }

    view.setOnClickListener(view1 -> {
      JSONObject params = new JSONObject();
      try {
        params.put("name", tab.title);
        params.put("url", tab.jumpUrl);
        params.put("id", tab.id);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      WDUT.trackClickEvent("boxPage", params);

      Nav.from(view1.getContext()).toUri(tab.jumpUrl);
    });
    container.addView(view, layoutParams);
  }

  /**
   * Needs mData.circleInfo to be non-null. Counts go through CountFormatter and are followed by
   * the member alias, or a default label when it is empty. The tab row appears only with at least
   * two tabs, shows at most three, and puts a 0.5dp divider between neighbours: three tabs give
   * three views and two dividers. A toCircle exposure is sent on every call.
   */
  public void setHeader() {
    logoIv.load(mData.circleInfo.logo);
    nameTv.setText(mData.circleInfo.name);
    String aliasName = TextUtils.isEmpty(mData.circleInfo.memberAlias) ? "圈友" : mData.circleInfo.memberAlias;
    fansCountTv.setText(CountFormatter.formatCount(mData.circleInfo.userCount) + aliasName);
    feedCountTv.setText(CountFormatter.formatCount(mData.circleInfo.feedCount) + "帖子");
    bgIv.load(mData.circleInfo.backImage);

    if (mData.joined) {
      enter_circle.setText("进圈玩");
    } else {
      enter_circle.setText("加入圈子");
    }
    // joined is read at click time, so once joinCircle succeeds and sets the flag, the next tap
    // enters the circle instead of joining.
    enter_circle.setOnClickListener(v -> {
      if (mData.joined) {
        gotoCircle("toCircle");
      } else {
        joinCircle("joinCircle", mData.circleInfo.id, mData.circleInfo.name);
      }
    });

    StringBuilder names = new StringBuilder();
    StringBuilder urls = new StringBuilder();
    if (mData.tabList != null && mData.tabList.size() >= 2) {
      container_bottom.setVisibility(VISIBLE);
      divider.setVisibility(VISIBLE);
      container_bottom.removeAllViews();
      int size = Math.min(mData.tabList.size(), 3);
      for (int i = 0; i < size; i++) {
        StarInfoDo.TabInfo tmp = mData.tabList.get(i);
        addBottomView(container_bottom, tmp);
        names.append(tmp.title).append("_");
        urls.append(tmp.jumpUrl).append("_");

        if (i < size - 1) {
          View divider = new View(getContext());
          divider.setBackgroundResource(R.color.wdb_search_divider2);
          LinearLayout.LayoutParams dividerParam = new LinearLayout.LayoutParams(
              AppUtil.DensityUtil.dip2px(getContext(),0.5f), ViewGroup.LayoutParams.MATCH_PARENT);
          container_bottom.addView(divider, dividerParam);
        }
      }
      HashMap<String, String> pamas = new HashMap<>();
      pamas.put("boxName", names.toString());
      pamas.put("boxUrl", urls.toString());
      exposeEvent("boxPage", pamas);
    } else {
      container_bottom.setVisibility(GONE);
      divider.setVisibility(GONE);
    }

    HashMap<String, String> pamas = new HashMap<>();
    pamas.put("circleId", mData.circleInfo.id);
    pamas.put("starName", mData.circleInfo.name);
    exposeEvent("toCircle", pamas);
  }

  /**
   * Wrap-content width with weight 1 splits the leftover row space equally among tabs; a click
   * tracks name and url under boxPage, then navigates to jumpUrl.
   */
  private void addBottomView(LinearLayout container, StarInfoDo.TabInfo tab) {
    View view = View.inflate(getContext(), R.layout.wdb_search_star_bottom_view, null);
    WDImageView icon = view.findViewById(R.id.icon);
    TextView title = view.findViewById(R.id.title);
    icon.load(tab.icon);
    title.setText(tab.title);

    view.setOnClickListener(view1 -> {
      JSONObject params = new JSONObject();
      try {
        params.put("name", tab.title);
        params.put("url", tab.jumpUrl);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      WDUT.trackClickEvent("boxPage", params);

      Nav.from(getContext()).toUri(tab.jumpUrl);
    });
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    layoutParams.weight = 1;
    container.addView(view, layoutParams);
  }

  /**
   * The click is tracked before the login check, so it is recorded even when the user is sent to
   * the login page instead. Logged-in users send a request that carries only circleId.
   */
  private void joinCircle(String action, String circleId, String starName) {
    JSONObject params = new JSONObject();
    try {
      params.put("starName", starName);
      params.put("circleId", circleId);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    WDUT.trackClickEvent(action, params);

    if (WdLogin.getInstance().isLogin()) {
      HashMap<String, Object> param = new HashMap<>(1);
      param.put("circleId", circleId);
      SearchService sservice = ThorManager.getInstance().getService(SearchService.class);
      sservice.joinCircle(param, new ThorCallback<SimpleResponse>() {
        @Override
        public void onSuccess(ThorStatus status, SimpleResponse simpleResponseDTO) {
          // A null response or success false is reported as a failure; on success the label and
          // mData.joined change together.
          if (simpleResponseDTO == null || !simpleResponseDTO.success || enter_circle == null) {
            ToastManager.appDefaultToast(getContext(), " 加圈失败，请重试～");
          } else {
            if (enter_circle != null) {
              enter_circle.setText("进圈玩");
            }
            ToastManager.appDefaultToast(getContext(), "欢迎加入圈子，进圈一起玩呀～");
            if (mData != null) {
              mData.joined = true;
            }
          }
        }

        @Override
        public void onFailure(ThorException e) {
          // Request failures show the exception's own message.
          ToastManager.appDefaultToast(getContext(), e.getMessage());
        }
      });
    } else {
      WdLogin.getInstance().jumpToLoginPage(getContext());
    }
  }

  /**
   * An empty circle id does nothing and sends no event. Otherwise the click is tracked and the
   * circle page opens by appending the id to a fixed web URL, starting navigation from the
   * application context.
   */
  private void gotoCircle(String action) {
    if (TextUtils.isEmpty(mData.circleInfo.id)) {
      return;
    }

    JSONObject params = new JSONObject();
    try {
      params.put("starName", mData.circleInfo.name);
      params.put("circleId", mData.circleInfo.id);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    WDUT.trackClickEvent(action, params);

    StringBuffer url = new StringBuffer("https://h5.shop.example/m/circle-h5/?showTitle=0&transparentStatusBar=1&x5webview=0#/?id=").append(mData.circleInfo.id);
    Nav.from(AppUtil.getAppContext()).toUri(url.toString());
  }


  /**
   * All exposures share one fixed code and the SS_results page; only action and params vary.
   */
  private void exposeEvent(String action, HashMap<String, String> param) {
    TrackSender.trackExposure(2201, param, "SS_results", action);
  }
}
