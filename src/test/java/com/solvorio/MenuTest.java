/*
 * Exercises the items behind Home's hamburger menu against the service: the profile screen,
 * changing the password, and signing out. Each test signs in first. clickInMenu opens the menu and
 * waits until the item shows before clicking it. openFromMenu checks that the click started the
 * expected activity class, then builds that activity from the recorded intent.
 */
package com.solvorio;

import static com.solvorio.Start.texts;
import static com.solvorio.Start.typeAndSignIn;
import static com.solvorio.Start.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.Utils.SessionManager;
import com.Utils.SharedPreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MenuTest extends GymTest {

    @Test
    public void profileShowsTheMemberAndTheirMeasurements() throws Exception {
        Home home = signIn("asha", "asha123");
        // Profile reads preferences that Home fills from replies after sign-in. The test therefore
        // waits for an end date and a measurement value before opening it.
        waitFor(() -> !SharedPreferenceHelper.getSharedPreferenceString(app, "endate", "").isEmpty()
                && !SharedPreferenceHelper.getSharedPreferenceString(app, "Vfat", "").isEmpty());

        Profile profile = openFromMenu(home, R.id.profile_group, Profile.class);
        // Seven texts in the measurement container means the fragment has filled in all its
        // values.
        waitFor(() -> texts(profile.findViewById(R.id.measurement)).size() == 7);

        // The six member details come first, in layout order, then the seven measurements. The
        // first detail is the first and last name joined by a space.
        assertEquals(asList("Asha Verma", "asha@gym.example", "9876500101", "12 Lake Road, Pune", "2026-01-10", "2027-01-09",
                "165 cm", "58 kg", "27 cm", "23 cm", "34 cm", "21.3", "5"), texts(profile.getWindow().getDecorView()));
    }

    @Test
    public void changedPasswordIsTheOneTheNextSignInNeeds() throws Exception {
        Home home = signIn("asha", "asha123");
        final ChangePassword change = openFromMenu(home, R.id.change_pass, ChangePassword.class);

        // A wrong old password gets the service's refusal as a toast, and the screen stays open
        // for another try.
        changePassword(change, "asha12", "fresh456");
        waitFor(() -> "Old password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());
        // An empty new password is stopped at the field and no request is sent.
        changePassword(change, "asha123", "");
        assertNotNull(((EditText) change.findViewById(R.id.new_password)).getError());

        // The right pair closes the screen, which happens only once the reply carries
        // record_status 1.
        changePassword(change, "asha123", "fresh456");
        waitFor(change::isFinishing);
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());

        // Logging out directly lets the test go back to the launcher without the confirmation
        // dialog. There the old password must now fail and the new one must open Home.
        new SessionManager(app).logoutUser();
        assertFalse(typeAndSignIn("asha", "asha123").isFinishing());
        assertEquals("Wrong user name or password", ShadowToast.getTextOfLatestToast());
        assertTrue(typeAndSignIn("asha", "fresh456").isFinishing());
    }

    @Test
    public void signOutAndTheBackKeyAskFirst() throws Exception {
        Home home = signIn("asha", "asha123");
        SessionManager session = new SessionManager(app);

        // Sign out asks first. Pressing the negative button must leave both the activity and the
        // session untouched.
        clickInMenu(home, R.id.signout_group);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure to want exit ?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.isFinishing());
        assertTrue(session.isLoggedIn());

        // The back key raises the same question. Confirming it ends the session and finishes Home.
        home.onBackPressed();
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
        assertFalse(session.isLoggedIn());

        // With the session cleared, a new launcher shows its form instead of going on to Home.
        Login next = Robolectric.buildActivity(Login.class).setup().get();
        assertFalse(next.isFinishing());
        assertTrue(next.findViewById(R.id.user_name).isShown());
    }

    private static void clickInMenu(Home home, int item) throws InterruptedException {
        home.findViewById(R.id.content_hamburger).performClick();
        // The menu may need looper time to open, so the click waits until the item is on screen.
        waitFor(home.findViewById(item)::isShown);
        home.findViewById(item).performClick();
    }

    private <T extends Activity> T openFromMenu(Home home, int item, Class<T> screen) throws InterruptedException {
        clickInMenu(home, item);
        // The started intent is read from the application's record of started activities.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static void changePassword(ChangePassword screen, String oldPassword, String newPassword) {
        ((EditText) screen.findViewById(R.id.old_password)).setText(oldPassword);
        ((EditText) screen.findViewById(R.id.new_password)).setText(newPassword);
        screen.findViewById(R.id.change).performClick();
    }
}
