/*
 * Stand-in for the app's servers, for tests and the start command: the reports of the MGT and GRT
 * screens (group training and group recognition of the officer's pending centres). A client is
 * due for MGT until the MGT datatable holds a row for it, and for GRT until the GRT datatable does.
 * The MGT, GRT, MGT attendance, CB Data and DD Survey uploads go to the generic datatables.
 */
package standin;

import static standin.State.L;
import static standin.State.S;
import static standin.State.find;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.stream.Stream;

public final class Mgt implements StandIn.Module {

    @Override
    public void register() {
        Reports.add("MGT Clients \u2013 API", p -> clients(p, "MGT"));
        Reports.add("GRT Clients \u2013 API", p -> clients(p, "GRT"));
        Reports.add("GRT Centres \u2013 API", Mgt::grtCentres);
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

    private static Stream<JsonObject> due(JsonObject centre, String table) {
        return Reports.groupsOf(centre).flatMap(Reports::clientsOf)
                .filter(cl -> L(cl, "status") == 100 && Reports.dt(table, "client_id", L(cl, "id")).findAny().isEmpty());
    }
}
