/*
 * Holds one warning cause type as a mutable bean with a getter and setter per field, plus a
 * selected flag and a toString listing every field. All values except selected are Strings stored
 * exactly as given, with no checks.
 */
package th.co.dratevio.transafetymap;

public class CauseTypeWarning {
    String cause_type_warning_id;
    String cause_type_warning_name;
    String group_type;
    /**
     * order is text, so sorting on it as a String puts "10" before "9"; parse it first for numeric
     * order.
     */
    String order;
    /**
     * The date fields are Strings, so no date format is checked.
     */
    String create_date;
    String update_date;
    String update_by;
    String desc_detail_update;
    /**
     * selected is a boxed Boolean that starts null, so unboxing getSelected() into a boolean
     * before setSelected is called throws NullPointerException.
     */
    Boolean selected;

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public String getCause_type_warning_id() {
        return cause_type_warning_id;
    }

    public void setCause_type_warning_id(String cause_type_warning_id) {
        this.cause_type_warning_id = cause_type_warning_id;
    }

    public String getCause_type_warning_name() {
        return cause_type_warning_name;
    }

    public void setCause_type_warning_name(String cause_type_warning_name) {
        this.cause_type_warning_name = cause_type_warning_name;
    }

    public String getGroup_type() {
        return group_type;
    }

    public void setGroup_type(String group_type) {
        this.group_type = group_type;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getUpdate_date() {
        return update_date;
    }

    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }

    public String getUpdate_by() {
        return update_by;
    }

    public void setUpdate_by(String update_by) {
        this.update_by = update_by;
    }

    public String getDesc_detail_update() {
        return desc_detail_update;
    }

    public void setDesc_detail_update(String desc_detail_update) {
        this.desc_detail_update = desc_detail_update;
    }

    /**
     * String fields are single-quoted and null shows as 'null'; selected is unquoted, giving
     * selected=null, selected=true or selected=false.
     */
    @Override
    public String toString() {
        return "CauseTypeWarning{" +
                "cause_type_warning_id='" + cause_type_warning_id + '\'' +
                ", cause_type_warning_name='" + cause_type_warning_name + '\'' +
                ", group_type='" + group_type + '\'' +
                ", order='" + order + '\'' +
                ", create_date='" + create_date + '\'' +
                ", update_date='" + update_date + '\'' +
                ", update_by='" + update_by + '\'' +
                ", desc_detail_update='" + desc_detail_update + '\'' +
                ", selected=" + selected +
                '}';
    }
}
