/*
 * An activity that shows web content in a WebView and routes links by scheme. Phone, mail, map,
 * market, video and launchable links go to other apps through intents, and other pages load in
 * place. PageClient and the activity share currentUrl, lastUrl, loading and resumed: page events
 * update them, and the retry dialog, the refresh item and the about:blank recovery read them.
 * After a renderer crash, webView may be null, so every later use checks it first. Geolocation
 * prompts store a pending callback that onRequestPermissionsResult completes under request code 1.
 */
package com.mivorio.dev518376.app530765;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Website646118 extends MivorioActivity {

    final class PageClient extends WebViewClient {

        /**
         * Holds the last URL that handleUrl routed. When the WebView later asks for about:blank,
         * this URL is replayed.
         */
        String lastUrl = "";

        /**
         * Any exception from building or starting the intent is caught, and the user then gets a
         * toast with a false result. lastUrl is set before the attempt, so it is updated even when
         * the launch fails.
         */
        private boolean openExternalUri(Uri uri, String scheme) {
            lastUrl = uri.toString();
            try {
                Intent intent = IntentLauncher.createIntent(uri, scheme);
                startActivity(intent);
                return true;            }
            catch (Exception e)
            {
            }
            Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
            return false;
        }

        /**
         * An errorMessage of 0 makes a failed launch silent, and any other value is shown as a
         * short toast.
         */
        private boolean launchIntentWithAction(String action, Uri uri, int errorMessage) {
            lastUrl = uri.toString();
            try {
                Intent intent = new Intent(action, uri);
                startActivity(intent);
            }
            catch (Exception ex)
            {
                if (errorMessage != 0) {
                    Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
            return true;
        }

        /**
         * Reacts only when the failing URL is the page in currentUrl, so a failed image or script
         * from that page does not replace it. The page is swapped for about:blank, and the dialog
         * is built only while the activity is resumed and not finishing.
         */
        private void handleLoadError(final WebView view, String url)
        {
            if (currentUrl != null && currentUrl.equals(url)) {
                view.loadUrl("about:blank");
                if (resumed && !isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Website646118.this);
                    builder.setTitle("No Internet connection");
                    builder.setMessage("Please check your connection and try again.");
                    builder.setPositiveButton("Retry",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int i) {
                                    // Retry reloads currentUrl, which onPageStarted never sets to
                                    // about:blank, so the dialog reloads the real page rather than
                                    // the blank one.
                                    if (currentUrl != null)
                                        view.loadUrl(currentUrl);
                                }
                            }
                    );
                    builder.setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int i) {
                                    dialog.dismiss();
                                }
                            }
                    );
                    builder.create().show();
                }
            }
        }

        /**
         * A true result keeps the WebView from loading the URL, and false lets it load the URL
         * itself. The checks run in a fixed order: launchable URIs first, then the known app
         * schemes, then the externalHandling branch, then asset and blank pages. An earlier match
         * wins. For example, with externalHandling off, sms and smsto links go through
         * openExternalUri. With it on, they reach the external branch.
         */
        private boolean handleUrl(final WebView view, Uri uri) {
            final String scheme = uri.getScheme();
            String url = uri.toString();
            if (UriHelper.isLaunchableUri(uri)) {
                if (!IntentLauncher.openUri(Website646118.this, uri)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriHelper.getDisplayString(uri)), Toast.LENGTH_SHORT).show();
                }
                lastUrl = uri.toString();
                return true;
            }
            else if ("tel".equals(scheme)) {
                launchIntentWithAction(Intent.ACTION_DIAL, IntentFactory.normalize(UriHelper.getPhoneUri(uri), 5432), R.string.dialer_not_available);
                return true;
            }
            else if (!externalHandling && ("sms".equals(scheme) || "smsto".equals(scheme))){
                openExternalUri(IntentFactory.normalize(uri, 5432), scheme);
                return true;
            }
            else if ("mailto".equals(scheme)) {
                launchIntentWithAction(Intent.ACTION_VIEW, IntentFactory.normalize(uri, 5418), R.string.no_email_clients_configured);
                return true;
            }
            else if ("geo".equals(scheme)) {
                launchIntentWithAction(Intent.ACTION_VIEW, IntentFactory.normalize(uri, 5418), R.string.no_app_found_to_open_map_location);
                return true;
            }
            else if ("market".equals(scheme)) {
                launchIntentWithAction(Intent.ACTION_VIEW, IntentFactory.normalize(uri, 5432), R.string.no_app_found_to_open_market_link);
                return true;
            }
            else if ("vnd.youtube".equals(scheme)) {
                launchIntentWithAction(Intent.ACTION_VIEW, IntentFactory.normalize(uri, 5383), R.string.no_app_found_to_open_url);
                return true;
            }
            // When externalHandling is set, every URL not matched above leaves the WebView unless
            // UriHelper.isInternalUri accepts it. Any exception thrown while converting or opening
            // it falls through to the toasts below.
            if (externalHandling) {
                String processedUrl = null;
                Uri processedUri = null;
                try {
                    if (UriHelper.isInternalUri(uri)) {
                        lastUrl = url;
                        return false;
                    }
                    processedUri = IntentFactory.toExternalUri(uri);
                    processedUrl = processedUri.toString();
                    try {
                        IntentLauncher.openUrl(view.getContext(), processedUrl);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                    lastUrl = processedUrl;
                    return true;
                } catch (Exception e) {}
                // Failed to launch
                if (UriHelper.isInternalUri(uri)) {
                    // An internal URI reaches this point only when isInternalUri itself threw
                    // inside the try. The WebView still does not load it.
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriHelper.formatForDisplay(UriHelper.getDisplayString(uri))), Toast.LENGTH_SHORT).show();
                }
                else if (processedUri != null) {
                    // If the converted URI was built before the failure, the toast names the
                    // converted form and lastUrl records that form.
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriHelper.getDisplayString(processedUri)), Toast.LENGTH_SHORT).show();
                    lastUrl = processedUrl;
                    return true;
                }
                else {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriHelper.getDisplayString(uri)), Toast.LENGTH_SHORT).show();
                }
                lastUrl = url;
                return true;

            }

            // This asset path is always left to the WebView to load.
            if ("file:///android_asset/webkit/".equals(url)) {
                // Let browser handle this
                return false;
            }
            // A request for about:blank replays lastUrl. If lastUrl used one of the app schemes,
            // it goes through handleUrl again: for example, a lastUrl of tel:123 opens the dialer
            // once more. Any other URL is loaded back into the WebView, and the blank page itself
            // is never loaded.
            if ("about:blank".equalsIgnoreCase(url)) {
                Uri originalUri = Uri.parse(lastUrl);
                boolean isOurScheme;
                String originalScheme = originalUri != null ? originalUri.getScheme() : null;
                isOurScheme = "mivorio".equals(originalScheme)
                        || "tel".equals(originalScheme)
                        || "mailto".equals(originalScheme)
                        || "geo".equals(originalScheme)
                        || "market".equals(originalScheme)
                        || "vnd.youtube".equals(originalScheme)
                        || "sms".equals(originalScheme)
                        || "smsto".equals(originalScheme) ;
                if (isOurScheme) {
                    handleUrl(view, originalUri);
                }
                else {
                    view.loadUrl(lastUrl);
                }
                return true;
            }
            lastUrl = url;
            return false;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Clears the loading flag, collapses the refresh indicator and pushes cookies to
            // storage.
            loading = false;
            if (refreshItem != null) {
                MenuItemCompat.collapseActionView(refreshItem);
            }
            CookieSyncManager.getInstance().sync();
            // When the blank page set by handleLoadError finishes loading, the whole back and
            // forward list is dropped.
            if (url.equals("about:blank")) {
                view.clearHistory();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap faviconBitmap) {
            // about:blank is kept out of currentUrl so that Retry and Refresh always target the
            // last real page.
            if (!url.equals("about:blank")) {
                currentUrl = url;
            }
            loading = true;
            showRefreshing();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            handleLoadError(view, failingUrl);
        }

        @TargetApi(24)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            error.getErrorCode();
            // Passes the request URL to the same currentUrl comparison, so a failed subresource
            // request also leaves the page alone here.
            handleLoadError(view, request.getUrl().toString());
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // The dead WebView is destroyed and the field set to null. Back, Refresh, state saving
            // and callWebViewMethod all check for null. Returning true tells the system the app dealt
            // with the crash, so the process is not killed.
            if (webView != null) {
                webView.destroy();
                webView = null;
            }
            return true;  // We handled everything
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @TargetApi(24)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri uri = request.getUrl();
            return handleUrl(view, uri);
        }

        /**
         * A null or empty URL is blocked, and lastUrl records it as it stands.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url == null || url.equals("")) {
                lastUrl = url;
                return true;
            }
            Uri uri = Uri.parse(url);
            return handleUrl(view, uri);
        }
    }

    final class ChromeClient extends WebChromeClient {

        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the estimated size. For example, an estimate of 5 MB allows a quota of
            // 10 MB.
            quotaUpdater.updateQuota(estimatedSize*2);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // When geolocation is disabled, every origin is denied at once and the denial is not
            // retained.
            if (!geolocationEnabled) {
                callback.invoke(origin, false, false);
                return;
            }
            // Location is granted only when both fine and coarse permissions are already held, and
            // the grant is not retained for later prompts.
            if (ContextCompat.checkSelfPermission(Website646118.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(Website646118.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    callback.invoke(origin, true, false);
            }
            else {
                // The callback and origin are stored before asking, because the answer arrives
                // later in onRequestPermissionsResult or through the dialog listeners. A second
                // prompt before that answer overwrites them.
                pendingGeoCallback = callback;
                pendingGeoOrigin = origin;
                if (ActivityCompat.shouldShowRequestPermissionRationale(Website646118.this, Manifest.permission.ACCESS_FINE_LOCATION)
                        || ActivityCompat.shouldShowRequestPermissionRationale(Website646118.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    String message = getString(R.string.location_permission_request);

                    DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // OK asks the system for both permissions under request code 1, and
                            // Cancel denies the stored origin straight away.
                            switch (which) {
                                case Dialog.BUTTON_POSITIVE:
                                    ActivityCompat.requestPermissions(Website646118.this, locationPermissions, 1);
                                    return;
                                case Dialog.BUTTON_NEGATIVE:
                                    pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                            }
                        }
                    };

                    DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Dismissing the dialog by back or by touching outside denies the
                            // origin, just as Cancel does.
                            pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                        }
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(Website646118.this)
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok, clickListener)
                            .setNegativeButton(android.R.string.cancel, clickListener);
                    builder.setOnCancelListener(cancelListener);

                    builder.create().show();
                }
                else {
                    // No explanation needed, we can request the permission.
                    ActivityCompat.requestPermissions(Website646118.this, locationPermissions, 1);
                }
            }
        }
    }

    /**
     * Calls a public WebView method with no arguments by name. It is skipped when webView is null,
     * and a missing or failing method is silently ignored.
     */
    private void callWebViewMethod(final String methodName) {
        if (webView != null) {
            Method m = null;
            try {
                m = WebView.class.getMethod(methodName);
                m.invoke(webView);
            } catch (NoSuchMethodException | IllegalAccessException |
                    InvocationTargetException e) {
            }
        }
    }


    /*
    ** Handling for loading progress
     */

    protected final void showRefreshing() {
        // Expands the refresh item's action view while a page loads. Before the options menu is
        // created, this does nothing.
        if (refreshItem != null) {
            MenuItemCompat.expandActionView(refreshItem);
        }
    }

    /**
     * Stays null until onCreateOptionsMenu runs, so every use checks it first.
     */
    MenuItem refreshItem;

    /**
     * onRenderProcessGone sets this to null, so any code that runs later must check it.
     */
    WebView webView;
    private String currentUrl;
    private boolean resumed;

    private boolean externalHandling = false;
    private boolean loading = false;

    private boolean geolocationEnabled = false;
    private boolean zoomEnabled = true;

    private GeolocationPermissions.Callback pendingGeoCallback = null;
    private String pendingGeoOrigin = null;
    private static String locationPermissions[] = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private static MivorioActivity.NavigationHelper helper = new MivorioActivity.NavigationHelper();
    int themeId = -1;
    private int cachedThemeId = -1;

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Website646118_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Website";
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return helper.canReachParent(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.webview_main);
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The theme is resolved only while themeId still holds its -1 default.
        if (themeId == -1)
        {
            themeId = ThemeResolver.resolveThemeResId(this);
        }
        setToolbarTitle(R.string.Website646118_activity_title);

        // This must run before any CookieSyncManager.getInstance() call in onPause, onResume or
        // onPageFinished.
        CookieSyncManager.createInstance(this);

        webView = findViewById(R.id.webView1);

        webView.setWebChromeClient(new ChromeClient());

        if (geolocationEnabled)
            webView.getSettings().setGeolocationEnabled(true);

        webView.setWebViewClient(new PageClient());

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // The database path is built from the package name, so each app package gets its own
        // folder.
        webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);

        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptFileSchemeCookies(true);

        // Mixed content and third-party cookies can only be set on API 21 and above.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        // All four zoom settings follow zoomEnabled, while the on-screen zoom buttons stay hidden
        // either way.
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);

        // A download first tries to open the URL with its MIME type in a matching app. If no app
        // handles it, the URL goes to IntentLauncher.openUrl.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(intent);
                }
                catch (ActivityNotFoundException e) {
                    IntentLauncher.openUrl(webView.getContext(), url);
                }
            }
        });

        String pageUrl = "";
        Intent callingIntent = getIntent();
        if (callingIntent != null) {

            pageUrl = callingIntent.getStringExtra(IntentLauncher.NAVIGATION_PAGE);
        }

        if (pageUrl != null && !pageUrl.equals(""))
        {
            pageUrl = "file:///android_asset/Website646118" + pageUrl;
            webView.loadUrl(pageUrl);
        }
        else if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        }
        else {
            webView.loadUrl(getString(R.string.Website646118_webview_content));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);
        refreshItem = menu.findItem(R.id.refresh);
        // A page may have started loading before the menu existed, so the refresh indicator is
        // expanded here to catch up.
        if (loading ) {
            showRefreshing();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent)
    {
        // Back steps through the WebView history first, and only leaves the activity when there is
        // no history or no WebView.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack())
        {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.refresh:
                // Refresh reloads currentUrl so that the real page returns after an error blank,
                // and falls back to reload() when no page has started yet.
                if (webView != null) {
                    if (currentUrl != null)
                        webView.loadUrl(currentUrl);
                    else
                        webView.reload();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {

        // Pauses the WebView and cookie syncing. Clearing resumed stops handleLoadError from
        // showing its dialog while the activity is in the background.
        super.onPause();
        callWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
        resumed = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // Code 1 is the only request code the geolocation flow uses. Any denied result
                // makes allGranted false: for example, [GRANTED, DENIED] gives false, and an empty
                // result from a cancelled request also gives false. The pending fields are then
                // cleared, so each callback is invoked only once.
                if (pendingGeoCallback != null && pendingGeoOrigin != null) {
                    // If request is cancelled, the result arrays are empty.
                    boolean allGranted = grantResults.length > 0;
                    for (int result : grantResults) {
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            allGranted = false;
                            break;
                        }
                    }
                    pendingGeoCallback.invoke(pendingGeoOrigin, allGranted, false);
                    pendingGeoCallback = null;
                    pendingGeoOrigin = null;
                    return;
                }
                break;
            }
        }
        // Other request codes, or a code 1 result with no pending prompt, go to the base class.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the WebView and cookie syncing. Setting resumed lets load errors show the retry
        // dialog again.
        callWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        resumed = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The WebView state saved here is restored in onCreate, but only when no navigation extra
        // is present.
        if (webView != null)
            webView.saveState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }
    @Override
    public void onStop() {
        super.onStop();
    }
}
