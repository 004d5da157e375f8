/*
 * Holds one center's form values as strings, with a getter and setter per field;
 * CreateCenterDbHelper serializes a blank instance with Gson to learn the createcenter table's
 * column names, so the field names themselves serve as the columns.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers.CreateCenterHelper;

import java.io.Serializable;

/**
 * Implementing Serializable lets an instance travel as an extra in a Bundle or Intent.
 */
public class CreateCenterPojo implements Serializable {
    /**
     * Every field starts as an empty string rather than null; because Gson skips nulls by default,
     * this keeps all fourteen names in the serialized keys, and any field added here becomes a
     * column too.
     */
    String r_id="", name="", office="", staff="", upload_status="", created_date="", error="", center_id="", number_of_group="", group_id="";
    String meeting_time="", center_type="", village="", pincode="";

    /**
     * Setters store the value as given with no checks, so a null passed in replaces the empty
     * default.
     */
    public void setCenter_id(String center_id) {
        this.center_id = center_id;
    }

    public void setCenter_type(String center_type) {
        this.center_type = center_type;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public void setMeeting_time(String meeting_time) {
        this.meeting_time = meeting_time;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber_of_group(String number_of_group) {
        this.number_of_group = number_of_group;
    }

    public void setOffice(String office) {
        this.office = office;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public void setR_id(String r_id) {
        this.r_id = r_id;
    }

    public void setStaff(String staff) {
        this.staff = staff;
    }

    public void setUpload_status(String upload_status) {
        this.upload_status = upload_status;
    }

    public void setVillage(String village) {
        this.village = village;
    }

    /**
     * Getters return the stored value, which is an empty string for any field never set.
     */
    public String getR_id() {
        return r_id;
    }

    public String getName() {
        return name;
    }

    public String getOffice() {
        return office;
    }

    public String getStaff() {
        return staff;
    }

    public String getUpload_status() {
        return upload_status;
    }

    public String getCreated_date() {
        return created_date;
    }

    public String getError() {
        return error;
    }

    public String getCenter_id() {
        return center_id;
    }

    public String getNumber_of_group() {
        return number_of_group;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getMeeting_time() {
        return meeting_time;
    }

    public String getCenter_type() {
        return center_type;
    }

    public String getVillage() {
        return village;
    }

    public String getPincode() {
        return pincode;
    }
}
