/*
 * Base activity that gets a shared locator when created, choosing the Baidu type when the time
 * zone check reports China and the Google type otherwise. The activity receives location updates
 * only while resumed and stops the locator in onStop. Subclasses call startLocator to begin
 * updates.
 */
package com.zalnera.liveplatform.core.location;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.zalnera.liveplatform.util.TimeZoneUtil;

public abstract class LocatorActivity extends FragmentActivity implements Locator.OnLocationUpdateListener {

    static final String TAG = LocatorActivity.class.getSimpleName();

    private Locator locator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The factory caches one locator per type, so every subclass instance of this activity
        // gets the same locator object.
        locator = LocatorFactory.createLocator(this,
                TimeZoneUtil.isInChina() ? LocatorFactory.LocatorType.BAIDU : LocatorFactory.LocatorType.GOOGLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        locator.setOnLocationUpdateListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The locator keeps running after the listener is cleared here; it is only stopped in
        // onStop.
        locator.setOnLocationUpdateListener(null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        locator.stop();
    }

    protected void startLocator() {
        Log.w(TAG, "startLocator");

        locator.stop();
        locator.start(this);
    }

}
