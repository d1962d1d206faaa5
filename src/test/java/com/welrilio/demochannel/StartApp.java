/*
 * Walks the app from its launcher screen without asserting anything: it starts a UnionServer,
 * builds ProtocolActivity from a launcher intent, and then repeats a cycle of settling the main
 * looper, printing the screen's visible texts, printing every shown dialog and tapping its 同意
 * button if it has one. The activity each screen started becomes the next screen, so the walk
 * follows the app's own navigation. The loop ends at the first screen that starts nothing, which
 * is left waiting for user input.
 */
package com.welrilio.demochannel;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galratro.newui.ProtocolActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.UnionServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: the README's start command. Starts the stand-in server, launches the app from its
 * launcher screen under Robolectric and prints each screen it reaches, agreeing to the agreement
 * as a first-time user would, until a screen waits for the user.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        UnionServer server = new UnionServer(0, true);
        // Points the SDK at this server, as TestServer.start does for the tests.
        System.setProperty("union.server", server.base());
        System.out.println("Stand-in server at " + server.base());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = Robolectric.buildActivity(ProtocolActivity.class, launch).setup().get();
        while (screen != null) {
            settle();
            System.out.println("Screen: " + screen.getClass().getSimpleName() + texts(screen.getWindow().getDecorView()));
            // Only dialogs whose view has been made are printed or tapped.
            for (Fragment fragment : screen.getFragmentManager().getFragments()) {
                if (fragment instanceof DialogFragment && fragment.getView() != null) {
                    System.out.println("  Dialog: " + fragment.getClass().getSimpleName() + texts(fragment.getView()));
                    Button agree = find(fragment.getView(), "同意");
                    if (agree != null) {
                        System.out.println("  The user taps 同意");
                        agree.performClick();
                        settle();
                    }
                }
            }
            // getNextStartedActivity takes the intent off the queue, and the next screen's class
            // is found by name from the intent's component.
            Intent next = shadowOf(screen).getNextStartedActivity();
            screen = next == null ? null
                    : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                            .setup().get();
        }
        System.out.println("The last screen waits for the user.");
    }

    private static void settle() throws InterruptedException {
        // Sixty passes of idling plus a 25 ms sleep, about 1.5 s, give background work time to
        // post its results back to the main looper.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    private static String texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        // Returns "" when nothing was found, otherwise a leading space and the list's text, e.g. "
        // [a, b]".
        return texts.isEmpty() ? "" : " " + texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not visible is skipped together with everything under it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A Button is a TextView, so button labels are collected here; longer texts are cut to 40
        // characters plus an ellipsis and line breaks become spaces.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString().replace('\n', ' ');
            texts.add(text.length() > 40 ? text.substring(0, 40) + "…" : text);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static Button find(View view, String text) {
        // Depth-first; the first Button whose whole label equals the text wins, and contentEquals
        // compares it without turning the label into a String.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
