/*
 * Serializable value for one ranked row: a name, a rating and a drawable resource id for its logo.
 */
package com.torrovik.flyex.ranking;

import android.util.Log;

import com.torrovik.Utils.AppData;
import com.torrovik.flyex.R;

import java.io.Serializable;

public class RankHeader implements Serializable{

	private String header;
	
	private float rate;
	
	public RankHeader(){
		
	}
	/**
	 * Looks up the logo by its lower-cased name in AppData.logo and falls back to R.drawable.logo
	 * when there is no entry. A null logo argument throws in toLowerCase.
	 */
	public RankHeader(String header,float rate,String logo){
		
		this.header = header;
		this.rate=rate;
    	String logoName = logo.toLowerCase();
    	Log.d("image", logoName);
    		Integer logoId = AppData.logo.get(logoName);
    		if(logoId == null){
    			this.logo= R.drawable.logo;
    		}
    		else{
    			this.logo = logoId;
    		}
}
	
	public String getHeader() {
		return header;
	}

	public float getRate() {
		return rate;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public void setRate(float rate) {
		this.rate = rate;
	}

	private int logo;
	public int getLogo() {
		return logo;
	}

	public void setLogo(int logo) {
		this.logo = logo;
	}
}
