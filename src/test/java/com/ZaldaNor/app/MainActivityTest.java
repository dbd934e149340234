/*
 * Robolectric tests that drive MainActivity's menu by item position and check what each item
 * shows: the fragment placed in the container or the activity started. For each fragment they also
 * check the page its web view loads, the offline message, the spinner, the back key and double
 * taps. Items are picked by index, so the menu must list the FRAGMENTS entries first, then
 * ScreenActivitiesTest.SCREENS, in the same order. Input checks reuse the static helpers of
 * ScreenActivitiesTest, so fragments and activities are held to the same behaviour.
 */
package com.ZaldaNor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** The fragments in the order of the menu, which lists the activities after them. */
    private static final Class<?>[] FRAGMENTS = {
            AboutUSFragment.class, CarAds.class, OurPolicy.class, PricingAndSubscriptionFragment.class,
            SubjectFragment.class, SupportAndContactFragment.class, TermUse.class};
    /**
     * Page expected in each fragment's web view, matched to FRAGMENTS by index; the first entry is
     * also what the startup screen must load.
     */
    private static final String[] PAGES = {
            "http://www.motorlisting.example/about-us", "http://www.motorlisting.example/add-new-car",
            "http://cars.example/our-policy", "http://cars.example/Blog", "http://www.autodealer.example/faq",
            "http://www.autodealer.example/contact-us", "http://www.autodealer.example/terms-of-use"};

    /**
     * JUnit makes a new test instance for every test, so each test gets its own activity, already
     * taken through create, start and resume.
     */
    private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    /**
     * Stays empty until onCreateOptionsMenu inflates into it, so every test that picks items calls
     * that first.
     */
    private final RoboMenu menu = new RoboMenu(activity);

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Selects the item at that position, then idles the main looper so the commit queued by show
     * has run; without the idle the container would still hold the previous fragment. For example,
     * pick(2) should leave an OurPolicy in the container.
     */
    private Fragment pick(int index) {
        assertTrue(activity.onOptionsItemSelected(menu.getItem(index)));
        shadowOf(Looper.getMainLooper()).idle();
        return shown();
    }

    /**
     * Needs the fragment's view to exist and to hold mainWebView; offline fragments have no web
     * view, so that test reads the root view instead.
     */
    private static WebView webView(Fragment fragment) {
        return fragment.getView().findViewById(R.id.mainWebView);
    }

    @Test
    public void startsOnAboutUs() {
        assertEquals(AboutUSFragment.class, shown().getClass());
        assertEquals(PAGES[0], shadowOf(webView(shown())).getLastLoadedUrl());
    }

    @Test
    public void everyMenuItemOpensItsScreen() throws PackageManager.NameNotFoundException {
        assertTrue(activity.onCreateOptionsMenu(menu));
        // Seven fragments plus eight activities make the fifteen items the menu must hold.
        assertEquals(FRAGMENTS.length + ScreenActivitiesTest.SCREENS.length, menu.size());
        for (int i = 0; i < FRAGMENTS.length; i++) {
            Fragment fragment = pick(i);
            assertEquals(FRAGMENTS[i], fragment.getClass());
            assertEquals(PAGES[i], shadowOf(webView(fragment)).getLastLoadedUrl());
        }
        PackageManager packages = activity.getPackageManager();
        for (int i = 0; i < ScreenActivitiesTest.SCREENS.length; i++) {
            // Activity items follow the fragments, so position FRAGMENTS.length + i belongs to
            // SCREENS[i]; position 7, for example, must start Affiliates.
            MenuItem item = menu.getItem(FRAGMENTS.length + i);
            assertTrue(activity.onOptionsItemSelected(item));
            // Takes the recorded intent off the queue, so each pass sees only the intent its own
            // selection started.
            Intent started = shadowOf(activity).getNextStartedActivity();
            ComponentName screen = new ComponentName(activity, ScreenActivitiesTest.SCREENS[i]);
            assertEquals(screen, started.getComponent());
            // The menu title must match the label the manifest gives that activity.
            assertEquals(packages.getActivityInfo(screen, 0).loadLabel(packages).toString(), item.getTitle().toString());
        }
    }

    @Test
    public void withoutNetworkEachFragmentShowsNotNetwork() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection; each fragment is then expected to make a
        // single TextView holding the no_network string its whole view, which is what the cast
        // below relies on.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < FRAGMENTS.length; i++) {
            View view = pick(i).getView();
            assertNull(view.findViewById(R.id.mainWebView));
            assertEquals(activity.getString(R.string.no_network), ((TextView) view).getText().toString());
        }
    }

    @Test
    public void onEthernetEachFragmentLoadsItsPage() {
        ScreenActivitiesTest.connectByEthernet();
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < FRAGMENTS.length; i++) {
            View view = pick(i).getView();
            // The class name labels the failure, since all fragments share one loop.
            assertNotNull(FRAGMENTS[i].getSimpleName(), view);
            assertEquals(PAGES[i], shadowOf((WebView) view.findViewById(R.id.mainWebView)).getLastLoadedUrl());
        }
    }

    @Test
    public void eachFragmentSpinnerHidesWhenPageFinishes() {
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < FRAGMENTS.length; i++) {
            Fragment fragment = pick(i);
            WebView web = webView(fragment);
            View spinner = fragment.getView().findViewById(R.id.pro);
            assertEquals(View.VISIBLE, spinner.getVisibility());
            // Called by hand because Robolectric's WebView loads nothing and so never reports a
            // finished page on its own.
            shadowOf(web).getWebViewClient().onPageFinished(web, PAGES[i]);
            assertEquals(FRAGMENTS[i].getSimpleName(), View.GONE, spinner.getVisibility());
        }
    }

    @Test
    public void eachFragmentBackKeyGoesBackOnlyWhenThePageHasHistory() {
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < FRAGMENTS.length; i++) {
            WebView web = webView(pick(i));
            // With no history Back must not be consumed, so the key can fall through to the
            // activity.
            assertFalse(FRAGMENTS[i].getSimpleName(), ScreenActivitiesTest.pressBack(web));

            // Two entries leave an earlier page to return to; Back must then be consumed and call
            // goBack exactly once.
            shadowOf(web).pushEntryToHistory("http://example.org/first");
            shadowOf(web).pushEntryToHistory("http://example.org/second");
            assertTrue(FRAGMENTS[i].getSimpleName(), ScreenActivitiesTest.pressBack(web));
            assertEquals(1, shadowOf(web).getGoBackInvocations());
        }
    }

    @Test
    public void eachFragmentDoubleTapGetsASyntheticTapInsteadOfAZoom() {
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < FRAGMENTS.length; i++) {
            ScreenActivitiesTest.assertDoubleTapGetsASyntheticTap(FRAGMENTS[i].getSimpleName(), webView(pick(i)));
        }
    }
}
