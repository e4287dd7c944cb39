/*
 * Drives the app under Robolectric as a user would start it and keeps every activity controller it
 * starts so finish can destroy them all. launch answers LaunchActivity's request for a screen,
 * passes that screen's result back and then follows on to MainActivity. The static helpers walk
 * the view tree for visible tree rows, tap them and idle the main looper after each tap so that
 * posted work has run before the test checks anything.
 */
package com.valdevex.sipgetguru;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.valdevex.sipgetguru.Fragments.Home.Singletons;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app as a user starts it: LaunchActivity, the sign-in screen it asks for, and the
 * activity it opens on RESULT_OK; then finds and taps what the screens show.
 */
public class AppRun {
    /**
     * Every controller in start order; finish destroys them and clears the list.
     */
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    public AppRun() {
        // JUnit builds a new test instance, and with it a new AppRun, for each test method, so
        // each test starts with reset static state.
        Singletons.reset();
    }

    public <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        // setup takes the activity through create, start and resume until it is visible.
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    /** Starts LaunchActivity and answers the screen it asks for; MainActivity if that returns OK. */
    public MainActivity launch() {
        LaunchActivity launch = start(LaunchActivity.class, null);
        // LaunchActivity must have asked for a screen for a result during its own start, otherwise
        // request is null here.
        ShadowActivity.IntentForResult request = shadowOf(launch).getNextStartedActivityForResult();
        Activity screen = start(activityOf(request.intent), request.intent);
        // The result code is whatever the screen set while starting with no taps; RESULT_OK makes
        // LaunchActivity go on to the next activity.
        shadowOf(launch).receiveResult(request.intent, shadowOf(screen).getResultCode(), null);
        Intent main = shadowOf(launch).getNextStartedActivity();
        // null when LaunchActivity started nothing after receiving the result.
        return main == null ? null : start(MainActivity.class, main);
    }

    /** Ends every activity and the process's static state, then launches again. */
    public MainActivity restart() {
        finish();
        Singletons.reset();
        return launch();
    }

    public void finish() {
        for (ActivityController<? extends Activity> controller : controllers) {
            // Every controller went through setup, so each can be paused, stopped and destroyed in
            // this order.
            controller.pause().stop().destroy();
        }
        // Cleared so a later finish, such as a tearDown after restart, does not destroy the same
        // activities again.
        controllers.clear();
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> activityOf(Intent intent) {
        try {
            // The intent must name an explicit component; a missing class fails the test through
            // AssertionError.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        // Runs the tasks already due on the main looper; delayed tasks need the clock advanced, as
        // ConnectTest does with idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the home tab at index and returns the frame that the tab's list fills. */
    public static View showTab(Activity main, int index, int frameId) {
        ((SmartTabLayout) main.findViewById(R.id.viewpagertab)).getChildAt(index).performClick();
        idle();
        return main.findViewById(frameId);
    }

    /** The texts of the tree rows shown under view. */
    public static List<String> rows(View view) {
        List<String> texts = new ArrayList<>();
        for (TextView label : rowLabels(view)) {
            texts.add(label.getText().toString());
        }
        return texts;
    }

    /** The shown tree row whose text is text. */
    public static View row(View view, String text) {
        for (TextView label : rowLabels(view)) {
            if (label.getText().toString().equals(text)) {
                // The label's parent is the row view that the tests tap.
                return (View) label.getParent();
            }
        }
        // null when no shown row has that text; openNode and tickFavourite then fail on it.
        return null;
    }

    private static List<TextView> rowLabels(View view) {
        List<TextView> labels = new ArrayList<>();
        // Only labels on screen count, so the children of closed nodes are left out; the
        // depth-first walk returns rows in tree order.
        if (view.getId() == R.id.tree_text && view.isShown()) {
            labels.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                labels.addAll(rowLabels(((ViewGroup) view).getChildAt(i)));
            }
        }
        return labels;
    }

    /** Taps a continent or country row as the tree takes it: on the node around the row. */
    public static void openNode(View tree, String text) {
        View node = row(tree, text);
        // The row itself may have no click listener; the walk climbs to the first ancestor that
        // has one, which is the node the tree listens on.
        while (!node.hasOnClickListeners()) {
            node = (View) node.getParent();
        }
        node.performClick();
        idle();
    }

    public static void tickFavourite(View tree, String text) {
        // The favourite toggle inside that row.
        row(tree, text).findViewById(R.id.tree_favorite).performClick();
        idle();
    }
}
