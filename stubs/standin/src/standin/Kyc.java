/*
 * Stand-in for the app's servers, for tests and the start command: the KYC, DBT and LUC area.
 * The "KYC LUC DBT Project" report (one row per active loan with its client's KYC DBT LUC Check)
 * and GET clients/{id}/accounts (the client's loan accounts, which the LUC module downloads).
 */
package standin;

import static standin.State.D;
import static standin.State.L;
import static standin.State.S;
import static standin.State.all;
import static standin.State.find;
import static standin.State.need;
import static standin.State.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import standin.StandIn.Res;

import java.util.Map;

public final class Kyc implements StandIn.Module {

    @Override
    public void register() {
        Reports.add("KYC LUC DBT Project", Kyc::project);
        StandIn.fineract("GET", "clients/(\\d+)/accounts", q -> {
            JsonObject client = need("clients", Fineract.id(q, 1), "Client");
            JsonArray loans = new JsonArray();
            all("loans").filter(l -> L(l, "clientId") == L(client, "id")).forEach(l -> {
                JsonObject status = Fineract.loanJson(l).getAsJsonObject("status");
                status.addProperty("active", L(l, "status") == 300);
                JsonObject product = find("loanproducts", L(l, "productId"));
                loans.add(obj("id", L(l, "id"), "accountNo", S(l, "accountNo"), "productId", L(l, "productId"),
                        "productName", S(product, "name"), "shortProductName", S(product, "shortName"), "status", status));
            });
            return Res.json(obj("loanAccounts", loans));
        });
    }

    /**
     * One row per active loan: FEid is the loan officer (else the centre's officer); KYC, DBT and LUC
     * are the client's KYC DBT LUC Check codes as Yes (985) / No (986), "" when none is recorded.
     */
    static Reports.Table project(Map<String, String> p) {
        Reports.Table t = new Reports.Table("FEid", "CentreId", "CentreName", "GroupName", "ClientId", "ClientName", "LoanId",
                "DisbursedAmount", "Outstanding", "LoanPurpose", "KYC", "DBT", "LUC");
        all("loans").filter(l -> L(l, "status") == 300).forEach(l -> {
            JsonObject client = find("clients", L(l, "clientId"));
            JsonObject group = find("groups", L(l, "groupId") != 0 ? L(l, "groupId") : L(client, "groupId"));
            JsonObject centre = find("centers", L(group, "centerId"));
            JsonObject check = Reports.dt("KYC DBT LUC Check", "client_id", L(client, "id")).findFirst().orElse(null);
            t.row(L(l, "loanOfficerId") != 0 ? L(l, "loanOfficerId") : L(centre, "staffId"), L(centre, "id"), S(centre, "name"),
                    S(group, "name"), L(client, "id"), Reports.name(client), L(l, "id"), D(l, "principal"),
                    D(l, "principalOutstanding"), S(find("loanpurposes", L(l, "loanPurposeId")), "name"),
                    yesNo(check, "YES NO_cd_KYC"), yesNo(check, "YES NO_cd_DBT"), yesNo(check, "YES NO_cd_LUC"));
        });
        return t;
    }

    private static String yesNo(JsonObject check, String column) {
        String code = S(check, column);
        return code.equals("985") ? "Yes" : code.equals("986") ? "No" : "";
    }
}
