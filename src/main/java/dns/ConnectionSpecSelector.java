package dns;

import h6.g_2;
import h6.i_2;
import i6.a_2;
import i6.c_2;
import util.StringUtils;

import java.net.UnknownServiceException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import javax.net.ssl.SSLSocket;

/**
 * specs holds a host name when built from a String, as DnsResolver does, and a list of i_2 when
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
	public final i_2 configureSecureSocket(SSLSocket sSLSocket) throws UnknownServiceException {
		int i = nextSpecIndex;
		int size = ((List) specs).size();
		i_2 connectionSpec;
		while (true) {
			if (i >= size) {
				connectionSpec = null;
				break;
			}
			connectionSpec = (i_2) ((List) specs).get(i);
			if (connectionSpec.a(sSLSocket)) {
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
			if (((i_2) ((List) specs).get(next)).a(sSLSocket)) {
				e = true;
				break;
			}
			next++;
		}

		tlsCompatible = e;
		a_2 platform = a_2.a;
		boolean isFallback = fallbackEnabled;
		Objects.requireNonNull(platform);
		String[] cipherSuites;
		if (connectionSpec.c != null) {
			cipherSuites = c_2.s(g_2.b, sSLSocket.getEnabledCipherSuites(), connectionSpec.c);
		} else {
			cipherSuites = sSLSocket.getEnabledCipherSuites();
		}

		String[] enabledProtocols = connectionSpec.d != null
				? c_2.s(c_2.o, sSLSocket.getEnabledProtocols(), connectionSpec.d)
				: sSLSocket.getEnabledProtocols();

		String[] supportedCipherSuites = sSLSocket.getSupportedCipherSuites();
		Comparator comparator = g_2.b;
		byte[] emptyBytes = c_2.a;
		String cipherSuite = "TLS_FALLBACK_SCSV";

		int index = 0;
		while (true) {
			if (index >= supportedCipherSuites.length) {
				index = -1;
				break;
			}
			if (comparator.compare(supportedCipherSuites[index], cipherSuite) == 0) {
				break;
			}
			index++;
		}

		// TLS_FALLBACK_SCSV is appended last, only on a fallback attempt and only if the socket
		// supports it.
		if (isFallback && index != -1) {
			String fallbackSuite = supportedCipherSuites[index];
			int newLength = cipherSuites.length + 1;
			String[] arr = new String[newLength];
			System.arraycopy(cipherSuites, 0, arr, 0, cipherSuites.length);
			arr[newLength - 1] = fallbackSuite;
			cipherSuites = arr;
		}

		i_2.a_2 builder = new i_2.a_2(connectionSpec);
		builder.c(cipherSuites);
		builder.f(enabledProtocols);
		i_2 result = new i_2(builder);
		String[] protocols = result.d;
		// Null arrays leave the socket's own protocol and suite settings in place.
		if (protocols != null) {
			sSLSocket.setEnabledProtocols(protocols);
		}

		String[] suites = result.c;
		if (suites != null) {
			sSLSocket.setEnabledCipherSuites(suites);
		}

		return connectionSpec;
	}

	public ConnectionSpecSelector(List list) {
		nextSpecIndex = 0;
		specs = list;
	}
}
