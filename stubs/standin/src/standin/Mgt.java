/*
 * Stand-in for the app's servers, for tests and the start command: the reports of the MGT and GRT
 * screens (group training and group recognition of the officer's pending centres). A client is
 * due for MGT until the MGT datatable holds a row for it, and for GRT until the GRT datatable does.
 * The active-client DD report lists the officer's clients with an active loan, with the other MFIs'
 * loans the bureau holds for them (collection "creditBureauAccounts") and their last CB Data incomes.
 * The MGT, GRT, MGT attendance, CB Data and DD Survey uploads go to the generic datatables.
 */
package standin;

import static standin.State.L;
import static standin.State.S;
import static standin.State.all;
import static standin.State.find;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public final class Mgt implements StandIn.Module {

    @Override
    public void register() {
        Reports.add("MGT Clients \u2013 API", p -> clients(p, "MGT"));
        Reports.add("GRT Clients \u2013 API", p -> clients(p, "GRT"));
        Reports.add("GRT Centres \u2013 API", Mgt::grtCentres);
        Reports.add("Active Client DD \u2013 API", Mgt::activeClientDd);
    }

    /** Pending clients of the centre R_centerId with no row yet in the datatable (MGT or GRT). */
    static Reports.Table clients(Map<String, String> p, String table) {
        JsonObject centre = find("centers", Reports.param(p, "R_centerId"));
        Reports.Table t = new Reports.Table("ClientId", "ClientName", "GroupId", "GroupName", "CenterId");
        if (centre != null) due(centre, table).forEach(cl -> {
            JsonObject g = find("groups", L(cl, "groupId"));
            t.row(L(cl, "id"), Reports.name(cl), L(g, "id"), S(g, "name"), L(centre, "id"));
        });
        return t;
    }

    /** Pending centres of the officer that still have a client due for GRT. */
    static Reports.Table grtCentres(Map<String, String> p) {
        Reports.Table t = new Reports.Table("CenterId", "CenterName", "OfficeId", "StaffId", "Clients");
        Reports.centres(Reports.param(p, "R_officeId"), Reports.param(p, "R_staffId")).filter(c -> L(c, "status") == 100)
                .forEach(c -> {
                    long due = due(c, "GRT").count();
                    if (due > 0) t.row(L(c, "id"), S(c, "name"), L(c, "officeId"), L(c, "staffId"), due);
                });
        return t;
    }

    private static final String[] INCOMES = {"Agri_Income", "Dairy_Income", "Business_Income", "Cloth_or_Sewing", "Daily_Wages",
            "Salary", "Other_Income", "Income"};

    /** The officer's clients with an active loan, centre by centre: up to four MFI loans, their installments' sum, the incomes. */
    static Reports.Table activeClientDd(Map<String, String> p) {
        long office = Reports.param(p, "R_officeId"), staff = Reports.param(p, "R_staffId");
        List<String> columns = new ArrayList<>(List.of("BranchName", "CenterName", "ClientId", "ClientName", "FEName"));
        for (int i = 1; i <= 4; i++) columns.addAll(List.of("MFI_" + i + "_Name", "MFI_" + i + "_Outstanding", "MFI_" + i + "_Installment"));
        columns.add("Total Installment");
        columns.addAll(List.of(INCOMES));
        Reports.Table t = new Reports.Table(columns.toArray(new String[0]));
        String branch = S(find("offices", office), "name"), fe = S(find("staff", staff), "displayName");
        Reports.centres(office, staff).forEach(c -> Reports.groupsOf(c).flatMap(Reports::clientsOf)
                .filter(cl -> all("loans").anyMatch(l -> L(l, "clientId") == L(cl, "id") && L(l, "status") == 300)).forEach(cl -> {
                    List<Object> row = new ArrayList<>(List.of(branch, S(c, "name"), L(cl, "id"), Reports.name(cl), fe));
                    List<JsonObject> loans = all("creditBureauAccounts").filter(a -> L(a, "clientId") == L(cl, "id")).limit(4).toList();
                    long total = 0;
                    for (int i = 0; i < 4; i++) {
                        JsonObject a = i < loans.size() ? loans.get(i) : null;
                        row.addAll(List.of(S(a, "mfi"), S(a, "outstanding"), S(a, "installment")));
                        total += L(a, "installment");
                    }
                    row.add(total);
                    JsonObject last = Reports.dt("CB Data", "client_id", L(cl, "id")).reduce((a, b) -> b).orElse(null);
                    for (String income : INCOMES) row.add(S(last, income));
                    t.row(row.toArray());
                }));
        return t;
    }

    private static Stream<JsonObject> due(JsonObject centre, String table) {
        return Reports.groupsOf(centre).flatMap(Reports::clientsOf)
                .filter(cl -> L(cl, "status") == 100 && Reports.dt(table, "client_id", L(cl, "id")).findAny().isEmpty());
    }
}
