package com.example.vsla_system;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;

import com.example.vsla_system.database.DatabaseHelper;
import com.example.vsla_system.meetings.Home;

/**
 * The launcher activity. It holds the group's share value and loan interest rate and the open
 * meeting's id, which the meeting screens read from it, and shows the screens in its Home container.
 */
public class VSLA_Dashboard extends Activity {
    public String meeting_id, loan_interest_rate, share_value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vsla_dashboard);
        DatabaseHelper Mydb = new DatabaseHelper(this);
        Cursor group = Mydb.get_group_count();
        if (group.moveToFirst()) {
            share_value = group.getString(2);
            loan_interest_rate = group.getString(3);
        }
        group.close();
        Cursor meeting = Mydb.check_for_open_meeting();
        if (meeting.moveToFirst()) {
            meeting_id = meeting.getString(2);
        }
        meeting.close();
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.Home, new Home()).commit();
        }
    }
}
