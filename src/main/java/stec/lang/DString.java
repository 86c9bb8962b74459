/*
 * Treats a string as delimiter-separated fields numbered from zero, with counting, field lookup,
 * splitting, joining, selective replacement, padding and space trimming. count finds delimiter
 * matches and dcount turns them into a field count. find and split use that count as their bound,
 * and find fetches each field through extract. Most operations come in String and char delimiter
 * forms with the same logic, and every method is static and keeps no state.
 */
package stec.lang;

public final class DString {

	/**
	 * Counts non-overlapping matches, scanning left to right and jumping past each match, so
	 * count("aaaa", "aa") is 2, not 3.
	 */
	public static final int count(String s, String d) {
		int p = 0, c = 0, l = s.length();
		
		if (l == 0)
			return 0;
			
		final int dl = d.length();
		
		while (p < l) {
			if (!s.startsWith(d, p)) {
				p += 1;
				continue;
			}
			c += 1;
			p += dl;
		}
		
		return c;
	}
	
	public static final int count(String s, char d) {
		int p = 0, c = 0, l = s.length();
	
		if (l == 0)
			return 0;
			
		while (p < l) {
			if (s.charAt(p) != d) {
				p += 1;
				continue;
			}
			c += 1;
			p += 1;
		}
	
		return c;
	}
	
	/**
	 * The field count is the delimiter count plus one, so "a,b,c" has 3 fields and "," has 2 empty
	 * ones; only the empty string has 0 fields.
	 */
	public static final int dcount(String s, String d) {
		int c = count(s, d);
		
		return c == 0 && s.length() == 0 ? 0 : c + 1;
	}
	
	public static final int dcount(String s, char d) {
		int c = count(s, d);
		
		return c == 0 && s.length() == 0 ? 0 : c + 1;
	}
	
	/**
	 * Returns field i (zero-based) by skipping i delimiters: for "a,b,c" and i = 1, p lands at 2
	 * and the next delimiter is at 3, giving "b". The last field runs to the end of s, and the
	 * result is null when s has fewer than i delimiters.
	 */
	public static final String extract(String s, String d, int i) {
		int p = 0, q, dl = d.length();
		
		for (int j = 0; j < i; j++) {
			p = s.indexOf(d, p);
			if (p == -1)
				break;
			p += dl;
		}
		
		if (p == -1)
			return null;
			
		q = s.indexOf(d, p);
		if (q == -1)
			return s.substring(p, s.length());
		
		return s.substring(p, q);
	}
	
	public static final String extract(String s, char d, int i) {
		int p = 0, q;
		
		for (int j = 0; j < i; j++) {
			p = s.indexOf(d, p);
			if (p == -1)
				break;
			p += 1;
		}
		
		if (p == -1)
			return null;
			
		q = s.indexOf(d, p);
		if (q == -1)
			return s.substring(p, s.length());
		
		return s.substring(p, q);
	}
	
	/**
	 * Replaces every occurrence, rebuilding s after each one and resuming the search after the
	 * inserted text so t is never rescanned: replace("aXbX", "X", "YY") gives "aYYbYY".
	 */
	public static final String replace(String s, String f, String t) {
		int rl = t.length();
		int fl = f.length();
		int p = s.indexOf(f);
		StringBuffer buf = new StringBuffer();
		
		while (p != -1) {
			buf.append(s.substring(0, p));
			buf.append(t);
			buf.append(s.substring(p + fl));
			s = buf.toString();
			buf.setLength(0);
			p = s.indexOf(f, p + rl);
		}
		
		return s;
	}
	
	public static final String change(String s, String f, String t) {
		// Replaces only the first occurrence, since start and end are both 0.
		return change(s, f, t, 0, 0);
	}
	
	/**
	 * Replaces occurrences start through end of f (zero-based, inclusive): change("a-b-c-d", "-",
	 * "+", 1, 2) gives "a-b+c+d". Replacing stops at the last occurrence if there are fewer than
	 * end, and s comes back unchanged if none exists from start on.
	 */
	public static final String change(String s, String f, String t, int start, int end) {
		if (start > end)
			throw new IllegalArgumentException("Starting index exceeds ending index.");
		
		int fl = f.length();
		int p = 0;
		
		for (int i = 0; i < start; i++) {
			p = s.indexOf(f, p);
			if (p == -1)
				return s;
			p += fl;
		}
		
		p = s.indexOf(f, p);
		
		if (p == -1)
			return s;
			
		StringBuffer buf = new StringBuffer(s.substring(0, p));
		p += fl;
		int count = end - start + 1;
		
		for (int i = 0; i < count; i++) {
			buf.append(t);
			int q = s.indexOf(f, p);
			if (q == -1 || i == count - 1)
				break;
			buf.append(s.substring(p, q));
			p = q + fl;
		}
		
		buf.append(s.substring(p));
		
		return buf.toString();
	}
	
	/**
	 * A d of 'r' or 'R' right-justifies by prepending p and keeping the last w characters; any
	 * other value appends and keeps the first w. Longer strings are cut the same way, so
	 * pad("abcdef", ' ', 3, 'l') is "abc". A multi-character p can be cut mid-way: pad("5", "ab",
	 * 4, 'r') is "bab5".
	 */
	public static final String pad(String s, String p, int w, char d) {
		StringBuffer buf = new StringBuffer(s);
		d = Character.toLowerCase(d);
		
		while (buf.length() < w) {
			if (d == 'r')
				buf.insert(0, p);
			else
				buf.append(p);
		}
		
		if (d == 'r')
			return buf.toString().substring(buf.length() - w, buf.length());
			
		return buf.toString().substring(0, w);
	}
	
	public static final String pad(String s, char p, int w, char d) {
		StringBuffer buf = new StringBuffer(s);
		d = Character.toLowerCase(d);
		
		while (buf.length() < w) {
			if (d == 'r')
				buf.insert(0, p);
			else
				buf.append(p);
		}
		
		if (d == 'r')
			return buf.toString().substring(buf.length() - w, buf.length());
			
		return buf.toString().substring(0, w);
	}
	
	/**
	 * Strips spaces at both ends and shrinks inner runs of spaces to one, so "  a   b  " becomes
	 * "a b"; only ' ' counts, not tabs. An all-space string gives "".
	 */
	public static final String trim(String s) {
		int i;
		int l = s.length();
		
		if (l == 0)
			return s;
		
		for (i = 0; i < l && s.charAt(i) == ' '; i++)
			;
			
		for (l--; l >= i && s.charAt(l) == ' '; l--)
			;
			
		StringBuffer buf = new StringBuffer();
		boolean f = false;
		
		// collapse runs of inner spaces to a single space
		for (int j = i; j <= l; j++) {
			char c = s.charAt(j);
			if (c == ' ') {
				if (!f) {
					f = true;
					buf.append(c);
				}
				continue;
			}
			f = false;
			buf.append(c);
		}
		
		return buf.toString();
	}
	
	public static final int find(String s, String d, String p) {
		return find(s, d, 0, p);
	}
	
	public static final int find(String s, char d, String p) {
		return find(s, d, 0, p);
	}
	
	/**
	 * Returns the index of the first field at or after i that equals p, or -1; each step
	 * re-extracts from the start of s. For "x,y,z" and "z" the result is 2.
	 */
	public static final int find(String s, String d, int i, String p) {
		for (int l = dcount(s, d); i < l; i++)
			if (extract(s, d, i).equals(p))
				return i;
		
		return -1;
	}
	
	public static final int find(String s, char d, int i, String p) {
		for (int l = dcount(s, d); i < l; i++)
			if (extract(s, d, i).equals(p))
				return i;
		
		return -1;
	}
	
	public static final int findIgnoreCase(String s, String d, String p) {
		return findIgnoreCase(s, d, 0, p);
	}
	
	public static final int findIgnoreCase(String s, char d, String p) {
		return findIgnoreCase(s, d, 0, p);
	}
	
	public static final int findIgnoreCase(String s, String d, int i, String p) {
		for (int l = dcount(s, d); i < l; i++)
			if (extract(s, d, i).equalsIgnoreCase(p))
				return i;
		
		return -1;
	}
	
	public static final int findIgnoreCase(String s, char d, int i, String p) {
		for (int l = dcount(s, d); i < l; i++)
			if (extract(s, d, i).equalsIgnoreCase(p))
				return i;
		
		return -1;
	}
	
	/**
	 * trimT, trimL and trimB remove spaces from the end, the start or both ends, and unlike trim
	 * they leave inner runs as they are.
	 */
	public static final String trimT(String s) {
		int l = s.length();
		
		if (l == 0)
			return s;
			
		for (l--; l >= 0 && s.charAt(l) == ' '; l--)
			;
			
		return s.substring(0, l + 1);
	}
	
	public static final String trimL(String s) {
		int l = s.length();
		
		if (l == 0)
			return s;
			
		int i;
		
		for (i = 0; i < l && s.charAt(i) == ' '; i++)
			;
			
		return s.substring(i, l);
	}
	
	public static final String trimB(String s) {
		int i, l = s.length();
		
		if (l == 0)
			return s;
			
		for (i = 0; i < l && s.charAt(i) == ' '; i++)
			;
			
		for (l--; l >= i && s.charAt(l) == ' '; l--)
			;
			
		return s.substring(i, l + 1);
	}
	
	/**
	 * Produces exactly dcount fields, so "" yields an empty array and "a,,b" yields {"a", "",
	 * "b"}. The last field takes the rest of s.
	 */
	public static final String[] split(String s, char d) {
		int p = 0;
		int l = dcount(s, d);
		String[] a = new String[l];
		
		for (int i = 0; i < l; i++) {
			int q = s.indexOf(d, p);
			if (q == -1)
				a[i] = s.substring(p);
			else
				a[i] = s.substring(p, q);
			p = q + 1;
		}
		
		return a;
	}
	
	public static final String[] split(String s, String d) {
		int p = 0, dl = d.length();
		int l = dcount(s, d);
		String[] a = new String[l];
		
		for (int i = 0; i < l; i++) {
			int q = s.indexOf(d, p);
			if (q == -1)
				a[i] = s.substring(p);
			else
				a[i] = s.substring(p, q);
			p = q + dl;
		}
		
		return a;
	}
	
	/**
	 * Writes a delimiter after each element and then cuts off the final one; an empty array gives
	 * "".
	 */
	public static final String join(String[] a, char d) {
		StringBuffer buf = new StringBuffer();
		
		for (int i = 0; i < a.length; i++) {
			buf.append(a[i]);
			buf.append(d);
		}
		
		if (buf.length() > 0)
			buf.setLength(buf.length() - 1);
			
		return buf.toString();
	}
	
	public static final String join(String[] a, String d) {
		StringBuffer buf = new StringBuffer();
		
		for (int i = 0; i < a.length; i++) {
			buf.append(a[i]);
			buf.append(d);
		}
		
		if (buf.length() > 0)
			buf.setLength(buf.length() - d.length());
			
		return buf.toString();
	}
	
	/**
	 * Drills into nested fields, applying each delimiter and index pair to the previous result:
	 * with {",", ":"} and {1, 1}, "a:b,c:d" gives "c:d" and then "d". Returns null as soon as a
	 * level is missing; i needs at least as many entries as d.
	 */
	public static final String extract(String s, String[] d, int[] i) {
		int dl = d.length;
		String r = s;
		
		for (int j = 0; j < dl; j++) {
			r = extract(r, d[j], i[j]);
			if (r == null)
				break;
		}
		
		return r;
	}
	
	public static final String extract(String s, char[] d, int[] i) {
		int dl = d.length;
		String r = s;
		
		for (int j = 0; j < dl; j++) {
			r = extract(r, d[j], i[j]);
			if (r == null)
				break;
		}
		
		return r;
	}
}
