/*
 * Home screen of the app. It fills a list with one title per section and starts that section's
 * activity when a row is clicked. The base activity's hooks are set so this screen has a toolbar,
 * the plain window background, no Up arrow and no parent.
 */
package com.mivorio.dev518376.app530765;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The home screen: lists the app's sections by title and opens the one picked.
 */
public class HomeActivity extends MivorioActivity implements AdapterView.OnItemClickListener {

    /**
     * The two arrays are parallel. List row i shows SECTION_TITLES[i] and opens SECTIONS[i], so
     * both must keep the same length and order. Row 0 opens Gallery73109.
     */
    private static final Class<?>[] SECTIONS = {Gallery73109.class, Website646118.class};
    private static final int[] SECTION_TITLES = {R.string.Gallery73109_activity_title, R.string.Website646118_activity_title};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.app_name);
        String[] titles = new String[SECTION_TITLES.length];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = getString(SECTION_TITLES[i]);
        }
        ListView sections = findViewById(R.id.sections);
        sections.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        sections.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position is used directly as an index into SECTIONS, which holds because the adapter was
        // built from the same-length title array.
        startActivity(new Intent(this, SECTIONS[position]));
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.home_main);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        // Returning false makes the base class set R.color.window_background on the window.
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // False keeps the toolbar's Up arrow off.
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // With no names, findParentClass returns null, so the home button falls through to the
        // default handling.
        return new String[0];
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.app_name);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Home";
    }
}
