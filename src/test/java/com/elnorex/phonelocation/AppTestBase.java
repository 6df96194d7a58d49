package com.elnorex.phonelocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.RegisterUserDto;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.stubserver.StubServer;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowLooper;

/**
 * Shared set-up: the stub server runs, the device has an ANDROID_ID and the permissions the app
 * asks for are granted. The stub server's classes stay outside Robolectric's sandboxes, so every
 * test class, whatever its config, talks to the one server the JVM runs.
 * Network replies come on worker threads, so tests wait on the main looper.
 */
@RunWith(AppTestBase.Runner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("com.elnorex.stubserver.").build();
        }
    }

    private static final AtomicInteger numbers = new AtomicInteger((int) (System.currentTimeMillis() % 1000000));
    protected Application app;
    protected StubServer server;

    @Before
    public void setUpDevice() {
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device" + newPhone());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE);
    }

    /** Each test gets a fresh EventBus, so screens of earlier tests receive no more events. */
    @After
    public void resetEventBus() throws Exception {
        Field instance = EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** A mobile number no other test uses. */
    protected static String newPhone() {
        return String.format("139%08d", numbers.incrementAndGet() % 100000000);
    }

    /** Idles the main looper, moving its clock on, until the condition holds (10 s at most). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Idles the main looper until no other thread runs code of the class (its own threads ended). */
    protected static void waitForThreadsOf(Class<?> cls) {
        waitFor(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(e -> e.getKey() != Thread.currentThread()
                && Arrays.stream(e.getValue()).anyMatch(frame -> frame.getClassName().startsWith(cls.getName()))));
    }

    /** Creates the account on the stub server and caches its login as the app does. */
    protected static LoginVO loginAs(String phone) {
        DataResponse<LoginVO> response = HttpUtils.getInstance().getService(CommonApiService.class)
                .registerLogin(new RegisterUserDto(phone, "123456"));
        assertTrue(response.getMessage(), response.success());
        CacheUtils.setLoginData(response.getData());
        CacheUtils.setUserNamePassword(phone, "123456");
        return response.getData();
    }

    /** Waits for the activity that from starts next and starts it as Android would. */
    protected static <T extends Activity> T startedNext(Activity from, Class<T> cls) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(cls, next[0]).setup().get();
    }
}
