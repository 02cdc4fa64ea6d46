/*
 * Supplies an RsrcStreamHandler, bound to the given class loader, for the "rsrc" protocol and
 * returns null for every other protocol, which leaves those protocols to the JVM's default
 * handlers.
 */
package org.eclipse.jdt.internal.jarinjarloader;

import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

public final class RsrcStreamHandlerFactory implements URLStreamHandlerFactory {
    
    private ClassLoader classLoader;
    
    public RsrcStreamHandlerFactory(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    public final URLStreamHandler createURLStreamHandler(String protocol) {
        if("rsrc".equals(protocol)) {
            return new RsrcStreamHandler(classLoader);
        }

        return null;
    }
}
