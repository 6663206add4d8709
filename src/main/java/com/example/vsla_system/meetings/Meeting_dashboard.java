/*
 * Shows the meeting menu, whose three buttons each replace this fragment in the Home container
 * through Home.open. The buttons lead to buying shares, to social fund loans, and back to Home.
 */
package com.example.vsla_system.meetings;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.vsla_system.R;

/**
 * The meeting's screens: buy shares and social fund loans, with a way back to Home.
 */
public class Meeting_dashboard extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_meeting_dashboard, container, false);
        v.findViewById(R.id.buy_shares).setOnClickListener(view -> Home.open(this, new pin_buy_shares()));
        v.findViewById(R.id.social_fund_loans).setOnClickListener(view -> Home.open(this, new pin_social_fund_loans()));
        // Home.open adds nothing to the back stack, so going back builds a fresh Home fragment.
        v.findViewById(R.id.back_home).setOnClickListener(view -> Home.open(this, new Home()));
        return v;
    }
}
