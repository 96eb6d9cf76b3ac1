package com.dranotix.mobile.android.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.google.android.material.tabs.TabLayout;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dranotix.mobile.android.R;
import com.dranotix.mobile.android.library.activity.MainActivity;
import com.dranotix.mobile.android.library.checkout.mvp.view.SignInActivity;
import com.dranotix.mobile.android.library.onboarding.locationselection.mvp.view.LocationSelectionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The first screens on a phone of 360 by 740 dp, walked by touch from the first start: location onboarding, the
 * home screen, its drawer, the account screen, favourites and its tabs, and sign in. On each, every control and text shown has a size and
 * lies on the screen (or in a list that scrolls), and a touch across a control's middle reaches that control.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PhoneScreensTest extends WithBackend {
    @Before
    public void phone() throws Exception {
        Jobs.playServices();
        Jobs.geocoder();
    }

    @Before
    @After
    public void endProcess() throws Exception {
        Jobs.endProcess();
    }

    @Test
    public void firstScreensAreUsableByTouch() throws Exception {
        MainActivity[] main = new MainActivity[1];
        Intent next = Jobs.firstStart(main);
        Jobs.launcher.pause().stop();   // onboarding covers the launcher activity
        LocationSelectionActivity onboarding = Robolectric.buildActivity(LocationSelectionActivity.class, next).setup().get();
        Jobs.idleSeconds(3);
        usable(onboarding);
        EditText field = onboarding.findViewById(R.id.location_field);
        touch(onboarding.findViewById(R.id.location_field_card));
        Jobs.idleSeconds(3);
        assertTrue(field.hasFocus());
        field.setText("Wellington");
        field.onEditorAction(EditorInfo.IME_ACTION_GO);
        Jobs.idleSeconds(3);
        assertTrue(onboarding.isFinishing());

        Jobs.launcher.restart().resume();   // the home screen comes back
        Jobs.idleSeconds(2);
        usable(main[0]);
        Dialog prompt = ShadowDialog.getLatestDialog();   // the offer to use the phone's location
        usable(prompt.getWindow().getDecorView());
        touch(((AlertDialog) prompt).getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(prompt.isShowing());
        openByDrawer(main[0], "Favourites");
        TabLayout tabs = main[0].findViewById(R.id.tab_layout);
        touch(((ViewGroup) tabs.getChildAt(0)).getChildAt(1));
        assertEquals(1, tabs.getSelectedTabPosition());
        usable(main[0]);

        openByDrawer(main[0], "Account");
        touch(main[0].findViewById(R.id.account_sign_in));
        Jobs.idleSeconds(1);
        Intent signIn = shadowOf(Jobs.app()).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        SignInActivity form = Robolectric.buildActivity(SignInActivity.class, signIn).setup().get();
        Jobs.idleSeconds(1);
        usable(form);
    }

    /** A drawer item, opened by touch from the toolbar's menu button: the app hands its intent to the singleTask home. */
    private static void openByDrawer(MainActivity main, String item) throws InterruptedException {
        touch(Jobs.find(main.findViewById(R.id.toolbar), v -> v instanceof ImageButton));
        DrawerLayout drawer = main.findViewById(R.id.tm_drawer_layout);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        usable(main);
        touch(Jobs.find(drawer, v -> v instanceof TextView && item.contentEquals(((TextView) v).getText())));
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        Jobs.launcher.newIntent(shadowOf(Jobs.app()).getNextStartedActivity());
        Jobs.idleSeconds(2);
        usable(main);
    }

    /** A touch on the screen at the middle of the view, down and up, through its window. */
    private static void touch(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // the display draws the window's frames for a second: a drawer slides open as they are drawn
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (int frame = 0; frame < 20; frame++) {
            Jobs.idle(50);
            root.draw(new Canvas(screen));
        }
    }

    /** Each control or text shown in the activity's window has a size, lies on the screen and is reached by a touch. */
    private static void usable(Activity activity) {
        usable(activity.getWindow().getDecorView());
    }

    private static void usable(View root) {
        assertTrue(root.getWidth() > 0);
        check(root, root, false);
    }

    private static void check(View root, View view, boolean scrolls) {
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() == 0
                || view.getParent() instanceof DrawerLayout && isClosedDrawer((DrawerLayout) view.getParent(), view)) {
            return;
        }
        boolean control = view.isClickable() && view.isEnabled() && !isEmptyList(view);
        if (control || view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String name = describe(view);
            assertTrue(name + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
            int[] at = new int[2];
            view.getLocationInWindow(at);
            assertTrue(name + " lies off the screen", scrolls || at[0] >= 0 && at[1] >= 0
                    && at[0] + view.getWidth() <= root.getWidth() && at[1] + view.getHeight() <= root.getHeight());
            if (control && !scrolls) {
                View hit = null;
                boolean reached = false;
                for (int quarter = 1; quarter <= 3 && !reached; quarter++) {
                    hit = hit(root, at[0] + view.getWidth() * quarter / 4f, at[1] + view.getHeight() / 2f);
                    reached = within(hit, view);
                }
                assertTrue(name + " is covered by " + describe(hit), reached);
            }
        }
        if (view instanceof ViewGroup) {
            boolean inner = scrolls || view instanceof ScrollView || view instanceof AbsListView
                    || view instanceof RecyclerView || view instanceof ViewPager || view instanceof HorizontalScrollView;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                check(root, ((ViewGroup) view).getChildAt(i), inner);
            }
        }
    }

    /** A list with nothing in it may take no room: its empty state shows instead. */
    private static boolean isEmptyList(View view) {
        return view instanceof AdapterView && ((AdapterView<?>) view).getCount() == 0
                || view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null
                && ((RecyclerView) view).getAdapter().getItemCount() == 0;
    }

    private static boolean isClosedDrawer(DrawerLayout layout, View child) {
        return ((DrawerLayout.LayoutParams) child.getLayoutParams()).gravity != 0 && !layout.isDrawerOpen(child);
    }

    /** The view that takes a touch at (x, y) of the window: the topmost clickable one there, as a window hands touches down. */
    private static View hit(View view, float x, float y) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = hit(group.getChildAt(i), x, y);
                if (found != null) {
                    return found;
                }
            }
        }
        return view.isClickable() ? view : null;
    }

    private static boolean within(View view, View ancestor) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == ancestor) {
                return true;
            }
        }
        return false;
    }

    private static String describe(View view) {
        if (view == null) {
            return "nothing";
        }
        String id = "";
        try {
            id = view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException noName) {
            // an id made by code
        }
        return view.getClass().getSimpleName() + "#" + id
                + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "");
    }
}
