/*
 * Singleton that stores and reads custom host values for two environments, EDP and Disco, through
 * AppPreference on the application context. The getters return the saved host and the setters
 * overwrite it. The index methods find where the saved host sits in the matching resource string
 * array of known hosts.
 */
package com.dranotix.mobile.android.library.util;

import android.content.Context;

import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.mobile.android.library.R;

public class CCPDevEnvironmentUtil {

    /**
     * Created eagerly when the class loads, so getInstance needs no null check or locking.
     */
    private static final CCPDevEnvironmentUtil ourInstance = new CCPDevEnvironmentUtil();

    public static CCPDevEnvironmentUtil getInstance() {
        return ourInstance;
    }

    private CCPDevEnvironmentUtil() {

    }

    public String getCCP_EDP_EnvironmentPath() {
        return AppPreference.getCcpEdpEnvCustomHostPath(SharedToolkit.getApplicationContext());
    }

    public String getCCP_Disco_EnvironmentPath() {
        return AppPreference.getCcpDiscoEnvCustomHostPath(SharedToolkit.getApplicationContext());
    }

    public void setCCPEdpHost(String host) {
        AppPreference.setCcpEDPEnvCustomHostPath(SharedToolkit.getApplicationContext(), host);
    }

    public void setCCPDiscoHost(String host) {
        AppPreference.setCcpDiscoEnvCustomHostPath(SharedToolkit.getApplicationContext(), host);
    }

    /**
     * Linear scan using exact equals, where the first match wins. A saved host that is not in the
     * array yields 0, which cannot be told apart from a match on the first entry.
     */
    public int getIndexForSelectedEdpEnv() {
        Context context = SharedToolkit.getApplicationContext();

        String savedPath = AppPreference.getCcpEdpEnvCustomHostPath(context);
        String[] edpList = context.getResources().getStringArray(R.array.ccp_edp_environments_hosts);
        int size = edpList.length;
        for (int i=0; i<size; i++) {
            if(savedPath.equals(edpList[i])) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Same lookup as above, but against the saved Disco host and the Disco hosts array.
     */
    public int getIndexForSelectedDiscoEnv() {
        Context context = SharedToolkit.getApplicationContext();

        String savedPath = AppPreference.getCcpDiscoEnvCustomHostPath(context);
        String[] edpList = context.getResources().getStringArray(R.array.ccp_disco_environments_hosts);
        int size = edpList.length;
        for (int i=0; i<size; i++) {
            if(savedPath.equals(edpList[i])) {
                return i;
            }
        }
        return 0;
    }
}
