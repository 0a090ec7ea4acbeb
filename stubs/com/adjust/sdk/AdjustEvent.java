/*
 * Stand-in for Adjust's AdjustEvent (the purchase tracker): an event token with its revenue.
 */
package com.adjust.sdk;

public class AdjustEvent {
	private final String eventToken;
	private double revenue;
	private String currency;

	public AdjustEvent(String eventToken) {
		this.eventToken = eventToken;
	}

	public void setRevenue(double revenue, String currency) {
		this.revenue = revenue;
		this.currency = currency;
	}

	public String getEventToken() {
		return eventToken;
	}

	public double getRevenue() {
		return revenue;
	}

	public String getCurrency() {
		return currency;
	}
}
