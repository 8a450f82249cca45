/*
 * Robolectric tests of the shop cards built from real search.item answers. Each search goes
 * through ThorManager's FaithService to the in-process ThorServer. The test binds a card holder to
 * part of the answer, attaches it to a FrameLayout in a plain Activity, and then clicks the card.
 * It checks the texts, the routes taken (nextRoute), toasts and started activities. Follow state
 * lives on the server, so a later search shows what an earlier click changed. Clicks that make a
 * network call need idle() before their results can be checked.
 */
package unnamed;

import static com.jalnelix.android.wdb.search.activity.ListScreens.idle;
import static com.jalnelix.android.wdb.search.activity.ListScreens.nextRoute;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.protocol.thor.server.ThorServer;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.model.SearchFilterInfo;
import com.jalnelix.android.wdb.search.model.response.productsearch.RespSearchItemResult;
import com.jalnelix.android.wdb.search.model.response.productsearch.SearchItem;
import com.jalnelix.android.wdb.search.thor.FaithService;
import com.jalnelix.android.wdb.search.view.SearchShopProtectView;
import com.jalnelix.login.WdLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/**
 * The shop cards that the goods search (search.item) brings for shop words: the shop header of a
 * shop's name (ShopCardViewHolder), the related-shop card (ShopFollowViewHolder) and the
 * recommended-shop card (SearchRecShopHolder), and the brand shop header (SearchShopProtectView).
 */
@RunWith(RobolectricTestRunner.class)
public class ShopFollowCardsTest {

    private Activity activity;
    private FrameLayout parent;

    @Before
    public void setUp() {
        // Every test starts with a fresh server and signed out, so no follow state from an earlier
        // test remains.
        ThorServer.reset();
        WdLogin.getInstance().logout();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A real parent attached to the Activity lets the cards be laid out and clicked; show()
        // swaps its content.
        parent = new FrameLayout(activity);
        activity.setContentView(parent);
    }

    @Test
    public void shopHeaderOfAShopNameFollowsItsOwnerAfterSignIn() {
        String keyword = "森屿女装旗舰店";
        ShopCardViewHolder card = ShopCardViewHolder.Factory.create(activity, search(keyword).shopWordAreaView, keyword);
        show(card.itemView);
        assertEquals("森屿女装旗舰店", text(card.itemView, R.id.shop_name));
        assertEquals("关注", text(card.itemView, R.id.item_collect_txt));
        // the shop's best sellers, each opening its goods page
        TextView first = textView(card.itemView, "纯棉宽松白T恤 女");
        assertEquals("¥59", text((View) first.getParent(), R.id.product_price));
        ((View) first.getParent()).performClick();
        android.net.Uri goods = android.net.Uri.parse(nextRoute());
        assertEquals("goods_detail", goods.getHost());
        assertEquals("2000003", goods.getQueryParameter("itemId"));

        // While signed out, the follow button only routes to the login page and the text stays
        // unchanged.
        card.itemView.findViewById(R.id.item_collect_bg).performClick();
        idle();
        assertEquals("wdb://login", nextRoute());
        assertEquals("关注", text(card.itemView, R.id.item_collect_txt));

        // After signing in as user 40001, the same tap follows the shop and selects the button.
        WdLogin.getInstance().login("40001", null);
        card.itemView.findViewById(R.id.item_collect_bg).performClick();
        idle();
        assertEquals("已关注", text(card.itemView, R.id.item_collect_txt));
        assertTrue(card.itemView.findViewById(R.id.item_collect_txt).isSelected());

        // a later search: a followed shop's button enters the shop
        ShopCardViewHolder again = ShopCardViewHolder.Factory.create(activity, search(keyword).shopWordAreaView, keyword);
        show(again.itemView);
        assertEquals(activity.getString(R.string.wdb_search_enter_shop_tip), text(again.itemView, R.id.item_collect_txt));
        again.itemView.findViewById(R.id.item_collect_txt).performClick();
        android.net.Uri shop = android.net.Uri.parse(nextRoute());
        assertEquals("shop_detail", shop.getHost());
        assertEquals("10001", shop.getQueryParameter("shop_id"));

        // unfollow from the first card
        card.itemView.findViewById(R.id.item_collect_bg).performClick();
        idle();
        assertEquals("关注", text(card.itemView, R.id.item_collect_txt));
        assertEquals("关注", text(ShopCardViewHolder.Factory.create(activity, search(keyword).shopWordAreaView, keyword).itemView, R.id.item_collect_txt));
    }

    @Test
    public void relatedShopCardOfAShopWordFollowsAndUnfollows() {
        // For this keyword the first entry of the answer is the related-shop card, view type 127.
        SearchItem related = search("零食铺").viewContainer.get(0);
        assertEquals(127, related.viewType);
        ShopFollowViewHolder card = new ShopFollowViewHolder(parent, LayoutInflater.from(activity), false);
        card.bind(related.relatedShopList, "零食铺");
        show(card.itemView);
        assertEquals("山野零食铺", text(card.itemView, R.id.shop_name));
        assertEquals("粉丝1.5万", text(card.itemView, R.id.rec_reason));

        // Signing in before the first tap makes it follow directly, without a detour to login.
        WdLogin.getInstance().login("40001", null);
        card.itemView.findViewById(R.id.item_collect_bg).performClick();
        idle();
        assertEquals("已关注", text(card.itemView, R.id.item_collect_txt));
        card.itemView.findViewById(R.id.item_collect_bg).performClick();
        idle();
        assertEquals("关注", text(card.itemView, R.id.item_collect_txt));
        // The unfollow is confirmed by a toast.
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recommendedShopCardCollectsTheShopAndOpensTheGroupChoice() {
        SearchItem recommended = last(search("源头工厂"));
        // This second answer is kept from before the follow, so later it serves as a stale answer.
        SearchItem older = last(search("源头工厂"));
        assertEquals(131, recommended.viewType);
        SearchRecShopHolder card = new SearchRecShopHolder(parent, LayoutInflater.from(activity));
        card.bind(recommended);
        show(card.itemView);
        assertEquals("暖居家纺", text(card.itemView, R.id.tv_shop_name));
        assertEquals("关注", text(card.itemView, R.id.tv_enter_shop));

        // A signed-out tap routes to login first.
        card.itemView.findViewById(R.id.tv_enter_shop).performClick();
        idle();
        assertEquals("wdb://login", nextRoute());

        WdLogin.getInstance().login("40001", null);
        card.itemView.findViewById(R.id.tv_enter_shop).performClick();
        idle();
        // After a signed-in follow, the card opens the follow-group choice for shop 10005, and its
        // button turns into 进店.
        assertEquals("http://wdb/follow_group_select?shopId=10005&originalClassifyId=0", nextRoute());
        assertEquals("进店", text(card.itemView, R.id.tv_enter_shop));
        // Entering the shop makes no network call, so no idle() is needed before reading the
        // route.
        card.itemView.findViewById(R.id.tv_enter_shop).performClick();
        assertEquals("wdb://shop_detail?shop_id=10005", nextRoute());

        // the server keeps the shop collected: a later search shows it followed, and following it
        // again from an old answer only says so
        assertTrue(last(search("源头工厂")).shopCard.hasFollowed);
        SearchRecShopHolder stale = new SearchRecShopHolder(parent, LayoutInflater.from(activity));
        // The stale answer still shows the shop as not followed. A follow attempt then gets only a
        // toast: no route is taken, and the button switches to 进店.
        stale.bind(older);
        stale.itemView.findViewById(R.id.tv_enter_shop).performClick();
        idle();
        assertTrue(ShadowToast.showedToast("已收藏该店铺~"));
        assertEquals(null, nextRoute());
        assertEquals("进店", text(stale.itemView, R.id.tv_enter_shop));
    }

    @Test
    public void brandNameGivesTheBrandShopHeader() {
        SearchFilterInfo filter = new SearchFilterInfo();
        filter.keyword = "森屿";
        SearchShopProtectView header = new SearchShopProtectView(activity);
        // The header is filled from the brandProtectionView of the answer for the brand keyword.
        header.updateHead(search("森屿").brandProtectionView, filter);
        show(header);
        assertEquals("森屿女装旗舰店", text(header, R.id.shop_name));
        assertEquals("回头率10%", text(header, R.id.tv_rePurchase_ratio));
        // The expected text includes the leading spaces and the separator exactly as rendered.
        assertEquals("  |  粉丝数1.2万", text(header, R.id.tv_people_buy_count));

        header.performClick();
        String route = nextRoute();
        // Only the prefix and shop_id are checked, so other query parameters may appear in any
        // order.
        assertTrue(route, route.startsWith("wdb://shop_detail?") && route.contains("shop_id=10001"));
    }

    @Test
    public void shopCardOfTheGoodsOpensTheShopsOtherGoods() {
        SearchItem card = search("高山绿茶").viewContainer.get(0);
        SearchFilterInfo filter = new SearchFilterInfo();
        filter.keyword = "高山绿茶";
        ShopItemViewHolder holder = new ShopItemViewHolder(parent, LayoutInflater.from(activity));
        // Empty lists for the base data, and a filter that holds only the keyword.
        holder.setBaseData(new java.util.ArrayList<String>(), new java.util.ArrayList<com.jalnelix.android.wdb.search.model.response.productsearch.KeyValue>(), filter);
        holder.bind(card.items, card.shopInfo, null, true);
        show(holder.itemView);

        holder.itemView.findViewById(R.id.tv_related_goods).performClick();
        // This card starts an Activity with an Intent rather than going through the route helper,
        // so the shadow application records it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("shop_relate_goods", intent.getData().getHost());
        assertEquals("10004", intent.getStringExtra("shopId"));
        assertEquals("高山绿茶", intent.getStringExtra("keyword"));
        // Resolving the intent through the package manager checks that it reaches
        // ShopRelateGoodsActivity.
        assertEquals(com.jalnelix.android.wdb.search.activity.ShopRelateGoodsActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
    }

    /**
     * Runs page 1 of a goods search for the keyword. The callback stores the answer in a
     * one-element array, because the anonymous class cannot assign a local. A failure ends the
     * test with an AssertionError carrying the message.
     */
    private RespSearchItemResult search(String keyword) {
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("page", 1);
        final RespSearchItemResult[] answer = new RespSearchItemResult[1];
        ThorManager.getInstance().getService(FaithService.class).searchItem(params, new ThorCallback<RespSearchItemResult>() {
            @Override
            public void onSuccess(ThorStatus status, RespSearchItemResult result) {
                answer[0] = result;
            }

            @Override
            public void onFailure(ThorException e) {
                throw new AssertionError(e.getMessage());
            }
        });
        // The callback arrives through the looper, so without idle() answer[0] would still be null
        // here.
        idle();
        return answer[0];
    }

    private static SearchItem last(RespSearchItemResult result) {
        // The last entry of viewContainer; an empty container throws.
        return result.viewContainer.get(result.viewContainer.size() - 1);
    }

    private void show(View view) {
        // Removing earlier views keeps findViewById and the text search to the card being tested.
        parent.removeAllViews();
        parent.addView(view);
        // idle() lets layout and any work posted while binding run before the test clicks.
        idle();
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string exactly;
     * returns null when none matches.
     */
    private static TextView textView(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                TextView found = textView(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        // A missing id makes findViewById return null, and the test fails with a
        // NullPointerException here.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
