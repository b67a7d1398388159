/*
 * Robolectric tests for the website screen, opened the way the home list opens it. They check
 * which page loads first and the WebView settings, how clicked links are routed by scheme to other
 * apps or screens, how about:blank replays the last link, the toast each scheme shows when nothing
 * can take it, error and refresh handling, the chrome client, downloads and the back key.
 * openFromHome runs before each test, so each one gets a freshly built screen with its own shadow
 * WebView and client.
 */
package com.mivorio.dev518376.app530765;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.GeolocationPermissions;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Website646118Test {

    private static final String START = "file:///android_asset/Website646118/index.html";

    private Application app;
    private ActivityController<Website646118> controller;
    private Website646118 site;
    private ShadowWebView web;
    private WebViewClient client;

    @Before
    public void openFromHome() {
        app = RuntimeEnvironment.getApplication();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf((android.widget.ListView) home.findViewById(R.id.sections)).performItemClick(1);
        // The screen is built from the intent that the home list actually starts, so the extras
        // HomeActivity passes are part of every test.
        controller = Robolectric.buildActivity(Website646118.class, shadowOf(home).getNextStartedActivity()).setup();
        site = controller.get();
        // The shadow records loaded URLs and installed clients instead of rendering anything.
        web = shadowOf(site.webView);
        client = web.getWebViewClient();
    }

    /**
     * Calls the client the way WebView does on a link; true means the app handled the URL and the
     * WebView must not load it.
     */
    private boolean follow(String url) {
        return client.shouldOverrideUrlLoading(site.webView, url);
    }

    private Intent started() {
        // Removes and returns the newest started intent, or null if none, so each check consumes
        // only its own start.
        return shadowOf(site).getNextStartedActivity();
    }

    @Test
    public void loadsTheStartPageOrTheNavigationPageOrTheSavedState() {
        assertEquals(START, web.getLastLoadedUrl());
        assertTrue(site.webView.getSettings().getJavaScriptEnabled());
        assertTrue(site.webView.getSettings().getDomStorageEnabled());
        assertFalse(site.webView.getSettings().getDisplayZoomControls());

        Intent page = new Intent(app, Website646118.class).putExtra(IntentLauncher.NAVIGATION_PAGE, "/page2.html");
        Website646118 second = Robolectric.buildActivity(Website646118.class, page).setup().get();
        assertEquals("file:///android_asset/Website646118/page2.html", shadowOf(second.webView).getLastLoadedUrl());

        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        assertTrue(state.containsKey("android:viewHierarchyState"));
        // With a saved state the screen loads no URL at all.
        Website646118 restored = Robolectric.buildActivity(Website646118.class).setup(state).get();
        assertNull(shadowOf(restored.webView).getLastLoadedUrl());
    }

    @Test
    public void linksAreRoutedByScheme() {
        // Asset pages return false so the WebView loads them itself; an empty URL is swallowed and
        // starts nothing.
        assertFalse(follow("file:///android_asset/Website646118/page2.html"));
        assertTrue(follow(""));
        assertNull(started());

        assertTrue(follow("tel:555-0100"));
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent drops the dash, so "tel:555-0100" becomes "tel:5550100".
        assertEquals("tel:5550100", dial.getDataString());
        assertTrue(follow("smsto:555-0100"));
        assertEquals(Intent.ACTION_SENDTO, started().getAction());
        // These schemes are passed on unchanged as ACTION_VIEW, with the data string equal to the
        // link.
        String[] viewed = {"mailto:hello@example.com", "geo:0,0?q=Main+Street", "market://details?id=x", "vnd.youtube:abc"};
        for (String url : viewed) {
            assertTrue(follow(url));
            Intent view = started();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(url, view.getDataString());
        }

        // For the app's own scheme, the host names the screen to open and the path becomes its
        // NAVIGATION_PAGE extra.
        assertTrue(follow("mivorio://Website646118/page2.html"));
        Intent screen = started();
        assertEquals(Website646118.class.getName(), screen.getComponent().getClassName());
        assertEquals("/page2.html", screen.getStringExtra(IntentLauncher.NAVIGATION_PAGE));
        assertTrue(follow("mivorio://NoSuchScreen"));
        // An unknown screen name produces a toast rather than an exception.
        assertEquals("Failed to open mivorio://NoSuchScreen", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutBlankReplaysTheLastLink() {
        follow("tel:555-0100");
        started();
        // about:blank replays the last followed link: after a dial link it dials again, and after
        // an asset page it reloads that page.
        assertTrue(follow("about:blank"));
        assertEquals(Intent.ACTION_DIAL, started().getAction());

        follow("file:///android_asset/Website646118/page2.html");
        assertTrue(follow("about:blank"));
        assertEquals("file:///android_asset/Website646118/page2.html", web.getLastLoadedUrl());
    }

    @Test
    public void eachSchemeHasItsOwnToastWhenNoAppTakesIt() {
        // checkActivities(true) makes startActivity throw ActivityNotFoundException when nothing
        // resolves the intent, which is what triggers these toasts.
        shadowOf(app).checkActivities(true);
        String[][] cases = {
                {"tel:555", "No phone dialer is available"},
                {"sms:555", "No app found to open the link"},
                {"mailto:a@b.c", "No email client is set up"},
                {"geo:0,0", "No app found to open the map location"},
                {"market://details?id=x", "No app found to open the store link"},
                {"vnd.youtube:abc", "No app found to open the link"},
        };
        for (String[] c : cases) {
            ShadowToast.reset();
            assertTrue(follow(c[0]));
            // The link is the failure message; sms and vnd.youtube share the generic text.
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void loadErrorShowsRetryDialogAndRefreshReloads() {
        MenuItem refresh = shadowOf(site).getOptionsMenu().findItem(R.id.refresh);
        // The refresh item's action view is expanded while a page loads and collapsed once it
        // finishes.
        client.onPageStarted(site.webView, START, null);
        assertTrue(refresh.isActionViewExpanded());
        client.onPageFinished(site.webView, START);
        assertFalse(refresh.isActionViewExpanded());

        // An error for a URL other than the loaded page shows no dialog; one for START blanks the
        // page and shows a retry dialog.
        client.onReceivedError(site.webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", "file:///other.html");
        assertNull(ShadowDialog.getLatestDialog());
        client.onReceivedError(site.webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", START);
        assertEquals("about:blank", web.getLastLoadedUrl());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The retry load is posted, so the looper must run before the URL is recorded.
        ShadowLooper.idleMainLooper();
        assertEquals(START, web.getLastLoadedUrl());

        site.webView.loadUrl("about:blank");
        // Refresh loads START again even while about:blank is showing.
        assertTrue(shadowOf(site).clickMenuItem(R.id.refresh));
        assertEquals(START, web.getLastLoadedUrl());

        controller.pause();
        // The earlier dialog is cleared so the null check sees only dialogs raised after pausing.
        ShadowDialog.reset();
        client.onReceivedError(site.webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", START);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void chromeClientDeniesLocationAndDoublesQuota() {
        final boolean[] allowed = {true};
        // allowed starts true and becomes false only if the callback is called with allow and
        // retain both false.
        web.getWebChromeClient().onGeolocationPermissionsShowPrompt("file://", new GeolocationPermissions.Callback() {
            public void invoke(String origin, boolean allow, boolean retain) {
                allowed[0] = allow || retain;
            }
        });
        assertFalse(allowed[0]);
        final long[] quota = {0};
        // The new quota is double the estimated database size, so 5000 becomes 10000.
        web.getWebChromeClient().onExceededDatabaseQuota(START, "db", 0, 5000, 0, new WebStorage.QuotaUpdater() {
            public void updateQuota(long newQuota) {
                quota[0] = newQuota;
            }
        });
        assertEquals(10000, quota[0]);
    }

    @Test
    public void downloadIsViewedForItsTypeElseAsAPlainUrl() {
        String url = "https://example.com/file.pdf";
        // With no resolution check, the first intent carries the download's MIME type.
        web.getDownloadListener().onDownloadStart(url, "agent", "", "application/pdf", 10);
        Intent typed = started();
        assertEquals("application/pdf", typed.getType());

        // only a browser is installed: it gets the plain URL
        ComponentName browser = new ComponentName("some.browser", "some.browser.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("https");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
        // From here an intent nothing resolves throws; only the https browser matches, so the
        // fallback intent has the plain URL and no type.
        shadowOf(app).checkActivities(true);
        web.getDownloadListener().onDownloadStart(url, "agent", "", "application/pdf", 10);
        Intent plain = started();
        assertEquals(url, plain.getDataString());
        assertNull(plain.getType());
    }

    @Test
    public void backGoesBackInThePageHistoryFirst() {
        web.setCanGoBack(true);
        // When the page history can go back, the back key goes back in the WebView and the screen
        // stays open.
        assertTrue(site.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(site.isFinishing());

        // The back key is still consumed after the render process is reported gone.
        client.onRenderProcessGone(site.webView, null);
        assertTrue(site.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }
}
