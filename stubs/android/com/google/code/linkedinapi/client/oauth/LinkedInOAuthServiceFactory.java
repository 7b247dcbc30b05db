/*
 * A plain stand-in for linkedin-j's LinkedInOAuthServiceFactory, not the real one: it makes the
 * stand-in LinkedInOAuthService, which does no network.
 */
package com.google.code.linkedinapi.client.oauth;

public class LinkedInOAuthServiceFactory {

	private static final LinkedInOAuthServiceFactory INSTANCE = new LinkedInOAuthServiceFactory();

	private LinkedInOAuthServiceFactory() {
	}

	public static LinkedInOAuthServiceFactory getInstance() {
		return INSTANCE;
	}

	public LinkedInOAuthService createLinkedInOAuthService(String consumerKey, String consumerSecret) {
		return new LinkedInOAuthService();
	}
}
