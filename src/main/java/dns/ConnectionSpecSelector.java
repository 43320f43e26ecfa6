package dns;

import okhttp3.ConnectionSpec;
import util.StringUtils;

import java.net.UnknownServiceException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import javax.net.ssl.SSLSocket;

/**
 * specs holds a host name when built from a String, as DnsResolver does, and a list of ConnectionSpec when
 * built from a List. configureSecureSocket needs the list form.
 */
public final class ConnectionSpecSelector {
	public final Object specs;
	public boolean tlsCompatible;
	public boolean fallbackEnabled;
	public int nextSpecIndex;

	public ConnectionSpecSelector(String str3) {
		specs = str3;
		tlsCompatible = false;
		fallbackEnabled = false;
		nextSpecIndex = 0;
	}

	/**
	 * Takes the first entry from nextSpecIndex on for which a(socket) is true and moves
	 * nextSpecIndex past it, so a later call starts after it. If no entry passes,
	 * UnknownServiceException is thrown.
	 */
	public final ConnectionSpec configureSecureSocket(SSLSocket sSLSocket) throws UnknownServiceException {
		int i = nextSpecIndex;
		int size = ((List) specs).size();
		ConnectionSpec connectionSpec;
		while (true) {
			if (i >= size) {
				connectionSpec = null;
				break;
			}
			connectionSpec = (ConnectionSpec) ((List) specs).get(i);
			if (connectionSpec.isCompatible(sSLSocket)) {
				i++;
				nextSpecIndex = i;
				break;
			}
			i++;
		}

		if (connectionSpec == null) {
			throw new UnknownServiceException(StringUtils.newBuilder("Unable to find acceptable protocols. isFallback=")
					.append(fallbackEnabled).append(", modes=").append((List) specs)
					.append(", supported protocols=").append(Arrays.toString(sSLSocket.getEnabledProtocols()))
					.toString());
		}

		// tlsCompatible records whether any later entry would also pass.
		int next = nextSpecIndex;
		boolean e;
		while (true) {
			if (next >= ((List) specs).size()) {
				e = false;
				break;
			}
			if (((ConnectionSpec) ((List) specs).get(next)).isCompatible(sSLSocket)) {
				e = true;
				break;
			}
			next++;
		}

		tlsCompatible = e;
		// Intersects the socket's suites and protocols with the spec, adds TLS_FALLBACK_SCSV on a
		// fallback attempt, and sets them on the socket.
		connectionSpec.apply$okhttp(sSLSocket, fallbackEnabled);
		return connectionSpec;
	}

	public ConnectionSpecSelector(List list) {
		nextSpecIndex = 0;
		specs = list;
	}
}
