/*
 * Builds a fragment view that loads a fixed terms-of-use page when the device reports a usable
 * network, or inflates a no-network layout when there is no active network. onCreateView reads
 * connectivity via the host activity, then inflates the layout and configures the WebView. It
 * installs a page client that hides the progress bar, a back-key listener over page history, and a
 * touch listener that injects remote taps after quick repeat presses. The inflated root is
 * returned as the fragment's view.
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

public class TermUse extends Fragment
{
    WebView mainWebView;
    private ProgressBar progressBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview =null;
        // getActivity() is usable because onCreateView runs with the fragment attached. A null
        // NetworkInfo means there is no default network.
        ConnectivityManager con=(ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info =con.getActiveNetworkInfo();
        if(info!=null)
        {
            // Any Wi-Fi or mobile network passes even while connecting; other types need
            // isConnected to be true.
            if(info.getType()==ConnectivityManager.TYPE_WIFI||info.getType()==ConnectivityManager.TYPE_MOBILE||info.isConnected()) {
                // No parent is passed, so layout parameters on the root are not resolved against
                // the container.
                rootview = inflater.inflate(R.layout.termofuse, null);
                mainWebView = rootview.findViewById(R.id.mainWebView);
                progressBar = rootview.findViewById(R.id.pro);
                WebSettings webSettings = mainWebView.getSettings();
                // Only JavaScript is turned on; DOM storage stays at its default setting.
                webSettings.setJavaScriptEnabled(true);
                mainWebView.setWebViewClient(new MyCustomWebViewClient());
                mainWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                // Scale 1 combined with overview mode and a wide viewport shows the page zoomed
                // out to full width.
                mainWebView.setInitialScale(1);
                mainWebView.getSettings().setLoadWithOverviewMode(true);
                mainWebView.getSettings().setUseWideViewPort(true);
                mainWebView.loadUrl("http://www.autodealer.example/terms-of-use");

                // Both overrides just call super, so dialogs and progress behave as in the default
                // WebChromeClient.
                mainWebView.setWebChromeClient(new WebChromeClient() {
                    public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result) {
                        return super.onJsAlert(view, url, message, result);
                    }

                    public void onProgressChanged(WebView view, int progress) {
                        super.onProgressChanged(view, progress);
                    }
                });

                mainWebView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keycode, KeyEvent event) {
                        // Key-down back presses go back in history and are consumed; without
                        // history, false passes back to the activity.
                        boolean handled = false;
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            // The cast is valid since this listener is only set on mainWebView.
                            WebView web = (WebView) v;
                            switch (keycode) {
                                case KeyEvent.KEYCODE_BACK:
                                    if (web.canGoBack()) {
                                        web.goBack();
                                        handled = true;
                                    }
                                    break;
                            }
                        }
                        return handled;
                    }
                });
                // Injects extra taps away from the touch point so a quick second tap is not taken as a double-tap zoom
                mainWebView.setOnTouchListener(new View.OnTouchListener() {
                    // Starting values of -1000 put the last release far in the past and the last
                    // press far from any real touch.
                    private long lastUp = -1000;
                    private float lastDownX = -1000;
                    private float lastDownY = -1000;
                    private int dtDistance = 0;
                    private int dtDistanceSquared = 0;
                    // While dtTime is zero, onTouch still has to read the slop and timeout from
                    // ViewConfiguration.
                    private long dtTime = 0;

                    // Dispatches a down and an up at the same point and timestamp as one instant
                    // tap, recycling each event afterwards.
                    private void performTap(View v, int x, int y, long downTime) {
                        MotionEvent e_down = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0);
                        v.dispatchTouchEvent(e_down);
                        e_down.recycle();
                        MotionEvent e_up = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_UP, x, y, 0);
                        v.dispatchTouchEvent(e_up);
                        e_up.recycle();
                    }

                    // Touches right of the slop go to x=0, others to 2*slop+1. With slop 16, x=80
                    // gives 0 and x=16 gives 33, which is 17 away.
                    private int getRemoteX(float x) {
                        return Math.round(x > dtDistance + 0.5 ? 0 : 2 * dtDistance + 1);
                    }

                    private boolean inRadius(int x0, int y0, float x1, float y1) {
                        return ((x1 - x0) * (x1 - x0) + (y1 - y0) * (y1 - y0) <= dtDistanceSquared);
                    }

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // The injected taps at y = -1 fail this test, so the listener does not
                        // react to its own events.
                        if (event.getY() >= 0) {
                            if (dtTime == 0) {
                                dtDistance = ViewConfiguration.get(v.getContext()).getScaledDoubleTapSlop();
                                dtDistanceSquared = dtDistance * dtDistance;
                                dtTime = ViewConfiguration.getDoubleTapTimeout();
                            }

                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    long eventTime = event.getEventTime();
                                    // For a 300 ms timeout, the window is 400 ms from the last
                                    // real release to this press.
                                    if (eventTime - lastUp < dtTime * 4 / 3) {
                                        int x = getRemoteX(event.getX());
                                        // An extra remote tap based on the previous press is sent
                                        // first only when that press is within slop of the new
                                        // remote point.
                                        if (inRadius(x, -1, lastDownX, lastDownY)) {
                                            performTap(v, getRemoteX(lastDownX), -1, eventTime);
                                        }
                                        performTap(v, x, -1, eventTime);
                                    }
                                    // Only real presses are stored here; synthetic ones never pass
                                    // the y check.
                                    lastDownX = event.getX();
                                    lastDownY = event.getY();
                                    break;

                                case MotionEvent.ACTION_UP:
                                    lastUp = event.getEventTime();
                                    break;
                            }
                        }

                        return false; // allow other events to be raised
                    }
                });
            }
        }
        else{
            // Uses the container for layout parameters without attaching, since the fragment
            // manager adds the view.
            rootview = inflater.inflate(R.layout.notnetwork,container,false);
        }
        return rootview;
    }
    private class MyCustomWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // hide your progress image
            if(progressBar.isShown()) {
                // Hidden once after the first finished page; nothing here makes it visible again.
                progressBar.setVisibility(View.GONE);
            }
            super.onPageFinished(view, url);
        }
    }

}
