/*
 * Connects two drive letters to shares and reads names back through Network. It also lists
 * connections, server shares, providers, domains and the neighbourhood through
 * NetworkResourceEnumerator.
 */
package stec.sfc.Win32;

import static org.junit.Assert.*;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class NetworkTest {
	/** Each entry as "local remote display-type", and closes the enumerator. */
	static List<String> list(NetworkResourceEnumerator e) throws IOException {
		List<String> entries = new ArrayList<String>();
		while (e.next()) {
			assertEquals(Network.getProvider(0x20000), e.getProvider());
			entries.add(e.getLocalName() + " " + e.getRemoteName() + " " + e.getDisplayType());
		}
		e.close();
		return entries;
	}

	@Test
	public void connectsNamesListsAndDisconnects() throws Exception {
		String host = System.getComputerName(), share = NetworkResourceDisplayType.SHARE + "";
		Network.addConnection("X:", "\\\\fileserver\\public", false);
		// This form takes the share and server separately, and the listing shows it as
		// \\fileserver\home. Reusing X: fails with 85.
		Network.addConnection("Y:", "home", "fileserver", "guest", true);
		try {
			Network.addConnection("X:", "\\\\other\\share", false);
			fail();
		}
		catch (IOException e) {
			assertTrue(e.getMessage().endsWith(": 85"));
		}
		assertEquals("\\\\fileserver\\public", Network.getRemoteName("X:"));
		// The drive letter is replaced by the connection's remote name, and the rest of the path
		// is kept.
		assertEquals("\\\\fileserver\\home\\dir\\f.txt", Network.getUniversalName("Y:\\dir\\f.txt"));
		assertEquals("guest", Network.getUserName("Y:"));
		assertEquals(java.lang.System.getProperty("user.name"), Network.getUserName());
		// The host name is the computer name up to its first dot.
		assertEquals(host.split("\\.")[0], Network.getHostname());
		List<String> connected = list(Network.getLocalShares());
		assertTrue(connected.contains("X: \\\\fileserver\\public " + share));
		assertTrue(connected.contains("Y: \\\\fileserver\\home " + share));
		// Entries from a server listing have no local name, so they print as null.
		List<String> shares = list(Network.getRemoteShares("\\\\fileserver"));
		assertEquals(2, shares.size());
		assertTrue(shares.contains("null \\\\fileserver\\home " + share));
		assertTrue(list(Network.getNeighborhoodResources()).contains("null \\\\fileserver " + NetworkResourceDisplayType.SERVER));
		Network.deleteConnection("X:", false, true);
		Network.deleteConnection("Y:", true, false);
		// With both connections removed, X: has no remote name (2250), and the server's shares can
		// no longer be listed (53).
		try {
			Network.getRemoteName("X:");
			fail();
		}
		catch (IOException e) {
			assertTrue(e.getMessage().endsWith(": 2250"));
		}
		try {
			Network.getRemoteShares("\\\\fileserver");
			fail();
		}
		catch (IOException e) {
			assertTrue(e.getMessage().endsWith(": 53"));
		}
	}

	@Test
	public void providersDomainsAndTheNeighbourhoodHoldThisComputer() throws Exception {
		List<String> providers = list(Network.getProviders());
		// Exactly one provider is listed, with display type 6. Its one domain then becomes the
		// remote name for a GLOBAL container search that must list this computer as a server.
		assertEquals(1, providers.size());
		String provider = Network.getProvider(0x20000);
		assertEquals("null " + provider + " 6", providers.get(0));
		NetworkResourceEnumerator domains = Network.getDomains(provider);
		assertTrue(domains.next());
		String domain = domains.getRemoteName();
		assertEquals(NetworkResourceDisplayType.DOMAIN, domains.getDisplayType());
		assertFalse(domains.next());
		domains.close();
		String self = "null \\\\" + System.getComputerName() + " " + NetworkResourceDisplayType.SERVER;
		assertTrue(list(new NetworkResourceEnumerator(NetworkResourceScope.GLOBAL, NetworkResourceType.ANY, NetworkResourceUsage.CONTAINER,
			NetworkResourceDisplayType.DOMAIN, null, null, domain)).contains(self));
		assertTrue(list(Network.getNeighborhoodResources()).contains(self));
	}
}
