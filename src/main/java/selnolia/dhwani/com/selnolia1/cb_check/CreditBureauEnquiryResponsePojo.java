/*
 * Holds a credit bureau enquiry record as plain nested data. The top-level class keeps the loan
 * amount, reference number and error list, and links to client, loan purpose, loan product, bureau
 * product and status objects declared as static nested classes. Lombok's @Data generates getters,
 * setters, equals, hashCode and toString for each class.
 */
package selnolia.dhwani.com.selnolia1.cb_check;

import java.util.List;

import lombok.Data;

@Data
public class CreditBureauEnquiryResponsePojo {

    /**
     * Primitive fields such as this id and the amount default to zero when never set, so a missing
     * value looks the same as zero.
     */
    private int id;
    private ClientBean client;
    private double enquiryLoanAmount;
    private LoanPurposeBean loanPurpose;
    private LoanProductBean loanProduct;
    private CreditBureauProductBean creditBureauProduct;
    private StatusBean status;
    private String referenceNumber;
    /**
     * Stays null, not empty, until a list is assigned.
     */
    private List<ErrorsBean> errors;

    @Data
    public static class ClientBean {
        private int id;
        private String displayName;
        /**
         * For a boolean field whose name starts with "is", Lombok names the getter isLocked() and
         * the setter setLocked(). The same holds for isVerified and the other is-prefixed flags
         * below.
         */
        private boolean isLocked;
        private boolean isVerified;
    }

    @Data
    public static class LoanPurposeBean {
        private int id;
        private String name;
    }

    @Data
    public static class LoanProductBean {
        private int id;
        private String name;
        private boolean includeInBorrowerCycle;
        private boolean useBorrowerCycle;
        private boolean isLinkedToFloatingInterestRates;
        private boolean isFloatingInterestRateCalculationAllowed;
        private boolean allowVariableInstallments;
        private boolean isInterestRecalculationEnabled;
        private boolean canDefineInstallmentAmount;
        private boolean adjustFirstEMIAmount;
        private boolean adjustInterestForRounding;
        private boolean canUseForTopup;
        private boolean holdGuaranteeFunds;
        private boolean accountMovesOutOfNPAOnlyOnArrearsCompletion;
        private boolean closeLoanOnOverpayment;
        private boolean syncExpectedWithDisbursementDate;
        private boolean isEmiBasedOnDisbursements;
        private boolean stopLoanProcessingOnNpa;
        private boolean allowDisbursementToGroupBankAccounts;
        private boolean considerTenureForIRRCalculation;
        /**
         * The wildcard element type leaves these variation lists untyped, so their elements come
         * back as Object.
         */
        private List<?> principalVariationsForBorrowerCycle;
        private List<?> interestRateVariationsForBorrowerCycle;
        private List<?> numberOfRepaymentVariationsForBorrowerCycle;
    }

    @Data
    public static class CreditBureauProductBean {
        private int id;
        private String name;
    }

    @Data
    public static class StatusBean {
        private int id;
        private String code;
        private String value;
    }

    @Data
    public static class ErrorsBean {
        private String code;
        private String description;
    }
}
