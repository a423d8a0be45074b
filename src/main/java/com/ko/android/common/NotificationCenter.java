/*
 * Singleton in-process publish/subscribe hub: observers register under a notification name, and
 * notifyObservers calls each one registered for that name synchronously on the caller's thread.
 * The map from names to observer lists is created on the first addObserver. A name's entry is
 * removed once its list empties, so any key present has at least one observer.
 */
package com.ko.android.common;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationCenter {

	public static interface Observer {
		void onNotify(String notification, Object data);
	}


	private static NotificationCenter instance = new NotificationCenter();
	public static NotificationCenter getInstance() {
		return instance;
	}


	/**
	 * Raw map from notification name to a List of Observer. It stays null until the first
	 * registration, and every other method checks for that.
	 */
	private Map observers;


	public void addObserver(String notification, Observer observer) {
		if (observers == null) {
			observers = new HashMap<String, List<Observer>>();
			Log.i("NotificationManager", "addObserver>>> created");
		}

		List arrObs;
		if (observers.containsKey(notification)) {
			arrObs = (List)observers.get(notification);
		} else {
			arrObs = new ArrayList<Observer>();
			observers.put(notification, arrObs);
		}
		Log.i("NotificationManager", "addObserver>>> added type:" + notification + " observer:" + observer.getClass().getName());
		// No duplicate check: adding the same observer twice makes it notified twice, and each
		// removal takes out one entry.
		arrObs.add(observer);		
	}

	public boolean hasObserver(String notification, Observer observer) {
		boolean ret = false;
		if (observers == null) {
			return ret;
		}
		if (observers.containsKey(notification)) {
			List arrObs = (List)observers.get(notification);
			for (Observer o : (List<Observer>)arrObs) {
				// Matches by identity, not equals.
				if (observer == o) {
					ret = true;
					break;
				}
			}

		}
		return ret;
	}

	public void removeObserverFromAllTypes(Observer observer) {
		if (observers == null) {
			return;
		}
		
		if (observers.keySet() == null) {
			return;
		}
		// Keys are copied to an array first, because removeObserverOfType may delete map entries
		// while this loop runs.
		String[] notifications = (String[])observers.keySet().toArray(new String[0]);
		for (int i=0;i<notifications.length;i++) {
			removeObserverOfType(notifications[i], observer);
			Log.i("NotificationManager", "removeObserverOfAllType>>> removed observer:" + observer.getClass().getName());
		}
	}

	public void removeObserverOfType(String notification, Observer observer) {
		if (observers == null) {
			return;
		}

		if (hasObserver(notification, observer) == true) {
			List arrObs = (List)observers.get(notification);
			arrObs.remove(observer);
			Log.i("NotificationManager", "removeObserverOfType>>> removed type:" + notification + " observer:" + observer.getClass().getName());
			if (((List)observers.get(notification)).size() == 0) {
				observers.remove(notification);
				Log.i("NotificationManager", "removeObserverOfAllType>>> cleared type:" + notification);
			}
		}
	}


	public void notifyObservers(String notification, Object data) {
		if (observers == null) {
			return;
		}

		if (observers.containsKey(notification)) {
			List arrObs = (List)observers.get(notification);
			// Iterates a copy, so observers of this type may be added or removed inside onNotify.
			for (Observer o : new ArrayList<Observer>((List<Observer>)arrObs)) {
				o.onNotify(notification, data);
			}

		}
	}

}
