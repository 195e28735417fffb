/*
 * Drives the real activities under Robolectric and prints, one per line, the texts a member would
 * see on the final screen, then the latest toast if there is one. The tests reuse its static
 * helpers. waitFor pumps the main looper so Volley replies delivered from background threads reach
 * the activities. texts walks the view tree depth-first. The GymService is always stopped in
 * finally, even when a wait times out.
 */
package com.solvorio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.method.TransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import gymservice.GymService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: brings up the gym web service's stand-in, launches the launcher activity under Robolectric
 * as Android would and, given -Dstart.user and -Dstart.pass, types them and presses sign in.
 * It prints what the screen it ends on shows. Run it with: mvn -B test -Dtest=Start -Dstart.user=asha -Dstart.pass=asha123
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        GymService service = new GymService().useAsProxy();
        try {
            String user = System.getProperty("start.user");
            // Without start.user only the launcher is set up, and it still reaches Home when a
            // session is already stored. The password defaults to empty, which the form rejects at
            // the field.
            Activity screen = user == null
                    ? Robolectric.buildActivity(Login.class).setup().get()
                    : typeAndSignIn(user, System.getProperty("start.pass", ""));
            // Robolectric records the intent of an activity start instead of launching it, so the
            // next screen is built here by hand.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                final Activity home = Robolectric.buildActivity(Home.class, next).setup().get();
                // Waits until the pager shows more than four texts, taken as the sign that its
                // first tab has filled in.
                waitFor(() -> texts(home.findViewById(R.id.view_pager1)).size() > 4);
                screen = home;
            }
            System.out.println("== " + screen.getClass().getSimpleName() + " ==");
            for (String text : texts(screen.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
            // Robolectric keeps the latest toast after it would have left the screen, so this
            // reports the last message shown during the run.
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("  (message) " + ShadowToast.getTextOfLatestToast());
            }
        } finally {
            service.stop();
        }
    }

    /** Lets the main looper and its clock run until the condition holds (Volley answers on other threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Allows a fifteen-second budget of wall-clock time. Each round sleeps 20 ms for the
        // network threads, then advances the looper's clock by 50 ms so posted and delayed work
        // runs.
        long end = System.currentTimeMillis() + 15000;
        // The condition is tested before any wait, so one that already holds returns at once
        // without idling the looper.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Opens the launcher, types the pair and presses sign in; returns the launcher once it has its answer. */
    public static Login typeAndSignIn(String user, String pass) throws InterruptedException {
        final Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.user_name)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(pass);
        // Counting the toasts before the click lets the wait below tell a new toast from one left
        // by an earlier attempt.
        final int toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size();
        login.findViewById(R.id.sign_in).performClick();
        // Any of these outcomes counts as an answer. Opening Home finishes the launcher, an empty
        // field gets its error at once with no request, and a refusal or a network error shows a
        // new toast.
        waitFor(() -> login.isFinishing()
                || ((EditText) login.findViewById(R.id.user_name)).getError() != null
                || ((EditText) login.findViewById(R.id.password)).getError() != null
                || shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size() > toasts);
        return login;
    }

    /** The texts a member sees under a view: shown TextViews as they show them (a password as dots, an empty field as its hint), in screen order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A view that is invisible or gone is skipped together with its whole subtree, so its
        // children are never visited.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            TransformationMethod shown = text.getTransformationMethod();
            // An empty field with a hint reports the hint; an empty view without a hint reports an
            // empty string.
            if (text.length() == 0 && text.getHint() != null) {
                out.add(text.getHint().toString());
            } else {
                // Applying the transformation method gives what is drawn, so a password field
                // yields dots rather than its text.
                out.add((shown == null ? text.getText() : shown.getTransformation(text.getText(), text)).toString());
            }
        }
        // Containers are recursed in child index order, which is the layout order the tests
        // compare against.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }
}
