/*
 * Empty class with no fields or methods, so it holds no state.
 */
package com.jalnelix.android.wdb.search.view;

public class ProductInShopItemView {
}
