package com.zalnera.android.data.model;

/**
 * One channel type of the types list, with the tag dimensions it can be filtered by.
 */
public class ChannelType {

	private int id;
	private String name;
	private String image;
	private String[] tagDimesions;
	private boolean treeleftSupport;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String[] getTagDimesions() {
		return tagDimesions;
	}

	public void setTagDimesions(String[] tagDimesions) {
		this.tagDimesions = tagDimesions;
	}

	public boolean getTreeleftSupport() {
		return treeleftSupport;
	}

	public void setTreeleftSupport(boolean treeleftSupport) {
		this.treeleftSupport = treeleftSupport;
	}
}
