/*
 * Presents a web page in a WebView when the device reports an active network, and a no-network
 * layout when it does not. onCreate sets the layout, configures the WebView and wires three
 * handlers. A client loads every link in place and hides the progress bar after a load. A key
 * listener sends Back into page history. A touch listener injects synthetic taps between quick
 * successive touches. The progressBar field set in onCreate is read later by the inner client.
 */
package com.ZaldaNor.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class BecomeTutor extends AppCompatActivity {
    private WebView mainWebview;
    private ProgressBar progressBar;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // When getActiveNetworkInfo returns null there is no default network, so only the
        // no-network layout is set.
        ConnectivityManager con= (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo=con.getActiveNetworkInfo();

        if (networkinfo != null) {
            // Any Wi-Fi or mobile network qualifies even while still connecting; other types must
            // report isConnected(). When none qualifies, onCreate sets no content view.
            if (networkinfo.getType() == ConnectivityManager.TYPE_WIFI || networkinfo.getType() == ConnectivityManager.TYPE_MOBILE || networkinfo.isConnected()) {
                setContentView(R.layout.becometutor);

                mainWebview = findViewById(R.id.mainWebView);
                progressBar = findViewById(R.id.pro);

                WebSettings webSettings = mainWebview.getSettings();
                webSettings.setJavaScriptEnabled(true);
                // Enables localStorage and sessionStorage for the loaded pages.
                mainWebview.getSettings().setDomStorageEnabled(true);
                mainWebview.setWebViewClient(new BecomeTutor.WebClient());
                mainWebview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
                 // Scale 1 combined with overview mode and a wide viewport makes the page open
                 // zoomed out to its full width.
                 mainWebview.setInitialScale(1);
                 mainWebview.getSettings().setLoadWithOverviewMode(true);
                 mainWebview.getSettings().setUseWideViewPort(true);

                 mainWebview.loadUrl("http://learninghub.example/become-a-tutors/");
                mainWebview.setWebChromeClient(new WebChromeClient() {
                    public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result) {
                        return super.onJsAlert(view, url, message, result);
                    }

                });

                // Only a Back key down with history available is consumed. Anything else returns
                // false and reaches the activity's normal Back handling.
                mainWebview.setOnKeyListener(new View.OnKeyListener() {

                    public boolean onKey(View v, int keyCode, KeyEvent event) {

                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            WebView web = (WebView) v;

                            switch (keyCode) {

                                case KeyEvent.KEYCODE_BACK:

                                    if (web.canGoBack()) {

                                        web.goBack();

                                        return true;

                                    }
                            }
                        }
                        return false;
                    }

                });

                mainWebview.setOnTouchListener(new View.OnTouchListener() {
                    // dtTime stays 0 until the system slop and timeout are read. lastUp and
                    // lastDown are overwritten by the first real events.
                    private long lastUp = -1000, dtTime = 0;
                    private float lastDownX = -1000, lastDownY = -1000;
                    private int dtDistance = 0, dtDistanceSquared = 0;

                    // Builds a pooled down and up at one point and time, dispatches each straight
                    // to v, then recycles it. All callers use y = -1.
                    private void performTap(View v, int x, int y, long t) {
                        MotionEvent e_down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
                        v.dispatchTouchEvent(e_down);
                        e_down.recycle();
                        MotionEvent e_up = MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0);
                        v.dispatchTouchEvent(e_up);
                        e_up.recycle();
                    }

                    // Maps any x to one of two columns near the left edge, always more than one
                    // slop away: 0 if x is past the slop, else 2*slop+1. For slop 20, x = 100 maps
                    // to 0 and x = 15 to 41.
                    private int getRemoteX(float x) {
                        return Math.round(x > dtDistance + 0.5 ? 0 : dtDistance * 2 + 1);
                    }

                    // The squared distance is tested against the squared slop in float arithmetic.
                    // For slop 20, (0, -1) and (5, 3) give 41, which is within 400.
                    private boolean inRadius(int x0, int y0, float x1, float y1) {
                        return (x0 - x1) * (x0 - x1) + (y0 - y1) * (y0 - y1) <= dtDistanceSquared;
                    }

                    public boolean onTouch(View v, MotionEvent event) {

                        // Injected taps at y = -1 pass back through this listener via
                        // dispatchTouchEvent. They are ignored here, so they cause no recursion
                        // and no state change.
                        if (event.getY() >= 0) {

                            // Read once, on the first tracked touch, using the context of the view
                            // passed in.
                            if (dtTime == 0L) {
                                dtDistance = ViewConfiguration.get(v.getContext()).getScaledDoubleTapSlop();
                                dtDistanceSquared = dtDistance * dtDistance;
                                dtTime = ViewConfiguration.getDoubleTapTimeout();
                            }

                            switch (event.getAction()) {

                                case MotionEvent.ACTION_UP:
                                    lastUp = event.getEventTime();
                                    break;
                                case MotionEvent.ACTION_DOWN:
                                    long t = event.getEventTime();

                                    // The window is four thirds of the double-tap timeout, using
                                    // integer division; a 300 ms timeout gives 400 ms after the
                                    // last up.
                                    if (t - lastUp < (dtTime * 4) / 3) {
                                        // The check below measures the injected point, not this
                                        // touch, against the previous down. When they fall within
                                        // the slop, a tap at the other column goes first, so the
                                        // two injected taps sit 2*slop+1 apart.
                                        int x = getRemoteX(event.getX());
                                        // If the second tap touches the same area as the first, it is a double-tap
                                        if (inRadius(x, -1, lastDownX, lastDownY)) {
                                            // If the second tap is at the same coordinates, then even if it is a double-tap, it's useless
                                            // So send simple tap touchevent
                                            performTap(v, getRemoteX(lastDownX), -1, t);
                                        }

                                        // The view receives this synthetic tap ahead of the real
                                        // down, which continues to the WebView after the listener
                                        // returns false.
                                        performTap(v, x, -1, t);
                                    }

                                    lastDownX = event.getX();
                                    lastDownY = event.getY();
                                    break;
                            }
                        }
                        return false;
                    }

                });

            }
        }else{
            setContentView(R.layout.notnetwork);
        }
    }

    /**
     * Inflates menu_main into the action bar. action_settings is then swallowed with no action,
     * and every other item goes to the superclass.
     */
    public boolean onCreateOptionsMenu(final Menu menu){
        getMenuInflater().inflate(R.menu.menu_main,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id=item.getItemId();
        if(id== R.id.action_settings){
            return true;
        }
        return super.onOptionsItemSelected(item);
    }



    public class WebClient extends WebViewClient
    {
        /**
         * Opens every requested URL in this same WebView, and returns true so WebView counts the
         * navigation as handled.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            view.loadUrl(url);
            return true;
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            // After the bar is gone isShown is false, so only the first completed page hides it.
            if (progressBar.isShown())
                progressBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }

    }

}
