/*
 * Defines string constants for environment names, URL schemes and regional hosts (UK, IE, AU, NZ,
 * each with local, alpha, beta and release). Each group is a source-retained @StringDef
 * annotation, so lint can check String parameters marked with it.
 */
package com.dranotix.android.shared.iccp;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Holds various ICCP constants
 */
public class ICCP {

    /**
     * open = true lets marked parameters also accept strings outside the listed values, and SOURCE
     * retention means the annotation is dropped at compile time, so nothing is checked at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef(open = true, value = {
            Environment.Local,
            Environment.Beta,
            Environment.Alpha,
            Environment.Release
    })
    public @interface Environment {
        // Fields of an annotation type are implicitly public static final, so these are
        // compile-time constants that the StringDef list above can refer to.
        String Local = "local";
        String Beta = "beta";
        String Alpha = "alpha";
        String Release = "release";
    }

    /**
     * Alpha, Beta and Release share the same value, so a Scheme string alone does not tell which
     * environment it came from; only Local uses plain http.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef(open = true, value = {
            ICCP.Scheme.Local,
            ICCP.Scheme.Beta,
            ICCP.Scheme.Alpha,
            ICCP.Scheme.Release
    })
    public @interface Scheme {
        String Local = "http://";
        String Beta = "https://";
        String Alpha = "https://";
        String Release = "https://";
    }


    /**
     * Each host is a full origin that already contains its scheme; the local ones use http on port
     * 8081, all others https without a port.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef(open = true, value = {
            ICCP.Host.UkLocal,
            ICCP.Host.UkAlpha,
            ICCP.Host.UkBeta,
            ICCP.Host.UkRelease,
            ICCP.Host.IeLocal,
            ICCP.Host.IeAlpha,
            ICCP.Host.IeBeta,
            ICCP.Host.IeRelease,
            ICCP.Host.AuLocal,
            ICCP.Host.AuAlpha,
            ICCP.Host.AuBeta,
            ICCP.Host.AuRelease,
            ICCP.Host.NzLocal,
            ICCP.Host.NzAlpha,
            ICCP.Host.NzBeta,
            ICCP.Host.NzRelease
    })
    public @interface Host {

        String UkLocal = "http://iccp.site-uk.example:8081";
        String UkAlpha = "https://alpha.site-uk.example";
        String UkBeta = "https://beta.site-uk.example";
        String UkRelease = "https://www.site-uk.example";

        String IeLocal = "http://iccp.site-ie.example:8081";
        String IeAlpha = "https://alpha.site-ie.example";
        String IeBeta = "https://beta.site-ie.example";
        String IeRelease = "https://www.site-ie.example";

        String NzLocal = "http://iccp.site-nz.example:8081";
        String NzAlpha = "https://alpha.site-nz.example";
        String NzBeta = "https://beta.site-nz.example";
        String NzRelease = "https://www.site-nz.example";

        String AuLocal = "http://iccp.site-au.example:8081";
        String AuAlpha = "https://alpha.site-au.example";
        String AuBeta = "https://beta.site-au.example";
        String AuRelease = "https://www.site-au.example";

    }


}
