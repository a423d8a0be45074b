/*
 * Names endpoint kinds, each tied to a lowercase string from getValue; for example, User_data
 * gives "user_data".
 */
package com.sb.network;

public enum EndpointType {
	Advice("advice"),
	User_data("user_data"),
	Login("login"),
	Subscription("subscription"),
	Product("product"),
	Order("order");

	private final String value;

	EndpointType(String value) {
		this.value = value;
	}

	public final String getValue() {
		return value;
	}
}
