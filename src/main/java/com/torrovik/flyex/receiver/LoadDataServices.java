/*
 * Long-running service that fetches airline ranks from the web service and writes them into the
 * database. Clients bind to it, get the instance through LocalBinder, and call getAirlinesRank,
 * which starts a background task. Once the task finishes, the resulting name-to-rank map is stored
 * through DBController.
 */
package com.torrovik.flyex.receiver;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.torrovik.Utils.WebServices;
import com.torrovik.flyex.dataBase.DBController;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class LoadDataServices extends Service
{

    private final IBinder mBinder = new LocalBinder();

    public class LocalBinder extends Binder
    {
        public LoadDataServices getService()
        {
            return LoadDataServices.this;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent)
    {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // START_STICKY asks the system to recreate the service after it is killed; a start command
        // does nothing else.
        return Service.START_STICKY;
    }


    public void getAirlinesRank(List<String> airlinesName)
    {

        System.out.println(" airlinesName size "+airlinesName.size());

        // Returns at once; results reach only the database, not the caller.
        new GetAirlineSearchRank(LoadDataServices.this).execute(airlinesName);

    }


    public class GetAirlineSearchRank extends AsyncTask<List<String>, Void, HashMap<String, Double>>
    {

        private Context context;

        GetAirlineSearchRank(Context context)
        {
            this.context = context;
        }


        @Override
        protected HashMap<String, Double> doInBackground(List<String>... airLineName)
        {

            try
            {
                // Only the first list passed to execute is used.
                return WebServices.getInstance().getAirlineSearchRank(airLineName[0]);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            // A JSON or IO failure returns null, and onPostExecute then leaves the stored ranks
            // unchanged.
            return null;
        }

        @Override
        protected void onPostExecute(HashMap<String, Double> values)
        {
            super.onPostExecute(values);

            if (values != null) {

                System.out.println(" hashMap size "+values.size());

                DBController.getInstant().updateCarrierRank(context, values);

            }
        }
    }


}
