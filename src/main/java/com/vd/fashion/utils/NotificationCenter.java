package com.vd.fashion.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observer;

public class NotificationCenter {

	private static NotificationCenter instance;

	private HashMap<String, ArrayList<Observer>> mObservers = new HashMap<>();

	public static NotificationCenter getInstance() {
		if (instance == null) {
			instance = new NotificationCenter();
		}
		return instance;
	}

	public void addObserver(String name, Observer observer) {
		ArrayList<Observer> observers = mObservers.get(name);
		if (observers == null) {
			observers = new ArrayList<>();
			mObservers.put(name, observers);
		}
		observers.add(observer);
	}

	public void removeObserver(String name, Observer observer) {
		ArrayList<Observer> observers = mObservers.get(name);
		if (observers != null) {
			observers.remove(observer);
		}
	}

	public void postNotification(String name) {
		ArrayList<Observer> observers = mObservers.get(name);
		if (observers != null) {
			for (Observer observer : new ArrayList<>(observers)) {
				observer.update(null, name);
			}
		}
	}
}
