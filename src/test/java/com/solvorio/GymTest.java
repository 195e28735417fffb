/*
 * Base class for the Robolectric tests. Before each test it takes the application and starts a
 * fresh GymService that the app's requests are routed to. After each test it stops that service,
 * so nothing the service holds carries over between tests. signIn goes through the real launcher
 * and returns a Home whose first tab has shown.
 */
package com.solvorio;

import static com.solvorio.Start.texts;
import static com.solvorio.Start.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import gymservice.GymService;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Runs each test against a fresh stand-in of the gym web service, reached as the app reaches it, on a tall screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public abstract class GymTest {

    /**
     * The Robolectric application, from which SessionManager and the toast shadows are read.
     */
    protected Application app;
    protected GymService service;

    @Before
    public void startService() throws Exception {
        app = RuntimeEnvironment.getApplication();
        service = new GymService().useAsProxy();
    }

    @After
    public void stopService() {
        service.stop();
    }

    /** Lets the main looper run for two seconds, for replies that change nothing on screen. */
    protected static void letRepliesArrive() throws InterruptedException {
        long end = System.currentTimeMillis() + 2000;
        // Passing waitFor a condition on time turns it into a fixed two-second pump of the main
        // looper. Two seconds is well under waitFor's fifteen-second limit, so this never times
        // out.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Signs in through the launcher and opens the Home it starts, once its first tab shows. */
    protected Home signIn(String user, String pass) throws InterruptedException {
        Login login = Start.typeAndSignIn(user, pass);
        Intent next = shadowOf(login).getNextStartedActivity();
        // Both conditions must hold. A launcher that finished without starting anything fails
        // here, and so does a started intent whose launcher did not finish.
        assertTrue("sign-in did not open Home", login.isFinishing() && next != null);
        final Home home = Robolectric.buildActivity(Home.class, next).setup().get();
        waitFor(() -> texts(home.findViewById(R.id.view_pager1)).size() > 4);
        return home;
    }
}
