/*
 * Starts the rating Update service when a broadcast finds an internet connection and stops it when
 * none is found.
 */
package com.torrovik.flyex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torrovik.Utils.AppData;
import com.torrovik.flyex.rating.Update;

public class InternetReceiver extends BroadcastReceiver
{

    public Context context;

    @Override
    public void onReceive(Context context, Intent intent)
    {


        this.context = context;

        // The same explicit intent serves both the start and the stop.
        Intent service = new Intent(context,Update.class);

        if (AppData.isConnectingToInternet(context))
        {

            context.startService(service);

        }
        else
        {

            context.stopService(service);
        }

    }
}
