/*
 * A plain stand-in for linkedin-j's LinkedInRequestToken, not the real one: the URL where the
 * user authorizes the token.
 */
package com.google.code.linkedinapi.client.oauth;

public class LinkedInRequestToken {

	private final String authorizationUrl;

	LinkedInRequestToken(String authorizationUrl) {
		this.authorizationUrl = authorizationUrl;
	}

	public String getAuthorizationUrl() {
		return authorizationUrl;
	}
}
