/*
 * Holds one loan-product record as nine string fields, each with a setter and a getter. Every
 * field starts as an empty string, so a getter called before its setter returns "" rather than
 * null.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers.CB_CheckDbHelper;

public class LoanProductsPojo {


    /**
     * Fields are package-private, so other classes in this package can read and write them
     * directly without the accessors.
     */
    String r_id="";
    String credit_bureau_loan_product_mapping_id= "";
    String loan_product_id ="";
    String office_id ="";
    String creditbureau_product_id ="";
    String fclmID ="";
    String name="";
    /**
     * Kept as text like every other field; nothing here checks that it holds a number, so any
     * arithmetic on it must parse it first.
     */
    String principal_amount="";
    /**
     * Capitalised, unlike the other fields. The setter's parameter differs only in case, so
     * setCreditAgency assigns it without a this. prefix.
     */
    String CreditAgency="";



    public void setCreditAgency(String creditAgency) {
        CreditAgency = creditAgency;
    }

    public void setCredit_bureau_loan_product_mapping_id(String credit_bureau_loan_product_mapping_id) {
        this.credit_bureau_loan_product_mapping_id = credit_bureau_loan_product_mapping_id;
    }

    public void setCreditbureau_product_id(String creditbureau_product_id) {
        this.creditbureau_product_id = creditbureau_product_id;
    }

    public void setFclmID(String fclmID) {
        this.fclmID = fclmID;
    }

    public void setLoan_product_id(String loan_product_id) {
        this.loan_product_id = loan_product_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOffice_id(String office_id) {
        this.office_id = office_id;
    }

    public void setPrincipal_amount(String principal_amount) {
        this.principal_amount = principal_amount;
    }

    public void setR_id(String r_id) {
        this.r_id = r_id;
    }

    public String getR_id() {
        return r_id;
    }

    public String getCredit_bureau_loan_product_mapping_id() {
        return credit_bureau_loan_product_mapping_id;
    }

    public String getLoan_product_id() {
        return loan_product_id;
    }

    public String getOffice_id() {
        return office_id;
    }

    public String getCreditbureau_product_id() {
        return creditbureau_product_id;
    }

    public String getFclmID() {
        return fclmID;
    }

    public String getName() {
        return name;
    }

    public String getPrincipal_amount() {
        return principal_amount;
    }

    public String getCreditAgency() {
        return CreditAgency;
    }



}
