package com.callavex.guitar;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.android.vending.billing.InAppBillingService;
import com.callavex.guitar.mainscreen.MainActivity;
import com.callavex.guitar.splashscreen.util.RetrieveConfigFileTask;
import com.callavex.guitar.user.BalanceTableWrapper;
import com.callavex.guitar.user.YokeeUser;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The app under Robolectric, which builds a new Application for each test in one JVM: before the
 * app's own onCreate starts Parse again, it clears what the previous test's app left in static
 * fields (Parse's plugins, the settings and balance singletons). Use with
 * {@code @Config(application = TestYokeeApplication.class)}.
 */
public class TestYokeeApplication extends YokeeApplication {

    @Override
    public void onCreate() {
        try {
            try {
                call(Class.forName("com.parse.Parse"), "destroy", null);
            } catch (InvocationTargetException e) {
                // the previous command cache fails to stop; the plugins are reset below all the same
            }
            Class<?> corePlugins = Class.forName("com.parse.ParseCorePlugins");
            call(corePlugins, "reset", call(corePlugins, "getInstance", null));
            call(Class.forName("com.parse.ParsePlugins"), "reset", null);
            clear(YokeeSettings.class, "instance");
            clear(BalanceTableWrapper.class, "instance");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // the host's part: the permissions the manifest asks for, a media player on which any song
        // file or sound plays for 16 seconds, and Google Play's billing service (its stand-in)
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(16000, 0));
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, InAppBillingService.class),
                Robolectric.setupService(InAppBillingService.class).onBind(null));
        super.onCreate();
    }

    private static Object call(Class<?> type, String method, Object target) throws ReflectiveOperationException {
        Method m = type.getDeclaredMethod(method);
        m.setAccessible(true);
        return m.invoke(target);
    }

    private static void clear(Class<?> type, String field) throws ReflectiveOperationException {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * What the splash leaves for the next screen: the served config and catalog stored, and the
     * anonymous user prepared with its Balance row.
     */
    /** The host's part: a stopped activity gets the result of the screen it started, then comes back. */
    public static void resultComesBack(ActivityController<? extends Activity> controller, int requestCode,
                                       int resultCode, Intent data) {
        ReflectionHelpers.callInstanceMethod(Activity.class, controller.get(), "dispatchActivityResult",
                ClassParameter.from(String.class, null), ClassParameter.from(int.class, requestCode),
                ClassParameter.from(int.class, resultCode), ClassParameter.from(Intent.class, data),
                ClassParameter.from(String.class, "ActivityResult"));
        controller.restart().start().resume();
    }

    public static void startAsAfterTheSplash() throws InterruptedException {
        new RetrieveConfigFileTask().run();
        final AtomicReference<Boolean> ready = new AtomicReference<>();
        YokeeUser.prepareUser(RuntimeEnvironment.getApplication(), (ok, e) -> ready.set(ok));
        runUntil(() -> ready.get() != null, 30000);
    }

    /**
     * Opens the Main screen's drawer and taps one of its rows. Each frame drawn moves the drawer's
     * slide on, the device's part (Robolectric draws none).
     */
    public static void openDrawerAndTap(MainActivity main, int row) throws InterruptedException {
        DrawerLayout drawerLayout = main.findViewById(R.id.drawer_layout);
        ListView drawer = main.findViewById(R.id.left_drawer);
        drawerLayout.openDrawer(drawer);
        drawFramesUntil(drawerLayout, () -> drawerLayout.isDrawerOpen(drawer));
        shadowOf(drawer).performItemClick(row);
    }

    public static void drawFramesUntil(DrawerLayout drawerLayout, BooleanSupplier condition) throws InterruptedException {
        runUntil(() -> {
            drawerLayout.computeScroll();
            return condition.getAsBoolean();
        }, 5000);
    }

    /**
     * Lets the main looper run (its clock moving with real time) until the condition holds.
     */
    public static void runUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
