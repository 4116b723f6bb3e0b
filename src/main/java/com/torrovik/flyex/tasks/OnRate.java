/*
 * A background task that is built with lists of rate-date uploads, NPS answers and rates and keeps
 * them in fields for its run.
 */
package com.torrovik.flyex.tasks;

import android.os.AsyncTask;

import com.torrovik.flyex.dataBase.NPS;
import com.torrovik.flyex.dataBase.Rate;
import com.torrovik.flyex.dataBase.RateDateToUpload;

import java.util.List;

public class OnRate extends AsyncTask<Void, Void, Void>{

	List<RateDateToUpload> maps;
	List<NPS> nps;
	List<Rate> rates;
	

	/**
	 * Keeps the given list references as passed; the lists are not copied.
	 */
	public OnRate(List<RateDateToUpload> maps,List<NPS> nps,List<Rate> rates) {
		this.maps = maps;
		this.nps=nps;
		this.rates=rates;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return null;

}
}
