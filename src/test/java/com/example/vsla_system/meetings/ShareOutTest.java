/*
 * Checks the share-out screen and ending a cycle, after seeding two share purchases, three fund
 * balances and one active loan from meeting m0. Ending the cycle must set the seeded ledger rows
 * to state "3", close the loan and the meeting, and add new live rows carrying the balances
 * forward only when banking is "1".
 */
package com.example.vsla_system.meetings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.example.vsla_system.R;
import com.example.vsla_system.ScreenTest;

import org.junit.Test;

public class ShareOutTest extends ScreenTest {

    /** Ama bought 15 and Kofi 25 of shares in an earlier meeting; the funds hold 500, 200 and 300. */
    private void openShareOut(String banking) {
        seed(banking);
        // The arguments are meeting, member, out, in, type, token, extra, ref, state, description,
        // time and sync; state "0" makes each row live.
        db.add_account_ledger("m0", "1001", "0", "15.0", "shares", "1", "0", "0", "0", "Shares", "1", "1");
        db.add_account_ledger("m0", "1002", "0", "25.0", "shares", "2", "0", "0", "0", "Shares", "2", "1");
        db.add_account_ledger("m0", "0", "0", "500", "social_fund", "3", "0", "0", "0", "Social Fund", "3", "1");
        db.add_account_ledger("m0", "0", "0", "200", "social_bank", "4", "0", "0", "0", "Social Fund", "4", "1");
        db.add_account_ledger("m0", "0", "0", "300", "bank", "5", "0", "0", "0", "Loan Fund", "5", "1");
        // A loan of 50 with status "1" (active) and loan id "6", so the test can check that it is
        // closed at cycle end.
        db.add_loans("m0", "1001", "50", "social_fund_loan", "0", "1", "6", "6", "1", "");
        launch(R.id.open_share_out);
    }

    private void endCycle() {
        tap(R.id.end_cycle);
        press(R.id.confirm_message);
        assertEquals("VSLA Cycle Ended Successfully.", toast());
        // Ids 1 to 5 are the five seeded ledger rows, and each must now have state "3".
        assertEquals("0", value("SELECT COUNT(*) FROM account_ledger WHERE id <= 5 AND state != '3'"));
        // The active loan becomes "3", as update_loan_cycle sets every loan that is not deleted.
        assertEquals("3", value("SELECT status FROM loans"));
        assertEquals("0", value("SELECT status FROM meetings WHERE meeting_id = 'm1'"));
    }

    private String carried(String type, String member) {
        return value("SELECT amount_in FROM account_ledger WHERE id > 5 AND state = '0' AND type = ? AND member = ?",
                type, member);
    }

    @Test
    public void listsEveryMemberWithTheSharesTheyTakeOut() {
        openShareOut("1");
        assertEquals(2, list().getAdapter().getCount());
        assertEquals("12 - Ama", text(row(0), R.id.member_name));
        assertEquals("GH¢ 15.0", text(row(0), R.id.share_out_amount));
        assertEquals("7 - Kofi", text(row(1), R.id.member_name));
        assertEquals("GH¢ 25.0", text(row(1), R.id.share_out_amount));
    }

    @Test
    public void endsTheCycleCarryingSharesAndFundsForwardWithBanking() {
        openShareOut("1");
        tap(R.id.end_cycle);
        press(R.id.confirm_close);
        assertFalse(dialog().isShowing());
        // Cancelling leaves all five seeded rows live.
        assertEquals("0", value("SELECT COUNT(*) FROM account_ledger WHERE state != '0'"));

        endCycle();
        // Carried rows are new rows with ids above 5, and their amounts are written as doubles, so
        // 15 reads back as "15.0".
        assertEquals("15.0", carried("shares", "1001"));
        assertEquals("25.0", carried("shares", "1002"));
        assertEquals("500.0", carried("social_fund", "0"));
        assertEquals("200.0", carried("social_bank", "0"));
        assertEquals("300.0", carried("bank", "0"));
        // Five live rows are carried forward: one shares row per member and one row for each of
        // the three funds.
        assertEquals("5", value("SELECT COUNT(*) FROM account_ledger WHERE state = '0'"));
    }

    @Test
    public void endsTheCycleWithoutCarryingForwardWhenBankingIsOff() {
        openShareOut("0");
        endCycle();
        // With banking "0", nothing is carried forward and no live ledger rows remain.
        assertEquals("0", value("SELECT COUNT(*) FROM account_ledger WHERE state = '0'"));
    }
}
