/*
 * A plain stand-in for linkedin-j's LinkedInAccessToken, not the real one: a token and its
 * secret.
 */
package com.google.code.linkedinapi.client.oauth;

public class LinkedInAccessToken {

	private final String token;
	private final String tokenSecret;

	LinkedInAccessToken(String token, String tokenSecret) {
		this.token = token;
		this.tokenSecret = tokenSecret;
	}

	public String getToken() {
		return token;
	}

	public String getTokenSecret() {
		return tokenSecret;
	}
}
