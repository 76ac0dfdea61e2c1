/*
 * Shows a shop website inside a WebView, framed by a toolbar, a navigation drawer and a banner ad.
 * onCreate connects the drawer items and toolbar menu items either to loadUrl calls on the shared
 * webview field or to outgoing intents (Play Store page, share chooser, WhatsApp chat). For each
 * navigation, MyWebViewClient decides whether the WebView keeps the page or an external app takes
 * it, using isHostOf to match shop.example and its subdomains. The back key walks the WebView
 * history before closing the activity. Both webview and mDrawerLayout are assigned in onCreate, so
 * every menu callback relies on onCreate having run first.
 */
package net.selsabex.miramarket;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MainActivity extends AppCompatActivity {

    private WebView mWebView;
    /**
     * Every menu handler and the web client load pages into this view; it stays null until
     * onCreate assigns it after setContentView.
     */
    WebView webview;
    DrawerLayout mDrawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // These lookups must come after setContentView, because findViewById searches the inflated
        // layout and returns null before it exists.
        mDrawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // Each branch unchecks its item so no drawer entry stays highlighted, performs its action,
        // then closes the drawer; returning true reports the selection as handled.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch(item.getItemId()) {
                    case R.id.nav_home:
                        item.setChecked(false);
                        webview.loadUrl("https://shop.example/ar/?utm_source=MiraMarket&utm_medium=app");
                        mDrawerLayout.closeDrawers();
                        return  true;
                    case R.id.nav_myshop:
                        item.setChecked(false);
                        webview.loadUrl("https://shop.example/ar/sale-3/?utm_source=MiraMarket&utm_medium=app");
                        mDrawerLayout.closeDrawers();
                        return  true;
                    case R.id.nav_about:
                        item.setChecked(false);
                        webview.loadUrl("https://shop.example/ar/shop?utm_source=MiraMarket&utm_medium=app");
                        mDrawerLayout.closeDrawers();
                        return  true;
                    case R.id.nav_contact:

                        item.setChecked(false);
                        // sendWhats catches the case of no app handling the link and shows a toast
                        // itself, so the drawer still closes afterwards.
                        sendWhats();

                        mDrawerLayout.closeDrawers();
                        return  true;
                    case R.id.nav_rate:
                        item.setChecked(false);
                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=net.selsabex.miramarket");
                        Intent goMarket = new Intent(Intent.ACTION_VIEW,uri);
                        startActivity(goMarket);
                        mDrawerLayout.closeDrawers();
                        return  true;

                    case R.id.nav_share:
                        item.setChecked(false);

                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");

                        String shareBody = "تطبيق ميرا ماركت تسوق و حسومات \n"+
                                "https://play.google.com/store/apps/details?id=net.selsabex.miramarket \n";
                        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Mira Market");
                        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                        // The chooser asks the user to pick a target app each time instead of
                        // using a remembered default.
                        startActivity(Intent.createChooser(sharingIntent, "choose one"));
                        mDrawerLayout.closeDrawers();

                        return  true;
                    case R.id.nav_apps:
                        item.setChecked(false);
                        Uri uri2 = Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID");
                        Intent goMarket2 = new Intent(Intent.ACTION_VIEW,uri2);
                        startActivity(goMarket2);
                        mDrawerLayout.closeDrawers();
                        return  true;
                }
                // Ids not listed above also return true, so they count as handled while nothing
                // happens.
                return true;
            }
        });

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);



        ActionBar ab = getSupportActionBar();
        // The up arrow is replaced by a menu icon; pressing it reaches onOptionsItemSelected as
        // android.R.id.home, which opens the drawer.
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_menu_black_24dp);


        webview=findViewById(R.id.myview);
        // The client is set before the first loadUrl, so link clicks on the very first page
        // already go through MyWebViewClient.
        webview.setWebViewClient(new MyWebViewClient());

        //we activate javascript
        webview.getSettings().setJavaScriptEnabled(true);
        //we access the usergent
        String ug = webview.getSettings().getUserAgentString();
        // The default agent string is kept and a marker is appended, so the site sees a normal
        // browser agent plus the app token.
        webview.getSettings().setUserAgentString(ug + " MiraMarket /103 ");
        // we open the URL


        webview.loadUrl("https://shop.example/ar/?utm_source=MiraMarket&utm_medium=app");



        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template").build();
        mAdView.loadAd(adRequest);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // The toolbar's menu icon set up in onCreate arrives under this id.
            case android.R.id.home:
                mDrawerLayout.openDrawer(GravityCompat.START);
                return true;
            case R.id.action_account:
                webview.loadUrl("https://shop.example/ar/my-account?utm_source=Bazar&utm_medium=app");
                mDrawerLayout.closeDrawers();
                return  true;
            case R.id.action_checkout:
                webview.loadUrl("https://shop.example/ar/checkout?utm_source=Bazar&utm_medium=app");
                mDrawerLayout.closeDrawers();
                return true;
            case R.id.action_cart:
                webview.loadUrl("https://shop.example/ar/cart?utm_source=Bazar&utm_medium=app");
                mDrawerLayout.closeDrawers();
                return  true;

            case R.id.action_shop:
                webview.loadUrl("https://shop.example/ar/shop?utm_source=FINO&utm_medium=app");
                mDrawerLayout.closeDrawers();
                return  true;
        }
        // Unmatched ids also return true, so the event never reaches the superclass.
        return true;
    }

    /**
     * a method which loads the home url in the webview.
     */
    private void openURL() {

        webview.loadUrl("https://shop.example/ar/?utm_source=MiraMarket&utm_medium=app");

    }

    /**
     * tells whether the given host is the domain itself or one of its subdomains.
     */
    private static boolean isHostOf(String host, String domain) {
        // Opaque URIs such as tel: or whatsapp: links have no host, so getHost gives null and they
        // never match.
        if (host == null) {
            return false;
        }
        String h = host.toLowerCase(java.util.Locale.ROOT);
        // Example: "M.Shop.Example" lowercases to "m.shop.example", which ends with
        // ".shop.example" and matches; "myshop.example" neither equals the domain nor ends with
        // ".shop.example", so it does not.
        return h.equals(domain) || h.endsWith("." + domain);
    }

    /**
     * my webViewClient, keeps links of the shop inside the webview and hands
     * every other link to an external app.
     */
    private class MyWebViewClient extends WebViewClient {
        /**
         * Older WebView versions call this String overload; newer ones call the WebResourceRequest
         * overload below instead.
         */
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            String host = Uri.parse(url).getHost();
            // Returning false lets the WebView load the page itself; returning true means this
            // client has handled the URL.
            if(isHostOf(host, "shop.example")) {
                return false;
            }
            if(isHostOf(host, "docs.google.com")) {
                return false;
            }


            Toast.makeText(getApplicationContext(), Uri.parse(url).toString(), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

            try {
                // If no app can open the URL, the exception is only logged, and true is still
                // returned, so the WebView does not load it either.
                webView.getContext().startActivity(intent);
            } catch(ActivityNotFoundException e) {
                e.printStackTrace();
            }

            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
            Uri uri = request.getUrl();



            // Shop links are loaded explicitly into the shared webview field, and false is then
            // returned so the WebView continues the navigation as well.
            if (isHostOf(uri.getHost(), "shop.example")) {

                webview.loadUrl(uri.toString());
                return false;
            } else if (uri.toString().contains("tel:")) {

                // ACTION_DIAL only opens the dialer with the number filled in and places no call.
                Intent intent = new Intent(Intent.ACTION_DIAL,uri );
                try {
                    startActivity(intent);
                } catch(ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }else if(uri.toString().contains("whatsapp:")){

                Intent whatsappIntent = new Intent(Intent.ACTION_SEND,uri);
                // setPackage limits the intent to that single app; when it is missing, the
                // exception is caught and control falls through to the final return true.
                whatsappIntent.setPackage("com.whatsapp");
                try {
                    startActivity(whatsappIntent);
                } catch(ActivityNotFoundException e) {
                    e.printStackTrace();
                }

            }else {

                // Every other URL goes to an external app here, including docs.google.com links,
                // which the older overload keeps inside the WebView.
                Intent intent = new Intent(Intent.ACTION_VIEW,uri );
                try {
                    webView.getContext().startActivity(intent);
                } catch(ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }


            // All branches except the shop one end here, so the WebView never loads those URLs
            // itself.
            return true;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true is what makes the inflated menu appear.
        return true;
    }

    /**
     * the back button goes one page back in the webview, or closes the
     * activity when there is no page to go back to.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down event of the back key is handled; every other key goes to the superclass.
        if((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(webview.canGoBack()) {
                webview.goBack();

            }else {
                finish();
            }
            // The key is consumed here, so the default back handling does not also finish the
            // activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Passes every URL straight back to the same view, so under this client no link ever leaves
     * the WebView.
     */
    public class WebViewController extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    public void sendWhats(){

        try {
            Uri uri = Uri.parse("whatsapp://send?phone=+15550100000&text="+"أريد طلب من ميرا ماركت");
            // ACTION_VIEW on a whatsapp: URI opens whichever app registered that scheme; the catch
            // handles only the case where there is none.
            Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(sendIntent);
        } catch(ActivityNotFoundException e) {
            e.printStackTrace();

            Toast.makeText(getApplicationContext(), "Please install Whatsapp",
                    Toast.LENGTH_SHORT).show();
        }

    }
    }
