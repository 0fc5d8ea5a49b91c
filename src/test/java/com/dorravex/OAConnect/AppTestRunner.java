package com.dorravex.OAConnect;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.Statement;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubs.server.Chat;
import stubs.server.ServiceServer;

/**
 * Robolectric with the stand-in servers (stubs/server, stubs/xmpp) running once per JVM, outside the
 * sandbox, and the app pointed at them (OACONNECT_HOST/OACONNECT_PORT) before any app class loads.
 */
public class AppTestRunner extends RobolectricTestRunner {

    static {
        try {
            Chat.startProsody();
            ServiceServer server = ServiceServer.start(0);
            System.setProperty("OACONNECT_HOST", "127.0.0.1");
            System.setProperty("OACONNECT_PORT", String.valueOf(server.port()));
            System.setProperty("oaconnect.location", "34.776200,113.669000");
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                ServiceServer.stop();
                try {
                    Chat.stopProsody();
                } catch (InterruptedException ignored) {
                }
            }));
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /** As a test ends, AppFlow forgets its screens (with -Doaconnect.screens=DIR after a PNG of each, AppFlow.shot). */
    @Override
    protected HelperTestRunner getHelperTestRunner(Class<?> bootstrappedTestClass) throws InitializationError {
        return new HelperTestRunner(bootstrappedTestClass) {
            @Override
            protected Statement methodInvoker(FrameworkMethod method, Object test) {
                Statement body = super.methodInvoker(method, test);
                return new Statement() {
                    @Override
                    public void evaluate() throws Throwable {
                        System.setProperty("oaconnect.test", test.getClass().getSimpleName() + "." + method.getName());
                        try {
                            body.evaluate();
                        } finally {
                            test.getClass().getClassLoader().loadClass(AppFlow.class.getName())
                                    .getMethod("testEnded").invoke(null);
                        }
                    }
                };
            }
        };
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // the tests read the stand-ins' state (e.g. the SMS code "sent"): one copy, outside the sandbox
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubs.")
                .build();
    }
}
