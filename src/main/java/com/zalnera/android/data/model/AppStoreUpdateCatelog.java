package com.zalnera.android.data.model;

/**
 * One catalog of the app store; its id is the pid of the catalog's app list.
 */
public class AppStoreUpdateCatelog {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
