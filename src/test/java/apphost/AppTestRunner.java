package apphost;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;

import stubserver.ShopServer;

/**
 * Runs the app's tests in Robolectric against one backend stand-in per JVM. The stand-in starts
 * before any test's Application exists, and the system properties that the app reads at class
 * load (server.url, juhe.url) point at it. It, this runner and Gson stay outside Robolectric's
 * sandbox, so the tests and the runner share the one server and can read its JSON state.
 * Before each test the app holds the permissions that Android's installer grants it: for an app
 * that targets API 22 or lower, every permission its manifest requests (Robolectric grants none).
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
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        super.beforeTest(sandbox, method, bootstrappedMethod);
        // this runner is outside the sandbox: the app's classes are reached through its class loader
        Object app = ReflectionHelpers.callStaticMethod(sandbox.getRobolectricClassLoader(),
                "org.robolectric.RuntimeEnvironment", "getApplication");
        Object info = ReflectionHelpers.callInstanceMethod(ReflectionHelpers.callInstanceMethod(app, "getPackageManager"),
                "getPackageInfo", ClassParameter.from(String.class, ReflectionHelpers.callInstanceMethod(app, "getPackageName")),
                ClassParameter.from(int.class, 4096 /* PackageManager.GET_PERMISSIONS */));
        String[] requested = ReflectionHelpers.getField(info, "requestedPermissions");
        int target = ReflectionHelpers.getField(ReflectionHelpers.getField(info, "applicationInfo"), "targetSdkVersion");
        if (target <= 22 && requested != null) {
            Object shadow = ReflectionHelpers.callStaticMethod(sandbox.getRobolectricClassLoader(),
                    "org.robolectric.Shadows", "shadowOf", ClassParameter.from(
                            sandbox.getRobolectricClassLoader().loadClass("android.app.Application"), app));
            ReflectionHelpers.callInstanceMethod(shadow, "grantPermissions", ClassParameter.from(String[].class, requested));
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
