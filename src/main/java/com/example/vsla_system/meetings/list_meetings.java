package com.example.vsla_system.meetings;

/**
 * One member on the share-out list: the member token and the "number - name" text.
 */
public class list_meetings {
    String member_id, member_name;

    public list_meetings(String member_id, String member_name) {
        this.member_id = member_id;
        this.member_name = member_name;
    }
}
