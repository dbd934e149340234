package com.ZaldaNor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScreenActivitiesTest {
    static final Class<?>[] SCREENS = {
            Affiliates.class, BecomeTutor.class, LiveSession.class, MyClassRoom.class,
            ScheduleYourSession.class, TrainingResource.class, UploadAssignment.class, WebMailLogin.class};
    private static final String[] PAGES = {
            "http://learninghub.example/affiliates/", "http://learninghub.example/become-a-tutors/",
            "http://lessons.example/instant-tutoring-help/", "http://lessons.example/classroom/",
            "http://www.sessions.example/schedule-your-session/", "http://school.example/training-resources/",
            "http://school.example/upload-assignment/", "https://mail.example:2096/"};

    @SuppressWarnings("unchecked")
    private static Activity start(Class<?> screen) {
        return Robolectric.setupActivity((Class<Activity>) screen);
    }

    private static WebView webView(Activity activity) {
        return (WebView) activity.findViewById(R.id.mainWebView);
    }

    @Test
    public void withNetworkEachScreenLoadsItsPageWithJavaScript() {
        for (int i = 0; i < SCREENS.length; i++) {
            WebView web = webView(start(SCREENS[i]));
            assertEquals(PAGES[i], shadowOf(web).getLastLoadedUrl());
            assertTrue(SCREENS[i].getSimpleName(), web.getSettings().getJavaScriptEnabled());
        }
    }

    @Test
    public void eachScreenMenuHoldsSettings() {
        for (Class<?> screen : SCREENS) {
            Activity activity = start(screen);
            RoboMenu menu = new RoboMenu(activity);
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
        shadowOf(connectivity).setActiveNetworkInfo(null);
        for (Class<?> screen : SCREENS) {
            Activity activity = start(screen);
            assertNull(webView(activity));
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
            shadowOf(web).getWebViewClient().onPageFinished(web, PAGES[i]);
            assertEquals(SCREENS[i].getSimpleName(), View.GONE, spinner.getVisibility());
        }
    }

    @Test
    public void followedLinkLoadsInTheSameWebView() {
        for (Class<?> screen : SCREENS) {
            WebView web = webView(start(screen));
            WebViewClient client = shadowOf(web).getWebViewClient();
            assertTrue(client.shouldOverrideUrlLoading(web, "http://example.org/next"));
            assertEquals("http://example.org/next", shadowOf(web).getLastLoadedUrl());
        }
    }

    /** WebView hands key events to its engine, which Robolectric leaves out, so this calls the screen's key listener. */
    static boolean pressBack(WebView web) {
        View.OnKeyListener listener = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
        return listener.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backKeyGoesBackOnlyWhenThePageHasHistory() {
        for (Class<?> screen : SCREENS) {
            WebView web = webView(start(screen));
            assertFalse(screen.getSimpleName(), pressBack(web));
            assertEquals(0, shadowOf(web).getGoBackInvocations());

            shadowOf(web).pushEntryToHistory("http://example.org/first");
            shadowOf(web).pushEntryToHistory("http://example.org/second");
            assertTrue(screen.getSimpleName(), pressBack(web));
            assertEquals(1, shadowOf(web).getGoBackInvocations());
        }
    }
}
