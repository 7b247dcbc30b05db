/*
 * A plain stand-in for linkedin-j's LinkedInApiClientFactory, not the real one: the app only
 * makes and keeps one; it makes no API calls.
 */
package com.google.code.linkedinapi.client;

public class LinkedInApiClientFactory {

	private LinkedInApiClientFactory() {
	}

	public static LinkedInApiClientFactory newInstance(String consumerKey, String consumerSecret) {
		return new LinkedInApiClientFactory();
	}
}
