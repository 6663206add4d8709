/*
 * Lists the share purchases recorded for the current meeting and lets the user add, change or
 * delete one through pop-up dialogs. onCreateView takes the meeting id from the hosting
 * VSLA_Dashboard, fills the list from the database and builds the member choices the add dialog
 * will need. In either dialog, tapping one of five selectors sets how many shares are bought, and
 * cal_show_money turns that count into a cedi amount. That amount is kept in to_money, which the
 * save button reads. After a successful add or update, and after a confirmed delete,
 * load_all_shares rebuilds the list from the database so it shows the stored rows.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.vsla_system.R;
import com.example.vsla_system.VSLA_Dashboard;
import com.example.vsla_system.database.DatabaseHelper;

import java.util.ArrayList;

public class pin_buy_shares extends Fragment {
    Button back_home,add_fine;
    ListView list_members;
    ImageView add_new_member;
    shares_adopter myadopter;
    DatabaseHelper Mydb;
    public String meeting_id;
    /**
     * group_members feeds the member spinner: slot 0 is the "SELECT MEMBER" placeholder and later
     * slots hold "id-name" entries built by load_members.
     */
    String[] group_fines,group_members;
    /**
     * Holds one entry per share row of this meeting; load_all_shares clears and refills it on
     * every reload, so it always mirrors the last query.
     */
    ArrayList<list_fine> member_list_array = new ArrayList<>();
    public Dialog fine_d;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper is created here because Fragment.onCreate runs before onCreateView, and the
        // loaders called from there use Mydb straight away.
        Mydb = new DatabaseHelper(getActivity());
    }

    int stat = 1;
    /**
     * The amount chosen in whichever dialog is open. The add dialog resets it to 0.0 and the edit
     * dialog starts it at the row's amount. A value of 0.0 blocks saving.
     */
    double to_money = 0.0;
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pin_buy_shares, container, false);
        back_home = v.findViewById(R.id.back_home);
        list_members = v.findViewById(R.id.list_members);
        add_new_member = v.findViewById(R.id.add_new_member);
        add_fine = v.findViewById(R.id.add_fine);
        // The cast needs the host activity to be VSLA_Dashboard, or a ClassCastException follows.
        // The id must be set before load_all_shares runs, because that query is filtered by it.
        meeting_id = ((VSLA_Dashboard)getActivity()).meeting_id;
        goBackHome();
        load_all_shares();
        add_new_share();
        // Fills group_members before any tap can open the add dialog, which builds its spinner
        // from that array.
        load_members();
        return v;
    }

    public void goBackHome(){
        back_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundled = new Bundle();
                Meeting_dashboard homefragment = new Meeting_dashboard();
                homefragment.setArguments(bundled);
                // Swaps this fragment out of the R.id.Home container for the meeting dashboard. No
                // addToBackStack is called, so the system back button will not return here.
                getFragmentManager().beginTransaction().replace(R.id.Home, homefragment).commit();
            }
        });
    }
    public void load_all_shares(){
        member_list_array.clear();
        // Columns are read by position, so changing the query's column order in list_all_shares
        // would silently mix up the fields below.
        Cursor data = Mydb.list_all_shares(meeting_id);
        while (data.moveToNext()) {
            String fine_amount = data.getString(4);
            String  member_id = data.getString(2);
            // Column 10 is upper-cased for display. A null in that column would throw here and
            // stop the whole reload.
            String  fine_name = data.getString(10).toUpperCase();
            String  fine_state = data.getString(9);
            String  meetid = data.getString(1);
            // Constructor arguments go in the order meeting, state, member, amount, name, then
            // column 6. This differs from the order the columns were read in above.
            list_fine share = new list_fine(
                    meetid,
                    fine_state,
                    member_id,
                    fine_amount,
                    fine_name,
                    data.getString(6)
            );

            member_list_array.add(share);
        }
        data.close();
        // Each reload builds a new adapter over the refilled list and passes it this fragment,
        // rather than notifying the old adapter.
        myadopter = new shares_adopter(getActivity(), member_list_array, pin_buy_shares.this);
        list_members.setAdapter(myadopter) ;
    }

    public void add_new_share(){
        add_fine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_share_dialog();
            }
        });
    }

    public void load_members() {
        int ca = 1;
        Cursor data = Mydb.list_all_members();
        // Sized one larger than the row count to make room for the placeholder. For example, three
        // members give four entries, written at indices 1 to 3 through ca.
        group_members = new String[data.getCount() + 1];
        group_members[0] = "SELECT MEMBER";
        while (data.moveToNext()) {
            String member_id = data.getString(7);
            String member_name = data.getString(2);
            // Each entry joins column 7 (the id) and column 2 (the name) with a dash, for example
            // "12-Ama". The save handler later strips this back to its digits.
            group_members[ca] = member_id + "-" + member_name;
            ca++;
        }
        data.close();
    }
    public void show_share_dialog(){
        // Clears the amount left over from a previous dialog. Until a share count is tapped,
        // saving reports "Invalid Amount."
        to_money = 0.0;
        // This local dialog, not the fine_d field, is the one the close and save handlers below
        // dismiss.
        final Dialog fine_d = new Dialog(getActivity());
        fine_d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        fine_d.setContentView(R.layout.buy_shares_dialog);
        fine_d.setCanceledOnTouchOutside(false);
        // With both cancel paths off, the dialog closes only through its close or save buttons.
        fine_d.setCancelable(false);
        fine_d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        fine_d.show();
        Button confirm_save = fine_d.findViewById(R.id. confirm_message);
        Button close_dialog = fine_d.findViewById(R.id. close_dialog);
        Spinner vsla_member = fine_d.findViewById(R.id.vsla_member);
        TextView oneParticipation = fine_d.findViewById(R.id.oneParticipation);
        TextView twoParticipation = fine_d.findViewById(R.id.twoParticipation);
        TextView treeParticipation = fine_d.findViewById(R.id.treeParticipation);
        TextView fourParticipation = fine_d.findViewById(R.id.fourParticipation);
        TextView fiveParticipation = fine_d.findViewById(R.id.fiveParticipation);
        TextView moneyToCollect = fine_d.findViewById(R.id.moneyToCollect);
        ArrayAdapter<String> member_adapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_items,group_members);
        vsla_member.setAdapter(member_adapter);

        // Each of the five selectors marks itself as chosen and gives the other four their
        // alternating pair/odd backgrounds. It then calls cal_show_money with its own share count,
        // 1 to 5.
        oneParticipation.setOnClickListener(v->{
            oneParticipation.setBackgroundResource(R.drawable.participation_selected_background);
            twoParticipation.setBackgroundResource(R.drawable.pair_background);
            treeParticipation.setBackgroundResource(R.drawable.odd_background);
            fourParticipation.setBackgroundResource(R.drawable.pair_background);
            fiveParticipation.setBackgroundResource(R.drawable.odd_background);
            cal_show_money(moneyToCollect,1);
        });

        twoParticipation.setOnClickListener(v->{
            oneParticipation.setBackgroundResource(R.drawable.odd_background);
            twoParticipation.setBackgroundResource(R.drawable.participation_selected_background);
            treeParticipation.setBackgroundResource(R.drawable.odd_background);
            fourParticipation.setBackgroundResource(R.drawable.pair_background);
            fiveParticipation.setBackgroundResource(R.drawable.odd_background);
            cal_show_money(moneyToCollect,2);
        });

        treeParticipation.setOnClickListener(v->{
            oneParticipation.setBackgroundResource(R.drawable.odd_background);
            twoParticipation.setBackgroundResource(R.drawable.pair_background);
            treeParticipation.setBackgroundResource(R.drawable.participation_selected_background);
            fourParticipation.setBackgroundResource(R.drawable.pair_background);
            fiveParticipation.setBackgroundResource(R.drawable.odd_background);
            cal_show_money(moneyToCollect,3);
        });

        fourParticipation.setOnClickListener(v->{
            oneParticipation.setBackgroundResource(R.drawable.odd_background);
            twoParticipation.setBackgroundResource(R.drawable.pair_background);
            treeParticipation.setBackgroundResource(R.drawable.odd_background);
            fourParticipation.setBackgroundResource(R.drawable.participation_selected_background);
            fiveParticipation.setBackgroundResource(R.drawable.odd_background);
            cal_show_money(moneyToCollect,4);
        });

        fiveParticipation.setOnClickListener(v->{
            oneParticipation.setBackgroundResource(R.drawable.odd_background);
            twoParticipation.setBackgroundResource(R.drawable.pair_background);
            treeParticipation.setBackgroundResource(R.drawable.odd_background);
            fourParticipation.setBackgroundResource(R.drawable.pair_background);
            fiveParticipation.setBackgroundResource(R.drawable.participation_selected_background);
            cal_show_money(moneyToCollect,5);
        });

//      close-btn
        close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fine_d.dismiss();
            }
        });
//        dialog listener
        confirm_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes every non-digit character from the chosen "id-name" entry, so "12-Ama"
                // becomes "12".
                String mem_ids = vsla_member.getSelectedItem().toString().replaceAll("\\D+","");
                // The result of actual_token, not the spinner digits themselves, is what the
                // ledger entry records as the member.
                String  mem_id = Mydb.actual_token(mem_ids);
                // The placeholder is checked by its displayed text, so "SELECT MEMBER" must match
                // the string set in load_members.
                if(!vsla_member.getSelectedItem().toString().equals("SELECT MEMBER")) {
                    if(to_money == 0.0) {
                        Toast.makeText(getActivity(), "Invalid Amount.", Toast.LENGTH_SHORT).show();
                    }else{
                        // Unix time in seconds. It is passed twice to add_account_ledger, in the
                        // sixth and eleventh arguments.
                        Long token = System.currentTimeMillis() / 1000;
                        // The amount is written as the string form of a double. For example, 15.0
                        // is stored as "15.0".
                        Mydb.add_account_ledger(((VSLA_Dashboard) getActivity()).meeting_id,mem_id,"0",String.valueOf(to_money),"shares",token.toString(),"0","0","0","Shares",token.toString(),"1");
                        Toast.makeText(getActivity(), "Share Added Successfully.", Toast.LENGTH_SHORT).show();
                        fine_d.dismiss();
                        // Reloading after dismissal makes the new row appear in the list at once.
                        load_all_shares();
                    }


                }else{
                    Toast.makeText(getActivity(), "Invalid VSLA Member.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void cal_show_money(TextView show_text,int p_number){
        // share_value is a string from the host activity and is parsed on every tap, so a
        // non-numeric value throws NumberFormatException. For example, a value of "5" with three
        // shares gives 15.0, shown as "GH¢ 15.0".
        Double total_value = p_number * Double.valueOf(((VSLA_Dashboard)getActivity()).share_value);
        // The amount is stored before display, so whatever the label shows is exactly what save
        // will use.
        to_money = total_value;
        show_text.setText("GH¢ "+total_value);
    }


    public void updated_share_dialog(int state, String disscrip, String member_id, String amou, String update_id){
        // Starting from the row's own amount means saving without tapping a selector keeps the
        // amount as it was.
        to_money = Double.valueOf(amou);
        final Dialog fine_d = new Dialog(getActivity());
        fine_d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        fine_d.setContentView(R.layout.update_buy_shares_dialog);
        fine_d.setCanceledOnTouchOutside(false);
        fine_d.setCancelable(false);
        fine_d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        fine_d.show();
        Button confirm_save = fine_d.findViewById(R.id. confirm_message);
        Button close_dialog = fine_d.findViewById(R.id. close_dialog);
        TextView oneParticipation = fine_d.findViewById(R.id.oneParticipation);
        TextView twoParticipation = fine_d.findViewById(R.id.twoParticipation);
        TextView treeParticipation = fine_d.findViewById(R.id.treeParticipation);
        TextView fourParticipation = fine_d.findViewById(R.id.fourParticipation);
        TextView fiveParticipation = fine_d.findViewById(R.id.fiveParticipation);
        TextView moneyToCollect = fine_d.findViewById(R.id.moneyToCollect);
        TextView vsla_member = fine_d.findViewById(R.id.vsla_member);
        ImageView Delete_share = fine_d.findViewById(R.id.Delete_share);

        // The label shows the value actual_id returns for member_id, while the limit query and the
        // update below still use the raw member_id.
        String mem_id = Mydb.actual_id(member_id);
        vsla_member.setText("Member: " + mem_id);
        moneyToCollect.setText("GH¢ "+amou);
        // Works out how many shares the stored amount represents, to preselect a selector. For
        // example, 10.0 at a share value of 5 gives 2.0 and highlights the second one. An amount
        // that is not an exact multiple from 1 to 5 highlights none.
        Double share_count = to_money/ Double.valueOf(((VSLA_Dashboard)getActivity()).share_value);

        // Exact double comparison. Only the matching selector's background changes here, and the
        // others keep the layout's defaults until one is tapped.
        if(share_count == 1.0){
            oneParticipation.setBackgroundResource(R.drawable.participation_selected_background);
        }else if(share_count == 2.0){
            twoParticipation.setBackgroundResource(R.drawable.participation_selected_background);
        }else if(share_count == 3.0){
            treeParticipation.setBackgroundResource(R.drawable.participation_selected_background);
        }else if(share_count == 4.0){
            fourParticipation.setBackgroundResource(R.drawable.participation_selected_background);
        }else if(share_count == 5.0){
            fiveParticipation.setBackgroundResource(R.drawable.participation_selected_background);
        }

        // Same selector behavior as the add dialog: highlight the tapped count and recompute
        // to_money through cal_show_money.
        oneParticipation.setOnClickListener(v->{
            oneParticipation.setBackgroundResource(R.drawable.participation_selected_background);
            twoParticipation.setBackgroundResource(R.drawable.pair_background);
            treeParticipation.setBackgroundResource(R.drawable.odd_background);
            fourParticipation.setBackgroundResource(R.drawable.pair_background);
            fiveParticipation.setBackgroundResource(R.drawable.odd_background);
            cal_show_money(moneyToCollect,1);
        });

        twoParticipation.setOnClickListener(v->{
            oneParticipation.setBackgroundResource(R.drawable.odd_background);
            twoParticipation.setBackgroundResource(R.drawable.participation_selected_background);
            treeParticipation.setBackgroundResource(R.drawable.odd_background);
            fourParticipation.setBackgroundResource(R.drawable.pair_background);
            fiveParticipation.setBackgroundResource(R.drawable.odd_background);
            cal_show_money(moneyToCollect,2);
        });

        treeParticipation.setOnClickListener(v->{
            oneParticipation.setBackgroundResource(R.drawable.odd_background);
            twoParticipation.setBackgroundResource(R.drawable.pair_background);
            treeParticipation.setBackgroundResource(R.drawable.participation_selected_background);
            fourParticipation.setBackgroundResource(R.drawable.pair_background);
            fiveParticipation.setBackgroundResource(R.drawable.odd_background);
            cal_show_money(moneyToCollect,3);
        });

        fourParticipation.setOnClickListener(v->{
            oneParticipation.setBackgroundResource(R.drawable.odd_background);
            twoParticipation.setBackgroundResource(R.drawable.pair_background);
            treeParticipation.setBackgroundResource(R.drawable.odd_background);
            fourParticipation.setBackgroundResource(R.drawable.participation_selected_background);
            fiveParticipation.setBackgroundResource(R.drawable.odd_background);
            cal_show_money(moneyToCollect,4);
        });

        fiveParticipation.setOnClickListener(v->{
            oneParticipation.setBackgroundResource(R.drawable.odd_background);
            twoParticipation.setBackgroundResource(R.drawable.pair_background);
            treeParticipation.setBackgroundResource(R.drawable.odd_background);
            fourParticipation.setBackgroundResource(R.drawable.pair_background);
            fiveParticipation.setBackgroundResource(R.drawable.participation_selected_background);
            cal_show_money(moneyToCollect,5);
        });

//        close-btn
        close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fine_d.dismiss();
            }
        });

//        dialog listener
        confirm_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Five shares' worth at the current share value is the cap applied below.
                Double cut = 5 * (Double.valueOf(((VSLA_Dashboard)getActivity()).share_value));
                // The stored total comes from the database, so this row's old amount is swapped
                // for the newly chosen one.
                Double sum_db = Mydb.get_member_shares_bought_by_meeting(meeting_id,member_id) - Double.valueOf(amou) + to_money;

                // Rejects the edit when the member's share total for this meeting after the edit
                // exceeds five shares' worth. With a share value of 5.0 the limit is 25.0. A stored
                // 25.0 with this row's 10.0 changed to 15.0 gives 30.0 and is rejected. A NaN
                // result also fails this test and is rejected.
                if(!(sum_db <= cut)){
                    // The computed total is appended straight after the message. For example, a
                    // total of 30.0 shows "Invalid Share Amount.30.0".
                    Toast.makeText(getActivity(), "Invalid Share Amount." + sum_db, Toast.LENGTH_SHORT).show();
                }else if(to_money == 0.0){
                    Toast.makeText(getActivity(), "Invalid Amount.", Toast.LENGTH_SHORT).show();
                }else{
                    Long token = System.currentTimeMillis() / 1000;
                    // Rewrites the row found by update_id with the new amount and a seconds
                    // timestamp. A new row is not added.
                    Mydb.update_fine_details(update_id,"0",String.valueOf(to_money),"0",token.toString(),"1");
                    Toast.makeText(getActivity(), "Share Updated Successfully.", Toast.LENGTH_SHORT).show();
                    fine_d.dismiss();
                    // Reloading after dismissal makes the list show the edited amount.
                    load_all_shares();
                }
            }
        });

//      Action to delete share
        Delete_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit dialog is closed first, so only the confirmation dialog is on screen
                // while the user decides.
                fine_d.dismiss();
                final Dialog fine_de = new Dialog(getActivity());
                fine_de.requestWindowFeature(Window.FEATURE_NO_TITLE);
                fine_de.setContentView(R.layout.cloase_appliacation);
                fine_de.setCanceledOnTouchOutside(false);
                fine_de.setCancelable(false);
                fine_de.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                fine_de.show();
                Button confirm_save = fine_de.findViewById(R.id. confirm_message);
                Button close_dialog = fine_de.findViewById(R.id. confirm_close);
                TextView message = fine_de.findViewById(R.id.message);
                ImageView message_image = fine_de.findViewById(R.id.message_image);
                TextView title = fine_de.findViewById(R.id.title);

                message.setText("Are you sure to delete this Share.");
                message_image.setImageResource(R.drawable.baseline_delete);
                title.setText("Message");
                close_dialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fine_de.dismiss();
                        // Cancelling rebuilds the edit dialog from the original arguments. Any
                        // selection made before tapping delete is lost, and to_money goes back to
                        // the row's amount.
                        updated_share_dialog(state,disscrip,member_id,amou,update_id);

                    }
                });

                confirm_save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fine_de.dismiss();
                        Long token = System.currentTimeMillis() / 1000;
                        // Passes the row id, the string "2", a seconds timestamp and "1" to
                        // delete_fine_details. The list is then reloaded so it reflects the stored
                        // rows afterwards.
                        Mydb.delete_fine_details(update_id,"2",token.toString(),"1");
                        load_all_shares();
                    }
                });

            }
        });
    }
}
