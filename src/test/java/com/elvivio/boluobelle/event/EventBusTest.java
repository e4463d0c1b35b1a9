/*
 * Checks that register, post and unregister called through different bus accessors all act on one
 * subscriber set. A subscriber registered through one accessor receives events posted through
 * three others, and unregistering through a fourth stops delivery.
 */
package com.elvivio.boluobelle.event;

import static org.junit.Assert.assertEquals;

import com.elvivio.boluobelle.bus.AppBus;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The code posts and subscribes under six bus names and two annotations; all are one bus. */
public class EventBusTest {

	/**
	 * Records each delivered event in arrival order. Its handlers carry two different Subscribe
	 * annotations, so the one bus must honour both.
	 */
	public static class Subscriber {
		final List<Object> got = new ArrayList<>();

		@com.squareup.otto.Subscribe
		public void onLiveOver(LiveOverEvent event) {
			got.add(event);
		}

		@com.squareup.otto.Subscribe
		public void onTag(TagEvent event) {
			got.add(event);
		}

		@com.bus.annotation.Subscribe
		public void onNotice(NoticeChangedEvent event) {
			got.add(event);
		}
	}

	@Test
	public void anEventPostedUnderOneNameReachesASubscriberRegisteredUnderAnother() {
		Subscriber subscriber = new Subscriber();
		EventBus.getInstance().register(subscriber);
		BusProvider.getInstance().post(new LiveOverEvent("a.png"));
		EventDispatcher.getInstance().post(new TagEvent("tag"));
		AppBus.getInstance().post(new NoticeChangedEvent());
		// Three posts through three different accessors must all arrive.
		assertEquals(3, subscriber.got.size());

		BusProvider.getInstance().unregister(subscriber);
		EventCenter.getDefault().post(new LiveOverEvent("a.png"));
		// Still 3, because the unregister called on BusProvider removed the subscriber that was
		// registered through EventBus.
		assertEquals(3, subscriber.got.size());
	}
}
