/*
 * Plain holder pairing a RateType with a category id and a float rate, read and written through
 * getters and setters.
 */
package com.torrovik.flyex.rating;

import com.torrovik.flyex.dataBase.RateType;

public class RateItem {
	private long rateCat_id;
	RateType rateType;
	/**
	 * Stays 0 until setRate is called, since no constructor sets it.
	 */
	private float rate;

	public RateItem() {

	}

	public RateItem(RateType rateType) {
		this.rateType = rateType;
	}

	public RateItem(long ratecat_id, RateType rateType) {
		this.rateType = rateType;
		rateCat_id = ratecat_id;
	}

	public void setRateCat_id(long rateCat_id) {
		this.rateCat_id = rateCat_id;
	}

	public long getRateCat_id() {
		return rateCat_id;
	}

	public RateType getRateType() {
		return rateType;
	}

	public void setRateType(RateType rateType) {
		this.rateType = rateType;
	}

	public void setRate(float rate) {
		this.rate = rate;
	}

	public float getRate() {
		return rate;
	}
}
