package com.evrania.sdk.google.iab.entity;

/**
 * A purchase that was paid, delivered to the SDK server and consumed.
 */
public class GoogleIabResult {
	private final String cno;
	private final String productId;
	private final String orderId;

	/**
	 * Built only once the server has confirmed delivery of the purchase.
	 */
	public GoogleIabResult(String cno, String productId, String orderId) {
		this.cno = cno;
		this.productId = productId;
		this.orderId = orderId;
	}

	/** The SDK server's order number. */
	public String getCno() {
		return cno;
	}

	public String getProductId() {
		return productId;
	}

	/** The store's order id. */
	public String getOrderId() {
		return orderId;
	}
}
