package com.dranotix.android.shared;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.obrenor.services.tap.CBuilder;

import java.util.Random;

/**
 *         Used to configure relevant network endpoints
 */
public class WebserviceConfiguration {
    public static String getTapCertPrefix(Context aContext) {
        return aContext.getString(R.string.tm_tap_cert_prefix);
    }

    public static String getTapCertSuffix(Context aContext) {
        return aContext.getString(R.string.tm_tap_cert_suffix);
    }

    public static boolean isProdEnv() {
        return getTapCertPrefix(SharedToolkit.getApplicationContext()).equalsIgnoreCase("") ||
                getTapCertSuffix(SharedToolkit.getApplicationContext()).equalsIgnoreCase("");
    }

    /** Return TAP Cert Password. When the resource holds the sentinel, the password is built
     * by CBuilder behind a masked prefix; otherwise the resource value is returned. */
    public static String getTapCertPass(Context aContext) {
        String fallbackValue = aContext.getString(R.string.tm_tap_cert_pass);

        boolean isFallback = fallbackValue.equals(passSentinel);

        if (!isFallback) return fallbackValue;

        char tag = alpha();

        char[] _password=new char[1];

        //Catch some unexpected error - make Crashlytics report
        try {
            _password = CBuilder.constr(aContext);
        } catch (NullPointerException e) {
            Crashlytics.logException(e);
        } catch (RuntimeException e) {
            Crashlytics.logException(e);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        char[] nemesis = xorWith(maskHead(tag), tag);

        return new String(concat(nemesis, _password));
    }

    /** Resource value signalling that the password must be built at runtime */
    private static String passSentinel = "0";

    /** picks a random character from 0-9 and A-Z */
    private static char alpha(){
		final String token = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		final int len = token.length();
		final int pos = new Random().nextInt(len);
		return token.charAt(pos);
	}

    /** masked empty value followed by chainMask */
    private static char[] maskHead(char base){
		char[] intro = {};
		char[] padding = {};
        char[] body = xorWith(padding, base);
		char[] chain = chainMask(base);
        return concat(body, chain);
    }

    /** masked empty value followed by maskTail */
    private static char[] chainMask(char base){
		char[] intro = {};
		char[] outro = {};
		char[] mezzo = xorWith(outro, base);
		return concat(mezzo, maskTail(base));
	}

    /** masked empty value */
    private static char[] maskTail(char base){
		char[] intro = {};
		char[] outro = {};
		char[] middle = xorWith(outro, base);
		return middle;
	}

    /** joins the given arrays in order */
    private static char[] concat(char[]... param){
		int size = 0;
		for(char[] c : param){
			size += c.length;
		}
		char[] merged = new char[size];
		int i = 0;
		for(char[] c : param){
			for(char ac : c){
				merged[i] = ac;
				i++;
			}
		}
		return merged;
	}

    /** XORs every char of base with mask */
    private static char[] xorWith(char[] base, char mask){
		int len = base.length;
		char[] target = new char[len];
		for(int i = 0; i<len; i++){
			target[i] = (char) (base[i]^mask);
		}
		return target;
	}

    public static String getTapHost(Context aContext) {
        return aContext.getString(R.string.tm_tap_host);
    }

    public static String getMetalHost(Context aContext) {
        return aContext.getString(R.string.tm_metal_host);
    }

    public static String getCcpHost(Context aContext) {
        return aContext.getString(R.string.tm_ccp_host);
    }

    public static String getTapCertAuthHost(Context aContext) {
        return aContext.getString(R.string.tm_tap_auth_host);
    }

    public static String getIASRegionID(Context aContext) {
        return aContext.getString(R.string.tm_ias_region_id);
    }

    public static String getTapCertPinningHostAuth(Context aContext) {
        return aContext.getString(R.string.tm_tap_cert_pinning_host_auth);
    }

    public static String getTapCertPinningHost(Context aContext) {
        return aContext.getString(R.string.tm_tap_cert_pinning_host);
    }

    public static boolean isPinningEnable(Context aContext) {
        return aContext.getResources().getBoolean(R.bool.tm_tap_cert_pinning_enable);
    }
}
