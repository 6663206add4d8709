/*
 * Drives the social fund loans screen with a social fund of 500. It issues, repays and deletes
 * loans, checking the toasts, the loans, ledger and payout rows, the list and the fund balance
 * after each step.
 */
package com.example.vsla_system.meetings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.example.vsla_system.R;
import com.example.vsla_system.ScreenTest;

import org.junit.Before;
import org.junit.Test;

public class SocialFundLoansTest extends ScreenTest {

    @Before
    public void openLoansWithASocialFundOf500() {
        seed("1");
        // One live social_fund row of 500 makes up the whole social fund before any loan.
        db.add_account_ledger("m0", "0", "0", "500", "social_fund", "1", "0", "0", "0", "Social Fund", "1", "1");
        launch(R.id.open_meeting, R.id.social_fund_loans);
    }

    /** Opens the add dialog, picks a member (0 is the placeholder) and types an amount. */
    private void fillLoan(int member, String amount) {
        tap(R.id.add_fine);
        ((Spinner) dialog().findViewById(R.id.vsla_member)).setSelection(member);
        ((EditText) dialog().findViewById(R.id.TxTAmount)).setText(amount);
    }

    private void saveLoan(int member, String amount, String expectedToast) {
        fillLoan(member, amount);
        press(R.id.confirm_message);
        assertEquals(expectedToast, toast());
    }

    private String loans() {
        return value("SELECT COUNT(*) FROM loans");
    }

    private void repay(String amount) {
        tap(row(0));
        ((EditText) dialog().findViewById(R.id.TxTAmount)).setText(amount);
        press(R.id.confirm_message);
    }

    @Test
    public void issuesALoanAndRejectsWhatDoesNotQualify() {
        // Member 1 is Ama (token 1001), and the dialog shows the amount typed.
        fillLoan(1, "100");
        assertEquals("GH¢ 100.0", text(dialog().getWindow().getDecorView(), R.id.moneyToGive));
        press(R.id.confirm_message);
        assertEquals("Loan Added  Successfully.", toast());
        assertEquals("1", value("SELECT status FROM loans WHERE member = '1001' AND amount = '100'"));
        long due = Long.parseLong(value("SELECT due_date FROM loans"));
        long days = (due - System.currentTimeMillis() / 1000) / 86400;
        // The due date is stored in seconds and should be about 90 days ahead; the range allows
        // for rounding in the division by 86400.
        assertTrue(days >= 88 && days <= 92);
        // Issuing a loan books the money leaving the fund as amount_out.
        assertEquals("100", value("SELECT amount_out FROM account_ledger WHERE type = 'social_fund_loan'"));
        assertEquals("1", value("SELECT COUNT(*) FROM payout WHERE member = '1001' AND status = '1'"));
        assertEquals(1, list().getAdapter().getCount());
        // The fund drops from 500 to 400 after the loan of 100.
        assertEquals(400.0, db.get_current_social_fund(), 0.001);

        saveLoan(0, "50", "Invalid VSLA Member.");
        // Ama already holds an active loan, so a second one is refused.
        saveLoan(1, "50", "Member Does Not Qualify For New Loan.");
        // Kofi asks for 600, which is more than the 400 left in the fund.
        saveLoan(2, "600", "The Amount Entered is Greater Than Your Money Available.");
        saveLoan(2, ".", "Invalid Amount Entered.");
        // None of the rejected attempts stored a loan.
        assertEquals("1", loans());
    }

    @Test
    public void repaysALoanAndClosesItOncePaidInFull() {
        saveLoan(1, "100", "Loan Added  Successfully.");
        repay("");
        assertEquals("Invalid Amount Entered.", toast());
        repay("40");
        // A part payment of 40 keeps the loan active and leaves 100 − 40 = 60.
        assertEquals("1", value("SELECT status FROM loans"));
        assertEquals("Balance: GH¢ 60.0", text(row(0), R.id.loan_balance));

        tap(row(0));
        // The repayment dialog starts filled with the balance of 60.0.
        assertEquals("60.0", text(dialog().getWindow().getDecorView(), R.id.TxTAmount));
        press(R.id.confirm_message);
        // Paying the remaining 60 marks the loan repaid ("0"), so it leaves the list of active
        // loans.
        assertEquals("0", value("SELECT status FROM loans"));
        assertEquals(0, list().getAdapter().getCount());
        // 400 + 40 + 60 brings the fund back to 500.
        assertEquals(500.0, db.get_current_social_fund(), 0.001);
    }

    @Test
    public void deletesOnlyALoanIssuedInThisMeeting() {
        saveLoan(1, "100", "Loan Added  Successfully.");
        tap(row(0));
        press(R.id.Delete_loan);
        press(R.id.confirm_message);
        // Deleting sets the loan to "2", the payout ledger row to state "2" and the payout to "0",
        // so none of them count as live any more.
        assertEquals("2", value("SELECT status FROM loans"));
        assertEquals("2", value("SELECT state FROM account_ledger WHERE type = 'social_fund_loan'"));
        assertEquals("0", value("SELECT status FROM payout"));
        assertEquals(0, list().getAdapter().getCount());

        // This loan belongs to meeting m0, not the open meeting m1, and is inserted straight into
        // the database, so the list is reloaded by hand.
        db.add_loans("m0", "1002", "50", "social_fund_loan", "0", "1", "7", "7", "1", "");
        ((pin_social_fund_loans) screen()).load_all_loans();
        tap(row(0));
        // The delete button is hidden for a loan issued in an earlier meeting.
        assertEquals(View.GONE, dialog().findViewById(R.id.Delete_loan).getVisibility());
    }
}
