/*
 * A plain stand-in for linkedin-j's LinkedInOAuthService, not the real one: a sign-in service
 * that does no network. The user counts as having authorized a request token at once: its
 * authorization URL is the callback itself,
 * <callbackUrl>?oauth_token=<token>&oauth_verifier=<verifier>, both random. getOAuthAccessToken
 * trades a request token for a new random access token.
 */
package com.google.code.linkedinapi.client.oauth;

import java.util.UUID;

public class LinkedInOAuthService {

	LinkedInOAuthService() {
	}

	public LinkedInRequestToken getOAuthRequestToken(String callbackUrl) {
		return new LinkedInRequestToken(callbackUrl + "?oauth_token=" + random() + "&oauth_verifier=" + random());
	}

	public LinkedInAccessToken getOAuthAccessToken(LinkedInRequestToken requestToken, String oauthVerifier) {
		return new LinkedInAccessToken(random(), random());
	}

	private static String random() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
