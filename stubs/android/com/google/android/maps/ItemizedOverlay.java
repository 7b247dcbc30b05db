/*
 * A plain stand-in for the map library's ItemizedOverlay (Google Maps for Android, v1), not the
 * real one: an overlay of items that a subclass supplies through createItem and size;
 * populate() reads them. It draws nothing, and keeps no marker.
 */
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	/** The i-th item as the last populate() read it. */
	public Item getItem(int i) {
		return items.get(i);
	}
}
