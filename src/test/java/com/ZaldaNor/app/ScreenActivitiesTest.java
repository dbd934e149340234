/*
 * Robolectric tests that start each activity in SCREENS and check its web view: the page it loads,
 * JavaScript, the offline message, the spinner, links opening in the same view, the back key,
 * double taps and the settings menu. The upload screen is also checked for handing a file
 * chooser's result back to the page. The static helpers here are shared with MainActivityTest and
 * reach the WebView's key and touch listeners by reflection, because those listeners have no
 * public getter. SCREENS and PAGES are paired by index, and the order of SCREENS must also match
 * the activity items at the end of MainActivity's menu.
 */
package com.ZaldaNor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScreenActivitiesTest {
    /**
     * Package-private so MainActivityTest can use the same list for the menu count and for mapping
     * item positions to activities.
     */
    static final Class<?>[] SCREENS = {
            Affiliates.class, BecomeTutor.class, LiveSession.class, MyClassRoom.class,
            ScheduleYourSession.class, TrainingResource.class, UploadAssignment.class, WebMailLogin.class};
    /**
     * Page each screen must load, matched to SCREENS by index.
     */
    private static final String[] PAGES = {
            "http://learninghub.example/affiliates/", "http://learninghub.example/become-a-tutors/",
            "http://lessons.example/instant-tutoring-help/", "http://lessons.example/classroom/",
            "http://www.sessions.example/schedule-your-session/", "http://school.example/training-resources/",
            "https://school.example/upload-assignment/", "https://mail.example:2096/"};

    /**
     * setupActivity needs a Class of an Activity type; the cast is unchecked, so an entry that is
     * not an Activity would fail inside setupActivity rather than here.
     */
    @SuppressWarnings("unchecked")
    private static Activity start(Class<?> screen) {
        return Robolectric.setupActivity((Class<Activity>) screen);
    }

    /**
     * Returns null when the current layout has no mainWebView, which the offline test checks for.
     */
    private static WebView webView(Activity activity) {
        return activity.findViewById(R.id.mainWebView);
    }

    @Test
    public void withNetworkEachScreenLoadsItsPageWithJavaScript() {
        // No network is set up here; the test relies on the default active network Robolectric
        // provides.
        for (int i = 0; i < SCREENS.length; i++) {
            WebView web = webView(start(SCREENS[i]));
            assertEquals(PAGES[i], shadowOf(web).getLastLoadedUrl());
            assertTrue(SCREENS[i].getSimpleName(), web.getSettings().getJavaScriptEnabled());
        }
    }

    /** Makes the active network a connected one that is neither wifi nor mobile. */
    static void connectByEthernet() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected ethernet network with subtype 0, marked available and in the CONNECTED
        // state.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void onEthernetEachScreenLoadsItsPage() {
        connectByEthernet();
        for (int i = 0; i < SCREENS.length; i++) {
            WebView web = webView(start(SCREENS[i]));
            assertNotNull(SCREENS[i].getSimpleName(), web);
            assertEquals(PAGES[i], shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void uploadPageFileInputOpensAChooserAndGetsThePickedFile() {
        Activity activity = start(UploadAssignment.class);
        // Records every value the page's callback receives, null included, so both rounds of the
        // chooser can be checked in order.
        final List<Uri[]> picked = new ArrayList<>();
        ValueCallback<Uri[]> callback = new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                picked.add(value);
            }
        };
        // createIntent returns this same object, so the started intent can be compared with it and
        // receiveResult can match the result to that request.
        final Intent chooser = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*");
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[0]; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return chooser; }
        };
        WebView web = webView(activity);
        // Returning true tells the WebView the screen handles the file request; the screen is
        // expected to start the params' intent for a result.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, params));
        assertEquals(chooser, shadowOf(activity).getNextStartedActivityForResult().intent);

        Uri file = Uri.parse("content://files/assignment.pdf");
        // The picked file arrives as the result's data and must reach the callback as a
        // one-element array.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(1, picked.size());
        assertTrue(Arrays.equals(new Uri[] {file}, picked.get(0)));

        // A second round with the same callback: a cancelled result with no data must still answer
        // the callback, with null.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, params));
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList(picked.get(0), null), picked);
    }

    @Test
    public void eachScreenMenuHoldsSettings() {
        for (Class<?> screen : SCREENS) {
            Activity activity = start(screen);
            RoboMenu menu = new RoboMenu(activity);
            // Every screen must inflate a menu holding action_settings titled Settings and report
            // that item as handled.
            assertTrue(activity.onCreateOptionsMenu(menu));
            MenuItem settings = menu.findItem(R.id.action_settings);
            assertEquals("Settings", settings.getTitle().toString());
            assertTrue(activity.onOptionsItemSelected(settings));
        }
    }

    @Test
    public void withoutNetworkEachScreenShowsNotNetwork() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection, so no screen should build a web view.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        for (Class<?> screen : SCREENS) {
            Activity activity = start(screen);
            assertNull(webView(activity));
            // With no web view, the message is expected to be the activity's content view itself,
            // the first child of android.R.id.content.
            TextView message = (TextView) activity.<ViewGroup>findViewById(android.R.id.content).getChildAt(0);
            assertEquals(activity.getString(R.string.no_network), message.getText().toString());
        }
    }

    @Test
    public void spinnerHidesWhenPageFinishes() {
        for (int i = 0; i < SCREENS.length; i++) {
            Activity activity = start(SCREENS[i]);
            WebView web = webView(activity);
            View spinner = activity.findViewById(R.id.pro);
            assertEquals(View.VISIBLE, spinner.getVisibility());
            // Called by hand because Robolectric's WebView never finishes a page on its own.
            shadowOf(web).getWebViewClient().onPageFinished(web, PAGES[i]);
            assertEquals(SCREENS[i].getSimpleName(), View.GONE, spinner.getVisibility());
        }
    }

    @Test
    public void followedLinkLoadsInTheSameWebView() {
        for (Class<?> screen : SCREENS) {
            WebView web = webView(start(screen));
            WebViewClient client = shadowOf(web).getWebViewClient();
            // Returning true stops the WebView's own navigation; the client is expected to load
            // the link into the same view, which the shadow records as the last loaded URL.
            assertTrue(client.shouldOverrideUrlLoading(web, "http://example.org/next"));
            assertEquals("http://example.org/next", shadowOf(web).getLastLoadedUrl());
        }
    }

    /** WebView hands key events to its engine, which Robolectric leaves out, so this calls the screen's key listener. */
    static boolean pressBack(WebView web) {
        // mListenerInfo is View's private holder for its listeners, and mOnKeyListener is whatever
        // setOnKeyListener stored there.
        View.OnKeyListener listener = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
        // Only a down event is sent; the result says whether the listener consumed Back.
        return listener.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static void touch(View.OnTouchListener listener, View view, int action, long time) {
        // Down time and event time are the same, at a fixed point with no meta state; the listener
        // must not keep the event, since it goes back to the pool after the call.
        MotionEvent event = MotionEvent.obtain(time, time, action, 10, 10, 0);
        listener.onTouch(view, event);
        event.recycle();
    }

    /** Hands the screen's touch listener a tap, a quick second down and a slow tap, on a view that records what it is sent. */
    static void assertDoubleTapGetsASyntheticTap(String screen, WebView web) {
        // Same reflection as pressBack, reading the listener that setOnTouchListener stored.
        View.OnTouchListener listener = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnTouchListener");
        final List<String> dispatched = new ArrayList<>();
        // Records the action and y of every event the listener dispatches to it and reports each
        // as handled, so nothing else reacts.
        View view = new View(web.getContext()) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                dispatched.add(MotionEvent.actionToString(event.getAction()) + " y=" + event.getY());
                return true;
            }
        };
        long timeout = ViewConfiguration.getDoubleTapTimeout();
        // A first tap, down then up 50 ms later, must dispatch nothing.
        touch(listener, view, MotionEvent.ACTION_DOWN, 1000);
        touch(listener, view, MotionEvent.ACTION_UP, 1050);
        assertEquals(screen, Collections.emptyList(), dispatched);

        // A second down timeout / 2 after the up falls inside the double-tap window and must make
        // the listener dispatch a down and an up; with a 300 ms timeout this down comes at 1200.
        touch(listener, view, MotionEvent.ACTION_DOWN, 1050 + timeout / 2);
        assertEquals(screen, Arrays.asList("ACTION_DOWN y=-1.0", "ACTION_UP y=-1.0"), dispatched);

        // Cleared so the next check sees only events from the slow tap.
        dispatched.clear();
        touch(listener, view, MotionEvent.ACTION_UP, 1100 + timeout / 2);
        // This down comes 1.5 timeouts after the up, outside the window, so nothing may be
        // dispatched; with a 300 ms timeout the up is at 1250 and the down at 1700.
        touch(listener, view, MotionEvent.ACTION_DOWN, 1100 + timeout * 2);
        assertEquals(screen, Collections.emptyList(), dispatched);
    }

    @Test
    public void doubleTapGetsASyntheticTapInsteadOfAZoom() {
        for (Class<?> screen : SCREENS) {
            assertDoubleTapGetsASyntheticTap(screen.getSimpleName(), webView(start(screen)));
        }
    }

    @Test
    public void backKeyGoesBackOnlyWhenThePageHasHistory() {
        for (Class<?> screen : SCREENS) {
            WebView web = webView(start(screen));
            // With no history Back must not be consumed and goBack must not be called.
            assertFalse(screen.getSimpleName(), pressBack(web));
            assertEquals(0, shadowOf(web).getGoBackInvocations());

            // Two entries leave an earlier page to return to; a single press must then call goBack
            // exactly once.
            shadowOf(web).pushEntryToHistory("http://example.org/first");
            shadowOf(web).pushEntryToHistory("http://example.org/second");
            assertTrue(screen.getSimpleName(), pressBack(web));
            assertEquals(1, shadowOf(web).getGoBackInvocations());
        }
    }
}
