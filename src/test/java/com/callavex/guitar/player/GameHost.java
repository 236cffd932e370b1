package com.callavex.guitar.player;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

/**
 * The host's part of the libGDX game under Robolectric, where no GPU renders. A render thread
 * stands for the GL thread of each game view in the activity: it creates the surface and draws
 * frames with a stand-in GL that answers every call with success and draws nothing. The main
 * looper runs in step with real time, which the game and the MIDI player keep; touches go to the
 * game view; media files play as if decoded.
 */
public class GameHost {

    private final FragmentActivity activity;
    private final int width;
    private final int height;
    private final List<AndroidGraphics> surfaces = new CopyOnWriteArrayList<>();
    private final List<AndroidGraphics> created = new CopyOnWriteArrayList<>();
    private final Object gl = standInGl();
    private volatile boolean running = true;

    public GameHost(FragmentActivity activity) {
        this.activity = activity;
        width = activity.getResources().getDisplayMetrics().widthPixels;
        height = activity.getResources().getDisplayMetrics().heightPixels;
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Thread thread = new Thread(this::render, "GLThread stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Lets the app run for the given time.
     */
    public void run(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    /**
     * Lets the app run until the condition holds.
     */
    public void runUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            step();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * A finger down and up at a point of the game view, in its pixels from the top left; false when no game is shown.
     */
    public boolean tap(float x, float y) throws InterruptedException {
        AndroidFragmentApplication game = gameFragment();
        if (game == null || game.getGraphics() == null) {
            return false;
        }
        View view = ((AndroidGraphics) game.getGraphics()).getView();
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        run(40);
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_UP, x, y, 0));
        run(20);
        return true;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void stop() {
        running = false;
    }

    private AndroidFragmentApplication gameFragment() {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AndroidFragmentApplication) {
                return (AndroidFragmentApplication) fragment;
            }
        }
        return null;
    }

    /**
     * One 10 ms step: a new game view gets its surface, and the main looper runs.
     */
    public void step() throws InterruptedException {
        AndroidFragmentApplication fragment = gameFragment();
        if (fragment != null && fragment.getGraphics() != null && !surfaces.contains(fragment.getGraphics())) {
            surfaces.add((AndroidGraphics) fragment.getGraphics());
        }
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    private void render() {
        while (running) {
            for (AndroidGraphics graphics : surfaces) {
                if (!created.contains(graphics)) {
                    graphics.setGL20((GL20) gl);
                    graphics.onSurfaceCreated((GL10) gl, null);
                    graphics.onSurfaceChanged((GL10) gl, width, height);
                    created.add(graphics);
                }
                graphics.onDrawFrame((GL10) gl);
            }
            try {
                Thread.sleep(16);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Every object is created, every shader compiles and links, and nothing is drawn.
     */
    private static Object standInGl() {
        final int[] ids = {0};
        return Proxy.newProxyInstance(GameHost.class.getClassLoader(), new Class<?>[]{GL20.class, GL10.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "glGetString":
                            return "OpenGL ES 2.0 stand-in";
                        case "glGetShaderInfoLog":
                        case "glGetProgramInfoLog":
                            return "";
                        case "glGetShaderiv":
                        case "glGetProgramiv":
                            ((IntBuffer) args[2]).put(0, (int) args[1] == GL20.GL_COMPILE_STATUS || (int) args[1] == GL20.GL_LINK_STATUS ? 1 : 0);
                            return null;
                        case "glCheckFramebufferStatus":
                            return GL20.GL_FRAMEBUFFER_COMPLETE;
                        case "glCreateShader":
                        case "glCreateProgram":
                        case "glGenTexture":
                        case "glGenBuffer":
                        case "glGenFramebuffer":
                        case "glGenRenderbuffer":
                            synchronized (ids) {
                                return ++ids[0];
                            }
                        default:
                            Class<?> type = method.getReturnType();
                            if (type == boolean.class) {
                                return false;
                            } else if (type == float.class) {
                                return 0f;
                            } else if (type == int.class) {
                                return 0;
                            }
                            return null;
                    }
                });
    }
}
