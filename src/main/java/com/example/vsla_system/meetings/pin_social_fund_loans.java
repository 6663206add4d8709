/*
 * Fragment screen that lists a meeting's active social-fund loans and lets the user issue a new
 * loan, record a repayment or remove a loan through modal dialogs. onCreateView wires the buttons,
 * builds the member spinner entries and the loan list, then reads the group banking flag. The two
 * dialog methods write loans, ledger entries and payouts through DatabaseHelper, then call
 * load_all_loans to rebuild the adapter. The adapter receives this fragment, and
 * updated_loan_dialog is public. The host activity must be a VSLA_Dashboard, because the meeting
 * id and interest rate are read from it by cast.
 */
package com.example.vsla_system.meetings;

import android.app.Dialog;
import android.app.Fragment;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.vsla_system.R;
import com.example.vsla_system.VSLA_Dashboard;
import com.example.vsla_system.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.Calendar;

public class pin_social_fund_loans extends Fragment {

    DatabaseHelper Mydb;
    Button back_home, add_fine;
    ImageView add_new_member;
    VSLA_Dashboard vs_dash;
    /**
     * Backing list for the loan adapter; load_all_loans clears and refills it on each reload.
     */
    ArrayList<list_loans> member_list_array = new ArrayList<list_loans>();
    ListView list_members;
    public Dialog fine_d;
    /**
     * group_members is built by load_members: index 0 holds the "SELECT MEMBER" placeholder,
     * followed by one "id-name" entry per member.
     */
    String [] group_members, group_fines;
    social_fund_loan_adopter myadopter;
    int stat =1;
    public String meeting_id;
    /**
     * Stays "0" unless the single group row has a non-empty value in column 13; when it is "1",
     * each new loan also writes a payout entry.
     */
    public String enable_banking = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mydb = new DatabaseHelper(getActivity());
        vs_dash = new VSLA_Dashboard();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_pin_social_fund_loans, container, false);

        back_home = v.findViewById(R.id.back_home);
        list_members = v.findViewById(R.id.list_members);
        add_new_member = v.findViewById(R.id.add_new_member);
        add_fine = v.findViewById(R.id.add_fine);

        // The meeting id is read once here and is used for new loan writes and for checking
        // whether a loan was issued in this meeting.
        meeting_id = ((VSLA_Dashboard)getActivity()).meeting_id;

        goBackHome();

        // load_members must run before any add-loan dialog opens, because that dialog's spinner
        // adapter takes group_members directly.
        load_members();
        add_new_loan();
        load_all_loans();

        Cursor checked_on = Mydb.get_group_count();

        // The banking flag is taken only when exactly one group row exists; zero rows or several
        // rows leave the default "0".
        if (checked_on.getCount() == 1) {
            if (checked_on.moveToFirst()) {
                if ((!checked_on.getString(13).isEmpty())) {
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
                Fragment homefragment = new Meeting_dashboard();
                homefragment.setArguments(bundled);
                getFragmentManager().beginTransaction()
                        .replace(R.id.Home,homefragment)
                        .commit();
            }});
    }



    /**
     * Sizes the array as count + 1 so the placeholder fits at index 0; for example, 3 members give
     * a 4-element array, and ca fills indexes 1 to 3.
     */
    public void load_members(){

        int ca = 1;
        Cursor data = Mydb.list_all_members();
        group_members = new String[data.getCount() + 1];
        group_members[0] = "SELECT MEMBER";

        while (data.moveToNext()) {

            String member_id = data.getString(7);
            String member_name = data.getString(2);
            // This "id-name" format is reduced back to digits in the save handler of the add-loan
            // dialog.
            group_members[ca] =  member_id +"-"+ member_name;
            ca = ca+1;
        }
        data.close();
    }



    public void add_new_loan(){
        add_fine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                show_add_loan_dialog();
            }
        });
    }

    /**
     * Re-queries the active social-fund loans and installs a new adapter on each call, so the list
     * shows whatever the dialogs just wrote.
     */
    public void load_all_loans(){

        //clear current array of loans
        member_list_array.clear();
        Cursor data = Mydb.list_all_active_loanssocial_fund_loan();

        while (data.moveToNext()) {
            //get the values from the database
            String loan_id = data.getString(7);
            String loan_amount = data.getString(3);
            String member_id = data.getString(2);
            String expiry_date = data.getString(5);
            String old_meeting = data.getString(1);


            // Column 1 gives the originating meeting, 2 the member, 3 the amount, 5 the expiry and
            // 7 the loan id, passed in the constructor's order.
            list_loans loan = new list_loans(
                    old_meeting, member_id, loan_amount, loan_id, expiry_date);
            member_list_array.add(loan);
        }
        data.close();
        myadopter = new social_fund_loan_adopter(getActivity(), member_list_array, this);
        list_members.setAdapter(myadopter);

    }


    public void show_add_loan_dialog(){

        // The dashboard rate is a percentage, so a rate of 10 becomes 0.1 here.
        Double new_loan_interest = Double.valueOf(((VSLA_Dashboard)getActivity()).loan_interest_rate)/100;

        Dialog fine_d=new Dialog(getActivity());
        fine_d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        fine_d.setContentView(R.layout.add_loan_dialog);
        // Touching outside the dialog and pressing back both leave it open, so it closes only
        // through its own buttons.
        fine_d.setCanceledOnTouchOutside(false);
        fine_d.setCancelable(false);

        fine_d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        fine_d.show();

        Button confirm_save = fine_d.findViewById(R.id.confirm_message);
        Button close_dialog = fine_d.findViewById(R.id.close_dialog);
        Spinner vsla_member = fine_d.findViewById(R.id.vsla_member);
        EditText TxTAmount = fine_d.findViewById(R.id.TxTAmount);
        TextView moneyToGive = fine_d.findViewById(R.id.moneyToGive);
        Spinner purpose_list = fine_d.findViewById(R.id.vsl_purpose);
        TextView text_purpose = fine_d.findViewById(R.id.purpose_text);
        TextView moneyToReturn = fine_d.findViewById(R.id.moneyToReturn);

        ArrayAdapter<String> member_adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_items, group_members);
        vsla_member.setAdapter(member_adapter);

        // The purpose selector and its label are hidden for social-fund loans.
        purpose_list.setVisibility(View.GONE);
        text_purpose.setVisibility(View.GONE);

        TxTAmount.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // when the text in edittext changes
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // when the text in editext is changed
                if (((s.length() != 0)) && (((!String.valueOf(s).trim().equals("."))))) {
                    double amount_re = Double.valueOf(String.valueOf(s));
                    double d = (new_loan_interest * amount_re) + amount_re;
                    // Both labels show the typed amount as a double; for example, typing 250 shows
                    // "GH¢ 250.0".
                    moneyToGive.setText ("GH\u00A2 "+amount_re);
                    moneyToReturn.setText("GH\u00A2 "+amount_re);
                }else{
                    moneyToGive.setText ("GH\u00A2 0");
                    moneyToReturn.setText("GH\u00A2 0");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // when the text in edittext is changed
            }
        });

        close_dialog.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                fine_d.dismiss();
            }
        });


        //save the changes in the transaction
        confirm_save.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                // The due date is three months from now in Unix seconds, and token is the current
                // second, reused for every token field in this save.
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.MONTH, 3);
                Long due_date = cal.getTimeInMillis() / 1000L;
                Long token = System.currentTimeMillis() / 1000L;

                if (!vsla_member.getSelectedItem().toString().equals("SELECT MEMBER")) {
                    try {

                        // Keeps only the digits of the "id-name" entry, and actual_token maps them
                        // to the stored member key.
                        String mem_ids = vsla_member.getSelectedItem().toString().replaceAll("\\D+", "");
                        String mem_id = Mydb.actual_token(mem_ids);

                        Cursor Members_data = Mydb.get_active_loan_social_loan(mem_id);
                        // A member who already has any active social-fund loan is refused, and
                        // nothing is written.
                        if (Members_data.getCount() > 0) {
                            Members_data.close();
                            Toast.makeText(getActivity(), "Member Does Not Qualify For New Loan.", Toast.LENGTH_SHORT).show();
                        } else {
                            Members_data.close();

                            double total_social_fund = Mydb.get_current_social_fund();

                            Double amount_entered = Double.valueOf(TxTAmount.getText().toString());
                            // A loan may not exceed the current social fund; for example, a fund
                            // of 500 allows 500 but rejects 500.01.
                            if (amount_entered <= total_social_fund) {
                            // The loan row, a ledger entry with the amount in the first money
                            // column and, when banking is on, a payout entry all share the same
                            // token.
                            Mydb.add_loans(meeting_id, mem_id, TxTAmount.getText().toString(), "social_fund_loan", due_date.toString(), "1", token.toString(), token.toString(), "1", "");
                            Mydb.add_account_ledger(meeting_id, mem_id, TxTAmount.getText().toString(), "0", "social_fund_loan", token.toString(), "0", token.toString(), "0", "Social Fund Loan", token.toString(), "1");

                            if (enable_banking.equals("1")) {
                                Mydb.add_to_payout (mem_id, TxTAmount.getText().toString(), token.toString(), "Social Fund Loan", "0", "1", token.toString());
                            }
                            fine_d.dismiss();
                            load_all_loans();
                            Toast.makeText(getActivity(), "Loan Added  Successfully.", Toast.LENGTH_SHORT).show();
                            } else{
                                Toast.makeText(getActivity(), "The Amount Entered is Greater Than Your Money Available.", Toast.LENGTH_SHORT).show();
                            }
                        }

                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "Invalid Amount Entered.", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(getActivity(), "Invalid VSLA Member.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Opens the repayment dialog for one loan: amount_to_pay fills the amount field, while
     * loan_amount and amount_paid decide whether this payment closes the loan.
     */
    public void updated_loan_dialog(final String loan_id, final double amount_to_pay, final double loan_amount, final  String member_id, final String oldmeet_id,
    Double amount_paid){
        Dialog fine_d=new Dialog(getActivity());
        fine_d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        fine_d.setContentView(R.layout.update_loan_dialog_so);
        fine_d.setCanceledOnTouchOutside(false);
        fine_d.setCancelable(false);

        fine_d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        fine_d.show();

        Button confirm_save = fine_d.findViewById(R.id.confirm_message);
        Button close_dialog = fine_d.findViewById(R.id.close_dialog);
        TextView vsla_member = fine_d.findViewById(R.id.vsla_member);
        TextView moneyToCollect = fine_d.findViewById(R.id.moneyToCollect);
        EditText TxTAmount = fine_d.findViewById(R.id.TxTAmount);
        ImageView Delete_loan = fine_d.findViewById(R.id.Delete_loan);


        // Removing a loan is offered only when the loan was issued in the current meeting.
        if (!oldmeet_id.equals(meeting_id)){
            Delete_loan.setVisibility(View.GONE);
        }

        String mem_id = Mydb.actual_id(member_id);

        vsla_member.setText("Member: "+mem_id);
        TxTAmount.setText(""+amount_to_pay);
        moneyToCollect.setText(""+amount_to_pay);

        close_dialog.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                fine_d.dismiss();
            }
        });

        //save the changes in the transaction
        confirm_save.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String repayment_amount = TxTAmount.getText().toString();
                // Only an empty amount or a lone "." is rejected before parsing.
                if (repayment_amount.equals("") || repayment_amount.equals(".") ){
                    Toast.makeText(getActivity(), "Invalid Amount Entered.", Toast.LENGTH_SHORT).show();
                }
                else{
                    Long token = System.currentTimeMillis() / 1000L;
                    // Closes the loan once earlier payments plus this one reach the principal; for
                    // example, 300 + 200 against 500 closes it, while 300 + 150 does not. The
                    // ledger entry is written in both cases.
                    if ((amount_paid +Double.valueOf(repayment_amount)>= loan_amount)){
                        Mydb.delete_loan(loan_id, "0", token.toString(), "1");
                    }
                    // The repayment goes in the second money column with the loan id as its
                    // reference, and the final token has "1" appended.
                    Mydb.add_account_ledger(((VSLA_Dashboard)getActivity()).meeting_id, member_id, "0", repayment_amount, "social_fund_loan", token.toString(), "0", loan_id, "0", "Social Fund Loan", token.toString()+"1", "1");
                    fine_d.dismiss();
                    load_all_loans();
                    Toast.makeText(getActivity(), " Loan Updated Successfully.", Toast.LENGTH_SHORT).show();
                }

            }
        });

        Delete_loan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The repayment dialog closes first, and cancelling the confirmation reopens it
                // with the same arguments.
                fine_d.dismiss();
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


                message.setText("Are you sure to delete this fine.");
                message_image.setImageResource(R.drawable.baseline_delete);
                title.setText("Message");

                close_dialog.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        fine_de.dismiss();
                        updated_loan_dialog(loan_id, amount_to_pay,loan_amount, member_id, oldmeet_id, amount_paid);
                    }
                });

                confirm_save.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        fine_de.dismiss();
                        Long token = System.currentTimeMillis() / 1000L;
                        // On confirmation, related fine details and the loan are both given status
                        // "2", the loan's payout is deactivated, and the list is refreshed.
                        Mydb.delete_fine_details(loan_id, "2", token.toString(), "1");
                        Mydb.delete_loan(loan_id, "2", token.toString(), "1");
                        Mydb.deactivate_payout(loan_id, token.toString());
                        load_all_loans();
                    }});
            }
        });
    }

}
