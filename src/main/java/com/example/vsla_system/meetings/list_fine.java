package com.example.vsla_system.meetings;

/**
 * One share purchase in the account ledger, as the buy-shares list shows it.
 */
public class list_fine {
    String meetid, fine_state, member_id, fine_amount, fine_name, id;

    public list_fine(String meetid, String fine_state, String member_id, String fine_amount, String fine_name,
                     String id) {
        this.meetid = meetid;
        this.fine_state = fine_state;
        this.member_id = member_id;
        this.fine_amount = fine_amount;
        this.fine_name = fine_name;
        this.id = id;
    }
}
