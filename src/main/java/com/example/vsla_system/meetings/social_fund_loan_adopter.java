/*
 * Fills the social fund loan list rows, working out each loan's balance from the ledger every time
 * a row is bound. A click on a row opens the fragment's repayment dialog with the balance and the
 * amount already paid, so the dialog does not query them again.
 */
package com.example.vsla_system.meetings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.vsla_system.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Rows of the social fund loans list: member number, amount, due date and what is left to pay.
 * Tapping a row opens its repayment dialog.
 */
public class social_fund_loan_adopter extends ArrayAdapter<list_loans> {
    private final pin_social_fund_loans fragment;

    public social_fund_loan_adopter(Context context, ArrayList<list_loans> loans, pin_social_fund_loans fragment) {
        super(context, R.layout.loan_row, loans);
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.loan_row, parent, false);
        }
        list_loans loan = getItem(position);
        double loan_amount = Double.parseDouble(loan.loan_amount);
        // This is computed on every bind, so the shown balance follows repayments as soon as the
        // list redraws.
        double amount_paid = fragment.Mydb.get_loan_repayments(loan.loan_id);
        // For example, a loan of 100 with 40 repaid shows a balance of 60.0.
        double amount_to_pay = loan_amount - amount_paid;
        // expiry_date is in seconds, hence the factor of 1000 for Date's milliseconds. The date is
        // printed as day/month/year in the device locale.
        String due = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
                .format(new Date(Long.parseLong(loan.expiry_date) * 1000L));
        ((TextView) convertView.findViewById(R.id.loan_member)).setText("Member: " + fragment.Mydb.actual_id(loan.member_id));
        ((TextView) convertView.findViewById(R.id.loan_amount)).setText("GH¢ " + loan_amount);
        ((TextView) convertView.findViewById(R.id.loan_due_date)).setText("Due: " + due);
        ((TextView) convertView.findViewById(R.id.loan_balance)).setText("Balance: GH¢ " + amount_to_pay);
        convertView.setOnClickListener(v -> fragment.updated_loan_dialog(loan.loan_id, amount_to_pay, loan_amount,
                loan.member_id, loan.old_meeting, amount_paid));
        return convertView;
    }
}
