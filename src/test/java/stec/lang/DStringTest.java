/*
 * Pins down DString's counting, field, replace, pad, trim, search and split rules with small
 * inputs, including empty strings and out-of-range indexes; field indexes are zero-based.
 */
package stec.lang;

import static org.junit.Assert.*;

import org.junit.Test;

public class DStringTest {
	@Test
	public void countAndDcount() {
		// count finds non-overlapping matches, so "aaaa" holds "aa" twice. dcount counts fields,
		// one more than the delimiters, so "," has two empty fields while "" has none.
		assertEquals(2, DString.count("aaaa", "aa"));
		assertEquals(3, DString.count("a-b-c-d", '-'));
		assertEquals(0, DString.count("", "a"));
		assertEquals(2, DString.dcount("a,b", ","));
		assertEquals(2, DString.dcount(",", ','));
		assertEquals(0, DString.dcount("", ','));
	}

	@Test
	public void extract() {
		assertEquals("b", DString.extract("a,b,c", ",", 1));
		assertNull(DString.extract("a,b,c", ",", 3));
		assertEquals("c", DString.extract("a,b,c", ',', 2));
		// Delimiters and indexes pair up level by level: field 1 of "a:b,c:d" by ',' is "c:d", and
		// field 0 of that by ':' is "c". A missing field at any level gives null.
		assertEquals("c", DString.extract("a:b,c:d", new String[] { ",", ":" }, new int[] { 1, 0 }));
		assertEquals("d", DString.extract("a:b,c:d", new char[] { ',', ':' }, new int[] { 1, 1 }));
		assertNull(DString.extract("a:b", new char[] { ',', ':' }, new int[] { 1, 0 }));
	}

	@Test
	public void replaceAndChange() {
		assertEquals("aXXb", DString.replace("aXb", "X", "XX"));
		// Without a range only the first match changes. The numbers are an inclusive range of
		// zero-based matches: 1..2 changes the second and third dashes, 0..2 all three, 3..3 none,
		// and an end before the start is rejected.
		assertEquals("a+b-c-d", DString.change("a-b-c-d", "-", "+"));
		assertEquals("a-b+c+d", DString.change("a-b-c-d", "-", "+", 1, 2));
		assertEquals("a+b+c+d", DString.change("a-b-c-d", "-", "+", 0, 2));
		assertEquals("a-b-c-d", DString.change("a-b-c-d", "-", "+", 3, 3));
		try {
			DString.change("a-b-c-d", "-", "+", 2, 1);
			fail();
		}
		catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void padAndTrim() {
		// 'r' pads on the left, 'l' or 'L' on the right, and a longer input is cut to the width,
		// keeping its left end.
		assertEquals("007", DString.pad("7", "0", 3, 'r'));
		assertEquals("7..", DString.pad("7", '.', 3, 'L'));
		assertEquals("ab", DString.pad("abc", "x", 2, 'l'));
		assertEquals("a b", DString.trim("  a   b "));
		assertEquals("", DString.trim("   "));
		assertEquals("a  b ", DString.trimL("  a  b "));
		assertEquals("  a  b", DString.trimT("  a  b "));
		assertEquals("a  b", DString.trimB("  a  b "));
		assertEquals("\ta", DString.trimB(" \ta "));
	}

	@Test
	public void findAndFindIgnoreCase() {
		assertEquals(1, DString.find("a,b,c", ",", "b"));
		assertEquals(-1, DString.find("a,b,c", ',', 2, "b"));
		assertEquals(-1, DString.find("", ",", ""));
		assertEquals(2, DString.findIgnoreCase("a,b,C", ",", "c"));
		assertEquals(2, DString.findIgnoreCase("a;b;C", ';', 1, "c"));
	}

	@Test
	public void splitAndJoin() {
		// Empty fields are kept, trailing ones too, yet "" splits to no fields at all.
		assertArrayEquals(new String[] { "a", "", "b", "" }, DString.split("a,,b,", ','));
		assertArrayEquals(new String[] { "a", "b" }, DString.split("a::b", "::"));
		assertEquals(0, DString.split("", ',').length);
		assertEquals("a,b", DString.join(new String[] { "a", "b" }, ','));
		assertEquals("a::b", DString.join(new String[] { "a", "b" }, "::"));
		assertEquals("", DString.join(new String[0], ','));
	}
}
