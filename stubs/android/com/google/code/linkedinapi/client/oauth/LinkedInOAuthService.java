/*
 * A plain stand-in for linkedin-j's LinkedInOAuthService, not the real one: a sign-in service
 * that does no network. A request token gets a random token and secret, and the user counts as
 * having authorized it at once: its authorization URL is the callback itself,
 * <callbackUrl>?oauth_token=<token>&oauth_verifier=<verifier>. getOAuthAccessToken trades a
 * request token that this service issued, with its verifier, once, for a random access token.
 */
package com.google.code.linkedinapi.client.oauth;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class LinkedInOAuthService {

	private final String consumerKey;
	private final String consumerSecret;
	/** The verifier of each request token that is issued and not yet traded, by token. */
	private final Map<String, String> verifiers = new HashMap<String, String>();

	LinkedInOAuthService(String consumerKey, String consumerSecret) {
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
	}

	public LinkedInRequestToken getOAuthRequestToken(String callbackUrl) {
		String token = random();
		String verifier = random();
		verifiers.put(token, verifier);
		return new LinkedInRequestToken(token, random(),
				callbackUrl + "?oauth_token=" + token + "&oauth_verifier=" + verifier);
	}

	public LinkedInAccessToken getOAuthAccessToken(LinkedInRequestToken requestToken, String oauthVerifier) {
		String verifier = verifiers.get(requestToken.getToken());
		if (verifier == null || !verifier.equals(oauthVerifier)) {
			throw new IllegalStateException("unknown request token or verifier");
		}
		verifiers.remove(requestToken.getToken());
		return new LinkedInAccessToken(random(), random());
	}

	private static String random() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
