package com.dranotix.mobile.android.library.handlers;

import android.content.Context;
import android.location.Address;
import android.os.Handler;
import android.os.Message;

import com.dranotix.mobile.android.library.dataservices.AppInitializer;
import com.dranotix.mobile.android.library.location.GeoCoderThread;

import java.util.List;

import timber.log.Timber;

/**
 * 
 * This object handles communication with the GeoCoder thread
 *
 */
public class GeoCoderHandler
{

    AppInitializer appInitializer;
    private Handler handler;

    public GeoCoderHandler(AppInitializer appInitializer)
    {
        this.appInitializer = appInitializer;
        initiateGeoCoderHandler();
    }

    public void initiateGeoCoderHandler()
    {
        // The no-argument Handler binds to the Looper of the constructing thread. The constructor
        // must run on a thread that has a Looper, or this throws.
        handler = new Handler()
        {

            @Override
            public void handleMessage(Message msg)
            {
                if (this != handler)
                {
                    return;
                }
                Timber.i("GeoCoderHandler successful");
                List<Address> addressList = GeoCoderThread.getBundleAddress(msg.getData());
                Address address = null;
                // A null list passes a null address to processLocation. Otherwise only the first
                // address is used.
                if (addressList != null)
                {
                    address = addressList.get(0);
                }
                appInitializer.processLocation(address);
            }
        };
    }

    public void start(Context context, double latitude, double longitude)
    {
        if (handler == null)
        {
            initiateGeoCoderHandler();
        }
        new GeoCoderThread(context, latitude, longitude, handler).start();
    }

    public void cancel()
    {
        // A thread already started keeps its own handler reference and can still deliver a
        // message, which is ignored because that handler is no longer the current one.
        handler = null;
    }
}
