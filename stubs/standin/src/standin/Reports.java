/*
 * Stand-in for the app's servers, for tests and the start command: Fineract's runreports.
 * GET /fineract-provider/api/v1/runreports/<name>?R_... answers {"columnHeaders":[{"columnName"...}],
 * "data":[{"row":[...]}]} computed from the state by the report registered under that name.
 * Another area adds its reports from its own file:
 *     public final class KycReports implements StandIn.Module {
 *         public void register() { Reports.add("KYC LUC DBT Project", p -> new Reports.Table("a", "b").row(1, 2)); }
 *     }
 */
package standin;

import static standin.State.D;
import static standin.State.L;
import static standin.State.S;
import static standin.State.all;
import static standin.State.find;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import standin.StandIn.Fail;
import standin.StandIn.Res;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

public final class Reports implements StandIn.Module {

    /** A report's answer: column names and rows of values (numbers, strings, null). */
    public record Table(List<String> columns, List<List<Object>> rows) {
        public Table(String... columns) {
            this(List.of(columns), new ArrayList<>());
        }

        public Table row(Object... values) {
            if (values.length != columns.size()) throw new IllegalArgumentException("row has " + values.length + " values for " + columns.size() + " columns");
            rows.add(Arrays.asList(values));
            return this;
        }

        JsonObject json() {
            JsonArray heads = new JsonArray(), data = new JsonArray();
            for (int i = 0; i < columns.size(); i++) {
                final int col = i;
                // The stub infers each column's type from its values: DECIMAL when every value is
                // a number or null, otherwise VARCHAR, and always VARCHAR when the table has no
                // rows. Fineract instead takes the type from the SQL result's column metadata, so
                // integer and date columns get other type names there.
                boolean numeric = !rows.isEmpty() && rows.stream().allMatch(r -> r.get(col) == null || r.get(col) instanceof Number);
                heads.add(State.obj("columnName", columns.get(i), "columnType", numeric ? "DECIMAL" : "VARCHAR",
                        "columnDisplayType", null, "isColumnNullable", true, "isColumnPrimaryKey", false, "columnValues", new JsonArray()));
            }
            for (List<Object> r : rows) {
                JsonArray row = new JsonArray();
                for (Object v : r) {
                    if (v == null) row.add((JsonElement) null);
                    else if (v instanceof Number n) row.add(n);
                    else row.add(String.valueOf(v));
                }
                data.add(State.obj("row", row));
            }
            return State.obj("columnHeaders", heads, "data", data);
        }
    }

    /** A report: the decoded query parameters (R_... and the rest) to a table. Runs under the state lock. */
    public interface Report {
        Table run(Map<String, String> params);
    }

    private static final Map<String, Report> REPORTS = new ConcurrentHashMap<>();

    /** Registers (or replaces) the report of that name. */
    public static void add(String name, Report report) {
        REPORTS.put(name, report);
    }

    /** A required numeric report parameter, else Fineract's 400. */
    public static long param(Map<String, String> p, String name) {
        try {
            return Long.parseLong(p.getOrDefault(name, "").trim());
        } catch (NumberFormatException e) {
            throw Fail.invalid(name, "Report parameter " + name + " is missing or not a number.");
        }
    }

    @Override
    public void register() {
        StandIn.fineract("GET", "runreports/([^/]+)", q -> {
            Report r = REPORTS.get(q.arg(1));
            if (r == null) throw Fail.fineract(404, "error.msg.report.name.not.found", "Reporting meta data entry not found: " + q.arg(1));
            return Res.json(r.run(q.query).json());
        });
        add("MGT Centres \u2013 API", Reports::mgtCentres);
        add("Center Pending - API", Reports::centerPending);
        add("New Collection Sheet - API", Reports::collectionSheet);
        add("QR_Code_Active_Group_and_Center-API", Reports::activeGroups);
        add("QR Code Modify Client - API", Reports::modifyClients);
        add("CB Check List LOV - API", Reports::cbProducts);
        add("CB Check Client Identifier Already Exist - API", Reports::identifierExists);
    }

    // ---- scope helpers ----

    static Stream<JsonObject> centres(long office, long staff) {
        return all("centers").filter(c -> L(c, "officeId") == office && L(c, "staffId") == staff);
    }

    static Stream<JsonObject> groupsOf(JsonObject centre) {
        return all("groups").filter(g -> L(g, "centerId") == L(centre, "id"));
    }

    static Stream<JsonObject> clientsOf(JsonObject group) {
        return all("clients").filter(c -> L(c, "groupId") == L(group, "id"));
    }

    static String name(JsonObject client) {
        return (S(client, "firstname") + " " + S(client, "lastname")).trim();
    }

    /** The rows of a datatable for an entity (fk column e.g. client_id). */
    static Stream<JsonObject> dt(String table, String fk, long id) {
        return all("datatable/" + table).filter(r -> L(r, fk) == id);
    }

    // ---- the reports the download at login reads ----

    /** Centres of the officer still pending (before activation = in MGT). */
    static Table mgtCentres(Map<String, String> p) {
        Table t = new Table("CenterId", "CenterName", "OfficeId", "StaffId", "Status", "Groups", "Clients");
        centres(param(p, "R_officeId"), param(p, "R_staffId")).filter(c -> L(c, "status") == 100).forEach(c -> t.row(
                L(c, "id"), S(c, "name"), L(c, "officeId"), L(c, "staffId"), "Pending", groupsOf(c).count(),
                groupsOf(c).mapToLong(g -> clientsOf(g).count()).sum()));
        return t;
    }

    /** Pending clients of the officer's centres that have no DD Survey yet (household survey pending). */
    static Table centerPending(Map<String, String> p) {
        Table t = new Table("CenterId", "CenterName", "GroupId", "GroupName", "ClientId", "ClientName");
        centres(param(p, "R_officeId"), param(p, "R_loanOfficerId")).forEach(c -> groupsOf(c).forEach(g -> clientsOf(g)
                .filter(cl -> L(cl, "status") == 100 && dt("DD Survey", "client_id", L(cl, "id")).findAny().isEmpty())
                .forEach(cl -> t.row(L(c, "id"), S(c, "name"), L(g, "id"), S(g, "name"), L(cl, "id"), name(cl)))));
        return t;
    }

    /**
     * Active loans of the officer's centres on R_endDate: the installment due at that day's meeting
     * (PriDue/IntDue), what was collected towards it that day (PriColl/IntColl), arrears (PAR),
     * Zero_One = 1 when the centre meets that day, cmDate = date of the last repayment.
     */
    static Table collectionSheet(Map<String, String> p) {
        LocalDate day;
        try {
            day = LocalDate.parse(p.getOrDefault("R_endDate", ""));
        } catch (Exception e) {
            throw Fail.invalid("R_endDate", "Report parameter R_endDate must be yyyy-MM-dd.");
        }
        Table t = new Table("CenterId", "CenterName", "GroupId", "GroupName", "ClientId", "ClientName", "LoanId",
                "LoanShortName", "LoanAccountNo", "POS", "CalendarId", "Interval", "PriDue", "IntDue", "PriColl", "IntColl",
                "PAR", "Zero_One", "cmDate");
        centres(param(p, "R_officeId"), param(p, "R_loanOfficerId")).forEach(c -> groupsOf(c).forEach(g -> clientsOf(g).forEach(cl ->
                all("loans").filter(l -> L(l, "clientId") == L(cl, "id") && L(l, "groupId") == L(g, "id") && L(l, "status") == 300)
                        .forEach(l -> {
                            JsonObject cal = c.getAsJsonObject("calendar");
                            String interval = S(cal, "recurrence").replaceAll(".*INTERVAL=(\\d+).*", "$1");
                            double[] d = Fineract.dues(l, day);
                            JsonArray txs = l.has("transactions") ? l.getAsJsonArray("transactions") : new JsonArray();
                            String cmDate = txs.isEmpty() ? "" : S(txs.get(txs.size() - 1).getAsJsonObject(), "date");
                            t.row(L(c, "id"), S(c, "name"), L(g, "id"), S(g, "name"), L(cl, "id"), name(cl), L(l, "id"),
                                    S(find("loanproducts", L(l, "productId")), "shortName"), S(l, "accountNo"),
                                    D(l, "principalOutstanding"), cal == null ? null : L(cal, "id"),
                                    interval.matches("\\d+") ? Long.parseLong(interval) : 1, d[0], d[1], d[2], d[3],
                                    D(l, "overdue"), (long) d[4], cmDate);
                        }))));
        return t;
    }

    /** Active groups of the officer's active centres. */
    static Table activeGroups(Map<String, String> p) {
        long office = param(p, "R_officeId"), staff = param(p, "R_staff");
        String branch = S(find("offices", office), "name"), officer = S(find("staff", staff), "displayName");
        Table t = new Table("branch_name", "staff_id", "Staff_name", "center_id", "center", "group_id", "group_name", "loan_officer");
        centres(office, staff).filter(c -> L(c, "status") == 300).forEach(c -> groupsOf(c).filter(g -> L(g, "status") == 300)
                .forEach(g -> t.row(branch, staff, officer, L(c, "id"), S(c, "name"), L(g, "id"), S(g, "name"), officer)));
        return t;
    }

    /** Pending clients of the officer with everything the client-entry form edits (identifiers, datatables, family, address). */
    static Table modifyClients(Map<String, String> p) {
        long office = param(p, "R_officeId"), staff = param(p, "R_staff");
        Table t = new Table("ClientID", "GroupID", "firstname", "lastname", "clientTypeId", "clientClassificationId", "mobileNo",
                "dateOfBirth", "activationDate", "ClientVoterID", "ClientAdhaarCardNo", "CliRationIdentifier", "CliVoterIdentifier",
                "CliAdhaarIdentifier", "Marital_Status", "CLientCity", "CLientPinCode", "HusbandFirstName", "HusbandLastName",
                "Husband_DOB", "Husband_Voter_ID", "Husband_UID", "MotherName", "AddressLine1", "Addressline2", "Village", "City",
                "State_cd_State", "ClientImageLink", "HusbandImageLink", "FamilyInfoName", "FamilyDetailsLastName",
                "FamilyDetailsAge", "FamilyInfoRealtionshipId", "FamilyDetailsIdentifier", "FamilyInfoIdentifierHusband",
                "FamilyInfoIdentifierMother", "stateId", "districtId", "talukaId", "FamilyInfoIdentifierNominee",
                "FinfluxAddressIdentifier", "Center");
        all("clients").filter(cl -> L(cl, "officeId") == office && L(cl, "status") == 100).forEach(cl -> {
            long id = L(cl, "id");
            JsonObject group = find("groups", L(cl, "groupId")), centre = find("centers", L(group, "centerId"));
            if (L(cl, "staffId") != staff && L(group, "staffId") != staff) return;
            JsonObject voter = doc(id, 889), aadhaar = doc(id, 890), ration = doc(id, 888);
            JsonObject pi = dt("personal information", "client_id", id).findFirst().orElse(null);
            JsonObject addr = dt("address", "client_id", id).findFirst().orElse(null);
            JsonObject hk = dt("Husband KYC", "client_id", id).findFirst().orElse(null);
            JsonObject img = dt("QRScanClientImage", "client_id", id).findFirst().orElse(null);
            JsonObject husband = family(id, "128"), mother = family(id, "624");
            JsonObject fd = all("familydetails").filter(f -> L(f, "clientId") == id).findFirst().orElse(null);
            JsonObject nominee = fd == null ? null : family(id, S(fd, "relationshipId"));
            JsonObject ad = all("addresses").filter(a -> L(a, "clientId") == id).findFirst().orElse(null);
            String[] hName = S(husband, "Name").trim().split("\\s+", 2);
            t.row(id, L(cl, "groupId"), S(cl, "firstname"), S(cl, "lastname"), S(cl, "clientTypeId"), S(cl, "clientClassificationId"),
                    S(cl, "mobileNo"), S(cl, "dateOfBirth"), S(cl, "activationDate").isEmpty() ? S(cl, "submittedOnDate") : S(cl, "activationDate"),
                    S(voter, "documentKey"), S(aadhaar, "documentKey"), S(ration, "id"), S(voter, "id"), S(aadhaar, "id"),
                    S(pi, "MaritalStatus_cd_Marital_status"), S(addr, "City"), S(addr, "Postal Code"), hName[0],
                    hName.length > 1 ? hName[1] : "", ddMmmYyyy(S(husband, "Date of Birth")), S(hk, "Voter Id"), S(hk, "Aadhaar"),
                    S(mother, "Name"), S(addr, "Address line"), S(addr, "Address line 2"), S(addr, "Village"), S(addr, "City"),
                    S(addr, "State_cd_State"), S(img, "Client Image Link"), S(img, "Husband Image Link"), S(fd, "firstname"),
                    S(fd, "lastname"), S(fd, "age"), S(fd, "relationshipId"), S(fd, "id"), S(husband, "id"), S(mother, "id"),
                    S(ad, "stateId"), S(ad, "districtId"), S(ad, "talukaId"), S(nominee, "id"), S(ad, "id"), S(centre, "name"));
        });
        return t;
    }

    private static JsonObject doc(long client, long type) {
        return all("identifiers").filter(i -> L(i, "clientId") == client && L(i, "documentTypeId") == type).findFirst().orElse(null);
    }

    /** The client's first "family information" row of that relationship code. */
    private static JsonObject family(long client, String relationship) {
        return dt("family information", "client_id", client).filter(r -> S(r, "Relationship_cd_Relationship").equals(relationship))
                .findFirst().orElse(null);
    }

    /** "12 March 1985" (d MMMM yyyy, as the app posts) or "1985-03-12" to "12-Mar-1985"; "" stays "". */
    private static String ddMmmYyyy(String v) {
        if (v.isBlank()) return "";
        DateTimeFormatter out = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH);
        try {
            return LocalDate.parse(v.trim(), DateTimeFormatter.ofPattern("d MMMM yyyy", Locale.ENGLISH)).format(out);
        } catch (Exception notThatFormat) {
            return LocalDate.parse(v.trim()).format(out);
        }
    }

    /** Credit-bureau product mappings of the loan products the office offers (datatable Loan_Products). */
    static Table cbProducts(Map<String, String> p) {
        long office = param(p, "R_officeId");
        Table t = new Table("id", "credit_bureau_loan_product_mapping_id", "loan_product_id", "office_id", "creditbureau_product_id",
                "fclmID", "name", "principal_amount", "CreditAgency");
        dt("Loan_Products", "office_id", office).forEach(lp -> all("creditbureauMappings")
                .filter(m -> L(m, "loanProductId") == L(lp, "Product_Id")).forEach(m -> {
                    JsonObject product = find("loanproducts", L(m, "loanProductId"));
                    t.row(L(m, "id"), L(m, "id"), L(m, "loanProductId"), office, L(m, "creditbureauProductId"), L(lp, "id"),
                            S(product, "name"), D(product, "principal"), S(m, "creditAgency"));
                }));
        return t;
    }

    /** Clients that already hold an identifier with this document key (any type); a blank key matches nothing. */
    static Table identifierExists(Map<String, String> p) {
        String key = p.getOrDefault("R_clientIdentifier", "").trim();
        Table t = new Table("client_id", "client_name", "document_type_id", "document_key");
        if (key.isEmpty()) return t;
        all("identifiers").filter(i -> S(i, "documentKey").equalsIgnoreCase(key)).forEach(i ->
                t.row(L(i, "clientId"), name(find("clients", L(i, "clientId"))), L(i, "documentTypeId"), S(i, "documentKey")));
        return t;
    }
}
