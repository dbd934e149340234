/*
 * Builds a fragment view that shows a policy page in a WebView when a usable network is reported,
 * or a no-network view when there is no active network. onCreateView inflates the chosen layout,
 * configures JavaScript and zoom, loads the page and adds a back-key listener and a touch listener
 * that sends synthetic taps. MyCustomWebViewClient hides the progress bar when a page finishes,
 * using the bar looked up earlier in onCreateView.
 */
package com.ZaldaNor.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class OurPolicy extends Fragment {

    WebView mainWebView;
    private ProgressBar progressBar ;



    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        // Stays null when the network state matches neither branch, and onCreateView returns it as
        // null, which @Nullable allows.
        View rootview=null;

        // Uses the host activity, so this must run while the fragment is attached.
        ConnectivityManager con=(ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info=con.getActiveNetworkInfo();

        if (info==null){
            // With attachToRoot false, the fragment manager, not this call, adds the view to
            // container.
            rootview=inflater.inflate(R.layout.notnetwork,container,false);
        }else if (info.getType()==ConnectivityManager.TYPE_WIFI||info.getType()==ConnectivityManager.TYPE_MOBILE||info.isConnected()){

        rootview = inflater.inflate(R.layout.ourpolicy, null);


        mainWebView = rootview.findViewById(R.id.mainWebView);

        // Must be assigned before the page can finish, since MyCustomWebViewClient reads it in
        // onPageFinished.
        progressBar=rootview.findViewById(R.id.pro);
        WebSettings webSettings = mainWebView.getSettings();

        webSettings.setJavaScriptEnabled( true );
        mainWebView.setWebViewClient(new MyCustomWebViewClient());
        mainWebView .setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Scale 1 with overview mode and a wide viewport opens the page zoomed out to its full
        // width.
        mainWebView.setInitialScale(1);
        mainWebView.getSettings().setLoadWithOverviewMode(true);
        mainWebView.getSettings().setUseWideViewPort(true);

        mainWebView.loadUrl("http://cars.example/our-policy");
        // Both overrides only defer to the default behaviour, so alerts and progress are handled
        // as without them.
        mainWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
            {
                return super.onJsAlert(view, url, message, result);

            }

            @Override
            public void onProgressChanged(WebView view, int progress){
                super.onProgressChanged(view,progress);
            }
        });


        // Key events reach this listener only while the WebView has focus; Back then steps back
        // through history if it can and is consumed, otherwise it is left for the activity.
        mainWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keycode, KeyEvent event) {
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    WebView webview = (WebView) v;

                    switch(keycode){
                        case KeyEvent.KEYCODE_BACK:
                            if(webview.canGoBack()){
                                webview.goBack();
                                return true;
                            }
                            break;
                    }
                }
                return false;
            }
        });


            // Forwards every real touch, but a down that arrives within the window after the last
            // up first sends synthetic taps at y = -1.
            mainWebView.setOnTouchListener(new View.OnTouchListener() {

                // Begins far back in time so the first down never triggers synthetic taps.
                private long lastUp = -1000L;
                private float lastDownX = -1000.f;
                private float lastDownY = -1000.f;
                // Zero until the first touch loads the slop and timeout; dtTime == 0 means not yet
                // loaded.
                private int dtDistance = 0;
                private int dtDistanceSquared = 0;
                private long dtTime = 0L;

                // Sends down then up, both at time t and (x, y), through dispatchTouchEvent and
                // recycles each; onTouch returns early for them because y is negative.
                private void performTap(View v, int x, int y, long t) {
                    MotionEvent e_down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN,
                            x, y, 0);
                    v.dispatchTouchEvent(e_down);
                    e_down.recycle();

                    MotionEvent e_up = MotionEvent.obtain(t, t, MotionEvent.ACTION_UP,
                            x, y, 0);
                    v.dispatchTouchEvent(e_up);
                    e_up.recycle();
                }

                // Returns 0 if x is beyond the slop, otherwise 2 * slop + 1; with a 20 px slop, x
                // = 150 yields 0 and x = 12 yields 41.
                private int getRemoteX(float x) {
                    return Math.round(x > dtDistance + 0.5 ? 0.f : dtDistance * 2 + 1);
                }

                // Squared distance is compared with the squared slop so no square root is needed.
                private boolean inRadius(int x0, int y0, float x1, float y1) {
                    return ((x0 - x1) * (x0 - x1) + (y0 - y1) * (y0 - y1)
                            <= dtDistanceSquared);
                }

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getY() < 0.0f) {
                        // Synthetic taps are dispatched with y = -1; let the view handle them
                        return false;
                    }

                    // Filled once, here, because ViewConfiguration needs the view's Context.
                    if (dtTime == 0) {
                        dtDistance = ViewConfiguration.get(v.getContext()).getScaledDoubleTapSlop();
                        dtDistanceSquared = dtDistance * dtDistance;
                        dtTime = ViewConfiguration.getDoubleTapTimeout();
                    }

                    long t;

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // The window is the double-tap timeout times 4/3, for example 400 ms
                            // for a 300 ms timeout.
                            t = event.getEventTime();
                            // A second down within the double-tap window gets synthetic taps
                            if (t - lastUp < dtTime * 4 / 3) {

                                int x = getRemoteX(event.getX());

                                // A mapped point within the slop of the previous down first sends
                                // a tap at that down's mapped x, then the tap for this down.
                                if (inRadius(x, -1, lastDownX, lastDownY)) {
                                    performTap(v, getRemoteX(lastDownX), -1, t);
                                }
                                performTap(v, x, -1, t);
                            }
                            // Saved after dispatching so the next down compares against this one.
                            lastDownX = event.getX();
                            lastDownY = event.getY();
                            break;

                        case MotionEvent.ACTION_UP:
                            lastUp = event.getEventTime();
                            break;
                    }
                    // Returning false lets the WebView process the real event too.
                    return false;
                }
            });
        }
        return rootview;
    }





    /**
     * onPageStarted is overridden with an empty body, so nothing re-shows the bar when a new page
     * starts.
     */
    private class MyCustomWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }
        /**
         * Once hidden after the first completed load, the bar stays hidden for later pages.
         */
        @Override
        public void onPageFinished(WebView view, String url) {

            //====>Hide the progress view on page loading finish
            if (progressBar.isShown()){
                progressBar.setVisibility(View.GONE);
            }

            super.onPageFinished(view, url);


        }
    }
}
