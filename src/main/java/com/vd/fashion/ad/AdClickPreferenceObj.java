package com.vd.fashion.ad;

public class AdClickPreferenceObj {

	private int count;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
