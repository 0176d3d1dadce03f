/*
 * Carries one risk point: its number, petition and cause ids with their descriptions, the
 * reporter's comment and contact, and its coordinates. The full constructor fills every field but
 * state and confirm, which stay null; the no-argument one leaves all fields at their defaults.
 * There are no setters, and the fields are package-private, so only code in this package can fill
 * them after construction.
 */
package th.co.dratevio.transafetymap;

import java.io.Serializable;

/**
 * A risk point. Serializable, as it travels to CommentActivity in an Intent.
 */
public class WarningPoint implements Serializable {
    int warningpoint_no;
    int petition_type_id;
    String petition_desc;
    int cause_type_id;
    String cause_desc;
    String comment;
    String contact_name;
    String contact_tel;
    double location_latitude;
    double location_longitude;
    /**
     * state and confirm get no constructor parameter; confirm has a getter, while state, like
     * cause_type_id, has none.
     */
    String state;
    String confirm;

    public WarningPoint() {
    }

    public WarningPoint(int warningpoint_no, int petition_type_id, String petition_desc, int cause_type_id,
                        String cause_desc, String comment, String contact_name, String contact_tel,
                        double location_latitude, double location_longitude) {
        this.warningpoint_no = warningpoint_no;
        this.petition_type_id = petition_type_id;
        this.petition_desc = petition_desc;
        this.cause_type_id = cause_type_id;
        this.cause_desc = cause_desc;
        this.comment = comment;
        this.contact_name = contact_name;
        this.contact_tel = contact_tel;
        this.location_latitude = location_latitude;
        this.location_longitude = location_longitude;
    }

    public int getWarningpoint_no() {
        return warningpoint_no;
    }

    public int getPetition_type_id() {
        return petition_type_id;
    }

    public String getPetition_desc() {
        return petition_desc;
    }

    public String getCause_desc() {
        return cause_desc;
    }

    public String getComment() {
        return comment;
    }

    public String getContact_name() {
        return contact_name;
    }

    public String getContact_tel() {
        return contact_tel;
    }

    public double getLocation_latitude() {
        return location_latitude;
    }

    public double getLocation_longitude() {
        return location_longitude;
    }

    public String getConfirm() {
        return confirm;
    }
}
