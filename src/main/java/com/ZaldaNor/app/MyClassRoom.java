/*
 * Opens the classroom page in a WebView when a usable network is reported, or shows the no-network
 * layout when there is no active network. onCreate builds everything in one pass: it chooses the
 * layout, sets JavaScript, DOM storage and zoom, then adds a page client, a back-key handler and a
 * touch listener that sends synthetic taps. WebClient routes every navigation back into the same
 * view and hides the progress bar on each finished page. That bar is set in onCreate before the
 * client is attached.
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
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class MyClassRoom extends AppCompatActivity {

    private WebView mainWebview ;

    private ProgressBar progressBar ;




    @Override
    protected void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);

        // No active network makes getActiveNetworkInfo return null, which picks the notnetwork
        // layout.
        ConnectivityManager con=(ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info=con.getActiveNetworkInfo();

        if (info==null){
            setContentView(R.layout.notnetwork);
        }else if (info.getType()== ConnectivityManager.TYPE_WIFI||info.getType()==ConnectivityManager.TYPE_MOBILE||info.isConnected()){

            // Only Wi-Fi, mobile or a connected network get here; for any other state the activity
            // sets no content view.
            setContentView(R.layout.myclassroom);

            mainWebview = findViewById(R.id.mainWebView);


            progressBar=findViewById(R.id.pro);


            WebSettings webSettings = mainWebview.getSettings();
            webSettings.setJavaScriptEnabled(true);
            mainWebview.getSettings().setDomStorageEnabled(true);

            // Set before loadUrl so even the first load reaches WebClient's callbacks.
            mainWebview.setWebViewClient(new WebClient());

            mainWebview .setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            // An initial scale of 1 with overview mode and a wide viewport opens the page zoomed
            // out to fit its width.
            mainWebview.setInitialScale(1);
            mainWebview.getSettings().setLoadWithOverviewMode(true);
            mainWebview.getSettings().setUseWideViewPort(true);
            mainWebview.loadUrl("http://lessons.example/classroom/");



            mainWebview.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
                {
                    return super.onJsAlert(view, url, message, result);

                }

            });






            // On key down, Back goes one step back in the page history and is consumed; if there
            // is no history it falls through to false so the activity closes as usual.
            mainWebview.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    if(event.getAction() == KeyEvent.ACTION_DOWN){
                        WebView webView = (WebView) v;

                        switch(keyCode){
                            case KeyEvent.KEYCODE_BACK:
                                if(webView.canGoBack()){
                                    webView.goBack();
                                    return true;
                                }
                                break;
                        }
                    }
                    return false;
                }
            });


            // Passes each real touch on, but a down arriving soon after the last up first triggers
            // one or two synthetic taps at y = -1.
            mainWebview.setOnTouchListener(new View.OnTouchListener() {

                // Set far in the past so the first down cannot land inside the time window.
                private long lastUp = -1000L;
                private float lastDownX = -1000.f;
                private float lastDownY = -1000.f;
                // Left at zero until the first touch; dtTime == 0 is the signal to load them.
                private int dtDistance = 0;
                private int dtDistanceSquared = 0;
                private long dtTime = 0L;

                // Dispatches a down and then an up with the same time t at (x, y), recycling each
                // event afterwards; their negative y makes onTouch return early for them.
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

                // Picks 0 when x exceeds the slop, else 2 * slop + 1; for a 30 px slop, x = 80
                // maps to 0 and x = 5 maps to 61.
                private int getRemoteX(float x) {
                    return Math.round(x > dtDistance + 0.5 ? 0.f : dtDistance * 2 + 1);
                }

                // Squared Euclidean distance against the squared slop, so no square root is taken.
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

                    // Loaded on first use because the scaled slop needs the view's Context.
                    if (dtTime == 0) {
                        dtDistance = ViewConfiguration.get(v.getContext()).getScaledDoubleTapSlop();
                        dtDistanceSquared = dtDistance * dtDistance;
                        dtTime = ViewConfiguration.getDoubleTapTimeout();
                    }

                    long t;

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // For a 300 ms double-tap timeout this down must come within 400 ms of
                            // the last up to trigger the taps below.
                            t = event.getEventTime();
                            // A second down within the double-tap window gets synthetic taps
                            if (t - lastUp < dtTime * 4 / 3) {

                                int x = getRemoteX(event.getX());

                                // When the mapped point is within the slop of the previous down,
                                // that down's mapped x is tapped first, giving two synthetic taps
                                // in a row.
                                if (inRadius(x, -1, lastDownX, lastDownY)) {
                                    performTap(v, getRemoteX(lastDownX), -1, t);
                                }
                                performTap(v, x, -1, t);
                            }
                            // Updated after the taps so the radius check above uses the previous
                            // down, not this one.
                            lastDownX = event.getX();
                            lastDownY = event.getY();
                            break;

                        case MotionEvent.ACTION_UP:
                            // Only the up time is kept; moves and cancels change nothing.
                            lastUp = event.getEventTime();
                            break;
                    }
                    // Always false, leaving the WebView to act on the real event.
                    return false;
                }
            });
        }

    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.menu_main,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();
        // The settings item is consumed and does nothing; other items go to the superclass.
        if (id == R.id.action_settings){
            return true;
        }
        return super.onOptionsItemSelected(item);
    }



    /**
     * Created only after progressBar is assigned in onCreate, so these callbacks never see it
     * null.
     */
    public class WebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading here keeps links in this view rather than opening an
            // outside app.
            view.loadUrl(url);
            return true;
        }

        /**
         * The bar is never shown again, so it stays hidden after the first page completes.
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
