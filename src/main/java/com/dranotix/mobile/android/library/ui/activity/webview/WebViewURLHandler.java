/*
 * Routes a URL that a web view is about to open to the right destination. A close marker finishes
 * the activity, phone, map and e-mail links go to system apps, app-scheme links open
 * FragmentActivity, and web links are first offered to the deep-link dispatcher before falling
 * back to loading in the view. The checks run in a fixed order and the first match wins, so a URL
 * containing "closewebview" closes the activity even if it is an http link. As a default method,
 * the routing comes to any implementing class without code of its own.
 */
package com.dranotix.mobile.android.library.ui.activity.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.dranotix.mobile.android.library.activity.DeepLinkDelegate;
import com.dranotix.mobile.android.library.activity.FragmentActivity;
import com.dranotix.mobile.android.library.checkout.deeplink.CheckoutDeepLinkModuleLoader;
import com.dranotix.mobile.android.library.deeplink.AppDeepLinkModuleLoader;
import com.dranotix.mobile.android.library.ui.activity.AbstractActivity;

import timber.log.Timber;

public interface WebViewURLHandler {
    default <WebViewActivityType extends AbstractActivity> void handle(WebViewActivityType activity,
                                                                       WebView view, String url) {
        if (url != null && url.indexOf("closewebview") != -1) {
            activity.finish();
        } else if (url.startsWith("tel:") && url.length() > 6) {
            // Pass numbers through
            Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            // Reached only for tel: URLs longer than six characters, so "tel:12" falls through to
            // the final loadUrl instead. ACTION_DIAL opens the dialer without placing the call.
            activity.startActivity(i);
        } else if (url.startsWith("http:") || url.startsWith("https:")) {
            // A bare intent carrying only the URL goes to a dispatcher built from the app and
            // checkout loaders; when no route matches, the page loads in the view instead.
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            DeepLinkDelegate dld =  new DeepLinkDelegate(new AppDeepLinkModuleLoader(), new CheckoutDeepLinkModuleLoader());
            if (!dld.dispatchFrom(activity, intent).isSuccessful()) {
                view.loadUrl(url);
            }
        } else if (url.startsWith("geo:")) {
            // Map links go to whichever app views geo: URIs.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            activity.startActivity(i);
        } else if (url.startsWith("ticketmaster:") || url.startsWith("obrenor:")) {
            Intent intent;
            // App-scheme links open FragmentActivity with the parsed URI as its data, leaving that
            // activity to interpret the path.
            intent = new Intent(activity.getBaseContext(), FragmentActivity.class);
            Uri uri = Uri.parse(url);
            Timber.i("WebViewActivity: link to uri  " + uri.toString());
            intent.setData(uri);
            activity.startActivity(intent);
        } else if (url.startsWith("mailto:")) {
            // MailTo splits out the recipient, body, subject and cc. cc is wrapped in an array
            // only when present, and message/rfc822 marks the intent as an e-mail.
            MailTo mailTo = MailTo.parse(url);
            Intent i = new Intent(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo.getTo()});
            i.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
            i.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
            i.putExtra(Intent.EXTRA_CC, mailTo.getCc() == null ? null : new String[]{mailTo.getCc()});
            i.setType("message/rfc822");
            try {
                activity.startActivity(i);
            } catch (ActivityNotFoundException e) {
                Timber.i("no email activity " + e);
            }
            // The view is reloaded after the e-mail handoff whether or not an e-mail app was
            // found.
            view.reload();
        } else if ((url != null) && url.indexOf("accessibleseating.html") != -1) {
            view.requestFocus(View.FOCUS_DOWN);

            // On the accessible-seating page, touches request focus on down and up, because
            // ACTION_DOWN falls through to ACTION_UP. The listener returns false so the WebView
            // still receives the event.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:

                        case MotionEvent.ACTION_UP:
                            if (!v.hasFocus()) {
                                v.requestFocus();
                            }
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
            view.loadUrl(url);
        } else {
            view.loadUrl(url);
        }
    }
}
