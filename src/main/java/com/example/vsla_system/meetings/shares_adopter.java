/*
 * Fills the buy-shares list rows, turning each stored member token into the member's number
 * through the fragment's database helper. A click on a row passes that purchase's state,
 * description, member token, amount and id to the fragment's edit dialog.
 */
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
 * Rows of the buy-shares list: member number, description and amount. Tapping a row opens its
 * edit dialog.
 */
public class shares_adopter extends ArrayAdapter<list_fine> {
    private final pin_buy_shares fragment;

    public shares_adopter(Context context, ArrayList<list_fine> shares, pin_buy_shares fragment) {
        super(context, R.layout.shares_row, shares);
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.shares_row, parent, false);
        }
        list_fine share = getItem(position);
        ((TextView) convertView.findViewById(R.id.share_member)).setText("Member: " + fragment.Mydb.actual_id(share.member_id));
        ((TextView) convertView.findViewById(R.id.share_description)).setText(share.fine_name);
        ((TextView) convertView.findViewById(R.id.share_amount)).setText("GH¢ " + share.fine_amount);
        // fine_state must hold digits, because it is parsed as an int. The listener is set on
        // every bind, because a recycled view still carries the listener of the row it showed
        // before.
        convertView.setOnClickListener(v -> fragment.updated_share_dialog(Integer.parseInt(share.fine_state),
                share.fine_name, share.member_id, share.fine_amount, share.id));
        return convertView;
    }
}
