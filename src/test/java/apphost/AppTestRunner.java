package apphost;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.IOException;
import java.io.UncheckedIOException;

import stubserver.ShopServer;

/**
 * Runs the app's tests in Robolectric against one backend stand-in per JVM. The stand-in starts
 * before any test's Application exists, and the system properties that the app reads at class
 * load (server.url, juhe.url) point at it. It, this runner and Gson stay outside Robolectric's
 * sandbox, so the tests and the runner share the one server and can read its JSON state.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public static final ShopServer SERVER = start();

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    private static ShopServer start() {
        try {
            ShopServer server = ShopServer.start();
            System.setProperty("server.url", server.url());
            System.setProperty("juhe.url", server.url());
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("apphost")
                .doNotAcquirePackage("stubserver")
                .doNotAcquirePackage("com.google.gson")
                .build();
    }
}
