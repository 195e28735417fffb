/*
 * Robolectric tests that sign members in and check Home's tabs: packages that expand one at a time
 * into their payments, today's exercises, the diet meals with a daily reminder each, and empty
 * lists with no dialog left up when plans fail. Replies arrive asynchronously, so each test polls
 * with waitFor before reading row texts in order. The reminder test shifts the default time zone
 * and restores it in finally.
 */
package com.solvorio;

import static com.solvorio.Start.texts;
import static com.solvorio.Start.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Utils.SessionManager;
import com.amulyakhare.textdrawable.TextDrawable;
import com.quarevex.Diet;
import com.quarevex.Workout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TabsTest extends GymTest {

    @Test
    public void membershipTabListsPackagesThatExpandToTheirOwnPayments() throws Exception {
        Home home = signIn("asha", "asha123");
        RecyclerView list = home.findViewById(R.id.Member_view);
        // The rows are filled from an asynchronous reply, so reading the children before this wait
        // would find none.
        waitFor(() -> list.getChildCount() == 2);
        View gold = list.getChildAt(0);
        View silver = list.getChildAt(1);

        // amount, then what is left to pay of it
        assertEquals(asList("Gold 12 months", "12000", "3000", "Active", "Jan 10", "2026", "", "2027-01-09"), texts(gold));
        // Silver, fully paid and Expired, must show its status in colorPrimaryDark; Gold, Active,
        // must use another colour.
        assertEquals(asList("Silver 3 months", "4000", "0", "Expired", "Sep 01", "2025", "", "2025-11-30"), texts(silver));
        int dark = app.getResources().getColor(R.color.colorPrimaryDark);
        assertEquals(dark, ((TextView) silver.findViewById(R.id.status)).getCurrentTextColor());
        assertNotEquals(dark, ((TextView) gold.findViewById(R.id.status)).getCurrentTextColor());

        // Expanding appends five texts per payment after the eight row texts, so Gold's two
        // payments give 8 + 10 = 18.
        gold.performClick();
        waitFor(() -> texts(gold).size() > 8);
        assertEquals(asList("Gold 12 months", "6000", "R-1101", "2026-01-10", "2026-04-10",
                "Gold 12 months", "3000", "R-1102", "2026-04-08", "2026-07-10"), texts(gold).subList(8, 18));
        assertEquals(18, texts(gold).size());

        silver.performClick();
        // Opening Silver must also collapse Gold back to eight texts, so only one package is open
        // at a time.
        waitFor(() -> texts(gold).size() == 8 && texts(silver).size() > 8);
        assertEquals(asList("Silver 3 months", "4000", "R-1201", "2025-09-01", "2025-09-01"), texts(silver).subList(8, 13));
        assertEquals(13, texts(silver).size());

        silver.performClick();
        waitFor(() -> texts(silver).size() == 8);
        // Waiting for the three diet meals lets that reply land before the dialog check below.
        waitFor(() -> new SessionManager(app).isLoggedIn() && Home.DietList.size() == 3);
        assertNoDialogUp();
        // Home's own copy keeps every payment of a package and what is left to pay
        assertEquals(2, home.MemeberShipList.get(0).getPayments().size());
        // 12000 less payments of 6000 and 3000 leaves the 3000 that the row shows.
        assertEquals("3000", home.MemeberShipList.get(0).getPackage_pending_amount());
    }

    @Test
    @Config(qualifiers = "+de")
    public void workoutTabShowsTheExercisesOfToday() throws Exception {
        // a German phone: the plan's day codes stay English
        Home home = signIn("asha", "asha123");
        // fragmentView fails at once unless a Workout fragment is attached, and here no tab has
        // been selected.
        View page = fragmentView(home, Workout.class);
        waitFor(() -> texts(page).size() > 1);

        // single-day exercises, then the joined-day ones (Mon-Wed-Fri-Sun and Tue-Thu-Sat)
        String today = new SimpleDateFormat("EEE", Locale.ENGLISH).format(new Date());
        // The day is formatted in English to match the plan's codes; a German day name would give
        // indexOf -1.
        List<String> days = asList("Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun");
        List<List<String>> single = asList(asList("Bench press", "Sets:", "4", "10"), asList("Squat", "Sets:", "5", "8"),
                asList("Deadlift", "Sets:", "3", "5"), asList("Pull ups", "Sets:", "3", "6"), asList("Lunges", "Sets:", "4", "12"),
                asList("Yoga", "Minutes:", "30", "1"), asList("Walking", "Minutes:", "40", "1"));
        // The day's index picks the single-day row and its parity picks the joined one: Wednesday
        // (2) gives Deadlift then Plank, and Thursday (3) gives Pull ups then Cycling.
        List<String> expected = new ArrayList<>(single.get(days.indexOf(today)));
        expected.addAll(days.indexOf(today) % 2 == 0 ? asList("Plank", "Sets:", "3", "1") : asList("Cycling", "Minutes:", "20", "1"));
        assertEquals(expected, texts(page.findViewById(R.id.recycler)));
        // There are two rows per day: the single-day exercise and the joined one.
        assertRoundLetterIcons(page.findViewById(R.id.recycler), R.id.imageView, 2);
    }

    @Test
    @Config(qualifiers = "+de")
    public void dietTabShowsTheMealsOfThePlan() throws Exception {
        Home home = signIn("asha", "asha123");
        // DietList must hold three meals before tab 2 is selected; three attached fragments then
        // mean Diet's view exists.
        waitFor(() -> Home.DietList.size() == 3);
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(2).select();
        waitFor(() -> home.getSupportFragmentManager().getFragments().size() == 3);
        View page = fragmentView(home, Diet.class);
        // Three meals, each given as a name and then a 12-hour time, in plan order.
        waitFor(() -> texts(page.findViewById(R.id.recycler)).size() == 6);

        assertEquals(asList("Oats,Milk", "07:30 AM", "Rice brown and dal", "01:00 PM", "Green salad no dressing", "08:15 PM"),
                texts(page.findViewById(R.id.recycler)));
        assertRoundLetterIcons(page.findViewById(R.id.recycler), R.id.imageView2, 3);
    }

    @Test
    public void eachMealGetsADailyReminderThatPostsItsNotification() throws Exception {
        // in a time zone where it is 22:00 now, all of today's meals have passed: each reminder starts tomorrow
        TimeZone zone = TimeZone.getDefault();
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // These are the minutes added to UTC to make 22:00 local, kept in 0..1439 by the added
        // day. For example, 09:30 UTC gives (1320 - 570 + 1440) % 1440 = 750, so GMT+12:30; 23:10
        // UTC gives 1370, so GMT+22:50.
        int offset = (22 * 60 - utc.get(Calendar.HOUR_OF_DAY) * 60 - utc.get(Calendar.MINUTE) + 24 * 60) % (24 * 60);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.ROOT, "GMT+%02d:%02d", offset / 60, offset % 60)));
        try {
            remindersStartTomorrowAndFireDaily();
        } finally {
            // The zone is restored even after a failed assertion, so later tests keep the real
            // zone.
            TimeZone.setDefault(zone);
        }
    }

    private void remindersStartTomorrowAndFireDaily() throws Exception {
        signIn("asha", "asha123");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        waitFor(() -> alarms.getScheduledAlarms().size() == 3);

        int[][] times = {{7, 30}, {13, 0}, {20, 15}};
        List<String> meals = asList("Oats,Milk", "Rice brown and dal", "Green salad no dressing");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            // Hours 7, 13 and 20 give meals 0, 1 and 2; any other hour gives -1, and times[-1]
            // then throws and fails the test.
            int meal = asList(7, 13, 20).indexOf(at.get(Calendar.HOUR_OF_DAY));
            Calendar tomorrow = Calendar.getInstance();
            tomorrow.add(Calendar.DATE, 1);
            tomorrow.set(Calendar.HOUR_OF_DAY, times[meal][0]);
            tomorrow.set(Calendar.MINUTE, times[meal][1]);
            tomorrow.set(Calendar.SECOND, 0);
            tomorrow.set(Calendar.MILLISECOND, 0);
            // At 22:00 every meal time has passed today, so each first trigger must be exactly
            // tomorrow's meal time.
            assertEquals(tomorrow.getTimeInMillis(), alarm.getTriggerAtMs());
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());

            // the alarm fires on two days: its intent goes to the receiver it names, and is not used up by the first
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(NotificationPublisher.class.getName(), fired.getComponent().getClassName());
            for (int day = 0; day < 2; day++) {
                // Each pass sends the PendingIntent and then delivers its saved intent to
                // NotificationPublisher by calling onReceive directly.
                alarm.operation.send();
                new NotificationPublisher().onReceive(app, fired);
                // The notification id is the meal index, so the second day's post replaces the
                // first and the total below is 3, not 6.
                Notification posted = shadowOf(notifications).getNotification(meal);
                assertEquals("Lean diet", posted.extras.getString(Notification.EXTRA_TITLE));
                assertEquals(meals.get(meal), posted.extras.getString(Notification.EXTRA_TEXT));
            }
        }
        assertEquals(3, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void planNotGivenOrServiceErrorLeavesNoRowsAndNoDialogUp() throws Exception {
        // record_status 0 for workout, diet and measurements
        Home home = signIn("ravi", "ravi123");
        // ravi's plans have record_status 0, which the app answers with an "Error" toast and a
        // dialog that must end up dismissed.
        View workout = fragmentView(home, Workout.class);
        waitFor(() -> "Error".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNoDialogUp();
        assertEquals(0, ((RecyclerView) workout.findViewById(R.id.recycler)).getChildCount());
        assertTrue(Home.DietList.isEmpty());
        assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());

        // the service answers an error for a member it doesn't know
        new SessionManager(app).createLoginSession("ghost", "x", "999");
        // Counting from here keeps ravi's earlier toasts from satisfying the wait.
        int toasts = shadowOf(app).getShownToasts().size();
        Home lost = Robolectric.buildActivity(Home.class).setup().get();
        // GymService answers the unknown id 999 with 404 and record_status 0; the new Home must
        // then show at least four more toasts.
        waitFor(() -> shadowOf(app).getShownToasts().size() >= toasts + 4);
        // The latest dialog must be the new Home's, so the next check covers it.
        assertEquals(lost, ShadowDialog.getLatestDialog().getOwnerActivity());
        assertNoDialogUp();
        assertEquals(0, ((RecyclerView) lost.findViewById(R.id.Member_view)).getChildCount());

        // a plan with a blank exercise, so its fields don't line up: no rows, and Home stays up
        new SessionManager(app).createLoginSession("mira", "x", "103");
        Home uneven = Robolectric.buildActivity(Home.class).setup().get();
        letRepliesArrive();
        assertEquals(0, ((RecyclerView) fragmentView(uneven, Workout.class).findViewById(R.id.recycler)).getChildCount());
        assertFalse(uneven.isFinishing());
    }

    /**
     * Checks every dialog shown so far, not only the latest, and passes when none was shown.
     */
    private static void assertNoDialogUp() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse("dialog left up", dialog.isShowing());
        }
    }

    /**
     * Returns the view of the first attached fragment of that type; if there is none, the
     * AssertionError fails the test instead of returning null.
     */
    private static View fragmentView(Home home, Class<? extends Fragment> type) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    private static void assertRoundLetterIcons(RecyclerView list, int imageId, int rows) {
        // The rows are counted first, so getChildAt below never returns null.
        assertEquals(rows, list.getChildCount());
        for (int i = 0; i < rows; i++) {
            ImageView icon = list.getChildAt(i).findViewById(imageId);
            assertTrue(icon.getDrawable() instanceof TextDrawable);
            // The oval shape is what round() sets on the builder.
            assertTrue(((ShapeDrawable) icon.getDrawable()).getShape() instanceof OvalShape);
            // the letter as the screen paints it: the row's first letter, upper case
            Canvas canvas = new Canvas(Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888));
            // The icon must be laid out first, because createBitmap rejects a zero width or
            // height.
            icon.draw(canvas);
            assertEquals(1, shadowOf(canvas).getTextHistoryCount());
            // A row starting "Oats,Milk" must draw "O", and one starting "Bench press" must draw
            // "B".
            assertEquals(texts(list.getChildAt(i)).get(0).substring(0, 1).toUpperCase(), shadowOf(canvas).getDrawnTextEvent(0).text);
        }
    }
}
