/*
 * Drives the buy-shares screen for a group whose share value is 5. It adds, edits and deletes
 * purchases through the dialogs and checks the toasts, the ledger rows and the list rows.
 */
package com.example.vsla_system.meetings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Spinner;

import com.example.vsla_system.R;
import com.example.vsla_system.ScreenTest;

import org.junit.Before;
import org.junit.Test;

public class BuySharesTest extends ScreenTest {

    @Before
    public void openBuyShares() {
        seed("1");
        launch(R.id.open_meeting, R.id.buy_shares);
    }

    private void addThreeSharesForAma() {
        tap(R.id.add_fine);
        ((Spinner) dialog().findViewById(R.id.vsla_member)).setSelection(1);
        // Three shares at 5 each make 15.
        press(R.id.treeParticipation);
        press(R.id.confirm_message);
    }

    private String liveShares() {
        return value("SELECT COUNT(*) FROM account_ledger WHERE type = 'shares' AND state = '0'");
    }

    @Test
    public void addsASharePurchaseAndRejectsNoMemberOrNoCount() {
        tap(R.id.add_fine);
        press(R.id.confirm_message);
        assertEquals("Invalid VSLA Member.", toast());
        ((Spinner) dialog().findViewById(R.id.vsla_member)).setSelection(1);
        press(R.id.confirm_message);
        assertEquals("Invalid Amount.", toast());
        assertEquals("0", liveShares());

        press(R.id.treeParticipation);
        // The dialog shows the total before saving: 3 × 5 = 15.0.
        assertEquals("GH¢ 15.0", text(dialog().getWindow().getDecorView(), R.id.moneyToCollect));
        press(R.id.confirm_message);
        assertEquals("Share Added Successfully.", toast());
        assertEquals("15.0", value("SELECT amount_in FROM account_ledger WHERE meeting = 'm1' AND member = '1001'"
                + " AND type = 'shares' AND state = '0'"));
        assertEquals(1, list().getAdapter().getCount());
        // The row shows the member number 12, looked up from token 1001.
        assertEquals("Member: 12", text(row(0), R.id.share_member));
        assertEquals("GH¢ 15.0", text(row(0), R.id.share_amount));
    }

    @Test
    public void editsASharePurchaseFromItsRow() {
        addThreeSharesForAma();
        tap(row(0));
        // The reopened dialog highlights the three-share choice, which is the stored 15 divided by
        // 5.
        assertEquals(R.drawable.participation_selected_background,
                shadowOf(dialog().findViewById(R.id.treeParticipation).getBackground()).getCreatedFromResId());
        press(R.id.twoParticipation);
        press(R.id.confirm_message);
        assertEquals("Share Updated Successfully.", toast());
        // Two shares replace the stored amount rather than adding to it: 2 × 5 = 10.0.
        assertEquals("10.0", value("SELECT amount_in FROM account_ledger WHERE member = '1001'"));
        assertEquals("GH¢ 10.0", text(row(0), R.id.share_amount));

        addThreeSharesForAma();
        tap(row(0));
        press(R.id.fiveParticipation);
        press(R.id.confirm_message);
        assertTrue(toast().startsWith("Invalid Share Amount."));
        // The rejected edit leaves the two purchases at 10 and 15, which sum to 25.
        assertEquals("25", value("SELECT TOTAL(amount_in) FROM account_ledger WHERE member = '1001'"));
    }

    @Test
    public void deletesASharePurchaseOnlyWhenConfirmed() {
        addThreeSharesForAma();
        tap(row(0));
        press(R.id.Delete_share);
        press(R.id.confirm_close);
        // Closing the confirmation keeps the edit dialog open and leaves the purchase live.
        assertNotNull(dialog().findViewById(R.id.Delete_share));
        assertEquals("1", liveShares());

        press(R.id.Delete_share);
        press(R.id.confirm_message);
        // Deletion marks the row with state "2" instead of removing it, and the list shows only
        // live rows.
        assertEquals("2", value("SELECT state FROM account_ledger WHERE member = '1001'"));
        assertEquals(0, list().getAdapter().getCount());
    }
}
