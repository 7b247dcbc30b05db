/*
 * A plain stand-in for linkedin-j's LinkedInApiClientFactory, not the real one: it only keeps the
 * consumer key and secret it was made with; the app makes no API calls.
 */
package com.google.code.linkedinapi.client;

public class LinkedInApiClientFactory {

	private final String consumerKey;
	private final String consumerSecret;

	private LinkedInApiClientFactory(String consumerKey, String consumerSecret) {
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
	}

	public static LinkedInApiClientFactory newInstance(String consumerKey, String consumerSecret) {
		return new LinkedInApiClientFactory(consumerKey, consumerSecret);
	}
}
