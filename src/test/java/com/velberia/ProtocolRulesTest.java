/*
 * Checks ParseUtil's reply parsers and V8Info.ProtoHead, which writes a 32-byte header in front of
 * the body that ProtocolHeader then parses back.
 */
package com.velberia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.drarivik.policemanageconsole.bean.ProtocolHeader;
import com.velberia.Utils.ParseUtil;
import com.velberia.Utils.Protocol;
import com.velberia.Utils.V8Info;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProtocolRulesTest {

	@Test
	public void parsersReadRegisterErrorAndNotifyReplies() throws Exception {
		ParseUtil p = ParseUtil.getInstance();
		// A register success reply gives its result and key.
		assertArrayEquals(new String[] {"1", "k1"},
				p.parseRegResult("{\"kptl_v5\":{\"KANClientRegister\":{\"result\":\"1\",\"key\":\"k1\"}}}"));
		// An error reply gives the error text nested under kptl_v5 and an empty key; the top-level
		// "error" value is not used.
		String[] error = p.parseRegResult("{\"kptl_v5\":{\"error\":\"x\"},\"error\":\"5\"}");
		assertEquals("x", error[0]);
		assertEquals("", error[1]);
		// Empty input gives null instead of an array.
		assertNull(p.parseRegResult(""));
		// The notify result is the text between the first two '#'. Adjacent '#' gives an empty
		// string; a single '#' or none gives null.
		assertEquals("03", p.parseNotifyResult("x#03#y"));
		assertEquals("", p.parseNotifyResult("x##y"));
		assertNull(p.parseNotifyResult("x#03"));
		assertNull(p.parseNotifyResult("x03y"));
	}

	@Test
	public void protoHeadWritesAHeaderThatParsesBack() throws Exception {
		TestSupport.app();
		byte[] body = "{\"a\":1}".getBytes(StandardCharsets.UTF_8);
		byte[] packet = new V8Info().ProtoHead(body, Protocol.HEART_BEAT);
		// The header takes 32 bytes and the body follows unchanged.
		assertEquals(32 + body.length, packet.length);
		assertEquals("KAN5.0", new String(packet, 0, 6, StandardCharsets.US_ASCII));
		// ints are little-endian: ptlId 21 at offset 8
		assertEquals(21, packet[8]);
		// The high byte of the little-endian int is 0 because 21 fits in one byte.
		assertEquals(0, packet[9]);
		byte[] head = new byte[32];
		System.arraycopy(packet, 0, head, 0, 32);
		ProtocolHeader parsed = new ProtocolHeader().parseProtocolHeader(head);
		assertEquals(21, parsed.getPtlId());
		// The parsed header returns the type, the body length and the checksum that ProtoHead
		// wrote.
		assertEquals(1, parsed.getPtlType());
		assertEquals(body.length, parsed.getBodySize());
		assertEquals('}', parsed.getCheckSum());
		assertEquals("{\"a\":1}", new String(packet, 32, body.length, StandardCharsets.UTF_8));

		// a body past the 2048-byte packet size (a long virus report) goes out whole
		byte[] big = new byte[3000];
		java.util.Arrays.fill(big, (byte) 'a');
		packet = new V8Info().ProtoHead(big, Protocol.VIRUS_INFO_FEEDBACK);
		// A 3000-byte body still gives a packet of header plus the whole body, 3032 bytes.
		assertEquals(32 + big.length, packet.length);
		assertEquals('a', packet[packet.length - 1]);
	}
}
