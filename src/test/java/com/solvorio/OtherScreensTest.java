/*
 * Checks the fragments and list adapters that Home hosts, each attached to a bare FragmentActivity
 * instead of to Home. The fragment tests first sign in through the launcher, so the session holds
 * a member id the service knows. They then wait for the RecyclerViews to fill from the service's
 * replies. One test closes screens before their replies come back. The last test feeds the
 * adapters rows directly, with no service involved.
 */
package com.solvorio;

import static com.solvorio.Start.texts;
import static com.solvorio.Start.typeAndSignIn;
import static com.solvorio.Start.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.Model.Member;
import com.Talvivex.MembershipListAdpt;
import com.Talvivex.PaymentHistoryListAdpt;
import com.Utils.SessionManager;
import com.quarevex.MeberPackeges;
import com.quarevex.Membership;
import com.quarevex.PersonalTrainer;
import com.quarevex.Workout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OtherScreensTest extends GymTest {

    @Test
    public void personalTrainerPackagesExpandToTheirOwnPayments() throws Exception {
        // Only the stored session matters here; the Home that the launcher would start is never
        // built.
        assertTrue(typeAndSignIn("asha", "asha123").isFinishing());
        FragmentActivity host = host(new PersonalTrainer());
        RecyclerView list = host.findViewById(R.id.PT_view);
        // Two children means both packages from the reply have been bound.
        waitFor(() -> list.getChildCount() == 2);
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);

        // A collapsed row yields eight texts in layout order, the seventh of them empty; the
        // status reads Active or Expired.
        assertEquals(asList("Trainer 20 sessions", "8000", "3000", "Active", "Oct 05", "2026", "", "2027-01-05"), texts(first));
        assertEquals(asList("Trainer 8 sessions", "3500", "0", "Expired", "Mar 01", "2026", "", "2026-04-30"), texts(second));
        // An expired package has its status drawn in colorPrimaryDark.
        assertEquals(app.getResources().getColor(R.color.colorPrimaryDark), ((TextView) second.findViewById(R.id.status)).getCurrentTextColor());

        // Clicking a row expands it with that package's own payments, which arrive after the
        // click. The test therefore waits until the row shows more than its own eight texts.
        first.performClick();
        waitFor(() -> texts(first).size() > 8);
        // Each payment adds five texts after the row's own eight, so two payments give ten.
        // Nothing from the other package appears in this row.
        assertEquals(asList("Trainer 20 sessions", "3000", "PT-2101", "2026-10-05", "2026-11-05",
                "Trainer 20 sessions", "2000", "PT-2102", "2026-11-04", "2026-12-05"), texts(first).subList(8, texts(first).size()));
    }

    @Test
    public void memberPackagesShowTodayAndTheMembershipTab() throws Exception {
        assertTrue(typeAndSignIn("asha", "asha123").isFinishing());
        FragmentActivity host = host(new MeberPackeges());

        // The day label shows today's date in this pattern, so the expected string is built the
        // same way.
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy EEEE").format(new Date()),
                ((TextView) host.findViewById(R.id.days)).getText().toString());
        TabLayout tabs = host.findViewById(R.id.tab_layout2);
        assertEquals(1, tabs.getTabCount());
        assertEquals("Membership", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.title)).getText().toString());
        // Member_view lives inside the Membership tab's page and may not exist yet, so the wait
        // checks for it before casting.
        waitFor(() -> host.findViewById(R.id.Member_view) != null
                && ((RecyclerView) host.findViewById(R.id.Member_view)).getChildCount() == 2);
        RecyclerView list = host.findViewById(R.id.Member_view);
        assertEquals("Gold 12 months", texts(list.getChildAt(0)).get(0));
        assertEquals("Silver 3 months", texts(list.getChildAt(1)).get(0));
    }

    @Test
    public void screensLeftBeforeTheirReplyArrivesTakeNoHarm() throws Exception {
        // asha's replies, then the service's errors for a member it doesn't know, reach screens already closed
        for (String id : asList("101", "999")) {
            // The session is replaced for each id. The first round gets real replies, and the
            // second gets the service's errors for an unknown member.
            new SessionManager(app).createLoginSession("member", "x", id);
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            for (Fragment screen : asList(new Workout(), new Membership(), new PersonalTrainer())) {
                // Each fragment is added and removed straight away, so any reply it asked for
                // arrives after it is detached.
                host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
                host.getSupportFragmentManager().beginTransaction().remove(screen).commitNow();
            }
            letRepliesArrive();
            // No toast may appear, meaning neither replies nor errors were shown for screens
            // already gone.
            assertTrue(shadowOf(app).getShownToasts().isEmpty());
        }
    }

    @Test
    public void listAdaptersShowTheRowsTheyAreGiven() {
        ArrayList<HashMap<String, String>> payments = new ArrayList<>();
        for (String[] row : new String[][]{{"6000", "Cash", "2026-01-10", "2026-04-10"}, {"3000", "Card", "2026-04-08", "2026-07-10"}}) {
            HashMap<String, String> map = new HashMap<>();
            // These are the keys the payment adapter reads for amount, type, date and due date.
            map.put("Payamnt", row[0]);
            map.put("Type", row[1]);
            map.put("Date", row[2]);
            map.put("DueDate", row[3]);
            payments.add(map);
        }
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = show(host, new PaymentHistoryListAdpt(host, payments));
        // Each row flattens to four texts, and the rows appear in the order given.
        assertEquals(asList("6000", "Cash", "2026-01-10", "2026-04-10", "3000", "Card", "2026-04-08", "2026-07-10"), texts(list));

        // Empty Member objects hold only null strings and a zero status. This checks that binding
        // them does not fail and that each row keeps its views and a click listener.
        list = show(host, new MembershipListAdpt(host, new ArrayList<>(asList(new Member(), new Member()))));
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < 2; i++) {
            MembershipListAdpt.MyViewHolder row = (MembershipListAdpt.MyViewHolder) list.getChildViewHolder(list.getChildAt(i));
            for (View view : asList(row.pkgName, row.pkgAmnt, row.pkgDM, row.pkgY, row.pkgMonth, row.pkgEDate, row.cardView)) {
                assertNotNull(view);
            }
            assertTrue(row.cardView.hasOnClickListeners());
        }
    }

    /**
     * commitNow attaches the fragment synchronously, so its views exist when this returns.
     */
    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /**
     * Idling the main looper runs the pending layout pass, which creates and binds the rows so
     * they can be read at once.
     */
    private static RecyclerView show(FragmentActivity host, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        host.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }
}
