package com.dranotix.mobile.android.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.dranotix.mobile.android.R;
import com.dranotix.mobile.android.library.newonboarding.NewOnBoardingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/** J2: the welcome web flow loads its page and the page's "dismiss" call ends onboarding with its destination. */
@RunWith(RobolectricTestRunner.class)
public class J02OnboardingTest {
    @Test
    public void welcomePageLoadsAndDismissGoesToFavourites() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewOnBoardingActivity.class)
                .putExtra("ONBOARDING_WELCOME_URL", "welcome-a");   // as SplashScreenFragment.startNewOnBoarding builds it
        NewOnBoardingActivity activity = Robolectric.buildActivity(NewOnBoardingActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.onboarding_webview);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().matches("https?://[^/]+/onboarding/welcome-a\\?lang=.+"));

        Object bridge = shadowOf(web).getJavascriptInterface("android");
        Method dismiss = bridge.getClass().getMethod("appviewDismiss", String.class);
        dismiss.invoke(bridge, "{\"preferredDestination\":\"favorites\"}");
        Jobs.idleSeconds(1);
        assertTrue(activity.isFinishing());
        assertEquals(NewOnBoardingActivity.FAVORITES_FRAGMENT, shadowOf(activity).getResultCode());
    }
}
