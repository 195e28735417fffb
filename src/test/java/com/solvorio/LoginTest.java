/*
 * Covers the three paths through Login. A pair the service accepts opens Home and stores member id
 * 101 with the user name. A refused pair or an empty field leaves the form with no session. A
 * stored session skips the form entirely.
 */
package com.solvorio;

import static com.solvorio.Start.typeAndSignIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.Utils.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends GymTest {

    @Test
    public void knownPairOpensHomeAndKeepsTheMemberId() throws Exception {
        Home home = signIn("asha", "asha123");

        SessionManager session = new SessionManager(app);
        assertTrue(session.isLoggedIn());
        assertEquals("101", session.getUserDetails().get(SessionManager.KEY_ID));
        assertEquals("asha", session.getUserDetails().get(SessionManager.KEY_UNAME));
        assertNull("the password is kept on the device", session.getUserDetails().get(SessionManager.KEY_PASS));
        // Member_view holding the package name shows that the member's packages came back from the
        // service after sign-in.
        assertTrue(Start.texts(home.findViewById(R.id.Member_view)).contains("Gold 12 months"));
    }

    @Test
    public void signInRefusalsStayOnTheForm() throws Exception {
        // a wrong password: the service's message, no session, no Home
        Login login = typeAndSignIn("asha", "wrong");
        // The wrong password reaches the service, and its refusal message is the toast shown.
        assertEquals("Wrong user name or password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(new SessionManager(app).isLoggedIn());

        // an empty field is told at the field and nothing is sent
        int toasts = shadowOf(app).getShownToasts().size();
        login = typeAndSignIn("asha", "");
        assertNotNull(((EditText) login.findViewById(R.id.password)).getError());
        login = typeAndSignIn("", "asha123");
        assertNotNull(((EditText) login.findViewById(R.id.user_name)).getError());
        // Half a second plus an idle gives any request that had been sent time to answer with a
        // toast, so an unchanged count shows nothing was sent.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toasts, shadowOf(app).getShownToasts().size());
        assertFalse(login.isFinishing());
    }

    @Test
    public void memberAlreadySignedInGoesStraightToHome() {
        new SessionManager(app).createLoginSession("asha", "asha123", "101");

        Login login = Robolectric.buildActivity(Login.class).setup().get();

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(Home.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        // onCreate returned before setContentView, so the form's views never exist.
        assertNull(login.findViewById(R.id.user_name));
    }
}
