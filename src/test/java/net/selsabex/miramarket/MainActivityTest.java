package net.selsabex.miramarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.AdView;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Every shop page the tests expect starts with this base, and HOME adds the tracking query
     * that the start page is expected to carry.
     */
    private static final String SHOP = "https://shop.example/ar/";
    private static final String HOME = SHOP + "?utm_source=MiraMarket&utm_medium=app";

    private MainActivity activity;
    private WebView webView;

    /** Starts the activity that the manifest's launcher entry names, as a launcher would. */
    @Before
    public void launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("net.selsabex.miramarket");
        // Fails if the manifest's launcher entry stops naming MainActivity, so the tests below
        // never run against some other start activity.
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, so the layout, the
        // first page load and the ad request are all done here.
        activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        webView = activity.findViewById(R.id.myview);
    }

    private String loaded() {
        // The shadow records the URL of the latest loadUrl call, so no page is really fetched.
        return shadowOf(webView).getLastLoadedUrl();
    }

    private Intent started() {
        // Each call takes the oldest intent off the shadow's queue and gives null when none is
        // left, so every started intent must be read in the order it was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private boolean drawerOpen() {
        // Opening and closing the drawer animate, so the looper clock is moved on a second, the
        // drawer is scrolled to its end and posted work is run; without this, isDrawerOpen would
        // report the state from before the animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        return drawer.isDrawerOpen(GravityCompat.START);
    }

    private Menu drawerMenu() {
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
    }

    @Test
    public void launch_showsLayoutAndLoadsHomePage() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // A fresh WebView gives the default agent, which the activity's agent must equal plus its
        // suffix.
        String agent = new WebView(activity).getSettings().getUserAgentString();
        System.out.println("Started " + activity.getLocalClassName() + " with activity_main; loaded " + loaded());

        // Setting the title through the support action bar only reaches this toolbar if the
        // activity installed it as its action bar.
        activity.getSupportActionBar().setTitle("bar");
        assertEquals("bar", toolbar.getTitle());
        assertEquals(R.drawable.ic_menu_black_24dp, shadowOf(toolbar.getNavigationIcon()).getCreatedFromResId());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals(agent + " MiraMarket /103 ", webView.getSettings().getUserAgentString());
        assertEquals(HOME, loaded());
        AdView adView = activity.findViewById(R.id.adView);
        // Works only because the AdView stub keeps the request that loadAd was given.
        assertEquals("android_studio:ad_template", adView.getLoadedRequest().getRequestAgent());
    }

    @Test
    public void toolbarMenu_itemsLoadTheirPages() {
        // Runs posted work first, so the toolbar's menu is read only after it has been filled.
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        int[] ids = {R.id.action_account, R.id.action_checkout, R.id.action_cart, R.id.action_shop};
        String[] pages = {"my-account?utm_source=Bazar", "checkout?utm_source=Bazar", "cart?utm_source=Bazar",
                "shop?utm_source=FINO"};

        // An added or removed menu item fails here, before any page is checked.
        assertEquals(ids.length, menu.size());
        for (int i = 0; i < ids.length; i++) {
            assertTrue(menu.performIdentifierAction(ids[i], 0));
            // For example, with i = 1 the expected URL is SHOP +
            // "checkout?utm_source=Bazar&utm_medium=app".
            assertEquals(SHOP + pages[i] + "&utm_medium=app", loaded());
        }
    }

    @Test
    public void upButton_opensDrawerAtStart() {
        assertFalse(drawerOpen());
        // android.R.id.home is the navigation icon's item, so a click on it stands for tapping the
        // toolbar's menu icon.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertTrue(drawerOpen());
    }

    @Test
    public void drawerPages_loadUncheckAndCloseDrawer() {
        int[] ids = {R.id.nav_home, R.id.nav_myshop, R.id.nav_about};
        String[] pages = {HOME, SHOP + "sale-3/?utm_source=MiraMarket&utm_medium=app",
                SHOP + "shop?utm_source=MiraMarket&utm_medium=app"};

        for (int i = 0; i < ids.length; i++) {
            // The drawer is opened again on each pass, because the handler under test closes it.
            shadowOf(activity).clickMenuItem(android.R.id.home);
            assertTrue(drawerOpen());
            // The item is checked beforehand so that the assertion below proves the handler
            // unchecks it.
            drawerMenu().findItem(ids[i]).setCheckable(true).setChecked(true);

            assertTrue(drawerMenu().performIdentifierAction(ids[i], 0));

            assertEquals(pages[i], loaded());
            assertFalse(drawerMenu().findItem(ids[i]).isChecked());
            assertFalse(drawerOpen());
        }
    }

    @Test
    public void contact_opensWhatsappOrToastsWhenMissing() {
        drawerMenu().performIdentifierAction(R.id.nav_contact, 0);
        // By default Robolectric records startActivity even when no installed app matches, so the
        // intent can be read here.
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString().startsWith("whatsapp://send?phone="));

        // From here on, starting an intent that nothing resolves throws ActivityNotFoundException,
        // and the activity is expected to answer with a toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        drawerMenu().performIdentifierAction(R.id.nav_contact, 0);
        assertEquals("Please install Whatsapp", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateShareAndApps_startTheirIntents() {
        drawerMenu().performIdentifierAction(R.id.nav_rate, 0);
        Intent rate = started();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(), rate.getDataString());

        drawerMenu().performIdentifierAction(R.id.nav_share, 0);
        // Sharing goes through a chooser, so the real share intent sits inside the chooser's
        // EXTRA_INTENT.
        Intent chooser = started();
        assertEquals("choose one", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Mira Market", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=net.selsabex.miramarket"));

        drawerMenu().performIdentifierAction(R.id.nav_apps, 0);
        Intent apps = started();
        assertEquals(Intent.ACTION_VIEW, apps.getAction());
        assertTrue(apps.getDataString().startsWith("https://play.google.com/store/apps/dev?id="));
    }

    /**
     * A minimal main-frame GET with a gesture and no headers, for calling the API 24 overload of
     * shouldOverrideUrlLoading.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    @Test
    public void links_fromApi24_stayForShopAndGoOutOtherwise() {
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // A www host still counts as the shop: the client returns false and the page is expected
        // in this view.
        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://www.shop.example/ar/cart")));
        assertEquals("https://www.shop.example/ar/cart", loaded());
        assertTrue(client.shouldOverrideUrlLoading(webView, request("tel:+15550100000")));
        assertEquals(Intent.ACTION_DIAL, started().getAction());
        assertTrue(client.shouldOverrideUrlLoading(webView, request("whatsapp://send?phone=1")));
        Intent whatsapp = started();
        assertEquals(Intent.ACTION_SEND, whatsapp.getAction());
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://docs.google.com/form")));
        assertEquals(Intent.ACTION_VIEW, started().getAction());
        // The URL is unchanged, so none of the non-shop links above was loaded into the view.
        assertEquals("https://www.shop.example/ar/cart", loaded());

        // With no app able to take these links, the client must still return true rather than
        // throw.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (String noApp : new String[] {"tel:1", "whatsapp://send", "market-x:1"}) {
            assertTrue(client.shouldOverrideUrlLoading(webView, request(noApp)));
        }
        assertTrue(client.shouldOverrideUrlLoading(webView, "market-x:1"));
    }

    @Test
    @SuppressWarnings("deprecation")
    public void links_belowApi24_keepShopAndDocsHosts() {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        String outside = "https://notshop.example/page";

        // The host is matched regardless of case, and in this older overload docs.google.com also
        // stays in the view, unlike in the API 24 test above.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://SHOP.example/ar/cart"));
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://docs.google.com/form"));
        assertTrue(client.shouldOverrideUrlLoading(webView, outside));
        // The outside URL is shown in a toast before it is handed to another app.
        assertEquals(outside, ShadowToast.getTextOfLatestToast());
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(outside, intent.getDataString());
    }

    @Test
    public void backKey_goesBackInWebViewOrFinishes() {
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Two history entries make canGoBack true for the first press.
        shadowOf(webView).pushEntryToHistory(SHOP);
        shadowOf(webView).pushEntryToHistory(HOME);

        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, down));
        // The first press only steps back in the WebView, so the activity is not finishing yet.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, down));
        // The second press is expected to finish the activity, as the history no longer has a page
        // to go back to.
        assertTrue(activity.isFinishing());
    }

    @Test
    @SuppressWarnings("deprecation")
    public void webViewController_loadsLinkInItsView() {
        WebView view = new WebView(activity);
        // The inner controller loads the link into the view it is passed, not into the activity's
        // own WebView.
        assertTrue(activity.new WebViewController().shouldOverrideUrlLoading(view, "https://example.org/x"));
        assertEquals("https://example.org/x", shadowOf(view).getLastLoadedUrl());
    }
}
