/*
 * A runner whose only change is one flag on the sandbox's test environment, set by reflection on
 * every test before the normal setup runs.
 */
package com.alvelio.ima.divorcee;

import java.lang.reflect.Method;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * RobolectricTestRunner that also creates the ContentProviders declared in AndroidManifest.xml
 * before Application.onCreate, as a device does (Robolectric 4.18 has the code for it in
 * AndroidTestEnvironment but leaves it off by default and offers no public switch).
 * Needed for library initializer providers: Picasso's PicassoProvider, lifecycle-process's
 * ProcessLifecycleOwnerInitializer, androidx.startup's InitializationProvider, FirebaseInitProvider...
 */
public class AppRobolectricRunner extends RobolectricTestRunner {
    public AppRobolectricRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Object env = ((AndroidSandbox) sandbox).getTestEnvironment();
        // The switch is reached by reflection on its name; if the method is missing, this throws
        // and every test that uses the runner fails at setup.
        env.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(env, true);
        // The flag is set before super.beforeTest, which is where the application and its
        // providers are created; set after that call, it would come too late.
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
