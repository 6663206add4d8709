package com.example.vsla_system.meetings;

/**
 * One active social fund loan, as the loans list shows it.
 */
public class list_loans {
    String old_meeting, member_id, loan_amount, loan_id, expiry_date;

    public list_loans(String old_meeting, String member_id, String loan_amount, String loan_id, String expiry_date) {
        this.old_meeting = old_meeting;
        this.member_id = member_id;
        this.loan_amount = loan_amount;
        this.loan_id = loan_id;
        this.expiry_date = expiry_date;
    }
}
