/*
 * Turns the data Uri of an incoming intent into a started screen and a DeepLinkResult. The
 * one-argument dispatchFrom reads the activity's own intent and hands it to the two-argument form,
 * which does the work. That form asks findEntry for a matching entry, builds a Bundle of
 * parameters, resolves the target intent from the entry type, completes it and starts it. Each
 * return path, success or failure, goes through createResultAndNotify, so the returned result and
 * the local broadcast always agree. Only the three reflection exceptions caught at the end become
 * failure results; any other exception reaches the caller.
 */
package com.dranotix.mobile.android.library.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.TaskStackBuilder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.airbnb.deeplinkdispatch.DeepLink;
import com.airbnb.deeplinkdispatch.DeepLinkEntry;
import com.airbnb.deeplinkdispatch.DeepLinkHandler;
import com.airbnb.deeplinkdispatch.DeepLinkResult;
import com.airbnb.deeplinkdispatch.DeepLinkUri;
import com.dranotix.mobile.android.library.checkout.deeplink.CheckoutDeepLinkModuleLoader;
import com.dranotix.mobile.android.library.deeplink.AppDeepLinkModuleLoader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import timber.log.Timber;

/**
 * Dispatches a deep link to the screen registered for it, in the manner of the delegate
 * DeepLinkDispatch 3 generates (written here by hand: the tree runs no annotation processor).
 * The app's registry is asked first, then the checkout's; the first entry whose pattern matches
 * wins. The path placeholders and the query parameters of the link, the link itself (DeepLink.URI)
 * and the extras of the source intent go into the extras of the started screen. A CLASS entry
 * starts its activity; a METHOD entry calls the static method, with (Context) or else
 * (Context, Bundle), which returns the Intent or the TaskStackBuilder to start. Every outcome is
 * also broadcast locally under DeepLinkHandler.ACTION.
 */
public final class DeepLinkDelegate {

    private final AppDeepLinkModuleLoader appDeepLinkModuleLoader;
    private final CheckoutDeepLinkModuleLoader checkoutDeepLinkModuleLoader;

    public DeepLinkDelegate(AppDeepLinkModuleLoader appDeepLinkModuleLoader,
                            CheckoutDeepLinkModuleLoader checkoutDeepLinkModuleLoader) {
        this.appDeepLinkModuleLoader = appDeepLinkModuleLoader;
        this.checkoutDeepLinkModuleLoader = checkoutDeepLinkModuleLoader;
    }

    /**
     * The app registry is asked first, so a link that both registries match opens the app's
     * screen. The result is null when neither registry matches.
     */
    private DeepLinkEntry findEntry(String uriString) {
        DeepLinkEntry entry = appDeepLinkModuleLoader.parseUri(uriString);
        return entry != null ? entry : checkoutDeepLinkModuleLoader.parseUri(uriString);
    }

    public DeepLinkResult dispatchFrom(Activity activity) {
        // The null check comes before getIntent, so a null activity fails with a named message
        // instead of a bare exception from the call.
        if (activity == null) {
            throw new NullPointerException("activity == null");
        }
        return dispatchFrom(activity, activity.getIntent());
    }

    public DeepLinkResult dispatchFrom(Activity activity, Intent sourceIntent) {
        if (activity == null) {
            throw new NullPointerException("activity == null");
        }
        if (sourceIntent == null) {
            throw new NullPointerException("sourceIntent == null");
        }
        Uri uri = sourceIntent.getData();
        // An intent without data, such as a plain launch, ends here as a failure, and the
        // broadcast carries an empty EXTRA_URI.
        if (uri == null) {
            return createResultAndNotify(activity, false, null, "No Uri in given activity's intent.");
        }
        String uriString = uri.toString();
        DeepLinkEntry entry = findEntry(uriString);
        if (entry == null) {
            return createResultAndNotify(activity, false, uri, "No registered entity to handle deep link: " + uriString);
        }

        // The map starts from the path placeholders. Query values then overwrite any placeholder
        // of the same name. For a repeated query key the last value wins: ?id=1&id=2 leaves id=2.
        // The warning is logged once per value.
        Map<String, String> parameterMap = entry.getParameters(uriString);
        DeepLinkUri deepLinkUri = DeepLinkUri.parse(uriString);
        for (String queryParameter : deepLinkUri.queryParameterNames()) {
            for (String value : deepLinkUri.queryParameterValues(queryParameter)) {
                if (parameterMap.containsKey(queryParameter)) {
                    Timber.w("Duplicate parameter name in path and query param: " + queryParameter);
                }
                parameterMap.put(queryParameter, value);
            }
        }
        // This put comes after the query loop, so a query parameter named like DeepLink.URI cannot
        // replace the full link.
        parameterMap.put(DeepLink.URI, uriString);
        // The source extras are copied first, so a link parameter with the same key replaces the
        // source extra. The copy also leaves the source intent's own Bundle unchanged.
        Bundle parameters = sourceIntent.getExtras() != null ? new Bundle(sourceIntent.getExtras()) : new Bundle();
        for (Map.Entry<String, String> parameter : parameterMap.entrySet()) {
            parameters.putString(parameter.getKey(), parameter.getValue());
        }

        try {
            Class<?> target = entry.getActivityClass();
            Intent newIntent;
            TaskStackBuilder taskStackBuilder = null;
            if (entry.getType() == DeepLinkEntry.Type.CLASS) {
                newIntent = new Intent(activity, target);
            } else {
                Method method;
                Object result;
                try {
                    // The (Context) signature is tried first. Only when it does not exist is
                    // (Context, Bundle) tried. If that is missing too, its NoSuchMethodException
                    // reaches the outer catch. A null receiver works because the method is static.
                    method = target.getMethod(entry.getMethod(), Context.class);
                    result = method.invoke(null, activity);
                } catch (NoSuchMethodException e) {
                    method = target.getMethod(entry.getMethod(), Context.class, Bundle.class);
                    result = method.invoke(null, activity, parameters);
                }
                if (result instanceof TaskStackBuilder) {
                    taskStackBuilder = (TaskStackBuilder) result;
                    // An empty builder has no last intent to take, so this case is reported as a
                    // failure.
                    if (taskStackBuilder.getIntentCount() == 0) {
                        return createResultAndNotify(activity, false, uri,
                                "Could not deep link to method: " + entry.getMethod() + " intents length == 0");
                    }
                    // The last intent is the screen the link targets. It is edited in place, so
                    // the extras added below reach it when the whole stack starts.
                    newIntent = taskStackBuilder.editIntentAt(taskStackBuilder.getIntentCount() - 1);
                } else {
                    newIntent = (Intent) result;
                }
            }
            if (newIntent == null) {
                return createResultAndNotify(activity, false, uri,
                        "Deep link method returned no intent: " + entry.getMethod());
            }
            // Action and data from the source intent are filled in only where the method left them
            // unset.
            if (newIntent.getAction() == null) {
                newIntent.setAction(sourceIntent.getAction());
            }
            if (newIntent.getData() == null) {
                newIntent.setData(sourceIntent.getData());
            }
            newIntent.putExtras(parameters);
            newIntent.putExtra(DeepLink.IS_DEEP_LINK, true);
            newIntent.putExtra(DeepLink.REFERRER_URI, uri);
            // When a caller waits for a result, FLAG_ACTIVITY_FORWARD_RESULT passes the result on
            // to it. setFlags replaces any flags the method already put on the intent.
            if (activity.getCallingActivity() != null) {
                newIntent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            }
            if (taskStackBuilder != null) {
                taskStackBuilder.startActivities();
            } else {
                activity.startActivity(newIntent);
            }
            return createResultAndNotify(activity, true, uri, null);
        } catch (NoSuchMethodException e) {
            return createResultAndNotify(activity, false, uri, "Deep link to non-existent method: " + entry.getMethod());
        } catch (IllegalAccessException e) {
            return createResultAndNotify(activity, false, uri, "Could not deep link to method: " + entry.getMethod());
        } catch (InvocationTargetException e) {
            return createResultAndNotify(activity, false, uri, "Could not deep link to method: " + entry.getMethod());
        }
    }

    private static DeepLinkResult createResultAndNotify(Context context, boolean successful, Uri uri,
                                                        String errorMessage) {
        Intent intent = new Intent(DeepLinkHandler.ACTION);
        intent.putExtra(DeepLinkHandler.EXTRA_URI, uri != null ? uri.toString() : "");
        intent.putExtra(DeepLinkHandler.EXTRA_SUCCESSFUL, successful);
        // The error message goes into the broadcast only on failure. The returned result carries
        // it in every case, null on success.
        if (!successful) {
            intent.putExtra(DeepLinkHandler.EXTRA_ERROR_MESSAGE, errorMessage);
        }
        // The broadcast uses LocalBroadcastManager, so it reaches only receivers registered within
        // this app process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        return new DeepLinkResult(successful, uri != null ? uri.toString() : null, errorMessage);
    }
}
