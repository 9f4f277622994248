/*
 * Checks that LocatorActivity's location source depends on the default time zone and that updates
 * reach only a resumed activity. MapActivity starts the locator in onCreate and records each
 * update it gets. The default time zone is JVM-wide, so the test saves it and restores it after
 * each test.
 */
package com.zalnera.liveplatform.core.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class LocatorActivityTest {

	/**
	 * Calls startLocator after super.onCreate, so the locator begins with the activity's creation.
	 */
	public static class MapActivity extends LocatorActivity {
		final List<Location> got = new ArrayList<>();

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			startLocator();
		}

		@Override
		public void onLocationUpdate(Location location) {
			got.add(location);
		}
	}

	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	private static Location at(String provider, double latitude) {
		Location l = new Location(provider);
		l.setLatitude(latitude);
		l.setTime(System.currentTimeMillis());
		return l;
	}

	@Test
	public void resumedActivityGetsTheLocationFromTheLocatorItsTimeZoneChooses() {
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		ActivityController<MapActivity> china = Robolectric.buildActivity(MapActivity.class).setup();
		ShadowLocationManager lm = shadowOf((LocationManager) china.get().getSystemService(Context.LOCATION_SERVICE));
		// In this zone only the network fix, at latitude 31.2, is expected to arrive; the GPS fix
		// is ignored.
		lm.simulateLocation(at(LocationManager.GPS_PROVIDER, 1));
		lm.simulateLocation(at(LocationManager.NETWORK_PROVIDER, 31.2));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, china.get().got.size());
		assertEquals(31.2, china.get().got.get(0).getLatitude(), 0);

		// Once paused, the activity gets no further updates, so the count stays at 1.
		china.pause();
		lm.simulateLocation(at(LocationManager.NETWORK_PROVIDER, 31.3));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, china.get().got.size());
		china.stop().destroy();

		// Under this zone the GPS fix is delivered, fed through the same shadow location manager
		// as before.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		MapActivity elsewhere = Robolectric.buildActivity(MapActivity.class).setup().get();
		lm.simulateLocation(at(LocationManager.GPS_PROVIDER, 52.5));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(52.5, elsewhere.got.get(0).getLatitude(), 0);
	}
}
