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

public class TrainingResource extends AppCompatActivity {

    private ProgressBar progressBar;
    private WebView mainWebview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConnectivityManager
                con=(ConnectivityManager)getApplicationContext()
                .getSystemService(
                        Context.CONNECTIVITY_SERVICE
                );
        NetworkInfo
                info=con.getActiveNetworkInfo();

        if (info == null) {
            setContentView(R.layout.notnetwork);
        } else {
            if (info.getType() == ConnectivityManager.TYPE_WIFI
                    || info.getType() == ConnectivityManager.TYPE_MOBILE || info.isConnected()) {

                setContentView(R.layout.trainingresource);
                mainWebview = findViewById(R.id.mainWebView);
                progressBar = findViewById(R.id.pro);

                WebSettings webSettings = mainWebview.getSettings();
                webSettings.setJavaScriptEnabled(true);
                mainWebview.getSettings().setDomStorageEnabled(true);
                mainWebview.setWebViewClient(new WebClient());
                mainWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                mainWebview.setInitialScale(1);
                mainWebview.getSettings().setLoadWithOverviewMode(true);
                mainWebview.getSettings().setUseWideViewPort(true);
                mainWebview.loadUrl("http://school.example/training-resources/");
                mainWebview.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                        return super.onJsAlert(view, url, message, result);
                    }
                });

                mainWebview.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            WebView web = (WebView) v;

                            switch (keyCode) {
                                case KeyEvent.KEYCODE_BACK:
                                    if (web.canGoBack()) {
                                        web.goBack();
                                        return true;
                                    }
                                    break;
                            }
                        }

                        return false;
                    }
                });

                // Breaks a quick second tap into synthetic taps at the edge so the page does not zoom
                mainWebview.setOnTouchListener(new View.OnTouchListener() {
                    private long lastUp = -1000;
                    private float lastDownX = -1000, lastDownY = -1000;
                    private int dtDistance = 0;
                    private int dtDistanceSquared = 0;
                    private long dtTime = 0L;

                    private void performTap(View v, int x, int y, long t) {
                        MotionEvent e_down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
                        v.dispatchTouchEvent(e_down);
                        e_down.recycle();
                        MotionEvent e_up = MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0);
                        v.dispatchTouchEvent(e_up);
                        e_up.recycle();
                    }

                    private int getRemoteX(float x) {
                        return Math.round(x > dtDistance + 0.5 ? 0 : dtDistance * 2 + 1);
                    }

                    private boolean inRadius(int x0, int y0, float x1, float y1) {
                        return ((x0 - x1) * (x0 - x1) + (y0 - y1) * (y0 - y1)) <= dtDistanceSquared;
                    }

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getY() >= 0) {
                            if (dtTime == 0L) {
                                dtDistance = ViewConfiguration.get(v.getContext()).getScaledDoubleTapSlop();
                                dtDistanceSquared = dtDistance * dtDistance;
                                dtTime = ViewConfiguration.getDoubleTapTimeout();
                            }
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    long t = event.getEventTime();
                                    if (t - lastUp < dtTime * 4 / 3) {
                                        int x = getRemoteX(event.getX());
                                        if (inRadius(x, -1, lastDownX, lastDownY)) {
                                            performTap(v, getRemoteX(lastDownX), -1, t);
                                        }
                                        performTap(v, x, -1, t);
                                    }
                                    lastDownX = event.getX();
                                    lastDownY = event.getY();
                                    break;
                                case MotionEvent.ACTION_UP:
                                    lastUp = event.getEventTime();
                                    break;
                            }
                        }
                        return false;
                    }
                });

            }
        }
    }
    public class WebClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            view.loadUrl(url);
            return true;
        }
        @Override
        public void onPageFinished(WebView view, String url)
        {
            if (progressBar.isShown()) {
                progressBar.setVisibility(View.GONE);
            }

            super.onPageFinished(view, url);

        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        if (id == R.id.action_settings) {
             return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
