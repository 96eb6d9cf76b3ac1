/*
 * Reads the cached host and Archtics member info from their serialized local files. It returns
 * that info either as one JSON account-details body or as single name fields. Every method builds
 * a fresh TmxLoginSdkDataStore and reads the file on each call, so nothing is cached in memory and
 * results follow the latest stored data. The name getters return null when the store gives no
 * object for that file.
 */
package com.dranotix.presencesdk.login;

import android.content.Context;

public class TmxMemberHelper {

    /**
     * Private so the helper is never instantiated; all access goes through the static methods.
     */
    private TmxMemberHelper() {
    }

    public static String getMembersPostBody(Context context) {

        // The two backends are read independently, so the body can carry one member info while the
        // other is null.
        TmxAccountDetailsResponseBody.TmxHostMemberInfo hostMemberInfo = new TmxLoginSdkDataStore<TmxAccountDetailsResponseBody.TmxHostMemberInfo>(context).getLatestKnownDataFromLocalFile("host_member_info.ser");
        TmxAccountDetailsResponseBody.TmxArchticsMemberInfo archticsMemberInfo = new TmxLoginSdkDataStore<TmxAccountDetailsResponseBody.TmxArchticsMemberInfo>(context).getLatestKnownDataFromLocalFile("archtics_member_info.ser");

        TmxAccountDetailsResponseBody accountDetailsResponseBody = new TmxAccountDetailsResponseBody();
        accountDetailsResponseBody.setHostGetMemberInfo(hostMemberInfo);
        accountDetailsResponseBody.setArchticsGetMemberInfo(archticsMemberInfo);

        return TmxAccountDetailsResponseBody.toJson(accountDetailsResponseBody);
    }

    public static String getHostFirstName(Context context) {
        TmxAccountDetailsResponseBody.TmxHostMemberInfo hostMemberInfo = new TmxLoginSdkDataStore<TmxAccountDetailsResponseBody.TmxHostMemberInfo>(context).getLatestKnownDataFromLocalFile("host_member_info.ser");
        // A missing host record gives null instead of an exception, so callers must handle null.
        return hostMemberInfo != null ? hostMemberInfo.mFirstName : null;
    }

    public static String getHostLastName(Context context) {
        TmxAccountDetailsResponseBody.TmxHostMemberInfo hostMemberInfo = new TmxLoginSdkDataStore<TmxAccountDetailsResponseBody.TmxHostMemberInfo>(context).getLatestKnownDataFromLocalFile("host_member_info.ser");
        return hostMemberInfo != null ? hostMemberInfo.mLastName : null;
    }

    public static String getArchticsFirstName(Context context) {
        TmxAccountDetailsResponseBody.TmxArchticsMemberInfo archticsMemberInfo = new TmxLoginSdkDataStore<TmxAccountDetailsResponseBody.TmxArchticsMemberInfo>(context).getLatestKnownDataFromLocalFile("archtics_member_info.ser");
        return archticsMemberInfo != null ? archticsMemberInfo.mFirstName : null;
    }

    public static String getArchticsLastName(Context context) {
        TmxAccountDetailsResponseBody.TmxArchticsMemberInfo archticsMemberInfo = new TmxLoginSdkDataStore<TmxAccountDetailsResponseBody.TmxArchticsMemberInfo>(context).getLatestKnownDataFromLocalFile("archtics_member_info.ser");
        return archticsMemberInfo != null ? archticsMemberInfo.mLastName : null;
    }
}
