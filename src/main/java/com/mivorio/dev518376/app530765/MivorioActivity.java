/*
 * Base for the app's screens. onCreate runs a fixed order: apply the detail theme override, call
 * the framework, let the subclass set content, then set up the window background, toolbar and Up
 * arrow, log the screen and schedule onDelayedAdLoad after one second. Subclasses answer the
 * abstract hooks. Up navigation walks getParentClassNamesArray and returns to the first class that
 * loads, and onDestroy cancels the pending ad load.
 */
package com.mivorio.dev518376.app530765;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import java.util.Locale;

/**
 * Base of the app's screens: content, toolbar, Up navigation, analytics and the delayed ad load.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /** Decides whether Up is offered: the screen's theme is of the given family and a parent class loads. */
    public static class NavigationHelper {
        /**
         * Returns false when no theme resource is found (id 0). Otherwise it needs both the
         * theme's entry name, lowercased, to contain family and a loadable parent class.
         */
        public boolean canReachParent(MivorioActivity activity, String family) {
            int themeResId = ThemeResolver.resolveThemeResId(activity);
            return themeResId != 0
                    && activity.getResources().getResourceEntryName(themeResId).toLowerCase(Locale.US).contains(family)
                    && activity.findParentClass() != null;
        }
    }

    /**
     * With this delay of 1000 ms, onDelayedAdLoad runs one second after onCreate, unless the
     * screen is destroyed first.
     */
    private static final long AD_LOAD_DELAY_MS = 1000;

    /**
     * The Handler is created while the activity is constructed, so it posts to the looper of that
     * thread.
     */
    private final Handler handler = new Handler();
    private final Runnable delayedAdLoad = new Runnable() {
        @Override
        public void run() {
            onDelayedAdLoad();
        }
    };

    protected abstract void setContentView();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    public abstract String[] getParentClassNamesArray();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected int getDetailOverridesResId() {
        // Subclasses override this to pick another style. The viewer returns
        // DetailOverrides_PinnedNoImage.
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /** Called once, a little after the screen is created. */
    public void onDelayedAdLoad() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The override style is applied before super.onCreate and before the content view is set,
        // so the views inflated afterwards see its attributes.
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        // The content must be set before the toolbar lookup below, or findViewById would find
        // nothing.
        setContentView();
        if (!getHandleCustomWindowColor()) {
            getWindow().setBackgroundDrawableResource(R.color.window_background);
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        // A layout may have no toolbar view, in which case the action bar is left alone.
        if (isToolbarEnabled() && toolbar != null) {
            setSupportActionBar(toolbar);
            if (isParentReachable()) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
        Analytics.logEvent("Screen", getActivityTypeForAnalytics(), getActivityTitleForAnalytics());
        handler.postDelayed(delayedAdLoad, AD_LOAD_DELAY_MS);
    }

    @Override
    protected void onDestroy() {
        // Removing the runnable stops onDelayedAdLoad from running on a screen that has already
        // been destroyed.
        handler.removeCallbacks(delayedAdLoad);
        super.onDestroy();
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    /** The first class of getParentClassNamesArray() that loads, or null. */
    Class<?> findParentClass() {
        // Names are tried in order, and a name that doesn't load is skipped. An empty array gives
        // null.
        for (String className : getParentClassNamesArray()) {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException e) {
                // try the next one
            }
        }
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Class<?> parentClass = findParentClass();
            if (parentClass != null) {
                Intent intent = new Intent(this, parentClass);
                // CLEAR_TOP reuses an existing parent instance in the task, and finish removes
                // this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
