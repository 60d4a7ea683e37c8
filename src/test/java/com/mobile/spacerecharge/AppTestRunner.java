package com.mobile.spacerecharge;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import javax.net.ssl.SSLContext;

import stubserver.StubServer;

/**
 * Robolectric with the stand-in server running, kept outside the sandbox so that every test sees one
 * server; Apache's httpclient is taken from the class path, not from android-all's legacy copies.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        try {
            // Runs once per runner, before any test of the class loads; a failure here fails the
            // whole class through InitializationError.
            StubServer.start();
            // the JDK's TLS classes initialise before Robolectric installs Conscrypt, which they can't use
            SSLContext.getDefault().createSSLEngine();
        } catch (Exception e) {
            throw new InitializationError(e);
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // These packages load outside the sandbox's class loader, so the server's static state
        // stays one copy shared by every test.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubserver").doNotAcquirePackage("org.apache.http").build();
    }
}
