/*
 * Pairs a rating category with a float value; a plain holder with getters, setters and no logic.
 */
package com.torrovik.flyex.ranking;

import com.torrovik.flyex.dataBase.RateCat;

public class RankValue {

	private RateCat rateCat;
	private float value;
	
	public RankValue(RateCat rateCat, float value){
		this.rateCat = rateCat;
		this.value = value;
	}
	
	public RankValue(){
		
	}
	
	public RateCat getRateCat(){
		return rateCat;
	}
	public float getValue(){
		return value;
	}
	public void setRateCat(RateCat rateCat){
		this.rateCat = rateCat;
	}
	public void setValue(float value){
		this.value = value;
	}
	
}
