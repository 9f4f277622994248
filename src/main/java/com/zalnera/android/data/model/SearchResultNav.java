package com.zalnera.android.data.model;

/**
 * How many search results one type holds (a type element of a search reply's nav).
 */
public class SearchResultNav {

	private int id;
	private String name;
	private int count;

	public SearchResultNav(int id, String name, int count) {
		this.id = id;
		this.name = name;
		this.count = count;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}
}
