package com.selretec.timemachineapp;

import java.util.List;

/**
 * Data holder for a client. id is the cl_id key that projects point to; the table's own row id is
 * not kept.
 */
public final class Client {

	long id;
	String name;
	String description;
	long budget;
	String email;
	String timezone;
	String address;
	String phone;
	String note;
	long totalTime;
	long date;
	List projectIds;

	public Client() {

	}

	public Client(int rowId, int id, int budget, String name, String description, String email,
			String timezone, String address) {
		this.id = id;
		this.budget = budget;
		this.name = name;
		this.description = description;
		this.email = email;
		this.timezone = timezone;
		this.address = address;
	}
}
