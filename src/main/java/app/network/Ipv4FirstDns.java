/*
 * Resolves a host through the system resolver and reorders the addresses so IPv4 entries come
 * before all others.
 */
package app.network;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

/** The API client's resolver: the system's addresses for a host, IPv4 ones first. */
public final class Ipv4FirstDns implements Dns {
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        List<InetAddress> addresses = new ArrayList<>(Dns.SYSTEM.lookup(hostname));
        // Comparing b's flag against a's puts IPv4 first, and List.sort is stable, so [v6a, v4a,
        // v6b, v4b] becomes [v4a, v4b, v6a, v6b].
        addresses.sort((a, b) -> Boolean.compare(b instanceof Inet4Address, a instanceof Inet4Address));
        return addresses;
    }
}
