/*
 * Holds one accident record for display on a map as a plain mutable bean, with a getter and setter
 * pair per field and a toString that dumps every field. Nothing is validated or converted on the
 * way in or out: each setter stores exactly what it is given, and each getter returns it
 * unchanged. Apart from the two coordinates, which are doubles, every value is kept as a String.
 * So times, counts, ages and ids arrive and leave as text, and any parsing falls to the caller.
 */
package th.co.dratevio.transafetymap;

/**
 * No constructor is declared, so Java supplies a public no-argument one; a fresh instance has
 * every String field null and both coordinates at 0.0 until setters run.
 */
public class AccidentOnMap {
    /**
     * Fields have package-private access, so code in this package can read or write them directly
     * without the accessors; the setters add no checks, so both routes give the same result.
     */
    String accidentpoint_no;
    /**
     * acc_time and the three time fields after it are independent Strings; no order between them
     * is enforced, and whatever text format the caller supplies is kept verbatim and never
     * compared here.
     */
    String acc_time;
    String inform_time;
    String rescue_time;
    String finish_time;
    /**
     * The wound and dead counts are text, not numbers, so summing or comparing them needs parsing
     * first; for example the strings "10" and "9" compare with "10" first as text, while 10 is
     * larger as a number.
     */
    String people_wound;
    String people_dead;
    /**
     * The coordinates are the only primitive fields; being double they cannot be null, so an unset
     * location reads back as 0.0, 0.0 rather than as missing, and callers cannot tell the two
     * apart from this object alone.
     */
    double location_latitude;
    double location_longitude;
    String location_desc;
    String cause_type_id;
    String cause_desc;
    String er_id;
    String er_acc_no;
    String ems_id;
    String ems_operation_no;
    /**
     * The fields from petient_no through patient_type_desc are stored as plain text, and every one
     * of them appears in toString, so logging this object writes them all out.
     */
    String petient_no;
    String hn;
    String citizenid;
    String surname; 
    String name;
    String sex;
    /**
     * age is text as well, so an empty or non-numeric value is accepted without error.
     */
    String age;
    String patient_type_id;
    String patient_type_desc;
    String vehicle_no;
    String vehicle_license_no;
    String vehicle_license_province;
    String vehicle_type_id;
    String vehicle_desc;
    /**
     * cause_type_name, er_name and ems_name are set independently of cause_type_id, er_id and
     * ems_id; nothing in this class keeps a name in step with its id.
     */
    String cause_type_name;
    String er_name;
    String ems_name;

    public String getAccidentpoint_no() {
        return accidentpoint_no;
    }

    public void setAccidentpoint_no(String accidentpoint_no) {
        this.accidentpoint_no = accidentpoint_no;
    }

    public String getAcc_time() {
        return acc_time;
    }

    public void setAcc_time(String acc_time) {
        this.acc_time = acc_time;
    }

    public String getInform_time() {
        return inform_time;
    }

    public void setInform_time(String inform_time) {
        this.inform_time = inform_time;
    }

    public String getRescue_time() {
        return rescue_time;
    }

    public void setRescue_time(String rescue_time) {
        this.rescue_time = rescue_time;
    }

    public String getFinish_time() {
        return finish_time;
    }

    public void setFinish_time(String finish_time) {
        this.finish_time = finish_time;
    }

    public String getPeople_wound() {
        return people_wound;
    }

    public void setPeople_wound(String people_wound) {
        this.people_wound = people_wound;
    }

    public String getPeople_dead() {
        return people_dead;
    }

    public void setPeople_dead(String people_dead) {
        this.people_dead = people_dead;
    }

    public double getLocation_latitude() {
        return location_latitude;
    }

    /**
     * Accepts any double, including values outside the latitude range of -90 to 90 or NaN; no
     * bounds check is made.
     */
    public void setLocation_latitude(double location_latitude) {
        this.location_latitude = location_latitude;
    }

    public double getLocation_longitude() {
        return location_longitude;
    }

    public void setLocation_longitude(double location_longitude) {
        this.location_longitude = location_longitude;
    }

    public String getLocation_desc() {
        return location_desc;
    }

    public void setLocation_desc(String location_desc) {
        this.location_desc = location_desc;
    }

    public String getCause_type_id() {
        return cause_type_id;
    }

    public void setCause_type_id(String cause_type_id) {
        this.cause_type_id = cause_type_id;
    }

    public String getCause_desc() {
        return cause_desc;
    }

    public void setCause_desc(String cause_desc) {
        this.cause_desc = cause_desc;
    }

    public String getEr_id() {
        return er_id;
    }

    public void setEr_id(String er_id) {
        this.er_id = er_id;
    }

    public String getEr_acc_no() {
        return er_acc_no;
    }

    public void setEr_acc_no(String er_acc_no) {
        this.er_acc_no = er_acc_no;
    }

    public String getEms_id() {
        return ems_id;
    }

    public void setEms_id(String ems_id) {
        this.ems_id = ems_id;
    }

    public String getEms_operation_no() {
        return ems_operation_no;
    }

    public void setEms_operation_no(String ems_operation_no) {
        this.ems_operation_no = ems_operation_no;
    }

    public String getPetient_no() {
        return petient_no;
    }

    public void setPetient_no(String petient_no) {
        this.petient_no = petient_no;
    }

    public String getHn() {
        return hn;
    }

    public void setHn(String hn) {
        this.hn = hn;
    }

    public String getCitizenid() {
        return citizenid;
    }

    public void setCitizenid(String citizenid) {
        this.citizenid = citizenid;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getPatient_type_id() {
        return patient_type_id;
    }

    public void setPatient_type_id(String patient_type_id) {
        this.patient_type_id = patient_type_id;
    }

    public String getPatient_type_desc() {
        return patient_type_desc;
    }

    public void setPatient_type_desc(String patient_type_desc) {
        this.patient_type_desc = patient_type_desc;
    }

    public String getVehicle_no() {
        return vehicle_no;
    }

    public void setVehicle_no(String vehicle_no) {
        this.vehicle_no = vehicle_no;
    }

    public String getVehicle_license_no() {
        return vehicle_license_no;
    }

    public void setVehicle_license_no(String vehicle_license_no) {
        this.vehicle_license_no = vehicle_license_no;
    }

    public String getVehicle_license_province() {
        return vehicle_license_province;
    }

    public void setVehicle_license_province(String vehicle_license_province) {
        this.vehicle_license_province = vehicle_license_province;
    }

    public String getVehicle_type_id() {
        return vehicle_type_id;
    }

    public void setVehicle_type_id(String vehicle_type_id) {
        this.vehicle_type_id = vehicle_type_id;
    }

    public String getVehicle_desc() {
        return vehicle_desc;
    }

    public void setVehicle_desc(String vehicle_desc) {
        this.vehicle_desc = vehicle_desc;
    }

    public String getCause_type_name() {
        return cause_type_name;
    }

    public void setCause_type_name(String cause_type_name) {
        this.cause_type_name = cause_type_name;
    }

    public String getEr_name() {
        return er_name;
    }

    public void setEr_name(String er_name) {
        this.er_name = er_name;
    }

    public String getEms_name() {
        return ems_name;
    }

    public void setEms_name(String ems_name) {
        this.ems_name = ems_name;
    }

    /**
     * Builds one line listing all fields in declaration order; String values are wrapped in single
     * quotes and a null String prints as 'null', while the two coordinates appear unquoted, e.g.
     * location_latitude=13.75.
     */
    @Override
    public String toString() {
        return "AccidentOnMap{" +
                "accidentpoint_no='" + accidentpoint_no + '\'' +
                ", acc_time='" + acc_time + '\'' +
                ", inform_time='" + inform_time + '\'' +
                ", rescue_time='" + rescue_time + '\'' +
                ", finish_time='" + finish_time + '\'' +
                ", people_wound='" + people_wound + '\'' +
                ", people_dead='" + people_dead + '\'' +
                ", location_latitude=" + location_latitude +
                ", location_longitude=" + location_longitude +
                ", location_desc='" + location_desc + '\'' +
                ", cause_type_id='" + cause_type_id + '\'' +
                ", cause_desc='" + cause_desc + '\'' +
                ", er_id='" + er_id + '\'' +
                ", er_acc_no='" + er_acc_no + '\'' +
                ", ems_id='" + ems_id + '\'' +
                ", ems_operation_no='" + ems_operation_no + '\'' +
                ", petient_no='" + petient_no + '\'' +
                ", hn='" + hn + '\'' +
                ", citizenid='" + citizenid + '\'' +
                ", surname='" + surname + '\'' +
                ", name='" + name + '\'' +
                ", sex='" + sex + '\'' +
                ", age='" + age + '\'' +
                ", patient_type_id='" + patient_type_id + '\'' +
                ", patient_type_desc='" + patient_type_desc + '\'' +
                ", vehicle_no='" + vehicle_no + '\'' +
                ", vehicle_license_no='" + vehicle_license_no + '\'' +
                ", vehicle_license_province='" + vehicle_license_province + '\'' +
                ", vehicle_type_id='" + vehicle_type_id + '\'' +
                ", vehicle_desc='" + vehicle_desc + '\'' +
                ", cause_type_name='" + cause_type_name + '\'' +
                ", er_name='" + er_name + '\'' +
                ", ems_name='" + ems_name + '\'' +
                '}';
    }
}
