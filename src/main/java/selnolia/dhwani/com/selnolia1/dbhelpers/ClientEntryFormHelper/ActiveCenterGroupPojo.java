/*
 * Carries one center-and-group row in eight public string fields. ActiveCenterGroupDbHelper turns
 * these field names into the table's columns, so adding, removing or renaming a field here changes
 * that table's column list.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper;

public class ActiveCenterGroupPojo {

    /**
     * Each field defaults to its own name, so a fresh instance, like the one the helper builds,
     * has no nulls. For example, new ActiveCenterGroupPojo().getCenter() returns "center" until
     * setCenter is called.
     */
    public String branch_name = "branch_name";
    public String staff_id = "staff_id";
    public String Staff_name = "Staff_name";
    public String center_id = "center_id";
    public String center = "center";
    public String group_id = "group_id";
    public String group_name = "group_name";
    public String loan_officer = "loan_officer";

    public void setBranch_name(String branch_name) {
        this.branch_name = branch_name;
    }

    public void setCenter(String center) {
        this.center = center;
    }

    public void setCenter_id(String center_id) {
        this.center_id = center_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public void setLoan_officer(String loan_officer) {
        this.loan_officer = loan_officer;
    }

    public void setStaff_id(String staff_id) {
        this.staff_id = staff_id;
    }

    /**
     * The field is Staff_name with a capital S. That spelling, not this method's name, is what
     * becomes the column name.
     */
    public void setStaff_name(String staff_name) {
        Staff_name = staff_name;
    }

    public String getBranch_name() {
        return branch_name;
    }

    public String getStaff_id() {
        return staff_id;
    }

    public String getStaff_name() {
        return Staff_name;
    }

    public String getCenter_id() {
        return center_id;
    }

    public String getCenter() {
        return center;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public String getLoan_officer() {
        return loan_officer;
    }





}
