package com.vd.fashion.listener;

import java.util.Observable;

public class UpdateDataHelper extends Observable {

	private static UpdateDataHelper instance;

	public static UpdateDataHelper getInstance() {
		if (instance == null) {
			instance = new UpdateDataHelper();
		}
		return instance;
	}

	public void notifyData() {
		setChanged();
		notifyObservers();
	}
}
