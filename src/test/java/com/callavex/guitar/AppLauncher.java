/*
 * Plays the host around the app under Robolectric in a single test method. launch starts the
 * launcher intent, and each scripted step is followed by settle. settle repeatedly moves the main
 * looper on, lets host send intent-sender requests, start the activities the app asked for, pop
 * finished ones and deliver their results, and then prints and saves each changed screen. The
 * stack of controllers is the back stack, and its head is the screen in front. step acts on the
 * views of a showing dialog, or else of the top activity. When a GameActivity is on top, a
 * GameHost made for that instance is run on every pass.
 */
package com.callavex.guitar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.callavex.guitar.player.GameActivity;
import com.callavex.guitar.player.GameHost;
import com.callavex.guitar.splashscreen.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Starts the app from its launcher activity the way Android's launcher and activity manager would, under
 * Robolectric: the host's part only. It lets the main looper run, starts the activities the app asks for,
 * delivers results, prints each screen the app moves to and saves a PNG of it, and takes simple steps from
 * the file named by -Dlaunch.steps (one a line: "tap ID-OR-TEXT-OR-DESCRIPTION", "type ID TEXT", "enter ID"
 * (the keyboard's action key on a text field), "back", "touch" (the game's screen), "wait MS"). The game screen gets its surface and frames from GameHost.
 * Run it with the README's start command; surefire leaves it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    /**
     * The back stack, newest first; push and peek work on the head. top() reads the head's
     * activity, so each caller checks isEmpty first.
     */
    private final Deque<Entry> stack = new ArrayDeque<>();
    /**
     * The pictures go to the directory named by the launch.out property, or to target/launch when
     * it is not set; launch creates it.
     */
    private final File out = new File(System.getProperty("launch.out", "target/launch"));
    /**
     * The last printed screen summary; show prints and saves a screen only when its new summary
     * differs from this one.
     */
    private String lastScreen = "";
    /**
     * The intent-sender request that was already sent, compared by identity so that host sends
     * each new request only once.
     */
    private ShadowActivity.IntentSenderRequest lastSender;
    private GameHost gameHost;
    /**
     * The activity the current gameHost was made for. Another GameActivity on top stops the old
     * host, and a new one is made.
     */
    private Activity hostedGame;
    /**
     * The request code of the intent sender sent last. It goes to the next started activity and is
     * then reset to -1, which means no result is wanted.
     */
    private int senderRequestCode = -1;
    /**
     * The count of saved pictures, used as the file name's two-digit prefix so that files sort in
     * screen order, e.g. 01-SplashActivity.png.
     */
    private int shots;

    /**
     * One started activity: its controller, the intent that started it and the request code its
     * result goes back under, or -1.
     */
    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    @Test
    public void launch() throws Exception {
        out.mkdirs();
        // The intent a launcher sends, naming the splash activity; -1 means nobody waits for its
        // result.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        start(main, -1);
        // The first settle lasts launch.settle milliseconds, 8000 by default, which gives the
        // splash time before the steps begin.
        settle(Long.getLong("launch.settle", 8000));
        String steps = System.getProperty("launch.steps");
        if (steps != null) {
            for (String line : Files.readAllLines(new File(steps).toPath(), StandardCharsets.UTF_8)) {
                line = line.trim();
                // Blank lines and lines that start with # are skipped.
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("\n>>> " + line);
                step(line);
                // Each step gets 3 seconds for the app to react before the next line is read.
                settle(3000);
            }
        }
    }

    private void step(String line) throws Exception {
        // The split gives at most three parts, so the text of a type step keeps its spaces, e.g.
        // "type search open road" gives the id search and the text "open road".
        String[] parts = line.split("\\s+", 3);
        switch (parts[0]) {
            case "tap":
                // tap takes the whole rest of the line rather than parts[1], so a text with spaces
                // such as "Explore as guest" can still match.
                View target = find(line.substring(4).trim());
                if (target == null) {
                    System.out.println("    no such view: " + line.substring(4).trim());
                } else {
                    tap(target);
                }
                break;
            case "type":
                View field = find(parts[1]);
                if (field instanceof EditText) {
                    ((EditText) field).setText(parts.length > 2 ? parts[2] : "");
                } else {
                    System.out.println("    no text field: " + parts[1]);
                }
                break;
            case "enter":
                View input = find(parts[1]);
                // The field's own IME action, masked from its other option bits, is what the
                // keyboard's action key would pass to onEditorAction.
                if (input instanceof EditText) {
                    ((EditText) input).onEditorAction(((EditText) input).getImeOptions() & EditorInfo.IME_MASK_ACTION);
                } else {
                    System.out.println("    no text field: " + parts[1]);
                }
                break;
            case "back":
                // A showing dialog takes the back press before the activity does.
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    dialog.onBackPressed();
                } else if (!stack.isEmpty()) {
                    top().onBackPressed();
                }
                break;
            // The touch is refused and reported unless the top activity is the one the current
            // GameHost drives; a false return from gameHost.tap is reported the same way.
            case "touch":
                // a touch on the game's screen, at its left edge, where the notes reach the line
                if (gameHost == null || stack.isEmpty() || top() != hostedGame
                        || !gameHost.tap(8, gameHost.getHeight() / 2f)) {
                    System.out.println("    no game screen");
                }
                break;
            case "wait":
                // A wait step runs settle itself, which adds its time to the 3 seconds that every
                // step already gets.
                settle(Long.parseLong(parts[1]));
                break;
            default:
                System.out.println("    unknown step");
        }
    }

    private void tap(View view) {
        // Walks up from the view to the first clickable ancestor and clicks it. When the walk
        // reaches a direct child of an AdapterView, it performs the list's item click with that
        // row's position and id instead.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable()) {
                v.performClick();
                return;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // Nothing on the way up was clickable or a list row, so the view itself is clicked anyway.
        view.performClick();
    }

    /** Lets the app run for about the given time, playing the host's part, and shows each new screen. */
    private void settle(long millis) throws Exception {
        // The bound is wall-clock time. The loop also ends early once the stack is empty, which
        // means the app has closed.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end && !stack.isEmpty()) {
            // Each pass moves the looper's clock by 50 ms. host then handles what those tasks
            // asked for, and idle runs whatever the starts and results posted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            host();
            shadowOf(Looper.getMainLooper()).idle();
            if (!stack.isEmpty()) {
                // Moves running scrolls on by one frame, because nothing draws frames here.
                scroll(top().getWindow().getDecorView());
            }
            show();
            // A game screen gets its GameHost run for 50 ms. Other screens sleep 50 ms, so on them
            // an 8000 ms settle makes at most about 160 passes.
            if (!stack.isEmpty() && top() instanceof GameActivity) {
                // Another instance of a GameActivity stops the previous host before a new host is
                // made for it.
                if (hostedGame != top()) {
                    if (gameHost != null) {
                        gameHost.stop();
                    }
                    hostedGame = top();
                    gameHost = new GameHost((FragmentActivity) top());
                }
                gameHost.run(50);
            } else {
                Thread.sleep(50);
            }
        }
    }

    /** Drives the views' scrolling animations (a drawer opening), as the next frame would. */
    private static void scroll(View view) {
        // computeScroll is what a drawn frame calls to step a view's scroller, so calling it on
        // every view in the tree moves each running scroll on.
        view.computeScroll();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scroll(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private Activity top() {
        // Throws NullPointerException on an empty stack because peek returns null, hence the
        // isEmpty checks around each call.
        return stack.peek().controller.get();
    }

    private void host() {
        // The top activity's latest intent-sender request is sent once. Its request code waits for
        // the activity that sending it starts.
        ShadowActivity.IntentSenderRequest sender = stack.isEmpty() ? null : shadowOf(top()).getLastIntentSenderRequest();
        if (sender != null && sender != lastSender) {
            lastSender = sender;
            senderRequestCode = sender.requestCode;
            sender.send();
        }
        Intent next;
        // Each activity the app started is taken in turn. Its request code comes from a pending
        // intent sender first. Otherwise it comes from the top's started-for-result record when
        // that record holds this very intent, compared by identity, or else it is -1.
        while (!stack.isEmpty() && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            int requestCode = senderRequestCode;
            senderRequestCode = -1;
            ShadowActivity.IntentForResult forResult = shadowOf(top()).peekNextStartedActivityForResult();
            if (forResult != null && forResult.intent == next) {
                requestCode = shadowOf(top()).getNextStartedActivityForResult().requestCode;
            }
            start(next, requestCode);
        }
        // Finished activities are popped from the top and destroyed. The one below gets the popped
        // one's result when a request code was kept; otherwise it is only restarted and resumed.
        while (!stack.isEmpty() && top().isFinishing()) {
            Entry done = stack.pop();
            ShadowActivity finished = shadowOf(done.controller.get());
            done.controller.pause().stop().destroy();
            if (stack.isEmpty()) {
                // a screen that started the next one and finished: the next one is the app's screen now
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null) {
                    start(next, -1);
                }
                // The stack is still empty when the last screen finished without starting another,
                // so settle's loop ends.
                if (stack.isEmpty()) {
                    System.out.println("\n=== the app closed its last screen");
                }
                // Returns so that the next settle pass handles the new screen.
                return;
            }
            if (done.requestCode >= 0) {
                // Delivers the finished activity's result code and data to the activity below it,
                // then restarts and resumes that activity.
                TestYokeeApplication.resultComesBack(stack.peek().controller, done.requestCode,
                        finished.getResultCode(), finished.getResultIntent());
            } else {
                stack.peek().controller.restart().start().resume();
            }
        }
    }

    private void start(Intent intent, int requestCode) {
        // An intent without a component names no activity of this app, such as a chooser, so it is
        // only printed.
        if (intent.getComponent() == null) {
            System.out.println("\n=== the app hands an intent to another app: " + intent
                    + (intent.getExtras() != null ? " " + intent.getExtras() : ""));
            return;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // With CLEAR_TOP or CLEAR_TASK, an instance of the same class already in the stack
            // comes forward: everything above it is destroyed, and it gets the intent through
            // newIntent instead of a new instance being built.
            for (Entry e : stack) {
                if (e.controller.get().getClass() == type
                        && (intent.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK)) != 0) {
                    while (stack.peek() != e) {
                        stack.pop().controller.pause().stop().destroy();
                    }
                    e.controller.newIntent(intent);
                    return;
                }
            }
            // The current top is paused and stopped but not destroyed, so it can restart when the
            // new activity finishes.
            if (!stack.isEmpty()) {
                stack.peek().controller.pause().stop();
            }
            // CLEAR_TASK destroys every earlier activity, so the new one is alone and its finish
            // closes the app.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                while (!stack.isEmpty()) {
                    stack.pop().controller.destroy();
                }
            }
            // setup takes the new activity through create, start, resume and visible, so it is in
            // front when it is pushed.
            stack.push(new Entry(Robolectric.buildActivity(type, intent).setup(), intent, requestCode));
        } catch (ClassNotFoundException e) {
            System.out.println("\n=== no such activity: " + intent);
        }
    }

    private View window() {
        // Views are looked up in the latest dialog while it shows, or else in the top activity's
        // window.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            return dialog.getWindow().getDecorView();
        }
        return top().getWindow().getDecorView();
    }

    /**
     * An id entry name wins first. After that, a TextView's trimmed text or a content description
     * matches without regard to case; the first clickable match is preferred over the first match
     * of any kind.
     */
    private View find(String key) {
        List<View> views = new ArrayList<>();
        collect(window(), views);
        for (View v : views) {
            if (key.equals(idName(v))) {
                return v;
            }
        }
        View match = null;
        for (View v : views) {
            if (v instanceof TextView && key.equalsIgnoreCase(String.valueOf(((TextView) v).getText()).trim())
                    || key.equalsIgnoreCase(String.valueOf(v.getContentDescription()))) {
                if (v.isClickable()) {
                    return v;
                }
                match = match == null ? v : match;
            }
        }
        return match;
    }

    private static void collect(View view, List<View> into) {
        // Hidden views are left out with their whole subtrees, so taps and summaries see only what
        // is on screen.
        if (!view.isShown()) {
            return;
        }
        into.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), into);
            }
        }
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID) {
            return null;
        }
        try {
            // Ids with no resource entry, such as generated ones, make getResourceEntryName throw,
            // and those views count as having no name.
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Summarises the top screen: the activity's name, its visible fragment tree, whether a dialog
     * covers it, its non-empty texts and the id names of its clickable views. Only a changed
     * summary is printed and pictured, so a still screen prints once.
     */
    private void show() throws Exception {
        if (stack.isEmpty()) {
            return;
        }
        Activity activity = top();
        StringBuilder screen = new StringBuilder("\n=== screen: ").append(activity.getClass().getSimpleName());
        if (activity instanceof FragmentActivity) {
            List<String> names = new ArrayList<>();
            fragments(((FragmentActivity) activity).getSupportFragmentManager().getFragments(), names);
            screen.append("\n    fragments: ").append(names);
        }
        View root = window();
        if (root != activity.getWindow().getDecorView()) {
            screen.append("\n    dialog on top");
        }
        List<View> views = new ArrayList<>();
        collect(root, views);
        List<String> texts = new ArrayList<>();
        List<String> clickable = new ArrayList<>();
        for (View v : views) {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                texts.add(String.valueOf(((TextView) v).getText()).replace('\n', ' '));
            }
            if (v.isClickable() && idName(v) != null) {
                clickable.add(idName(v));
            }
        }
        screen.append("\n    texts: ").append(texts).append("\n    clickable: ").append(clickable);
        String text = screen.toString();
        if (!text.equals(lastScreen)) {
            lastScreen = text;
            System.out.println(text);
            save(root, activity.getClass().getSimpleName());
        }
    }

    /**
     * Goes depth-first through the visible fragments and adds each one's visible children after
     * it; a hidden fragment is skipped along with its children.
     */
    private static void fragments(List<Fragment> list, List<String> into) {
        for (Fragment f : list) {
            if (f.isVisible()) {
                into.add(f.getClass().getSimpleName());
                fragments(f.getChildFragmentManager().getFragments(), into);
            }
        }
    }

    private void save(View root, String name) throws Exception {
        // A window that has no size yet cannot be drawn into a bitmap, so no picture is taken.
        if (root.getWidth() <= 0 || root.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // A black background under whatever the views leave transparent.
        bitmap.eraseColor(Color.BLACK);
        root.draw(new Canvas(bitmap));
        File file = new File(out, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("    picture: " + file.getPath());
    }
}
