/*
 * Renders a swipe-in search filter panel and reruns the product search whenever a selection
 * changes. A RecyclerView lists a price row, an optional credit row and grouped rows: feature
 * stores, attribute tags, services, brands and location, plus hot areas, cities and provinces once
 * the location row is unfolded. Each grouped row holds a GridView driven by a GridViewAdapter.
 * Taps on grid cells edit the shared SearchFilterInfo and then call updateTab and loadSearchData,
 * whose callback refreshes the brands and passes the result to UpdateView. Location lookups
 * through GpsManager rebuild nearItem, which the location grid picks up on the next rebind.
 */
package com.jalnelix.android.wdb.search.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.Globals;
import com.fenvolin.lib.utils.CollectionUtil;
import com.fenvolin.lib.utils.NetworkUtils;
import com.jalnelix.android.wdb.search.util.FileUtil;
import com.jalnelix.android.wdb.search.util.LogUtil;
import com.tencent.map.geolocation.TencentLocation;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.configmap.EmptyViewConfig;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.ut.api.UTEventInfo;
import com.jalnelix.android.wdb.search.util.GpsManager;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.WindowSoftInputManager;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.GridViewItemObjForCategory;
import com.jalnelix.android.wdb.search.model.SearchFilterInfo;
import com.jalnelix.android.wdb.search.model.request.ReqItemSearchParam;
import com.jalnelix.android.wdb.search.model.response.productsearch.KeyValue;
import com.jalnelix.android.wdb.search.model.response.productsearch.RespSearchItemResult;
import com.jalnelix.android.wdb.search.thor.FaithService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.LoadingDialog;
import unnamed.ExposureTracker;
import unnamed.FootprintManager;
import unnamed.SearchTracker;

/**
 * Implements ISwipeBack through supportSlideBack and superEventDispatch, and is passed to
 * SearchSwiperHelper as that callback alongside the content and background views.
 */
public class SearchFilterView extends LinearLayout implements SearchSwiperHelper.ISwipeBack{

    /** 列表项类型 */
    private static final int PRICE_ITEM_TYPE = 0;
    private static final int CUSTOM_ITEM_TYPE = 1;
    private static final int CREDICT_ITEM_TYPE = 2;

    /**
     * Outer list adapter. Nearly every state change in this class ends with its
     * notifyDataSetChanged, which rebinds each Holder and pushes the current lists into the grid
     * adapters.
     */
    private ListViewAdapter listViewAdapter;

    /**
     * One grid adapter per group. ListViewAdapter's constructor creates them all, and
     * Holder.setData hands each one its group list and group index.
     */
    private GridViewAdapter featureGridViewAdapter;
    private GridViewAdapter serviceGridViewAdapter;
    private GridViewAdapter brandGridViewAdapter;
    private GridViewAdapter positionGridViewAdapter;
    private GridViewAdapter hotAreaGridViewAdapter;
    private GridViewAdapter cityGridViewAdapter;
    private GridViewAdapter provinceAreaGridViewAdapter;
    private GridViewAdapter goodsAttributeAdapter;
    /**
     * Gets a top padding equal to the status bar height in initView, so the panel content starts
     * below the bar.
     */
    private View container_category;
    private View iv_tip; // 新手指导

    /**
     * Owns the show, hide and swipe state. isShow, dispatchTouchEvent, the exposure check and the
     * toast guards in the location callbacks all consult it.
     */
    private SearchSwiperHelper searchSwiperHelper;

    private GpsManager.LocationCallback cityGpsCallback;
    private GpsManager.LocationCallback gpsCallback;

    private int width;
    private View content;
    private View view_bg;
    /**
     * Only stores the flag. Row count and view types change at the next rebind, and with credit
     * every grouped row moves down by one position.
     */
    public void setHasCredit(boolean hasCredit) {
        this.hasCredit = hasCredit;
    }

    /**
     * Returned by supportSlideBack; it stays false until setSupportSlideBack is called.
     */
    private boolean isSupportSlideBack = false;

    /**
     * Adds the credit row at position 0, which pushes the price row to position 1; read by
     * getCount, getItemViewType and onBindViewHolder.
     */
    private boolean hasCredit = false;
    /**
     * Row count of the outer list. It is one price row, plus a credit row when hasCredit, plus the
     * grouped rows counted from FEATURE_POSITION. Folded, the groups run from FEATURE through
     * LOCATION (five rows). Unfolding adds HOT_AREA, CITY and PROVINCE_AREA. Example: with credit
     * and unfolded there are 10 rows, and the last row maps to group 10 - 1 - 2 = 7.
     */
    private int getCount(){
        if(haveUnFolded){
            return 9 + (hasCredit?1:0);
        }else{
            return 6 + (hasCredit?1:0);
        }
    }

    /**
     * Group indices after the price and credit rows are subtracted. They also serve as
     * GridViewAdapter's type, so a cell's tag tells the click handler which selection list to
     * change.
     */
    private static final int FEATURE_POSITION = 0;
    private static final int ATTRIBUTE_POSITION = 1;
    private static final int SERVICE_POSITION = 2;
    private static final int BRAND_POSITION = 3;
    private static final int LOCATION_POSITION = 4;
    private static final int HOT_AREA_POSITION = 5;
    private static final int CITY_POSITION = 6;
    private static final int PROVINCE_AREA_POSITION = 7;
    /**
     * Each filter search asks for page 1 with this many items.
     */
    private static final int PAGE_SIZE = 16;
    private RespSearchItemResult respSearchItemResult;
    /**
     * Null until setData finds a repeat_customer or onshelf_time service key. It then holds false
     * or true, and exposureOnShelfTimeOrderEvent picks its event from it.
     */
    private Boolean showOnShelfTimeOrder;

    /**
     * Call after construction, since it ends by notifying listViewAdapter from initView. When the
     * result or its options are null, the option lists from the previous call stay in place.
     */
    public void setData(RespSearchItemResult respSearchItemResult){
        this.respSearchItemResult = respSearchItemResult;
        //在品类筛选中，初始化品牌数据
        if(respSearchItemResult != null && respSearchItemResult.searchFilterOptions != null){
            this.originBrands = respSearchItemResult.searchFilterOptions.getBrands();
            wdServices = respSearchItemResult.searchFilterOptions.getWdServices();
            featureServices = respSearchItemResult.searchFilterOptions.featureServices;
            attributeTags = respSearchItemResult.searchFilterOptions.filterTags;
            // The first service whose key is repeat_customer or onshelf_time decides
            // showOnShelfTimeOrder (false or true), and later keys are not checked. Null keys are
            // skipped, and if neither key appears the previous value is kept.
            if (wdServices != null) {
                for(KeyValue keyValue : wdServices) {
                    String key = keyValue.getKey();
                    if (key == null) {
                        continue;
                    }
                    if (key.equals("repeat_customer")) {
                        showOnShelfTimeOrder = false;
                        break;
                    } else if (key.equals("onshelf_time")) {
                        showOnShelfTimeOrder = true;
                        break;
                    }
                }
            }
        }

        //初始化品牌名称
        if(originBrands!=null){
            // Copies rather than aliases, so later search responses can replace the shown brands
            // without touching originBrands.
            currentBrands.clear();
            currentBrands.addAll(originBrands);
        }else{
            currentBrands.clear();
        }

        //初始化热门地区
        if(hotAreaItem.size()==0){
            for(int i=0;i<hotArea.length;i++){
                KeyValue keyValue = new KeyValue();
                keyValue.setKey("");
                keyValue.setValue(hotArea[i]);
                hotAreaItem.add(keyValue);
            }
        }

        //初始化城市
        if(cityItem.size()==0){
            for(int i=0;i<city.length;i++){
                KeyValue keyValue = new KeyValue();
                keyValue.setKey("");
                keyValue.setValue(city[i]);
                cityItem.add(keyValue);
            }
        }

        //初始化省份地区
        if(provinceItem.size()==0){
            for(int i=0;i<province.length;i++){
                KeyValue keyValue = new KeyValue();
                keyValue.setKey("");
                keyValue.setValue(province[i]);
                provinceItem.add(keyValue);
            }
        }

        // Rebinds every row so the new option lists and brands reach their grids.
        listViewAdapter.notifyDataSetChanged();
    }

    /**
     * Must run before searchSwiperHelper.showFilterView. It returns early when the panel already
     * counts as shown, so a second showFilterView call while the panel is open logs no exposure.
     * tagCount is the size of attributeTags at that moment.
     */
    private void exposeEvent() {
        if (isShow()) { // 已显示则不再曝光
            return;
        }
        HashMap<String, String> properties = new HashMap<>();
        properties.put("tagCount", "" + attributeTags.size());
        ExposureTracker.trackExposure(2201, properties, "SS_results", "algorithmTag");
    }
    //初始化品牌名称
    private ArrayList<KeyValue> originBrands = new ArrayList<>();
    /**
     * Option lists from the last setData. The grouped rows pass each list through its solve
     * method, which can insert selected entries at the front, and store the result back here.
     */
    private ArrayList<KeyValue> wdServices = new ArrayList<>();
    private ArrayList<KeyValue> featureServices = new ArrayList<>();
    private ArrayList<KeyValue> attributeTags = new ArrayList<>();
    /**
     * Brands the brand row actually offers. Both setData and every successful search replace them.
     */
    private ArrayList<KeyValue> currentBrands = new ArrayList<>();


    /**
     * Cells of the location grid. The click and bind code tell its shapes apart by size: 1 is the
     * permission-failure cell keyed locationErrorCode; 2 is the located city (or failure text)
     * plus the refresh cell; 3 adds the current area, city or province selection in front. Several
     * handlers assign a new list here, so the grid sees changes only through setData.
     */
    private ArrayList<KeyValue> nearItem = new ArrayList<>();
    private ArrayList<KeyValue> hotAreaItem = new ArrayList<>();
    private ArrayList<KeyValue> cityItem = new ArrayList<>();
    private ArrayList<KeyValue> provinceItem = new ArrayList<>();

    /**
     * Fixed labels for the hot-area, city and province grids, turned into KeyValue items by
     * setData. The city labels carry no trailing 市, and addCityArea strips that suffix before
     * comparing.
     */
    private String[] hotArea = {"江浙沪","珠三角"};
    private String[] city = {"北京","上海","重庆","深圳","杭州",
            "成都","苏州","南京","青岛","大连","长沙","厦门",
            "哈尔滨","武汉","石家庄","昆明"};
    private String[] province = {"安徽", "福建", "甘肃", "广东", "广西", "贵州",
            "海南", "河北", "河南", "湖北", "湖南", "黑龙江", "江苏", "江西", "吉林",
            "辽宁", "内蒙古", "宁夏", "青海", "山东", "山西", "陕西", "四川", "西藏",
            "新疆", "云南", "浙江"};

    // 当前定位城市
    private String currentCity;

    public SearchFilterView(Context context) {
        super(context);
        init();
    }

    public SearchFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Order matters. initView builds listViewAdapter and with it positionGridViewAdapter, which
     * initGPS may use through addCityArea. The helper needs content and view_bg from initView, and
     * showPop registers a listener on that helper.
     */
    private void init() {
        initView();
        initGPS();
        searchSwiperHelper = new SearchSwiperHelper(this, this, content, view_bg);
        // Lets the helper drop focus from the price and credit inputs and hide the keyboard. Both
        // views may still be null, because they are built lazily in onCreateViewHolder. The cast
        // requires an Activity context.
        searchSwiperHelper.setClearEditFocusListener(new SearchSwiperHelper.ClearEditFocusListener() {
            @Override
            public void clearEditFocus() {
                if (selectPriceView != null) {
                    selectPriceView.clearEditFocus();
                }
                if (searchCreditView != null) {
                    searchCreditView.clearEditFocus();
                }

                WindowSoftInputManager.closeSoftInput((Activity)getContext());
            }
        });
        showPop();
    }

    // 服务埋点
    private void clickServiceEvent(final KeyValue value) {
        if (value == null) return;
        String key = value.getKey();
        if (key == null) return;
        int type;
        if (key.equals("repeat_customer")) {
            type = 0;
        } else if (key.equals("onshelf_time")) {
            type = 1;
        } else {
            return;
        }
        Map<String, String> properties = new HashMap<String, String>() ;
        properties.put("position", "0");
        WDUT.trackClickEvent((type == 0) ? "SS_sort_rpr" : "UpdateSort", properties);
    }

    private SearchCategoryPriceView selectPriceView;
    private SearchCreditView searchCreditView;
    /**
     * Price and credit text as of the last search. The confirm button compares them with
     * chosePrices and chosePoints to decide whether to search again. loadSearchData refreshes
     * preChoosePrice, while nothing in this class updates preChooseCredit.
     */
    public String preChoosePrice = "";
    public String preChooseCredit = "";

    /**
     * Exposure counterpart of clickServiceEvent. Null means setData found neither key and nothing
     * is logged; true logs UpdateSort and false logs SS_sort_rpr, both under event id 2201 with
     * position 0.
     */
    private void exposureOnShelfTimeOrderEvent() {
        if (showOnShelfTimeOrder == null) {
            return;
        }
        if (showOnShelfTimeOrder) {
            UTEventInfo.Builder builder = UTEventInfo.newBuilder();
            builder.setEventId(2201);
            builder.setArg1("UpdateSort");
            Map<String, String> args = new HashMap<>();
            args.put("position", "0");
            builder.setArgs(args);
            WDUT.trackEvent(builder.build());
        } else {
            UTEventInfo.Builder builder = UTEventInfo.newBuilder();
            builder.setEventId(2201);
            builder.setArg1("SS_sort_rpr");
            Map<String, String> args = new HashMap<>();
            args.put("position", "0");
            builder.setArgs(args);
            WDUT.trackEvent(builder.build());
        }
    }

    /**
     * Inflates the panel layout into this view and wires the list, the reset button and the
     * confirm button.
     */
    public void initView(){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.wdb_search_category_filter, this);
        RecyclerView listView = (RecyclerView) view.findViewById(R.id.navlist);
        listViewAdapter = new ListViewAdapter(getContext());
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setAdapter(listViewAdapter);
        container_category = view.findViewById(R.id.container_category);
        content = view.findViewById(R.id.content);
        view_bg = view.findViewById(R.id.view_bg);
        iv_tip = view.findViewById(R.id.iv_tip);
        int statusBarHeight = AppUtil.getStatusHeight(getContext());
        container_category.setPadding(0, statusBarHeight, 0, 0);

        // 重置
        TextView resetbutton = (TextView) view.findViewById(R.id.resetbutton);
        resetbutton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset folds the location row, empties every selection including the feature list
                // itself, and trims nearItem back to its unselected shape. A leading selection is
                // dropped from three entries, and with no located city the failure text goes too,
                // leaving just the refresh cell. Example: [江浙沪, 定位失败, 定位] becomes [定位].
                haveUnFolded = false;
                searchFilterInfo.clearData();
                if(!CollectionUtil.isEmpty(featureServices)){
                    featureServices.clear();
                }
                updateTab(searchFilterInfo);
                if (nearItem.size() == 3) {
                    nearItem.remove(0);
                }
                if (nearItem.size() == 2 && TextUtils.isEmpty(currentCity)) {
                    nearItem.remove(0);
                }
                listViewAdapter.notifyDataSetChanged();
                loadSearchData(searchFilterInfo, false);

                WDUT.commitClickEvent("SS_filter_reset");
            }
        });

        TextView surebutton = (TextView) view.findViewById(R.id.surebutton);
        surebutton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Searches again only when the price or credit text differs from the value
                // recorded at the last search; a null recorded value never triggers a search. The
                // call below goes through showFilterView, so SS_filter is logged as well, and
                // exposeEvent, if reached, returns early because the panel still counts as shown.
                if ((preChoosePrice != null && !preChoosePrice.equals(searchFilterInfo.chosePrices))
                || (preChooseCredit != null && !preChooseCredit.equals(searchFilterInfo.chosePoints))) {
                    loadSearchData(searchFilterInfo, false);
                }
                if(searchSwiperHelper.isShow()){
                    showFilterView();
                }
                WDUT.commitClickEvent("SS_filter_confirm");

            }
        });
    }
    /**
     * A cached city is used directly, without a location request. Otherwise a quiet request runs
     * that shows no permission toast.
     */
    public void initGPS(){
        //获取缓存的地址
        GpsManager.LastKnownLocation lastKnownLocation = GpsManager.getLastKnownLocation();
        if (lastKnownLocation != null && !TextUtils.isEmpty(lastKnownLocation.city)) {
            //判断是否有缓存
            addCityArea(lastKnownLocation.city);
        } else {
            requestLocation(false);
        }
    }

    /**
     * Used by grid taps, so a missing permission is reported with a toast.
     */
    private void requestLocation() {
        requestLocation(true);
    }

    /**
     * The GpsManager built here has no callback and serves only the permission check. When
     * permission is granted, the coordinate type is set to 1 for the lookup, and every callback
     * sets it back to 0 after updating nearItem. Failures rebuild the list through
     * addCityArea(null) and show a toast only while the panel is shown.
     */
    private void requestLocation(boolean showToast) {
        GpsManager manager = new GpsManager(getContext(),null);
        if (manager.checkLocationPermission(showToast)) {
            // 定位期间切换坐标系，结束后置回
            GpsManager.setCoordinateType(1, getContext());
            new GpsManager(Globals.getApplication(), new GpsManager.LocationCallback() {
                @Override
                public void onLocationSuccess(TencentLocation location) {
                    addCityArea(location.getCity());
                    GpsManager.setCoordinateType(0, getContext());
                }

                @Override
                public void onLocationFail(String msg) {
                    addCityArea(null);
                    GpsManager.setCoordinateType(0, getContext());
                    if(searchSwiperHelper != null && searchSwiperHelper.isShow()) {
                        if (NetworkUtils.isNetworkAvalid(getContext())) {
                            ToastManager.appDefaultToast(getContext(), EmptyViewConfig.getConfig().networkErrorHint);
                        } else {
                            ToastManager.appDefaultToast(getContext(), EmptyViewConfig.getConfig().requestErrorHint);
                        }
                    }
                }

                @Override
                public void onLocationException(Exception ex) {
                    LogUtil.getLogger().e("location ex:" + ex);
                    addCityArea(null);
                    GpsManager.setCoordinateType(0, getContext());
                    if(searchSwiperHelper != null && searchSwiperHelper.isShow()) {
                        ToastManager.appDefaultToast(getContext(), EmptyViewConfig.getConfig().requestErrorHint);
                    }
                }

                @Override
                public void onLocationUnChanged(TencentLocation tencentLocation) {
                    addCityArea(tencentLocation.getCity());
                    GpsManager.setCoordinateType(0, getContext());
                }
            }).requestLocation(1000 * 60 * 5, 1000);
        } else {
            // Without permission the list becomes the single locationErrorCode cell, and a later
            // tap on it goes to requestLocation2.
            currentCity = "";
            nearItem.clear();
            KeyValue keyValue = new KeyValue();
            keyValue.setKey(locationErrorCode);
            keyValue.setValue("定位失败");
            nearItem.add(keyValue);
            if (showToast) {
                ToastManager.appDefaultToast(getContext(), "请对App打开定位服务");
            }
            positionGridViewAdapter.setData(LOCATION_POSITION, nearItem);

            // The city grid is refreshed only while unfolded, since its row is absent from the
            // list otherwise.
            if (haveUnFolded) {
                cityGridViewAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 定位错误时的游标
     */
    public final String locationErrorCode = "locationErrorCode";

    /**
     * Asks for the permission instead of only checking it. Granted runs the same lookup as
     * requestLocation through locationSuccess; denied builds the failure cell through
     * locationError with the given toast flag.
     */
    private void requestLocation2(final boolean toast){
        GpsManager.requestLocationPermission(new GpsManager.IRequestPermissionListener() {
            @Override
            public void onGranted() {
                locationSuccess();
            }

            @Override
            public void onDenied() {
                locationError(toast);
            }

        },getContext());
    }

    /**
     * Same result as the no-permission branch of requestLocation: one locationErrorCode cell, an
     * emptied currentCity and an optional toast.
     */
    private void locationError(boolean toast){
        currentCity = "";
        nearItem.clear();
        KeyValue keyValue = new KeyValue();
        keyValue.setKey(locationErrorCode);
        keyValue.setValue("定位失败");
        nearItem.add(keyValue);
        if(toast) {
            ToastManager.appDefaultToast(getContext(), "请对App打开定位服务");
        }
        positionGridViewAdapter.setData(LOCATION_POSITION, nearItem);

        if(haveUnFolded)
        {
            cityGridViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same lookup and callbacks as the permitted branch of requestLocation, with no new permission
     * check.
     */
    private void locationSuccess(){
        // 定位期间切换坐标系，结束后置回
        GpsManager.setCoordinateType(1, getContext());
        new GpsManager(Globals.getApplication(), new GpsManager.LocationCallback() {
            @Override
            public void onLocationSuccess(TencentLocation location) {
                addCityArea(location.getCity());
                GpsManager.setCoordinateType(0, getContext());
            }

            @Override
            public void onLocationFail(String msg) {
                addCityArea(null);
                GpsManager.setCoordinateType(0, getContext());
                if(searchSwiperHelper != null && searchSwiperHelper.isShow()) {
                    if (NetworkUtils.isNetworkAvalid(getContext())) {
                        ToastManager.appDefaultToast(getContext(), EmptyViewConfig.getConfig().networkErrorHint);
                    } else {
                        ToastManager.appDefaultToast(getContext(), EmptyViewConfig.getConfig().requestErrorHint);
                    }
                }
            }

            @Override
            public void onLocationException(Exception ex) {
                LogUtil.getLogger().e("location ex:" + ex);
                addCityArea(null);
                GpsManager.setCoordinateType(0, getContext());
                if(searchSwiperHelper != null && searchSwiperHelper.isShow()) {
                    ToastManager.appDefaultToast(getContext(), EmptyViewConfig.getConfig().requestErrorHint);
                }
            }

            @Override
            public void onLocationUnChanged(TencentLocation tencentLocation) {
                addCityArea(tencentLocation.getCity());
                GpsManager.setCoordinateType(0, getContext());
            }
        }).requestLocation(1000*60*5, 1000);
    }

    /**
     * Rebuilds nearItem from the current selection and a located city, or from a failure cell when
     * city is null or empty. The order is area (key 4), city (key 5), province (key 6), then the
     * located city unless it equals the selected city, and last the 定位 refresh cell. Example:
     * selected 上海 with located 杭州市 gives [上海, 杭州, 定位]; selected 杭州 with the same location gives
     * [杭州, 定位].
     */
    private void addCityArea(String city){
        nearItem.clear();
        if(!TextUtils.isEmpty(city)){
            // Drops a trailing 市 so the name matches the city grid labels and stored selections;
            // for example, 杭州市 becomes 杭州.
            if("市".equals(city.subSequence(city.length()-1,city.length()))){
                city = city.substring(0,city.length()-1);
            }


            //加地区
            if(!TextUtils.isEmpty(searchFilterInfo.aresValue)){
                KeyValue keyValue = new KeyValue();
                keyValue.setKey("4");
                keyValue.setValue(searchFilterInfo.aresValue);
                nearItem.add(keyValue);
            }

            //加市
            if(!TextUtils.isEmpty(searchFilterInfo.city)){
                KeyValue keyValue = new KeyValue();
                keyValue.setKey("5");
                keyValue.setValue(searchFilterInfo.city);
                nearItem.add(keyValue);
            }

            //加省
            if(!TextUtils.isEmpty(searchFilterInfo.province)){
                KeyValue keyValue = new KeyValue();
                keyValue.setKey("6");
                keyValue.setValue(searchFilterInfo.province);
                nearItem.add(keyValue);
            }


            if(TextUtils.isEmpty(searchFilterInfo.city)
                    ||!searchFilterInfo.city.equals(city)){
                KeyValue keyValueCity = new KeyValue();
                keyValueCity.setKey("5");
                keyValueCity.setValue(city);
                nearItem.add(keyValueCity);
            }

            // The tap and bind code expect the refresh cell at the last index of a two- or
            // three-entry list.
            KeyValue keyValue = new KeyValue();
            keyValue.setKey("");
            keyValue.setValue("定位");
            nearItem.add(keyValue);
            currentCity = city;
        }else{
            //加地区
            if(!TextUtils.isEmpty(searchFilterInfo.aresValue)){
                KeyValue keyValue = new KeyValue();
                keyValue.setKey("4");
                keyValue.setValue(searchFilterInfo.aresValue);
                nearItem.add(keyValue);
            }

            //加市
            if(!TextUtils.isEmpty(searchFilterInfo.city)){
                KeyValue keyValue = new KeyValue();
                keyValue.setKey("5");
                keyValue.setValue(searchFilterInfo.city);
                nearItem.add(keyValue);
            }

            //加省
            if(!TextUtils.isEmpty(searchFilterInfo.province)){
                KeyValue keyValue = new KeyValue();
                keyValue.setKey("6");
                keyValue.setValue(searchFilterInfo.province);
                nearItem.add(keyValue);
            }
            // The failure text takes the located city's slot, so the list keeps its two- or
            // three-entry shape. The bind code disables that cell because currentCity is empty.
            KeyValue keyValue = new KeyValue();
            keyValue.setKey("");
            keyValue.setValue("定位失败");
            nearItem.add(keyValue);
            KeyValue keyValue2 = new KeyValue();
            keyValue2.setKey("");
            keyValue2.setValue("定位");
            nearItem.add(keyValue2);
            currentCity = "";
        }
        positionGridViewAdapter.setData(LOCATION_POSITION,nearItem);

        if(haveUnFolded)
        {
            cityGridViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Selection state that grid taps, reset, addCityArea and each search read and write. Location
     * data built during construction reflects this default empty instance, because setFilterInfo
     * can only run later.
     */
    private SearchFilterInfo searchFilterInfo = new SearchFilterInfo();

    /**
     * Replaces the object without rebuilding nearItem or notifying the list; later binds and
     * searches use the new one.
     */
    public void setFilterInfo(SearchFilterInfo searchFilterInfo) {
        this.searchFilterInfo = searchFilterInfo;
    }

    /**
     * Added to each search request when non-empty; otherwise setTags is not called.
     */
    private ArrayList<String> selectedTags;

    public void setSelectedTags(ArrayList<String> selectedTags) {
        this.selectedTags = selectedTags;
    }

    public void setUpdateView(UpdateView updateView) {
        this.updateView = updateView;
    }

    public boolean isShow() {
        return searchSwiperHelper.isShow();
    }

    private UpdateView updateView;

    /**
     * Logs the SS_filter click with triggerType 0 and logs the exposures while the panel still
     * counts as hidden, then hands over to the helper.
     */
    public void showFilterView() {
        Map<String,String> properties = new HashMap<>();
        properties.put("triggerType", "0");
        WDUT.commitClickEvent("SS_filter", properties);

        if (attributeTags != null && !attributeTags.isEmpty()) {
            exposeEvent();
        }
        exposureOnShelfTimeOrderEvent();
        searchSwiperHelper.showFilterView();
    }

    public void setSupportSlideBack(boolean slideBack){
        this.isSupportSlideBack = slideBack;
    }

    @Override
    public boolean supportSlideBack() {
        return isSupportSlideBack;
    }

    /**
     * While the panel is shown, children still get the event and the helper also sees it for swipe
     * handling. Returning true keeps the rest of the gesture coming here. When hidden, normal
     * dispatch alone decides.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if(searchSwiperHelper.isShow()) {
            super.dispatchTouchEvent(event);
            searchSwiperHelper.processTouchEvent(event);
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Goes straight to LinearLayout dispatch, skipping the helper branch above.
     */
    @Override
    public void superEventDispatch(MotionEvent event) {
        super.dispatchTouchEvent(event);
    }

    /**
     * Passes the event to the helper whether or not the panel is shown.
     */
    public boolean processTouchEvent(MotionEvent event){
        return searchSwiperHelper.processTouchEvent(event);
    }

    /**
     * Keeps chosen services visible. Each selected entry whose value is missing from the list is
     * inserted at index 0, matched by getValue().equals, so selected entries need a non-null
     * value. Example: list [A, B] with selections [C, D] becomes [D, C, A, B]. The given list is
     * changed in place, and a null list is replaced only when something must be inserted.
     */
    private ArrayList<KeyValue> solveWdServices(ArrayList<KeyValue> tmpwdServices) {
        if (searchFilterInfo.keyValueWdServices != null && !searchFilterInfo.keyValueWdServices.isEmpty()) {
            ArrayList<KeyValue> tmp = tmpwdServices;
            boolean hasCurrent;
            for (int i = 0; i < searchFilterInfo.keyValueWdServices.size(); i ++) {
                hasCurrent = false;
                if (tmp != null) {
                    for (int j = 0; j < tmp.size(); j ++) {
                        if (searchFilterInfo.keyValueWdServices.get(i).getValue().equals(tmp.get(j).getValue())) {
                            hasCurrent = true;
                            break;
                        } else {
                            hasCurrent = false;
                        }
                    }
                }
                if (!hasCurrent) {
                    if (tmp == null) {
                        tmp = new ArrayList<>();
                    }
                    tmp.add(0, searchFilterInfo.keyValueWdServices.get(i));
                }
            }
            return tmp;
        } else {
            return tmpwdServices;
        }
    }


    /**
     * Variant whose showLoading value of true reaches only UpdateView.
     */
    public void loadSearchData(SearchFilterInfo searchFilterInfo) {
        loadSearchData(searchFilterInfo, true);
    }

    /**
     * Reports this.searchFilterInfo to the tab listener and shows the loading dialog whatever
     * showLoading says; that flag reaches only UpdateView. The request comes from the passed info:
     * footprint id, keyword, page 1 of PAGE_SIZE items, and selectedTags when present.
     * preChoosePrice is recorded here so the confirm button can detect later price edits.
     */
    public void loadSearchData(SearchFilterInfo searchFilterInfo, boolean showLoading) {

        //更新TabButton
        updateTab(this.searchFilterInfo);

        showProcessDialog();

        preChoosePrice = this.searchFilterInfo.chosePrices;

        searchFilterInfo.footprintId = FootprintManager.getInstance().getFootprintId();
        ReqItemSearchParam searchParam = searchFilterInfo.getReqItemSearchParam();
        searchParam.setKeyWord(searchFilterInfo.keyword);
        searchParam.setLimit(PAGE_SIZE);
        searchParam.setPage(1);
        if(selectedTags != null && selectedTags.size() > 0)
        {
            searchParam.setTags(selectedTags);
        }
        request(searchParam, showLoading);
    }

    /**
     * Sends the search through FaithService. On success the request map and result go to
     * UpdateView before the dialog closes. Then only the brand list is refreshed from the response
     * (cleared when it has none) and the rows rebind; the other option lists keep their setData
     * values. A null result stops after the dialog closes, and a null context ends either callback
     * at once.
     */
    private void request(final ReqItemSearchParam searchParam, final boolean showLoading) {
        ReqItemSearchParam.Builder searchBuilder = new ReqItemSearchParam.Builder();
        searchBuilder.setParam(searchParam);

        SearchTracker.reportFilterInfo(getContext(), searchFilterInfo);
        final Map<String, Object> input = searchBuilder.create();
        FaithService service = (FaithService) ThorManager.getInstance().getService(FaithService.class);
        service.searchItem(input, new ThorCallback<RespSearchItemResult>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, RespSearchItemResult respSearchItemResult) {
                if (getContext() == null) return;
                if (updateView != null) {
                    updateView.updateView(input, respSearchItemResult, showLoading);
                }
                dismissProcessDialog();
                if (respSearchItemResult == null)
                    return;

                if(respSearchItemResult.getSearchFilterOptions()!=null){
                    //初始化品牌名称
                    if(respSearchItemResult.getSearchFilterOptions().getBrands()!=null){
                        currentBrands.clear();
                        currentBrands.addAll(respSearchItemResult.getSearchFilterOptions().getBrands());
                    }else{
                        currentBrands.clear();
                    }
                }else{
                    currentBrands.clear();
                }

                listViewAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ThorException e) {
                if (getContext() == null) return;
                dismissProcessDialog();
                ToastManager.appDefaultToast(getContext(), "网络异常,请重试~");
            }
        });
    }


    /**
     * Its constructor creates all eight grid adapters, so it must exist before any location update
     * calls setData on positionGridViewAdapter.
     */
    public class ListViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context mContext;

        public ListViewAdapter(Context context) {
            mContext = context;
            serviceGridViewAdapter = new GridViewAdapter(mContext);
            featureGridViewAdapter = new GridViewAdapter(mContext);
            goodsAttributeAdapter = new GridViewAdapter(mContext);
            brandGridViewAdapter = new GridViewAdapter(mContext);
            positionGridViewAdapter = new GridViewAdapter(mContext);
            hotAreaGridViewAdapter = new GridViewAdapter(mContext);
            cityGridViewAdapter = new GridViewAdapter(mContext);
            provinceAreaGridViewAdapter = new GridViewAdapter(mContext);
        }

        /**
         * Only positions 0 and 1 can be special. With credit, 0 is the credit row and 1 the price
         * row; without it, 0 is the price row and 1 is grouped. Every later position is grouped.
         */
        @Override
        public int getItemViewType(int position) {
            if (position <= 1) {
                if (hasCredit) {
                    return position == 0 ? CREDICT_ITEM_TYPE : PRICE_ITEM_TYPE;
                } else {
                    return position == 0 ? PRICE_ITEM_TYPE : CUSTOM_ITEM_TYPE;
                }
            } else {
                return CUSTOM_ITEM_TYPE;
            }
        }

        @Override
        public int getItemCount() {
            return getCount();
        }

        /**
         * The price and credit rows each reuse one lazily created view, kept in fields so
         * clearEditFocus and onBindViewHolder can reach it. Layout params are reset on each
         * create.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case PRICE_ITEM_TYPE:
                    if(selectPriceView == null) {
                        selectPriceView = new SearchCategoryPriceView(getContext(),SearchFilterView.this);
                    }
                    selectPriceView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                    return new PriceHolder(selectPriceView);
                case CREDICT_ITEM_TYPE:
                    if (searchCreditView == null) {
                        searchCreditView = new SearchCreditView(getContext(), SearchFilterView.this);
                    }
                    searchCreditView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                    return new CreditHolder(searchCreditView);
                case CUSTOM_ITEM_TYPE:
                    return new Holder(LayoutInflater.from(mContext).inflate(R.layout.wdb_search_listview_item_for_category, null, false));
            }
            return null;
        }

        /**
         * Grouped rows map to a group index by subtracting the price row and, when present, the
         * credit row. Example: without credit position 1 binds FEATURE_POSITION; with credit
         * position 2 does.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case PRICE_ITEM_TYPE:
                    selectPriceView.setData(respSearchItemResult, searchFilterInfo);
                    break;
                case CUSTOM_ITEM_TYPE:
                    Holder customHolder = (Holder) holder;
                    customHolder.setData(position - 1 - (hasCredit? 1 : 0));
                    break;
                case CREDICT_ITEM_TYPE:
                    searchCreditView.setData(respSearchItemResult, searchFilterInfo);
                    break;
            }
        }

        /**
         * Row made of a header (name and fold button) over a grid. setData shows or hides its
         * parts per group and attaches the matching grid adapter.
         */
        class Holder extends RecyclerView.ViewHolder {
            TextView name;
            LinearLayout collapseButton;
            ImageView line;
            GridView gridView;
            View rl_head;
            public Holder(View view){
                super(view);
                name = (TextView) view.findViewById(R.id.name);
                collapseButton = (LinearLayout) view.findViewById(R.id.collapsebutton);
                line = (ImageView) view.findViewById(R.id.line);
                gridView = (GridView) view.findViewById(R.id.brandsgridview);
                rl_head = view.findViewById(R.id.rl_head);
            }

            /**
             * Picks content by group index. Empty feature, attribute, service and brand groups
             * hide every part, so the row takes no space.
             */
            private void setData(int position){
                switch (position){
                    case FEATURE_POSITION:
                        // The merged list is stored back, so selections from earlier responses
                        // stay in featureServices; the attribute and service cases do the same.
                        featureServices = solveFeatureServices(featureServices);
                        if (featureServices == null || featureServices.isEmpty()) {
                            name.setVisibility(View.GONE);
                            gridView.setVisibility(View.GONE);
                            rl_head.setVisibility(View.GONE);
                            collapseButton.setVisibility(View.GONE);
                        } else {
                            name.setVisibility(View.VISIBLE);
                            gridView.setVisibility(View.VISIBLE);
                            rl_head.setVisibility(View.VISIBLE);
                            collapseButton.setVisibility(View.GONE);
                            name.setText("特色店铺");
                            featureGridViewAdapter.setData(position,featureServices);
                            gridView.setAdapter(featureGridViewAdapter);
                        }
                        break;
                    case ATTRIBUTE_POSITION:
                        attributeTags = solveAttributeTags(attributeTags);
                        if (attributeTags == null || attributeTags.isEmpty()) {
                            name.setVisibility(View.GONE);
                            gridView.setVisibility(View.GONE);
                            rl_head.setVisibility(View.GONE);
                            collapseButton.setVisibility(View.GONE);
                        } else {
                            name.setVisibility(View.VISIBLE);
                            gridView.setVisibility(View.VISIBLE);
                            rl_head.setVisibility(View.VISIBLE);
                            collapseButton.setVisibility(View.GONE);
                            name.setText("商品属性");
                            goodsAttributeAdapter.setData(position, attributeTags);
                            gridView.setAdapter(goodsAttributeAdapter);
                        }
                        break;
                    case SERVICE_POSITION:
                        wdServices = solveWdServices(wdServices);
                        if (wdServices == null || wdServices.isEmpty()) {
                            name.setVisibility(View.GONE);
                            gridView.setVisibility(View.GONE);
                            rl_head.setVisibility(View.GONE);
                            collapseButton.setVisibility(View.GONE);
                            name.setText("服务");
                        } else {
                            name.setVisibility(View.VISIBLE);
                            gridView.setVisibility(View.VISIBLE);
                            rl_head.setVisibility(View.VISIBLE);
                            collapseButton.setVisibility(View.GONE);

                            name.setText("优惠及服务");
                            serviceGridViewAdapter.setData(position,wdServices);
                            gridView.setAdapter(serviceGridViewAdapter);
                        }
                        break;
                    case BRAND_POSITION:
                        // Once a brand is chosen, only the chosen brand is shown. Otherwise more
                        // than six brands bring up the fold button: unselected shows the first
                        // six, and selected shows them all.
                        if(searchFilterInfo.keyValueBrands.size()>0){
                            name.setVisibility(View.VISIBLE);
                            gridView.setVisibility(View.VISIBLE);
                            rl_head.setVisibility(View.VISIBLE);
                            collapseButton.setVisibility(View.GONE);
                            name.setText("品牌");
                            brandGridViewAdapter.setData(position,searchFilterInfo.keyValueBrands);
                            gridView.setAdapter(brandGridViewAdapter);
                        }else {
                            if(currentBrands.size()>0)
                            {
                                name.setVisibility(View.VISIBLE);
                                gridView.setVisibility(View.VISIBLE);
                                rl_head.setVisibility(View.VISIBLE);

                                name.setText("品牌");
                                if(currentBrands.size()>6)
                                {
                                    collapseButton.setVisibility(View.VISIBLE);
                                    if(collapseButton.isSelected())
                                    {
                                        brandGridViewAdapter.setData(position,currentBrands);
                                        gridView.setAdapter(brandGridViewAdapter);
                                    }else
                                    {
                                        ArrayList<KeyValue> setLimitItem = new ArrayList<>();
                                        for(int i=0;i<6;i++){
                                            setLimitItem.add(currentBrands.get(i));
                                        }
                                        brandGridViewAdapter.setData(position,setLimitItem);
                                        gridView.setAdapter(brandGridViewAdapter);
                                    }
                                }else {
                                    brandGridViewAdapter.setData(position,currentBrands);
                                    gridView.setAdapter(brandGridViewAdapter);
                                    collapseButton.setVisibility(View.GONE);

                                }
                            }else {
                                name.setVisibility(View.GONE);
                                collapseButton.setVisibility(View.GONE);
                                line.setVisibility(View.GONE);
                                gridView.setVisibility(View.GONE);
                                rl_head.setVisibility(View.GONE);
                            }
                        }
                        break;
                    // The fold button mirrors haveUnFolded. Tapping it flips that flag, which adds
                    // or removes the hot-area, city and province rows through getCount.
                    case LOCATION_POSITION:
                        name.setText("地区");
                        line.setVisibility(View.GONE);
                        collapseButton.setVisibility(View.VISIBLE);
                        gridView.setVisibility(View.VISIBLE);
                        rl_head.setVisibility(View.VISIBLE);
                        if(haveUnFolded)
                        {
                            collapseButton.setSelected(true);

                        }else{
                            collapseButton.setSelected(false);
                        }
                        positionGridViewAdapter.setData(position, nearItem);
                        gridView.setAdapter(positionGridViewAdapter);
                        break;
                    case HOT_AREA_POSITION:
                        name.setText("热门地区");
                        line.setVisibility(View.GONE);
                        collapseButton.setVisibility(View.GONE);
                        gridView.setVisibility(View.VISIBLE);
                        rl_head.setVisibility(View.VISIBLE);
                        hotAreaGridViewAdapter.setData(position, hotAreaItem);
                        gridView.setAdapter(hotAreaGridViewAdapter);
                        break;
                    case CITY_POSITION:
                        name.setText("城市");
                        line.setVisibility(View.GONE);
                        collapseButton.setVisibility(View.GONE);
                        gridView.setVisibility(View.VISIBLE);
                        rl_head.setVisibility(View.VISIBLE);
                        cityGridViewAdapter.setData(position, cityItem);
                        gridView.setAdapter(cityGridViewAdapter);
                        break;
                    case PROVINCE_AREA_POSITION:
                        name.setText("省份");
                        line.setVisibility(View.GONE);
                        collapseButton.setVisibility(View.GONE);
                        gridView.setVisibility(View.VISIBLE);
                        rl_head.setVisibility(View.VISIBLE);
                        provinceAreaGridViewAdapter.setData(position, provinceItem);
                        gridView.setAdapter(provinceAreaGridViewAdapter);
                        break;
                }
                // Attached on every bind. Only the brand and location rows react, and each tap
                // rebinds the whole list so the new fold state is drawn.
                collapseButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (position) {
                            case FEATURE_POSITION:
                                break;
                            case ATTRIBUTE_POSITION:
                                break;
                            case SERVICE_POSITION:
                                break;
                            case BRAND_POSITION:
                                if(collapseButton.isSelected()){
                                    collapseButton.setSelected(false);
                                }else{
                                    collapseButton.setSelected(true);
                                }
                                break;
                            case LOCATION_POSITION:
                                if(collapseButton.isSelected()){
                                    collapseButton.setSelected(false);
                                    haveUnFolded = false;
                                }else{
                                    collapseButton.setSelected(true);
                                    haveUnFolded = true;
                                }
                                break;
                            case HOT_AREA_POSITION:
                                break;
                            case CITY_POSITION:
                                break;
                            case PROVINCE_AREA_POSITION:
                                break;
                        }
                        listViewAdapter.notifyDataSetChanged();
                    }
                });
            }
        }

        /**
         * Same merge as solveWdServices, for selected feature services: missing selections go to
         * the front, matched by value, and the passed list is changed in place.
         */
        private ArrayList<KeyValue> solveFeatureServices(ArrayList<KeyValue> tmpFeatureServices) {
            if (searchFilterInfo.keyValueFeatureServices != null && !searchFilterInfo.keyValueFeatureServices.isEmpty()) {
                ArrayList<KeyValue> tmp = tmpFeatureServices;
                boolean hasCurrent;
                for (int i = 0; i < searchFilterInfo.keyValueFeatureServices.size(); i ++) {
                    hasCurrent = false;
                    if (tmp != null) {
                        for (int j = 0; j < tmp.size(); j ++) {
                            if (searchFilterInfo.keyValueFeatureServices.get(i).getValue().equals(tmp.get(j).getValue())) {
                                hasCurrent = true;
                                break;
                            } else {
                                hasCurrent = false;
                            }
                        }
                    }
                    if (!hasCurrent) {
                        if (tmp == null) {
                            tmp = new ArrayList<>();
                        }
                        tmp.add(0, searchFilterInfo.keyValueFeatureServices.get(i));
                    }
                }
                tmpFeatureServices = tmp;
            }
            return tmpFeatureServices;
        }

        /**
         * Same merge for selected attribute tags, so a chosen tag stays in the grid even when a
         * new response omits it.
         */
        private ArrayList<KeyValue> solveAttributeTags(ArrayList<KeyValue> tags) {
            if (searchFilterInfo.attributeTags != null && !searchFilterInfo.attributeTags.isEmpty()) {
                ArrayList<KeyValue> tmp = tags;
                boolean hasCurrent;
                for (int i = 0; i < searchFilterInfo.attributeTags.size(); i ++) {
                    hasCurrent = false;
                    if (tmp != null) {
                        for (int j = 0; j < tmp.size(); j ++) {
                            if (searchFilterInfo.attributeTags.get(i).getValue().equals(tmp.get(j).getValue())) {
                                hasCurrent = true;
                                break;
                            } else {
                                hasCurrent = false;
                            }
                        }
                    }
                    if (!hasCurrent) {
                        if (tmp == null) {
                            tmp = new ArrayList<>();
                        }
                        tmp.add(0, searchFilterInfo.attributeTags.get(i));
                    }
                }
                tags = tmp;
            }
            return tags;
        }
    }

    /**
     * Plain holders around the single price and credit views, which keep their own state.
     */
    class PriceHolder extends RecyclerView.ViewHolder {
        public PriceHolder(View itemView) {
            super(itemView);
        }
    }

    class CreditHolder extends RecyclerView.ViewHolder {
        public CreditHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * True while the location row is unfolded. getCount, the location fold button and location
     * updates read it, and reset clears it.
     */
    private boolean haveUnFolded;


    /**
     * Grid of option cells for one group. type is the group index given with the data and is
     * stamped into each cell's tag, so a tap knows which selection to change.
     */
    public class GridViewAdapter extends BaseAdapter {


        private ArrayList<KeyValue> mKeyValue = new ArrayList();
        private Context mContext;
        private int type;

        public GridViewAdapter(Context context) {
            mContext = context;
        }

        /**
         * Copies the list, so later changes to the source reach the grid only through another
         * setData. A null or empty list leaves the previous items in place and sends no
         * notification, though type is still updated.
         */
        public void setData(int type, ArrayList<KeyValue> keyValues){
            this.type = type;
            if(keyValues!=null && keyValues.size()>0){
                this.mKeyValue.clear();
                this.mKeyValue.addAll(keyValues);
                notifyDataSetChanged();
            }

        }

        @Override
        public int getCount() {
            return mKeyValue.size();
        }

        @Override
        public Object getItem(int position) {
            return mKeyValue.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Standard holder reuse. Binding and the click listener are redone on every call because
         * cells are recycled across positions.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            View view = convertView;
            if(convertView == null){
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.wdb_search_gridview_item_for_category,null,false);
                holder.button = (TextView) view.findViewById(R.id.gridview_text);
                holder.selectedIcon = (ImageView) view.findViewById(R.id.selecticon);
                view.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            setGridViewItem(position,holder,mKeyValue);

            setButtonClick(position,holder);
            return view;
        }


        /**
         * Each tap reads the tag set in setGridViewItem, toggles the matching entry in
         * searchFilterInfo and logs the tap, then falls through to updateTab and a fresh search.
         * Only the attribute limit and the location cases that start a lookup return before that
         * search.
         */
        private void setButtonClick(final int position, final ViewHolder holder){

            holder.button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isSelect = false;
                    GridViewItemObjForCategory gridViewItemObjForCategory = (GridViewItemObjForCategory) v.getTag();
                    switch (gridViewItemObjForCategory.getType()){
                        case FEATURE_POSITION:
                            if(v.isSelected()){
                                v.setSelected(false);
                                holder.selectedIcon.setVisibility(View.GONE);
                                searchFilterInfo.keyValueFeatureServices.remove(gridViewItemObjForCategory.getKeyValue());
                            }else {
                                v.setSelected(true);
                                holder.selectedIcon.setVisibility(View.VISIBLE);
                                if(!searchFilterInfo.keyValueFeatureServices.contains(gridViewItemObjForCategory.getKeyValue())){
                                    searchFilterInfo.keyValueFeatureServices.add(gridViewItemObjForCategory.getKeyValue());
                                }
                                Map<String, String> properties = new HashMap<>();
                                properties.put("tagName", gridViewItemObjForCategory.getKeyValue().getValue());
                                WDUT.commitClickEvent("featured_stores", properties);

                            }
                            break;
                        // At most three attribute tags. A fourth selection shows a toast and
                        // returns, so no search runs. confirm is 1 for a selection and 0 for a
                        // removal.
                        case ATTRIBUTE_POSITION:
                            isSelect = v.isSelected();
                            if (isSelect) {
                                v.setSelected(false);
                                holder.selectedIcon.setVisibility(View.GONE);
                                searchFilterInfo.attributeTags.remove(gridViewItemObjForCategory.getKeyValue());
                            } else {
                                if (searchFilterInfo.attributeTags != null && searchFilterInfo.attributeTags.size() >= 3) {
                                    ToastManager.appDefaultToast(AppUtil.getAppContext(),"筛选标签不能超过3个");
                                    return;
                                }
                                v.setSelected(true);
                                holder.selectedIcon.setVisibility(View.VISIBLE);
                                if (!searchFilterInfo.attributeTags.contains(gridViewItemObjForCategory.getKeyValue())) {
                                    searchFilterInfo.attributeTags.add(gridViewItemObjForCategory.getKeyValue());
                                }
                            }
                            Map<String, String> properties = new HashMap<>();
                            properties.put("labelName", gridViewItemObjForCategory.getKeyValue().getValue());
                            properties.put("confirm", isSelect ? "0" : "1");
                            WDUT.commitClickEvent("SS_label", properties);
                            break;
                        // Deselecting logs nothing; selecting logs the service and, for the two
                        // sorting keys, the sort event. The listener gets the key and the state
                        // after the toggle.
                        case SERVICE_POSITION:
                            if(v.isSelected()){
                                v.setSelected(false);
                                holder.selectedIcon.setVisibility(View.GONE);
                                searchFilterInfo.keyValueWdServices.remove(gridViewItemObjForCategory.getKeyValue());
                            }else {
                                v.setSelected(true);
                                holder.selectedIcon.setVisibility(View.VISIBLE);
                                if(!searchFilterInfo.keyValueWdServices.contains(gridViewItemObjForCategory.getKeyValue())){
                                    searchFilterInfo.keyValueWdServices.add(gridViewItemObjForCategory.getKeyValue());
                                }
                                Map<String, String> serviceProperties = new HashMap<>();
                                serviceProperties.put("service", gridViewItemObjForCategory.getKeyValue().getValue());
                                WDUT.commitClickEvent("SS_filter_service", serviceProperties);
                                clickServiceEvent(gridViewItemObjForCategory.getKeyValue());
                            }
                            if (serviceSelectListener != null) {
                                serviceSelectListener.onServiceSelect(gridViewItemObjForCategory.getKeyValue().getKey(), v.isSelected());
                            }
                            break;
                        // Single choice. Every tap clears the list first, so at most one brand is
                        // selected, and tapping the selected one leaves none.
                        case BRAND_POSITION:
                            if(v.isSelected()){
                                v.setSelected(false);
                                searchFilterInfo.keyValueBrands.clear();
                            }else {
                                v.setSelected(true);
                                searchFilterInfo.keyValueBrands.clear();
                                searchFilterInfo.keyValueBrands.add(gridViewItemObjForCategory.getKeyValue());
                                Map<String, String> brandProperties = new HashMap<>();
                                brandProperties.put("brandName", gridViewItemObjForCategory.getKeyValue().getValue());
                                WDUT.commitClickEvent("SS_filter_brand", brandProperties);
                            }
                            break;
                        // Branches on grid size. With two cells and no located city, only the
                        // refresh cell is enabled, and a tap starts a lookup. With a located city,
                        // cell 0 toggles it as the city filter and cell 1 refreshes. With three
                        // cells, cell 0 clears the selection, cell 1 picks the located city and
                        // both drop the leading selection, while cell 2 refreshes.
                        case LOCATION_POSITION:
                            if(mKeyValue.size()==2)
                            {
                                //判断是否有定位
                                if(TextUtils.isEmpty(currentCity))
                                {
                                    requestLocation();
                                    WDUT.commitClickEvent("SS_filter_area_pos");
                                    return;
                                }else {
                                    if(position == 0){
                                        if(holder.button.isSelected()){
                                            searchFilterInfo.city ="";
                                        }else{
                                            searchFilterInfo.city = gridViewItemObjForCategory.getKeyValue().getValue();
                                            Map<String, String> cityProperties = new HashMap<>();
                                            cityProperties.put("areaName", gridViewItemObjForCategory.getKeyValue().getValue());
                                            WDUT.commitClickEvent("SS_filter_area", cityProperties);
                                        }
                                        searchFilterInfo.aresValue = "";
                                        searchFilterInfo.aresValue = "";
                                        listViewAdapter.notifyDataSetChanged();
                                    }else{
                                        requestLocation();
                                        WDUT.commitClickEvent("SS_filter_area_pos");
                                        return;
                                    }

                                }
                            }else if(mKeyValue.size()==3){
                                if(position == 0)
                                {
                                    searchFilterInfo.city = "";
                                    searchFilterInfo.aresValue = "";
                                    searchFilterInfo.province = "";
                                    nearItem.remove(0);
                                }
                                if(position == 1)
                                {
                                    searchFilterInfo.city = gridViewItemObjForCategory.getKeyValue().getValue();
                                    searchFilterInfo.aresValue = "";
                                    searchFilterInfo.province = "";
                                    Map<String, String> areaProperties = new HashMap<>();
                                    areaProperties.put("areaName", gridViewItemObjForCategory.getKeyValue().getValue());
                                    WDUT.commitClickEvent("SS_filter_area", areaProperties);
                                    nearItem.remove(0);
                                }
                                if(position == 2)
                                {
                                    requestLocation();
                                    WDUT.commitClickEvent("SS_filter_area_pos");
                                    return;
                                }
                                listViewAdapter.notifyDataSetChanged();
                            }else if(mKeyValue.size() == 1){
                                // Only the locationErrorCode cell reacts: requestLocation2 asks
                                // for permission, with a toast on denial, and the search below
                                // still runs.
                                if(mKeyValue.get(0).getKey().equals(locationErrorCode))
                                {
                                    requestLocation2(true);
                                }
                            }
                            break;
                        // A leading selection is dropped from a three-cell nearItem, and a chosen
                        // area is put in front with key 4 in a new list. City and province are
                        // cleared, so only one region kind is kept. Example: [杭州, 定位] plus 江浙沪
                        // gives [江浙沪, 杭州, 定位].
                        case HOT_AREA_POSITION:
                            if(holder.button.isSelected()){
                                holder.button.setSelected(false);
                                searchFilterInfo.aresValue = "";
                                if(nearItem.size() == 3)
                                {
                                    nearItem.remove(0);
                                }
                            }else {
                                holder.button.setSelected(true);
                                searchFilterInfo.aresValue = gridViewItemObjForCategory.getKeyValue().getValue();
                                if(nearItem.size() == 3)
                                {
                                    nearItem.remove(0);
                                }
                                KeyValue keyValue = new KeyValue();
                                keyValue.setKey("4");
                                keyValue.setValue(gridViewItemObjForCategory.getKeyValue().getValue());
                                ArrayList<KeyValue> arrayList = new ArrayList<>();
                                arrayList.add(keyValue);
                                arrayList.addAll(nearItem);
                                nearItem = arrayList;
                                Map<String, String> areaProperties = new HashMap<>();
                                areaProperties.put("areaName", gridViewItemObjForCategory.getKeyValue().getValue());
                                WDUT.commitClickEvent("SS_filter_area", areaProperties);
                            }
                            searchFilterInfo.city = "";
                            searchFilterInfo.province = "";
                            listViewAdapter.notifyDataSetChanged();
                            break;
                        case CITY_POSITION:
                            if(holder.button.isSelected()){
                                holder.button.setSelected(false);
                                searchFilterInfo.city = "";
                                if(nearItem.size() == 3)
                                {
                                    nearItem.remove(0);
                                }
                            }else {
                                holder.button.setSelected(true);

                                searchFilterInfo.city = gridViewItemObjForCategory.getKeyValue().getValue();
                                if(nearItem.size() == 3)
                                {
                                    nearItem.remove(0);
                                }
                                // The located city already has its own cell, so picking it adds no
                                // leading entry. The list stays at two cells, and cell 0 is drawn
                                // selected.
                                if(!gridViewItemObjForCategory.getKeyValue().getValue().equals(currentCity)){
                                    KeyValue keyValue = new KeyValue();
                                    keyValue.setKey("5");
                                    keyValue.setValue(gridViewItemObjForCategory.getKeyValue().getValue());
                                    ArrayList<KeyValue> arrayList = new ArrayList<>();
                                    arrayList.add(keyValue);
                                    arrayList.addAll(nearItem);
                                    nearItem = arrayList;
                                }
                                Map<String, String> areaProperties = new HashMap<>();
                                areaProperties.put("areaName", gridViewItemObjForCategory.getKeyValue().getValue());
                                WDUT.commitClickEvent("SS_filter_area", areaProperties);
                            }
                            searchFilterInfo.aresValue = "";
                            searchFilterInfo.province = "";
                            listViewAdapter.notifyDataSetChanged();
                            break;
                        // Same pattern with key 6; area and city are cleared.
                        case PROVINCE_AREA_POSITION:
                            if(holder.button.isSelected()){
                                holder.button.setSelected(false);

                                searchFilterInfo.province = "";
                                if(nearItem.size() == 3)
                                {
                                    nearItem.remove(0);
                                }
                            }else {
                                holder.button.setSelected(true);
                                searchFilterInfo.province = gridViewItemObjForCategory.getKeyValue().getValue();
                                if(nearItem.size() == 3)
                                {
                                    nearItem.remove(0);
                                }
                                KeyValue keyValue = new KeyValue();
                                keyValue.setKey("6");
                                keyValue.setValue(gridViewItemObjForCategory.getKeyValue().getValue());
                                ArrayList<KeyValue> arrayList = new ArrayList<>();
                                arrayList.add(keyValue);
                                arrayList.addAll(nearItem);
                                nearItem = arrayList;
                                Map<String, String> areaProperties = new HashMap<>();
                                areaProperties.put("areaName", gridViewItemObjForCategory.getKeyValue().getValue());
                                WDUT.commitClickEvent("SS_filter_area", areaProperties);
                            }
                            searchFilterInfo.aresValue = "";
                            searchFilterInfo.city = "";
                            listViewAdapter.notifyDataSetChanged();
                            break;

                    }
                    // Runs for every case that did not return, so each tap filters at once without
                    // waiting for confirm.
                    updateTab(searchFilterInfo);
                    loadSearchData(searchFilterInfo, false);
                }
            });
        }

        /**
         * Sets the text and a fresh tag holding type and value, and resets the cell to 31dp tall
         * with 3dp side padding. It then derives the selected look from searchFilterInfo rather
         * than from the cell's old state. list is mKeyValue here.
         */
        private void setGridViewItem(final int position,final ViewHolder holder,
                                     ArrayList<KeyValue> list){
            if(mKeyValue!=null) {
                KeyValue gridViewItemObjForCategory = mKeyValue.get(position);



                /**
                 * 初始按钮值
                 */
                if (holder.button != null) {
                    holder.button.setText(gridViewItemObjForCategory.getValue());

                    GridViewItemObjForCategory gridItemHolder = new GridViewItemObjForCategory();
                    gridItemHolder.setType(type);
                    gridItemHolder.setKeyValue(gridViewItemObjForCategory);
                    holder.button.setTag(gridItemHolder);

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUtil.DensityUtil.dip2px(getContext(),31));
                    holder.button.setLayoutParams(layoutParams);
                    int padding = AppUtil.DensityUtil.dip2px(getContext(), 3);
                    holder.button.setPadding(padding,0,padding,0);



                    switch (type){
                        // Feature, attribute and service cells count as selected when their text
                        // equals the value of any selected entry.
                        case FEATURE_POSITION:
                            holder.button.setSelected(false);
                            holder.selectedIcon.setVisibility(View.GONE);
                            for(int i=0;i<searchFilterInfo.keyValueFeatureServices.size();i++)
                            {
                                if(holder.button.getText().equals(searchFilterInfo.keyValueFeatureServices.get(i).getValue())){
                                    holder.button.setSelected(true);
                                    holder.selectedIcon.setVisibility(View.VISIBLE);
                                    break;
                                }

                            }
                            break;
                        case ATTRIBUTE_POSITION:
                            holder.button.setSelected(false);
                            holder.selectedIcon.setVisibility(View.GONE);
                            for(int i=0;i<searchFilterInfo.attributeTags.size();i++)
                            {
                                if(holder.button.getText().equals(searchFilterInfo.attributeTags.get(i).getValue())){
                                    holder.button.setSelected(true);
                                    holder.selectedIcon.setVisibility(View.VISIBLE);
                                    break;
                                }
                            }
                            break;
                        case SERVICE_POSITION:
                            holder.button.setSelected(false);
                            holder.selectedIcon.setVisibility(View.GONE);
                            for(int i=0;i<searchFilterInfo.keyValueWdServices.size();i++)
                            {
                                if(holder.button.getText().equals(searchFilterInfo.keyValueWdServices.get(i).getValue())){
                                    holder.button.setSelected(true);
                                    holder.selectedIcon.setVisibility(View.VISIBLE);
                                    break;
                                }

                            }
                            break;
                        // Brand cells are 47dp tall, and they all look selected whenever a brand
                        // is chosen, which matches the row then showing only that brand.
                        case BRAND_POSITION:
                            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUtil.DensityUtil.dip2px(getContext(),47));
                            holder.button.setLayoutParams(layoutParams);

                            if(searchFilterInfo.keyValueBrands.size()>0){
                                holder.button.setSelected(true);
                                holder.selectedIcon.setVisibility(View.VISIBLE);
                            }else{
                                holder.button.setSelected(false);
                                holder.selectedIcon.setVisibility(View.GONE);
                            }
                            break;

                        // Location cells follow the nearItem shapes. With two cells, cell 0 is
                        // disabled when location failed and otherwise highlighted only while a
                        // city filter is set; cell 1 is the refresh cell. With three, cell 0 is
                        // the selection and is drawn selected, cell 1 is the located city or
                        // disabled failure text, and cell 2 refreshes. A single cell keeps the
                        // common styling.
                        case LOCATION_POSITION:
                            int locationPadding = AppUtil.DensityUtil.dip2px(getContext(), 12);
                            holder.button.setPadding(locationPadding,0,locationPadding,0);
                            if(list.size()==2){
                                if(position==0){    //当前位置

                                    if(TextUtils.isEmpty(currentCity)){
                                        holder.button.setEnabled(false);
                                        holder.button.setSelected(false);
                                        holder.selectedIcon.setVisibility(View.GONE);
                                        holder.button.setTextColor(Color.parseColor("#FF7300"));
                                        holder.button.setCompoundDrawables(null, null, null, null);
                                    }else{
                                        if(TextUtils.isEmpty(searchFilterInfo.city)){
                                            holder.button.setSelected(false);
                                            holder.selectedIcon.setVisibility(View.GONE);
                                            holder.button.setTextColor(Color.parseColor("#757575"));

                                            Drawable image= getResources().getDrawable(R.drawable.wdb_search_location);//图片路径(drawable目录)
                                            image.setBounds(0, 0,AppUtil.DensityUtil.dip2px(getContext(),10),AppUtil.DensityUtil.dip2px(getContext(),12));//必须设置图片大小，否则不显示
                                            holder.button.setCompoundDrawables(image,null, null, null);//图片显示到文字左边

                                            holder.button.setCompoundDrawablePadding(AppUtil.DensityUtil.dip2px(getContext(),0));

                                        }else {
                                            holder.button.setSelected(true);
                                            holder.selectedIcon.setVisibility(View.GONE);
                                            holder.button.setTextColor(Color.parseColor("#FF1F50"));

                                            Drawable image= getResources().getDrawable(R.drawable.wdb_search_location_light);//图片路径(drawable目录)
                                            image.setBounds(0, 0,AppUtil.DensityUtil.dip2px(getContext(),10),AppUtil.DensityUtil.dip2px(getContext(),12));//必须设置图片大小，否则不显示
                                            holder.button.setCompoundDrawables(image,null, null, null);//图片显示到文字左边

                                            holder.button.setCompoundDrawablePadding(AppUtil.DensityUtil.dip2px(getContext(),0));
                                        }
                                    }



                                }else{  //刷新位置
                                    holder.button.setBackgroundColor(Color.TRANSPARENT);
                                    Drawable image= getResources().getDrawable(R.drawable.wdb_search_refresh_position);//图片路径(drawable目录)
                                    holder.button.setTextColor(Color.parseColor("#757575"));
                                    image.setBounds(0, 0,AppUtil.DensityUtil.dip2px(getContext(),15),AppUtil.DensityUtil.dip2px(getContext(),15));//必须设置图片大小，否则不显示
                                    holder.button.setCompoundDrawables(image,null, null, null);//图片显示到文字左边
                                    holder.button.setCompoundDrawablePadding(AppUtil.DensityUtil.dip2px(getContext(),0));
                                    holder.button.setSelected(false);
                                    holder.selectedIcon.setVisibility(View.GONE);
                                }
                            }else if(list.size()==3){
                                if(position == 0){
                                    holder.button.setSelected(true);
                                    holder.selectedIcon.setVisibility(View.VISIBLE);
                                }else if(position == 1){   //定位城市
                                    if(TextUtils.isEmpty(currentCity)){

                                        holder.button.setEnabled(false);
                                        holder.button.setSelected(false);
                                        holder.selectedIcon.setVisibility(View.GONE);
                                        holder.button.setTextColor(Color.parseColor("#FF7300"));
                                        holder.button.setCompoundDrawables(null, null, null, null);
                                    }else{
                                        holder.button.setSelected(false);
                                        holder.selectedIcon.setVisibility(View.GONE);
                                        Drawable image= getResources().getDrawable(R.drawable.wdb_search_location);//图片路径(drawable目录)
                                        image.setBounds(0, 0,AppUtil.DensityUtil.dip2px(getContext(),8.5f),AppUtil.DensityUtil.dip2px(getContext(),10.5f));//必须设置图片大小，否则不显示
                                        holder.button.setCompoundDrawables(image,null, null, null);//图片显示到文字左边
                                        holder.button.setTextColor(Color.parseColor("#757575"));
                                        holder.button.setCompoundDrawablePadding(AppUtil.DensityUtil.dip2px(getContext(),5));
                                    }
                                }else if(position==2){      //刷新位置
                                    holder.button.setBackgroundColor(Color.TRANSPARENT);
                                    Drawable image= getResources().getDrawable(R.drawable.wdb_search_refresh_position);//图片路径(drawable目录)
                                    image.setBounds(0, 0,AppUtil.DensityUtil.dip2px(getContext(),15),AppUtil.DensityUtil.dip2px(getContext(),15));//必须设置图片大小，否则不显示
                                    holder.button.setCompoundDrawables(image,null, null, null);//图片显示到文字左边
                                    holder.button.setCompoundDrawablePadding(AppUtil.DensityUtil.dip2px(getContext(),1));
                                    holder.button.setTextColor(Color.parseColor("#757575"));
                                    holder.button.setSelected(false);
                                    holder.selectedIcon.setVisibility(View.GONE);
                                }
                            }
                            break;
                        // Hot-area, city and province cells are selected only when their text
                        // equals the stored aresValue, city or province.
                        case HOT_AREA_POSITION:
                            if(!TextUtils.isEmpty(searchFilterInfo.aresValue) && searchFilterInfo.aresValue.equals(gridItemHolder.getKeyValue().getValue())){
                                holder.button.setSelected(true);
                                holder.selectedIcon.setVisibility(View.VISIBLE);
                            }else{
                                holder.button.setSelected(false);
                                holder.selectedIcon.setVisibility(View.GONE);
                            }
                            break;
                        case CITY_POSITION:
                            if(!TextUtils.isEmpty(searchFilterInfo.city) && searchFilterInfo.city.equals(gridItemHolder.getKeyValue().getValue())){
                                holder.button.setSelected(true);
                                holder.selectedIcon.setVisibility(View.VISIBLE);
                            }else{
                                holder.button.setSelected(false);
                                holder.selectedIcon.setVisibility(View.GONE);
                            }
                            break;
                        case PROVINCE_AREA_POSITION:
                            if(!TextUtils.isEmpty(searchFilterInfo.province) && searchFilterInfo.province.equals(gridItemHolder.getKeyValue().getValue())){
                                holder.button.setSelected(true);
                                holder.selectedIcon.setVisibility(View.VISIBLE);
                            }else{
                                holder.button.setSelected(false);
                                holder.selectedIcon.setVisibility(View.GONE);
                            }
                            break;
                    }
                }
            }
        }

        class ViewHolder {
            TextView button;
            ImageView selectedIcon;
        }
    }

    /**
     * Receives every successful search: the request map, the result (which may be null) and the
     * caller's showLoading flag.
     */
    public interface UpdateView {
        void updateView(Map<String, Object> input, RespSearchItemResult result, boolean showLoading);
    }



    /**
     * Created on demand and set to null on every dismiss, so the next search builds a new dialog.
     */
    private LoadingDialog mProcessDialog;
    private void showProcessDialog() {
        if (mProcessDialog == null) {
            mProcessDialog = new LoadingDialog(getContext());
        }
        mProcessDialog.showDialog();
    }

    /**
     * Errors from dismiss are swallowed, and the reference is cleared either way.
     */
    private void dismissProcessDialog() {
        try {
            if (mProcessDialog != null && mProcessDialog.isShowing()) {
                mProcessDialog.dismiss();
            }
        } catch (Exception ignore) {
        } finally {
            mProcessDialog = null;
        }
    }

    private OnFilterCategoryChangeListener onFilterCategoryChangeListener;

    public void setOnFilterCategoryChangeListener(OnFilterCategoryChangeListener onFilterCategoryChangeListener) {
        this.onFilterCategoryChangeListener = onFilterCategoryChangeListener;
    }

    /**
     * Forwards the selection to the tab listener when one is set.
     */
    public void updateTab(SearchFilterInfo filterInfo) {
        if (onFilterCategoryChangeListener != null) {
            this.onFilterCategoryChangeListener.onFilterCategoryChanged(filterInfo);
        }
    }

    public interface OnFilterCategoryChangeListener {
        void onFilterCategoryChanged(SearchFilterInfo searchFilterInfo);
    }

    /**
     * The guide tip shows until the search_left_filter flag is false. On first use it hides after
     * 8 seconds or when the helper reports its close-tip event. Either way hidePop stores false,
     * so later panels skip the tip.
     */
    public void showPop() {
        if (!FileUtil.loadBoolean(getContext(), "search_left_filter", true)) {
            iv_tip.setVisibility(GONE);
            return;
        }
        iv_tip.postDelayed(new Runnable() {
            @Override
            public void run() {
                hidePop();
            }
        }, 1000 * 8);
        searchSwiperHelper.setCloseTipListener(new SearchSwiperHelper.CloseTipListener() {
            @Override
            public void closeTip() {
                hidePop();
            }
        });
    }

    public void hidePop() {
        iv_tip.setVisibility(GONE);
        FileUtil.saveBoolean(getContext(), "search_left_filter", false);
    }

    /**
     * Rebinds all rows, for example after setHasCredit, which does not notify on its own.
     */
    public void notifyDataSetChanged() {
        listViewAdapter.notifyDataSetChanged();
    }

    /**
     * 优惠及服务选择回调
     */
    public interface OnServiceSelectListener {
        void onServiceSelect(String key, boolean isSelect);
    }

    /**
     * Optional; only service taps call it.
     */
    private OnServiceSelectListener serviceSelectListener;

    public void setServiceSelectListener(OnServiceSelectListener listener) {
        serviceSelectListener = listener;
    }
}
