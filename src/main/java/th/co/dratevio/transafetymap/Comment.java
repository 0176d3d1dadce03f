/*
 * Holds one comment on a risk point: its own id, the id of the point it belongs to, when it was
 * made, and the text fields shown with it. status and name start as empty strings, while comment
 * and confirm stay null until set.
 */
package th.co.dratevio.transafetymap;

import org.joda.time.DateTime;

public class Comment {
    int id;
    int id_warningpoint;
    DateTime datetime;
    String status = "";
    String comment;
    String name = "";
    String confirm;

    public Comment() {
    }

    /**
     * For a new comment only the point id and time are set here; id stays 0 and the text fields
     * keep their defaults.
     */
    public Comment(int id_warningpoint, DateTime datetime) {
        this.id_warningpoint = id_warningpoint;
        this.datetime = datetime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId_warningpoint() {
        return id_warningpoint;
    }

    public void setId_warningpoint(int id_warningpoint) {
        this.id_warningpoint = id_warningpoint;
    }

    public DateTime getDatetime() {
        return datetime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getConfirm() {
        return confirm;
    }

    public void setConfirm(String confirm) {
        this.confirm = confirm;
    }
}
