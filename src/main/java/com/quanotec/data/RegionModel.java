package com.quanotec.data;

/**
 * A region of the region filter: its id as the portal knows it, and its name.
 */
public class RegionModel {

	private long id;
	public long getId() {
		return id;
	}

	private String name;
	public String getName() {
		return name;
	}

	public RegionModel(long id, String name) {
		this.id = id;
		this.name = name;
	}
}
