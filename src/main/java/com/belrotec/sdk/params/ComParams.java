/*
 * Gson writes the private token field by its name, so subclasses add their own fields to the same
 * JSON object.
 */
package com.belrotec.sdk.params;

/** The JSON body of the channel server's calls that carry only the login token. */
public class ComParams {
	private String token;

	public void setToken(String token) {
		this.token = token;
	}
}
