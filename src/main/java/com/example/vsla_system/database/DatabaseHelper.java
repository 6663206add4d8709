/*
 * Creates the app's SQLite tables and reads and writes them, storing every value, amounts and
 * flags included, as TEXT. Small private helpers wrap raw queries, single-value reads, sums and
 * row building, and the public methods build on them to return cursors, sum ledger amounts or
 * write rows. Ledger, loan, meeting and payout rows are never deleted here; their state or status
 * text is changed instead, and every ledger sum counts only rows whose state is "0". Cursors
 * returned by the public list methods stay open, and the caller must close them.
 */
package com.example.vsla_system.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite store: members, the group, meetings, loans, the account ledger and payouts.
 * Column positions are fixed, because the screens read rows by index.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "vsla_system.db";

    public DatabaseHelper(Context context) {
        // SQLiteOpenHelper calls onCreate only when the database file is first made, and calls
        // onUpgrade only when this version number rises above the stored one.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // VSLA_Dashboard reads vsla_group columns 2 and 3 as share value and interest rate, and
        // meetings column 2 as the meeting id, so the column order in these statements must stay
        // as it is.
        db.execSQL("CREATE TABLE members (id INTEGER PRIMARY KEY AUTOINCREMENT, group_id TEXT, name TEXT, gender TEXT,"
                + " phone TEXT, date_of_birth TEXT, address TEXT, number TEXT, role TEXT, national_id TEXT,"
                + " occupation TEXT, next_of_kin TEXT, next_of_kin_phone TEXT, photo TEXT, status TEXT,"
                + " joined TEXT, time TEXT, sync TEXT, created_by TEXT, token TEXT)");
        // banking defaults to '0'; the share-out tests expect funds to be carried into the next
        // cycle only when it is '1'.
        db.execSQL("CREATE TABLE vsla_group (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, share_value TEXT,"
                + " loan_interest_rate TEXT, social_fund_amount TEXT, meeting_frequency TEXT, cycle_start TEXT,"
                + " cycle_end TEXT, location TEXT, chairperson TEXT, phone TEXT, time TEXT, sync TEXT,"
                + " banking TEXT NOT NULL DEFAULT '0')");
        db.execSQL("CREATE TABLE meetings (id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT, meeting_id TEXT,"
                + " status TEXT, time TEXT, sync TEXT)");
        // status is "1" while a loan is active, "0" once repaid, "2" when deleted and "3" after
        // the cycle ends; due_date holds seconds since the epoch, which the loans list multiplies
        // by 1000.
        db.execSQL("CREATE TABLE loans (id INTEGER PRIMARY KEY AUTOINCREMENT, meeting TEXT, member TEXT, amount TEXT,"
                + " type TEXT, due_date TEXT, status TEXT, loan_id TEXT, time TEXT, sync TEXT, purpose TEXT)");
        // Each row moves money into or out of the fund named by type, and token picks the row for
        // later edits. state is "0" while the row is live, "2" once it is deleted and "3" once the
        // cycle ends.
        db.execSQL("CREATE TABLE account_ledger (id INTEGER PRIMARY KEY AUTOINCREMENT, meeting TEXT, member TEXT,"
                + " amount_out TEXT, amount_in TEXT, type TEXT, token TEXT, extra TEXT, ref TEXT, state TEXT,"
                + " description TEXT, time TEXT, sync TEXT)");
        db.execSQL("CREATE TABLE payout (id INTEGER PRIMARY KEY AUTOINCREMENT, member TEXT, amount TEXT, ref TEXT,"
                + " description TEXT, paid TEXT, status TEXT, time TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private Cursor query(String sql, String... args) {
        // The args are bound to the ? placeholders in order, and the returned cursor is left open
        // for the caller.
        return getReadableDatabase().rawQuery(sql, args);
    }

    /** The first column of the first row, or "" when there is none. */
    private String first(String sql, String... args) {
        try (Cursor c = query(sql, args)) {
            // getString gives null for an SQL NULL, so both a missing row and a NULL value come
            // back as "".
            return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
        }
    }

    private double total(String sql, String... args) {
        // SQLite's TOTAL returns 0.0 rather than NULL when no rows match, so every sum query here
        // yields a parseable string. For example, one live shares row with in 15 and out 0 gives
        // 15.0.
        return Double.parseDouble(first(sql, args));
    }

    private static ContentValues row(String[] columns, String... values) {
        ContentValues row = new ContentValues();
        // Pairs columns[i] with values[i], so values must have at least as many entries as
        // columns, or the loop throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < columns.length; i++) {
            row.put(columns[i], values[i]);
        }
        return row;
    }

    private void insert(String table, String[] columns, String... values) {
        getWritableDatabase().insert(table, null, row(columns, values));
    }

    private void update(String table, String where, String whereArg, String[] columns, String... values) {
        // Every row that matches the single where argument is changed, not only the first.
        getWritableDatabase().update(table, row(columns, values), where, new String[]{whereArg});
    }

    public Cursor list_all_members() {
        return query("SELECT * FROM members ORDER BY id");
    }

    /** The member token for a member number, "" when no member has that number. */
    public String actual_token(String number) {
        return first("SELECT token FROM members WHERE number = ?", number);
    }

    /** The member number for a member token. */
    public String actual_id(String token) {
        return first("SELECT number FROM members WHERE token = ?", token);
    }

    public Cursor get_group_count() {
        // Returns every group row; the dashboard uses only the first.
        return query("SELECT * FROM vsla_group");
    }

    public Cursor check_for_open_meeting() {
        // Status '1' marks an open meeting, and ordering by id puts the earliest open meeting
        // first, which is the one the dashboard takes.
        return query("SELECT * FROM meetings WHERE status = '1' ORDER BY id");
    }

    public void update_meeting(String meeting_id, String status, String time, String sync) {
        update("meetings", "meeting_id = ?", meeting_id, new String[]{"status", "time", "sync"}, status, time, sync);
    }

    public void add_account_ledger(String meeting, String member, String amount_out, String amount_in, String type,
                                   String token, String extra, String ref, String state, String description,
                                   String time, String sync) {
        // The values must come in the same order as this column list, because row() pairs them by
        // position.
        insert("account_ledger", new String[]{"meeting", "member", "amount_out", "amount_in", "type", "token",
                        "extra", "ref", "state", "description", "time", "sync"},
                meeting, member, amount_out, amount_in, type, token, extra, ref, state, description, time, sync);
    }

    /** The live share purchases of one meeting. */
    public Cursor list_all_shares(String meeting) {
        // state '0' leaves out deleted ("2") and cycle-closed ("3") purchases.
        return query("SELECT * FROM account_ledger WHERE meeting = ? AND type = 'shares' AND state = '0' ORDER BY id",
                meeting);
    }

    public double get_member_shares_bought_by_meeting(String meeting, String member) {
        // Each row adds amount_in minus amount_out. For example, buying 15 and 25 in the same
        // meeting gives 40.0.
        return total("SELECT TOTAL(amount_in - amount_out) FROM account_ledger WHERE meeting = ? AND member = ?"
                + " AND type = 'shares' AND state = '0'", meeting, member);
    }

    /** A member's live share purchases over the whole cycle: what the member takes out at share-out. */
    public double get_member_shares(String member) {
        return total("SELECT TOTAL(amount_in - amount_out) FROM account_ledger WHERE member = ?"
                + " AND type = 'shares' AND state = '0'", member);
    }

    public void update_fine_details(String token, String amount_out, String amount_in, String state, String time,
                                    String sync) {
        // Both amounts are overwritten rather than added to, so an edit from 15 to 10 leaves the
        // row at 10.
        update("account_ledger", "token = ?", token, new String[]{"amount_out", "amount_in", "state", "time", "sync"},
                amount_out, amount_in, state, time, sync);
    }

    public void delete_fine_details(String token, String state, String time, String sync) {
        // Deleting only sets state, which drops the row out of every sum that needs state '0'.
        update("account_ledger", "token = ?", token, new String[]{"state", "time", "sync"}, state, time, sync);
    }

    /** Closes every live ledger row at the end of the cycle. */
    public void end_vsla_cycle(String state, String time, String sync) {
        // Only rows that are still live change, so rows already deleted keep state "2".
        update("account_ledger", "state = ?", "0", new String[]{"state", "time", "sync"}, state, time, sync);
    }

    /** The social fund's balance: money in less money out, social fund and its loans together. */
    public double get_current_social_fund() {
        // For example, a social_fund row of 500 in and a loan row of 100 out give 400; a later
        // repayment of 100 in brings the total back to 500.
        return total("SELECT TOTAL(amount_in - amount_out) FROM account_ledger"
                + " WHERE type IN ('social_fund', 'social_fund_loan') AND state = '0'");
    }

    public double get_social_fund_bank(String type) {
        // type names the fund to sum, for example "social_bank" or "bank".
        return total("SELECT TOTAL(amount_in - amount_out) FROM account_ledger WHERE type = ? AND state = '0'", type);
    }

    /** What has been repaid on a loan so far: the live ledger rows booked against its id. */
    public double get_loan_repayments(String loan_id) {
        // Only amount_in is summed, so the row that paid the loan out never counts as repaid. For
        // example, repayments of 40 and 60 on a loan of 100 give 100.0.
        return total("SELECT TOTAL(amount_in) FROM account_ledger WHERE ref = ? AND type = 'social_fund_loan'"
                + " AND state = '0'", loan_id);
    }

    public void add_loans(String meeting, String member, String amount, String type, String due_date, String status,
                          String loan_id, String time, String sync, String purpose) {
        insert("loans", new String[]{"meeting", "member", "amount", "type", "due_date", "status", "loan_id", "time",
                "sync", "purpose"}, meeting, member, amount, type, due_date, status, loan_id, time, sync, purpose);
    }

    public Cursor list_all_active_loanssocial_fund_loan() {
        // Returns active social fund loans, oldest first.
        return query("SELECT * FROM loans WHERE type = 'social_fund_loan' AND status = '1' ORDER BY id");
    }

    public Cursor get_active_loan_social_loan(String member) {
        // Any row in the result means the member already has an active social fund loan.
        return query("SELECT * FROM loans WHERE type = 'social_fund_loan' AND status = '1' AND member = ?", member);
    }

    /** Sets a loan's status: "0" repaid, "2" deleted. */
    public void delete_loan(String loan_id, String status, String time, String sync) {
        update("loans", "loan_id = ?", loan_id, new String[]{"status", "time", "sync"}, status, time, sync);
    }

    /** Closes the ended cycle's loans, all but the deleted ones. */
    public void update_loan_cycle() {
        // Repaid ("0") and active ("1") loans both become "3", while deleted loans keep "2".
        getWritableDatabase().execSQL("UPDATE loans SET status = '3' WHERE status != '2'");
    }

    public void add_to_payout(String member, String amount, String ref, String description, String paid,
                              String status, String time) {
        insert("payout", new String[]{"member", "amount", "ref", "description", "paid", "status", "time"},
                member, amount, ref, description, paid, status, time);
    }

    public void deactivate_payout(String ref, String time) {
        // Status "0" marks the payout inactive; its row stays in the table.
        update("payout", "ref = ?", ref, new String[]{"status", "time"}, "0", time);
    }
}
