/*
 * Checks network access: onCreate opens the system Ethernet settings screen on top, and onResume
 * sets up a WebView that loads the address from the shared server info, falling back to a fixed
 * page when none is set. Links keep loading inside the same WebView, and pages with certificate
 * errors are cancelled. The tester ends the test through the success, menu or fail handlers, which
 * record the result with APP.setStateWIFI where it applies, start the next screen and finish this
 * activity.
 */
package com.android.avantis.FuntionalTest;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.avantis.common.APP;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

public class WifiTest extends Activity {
    private static final String DefaultURL = "http://www.google.com";
    /**
     * Read once when the class is first loaded, so a later change to the server info's test
     * address is not seen for the life of the process.
     */
    private static final String URL = APP.sInfo.getWifiTestAddress();
    WebView browser;

    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_test);
        // The settings activity is started over this one; the WebView is set up in onResume, which
        // runs again when the tester comes back.
        moveApp("com.android.settings","com.android.settings.ethernet.EthernetSettings");

    }

    protected void onResume() {
        super.onResume();
        // The client and the page load are redone on every resume, so returning from the settings
        // screen reloads the page.
        browser = (WebView)findViewById(R.id.wifi_webb);
        browser.setWebViewClient(new WebViewClient(){

            public void onReceivedHttpAuthRequest(WebView view,
                                                  final HttpAuthHandler handler, String host, String realm) {
                Log.e("TAG", "onReceivedHttpAuthRequest");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("TAG", "Http Auth Request");
                    }
                });
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.e("TAG", "onpageStarted");
                if (url.startsWith("https")) {
                    trustAllHosts();
                    HttpsURLConnection https = null;
                    try {
                        https = (HttpsURLConnection) new URL(url).openConnection();
                    } catch (MalformedURLException e1) {
                        e1.printStackTrace();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    if (https != null) {
                        https.setHostnameVerifier(DO_NOT_VERIFY);
                        super.onPageStarted(view, https.getURL().toString(), favicon);
                    } else {
                        super.onPageStarted(view, url, favicon);
                    }
                } else {
                    super.onPageStarted(view, url, favicon);
                }
            }
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning true after loading the URL here keeps followed links inside this
                // WebView instead of handing them to another app.
                view.loadUrl(url);
                return true;
            }

            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                Log.e("TAG", "onReceivedSslError = "+error.toString());
                // A page whose certificate fails its check is not loaded
                handler.cancel();
            }
        });
        // A null, empty or single-space address falls back to DefaultURL; any other value,
        // including other whitespace, is loaded as it is.
        if ( URL == null || "".equals(URL) || " ".equals(URL)) {
            Log.d("AvantisFunctionTool", "call default  adress - " + DefaultURL);
            browser.loadUrl(DefaultURL);
        } else {
            Log.d("AvantisFunctionTool", "call default  adress - " + URL);
            browser.loadUrl(URL);
        }

        browser.getSettings().setJavaScriptEnabled(true);
    }

    public void onPause() {
        super.onPause();
    }
    public boolean onKeyDown(int keyCode, KeyEvent event){
        Log.d("d", " "+keyCode);
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                // Opens the menu and finishes here, so onKeyUp below sees isFinishing() and does
                // not start the menu a second time.
                event.startTracking();
                Intent i = new Intent(this, FuntionalTest.class);
                startActivity(i);
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Reached only when the back press was tracked and not cancelled and this activity is not
        // already finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled() && !isFinishing()) {
            Log.d("d", "BACK KEY DOWN");
            Intent i = new Intent(this, FuntionalTest.class);
            startActivity(i);
            return true;
        }

        // Other keys report not handled and skip the default onKeyUp.
        return false;
    }

    private void moveApp(String packageName, String className) {
        // Targets an exact package and class with ACTION_MAIN; startActivity throws
        // ActivityNotFoundException if that activity is not installed.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.setClassName(packageName, className);
        startActivity(i);
    }

    private void endSeccess(){
        APP.setStateWIFI(APP.SUCCESS);
        Intent i = null;
        if(APP.TEST_STATE == APP.AUTO_TEST) {
            // In auto mode the next screen is TEST_ORDER[pMIC], index 8, which holds
            // FuntionalTest.class.
            i = new Intent(this, APP.TEST_ORDER[APP.pMIC]);
        } else if (APP.TEST_STATE == APP.MENUAL_TEST) {
            i = new Intent(this, FuntionalTest.class);
        }
        startActivity(i);
    }

    private void endFail(){
        // Only records the failure; the navigation is done by onFail.
        APP.setStateWIFI(APP.FAIL);
    }

    public void onWeb(View v){

    }

    public void onSuccess(View v){
        endSeccess();
        finish();
    }

    public void onMenu(View v){
        Intent i = new Intent(this, FuntionalTest.class);
        startActivity(i);
        finish();
    }

    public void onFail(View v){
        endFail();
        Intent i = new Intent(this, FuntionalTest.class);
        startActivity(i);
        finish();
    }

    final static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {

        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }

    };

    /**
     * Installs a default socket factory whose certificate checks are the platform's own trust
     * managers (null selects them)
     */
    private static void trustAllHosts() {
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
