/*
 * Builds the fragment's view: when an active network is reported it shows a web page in a WebView,
 * otherwise a no-network layout. onCreateView sets up the WebView and then attaches three
 * handlers. A client hides the progress bar after a load. A key listener routes Back into page
 * history. A touch listener injects synthetic taps between quick successive touches. The
 * progressBar field is shared by onCreateView and the inner client, and the touch listener keeps
 * timing and position state across events.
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
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class AboutUSFragment extends Fragment {
    WebView mainWebView;

    private ProgressBar progressBar;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview=null;


        // getActivity() must be non-null here, so this works only while the fragment is attached.
        // A null NetworkInfo means there is no default network, and it selects the no-network
        // layout.
        ConnectivityManager con= (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo=con.getActiveNetworkInfo();

        if (networkinfo != null) {
            // An active Wi-Fi or mobile network passes even before it is connected; other types
            // need isConnected(). If none of these holds, rootview stays null.
            if (networkinfo.getType() == ConnectivityManager.TYPE_WIFI || networkinfo.getType() == ConnectivityManager.TYPE_MOBILE || networkinfo.isConnected()) {
                rootview=inflater.inflate(R.layout.aboutusfragment,null);
                mainWebView = rootview. findViewById(R.id.mainWebView);
                progressBar = rootview.findViewById(R.id.pro);
                WebSettings webSettings = mainWebView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                mainWebView.setWebViewClient(new AboutUSFragment.MyCustomWebViewClient());
                mainWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
                // Scale 1 together with overview mode and a wide viewport opens the page zoomed
                // out to fit its full width.
                mainWebView.setInitialScale(1);
                mainWebView.getSettings().setLoadWithOverviewMode(true);
                mainWebView.getSettings().setUseWideViewPort(true);
                mainWebView.loadUrl("http://www.motorlisting.example/about-us");
                // Both overrides defer to the default handling. Load progress is never shown; the
                // bar is only hidden in onPageFinished.
                mainWebView.setWebChromeClient(new WebChromeClient() {
                    public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result) {
                        return super.onJsAlert(view, url, message, result);
                    }

                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        super.onProgressChanged(view, newProgress);

                    }
                });
                // Back is consumed only on key down, and only when the page has history to go back
                // to. Returning false otherwise lets the host handle Back.
                mainWebView.setOnKeyListener(new View.OnKeyListener() {

                    public boolean onKey(View v, int keycode, KeyEvent event) {

                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            WebView webview = (WebView) v;

                            switch (keycode) {

                                case KeyEvent.KEYCODE_BACK:

                                    if (webview.canGoBack()) {

                                        webview.goBack();

                                        return true;

                                    }
                            }
                        }
                        return false;
                    }

                });


                mainWebView.setOnTouchListener(new View.OnTouchListener() {
                    // A dtTime of 0 marks the system slop and timeout as not yet read. The other
                    // fields are replaced by the first real up and down.
                    private long lastUp = -1000, dtTime = 0;
                    private float lastDownX = -1000, lastDownY = -1000;
                    private int dtDistance = 0, dtDistanceSquared = 0;

                    // Sends a down and then an up at one point and time straight to v, and
                    // recycles each pooled event after dispatch. Every caller passes y = -1.
                    private void performTap(View v, int x, int y, long t) {
                        MotionEvent e_down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
                        v.dispatchTouchEvent(e_down);
                        e_down.recycle();
                        MotionEvent e_up = MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0);
                        v.dispatchTouchEvent(e_up);
                        e_up.recycle();
                    }

                    // Returns one of two left-edge columns, always more than one slop from x: 0
                    // when x is right of the slop, else 2*slop+1. With slop 20, x = 100 gives 0
                    // and x = 15 gives 41.
                    private int getRemoteX(float x) {
                        return Math.round(x > dtDistance + 0.5 ? 0 : dtDistance * 2 + 1);
                    }

                    // Compares the squared distance with the squared slop, computed in float. With
                    // slop 20, (0, -1) against (5, 3) gives 25 + 16 = 41 ≤ 400.
                    private boolean inRadius(int x0, int y0, float x1, float y1) {
                        return (x0 - x1) * (x0 - x1) + (y0 - y1) * (y0 - y1) <= dtDistanceSquared;
                    }

                    public boolean onTouch(View v, MotionEvent event) {

                        // Synthetic taps at y = -1 re-enter this listener through
                        // dispatchTouchEvent. This check skips them, so they neither recurse nor
                        // change the stored state.
                        if (event.getY() >= 0) {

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

                                    // The window is four thirds of the double-tap timeout, in
                                    // integer milliseconds; a 300 ms timeout gives 400 ms after
                                    // the last up.
                                    if (t - lastUp < (dtTime * 4) / 3) {
                                        // The check below tests the injected point, not this
                                        // touch, against the previous down. If they are within the
                                        // slop, a tap at the other column goes first, keeping the
                                        // two injected taps 2*slop+1 apart.
                                        int x = getRemoteX(event.getX());
                                        // If the second tap touches the same area as the first, it is a double-tap
                                        if (inRadius(x, -1, lastDownX, lastDownY)) {
                                            // If the second tap is at the same coordinates, then even if it is a double-tap, it's useless
                                            // So send simple tap touchevent
                                            performTap(v, getRemoteX(lastDownX), -1, t);
                                        }

                                        // Dispatched before this real down reaches the WebView,
                                        // which receives it once the listener returns false.
                                        performTap(v, x, -1, t);
                                    }

                                    // Stored after any injection, so the next check compares
                                    // against this real down.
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
            rootview=inflater.inflate(R.layout.notnetwork,container,false);
        }

        return rootview;
    }
    /**
     * onPageStarted is empty, so nothing shows the progress bar again after the first finished
     * load.
     */
    private class MyCustomWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (progressBar.isShown())
                progressBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }
    }

}
