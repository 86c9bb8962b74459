/*
 * Checks that simulated port writes and reads of bytes, shorts and ints overlap as little-endian
 * memory.
 */
package stec.sfc.Win32;

import static org.junit.Assert.*;

import org.junit.Test;

public class IOPortTest {
	@Test
	public void portsAreWrittenAndReadLittleEndian() {
		// outInt stores 0x78, 0x56, 0x34, 0x12 at ports 0x300 to 0x303. outShort at 0x301 later
		// overwrites the middle two bytes, giving 0x12BEEF78.
		assertEquals(0x12345678, IOPort.outInt(0x300, 0x12345678));
		assertEquals(0x78, IOPort.inByte(0x300));
		assertEquals(0x1234, IOPort.inShort(0x302));
		assertEquals(0xBEEF, IOPort.outShort(0x301, 0xBEEF));
		assertEquals(0x12BEEF78, IOPort.inInt(0x300));
		assertEquals(0xFF, IOPort.outByte(0x303, 0xFF));
		assertEquals(0xFFBEEF78, IOPort.inInt(0x300));
	}
}
