/*
 * Holds the attributes of one Aadhaar QR scan as strings filled by field name. Getters are
 * provided for most fields, and dob is the only field with a setter.
 */
package selnolia.dhwani.com.selnolia1.mkyc;

/**
 * The fields of an Aadhaar QR code (PrintLetterBarcodeData attributes), as Gson reads them from the parsed scan.
 */
public class AadharDataPojo {

    /**
     * co and client_id have no getter in this class.
     */
    String uid, firstname, lastname, yob, co, dob, house, street, lm, loc, vtc, dist, state, pc, client_id;

    public String getUid() {
        return uid;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getYob() {
        return yob;
    }

    public String getDob() {
        return dob;
    }

    /**
     * Lets a caller replace dob after the object has been filled.
     */
    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getHouse() {
        return house;
    }

    public String getStreet() {
        return street;
    }

    public String getLm() {
        return lm;
    }

    public String getLoc() {
        return loc;
    }

    public String getVtc() {
        return vtc;
    }

    public String getDist() {
        return dist;
    }

    public String getState() {
        return state;
    }

    public String getPc() {
        return pc;
    }
}
