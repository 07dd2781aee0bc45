/*
 * Resolves a host name or IP text to an address once, when constructed, and pairs it with a port;
 * equality and hashing use only that address and port, so descriptors built from different host
 * text for the same address match.
 */
package com.lansatra.console.jdpext;

import java.net.InetAddress;
import java.net.UnknownHostException;

/** A structure to address ServerInstances by IP. */
public class ServerInstanceDesc {
	String hostName;
	
	InetAddress address;
	
	int port;
	
	public ServerInstanceDesc(String hostOrIP, int port) throws UnknownHostException {
		// Throws UnknownHostException here when the name cannot be resolved, so no descriptor
		// exists without an address.
		this.address = InetAddress.getByName(hostOrIP);
		hostName = address.getHostName();
		this.port = port;
	}

	public String getHostName() {
		return hostName;
	}
	
	public InetAddress getAddress() {
		return address;
	}
	
	public int getPort() {
		return port;
	}
	
	public boolean equals(Object o) {
		if (!(o instanceof ServerInstanceDesc))
			return false;
		ServerInstanceDesc p = (ServerInstanceDesc) o;
		return (p == this || (p.address.equals(address) && p.port == port));
	}
	
	public int hashCode() {
		// Uses the same two fields as equals, which keeps equal descriptors in the same hash
		// bucket.
		return 31 * address.hashCode() + port;
	}
}
