package com.example.vsla_system.meetings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.vsla_system.R;

import java.util.ArrayList;

/**
 * Rows of the share-out list: each member with what the member takes out, the member's share
 * purchases over the cycle. It also hands each amount to the fragment as "memberToken-amount",
 * which ending the cycle carries forward.
 */
public class share_out_adopter extends ArrayAdapter<list_meetings> {
    private final double[] amounts;

    public share_out_adopter(Context context, ArrayList<list_meetings> members, share_out fragment) {
        super(context, R.layout.share_out_row, members);
        amounts = new double[members.size()];
        for (int i = 0; i < amounts.length; i++) {
            amounts[i] = fragment.Mydb.get_member_shares(members.get(i).member_id);
            fragment.amounts_pay_as_share.add(members.get(i).member_id + "-" + amounts[i]);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.share_out_row, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.member_name)).setText(getItem(position).member_name);
        ((TextView) convertView.findViewById(R.id.share_out_amount)).setText("GH¢ " + amounts[position]);
        return convertView;
    }
}
