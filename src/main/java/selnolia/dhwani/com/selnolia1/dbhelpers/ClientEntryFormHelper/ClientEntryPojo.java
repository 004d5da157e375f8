/*
 * Holds one client-entry form as plain fields, each with a setter and a getter, and is
 * Serializable so the whole object can go through Java serialization. ClientEntryDbHelper
 * serializes a default instance with Gson and uses the resulting keys as the cliententry columns.
 * The field names here, not the accessor names, therefore define that table. Every String starts
 * as "", each int as 0 and each boolean as false, which keeps every field present in that JSON.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers.ClientEntryFormHelper;

import java.io.Serializable;

public class ClientEntryPojo implements Serializable {

        /**
         * Fields are package-private and each becomes a column named exactly as written. Renaming
         * r_id, office or staff, or any field below, renames its column, and adding or removing a
         * field adds or drops one.
         */
        String r_id ="";
        String office ="";
        String staff ="";

        /**
         * Applicant details are all kept as text, dob and mobile included; nothing in this class
         * parses or validates a date or a number.
         */
        String fname ="";
        String lname ="";
        String mobile ="";
        String marital_status ="";

        String dob ="";
        String religion ="";
        String caste ="";
        String voterid="";
        String kyc_aadhar ="";
        /**
         * Place fields come in pairs, taluka and district beside taluka_name and district_name.
         * Each is stored on its own, and setting one never updates its partner.
         */
        String address1 ="";
        String address2 ="";
        String village ="";
        String city ="";
        String pincode ="";
        String state ="";
        String district ="";
        String taluka ="";
        String taluka_name ="";
        String district_name ="";
        String finflux_state ="";

        /**
         * Husband fields are separate columns from the applicant's. voterid_m and kyc_aadhar_m sit
         * apart from voterid and kyc_aadhar, and centres_idm and grou_idm keep their spelling,
         * since changing it would rename their columns.
         */
        String husband_fname ="";
        String husband_lname ="";
        String husband_dob ="";
        String voterid_m ="";
        String kyc_aadhar_m ="";
        String centres_idm ="";
        String center_name ="";
        String grou_idm ="";
        String mother_name ="";

        /**
         * These three default to "" like the other strings and change only through their own
         * setters.
         */
        String upload_status ="";
        String created_date ="";
        String error="";

        /**
         * Stored as plain strings; this class does no image handling of its own.
         */
        String photo_client="";
        String photo_husband="";
    
        /**
         * nominee_age is a String, so its column receives text and any comparison of ages needs
         * parsing first.
         */
        String nominee_fname ="";
        String nominee_lname ="";
        String nominee_relationship ="";
        String nominee_age ="";

        /**
         * These and the five identifier fields below are independent strings. None is filled from
         * a matching document field such as voterid or kyc_aadhar; callers set each one
         * separately.
         */
        String identifier_ration="";
        String identifier_voterid="";
        String identifier_aadhar="";

        String identifier_family_details="";
        String identifier_familyinfo_husband="";
        String identifier_familyinfo_mother="";
        String identifier_family_nominee="";
        String identifier_finflux_address="";
        
        /**
         * An int, so Gson writes it as a number rather than a quoted string, and an unset score
         * reads 0.
         */
        int creditRatingScore =0;

        /**
         * Booleans serialize as true or false. Their accessors are isQR_scanned and
         * isQR_scanned_husband rather than get-prefixed, which leaves the column names alone
         * because Gson reads the fields.
         */
        boolean QR_scanned=false;
        boolean QR_scanned_husband=false;

        /**
         * FLAG and STEP are plain ints that start at 0; setFLAG and setSTEP accept any int without
         * a range check.
         */
        int FLAG=0;
        /**
         * Kept apart from r_id; neither setter copies its value into the other.
         */
        String client_id="";
        
        int STEP=0;




    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public void setCaste(String caste) {
        this.caste = caste;
    }

    public void setCenter_name(String center_name) {
        this.center_name = center_name;
    }

    public void setCentres_idm(String centres_idm) {
        this.centres_idm = centres_idm;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public void setCreditRatingScore(int creditRatingScore) {
        this.creditRatingScore = creditRatingScore;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    /**
     * Stores whatever is passed, null included. The helper builds columns from a fresh instance,
     * so values set here never alter the column list.
     */
    public void setDistrict_name(String district_name) {


        this.district_name = district_name;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setFLAG(int FLAG) {
        this.FLAG = FLAG;
    }

    public void setFinflux_state(String finflux_state) {
        this.finflux_state = finflux_state;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public void setGrou_idm(String grou_idm) {
        this.grou_idm = grou_idm;
    }

    public void setHusband_dob(String husband_dob) {
        this.husband_dob = husband_dob;
    }

    public void setHusband_fname(String husband_fname) {
        this.husband_fname = husband_fname;
    }

    public void setHusband_lname(String husband_lname) {
        this.husband_lname = husband_lname;
    }

    public void setIdentifier_aadhar(String identifier_aadhar) {
        this.identifier_aadhar = identifier_aadhar;
    }

    public void setIdentifier_family_details(String identifier_family_details) {
        this.identifier_family_details = identifier_family_details;
    }

    public void setIdentifier_family_nominee(String identifier_family_nominee) {
        this.identifier_family_nominee = identifier_family_nominee;
    }

    public void setIdentifier_familyinfo_husband(String identifier_familyinfo_husband) {
        this.identifier_familyinfo_husband = identifier_familyinfo_husband;
    }

    public void setIdentifier_familyinfo_mother(String identifier_familyinfo_mother) {
        this.identifier_familyinfo_mother = identifier_familyinfo_mother;
    }

    public void setIdentifier_finflux_address(String identifier_finflux_address) {
        this.identifier_finflux_address = identifier_finflux_address;
    }

    public void setIdentifier_ration(String identifier_ration) {
        this.identifier_ration = identifier_ration;
    }

    public void setIdentifier_voterid(String identifier_voterid) {
        this.identifier_voterid = identifier_voterid;
    }

    public void setKyc_aadhar(String kyc_aadhar) {
        this.kyc_aadhar = kyc_aadhar;
    }

    public void setKyc_aadhar_m(String kyc_aadhar_m) {
        this.kyc_aadhar_m = kyc_aadhar_m;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public void setMarital_status(String marital_status) {
        this.marital_status = marital_status;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMother_name(String mother_name) {
        this.mother_name = mother_name;
    }

    public void setNominee_age(String nominee_age) {
        this.nominee_age = nominee_age;
    }

    public void setNominee_fname(String nominee_fname) {
        this.nominee_fname = nominee_fname;
    }

    public void setNominee_lname(String nominee_lname) {
        this.nominee_lname = nominee_lname;
    }

    public void setNominee_relationship(String nominee_relationship) {
        this.nominee_relationship = nominee_relationship;
    }

    public void setOffice(String office) {
        this.office = office;
    }

    public void setPhoto_client(String photo_client) {
        this.photo_client = photo_client;
    }

    public void setPhoto_husband(String photo_husband) {
        this.photo_husband = photo_husband;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public void setQR_scanned(boolean QR_scanned) {
        this.QR_scanned = QR_scanned;
    }

    public void setQR_scanned_husband(boolean QR_scanned_husband) {
        this.QR_scanned_husband = QR_scanned_husband;
    }

    public void setR_id(String r_id) {
        this.r_id = r_id;
    }

    public void setReligion(String religion) {
        this.religion = religion;
    }

    public void setSTEP(int STEP) {
        this.STEP = STEP;
    }

    public void setStaff(String staff) {
        this.staff = staff;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTaluka(String taluka) {
        this.taluka = taluka;
    }


    /**
     * Independent of setTaluka; keeping the pair consistent is left to the caller.
     */
    public void setTaluka_name(String taluka_name) {

        this.taluka_name = taluka_name;
    }

    public void setUpload_status(String upload_status) {
        this.upload_status = upload_status;
    }

    public void setVillage(String village) {
        this.village = village;
    }

    public void setVoterid(String voterid) {
        this.voterid = voterid;
    }

    public void setVoterid_m(String voterid_m) {
        this.voterid_m = voterid_m;
    }


    /**
     * Getters return the stored value as is. On a freshly built object every String getter returns
     * "" until its setter runs.
     */
    public String getR_id() {
        return r_id;
    }

    public String getOffice() {
        return office;
    }

    public String getStaff() {
        return staff;
    }

    public String getFname() {
        return fname;
    }

    public String getLname() {
        return lname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMarital_status() {
        return marital_status;
    }

    public String getDob() {
        return dob;
    }

    public String getReligion() {
        return religion;
    }

    public String getCaste() {
        return caste;
    }

    public String getVoterid() {
        return voterid;
    }

    public String getKyc_aadhar() {
        return kyc_aadhar;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getVillage() {
        return village;
    }

    public String getCity() {
        return city;
    }

    public String getPincode() {
        return pincode;
    }

    public String getState() {
        return state;
    }

    public String getDistrict() {
        return district;
    }

    public String getTaluka() {
        return taluka;
    }

    public String getTaluka_name() {
        return taluka_name;
    }

    public String getDistrict_name() {
        return district_name;
    }

    public String getFinflux_state() {
        return finflux_state;
    }

    public String getHusband_fname() {
        return husband_fname;
    }

    public String getHusband_lname() {
        return husband_lname;
    }

    public String getHusband_dob() {
        return husband_dob;
    }

    public String getVoterid_m() {
        return voterid_m;
    }

    public String getKyc_aadhar_m() {
        return kyc_aadhar_m;
    }

    public String getCentres_idm() {
        return centres_idm;
    }

    public String getCenter_name() {
        return center_name;
    }

    public String getGrou_idm() {
        return grou_idm;
    }

    public String getMother_name() {
        return mother_name;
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

    public String getPhoto_client() {
        return photo_client;
    }

    public String getPhoto_husband() {
        return photo_husband;
    }

    public String getNominee_fname() {
        return nominee_fname;
    }

    public String getNominee_lname() {
        return nominee_lname;
    }

    public String getNominee_relationship() {
        return nominee_relationship;
    }

    public String getNominee_age() {
        return nominee_age;
    }

    public String getIdentifier_ration() {
        return identifier_ration;
    }

    public String getIdentifier_voterid() {
        return identifier_voterid;
    }

    public String getIdentifier_aadhar() {
        return identifier_aadhar;
    }

    public String getIdentifier_family_details() {
        return identifier_family_details;
    }

    public String getIdentifier_familyinfo_husband() {
        return identifier_familyinfo_husband;
    }

    public String getIdentifier_familyinfo_mother() {
        return identifier_familyinfo_mother;
    }

    public String getIdentifier_family_nominee() {
        return identifier_family_nominee;
    }

    public String getIdentifier_finflux_address() {
        return identifier_finflux_address;
    }

    public int getCreditRatingScore() {
        return creditRatingScore;
    }

    public boolean isQR_scanned() {
        return QR_scanned;
    }

    public boolean isQR_scanned_husband() {
        return QR_scanned_husband;
    }

    /**
     * Returns 0 until setFLAG is called, and likewise getSTEP below until setSTEP.
     */
    public int getFLAG() {
        return FLAG;
    }

    public String getClient_id() {
        return client_id;
    }

    public int getSTEP() {
        return STEP;
    }
}
