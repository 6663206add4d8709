package com.example.vsla_system.meetings;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.vsla_system.R;

/**
 * The first screen: opens the meeting dashboard or the share-out.
 */
public class Home extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        v.findViewById(R.id.open_meeting).setOnClickListener(view -> open(this, new Meeting_dashboard()));
        v.findViewById(R.id.open_share_out).setOnClickListener(view -> open(this, new share_out()));
        return v;
    }

    /** Replaces the fragment in the Home container, as the meeting screens' back buttons do. */
    static void open(Fragment from, Fragment to) {
        to.setArguments(new Bundle());
        from.getFragmentManager().beginTransaction().replace(R.id.Home, to).commit();
    }
}
