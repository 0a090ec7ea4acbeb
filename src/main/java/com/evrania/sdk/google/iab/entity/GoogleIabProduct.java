/*
 * Wraps one SkuDetails and forwards each getter to it, exposing the store's productId as
 * getProductId.
 */
package com.evrania.sdk.google.iab.entity;

import com.evrania.sdk.google.iab.gutils.SkuDetails;

/**
 * A product's store details as the game reads them.
 */
public class GoogleIabProduct {
	private final SkuDetails details;

	public GoogleIabProduct(SkuDetails details) {
		this.details = details;
	}

	public String getProductId() {
		return details.getSku();
	}

	public String getTitle() {
		return details.getTitle();
	}

	public String getPrice() {
		return details.getPrice();
	}

	public String getDescription() {
		return details.getDescription();
	}
}
