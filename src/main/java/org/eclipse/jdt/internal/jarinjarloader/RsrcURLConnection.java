package org.eclipse.jdt.internal.jarinjarloader;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;

// A connection to an "rsrc:" URL: its stream is the class loader's resource named by the URL's decoded path.
public final class RsrcURLConnection extends URLConnection {
	private ClassLoader classLoader;

	public RsrcURLConnection(URL url, ClassLoader classLoader) {
		super(url);
		this.classLoader = classLoader;
	}

	public final void connect() {
	}

	public final InputStream getInputStream() throws IOException {
		String file = URLDecoder.decode(url.getFile(), "UTF-8");
		InputStream stream = classLoader.getResourceAsStream(file);
		if (stream == null) {
			throw new MalformedURLException("Could not open InputStream for URL '" + url + "'");
		}
		return stream;
	}
}//RsrcURLConnection
