/*
 * Resolves "rsrc" URLs: openConnection hands each URL with the stored class loader to an
 * RsrcURLConnection, and parseURL turns a spec into the URL's file part.
 */
package org.eclipse.jdt.internal.jarinjarloader;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public final class RsrcStreamHandler extends URLStreamHandler {
	private ClassLoader classLoader;
	
	public RsrcStreamHandler(ClassLoader classLoader) {
	    this.classLoader = classLoader;
	}

	protected final URLConnection openConnection(URL u) {
		return new RsrcURLConnection(u, classLoader);
	}

    protected final void parseURL(URL url, String spec, int start, int limit) {
        String file;

        // An absolute spec loses its prefix, so "rsrc:lib/a.jar" becomes "lib/a.jar".
        if(spec.startsWith("rsrc:")) {
            file = spec.substring(5);
        } else if(!url.getFile().equals("./") && url.getFile().endsWith("/")) {
            file = new StringBuffer(String.valueOf(url.getFile())).append(spec).toString();
        } else {
            file = spec;
        }

        // Host is empty and port -1, so only the file part identifies the resource.
        setURL(url, "rsrc", "", -1, null, null, file, null, null);
    }
}
