/*
 * Runs in the background and, when a network connection is reported and a profile id is stored
 * under "MyProfile", uploads four kinds of locally pending records in a fixed order: NPS entries,
 * rates, reports, and then per-category averages of flight ratings. Each section reads its pending
 * list from DBController, sends each item to a WebServices method along with the profile id, and
 * writes the result back through DBController. The sections are independent of each other. A
 * failure inside one section is only printed, and the next section still runs.
 */
package com.torrovik.flyex.receiver;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.torrovik.Utils.AppData;
import com.torrovik.Utils.WebServices;
import com.torrovik.flyex.dataBase.DBController;
import com.torrovik.flyex.dataBase.FlightAfter;
import com.torrovik.flyex.dataBase.NPS;
import com.torrovik.flyex.dataBase.Rate;
import com.torrovik.flyex.dataBase.RateCat;
import com.torrovik.flyex.dataBase.RateDateToUpload;
import com.torrovik.flyex.dataBase.Report;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * Uploads pending NPS entries, rates, reports and per-category flight ratings for the stored
 * profile, then records in the database which the server accepted.
 */
public class MainUpdate extends AsyncTask<Void, Void, Void>{
    /**
     * Used for the connectivity check, the preferences lookup and every DBController call. The
     * task holds it for as long as it runs.
     */
    Context context;
    public MainUpdate(Context context) {
        this.context=context;
    }

    /**
     * The lock is on this task object only, so two separate MainUpdate instances are not kept from
     * running at the same time.
     */
    @Override
    protected synchronized Void doInBackground(Void... params) {
        Log.d("main update","true");
        if(AppData.isConnectingToInternet(context)){
           // -1 is the default returned when no id is stored. In that case the whole body is
           // skipped and nothing is uploaded.
           long id = context.getSharedPreferences("MyProfile", Context.MODE_PRIVATE).getLong("id",-1);
            if(id!=-1) {

    //****************update Nps***********************************************

                List<NPS> npsList = DBController.getInstant().getNPSNotUpdate(context);
                if (npsList != null&&!npsList.isEmpty()) {
                    // Each NPS entry has its own try block, so one entry that throws does not stop
                    // the rest. Only entries the server accepts are flagged and saved; the others
                    // are left untouched in the database.
                    for (NPS nps : npsList) {

                        try {
                            boolean isUpdate = WebServices.getInstance().updateNps(id, nps);
                            if (isUpdate) {
                                nps.setUpdate(true);
                                DBController.getInstant().updateNPS(context, nps);
                            }
                        } catch (ClientProtocolException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
    //****************update Rate***********************************************

                List<Rate> rateList = DBController.getInstant().getNotUpdateRate(context);

                if (rateList != null&&!rateList.isEmpty() ) {
                    // This try wraps the whole loop, so the first exception ends rate uploads for
                    // this run. Rates after the failing one are not sent until a later run.
                    try {
                        if (!rateList.isEmpty()) {
                            for (Rate rate : rateList) {
                                // Only rates whose flight is both finished and rated are sent. Any
                                // other rate is skipped and not written back.
                                if (rate.getFlightAfter().isFinished() && rate.getFlightAfter().isRated()) {
                                    boolean isRateUpdate = WebServices.getInstance().updateRate(id, rate);
                                    // The flag is set to the server's answer, true or false, and
                                    // the row is saved in both cases.
                                    rate.setUpdate(isRateUpdate);
                                    DBController.getInstant().updateRate(context, rate);
                                }
                            }
                        }
                    } catch (ClientProtocolException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
    //****************Add Report***********************************************
                List<Report> reportsList = DBController.getInstant().getReportNotUpdate(context);
                if (reportsList != null&&!reportsList.isEmpty() ) {
                    // As with rates, one exception stops the remaining reports in this run.
                    try {
                        if (!reportsList.isEmpty()) {
                            for (Report rep : reportsList) {
                                boolean isRepUpdate = WebServices.getInstance().updateReport(id, rep);
                                rep.setUpdate(isRepUpdate);
                                DBController.getInstant().updateReport(context, rep);
                            }
                        }
                    } catch (ClientProtocolException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

    //****************Update Rate Flight***********************************************
                List<RateDateToUpload> list = DBController.getInstant().server(context);
                if (list != null && !list.isEmpty()) {
                    for (RateDateToUpload mapToUpload : list) {
                        HashMap<RateCat, List<Rate>> map = mapToUpload.getHashMap();
                        Log.d("hash map size : ", ""+map.size());
                        Set<RateCat> set = map.keySet();
                        FlightAfter flightAfter = mapToUpload.getFlightAfter();
                        // Starts true and turns false when any category is rejected or its call
                        // throws. The flight is marked once, after all of its categories have been
                        // tried.
                        boolean isUpdate = true;
                        for (RateCat ratingCat : set) {
                            float rateValue = 0;
                            for (Rate rate : map.get(ratingCat)) {
                                rateValue += rate.getRate();
                            }
                            // The category value is the mean of its ratings. For example, ratings
                            // 4, 5 and 3 give 12 / 3 = 4.0.
                            rateValue /= map.get(ratingCat).size();
                                try {
                                    Log.d("rate flight", "rate value:" + rateValue+"  is update:"+(rateValue!=0));
                                    // A mean of exactly 0 is not sent, and it does not count as a
                                    // failure.
                                    if (rateValue!=0) {

                                        String value = WebServices.getInstance().rateFlight(flightAfter, ratingCat, rateValue, id);
                                        // The server answers with a string. Only "true", in any
                                        // letter case, counts as accepted.
                                        if (!value.equalsIgnoreCase("true"))
                                            isUpdate = false;
                                    }

                                } catch (ClientProtocolException e) {
                                    e.printStackTrace();
                                    isUpdate = false;

                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                    isUpdate = false;

                                } catch (IOException e) {
                                    e.printStackTrace();
                                    isUpdate = false;

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    isUpdate = false;

                                }

                        }
                        // Stored even when false, so the database records whether every category
                        // of this flight went through.
                        flightAfter.setRatedUpdate(isUpdate);
                        DBController.getInstant().updateFlightAfter(context, flightAfter);
                    }
                }

            }
        }
        return null;
    }
}
