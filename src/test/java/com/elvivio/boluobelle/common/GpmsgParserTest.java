/*
 * Feeds GpmsgParser hand-written JSON through JsonParser and checks the fields it fills. A gpmsg
 * node yields type, sender nickname, body, mentioned uids and the guardian flag, while an lwmsg
 * node yields an Lwmsg. The plain Application set in Config keeps the app's own application class
 * out of these parser tests.
 */
package com.elvivio.boluobelle.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvivio.boluobelle.entity.Gpmsg;
import com.elvivio.boluobelle.entity.Lwmsg;
import com.elvivio.boluobelle.json.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The live room's chat messages (job W2) arrive as JSON that GpmsgParser turns into a Gpmsg. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GpmsgParserTest {

	@Test
	public void parsesAChatTextWithItsSenderAndMentions() {
		// is_guardian is the string "true", so the parser must turn that text into a boolean for
		// isIs_guardian to hold.
		Gpmsg msg = GpmsgParser.parse(JsonParser.parse("{\"gpmsg\":{\"id\":\"7\",\"from\":\"10002\",\"to\":\"r1\",\"type\":\"1\","
				+ "\"send\":{\"uid\":\"10002\",\"nickname\":\"Bo\",\"grade\":\"3\",\"is_guardian\":\"true\"},"
				+ "\"msg\":{\"body\":\"hello\",\"at_uids\":\"10001\"}}}", "utf-8"));

		assertEquals("1", msg.getType());
		assertEquals("Bo", msg.getNickName());
		assertEquals("hello", msg.getBody());
		assertEquals("10001", msg.getAt_uids());
		assertTrue(msg.isIs_guardian());
	}

	@Test
	public void anLwmsgNodeGivesAnLwmsg() {
		// This node has no send object, so the body must be read even without a sender.
		Gpmsg msg = GpmsgParser.parse(JsonParser.parse("{\"lwmsg\":{\"id\":\"8\",\"type\":\"17\",\"msg\":{\"body\":\"hi\"}}}", "utf-8"));

		// The node's name, lwmsg rather than gpmsg, decides which class comes back, while the
		// return type stays Gpmsg.
		assertTrue(msg instanceof Lwmsg);
		assertEquals("hi", msg.getBody());
	}
}
