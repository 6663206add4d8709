/*
 * Checks that launching reads share value 5, interest rate 10 and open meeting m1 from the seeded
 * database into the activity. It then presses every navigation button in turn and checks which
 * fragment fills the Home container after each one.
 */
package com.example.vsla_system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.vsla_system.meetings.Home;
import com.example.vsla_system.meetings.Meeting_dashboard;
import com.example.vsla_system.meetings.pin_buy_shares;
import com.example.vsla_system.meetings.pin_social_fund_loans;
import com.example.vsla_system.meetings.share_out;

import org.junit.Test;

public class StartTest extends ScreenTest {

    @Test
    public void startsWithTheGroupAndMeetingAndNavigatesEveryScreen() {
        seed("1");
        launch();
        assertEquals("m1", activity.meeting_id);
        assertEquals("5", activity.share_value);
        assertEquals("10", activity.loan_interest_rate);
        assertTrue(screen() instanceof Home);
        tap(R.id.open_meeting);
        assertTrue(screen() instanceof Meeting_dashboard);
        tap(R.id.buy_shares);
        assertTrue(screen() instanceof pin_buy_shares);
        tap(R.id.back_home);
        assertTrue(screen() instanceof Meeting_dashboard);
        tap(R.id.social_fund_loans);
        assertTrue(screen() instanceof pin_social_fund_loans);
        // The first back press leaves the loans screen for the meeting dashboard, and the second
        // press returns to Home.
        tap(R.id.back_home);
        tap(R.id.back_home);
        assertTrue(screen() instanceof Home);
        tap(R.id.open_share_out);
        assertTrue(screen() instanceof share_out);
        tap(R.id.back_home);
        assertTrue(screen() instanceof Home);
    }
}
