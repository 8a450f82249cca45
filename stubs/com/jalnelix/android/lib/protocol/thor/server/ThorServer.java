// Stand-in for the shop's servers behind Thor and VAP: an in-process server that ThorTransport calls
// with an API name, its version and the request JSON. It answers JSON {code, message, result}: the
// result is computed from the request over the catalog (catalog.json next to this class: items,
// shops, users, contents, circles, topics, collections, hot words, keyword redirect rules, ads,
// red-packet offers of shops) and over
// the state that follow, praise, join, shop-collect and CPC calls change (kept in memory, so a later
// search shows it). A request lacking what its API needs answers code 400, an unknown API or id 404.
// The goods search takes 可用红包 as a filter word (goods of shops with a red-packet offer) and
// answers a group's goods whatever the keyword (without the link to their group); a search by keyword
// whose first page finds four goods or fewer (or none) also answers guess-you-like rows (recommend4us):
// the best-selling goods it did not find, with their shops, led by their head row when it finds none.
// The recommended feed's later pages start after its first page of 20. The content search and the
// recommended feed answer a null result past their last page.
package com.jalnelix.android.lib.protocol.thor.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class ThorServer {
    public static final int BAD_REQUEST = 400;
    public static final int NOT_FOUND = 404;
    public static final int SERVER_ERROR = 500;

    private static final String CATALOG = "catalog.json";
    /** The keyword the red-packet tag adds: a filter, not a text to match. */
    private static final String RED_PACKET_WORD = "可用红包";
    private static JSONObject catalog;

    // state changed by the action APIs
    private static final Set<String> followedUsers = new HashSet<>();
    private static final Set<String> praisedContents = new HashSet<>();
    private static final Set<String> joinedCircles = new HashSet<>();
    private static final Map<String, String> collectedShops = new HashMap<>(); // shopId -> groupId
    private static final Map<String, Integer> cpcClicks = new HashMap<>();
    private static final Map<String, Integer> searchCounts = new HashMap<>();
    private static int discoverRound;
    private static boolean down;

    private ThorServer() {
    }

    private static final class Failure extends RuntimeException {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Answers one call. Throws IllegalStateException when the catalog cannot be loaded or the server is down. */
    public static synchronized String call(String api, String version, String requestJson) {
        if (down) {
            throw new IllegalStateException("server down");
        }
        loadCatalog();
        JSONObject answer = new JSONObject();
        try {
            JSONObject req = requestJson == null || requestJson.trim().isEmpty() ? new JSONObject() : JSON.parseObject(requestJson);
            answer.put("result", dispatch(api, version, req == null ? new JSONObject() : req));
            answer.put("code", 0);
            answer.put("message", "success");
        } catch (Failure f) {
            answer.put("code", f.code);
            answer.put("message", f.getMessage());
        } catch (RuntimeException e) {
            answer.put("code", SERVER_ERROR);
            answer.put("message", "server error: " + e);
        }
        return answer.toJSONString();
    }

    /** Forgets every follow, praise, join, collect, CPC click and recorded search, and brings the server back up. */
    public static synchronized void reset() {
        followedUsers.clear();
        praisedContents.clear();
        joinedCircles.clear();
        collectedShops.clear();
        cpcClicks.clear();
        searchCounts.clear();
        discoverRound = 0;
        down = false;
    }

    /** Takes the server off the network (the client gets network errors) or back on. */
    public static synchronized void setDown(boolean isDown) {
        down = isDown;
    }

    private static Object dispatch(String api, String version, JSONObject req) {
        switch (api == null ? "" : api) {
            case "search.item": return searchItem(req);
            case "search.taggedItem": return taggedItem(req);
            case "search.shop": return searchShop(req);
            case "search.author": return "3.0".equals(version) ? searchUsers(req) : searchAuthorFeeds(req);
            case "search.content": return searchContent(req);
            case "feed.hotRecommendFeeds": return hotRecommendFeeds(req);
            case "search.circle": return searchCircle(req);
            case "search.topic": return searchTopic(req);
            case "search.keyword.redirect": return keywordRedirect();
            case "search.process": return process(req);
            case "search.getProcessItems": return processItems(req);
            case "search.getProcessTopics": return processTopics(req);
            case "search.item.predict": return predict(req, false);
            case "search.shop.predict": return predict(req, true);
            case "search.category": return category(req);
            case "search.shopRelate": return shopRelate(req);
            case "search.collect": return searchCollect(req);
            case "search.similarShop": return similarShops(req);
            case "collect.collectUser": return followUser(req, true);
            case "collect.cancelCollectUser": return followUser(req, false);
            case "buyerExperience.praise": return praise(req, true);
            case "buyerExperience.cancelPraise": return praise(req, false);
            case "circle.joinCircle": return joinCircle(req);
            case "join.collectGroup": return collectShop(req);
            case "my.deleteCollectShop": return deleteCollectShop(req);
            case "deduct.cpc": return cpc(req);
            default: throw new Failure(NOT_FOUND, "unknown api: " + api);
        }
    }

    // ---------------------------------------------------------------- item searches

    private static JSONObject searchItem(JSONObject req) {
        String keyword = str(req, "keyword");
        String group = str(req, "imgGroupId");
        String shopId = str(req, "shopId");
        String cate = str(req, "shopCateId") != null ? str(req, "shopCateId") : str(req, "cateId");
        String shopTag = str(req, "shopTagName");
        if (keyword == null && group == null && shopId == null && cate == null) {
            throw missing("keyword");
        }
        List<String> terms = terms(keyword);
        // the filter word keeps the goods of shops with a red-packet offer
        boolean redPacketOnly = terms.remove(RED_PACKET_WORD);
        List<JSONObject> matched = new ArrayList<>();
        for (JSONObject it : list("items")) {
            // a group answers all its goods: the keyword only orders them
            if ((group != null || matches(itemText(it), terms)) && same(group, it.getString("imgGroupId")) && same(shopId, it.getString("shopId"))
                    && same(cate, it.getString("cateId")) && (shopTag == null || it.getJSONArray("tags").contains(shopTag))
                    && (!redPacketOnly || redPacketOf(it) != null)) {
                matched.add(it);
            }
        }
        int page = intOf(req, "page", 1);
        if (keyword != null && page == 1) {
            searchCounts.merge(keyword, 1, Integer::sum);
        }
        // Nothing found for the whole keyword: several terms fall back to the first term that finds
        // items (the core word); one term to the nearest catalog word (the corrections).
        String coreWord = "";
        List<Object> corrections = null;
        if (matched.isEmpty() && !terms.isEmpty() && !redPacketOnly && group == null && shopId == null && cate == null && shopTag == null) {
            for (String term : terms.size() > 1 ? terms : Collections.<String>emptyList()) {
                if (!itemsMatching(term).isEmpty()) {
                    coreWord = term;
                    break;
                }
            }
            corrections = coreWord.isEmpty() ? corrections(keyword) : null;
            String fallback = !coreWord.isEmpty() ? coreWord : corrections.isEmpty() ? null : (String) corrections.get(0);
            if (fallback != null) {
                terms = terms(fallback);
                matched = itemsMatching(fallback);
            }
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject it : matched) {
            if (passesFilters(it, req)) {
                found.add(it);
            }
        }
        String sortKey = str(req, "sortKey");
        sortItems(found, sortKey, str(req, "order"), terms);

        JSONObject res = new JSONObject();
        res.put("viewContainer", itemCards(page(found, page, intOf(req, "limit", 20)), group));
        res.put("viewMode", intOf(req, "viewMode", 1));
        JSONObject text = new JSONObject();
        text.put("coreWord", coreWord);
        text.put("descText", "共" + found.size() + "件相关宝贝");
        res.put("searchText", text);
        res.put("searchFilterOptions", filterOptions(matched));
        res.put("filterShortcutBar", shortcutBar(matched, strings(req, "fineFilterOptions")));
        res.put("showOnShelfTimeOrder", "onShelfTime".equals(sortKey));
        if (corrections != null) {
            res.put("correctionWords", corrections);
        }
        if (page == 1) {
            res.put("filterOption", filterOption(found, strings(req, "filterOptions")));
        }
        if (cate != null) {
            res.put("navigations", obj("sellerTags", sellerTags(cate)));
        }
        if (keyword != null && page == 1) {
            addGoodsShopCards(res, terms(keyword));
        }
        if (page == 1) {
            addRemindInfo(res, found);
        }
        if (keyword != null && group == null && shopId == null && cate == null && page == 1 && found.size() <= FEW) {
            res.put("recommend4us", recommend4us(found));
        }
        return res;
    }

    /** Up to this many goods count as few: the goods search then adds as many guess-you-like rows. */
    private static final int FEW = 4;

    /**
     * Guess you like: the best-selling catalog goods that are not among the found ones, with their shops (rows of view type 10002).
     * When nothing is found they lead with the head row (view type 10001): the client adds it only above found goods.
     */
    private static JSONArray recommend4us(List<JSONObject> found) {
        List<JSONObject> others = list("items");
        others.removeAll(found);
        sortItems(others, "soldout", null, Collections.<String>emptyList());
        JSONArray rows = new JSONArray();
        if (found.isEmpty()) {
            rows.add(obj("viewType", 10001));
        }
        for (JSONObject it : others.subList(0, Math.min(FEW, others.size()))) {
            JSONObject row = new JSONObject();
            row.put("viewType", 10002);
            row.put("item", itemDO(it));
            row.put("shopInfo", shopInfo(shopOf(it)));
            rows.add(row);
        }
        return rows;
    }

    /** The first catalog red-packet offer of a shop whose goods are among the found items, as remindInfo. */
    private static void addRemindInfo(JSONObject res, List<JSONObject> found) {
        for (JSONObject offer : list("redPackets")) {
            for (JSONObject it : found) {
                if (offer.getString("shopId").equals(it.getString("shopId"))) {
                    JSONObject remind = new JSONObject();
                    for (String key : new String[]{"remind", "tipFrame", "activityTag"}) {
                        remind.put(key, offer.get(key));
                    }
                    res.put("remindInfo", remind);
                    return;
                }
            }
        }
    }

    /** The catalog red-packet offer of the item's shop, or null. */
    private static JSONObject redPacketOf(JSONObject item) {
        return byId("redPackets", "shopId", item.getString("shopId"));
    }

    /** The tags of a category's items, in catalog order: the seller tags that narrow the category list. */
    private static Set<String> sellerTags(String cate) {
        Set<String> tags = new LinkedHashSet<>();
        for (JSONObject it : list("items")) {
            if (cate.equals(it.getString("cateId"))) {
                tags.addAll(it.getJSONArray("tags").toJavaList(String.class));
            }
        }
        return tags;
    }

    /** The filter card: the selected filter option, else the service most of the found items (not all) offer. */
    private static JSONObject filterOption(List<JSONObject> found, List<String> selected) {
        String best = selected.isEmpty() ? null : selected.get(0);
        if (best == null) {
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (JSONObject it : found) {
                for (String service : it.getJSONArray("services").toJavaList(String.class)) {
                    counts.merge(service, 1, Integer::sum);
                }
            }
            int most = 0;
            for (Map.Entry<String, Integer> e : counts.entrySet()) {
                if (e.getValue() > most && e.getValue() < found.size()) {
                    best = e.getKey();
                    most = e.getValue();
                }
            }
        }
        if (best == null) {
            return null;
        }
        JSONObject named = byId("services", "key", best);
        String text = named == null ? best : named.getString("value");
        JSONObject o = new JSONObject();
        o.put("key", "wdService");
        o.put("value", best);
        o.put("text", text);
        o.put("selectedText", text);
        return o;
    }

    private static JSONObject taggedItem(JSONObject req) {
        String keyword = str(req, "keyword");
        String qualifier = str(req, "qualifier");
        if (keyword == null && qualifier == null) {
            throw missing("keyword");
        }
        List<String> wanted = strings(req, "requestedItemList");
        List<String> terms = terms(keyword);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject it : list("items")) {
            boolean tagged = qualifier == null || qualifier.equals(it.getString("qualifier")) || it.getJSONArray("tags").contains(qualifier);
            if (tagged && matches(itemText(it), terms)) {
                found.add(it);
            }
        }
        sortItems(found, "soldout", null, terms);
        // the items the card already showed (requestedItemList) lead, in the card's order
        found.sort(Comparator.comparingInt(it -> wanted.contains(it.getString("itemId")) ? wanted.indexOf(it.getString("itemId")) : wanted.size()));
        JSONObject res = new JSONObject();
        res.put("viewContainer", itemCards(page(found, intOf(req, "page", 1), intOf(req, "limit", 20)), null));
        return res;
    }

    private static boolean passesFilters(JSONObject it, JSONObject req) {
        long price = it.getLongValue("itemPrice");
        long[] range = range(str(req, "chosePrices"));
        if (range != null && (price < range[0] * 100 || (range[1] >= 0 && price > range[1] * 100))) {
            return false;
        }
        long[] points = range(str(req, "chosePoints"));
        if (points != null) {
            long p = it.getLongValue("itemPoint");
            if (!it.containsKey("itemPoint") || p < points[0] || (points[1] >= 0 && p > points[1])) {
                return false;
            }
        }
        List<String> brands = strings(req, "brands");
        if (!brands.isEmpty() && !brands.contains(it.getString("brand"))) {
            return false;
        }
        Set<String> has = new HashSet<>(it.getJSONArray("services").toJavaList(String.class));
        has.addAll(it.getJSONArray("tags").toJavaList(String.class));
        for (String key : new String[]{"wdServices", "increServices", "tags", "fineFilterOptions", "filterOptions"}) {
            if (!has.containsAll(strings(req, key))) {
                return false;
            }
        }
        JSONObject shop = shopOf(it);
        String city = str(req, "city");
        String province = str(req, "province");
        String area = str(req, "area");
        if (city != null && !shop.getString("city").contains(city.replace("市", ""))) {
            return false;
        }
        if (province != null && !province.contains(shop.getString("province")) && !shop.getString("province").contains(province)) {
            return false;
        }
        if ("2".equals(area) && !Arrays.asList("浙江", "江苏", "上海").contains(shop.getString("province"))) {
            return false;
        }
        return !"1".equals(area) || Arrays.asList("广州", "深圳", "珠海", "佛山", "东莞", "中山", "惠州", "江门", "肇庆").contains(shop.getString("city"));
    }

    private static void sortItems(List<JSONObject> items, String sortKey, String order, final List<String> terms) {
        Comparator<JSONObject> bySold = Comparator.comparingLong(it -> -it.getLongValue("sold"));
        Comparator<JSONObject> c;
        if ("price".equals(sortKey)) {
            c = Comparator.comparingLong(it -> it.getLongValue("itemPrice"));
            if ("desc".equals(order)) {
                c = c.reversed();
            }
        } else if ("soldout".equals(sortKey)) {
            c = bySold;
        } else if ("backuser".equals(sortKey) || "familiar".equals(sortKey)) {
            c = Comparator.comparingLong(it -> -it.getLongValue("familiar"));
        } else if ("onShelfTime".equals(sortKey)) {
            c = Comparator.comparing((JSONObject it) -> it.getString("onShelfTime")).reversed();
        } else {
            // relevance: terms found in the title first, then sales
            c = Comparator.comparingInt((JSONObject it) -> -hits(it.getString("itemName"), terms)).thenComparing(bySold);
        }
        items.sort(c.thenComparing(it -> it.getString("itemId")));
    }

    /** Goods cards; outside the requested group (inGroup null) a grouped item links its group (itemUnionInfo). */
    private static JSONArray itemCards(List<JSONObject> items, String inGroup) {
        JSONArray cards = new JSONArray();
        for (JSONObject it : items) {
            JSONObject card = new JSONObject();
            card.put("viewType", 101);
            card.put("items", arrayOf(itemDO(it)));
            card.put("shopInfo", shopInfo(shopOf(it)));
            card.put("jumpUrl", url("item", "itemId", it.getString("itemId")));
            String group = it.getString("imgGroupId");
            if (group != null && inGroup == null) {
                int count = 0;
                for (JSONObject other : list("items")) {
                    count += group.equals(other.getString("imgGroupId")) ? 1 : 0;
                }
                JSONObject union = new JSONObject();
                union.put("imgGroupId", group);
                union.put("imgGroupCount", String.valueOf(count));
                card.put("itemUnionInfo", union);
            }
            cards.add(card);
        }
        return cards;
    }

    private static JSONObject filterOptions(List<JSONObject> items) {
        Set<String> brands = new LinkedHashSet<>();
        Set<String> services = new LinkedHashSet<>();
        Set<String> tags = new LinkedHashSet<>();
        List<Long> prices = new ArrayList<>();
        for (JSONObject it : items) {
            brands.add(it.getString("brand"));
            services.addAll(it.getJSONArray("services").toJavaList(String.class));
            tags.addAll(it.getJSONArray("tags").toJavaList(String.class));
            prices.add(it.getLongValue("itemPrice") / 100);
        }
        JSONObject o = new JSONObject();
        o.put("brands", keyValues(brands, "brands"));
        o.put("wdServices", keyValues(services, "services"));
        o.put("filterTags", keyValues(tags, null));
        JSONArray bands = new JSONArray();
        Collections.sort(prices);
        if (prices.size() >= 3) {
            // three price bands (yuan) from the lowest to the highest price, split at the thirds,
            // each "low-high\n<share of the items>"
            long low = prices.get(prices.size() / 3);
            long high = prices.get(prices.size() * 2 / 3);
            long[][] cuts = {{prices.get(0), low}, {low, high}, {high, prices.get(prices.size() - 1)}};
            for (String band : new LinkedHashSet<>(Arrays.asList(cuts[0][0] + "-" + cuts[0][1], cuts[1][0] + "-" + cuts[1][1], cuts[2][0] + "-" + cuts[2][1]))) {
                long[] cut = range(band);
                int in = 0;
                for (long p : prices) {
                    in += p >= cut[0] && p <= cut[1] ? 1 : 0;
                }
                bands.add(keyValue(band, band + "\n" + (in * 100 / prices.size()) + "%的选择"));
            }
        }
        o.put("intelPrices", bands);
        return o;
    }

    private static JSONArray shortcutBar(List<JSONObject> items, List<String> selected) {
        final Map<String, Integer> counts = new LinkedHashMap<>();
        for (JSONObject it : items) {
            for (String tag : it.getJSONArray("tags").toJavaList(String.class)) {
                counts.merge(tag, 1, Integer::sum);
            }
        }
        List<String> tags = new ArrayList<>(counts.keySet());
        tags.sort((a, b) -> counts.get(b) - counts.get(a));
        JSONArray bar = new JSONArray();
        for (String tag : tags.subList(0, Math.min(4, tags.size()))) {
            JSONObject option = new JSONObject();
            option.put("key", "tag");
            option.put("type", 1);
            option.put("value", tag);
            option.put("text", tag);
            option.put("selectedText", tag);
            option.put("isSelect", selected.contains(tag));
            bar.add(option);
        }
        return bar;
    }

    /** Catalog words sharing characters with a keyword that found nothing, and that do find items. */
    private static JSONArray corrections(String keyword) {
        final Map<String, Integer> shared = new LinkedHashMap<>();
        for (String word : vocabulary(false)) {
            int n = 0;
            for (char ch : word.toCharArray()) {
                n += keyword.indexOf(ch) >= 0 ? 1 : 0;
            }
            if (n > 0 && !itemsMatching(word).isEmpty()) {
                shared.put(word, n);
            }
        }
        List<String> words = new ArrayList<>(shared.keySet());
        words.sort((a, b) -> shared.get(b) - shared.get(a));
        return new JSONArray(new ArrayList<Object>(words.subList(0, Math.min(3, words.size()))));
    }

    // ---------------------------------------------------------------- shops, users, contents, circles, topics

    private static JSONObject searchShop(JSONObject req) {
        String keyword = required(req, "keyword");
        List<String> terms = terms(keyword);
        final Map<JSONObject, Integer> score = new LinkedHashMap<>();
        final Map<JSONObject, List<JSONObject>> hot = new HashMap<>();
        for (JSONObject shop : list("shops")) {
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject it : itemsOf(shop)) {
                if (matches(itemText(it), terms)) {
                    items.add(it);
                }
            }
            boolean named = matches(shopText(shop), terms);
            if (named || !items.isEmpty()) {
                score.put(shop, (named ? 100 : 0) + items.size());
                hot.put(shop, items.isEmpty() ? itemsOf(shop) : items);
            }
        }
        List<JSONObject> shops = new ArrayList<>(score.keySet());
        shops.sort(Comparator.comparingInt((JSONObject s) -> -score.get(s)).thenComparingLong(s -> -s.getLongValue("fansCount")));
        JSONArray cards = new JSONArray();
        for (JSONObject shop : page(shops, intOf(req, "page", 1), intOf(req, "limit", 20))) {
            List<JSONObject> items = hot.get(shop);
            sortItems(items, "soldout", null, terms);
            JSONArray hotItems = new JSONArray();
            for (JSONObject it : items.subList(0, Math.min(3, items.size()))) {
                hotItems.add(itemDO(it));
            }
            JSONObject card = new JSONObject();
            card.put("viewType", 119);
            card.put("title", shop.getString("shopName"));
            card.put("shopInfo", shopInfo(shop));
            card.put("hotItems", hotItems);
            cards.add(card);
        }
        JSONObject res = new JSONObject();
        res.put("viewContainer", cards);
        if (score.isEmpty()) {
            res.put("correctionWords", corrections(keyword));
        }
        if (intOf(req, "page", 1) == 1) {
            addShopTabExtras(res, cards, terms);
        }
        return res;
    }

    private static List<JSONObject> usersMatching(JSONObject req) {
        List<String> terms = terms(required(req, "keyword"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject user : list("users")) {
            boolean wrote = false;
            for (JSONObject c : contentsOf(user.getString("id"))) {
                wrote |= matches(c.getString("feedContent"), terms);
            }
            if (wrote || matches(user.getString("name") + " " + user.getString("talent") + " " + user.getString("bio"), terms)) {
                found.add(user);
            }
        }
        found.sort(Comparator.comparingLong(u -> -fans(u)));
        return page(found, intOf(req, "page", 1), intOf(req, "limit", 20));
    }

    private static JSONObject searchUsers(JSONObject req) {
        JSONArray rows = new JSONArray();
        for (JSONObject user : usersMatching(req)) {
            JSONObject author = new JSONObject();
            author.put("id", user.getString("id"));
            author.put("name", user.getString("name"));
            author.put("headUrl", user.getString("headUrl"));
            author.put("personalPageUrl", url("user", "userId", user.getString("id")));
            JSONObject talent = new JSONObject();
            talent.put("ifTalent", user.getString("talent") != null);
            talent.put("info", user.getString("talent"));
            author.put("creatorTalent", talent);
            author.put("totalFeedCount", contentsOf(user.getString("id")).size());
            author.put("fansCount", fans(user));
            JSONObject row = new JSONObject();
            row.put("authorInfo", author);
            row.put("isCollected", followedUsers.contains(user.getString("id")));
            rows.add(row);
        }
        JSONObject res = new JSONObject();
        res.put("viewContainer", rows);
        return res;
    }

    private static JSONObject searchAuthorFeeds(JSONObject req) {
        JSONArray rows = new JSONArray();
        for (JSONObject user : usersMatching(req)) {
            JSONObject row = new JSONObject();
            row.put("viewType", 121);
            row.put("authorInfo", authorInfo(user));
            row.put("isCollected", followedUsers.contains(user.getString("id")));
            rows.add(row);
        }
        JSONObject res = new JSONObject();
        res.put("viewContainer", rows);
        return res;
    }

    private static JSONObject searchContent(JSONObject req) {
        List<String> terms = terms(required(req, "keyword"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject c : list("contents")) {
            JSONObject item = byId("items", "itemId", c.getString("itemId"));
            JSONObject topic = byId("topics", "tagId", c.getString("topicId"));
            String text = c.getString("feedContent") + " " + author(c).getString("name") + " "
                    + (item == null ? "" : item.getString("itemName")) + " " + (topic == null ? "" : topic.getString("title"));
            if (matches(text, terms)) {
                found.add(c);
            }
        }
        found.sort(Comparator.comparingInt((JSONObject c) -> -hits(c.getString("feedContent"), terms)).thenComparingLong(c -> -c.getLongValue("viewCount")));
        JSONArray rows = new JSONArray();
        for (JSONObject c : page(found, intOf(req, "page", 1), intOf(req, "limit", 20))) {
            JSONObject content = new JSONObject();
            content.put("feedId", c.getString("feedId"));
            content.put("feedContent", c.getString("feedContent"));
            content.put("feedType", c.getIntValue("feedType"));
            content.put("pic", c.getString("pic"));
            content.put("viewCount", c.getLongValue("viewCount"));
            content.put("feedImg", arrayOf(obj("url", c.getString("pic"))));
            content.put("shareH5Url", "https://h5.example.com/feed/" + c.getString("feedId"));
            content.put("redirectUrl", url("feed", "feedId", c.getString("feedId")));
            JSONObject row = new JSONObject();
            row.put("viewType", c.getIntValue("feedType") == 61 ? 123 : 124);
            row.put("authorInfo", authorInfo(author(c)));
            row.put("content", content);
            row.put("isCollected", followedUsers.contains(c.getString("authorId")));
            row.put("praiseInfo", praiseInfo(c));
            rows.add(row);
        }
        if (rows.isEmpty() && intOf(req, "page", 1) > 1) {
            return null; // past the end
        }
        JSONObject res = new JSONObject();
        res.put("viewContainer", rows);
        if (intOf(req, "page", 1) == 1) {
            addContentHead(res, rows, terms);
        }
        return res;
    }

    /** The recommended feed's first page is as long as the client asks it (20); later pages are shorter (16). */
    private static final int FIRST_FEEDS = 20;

    private static JSONObject hotRecommendFeeds(JSONObject req) {
        List<JSONObject> all = new ArrayList<>(list("contents"));
        all.sort(Comparator.comparingLong(c -> -(c.getLongValue("viewCount") + 10 * praiseInfo(c).getLongValue("praiseNum"))));
        JSONArray feeds = new JSONArray();
        int page = intOf(req, "page", 1);
        // a later page starts after the first page and the later pages before it
        List<JSONObject> rest = all.subList(Math.min(FIRST_FEEDS, all.size()), all.size());
        for (JSONObject c : page == 1 ? page(all, 1, intOf(req, "limit", FIRST_FEEDS)) : page(rest, page - 1, intOf(req, "limit", 20))) {
            JSONObject user = author(c);
            JSONObject authorInfo = new JSONObject();
            authorInfo.put("authorId", user.getString("id"));
            authorInfo.put("authorLogo", user.getString("headUrl"));
            authorInfo.put("authorName", user.getString("name"));
            authorInfo.put("fansCount", fans(user));
            authorInfo.put("totalFeedCount", contentsOf(user.getString("id")).size());
            JSONObject feed = new JSONObject();
            feed.put("feedId", c.getString("feedId"));
            feed.put("feedContent", c.getString("feedContent"));
            feed.put("feedType", c.getIntValue("feedType"));
            feed.put("pic", c.getString("pic"));
            feed.put("viewCount", c.getLongValue("viewCount"));
            JSONObject row = new JSONObject();
            row.put("viewType", c.getIntValue("feedType"));
            row.put("authorInfo", authorInfo);
            row.put("feed", feed);
            row.put("isCollected", followedUsers.contains(user.getString("id")));
            feeds.add(row);
        }
        if (feeds.isEmpty() && page > 1) {
            return null; // past the end
        }
        JSONObject res = new JSONObject();
        res.put("feedDatas", feeds);
        return res;
    }

    private static JSONObject searchCircle(JSONObject req) {
        List<String> terms = terms(required(req, "keyword"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject circle : list("circles")) {
            if (matches(circle.getString("circleName") + " " + circle.getString("circleDesc") + " " + circle.getJSONArray("keywords"), terms)) {
                found.add(circle);
            }
        }
        found.sort(Comparator.comparingLong(c -> -c.getLongValue("userCount")));
        JSONArray rows = new JSONArray();
        for (JSONObject circle : page(found, intOf(req, "page", 1), intOf(req, "limit", 20))) {
            String id = circle.getString("circleId");
            JSONObject info = new JSONObject();
            for (String key : new String[]{"logo", "circleId", "circleName", "memberAlias", "circleDesc"}) {
                info.put(key, circle.getString(key));
            }
            info.put("userCount", circle.getIntValue("userCount") + (joinedCircles.contains(id) ? 1 : 0));
            JSONArray topics = new JSONArray();
            int feeds = 0;
            for (String topicId : circle.getJSONArray("topicIds").toJavaList(String.class)) {
                JSONObject topic = byId("topics", "tagId", topicId);
                JSONObject tag = new JSONObject();
                tag.put("tagId", Integer.parseInt(topicId));
                tag.put("title", topic.getString("title"));
                tag.put("pic", topic.getString("pic"));
                tag.put("feedCount", topicFeeds(topicId));
                tag.put("viewCount", topic.getIntValue("viewCount"));
                tag.put("jumpUrl", url("topic", "tagId", topicId));
                topics.add(tag);
                feeds += topicFeeds(topicId);
            }
            info.put("feedCount", feeds);
            info.put("detailPage", url("circle", "circleId", id));
            info.put("tagInfoList", topics);
            JSONObject row = new JSONObject();
            row.put("viewType", 1);
            row.put("circleInfo", info);
            row.put("isJoinCircle", joinedCircles.contains(id));
            rows.add(row);
        }
        JSONObject res = new JSONObject();
        res.put("viewContainer", rows);
        return res;
    }

    private static JSONObject searchTopic(JSONObject req) {
        List<String> terms = terms(required(req, "keyword"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject topic : list("topics")) {
            if (matches(topic.getString("title") + " " + topic.getJSONArray("keywords"), terms)) {
                found.add(topic);
            }
        }
        found.sort(Comparator.comparingLong(t -> -t.getLongValue("viewCount")));
        JSONArray rows = new JSONArray();
        for (JSONObject topic : page(found, intOf(req, "page", 1), intOf(req, "limit", 20))) {
            JSONObject info = new JSONObject();
            info.put("title", topic.getString("title"));
            info.put("jumpUrl", url("topic", "tagId", topic.getString("tagId")));
            info.put("pic", topic.getString("pic"));
            info.put("tagLabel", topic.getString("tagLabel"));
            info.put("tagId", topic.getIntValue("tagId"));
            info.put("feedCount", topicFeeds(topic.getString("tagId")));
            info.put("viewCount", topic.getIntValue("viewCount"));
            rows.add(obj("topicInfo", info));
        }
        JSONObject res = new JSONObject();
        res.put("viewContainer", rows);
        return res;
    }

    // ---------------------------------------------------------------- first-page extras of the shop, goods and content tabs

    /** Shop tab: the header of the brand the keyword names, and the shop groups it finds as one card (120) after the shops. */
    private static void addShopTabExtras(JSONObject res, JSONArray cards, List<String> terms) {
        JSONObject brand = brandShop(terms);
        if (brand != null) {
            res.put("brandProtectionView", brandProtection(brand));
        }
        JSONArray groups = new JSONArray();
        for (JSONObject group : list("collects")) {
            StringBuilder text = new StringBuilder(group.getString("groupName") + " " + group.getString("recommendReason"));
            for (String shopId : group.getJSONArray("shopIds").toJavaList(String.class)) {
                text.append(' ').append(shopText(byId("shops", "shopId", shopId)));
            }
            if (matches(text.toString(), terms)) {
                JSONObject creator = byId("users", "id", group.getString("creatorId"));
                JSONObject user = new JSONObject();
                user.put("userId", creator.getString("id"));
                user.put("userNickName", creator.getString("name"));
                user.put("userHeadUrl", creator.getString("headUrl"));
                JSONArray shopIds = group.getJSONArray("shopIds");
                JSONObject g = new JSONObject();
                g.put("id", group.getString("groupId"));
                g.put("name", group.getString("groupName"));
                g.put("imgUrl", byId("shops", "shopId", shopIds.getString(0)).getString("shopBgImgUrl"));
                g.put("shopNum", shopIds.size());
                g.put("userInfo", user);
                groups.add(g);
            }
        }
        if (!groups.isEmpty()) {
            JSONObject card = new JSONObject();
            card.put("viewType", 120);
            card.put("title", "相关店铺合集");
            card.put("shopGroups", groups);
            cards.add(card);
        }
    }

    /**
     * Goods tab: a brand name gives its shop's header (brandProtectionView), a shop's full name that
     * shop's header with its best sellers (shopWordAreaView). Otherwise shops named by a word that
     * names no goods come as a related-shop card (127) first, and shops with the keyword as a tag
     * as recommended-shop cards (131) after the goods.
     */
    private static void addGoodsShopCards(JSONObject res, List<String> terms) {
        JSONObject brand = brandShop(terms);
        if (brand != null) {
            res.put("brandProtectionView", brandProtection(brand));
            return;
        }
        JSONObject named = byId("shops", "shopName", String.join(" ", terms));
        if (named != null) {
            List<JSONObject> items = itemsOf(named);
            sortItems(items, "soldout", null, terms);
            JSONArray top = new JSONArray();
            for (JSONObject it : items.subList(0, Math.min(3, items.size()))) {
                top.add(itemDO(it));
            }
            JSONObject info = new JSONObject();
            info.put("viewType", 127);
            info.put("shopInfo", relateShop(named));
            JSONObject shopItems = new JSONObject();
            shopItems.put("viewType", 101);
            shopItems.put("items", top);
            JSONObject area = new JSONObject();
            area.put("topShopInfoView", info);
            area.put("topShopItemsView", shopItems);
            res.put("shopWordAreaView", area);
            return;
        }
        boolean goodsWord = false;
        for (JSONObject it : list("items")) {
            goodsWord |= matches(it.getString("itemName") + " " + it.getJSONArray("tags"), terms);
        }
        JSONArray related = new JSONArray();
        JSONArray cards = res.getJSONArray("viewContainer");
        for (JSONObject shop : list("shops")) {
            if (!goodsWord && matches(shop.getString("shopName"), terms)) {
                related.add(relateShop(shop));
            }
            if (shop.getJSONArray("tags").containsAll(terms)) {
                List<JSONObject> items = itemsOf(shop);
                sortItems(items, "soldout", null, terms);
                JSONArray two = new JSONArray();
                for (JSONObject it : items.subList(0, Math.min(2, items.size()))) {
                    JSONObject row = new JSONObject();
                    row.put("itemId", it.getString("itemId"));
                    row.put("itemPrice", it.getLongValue("itemPrice"));
                    row.put("itemMainPic", it.getString("itemMainPic"));
                    two.add(row);
                }
                JSONObject rec = new JSONObject();
                for (String key : new String[]{"shopId", "shopLogo", "shopName"}) {
                    rec.put(key, shop.getString(key));
                }
                rec.put("shopBackgroundPic", shop.getString("shopBgImgUrl"));
                rec.put("shopDetailPageUrl", url("shop_detail", "shop_id", shop.getString("shopId")));
                rec.put("fansCount", shopFans(shop));
                rec.put("hasFollowed", collectedShops.containsKey(shop.getString("shopId")));
                rec.put("itemList", two);
                JSONObject card = new JSONObject();
                card.put("viewType", 131);
                card.put("shopCard", rec);
                cards.add(card);
            }
        }
        if (!related.isEmpty()) {
            JSONObject card = new JSONObject();
            card.put("viewType", 127);
            card.put("relatedShopList", related);
            cards.add(0, card);
        }
    }

    /** The shop selling the goods of the brand that a term names, or null. */
    private static JSONObject brandShop(List<String> terms) {
        for (JSONObject brand : list("brands")) {
            if (terms.contains(brand.getString("value"))) {
                for (JSONObject it : list("items")) {
                    if (brand.getString("key").equals(it.getString("brand"))) {
                        return shopOf(it);
                    }
                }
            }
        }
        return null;
    }

    /** A brand shop header: a SearchItem holding the shop, with its repurchase rate. */
    private static JSONObject brandProtection(JSONObject shop) {
        long sold = 0;
        long familiar = 0;
        for (JSONObject it : itemsOf(shop)) {
            sold += it.getLongValue("sold");
            familiar += it.getLongValue("familiar");
        }
        JSONObject info = shopInfo(shop);
        info.put("repurRatePercent", (sold == 0 ? 0 : familiar * 100 / sold) + "%");
        JSONObject view = new JSONObject();
        view.put("viewType", 126);
        view.put("shopInfo", info);
        return view;
    }

    /** A shop as RelateShopDO: followed when its owner is followed (collect.collectUser). */
    private static JSONObject relateShop(JSONObject shop) {
        long sold = 0;
        for (JSONObject it : itemsOf(shop)) {
            sold += it.getLongValue("sold");
        }
        JSONObject o = new JSONObject();
        for (String key : new String[]{"shopId", "shopName", "shopLogo", "userId"}) {
            o.put(key, shop.getString(key));
        }
        o.put("isFollowed", followedUsers.contains(shop.getString("userId")));
        o.put("fansCount", shopFans(shop));
        o.put("tagList", featureTags(shop.getJSONArray("tags")));
        JSONObject extend = new JSONObject();
        extend.put("showInfo", "已售" + sold + "件");
        extend.put("color", "#FF4444");
        o.put("extend", extend);
        return o;
    }

    /**
     * Content tab: the circle the keyword finds as the header (starView), then an author card (121)
     * of the first user it names with the more-users row (125), then the topic rows (133 title, up to
     * two 134 cards, 135 end with more when there are more).
     */
    private static void addContentHead(JSONObject res, JSONArray rows, List<String> terms) {
        for (JSONObject circle : list("circles")) {
            if (matches(circle.getString("circleName") + " " + circle.getJSONArray("keywords"), terms)) {
                String id = circle.getString("circleId");
                JSONObject info = new JSONObject();
                info.put("id", id);
                info.put("name", circle.getString("circleName"));
                info.put("desc", circle.getString("circleDesc"));
                info.put("logo", circle.getString("logo"));
                info.put("backImage", circle.getString("logo"));
                info.put("memberAlias", circle.getString("memberAlias"));
                info.put("userCount", circle.getLongValue("userCount") + (joinedCircles.contains(id) ? 1 : 0));
                JSONArray tabs = new JSONArray();
                int feeds = 0;
                for (String topicId : circle.getJSONArray("topicIds").toJavaList(String.class)) {
                    JSONObject topic = byId("topics", "tagId", topicId);
                    JSONObject tab = new JSONObject();
                    tab.put("title", topic.getString("title"));
                    tab.put("icon", topic.getString("pic"));
                    tab.put("jumpUrl", url("topic", "tagId", topicId));
                    tabs.add(tab);
                    feeds += topicFeeds(topicId);
                }
                info.put("feedCount", feeds);
                JSONObject star = new JSONObject();
                star.put("circleInfo", info);
                star.put("joined", joinedCircles.contains(id));
                star.put("tabList", tabs);
                res.put("starView", star);
                break;
            }
        }
        JSONArray head = new JSONArray();
        for (JSONObject user : list("users")) {
            if (matches(user.getString("name") + " " + user.getString("talent") + " " + user.getString("bio"), terms)) {
                JSONArray videos = new JSONArray();
                for (JSONObject c : contentsOf(user.getString("id"))) {
                    if (c.getIntValue("feedType") == 61) {
                        JSONObject v = new JSONObject();
                        v.put("vid", "v" + c.getString("feedId"));
                        v.put("feedId", c.getString("feedId"));
                        v.put("pic", c.getString("pic"));
                        v.put("feedContent", c.getString("feedContent"));
                        videos.add(v);
                    }
                }
                JSONObject card = new JSONObject();
                card.put("viewType", 121);
                card.put("authorInfo", authorInfo(user));
                card.put("isCollected", followedUsers.contains(user.getString("id")));
                card.put("videoContentList", videos);
                head.add(card);
                head.add(obj("viewType", 125));
                break;
            }
        }
        List<JSONObject> topics = new ArrayList<>();
        for (JSONObject topic : list("topics")) {
            if (matches(topic.getString("title") + " " + topic.getJSONArray("keywords"), terms)) {
                topics.add(topic);
            }
        }
        if (!topics.isEmpty()) {
            JSONObject title = obj("viewType", 133);
            title.put("topicTitle", "相关话题");
            head.add(title);
            for (JSONObject topic : topics.subList(0, Math.min(2, topics.size()))) {
                JSONObject info = new JSONObject();
                info.put("tagId", topic.getIntValue("tagId"));
                info.put("title", topic.getString("title"));
                info.put("pic", topic.getString("pic"));
                info.put("feedCount", topicFeeds(topic.getString("tagId")));
                info.put("viewCount", topic.getIntValue("viewCount"));
                info.put("jumpUrl", url("topic", "tagId", topic.getString("tagId")));
                JSONObject card = obj("viewType", 134);
                card.put("topicInfo", info);
                head.add(card);
            }
            JSONObject end = obj("viewType", 135);
            end.put("isMoreTags", topics.size() > 2);
            end.put("topicMoreJumpUrl", url("search_topic", "keyword", String.join(" ", terms)));
            head.add(end);
        }
        rows.addAll(0, head);
    }

    // ---------------------------------------------------------------- search page helpers

    private static JSONObject keywordRedirect() {
        JSONObject res = new JSONObject();
        res.put("currentTime", System.currentTimeMillis());
        res.put("keyWordRedirectList", catalog.getJSONArray("redirects"));
        return res;
    }

    /** Hot words, most searched first: catalog heat plus 100 for each search made here. */
    private static List<JSONObject> hotWords(List<String> exclude) {
        List<JSONObject> words = new ArrayList<>();
        for (JSONObject w : list("hotWords")) {
            if (!exclude.contains(w.getString("keyword"))) {
                words.add(w);
            }
        }
        words.sort(Comparator.comparingLong(w -> -heat(w)));
        return words;
    }

    private static long heat(JSONObject hotWord) {
        return hotWord.getLongValue("heat") + 100L * searchCounts.getOrDefault(hotWord.getString("keyword"), 0);
    }

    private static JSONObject process(JSONObject req) {
        List<String> recent = strings(req, "recentKeywords");
        Set<String> recentCates = new HashSet<>();
        for (String kw : recent) {
            for (JSONObject it : itemsMatching(kw)) {
                recentCates.add(it.getString("cateId"));
            }
        }
        final Map<JSONObject, Long> score = new LinkedHashMap<>();
        for (JSONObject w : hotWords(recent)) {
            boolean related = false;
            for (JSONObject it : itemsMatching(w.getString("keyword"))) {
                related |= recentCates.contains(it.getString("cateId"));
            }
            score.put(w, heat(w) + (related ? 100000 : 0));
        }
        List<JSONObject> words = new ArrayList<>(score.keySet());
        words.sort(Comparator.comparingLong(w -> -score.get(w)));
        JSONArray rows = new JSONArray();
        for (JSONObject w : words.subList(0, Math.min(6, words.size()))) {
            JSONObject row = new JSONObject();
            row.put("keyword", w.getString("keyword"));
            row.put("color", "hot".equals(w.getString("flag")) ? "#FF4444" : "#333333");
            row.put("jumpUrl", url("search_goods_result", "keyword", w.getString("keyword")));
            rows.add(row);
        }
        JSONObject res = new JSONObject();
        res.put("recommendWords", rows);
        return res;
    }

    private static JSONObject processItems(JSONObject req) {
        JSONArray groups = new JSONArray();
        for (String kw : strings(req, "recentKeywords")) {
            List<JSONObject> items = itemsMatching(kw);
            if (items.isEmpty() || groups.size() == 3) {
                continue;
            }
            sortItems(items, "soldout", null, terms(kw));
            JSONArray list = new JSONArray();
            for (JSONObject it : items.subList(0, Math.min(3, items.size()))) {
                list.add(itemDO(it));
            }
            JSONObject group = new JSONObject();
            group.put("keyword", kw);
            group.put("itemList", list);
            groups.add(group);
        }
        JSONObject res = new JSONObject();
        res.put("processItemList", groups);
        return res;
    }

    private static JSONObject processTopics(JSONObject req) {
        List<String> recent = strings(req, "recentKeywords");
        if (req.getBooleanValue("refreshSearchFound")) {
            discoverRound++;
        }
        final Map<JSONObject, Long> topicScore = new LinkedHashMap<>();
        for (JSONObject topic : list("topics")) {
            boolean related = false;
            for (String kw : recent) {
                related |= matches(topic.getString("title") + " " + topic.getJSONArray("keywords"), terms(kw));
            }
            topicScore.put(topic, topic.getLongValue("viewCount") + (related ? 10000000L : 0));
        }
        List<JSONObject> topics = new ArrayList<>(topicScore.keySet());
        topics.sort(Comparator.comparingLong(t -> -topicScore.get(t)));
        JSONArray topicList = new JSONArray();
        for (JSONObject topic : topics.subList(0, Math.min(4, topics.size()))) {
            JSONObject row = new JSONObject();
            row.put("tagId", topic.getString("tagId"));
            row.put("title", topic.getString("title"));
            row.put("pic", topic.getString("pic"));
            row.put("feedCount", topicFeeds(topic.getString("tagId")));
            row.put("viewCount", topic.getLongValue("viewCount"));
            row.put("jumpUrl", url("topic", "tagId", topic.getString("tagId")));
            topicList.add(row);
        }
        List<JSONObject> words = hotWords(recent);
        JSONArray discover = new JSONArray();
        for (int i = 0; i < Math.min(6, words.size()); i++) {
            JSONObject w = words.get((i + discoverRound * 6) % words.size());
            JSONObject row = new JSONObject();
            row.put("title", w.getString("keyword"));
            row.put("label", "hot".equals(w.getString("flag")) ? "热" : "new".equals(w.getString("flag")) ? "新" : "");
            discover.add(row);
        }
        JSONObject found = new JSONObject();
        found.put("viewType", 2);
        found.put("recommendTitle", "搜索发现");
        found.put("searchDiscover", discover);

        Set<JSONObject> shops = new LinkedHashSet<>();
        for (String kw : recent) {
            List<JSONObject> items = itemsMatching(kw);
            sortItems(items, "soldout", null, terms(kw));
            for (JSONObject it : items) {
                shops.add(shopOf(it));
            }
        }
        List<JSONObject> byFans = new ArrayList<>(list("shops"));
        byFans.sort(Comparator.comparingLong(s -> -s.getLongValue("fansCount")));
        shops.addAll(byFans);
        JSONArray shopList = new JSONArray();
        for (JSONObject shop : new ArrayList<>(shops).subList(0, Math.min(3, shops.size()))) {
            JSONObject row = new JSONObject();
            row.put("viewType", 3);
            row.put("shopId", shop.getString("shopId"));
            row.put("shopName", shop.getString("shopName"));
            row.put("shopLogo", shop.getString("shopLogo"));
            row.put("shopLabel", shop.getJSONArray("tags").getString(0));
            row.put("jumpUrl", url("shop", "shopId", shop.getString("shopId")));
            row.put("specialColor", collectedShops.containsKey(shop.getString("shopId")));
            shopList.add(row);
        }
        JSONObject recommend = new JSONObject();
        recommend.put("recommendTitle", "推荐店铺");
        recommend.put("shopList", shopList);

        JSONObject res = new JSONObject();
        res.put("topicList", topicList);
        res.put("searchFound", found);
        res.put("shopRecommend", recommend);
        return res;
    }

    private static JSONObject predict(JSONObject req, boolean shops) {
        final String keyword = required(req, "keyword");
        final String lower = keyword.toLowerCase(Locale.ROOT);
        List<String> words = new ArrayList<>();
        for (String word : vocabulary(shops)) {
            if (word.toLowerCase(Locale.ROOT).contains(lower)) {
                words.add(word);
            }
        }
        final Map<String, Integer> weight = new HashMap<>();
        for (String word : words) {
            weight.put(word, itemsMatching(word).size());
        }
        words.sort(Comparator.comparing((String w) -> !w.toLowerCase(Locale.ROOT).startsWith(lower))
                .thenComparing(w -> -weight.get(w)).thenComparingInt(String::length));
        JSONArray suggests = new JSONArray();
        for (String word : words.subList(0, Math.min(10, words.size()))) {
            Set<String> cates = new LinkedHashSet<>();
            for (JSONObject it : itemsMatching(word)) {
                cates.add(byId("categories", "cateId", it.getString("cateId")).getString("name"));
            }
            JSONObject s = new JSONObject();
            s.put("suggestName", word);
            s.put("suggestTags", new JSONArray(new ArrayList<Object>(cates).subList(0, Math.min(2, cates.size()))));
            suggests.add(s);
        }
        JSONObject res = new JSONObject();
        res.put("spoor", "predict_" + keyword);
        res.put("searchSuggests", suggests);
        if (shops) {
            return res;
        }
        List<String> terms = terms(keyword);
        for (JSONObject topic : list("topics")) {
            if (matches(topic.getString("title") + " " + topic.getJSONArray("keywords"), terms)) {
                JSONObject info = new JSONObject();
                info.put("id", topic.getString("tagId"));
                info.put("topicHot", topic.getLongValue("viewCount"));
                info.put("topicName", topic.getString("title"));
                info.put("jumpUrl", url("topic", "tagId", topic.getString("tagId")));
                info.put("materialId", topic.getLongValue("tagId"));
                info.put("materialKey", "topic");
                res.put("topicInfo", info);
                break;
            }
        }
        for (JSONObject circle : list("circles")) {
            if (matches(circle.getString("circleName") + " " + circle.getJSONArray("keywords"), terms)) {
                JSONObject info = new JSONObject();
                info.put("circleId", circle.getString("circleId"));
                info.put("userCount", circle.getLongValue("userCount") + (joinedCircles.contains(circle.getString("circleId")) ? 1 : 0));
                info.put("circleName", circle.getString("circleName"));
                info.put("detailPage", url("circle", "circleId", circle.getString("circleId")));
                info.put("materialId", circle.getLongValue("circleId"));
                info.put("materialKey", "circle");
                res.put("circleInfo", info);
                break;
            }
        }
        List<JSONObject> items = itemsMatching(keyword);
        if (req.getBooleanValue("queryFamiliarCount")) {
            long familiar = 0;
            for (JSONObject it : items) {
                familiar += it.getLongValue("familiar");
            }
            res.put("familiarCount", familiar);
        }
        List<JSONObject> ranked = new ArrayList<>();
        for (JSONObject it : items) {
            if (it.getString("qualifier") != null) {
                ranked.add(it);
            }
        }
        if (req.getBooleanValue("queryRankInfo") && !ranked.isEmpty()) {
            sortItems(ranked, "soldout", null, terms);
            String board = ranked.get(0).getString("qualifier");
            long sold = 0;
            JSONArray top = new JSONArray();
            for (JSONObject it : ranked) {
                sold += it.getLongValue("sold");
                if (top.size() < 3) {
                    top.add(itemDO(it));
                }
            }
            JSONObject rank = new JSONObject();
            rank.put("name", keyword + board);
            rank.put("jumpUrl", "wdb://searchGoods?keyword=" + enc(keyword) + "&qualifier=" + enc(board));
            rank.put("sold", sold);
            rank.put("soldDesc", "已售" + sold + "件");
            rank.put("materialId", (long) board.hashCode() & 0xffffL);
            rank.put("materialKey", "rank");
            rank.put("items", top);
            res.put("rankInfo", rank);
        }
        return res;
    }

    private static JSONObject category(JSONObject req) {
        required(req, "type");
        final Map<JSONObject, Long> sold = new LinkedHashMap<>();
        JSONArray cates = new JSONArray();
        for (JSONObject cate : list("categories")) {
            long n = 0;
            for (JSONObject it : list("items")) {
                n += cate.getString("cateId").equals(it.getString("cateId")) ? it.getLongValue("sold") : 0;
            }
            sold.put(cate, n);
            JSONObject row = new JSONObject();
            row.put("cateId", cate.getString("cateId"));
            row.put("name", cate.getString("name"));
            row.put("pic", cate.getString("pic"));
            row.put("url", "wdb://search_category?shopCateId=" + cate.getString("cateId") + "&keyword=" + enc(cate.getString("name")));
            cates.add(row);
        }
        List<JSONObject> bySold = new ArrayList<>(sold.keySet());
        bySold.sort(Comparator.comparingLong(c -> -sold.get(c)));
        JSONArray rec = new JSONArray();
        for (int i = 0; i < bySold.size(); i++) {
            JSONObject row = new JSONObject();
            row.put("name", bySold.get(i).getString("name"));
            row.put("url", url("search_goods_result", "keyword", bySold.get(i).getString("name")));
            row.put("activity", false);
            row.put("highlight", i == 0);
            rec.add(row);
        }
        JSONArray hot = new JSONArray();
        for (JSONObject w : hotWords(Collections.<String>emptyList())) {
            JSONObject row = new JSONObject();
            row.put("name", w.getString("keyword"));
            row.put("flag", w.getString("flag"));
            hot.add(row);
        }
        JSONObject res = new JSONObject();
        res.put("categoryList", cates);
        res.put("recList", rec);
        res.put("hotList", hot);
        return res;
    }

    // ---------------------------------------------------------------- shop-scoped, collect and similar-shop searches

    private static JSONObject shopRelate(JSONObject req) {
        String seller = required(req, "sellerId");
        JSONObject shop = byId("shops", "shopId", seller);
        if (shop == null) {
            shop = byId("shops", "userId", seller);
        }
        if (shop == null) {
            throw new Failure(NOT_FOUND, "no such shop: " + seller);
        }
        List<String> terms = terms(str(req, "keyWord"));
        List<JSONObject> own = new ArrayList<>();
        List<JSONObject> others = new ArrayList<>();
        Set<String> cates = new HashSet<>();
        for (JSONObject it : itemsOf(shop)) {
            cates.add(it.getString("cateId"));
        }
        for (JSONObject it : list("items")) {
            boolean mine = shop.getString("shopId").equals(it.getString("shopId"));
            if (mine && matches(itemText(it), terms)) {
                own.add(it);
            } else if (!mine && (terms.isEmpty() ? cates.contains(it.getString("cateId")) : matches(itemText(it), terms))) {
                others.add(it);
            }
        }
        sortItems(own, null, null, terms);
        sortItems(others, "soldout", null, terms);
        JSONArray items = new JSONArray();
        for (JSONObject it : page(own, intOf(req, "page", 1), intOf(req, "limit", 32))) {
            items.add(commodity(it));
        }
        JSONArray similar = new JSONArray();
        for (JSONObject it : others.subList(0, Math.min(6, others.size()))) {
            similar.add(commodity(it));
        }
        JSONObject base = new JSONObject();
        base.put("shopId", shop.getString("shopId"));
        base.put("shopLogo", shop.getString("shopLogo"));
        base.put("shopName", shop.getString("shopName"));
        base.put("shopNote", shop.getString("shopNote"));
        base.put("sellerId", shop.getString("userId"));
        base.put("sellerLogo", shop.getString("shopLogo"));
        base.put("nickName", shop.getString("shopName"));
        base.put("placeName", shop.getString("city"));
        base.put("shopGrade", shop.getIntValue("shopGrade"));
        base.put("hasFavorite", collectedShops.containsKey(shop.getString("shopId")));
        base.put("shopBgImgUrl", shop.getString("shopBgImgUrl"));
        base.put("sortType", 1);
        base.put("updateCount", itemsOf(shop).size());
        JSONObject extend = new JSONObject();
        extend.put("shopShareUrl", "https://h5.example.com/shop/" + shop.getString("shopId"));
        extend.put("sellerTags", sellerTags(shop));
        JSONObject qualifications = new JSONObject();
        qualifications.put("talentTags", shop.getJSONArray("tags"));
        shopCerts(shop, qualifications);
        JSONObject info = new JSONObject();
        info.put("shopBaseInfo", base);
        info.put("shopExtendInfo", extend);
        info.put("shopQualifications", qualifications);
        JSONObject res = new JSONObject();
        res.put("shopInfo", info);
        res.put("items", items.isEmpty() ? null : items); // no items: the end of the list
        res.put("mcShopMark", false);
        res.put("similarityItems", similar);
        return res;
    }

    /** A shop's tags as seller tags: ids by first appearance over the catalog's shops, likes = shops sharing the tag. */
    private static JSONArray sellerTags(JSONObject shop) {
        List<String> all = new ArrayList<>();
        for (JSONObject s : list("shops")) {
            for (String tag : s.getJSONArray("tags").toJavaList(String.class)) {
                all.add(tag);
            }
        }
        JSONArray tags = new JSONArray();
        for (String tag : shop.getJSONArray("tags").toJavaList(String.class)) {
            JSONObject o = new JSONObject();
            o.put("tagId", new ArrayList<>(new LinkedHashSet<>(all)).indexOf(tag) + 1);
            o.put("tagName", tag);
            o.put("likedNum", Collections.frequency(all, tag));
            tags.add(o);
        }
        return tags;
    }

    /** A seller with an account is name-verified; a shop tag naming a catalog service is a quality certificate. */
    private static void shopCerts(JSONObject shop, JSONObject qualifications) {
        JSONArray identify = new JSONArray();
        if (shop.getString("userId") != null) {
            identify.add(cert(1, "实名认证", "identify"));
        }
        JSONArray quality = new JSONArray();
        for (String tag : shop.getJSONArray("tags").toJavaList(String.class)) {
            for (JSONObject service : list("services")) {
                if (tag.equals(service.getString("value"))) {
                    quality.add(cert(2, tag, service.getString("key")));
                }
            }
        }
        qualifications.put("identifyCerts", identify);
        qualifications.put("qualifiCerts", quality);
        qualifications.put("serviceCerts", new JSONArray());
    }

    private static JSONObject cert(int type, String name, String key) {
        JSONObject o = new JSONObject();
        o.put("type", type);
        o.put("name", name);
        o.put("title", name);
        o.put("icon", "https://img.example.com/cert/" + key + ".png");
        return o;
    }

    private static JSONObject searchCollect(JSONObject req) {
        String keyword = required(req, "keyword");
        List<String> terms = terms(keyword);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject group : list("collects")) {
            StringBuilder text = new StringBuilder(group.getString("groupName") + " " + group.getString("recommendReason"));
            for (String shopId : group.getJSONArray("shopIds").toJavaList(String.class)) {
                text.append(' ').append(shopText(byId("shops", "shopId", shopId)));
            }
            if (matches(text.toString(), terms)) {
                found.add(group);
            }
        }
        JSONArray views = new JSONArray();
        for (JSONObject group : page(found, intOf(req, "page", 1), intOf(req, "limit", 20))) {
            JSONObject creator = byId("users", "id", group.getString("creatorId"));
            JSONObject who = new JSONObject();
            who.put("userId", creator.getString("id"));
            who.put("userHeadUrl", creator.getString("headUrl"));
            who.put("userNickName", creator.getString("name"));
            JSONArray shops = new JSONArray();
            for (String shopId : group.getJSONArray("shopIds").toJavaList(String.class)) {
                JSONObject shop = byId("shops", "shopId", shopId);
                JSONObject row = new JSONObject();
                for (String key : new String[]{"shopId", "shopBgImgUrl", "shopLogo", "shopName"}) {
                    row.put(key, shop.getString(key));
                }
                row.put("collectCount", String.valueOf(shopFans(shop)));
                shops.add(row);
            }
            JSONObject view = new JSONObject();
            view.put("groupId", group.getString("groupId"));
            view.put("groupName", group.getString("groupName"));
            view.put("hide", 0);
            view.put("creator", who);
            view.put("eleNum", shops.size());
            view.put("shops", shops);
            view.put("recommendReason", group.getString("recommendReason"));
            views.add(view);
        }
        JSONObject res = new JSONObject();
        res.put("searchDesc", keyword);
        res.put("collectViews", views);
        return res;
    }

    /** simItems names the similar shops (shop ids, or item ids standing for their shops), in its order. */
    private static JSONObject similarShops(JSONObject req) {
        String simItems = required(req, "simItems");
        List<String> terms = terms(str(req, "keyWord"));
        Set<JSONObject> shops = new LinkedHashSet<>();
        for (String id : simItems.split("[,_;|\\s]+")) {
            JSONObject shop = byId("shops", "shopId", id);
            JSONObject item = byId("items", "itemId", id);
            if (shop == null && item != null) {
                shop = shopOf(item);
            }
            if (shop != null) {
                shops.add(shop);
            }
        }
        JSONArray datas = new JSONArray();
        JSONArray cards = new JSONArray();
        for (JSONObject shop : page(new ArrayList<>(shops), intOf(req, "page", 1), intOf(req, "limit", 20))) {
            List<JSONObject> items = itemsOf(shop);
            sortItems(items, null, null, terms);
            JSONArray top = new JSONArray();
            long sold = 0;
            long familiar = 0;
            for (JSONObject it : items) {
                sold += it.getLongValue("sold");
                familiar += it.getLongValue("familiar");
                if (top.size() < 3) {
                    top.add(itemDO(it));
                }
            }
            JSONObject row = new JSONObject();
            row.put("shopId", shop.getString("shopId"));
            row.put("shopName", shop.getString("shopName"));
            row.put("shopLogo", shop.getString("shopLogo"));
            row.put("placeName", shop.getString("city"));
            row.put("spoor", "similar_" + shop.getString("shopId"));
            row.put("items", top);
            row.put("collected", collectedShops.containsKey(shop.getString("shopId")));
            row.put("payedTotal", sold);
            row.put("repurRatePercent", (sold == 0 ? 0 : familiar * 100 / sold) + "%");
            row.put("tagList", featureTags(shop.getJSONArray("tags")));
            datas.add(row);
            JSONObject card = new JSONObject();
            card.put("viewType", 127);
            card.put("shopInfo", shopInfo(shop));
            card.put("items", top);
            cards.add(card);
        }
        // the same shops twice: as SearchCitywideDO rows (viewDatas) and as shop cards (viewContainer)
        JSONObject res = new JSONObject();
        res.put("viewDatas", datas);
        res.put("viewContainer", cards);
        return res;
    }

    // ---------------------------------------------------------------- actions

    private static JSONObject followUser(JSONObject req, boolean follow) {
        String userId = required(req, "followedUser");
        if (byId("users", "id", userId) == null && byId("shops", "userId", userId) == null) {
            throw new Failure(NOT_FOUND, "no such user: " + userId);
        }
        if (follow) {
            followedUsers.add(userId);
        } else {
            followedUsers.remove(userId);
        }
        return success(followedUsers.contains(userId) == follow);
    }

    private static JSONObject praise(JSONObject req, boolean praise) {
        String id = required(req, "id");
        if (byId("contents", "feedId", id) == null) {
            throw new Failure(NOT_FOUND, "no such content: " + id);
        }
        boolean changed = praise ? praisedContents.add(id) : praisedContents.remove(id);
        JSONObject res = new JSONObject();
        res.put("result", changed);
        return res;
    }

    private static JSONObject joinCircle(JSONObject req) {
        String id = required(req, "circleId");
        if (byId("circles", "circleId", id) == null) {
            throw new Failure(NOT_FOUND, "no such circle: " + id);
        }
        joinedCircles.add(id);
        return success(true);
    }

    private static JSONObject collectShop(JSONObject req) {
        String shopId = required(req, "shopId");
        if (byId("shops", "shopId", shopId) == null) {
            throw new Failure(NOT_FOUND, "no such shop: " + shopId);
        }
        boolean had = collectedShops.containsKey(shopId);
        collectedShops.put(shopId, str(req, "groupId") == null ? "0" : str(req, "groupId"));
        JSONObject res = success(true);
        res.put("hasCollect", had);
        return res;
    }

    private static JSONObject deleteCollectShop(JSONObject req) {
        return success(collectedShops.remove(required(req, "shopId")) != null);
    }

    private static JSONObject cpc(JSONObject req) {
        String target = str(req, "targetId") != null ? str(req, "targetId") : required(req, "shopId");
        cpcClicks.merge(target, 1, Integer::sum);
        return success(true);
    }

    // ---------------------------------------------------------------- answer pieces

    private static JSONObject itemDO(JSONObject it) {
        JSONObject o = new JSONObject();
        for (String key : new String[]{"itemId", "itemName", "itemMainPic", "shopId", "qualifier"}) {
            o.put(key, it.getString(key));
        }
        o.put("itemPrice", it.getLongValue("itemPrice"));
        o.put("itemOriginalPrice", it.getLongValue("itemOriginalPrice"));
        o.put("payedTotal", it.getLongValue("sold"));
        o.put("itemSoldout", it.getLongValue("sold"));
        o.put("familiarCount", it.getLongValue("familiar"));
        boolean points = it.containsKey("itemPoint");
        o.put("isPointPrice", points ? 1 : 0);
        if (points) {
            o.put("itemPoint", it.getLongValue("itemPoint"));
            o.put("itemPointPrice", it.getLongValue("itemPointPrice"));
        }
        o.put("tagList", featureTags(it.getJSONArray("tags")));
        o.put("recommendReason", it.getString("qualifier"));
        o.put("spoor", "spoor_" + it.getString("itemId"));
        o.put("jumpUrl", url("item", "itemId", it.getString("itemId")));
        o.put("cpcClicks", cpcClicks.getOrDefault(it.getString("itemId"), 0));
        // food and beauty are consumables (bought again from the list: the cart button); a paid
        // placement (ads) carries its ad key, which the cart click reports through deduct.cpc
        o.put("consumablesCategory", Arrays.asList("103", "104").contains(it.getString("cateId")));
        JSONObject ad = byId("ads", "itemId", it.getString("itemId"));
        if (ad != null) {
            o.put("adsk", ad.getString("adsk"));
            o.put("adShow", true);
        }
        return o;
    }

    /** How many CPC reports (deduct.cpc) the target (an item or shop id) has had. */
    public static synchronized int cpcClicks(String targetId) {
        return cpcClicks.getOrDefault(targetId, 0);
    }

    /** An item as the shop page's WeiShopCommodityBean (type 1, a goods cell). */
    private static JSONObject commodity(JSONObject it) {
        JSONObject o = new JSONObject();
        o.put("type", 1);
        for (String key : new String[]{"itemId", "itemName", "itemMainPic"}) {
            o.put(key, it.getString(key));
        }
        o.put("itemImg", it.getString("itemMainPic"));
        o.put("itemPrice", it.getLongValue("itemPrice"));
        o.put("itemOriginalPrice", it.getLongValue("itemOriginalPrice"));
        o.put("itemSoldout", it.getIntValue("sold"));
        o.put("tags", it.getJSONArray("tags"));
        o.put("freeShipping", it.getJSONArray("services").contains("freeShipping") ? 1 : 0);
        o.put("isPointPrice", it.containsKey("itemPoint") ? 1 : 0);
        o.put("itemPoint", it.getIntValue("itemPoint"));
        o.put("itemPointPrice", it.getLongValue("itemPointPrice"));
        o.put("recommendReason", it.getString("qualifier"));
        o.put("spoor", "spoor_" + it.getString("itemId"));
        return o;
    }

    private static JSONObject shopInfo(JSONObject shop) {
        JSONObject o = new JSONObject();
        for (String key : new String[]{"shopId", "shopName", "shopLogo", "shopBgImgUrl", "city", "userId"}) {
            o.put(key, shop.getString(key));
        }
        long sold = 0;
        for (JSONObject it : itemsOf(shop)) {
            sold += it.getLongValue("sold");
        }
        o.put("shopGrade", shop.getIntValue("shopGrade"));
        o.put("payedTotal", sold);
        o.put("fansCount", shopFans(shop));
        o.put("tagList", featureTags(shop.getJSONArray("tags")));
        o.put("recommendReason", shop.getString("shopNote"));
        o.put("isCollected", collectedShops.containsKey(shop.getString("shopId")));
        o.put("isFollowed", followedUsers.contains(shop.getString("userId")));
        o.put("spoor", "spoor_" + shop.getString("shopId"));
        return o;
    }

    private static JSONObject authorInfo(JSONObject user) {
        JSONObject o = new JSONObject();
        o.put("id", user.getString("id"));
        o.put("headUrl", user.getString("headUrl"));
        o.put("name", user.getString("name"));
        o.put("fansCount", fans(user));
        o.put("totalFeedCount", contentsOf(user.getString("id")).size());
        if (user.getString("talent") != null) {
            o.put("creatorTalent", obj("info", user.getString("talent")));
        }
        return o;
    }

    private static JSONObject praiseInfo(JSONObject content) {
        boolean praised = praisedContents.contains(content.getString("feedId"));
        JSONObject o = new JSONObject();
        o.put("praise", praised);
        o.put("praiseNum", content.getLongValue("praiseNum") + (praised ? 1 : 0));
        return o;
    }

    private static JSONArray featureTags(JSONArray names) {
        JSONArray tags = new JSONArray();
        for (int i = 0; i < names.size(); i++) {
            JSONObject tag = new JSONObject();
            tag.put("id", i + 1);
            tag.put("name", names.getString(i));
            tag.put("type", 20);
            tag.put("order", i);
            tag.put("data", names.getString(i));
            tags.add(tag);
        }
        return tags;
    }

    private static JSONArray keyValues(Set<String> keys, String table) {
        JSONArray a = new JSONArray();
        for (String key : keys) {
            JSONObject named = table == null ? null : byId(table, "key", key);
            a.add(keyValue(key, named == null ? key : named.getString("value")));
        }
        return a;
    }

    private static JSONObject keyValue(String key, String value) {
        JSONObject kv = new JSONObject();
        kv.put("key", key);
        kv.put("value", value);
        return kv;
    }

    private static JSONArray arrayOf(Object... values) {
        JSONArray a = new JSONArray();
        Collections.addAll(a, values);
        return a;
    }

    private static JSONObject obj(String key, Object value) {
        JSONObject o = new JSONObject();
        o.put(key, value);
        return o;
    }

    private static JSONObject success(boolean ok) {
        JSONObject o = new JSONObject();
        o.put("success", ok);
        return o;
    }

    // ---------------------------------------------------------------- catalog access

    private static List<JSONObject> list(String name) {
        JSONArray a = catalog.getJSONArray(name);
        List<JSONObject> l = new ArrayList<>(a.size());
        for (int i = 0; i < a.size(); i++) {
            l.add(a.getJSONObject(i));
        }
        return l;
    }

    private static JSONObject byId(String table, String key, String id) {
        if (id != null) {
            for (JSONObject o : list(table)) {
                if (id.equals(o.getString(key))) {
                    return o;
                }
            }
        }
        return null;
    }

    private static JSONObject shopOf(JSONObject item) {
        return byId("shops", "shopId", item.getString("shopId"));
    }

    private static JSONObject author(JSONObject content) {
        return byId("users", "id", content.getString("authorId"));
    }

    private static List<JSONObject> itemsOf(JSONObject shop) {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject it : list("items")) {
            if (shop.getString("shopId").equals(it.getString("shopId"))) {
                items.add(it);
            }
        }
        return items;
    }

    private static List<JSONObject> contentsOf(String userId) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject c : list("contents")) {
            if (userId.equals(c.getString("authorId"))) {
                l.add(c);
            }
        }
        return l;
    }

    private static int topicFeeds(String topicId) {
        int n = 0;
        for (JSONObject c : list("contents")) {
            n += topicId.equals(c.getString("topicId")) ? 1 : 0;
        }
        return n;
    }

    private static List<JSONObject> itemsMatching(String keyword) {
        List<String> terms = terms(keyword);
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject it : list("items")) {
            if (!terms.isEmpty() && matches(itemText(it), terms)) {
                l.add(it);
            }
        }
        return l;
    }

    private static long fans(JSONObject user) {
        return user.getLongValue("fansCount") + (followedUsers.contains(user.getString("id")) ? 1 : 0);
    }

    private static long shopFans(JSONObject shop) {
        return shop.getLongValue("fansCount") + (collectedShops.containsKey(shop.getString("shopId")) ? 1 : 0)
                + (followedUsers.contains(shop.getString("userId")) ? 1 : 0);
    }

    /** The words a search can be completed to: hot words, categories, brands, tags, item titles (and shop names). */
    private static Set<String> vocabulary(boolean shops) {
        Set<String> words = new LinkedHashSet<>();
        for (JSONObject w : list("hotWords")) {
            words.add(w.getString("keyword"));
        }
        for (JSONObject c : list("categories")) {
            words.add(c.getString("name"));
        }
        for (JSONObject b : list("brands")) {
            words.add(b.getString("value"));
        }
        for (JSONObject it : list("items")) {
            words.addAll(it.getJSONArray("tags").toJavaList(String.class));
        }
        for (JSONObject it : list("items")) {
            words.add(it.getString("itemName"));
        }
        if (shops) {
            for (JSONObject s : list("shops")) {
                words.add(s.getString("shopName"));
            }
        }
        return words;
    }

    private static String itemText(JSONObject it) {
        StringBuilder b = new StringBuilder(it.getString("itemName"));
        JSONObject brand = byId("brands", "key", it.getString("brand"));
        JSONObject cate = byId("categories", "cateId", it.getString("cateId"));
        b.append(' ').append(brand == null ? "" : brand.getString("value"));
        b.append(' ').append(cate == null ? "" : cate.getString("name"));
        b.append(' ').append(shopOf(it).getString("shopName"));
        for (String tag : it.getJSONArray("tags").toJavaList(String.class)) {
            b.append(' ').append(tag);
        }
        for (String service : it.getJSONArray("services").toJavaList(String.class)) {
            JSONObject s = byId("services", "key", service);
            b.append(' ').append(s == null ? service : s.getString("value"));
        }
        return b.toString();
    }

    private static String shopText(JSONObject shop) {
        return shop.getString("shopName") + " " + shop.getString("city") + " " + shop.getString("province") + " "
                + shop.getString("shopNote") + " " + shop.getJSONArray("tags");
    }

    // ---------------------------------------------------------------- request and text helpers

    /** The keyword's terms: keyword tags are joined by '~', words by spaces. */
    private static List<String> terms(String keyword) {
        List<String> terms = new ArrayList<>();
        if (keyword != null) {
            for (String t : keyword.split("[~\\s]+")) {
                if (!t.isEmpty()) {
                    terms.add(t);
                }
            }
        }
        return terms;
    }

    private static boolean matches(String text, List<String> terms) {
        String lower = text.toLowerCase(Locale.ROOT);
        for (String t : terms) {
            if (!lower.contains(t.toLowerCase(Locale.ROOT))) {
                return false;
            }
        }
        return true;
    }

    private static int hits(String text, List<String> terms) {
        int n = 0;
        for (String t : terms) {
            n += text.toLowerCase(Locale.ROOT).contains(t.toLowerCase(Locale.ROOT)) ? 1 : 0;
        }
        return n;
    }

    private static boolean same(String wanted, String actual) {
        return wanted == null || wanted.equals(actual);
    }

    /** "lo-hi" with "*" for an open upper end; null when absent or unreadable. */
    private static long[] range(String spec) {
        if (spec == null || !spec.contains("-")) {
            return null;
        }
        String[] parts = spec.split("-", 2);
        try {
            long low = parts[0].trim().isEmpty() ? 0 : Long.parseLong(parts[0].trim());
            long high = parts[1].trim().isEmpty() || "*".equals(parts[1].trim()) ? -1 : Long.parseLong(parts[1].trim());
            return new long[]{low, high};
        } catch (NumberFormatException e) {
            throw new Failure(BAD_REQUEST, "bad range: " + spec);
        }
    }

    private static <T> List<T> page(List<T> all, int page, int limit) {
        int from = Math.max(0, (page - 1) * limit);
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit)));
    }

    private static String str(JSONObject req, String key) {
        Object v = req.get(key);
        String s = v == null ? null : String.valueOf(v).trim();
        return s == null || s.isEmpty() ? null : s;
    }

    private static String required(JSONObject req, String key) {
        String s = str(req, key);
        if (s == null) {
            throw missing(key);
        }
        return s;
    }

    private static Failure missing(String key) {
        return new Failure(BAD_REQUEST, "缺少参数: " + key);
    }

    private static int intOf(JSONObject req, String key, int def) {
        String s = str(req, key);
        try {
            int v = s == null ? def : Integer.parseInt(s);
            return v > 0 ? v : def;
        } catch (NumberFormatException e) {
            throw new Failure(BAD_REQUEST, "bad " + key + ": " + s);
        }
    }

    private static List<String> strings(JSONObject req, String key) {
        Object v = req.get(key);
        List<String> l = new ArrayList<>();
        if (v instanceof JSONArray) {
            for (Object o : (JSONArray) v) {
                if (o != null && !String.valueOf(o).trim().isEmpty()) {
                    l.add(String.valueOf(o).trim());
                }
            }
        } else if (v != null && !String.valueOf(v).trim().isEmpty()) {
            l.addAll(Arrays.asList(String.valueOf(v).trim().split("\\s*,\\s*")));
        }
        return l;
    }

    private static String url(String page, String key, String value) {
        return "wdb://" + page + "?" + key + "=" + enc(value);
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void loadCatalog() {
        if (catalog != null) {
            return;
        }
        try (InputStream in = open()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            catalog = JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("catalog not readable", e);
        }
    }

    /** The catalog from the class path, else from stubs/ under the working directory. */
    private static InputStream open() throws IOException {
        InputStream in = ThorServer.class.getResourceAsStream(CATALOG);
        if (in != null) {
            return in;
        }
        File f = new File("stubs/" + ThorServer.class.getPackage().getName().replace('.', '/'), CATALOG);
        if (!f.isFile()) {
            throw new IllegalStateException("catalog " + CATALOG + " is neither on the class path nor at " + f.getAbsolutePath());
        }
        return new FileInputStream(f);
    }
}
