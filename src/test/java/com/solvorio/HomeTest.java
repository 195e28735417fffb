/*
 * Checks Home after a real sign-in. The tab layout must hold three custom tabs whose title and
 * icon resource match, with only the first one selected. The profile menu must stay hidden until
 * the hamburger in the content is pressed, and hide again when the hamburger inside the menu is
 * pressed.
 */
package com.solvorio;

import static com.solvorio.Start.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

public class HomeTest extends GymTest {

    @Test
    public void homeShowsThreeTabsAndTheMenuBehindTheHamburger() throws Exception {
        Home home = signIn("asha", "asha123");

        TabLayout tabs = home.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        String[] titles = {"Package", "MakeWorkout", "Diet"};
        int[] icons = {R.drawable.ic_member_selector, R.drawable.ic_workout_selector, R.drawable.ic_diet_selector};
        for (int i = 0; i < 3; i++) {
            View tab = tabs.getTabAt(i).getCustomView();
            assertEquals(titles[i], ((TextView) tab.findViewById(R.id.title)).getText().toString());
            ImageView icon = tab.findViewById(R.id.icon);
            // The shadow records which resource id the drawable was created from, so the icon is
            // compared by resource rather than by pixels.
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
            assertEquals(i == 0, tab.isSelected());
        }

        View menu = home.findViewById(R.id.profile_group);
        assertFalse(menu.isShown());
        home.findViewById(R.id.content_hamburger).performClick();
        // Opening may take looper time, so the test pumps the looper until the menu shows.
        // Closing, by contrast, is asserted straight after the click.
        waitFor(menu::isShown);
        assertTrue(home.findViewById(R.id.change_pass).isShown());
        assertTrue(home.findViewById(R.id.signout_group).isShown());
        home.findViewById(R.id.guillotine_hamburger).performClick();
        assertFalse(menu.isShown());
    }
}
