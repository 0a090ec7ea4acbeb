package com.evrania.sdk.google.iab.gutils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a store query found: product details by id and the owned (unconsumed) purchases.
 */
public class Inventory {
	final Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
	final List<Purchase> mPurchases = new ArrayList<Purchase>();

	public SkuDetails getSkuDetails(String sku) {
		return mSkuMap.get(sku);
	}

	public List<Purchase> getAllPurchases() {
		// A copy, so callers can't change the inventory's own list.
		return new ArrayList<Purchase>(mPurchases);
	}
}
