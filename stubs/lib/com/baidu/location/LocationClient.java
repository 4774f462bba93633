// Stand-in for the Baidu location SDK's com.baidu.location.LocationClient (library not served): reports
// the newest location Android's LocationManager knows, with the address and nearby places from
// android.location.Geocoder, to the registered listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class LocationClient {
	private static final int MAX_ADDRESSES = 10;

	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
	private LocationClientOption option = new LocationClientOption();
	private volatile boolean stopped;

	public LocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDAbstractLocationListener listener) {
		synchronized (listeners) {
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public void unRegisterLocationListener(BDAbstractLocationListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	/** Looks the location up once on a worker thread (the Geocoder blocks) and reports it. */
	public void start() {
		stopped = false;
		final LocationClientOption opt = option;
		new Thread("LocationClient") {
			@Override
			public void run() {
				final BDLocation result = locate(opt);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (stopped) {
							return;
						}
						List<BDAbstractLocationListener> copy;
						synchronized (listeners) {
							copy = new ArrayList<>(listeners);
						}
						for (BDAbstractLocationListener l : copy) {
							l.onReceiveLocation(result);
						}
					}
				});
			}
		}.start();
	}

	/** A lookup still running when the client stops reports nothing. */
	public void stop() {
		stopped = true;
	}

	private BDLocation locate(LocationClientOption opt) {
		BDLocation result = new BDLocation();
		// The Baidu SDK works out a fresh position itself, but this stub only takes the newest
		// last-known fix among Android's enabled providers, once per start(). If no provider has a
		// fix, the result keeps latitude and longitude at 0 and carries no address.
		Location location = lastKnownLocation();
		if (location != null) {
			result.latitude = location.getLatitude();
			result.longitude = location.getLongitude();
		}
		if (location == null || !(opt.isNeedAddress || opt.isNeedPoiList) || !Geocoder.isPresent()) {
			return result;
		}
		List<Address> addresses;
		try {
			addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(),
					MAX_ADDRESSES);
		} catch (IOException | IllegalArgumentException e) {
			return result;
		}
		if (addresses == null || addresses.isEmpty()) {
			return result;
		}
		if (opt.isNeedAddress) {
			Address first = addresses.get(0);
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i <= first.getMaxAddressLineIndex(); i++) {
				sb.append(first.getAddressLine(i));
			}
			result.addrStr = sb.length() > 0 ? sb.toString() : null;
		}
		if (opt.isNeedPoiList) {
			Set<String> names = new LinkedHashSet<>();
			for (Address a : addresses) {
				String name = a.getPremises() != null ? a.getPremises() : a.getFeatureName();
				if (name != null && !name.isEmpty()) {
					names.add(name);
				}
			}
			for (String name : names) {
				result.poiList.add(new Poi(name));
			}
		}
		return result;
	}

	private Location lastKnownLocation() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return null;
		}
		Location best = null;
		for (String provider : lm.getProviders(true)) {
			Location l;
			try {
				l = lm.getLastKnownLocation(provider);
			} catch (SecurityException | IllegalArgumentException e) {
				continue;
			}
			if (l != null && (best == null || l.getTime() > best.getTime())) {
				best = l;
			}
		}
		return best;
	}
}
