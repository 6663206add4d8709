/*
 * Fragment for the end-of-cycle share-out: it lists the members through share_out_adopter and,
 * after a confirmation dialog, ends the VSLA cycle in the database. onCreateView wires the
 * buttons, loads the members and reads the group banking flag. Confirming runs clear_share_vales,
 * which captures the fund balances and then closes the cycle, the loans and any open meeting. When
 * banking is on, it also records ledger entries for share payouts and for each positive remaining
 * balance.
 */
package com.example.vsla_system.meetings;

import android.app.Dialog;
import android.app.Fragment;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.vsla_system.R;
import com.example.vsla_system.database.DatabaseHelper;

import java.util.ArrayList;

public class share_out extends Fragment {

    DatabaseHelper Mydb;
    Button back_home, end_cycle;
    ImageView add_new_member;

    ListView list_members;
    public Dialog fine_d;
    /**
     * enable_banking stays "0" unless the single group row carries a non-empty value in column 13;
     * share and fund ledger entries are written only when it is "1".
     */
    public String meeting_id, enable_banking = "0";
    share_out_adopter myadopter;
    /**
     * Each entry has the form "memberId-amount", split on "-" in clear_share_vales, so index 0 is
     * the member and index 1 the amount.
     */
    ArrayList<String> amounts_pay_as_share = new ArrayList<>();
    ArrayList<list_meetings> member_list_array = new ArrayList<list_meetings>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mydb = new DatabaseHelper(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_share_out, container, false);

        back_home = v.findViewById(R.id.back_home);
        list_members = v.findViewById(R.id.list_members);
        add_new_member = v.findViewById(R.id.add_new_member);
        end_cycle = v.findViewById(R.id.end_cycle);

        goBackHome();

        load_all_members();
        end_current_cycle();

        Cursor checked_on = Mydb.get_group_count();

        // The flag is read only when exactly one group row exists.
        if (checked_on.getCount() == 1) {
            if (checked_on.moveToFirst()) {
                if ((!checked_on.getString(13).isEmpty())){
                    enable_banking = checked_on.getString(13);
                }
            }
        }
        checked_on.close();
        return v;
    }

    public void goBackHome(){
        back_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundled = new Bundle();
                Fragment homefragment = new Home();
                homefragment.setArguments(bundled);
                getFragmentManager().beginTransaction()
                        .replace(R.id.Home,homefragment)
                        .commit();
            }});
    }


    /**
     * Column 19 supplies the id passed to list_meetings, and the displayed name joins column 7 and
     * column 2 with " - ".
     */
    public void load_all_members(){
        //clear current array of members
        member_list_array.clear();
        Cursor data = Mydb.list_all_members();

        while (data.moveToNext()) {
            //get the values from the database

            String member_id = data.getString(19);
            String member_name = data.getString(7)+" - "+data.getString(2);


            list_meetings member = new list_meetings(member_id, member_name);
            member_list_array.add(member);
        }
        data.close();
        myadopter = new share_out_adopter(getActivity(), member_list_array, this);
        list_members.setAdapter(myadopter);
    }

    public void end_current_cycle(){
        end_cycle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Dialog fine_de=new Dialog(getActivity());
                fine_de.requestWindowFeature(Window.FEATURE_NO_TITLE);
                fine_de.setContentView(R.layout.cloase_appliacation);
                fine_de.setCanceledOnTouchOutside(false);
                fine_de.setCancelable(false);

                fine_de.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                fine_de.show();

                Button confirm_save = fine_de.findViewById(R.id.confirm_message);
                Button close_dialog = fine_de.findViewById(R.id.confirm_close);
                TextView message = fine_de.findViewById(R.id.message);
                ImageView message_image = fine_de.findViewById(R.id.message_image);
                TextView title = fine_de.findViewById(R.id.title);


                message.setText("Are you sure to End this VSLA Cycle.");
                message_image.setImageResource(R.drawable.baseline_delete);
                title.setText("Message");

                close_dialog.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        fine_de.dismiss();

                    }
                });

                // The success toast appears before clear_share_vales runs its database work.
                confirm_save.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(getActivity(), "VSLA Cycle Ended Successfully.", Toast.LENGTH_SHORT).show();
                        clear_share_vales();
                        fine_de.dismiss();
                    }});
            }
        });
    }

    /**
     * All three balances are captured before the cycle-closing calls, and the ledger entries below
     * use these captured values.
     */
    public void clear_share_vales(){

        double momo_social_fund_value = Mydb.get_current_social_fund();
        double bank_social_fund_value = Mydb.get_social_fund_bank("social_bank");
        double bank_loan_fund_value = Mydb.get_social_fund_bank("bank");
        // All three tokens hold the same second; only tok is incremented per share entry, so each
        // share ledger row gets a distinct value.
        Long token = System.currentTimeMillis() / 1000L;
        Long tok_meeting = System.currentTimeMillis() / 1000L;
        Long tok = System.currentTimeMillis() / 1000L;

        Mydb.end_vsla_cycle("3", token.toString(), "1");
        Mydb.update_loan_cycle();


        // update the meeting that is still open
        Cursor checked_on = Mydb.check_for_open_meeting();
        if (checked_on.getCount() > 0) {
            if (checked_on.moveToFirst()) {
                meeting_id = checked_on.getString(2);
                Mydb.update_meeting(meeting_id, "0", tok_meeting.toString(), "1");
            }
        }
        checked_on.close();

        if (enable_banking.equals("1")) {
            if (amounts_pay_as_share.size() >0){

                // Share rows use the current token as their meeting value and "shares" as their
                // type.
                for (String s : amounts_pay_as_share) {
                    String[] share_entry = s.split("-");
                    String mem_id = share_entry[0];
                    String to_money = share_entry[1];

                    // Amounts equal to the string "0" are skipped, but tok still advances for
                    // them.
                    if (!to_money.equals("0")){
                        Mydb.add_account_ledger(tok_meeting.toString (), mem_id,"0", to_money,"shares", tok.toString  (),
                                "0", "0","0","Shares", token.toString(), "1");
                    }
                    tok = tok +1;
                }
            }

            // Each remaining balance is recorded once, with meeting and member "0", and only when
            // it is positive.
            if (bank_social_fund_value > 0){
                Mydb.add_account_ledger("0","0","0", String.valueOf (bank_social_fund_value),"social_bank", token.toString  (),
                        "0", "0","0","Social Fund", token.toString(), "1");
            }

            if (momo_social_fund_value > 0){
                Mydb.add_account_ledger("0","0","0", String.valueOf (momo_social_fund_value),"social_fund", token.toString  (),
                        "0", "0","0","Social Fund", token.toString(), "1");
            }

            if (bank_loan_fund_value > 0){
                Mydb.add_account_ledger("0","0","0", String.valueOf (bank_loan_fund_value),"bank",    token.toString  (),
                        "0", "0","0","Loan Fund", token.toString(), "1");
            }
        }
    }
}
