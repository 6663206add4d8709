package com.example.vsla_system;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.vsla_system.database.DatabaseHelper;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts VSLA_Dashboard as Android would and drives its screens. The group, its members and the
 * open meeting come from parts of the program that are not in this code, so they are put in the
 * database first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    protected DatabaseHelper db;
    protected VSLA_Dashboard activity;

    /** Share value 5, interest rate 10, members 12-Ama (token 1001) and 7-Kofi (1002), meeting m1 open. */
    protected void seed(String banking) {
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.getWritableDatabase().execSQL("INSERT INTO vsla_group (name, share_value, loan_interest_rate, banking)"
                + " VALUES ('Group', '5', '10', ?)", new Object[]{banking});
        db.getWritableDatabase().execSQL("INSERT INTO members (name, number, token) VALUES ('Ama', '12', '1001'),"
                + " ('Kofi', '7', '1002')");
        db.getWritableDatabase().execSQL("INSERT INTO meetings (meeting_id, status) VALUES ('m1', '1')");
    }

    /** Launches the app and presses the given screen buttons in turn. */
    protected void launch(int... buttons) {
        activity = Robolectric.buildActivity(VSLA_Dashboard.class).setup().get();
        for (int id : buttons) {
            tap(id);
        }
    }

    protected Fragment screen() {
        return activity.getFragmentManager().findFragmentById(R.id.Home);
    }

    protected void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses a button on the screen shown. */
    protected void tap(int id) {
        tap(screen().getView().findViewById(id));
    }

    protected Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Presses a view in the dialog shown last. */
    protected void press(int id) {
        tap(dialog().findViewById(id));
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected ListView list() {
        return screen().getView().findViewById(R.id.list_members);
    }

    protected View row(int position) {
        return list().getAdapter().getView(position, null, list());
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The first column of the first row of a query, or null when there is none. */
    protected String value(String sql, String... args) {
        try (Cursor c = db.getReadableDatabase().rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
