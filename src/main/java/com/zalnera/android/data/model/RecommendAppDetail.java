package com.zalnera.android.data.model;

import java.util.ArrayList;

/**
 * The detail of a recommended app: the app's fields plus its description and screenshots.
 */
public class RecommendAppDetail extends AppStore {

	private String info;
	private ArrayList<String> screenslot = new ArrayList<String>();

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public ArrayList<String> getScreenslot() {
		return screenslot;
	}

	public void setScreenslot(ArrayList<String> screenslot) {
		this.screenslot = screenslot;
	}
}
