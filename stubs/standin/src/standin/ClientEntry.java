/*
 * Stand-in for the app's servers, for tests and the start command: the credit-bureau check of the client-entry area.
 * The 15-day validity report, the bureau enquiry (POST clients/{id}/creditbureau, then GET enquiry/creditbureau/client/{id}
 * until it is answered) and the profile rating (POST computeprofileratings, GET profileratings/1/{clientId}), all computed
 * from the state: the bureau's answer and the rating come from the client's loans in collection "loans".
 */
package standin;

import static standin.State.D;
import static standin.State.L;
import static standin.State.S;
import static standin.State.add;
import static standin.State.all;
import static standin.State.find;
import static standin.State.need;
import static standin.State.needDouble;
import static standin.State.needLong;
import static standin.State.obj;
import static standin.State.r2;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import standin.StandIn.Fail;
import standin.StandIn.Req;
import standin.StandIn.Res;

import java.time.LocalDate;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class ClientEntry implements StandIn.Module {
    static final long INITIATED = 0, SUCCESS = 3;
    /** Above this sum of requested amount and what the client already owes, the rating drops a point. */
    static final double EXPOSURE_LIMIT = 50000;

    @Override
    public void register() {
        Reports.add("CB Check 15Days Validity - API", ClientEntry::validity);
        StandIn.fineract("POST", "clients/(\\d+)/creditbureau", ClientEntry::initiate);
        StandIn.fineract("GET", "enquiry/creditbureau/client/(\\d+)", ClientEntry::enquiries);
        StandIn.fineract("POST", "computeprofileratings", ClientEntry::compute);
        StandIn.fineract("GET", "profileratings/(\\d+)/(\\d+)", ClientEntry::rating);
    }

    /** The officer a client belongs to: its own staff, else its group's. */
    static long officer(JsonObject client) {
        return L(client, "staffId") != 0 ? L(client, "staffId") : L(find("groups", L(client, "groupId")), "staffId");
    }

    /** The client's enquiries, newest first. */
    static List<JsonObject> enquiriesOf(long client) {
        return all("creditbureauEnquiries").filter(e -> L(e, "clientId") == client)
                .sorted(Comparator.comparingLong((JsonObject e) -> L(e, "id")).reversed()).toList();
    }

    /** One row for a known client: its enquiry for the product within the last 15 days ("" when none) and its officer. */
    static Reports.Table validity(Map<String, String> p) {
        long clientId = Reports.param(p, "R_clientId"), product = Reports.param(p, "R_loanProductIdonly");
        Reports.Table t = new Reports.Table("client_id", "client_name", "enquiry_id", "enquiry_date", "staff_id");
        JsonObject client = find("clients", clientId);
        if (client == null) return t;
        LocalDate since = LocalDate.now().minusDays(15);
        JsonObject recent = enquiriesOf(clientId).stream().filter(e -> L(e, "loanProductId") == product
                && !LocalDate.parse(S(e, "createdOn")).isBefore(since)).findFirst().orElse(null);
        t.row(clientId, Reports.name(client), recent == null ? "" : String.valueOf(L(recent, "id")),
                recent == null ? "" : S(recent, "createdOn"), officer(client));
        return t;
    }

    /** POST clients/{id}/creditbureau {creditbureauProductId, enquiryLoanProductId, enquiryLoanPurposeId, enquiryLoanAmount}. */
    private static Res initiate(Req q) {
        JsonObject client = need("clients", Fineract.id(q, 1), "Client");
        JsonObject b = q.json();
        JsonObject product = need("loanproducts", needLong(b, "enquiryLoanProductId"), "Loan product");
        long purpose = needLong(b, "enquiryLoanPurposeId");
        if (find("loanpurposes", purpose) == null) throw Fail.invalid("enquiryLoanPurposeId", "Loan purpose " + purpose + " does not exist");
        double amount = needDouble(b, "enquiryLoanAmount");
        if (amount <= 0) throw Fail.invalid("enquiryLoanAmount", "The parameter `enquiryLoanAmount` must be greater than 0.");
        JsonObject e = add("creditbureauEnquiries", obj("clientId", L(client, "id"), "loanProductId", L(product, "id"),
                "loanPurposeId", purpose, "amount", amount, "creditbureauProductId", needLong(b, "creditbureauProductId"),
                "status", INITIATED, "createdOn", LocalDate.now().toString(), "polled", false));
        e.addProperty("referenceNumber", "CB" + L(e, "id"));
        return Res.json(obj("clientId", L(client, "id"), "resourceId", L(e, "id")));
    }

    /** The client's enquiries; the bureau answers an enquiry once it has been reported as initiated. */
    private static Res enquiries(Req q) {
        JsonObject client = need("clients", Fineract.id(q, 1), "Client");
        JsonArray out = new JsonArray();
        for (JsonObject e : enquiriesOf(L(client, "id"))) {
            if (L(e, "status") == INITIATED && e.get("polled").getAsBoolean()) answer(e);
            e.addProperty("polled", true);
            out.add(enquiryJson(e, client));
        }
        return Res.json(out);
    }

    /** The bureau's report from the client's active loans: "00" when nothing is overdue, "02" with the overdue amount. */
    static void answer(JsonObject e) {
        List<JsonObject> active = activeLoans(L(e, "clientId"));
        double outstanding = r2(active.stream().mapToDouble(l -> D(l, "principalOutstanding") + D(l, "interestOutstanding")).sum());
        double overdue = r2(active.stream().mapToDouble(l -> D(l, "overdue")).sum());
        e.addProperty("status", SUCCESS);
        e.addProperty("errorCode", overdue > 0 ? "02" : "00");
        e.addProperty("errorDescription", overdue > 0 ? "Overdue of " + overdue + " with existing lenders"
                : "Active loans: " + active.size() + ", outstanding: " + outstanding);
        e.addProperty("outstanding", outstanding);
    }

    static List<JsonObject> activeLoans(long client) {
        return all("loans").filter(l -> L(l, "clientId") == client && L(l, "status") == 300).toList();
    }

    static JsonObject enquiryJson(JsonObject e, JsonObject client) {
        JsonObject product = find("loanproducts", L(e, "loanProductId")), purpose = find("loanpurposes", L(e, "loanPurposeId"));
        JsonObject mapping = all("creditbureauMappings").filter(m -> L(m, "loanProductId") == L(e, "loanProductId")).findFirst().orElse(null);
        boolean answered = L(e, "status") == SUCCESS;
        JsonArray errors = new JsonArray();
        if (answered) errors.add(obj("code", S(e, "errorCode"), "description", S(e, "errorDescription")));
        return obj("id", L(e, "id"), "client", obj("id", L(client, "id"), "displayName", Reports.name(client)),
                "enquiryLoanAmount", D(e, "amount"), "loanPurpose", obj("id", L(purpose, "id"), "name", S(purpose, "name")),
                "loanProduct", obj("id", L(product, "id"), "name", S(product, "name")),
                "creditBureauProduct", obj("id", L(e, "creditbureauProductId"), "name", S(mapping, "creditAgency")),
                "status", obj("id", L(e, "status"), "code", answered ? "SUCCESS" : "INITIATED", "value", answered ? "Success" : "Initiated"),
                "referenceNumber", S(e, "referenceNumber"), "errors", errors);
    }

    /**
     * POST computeprofileratings {scopeEntityType 3 (office), scopeEntityId, entityType 1 (client), entityId}: needs an answered
     * enquiry; the rating starts at 5 and loses a point per active loan, one when the latest enquiry's amount plus what the
     * client owes passes the exposure limit, and two for an overdue report; never below 1.
     */
    private static Res compute(Req q) {
        JsonObject b = q.json();
        if (needLong(b, "entityType") != 1 || needLong(b, "scopeEntityType") != 3) {
            throw Fail.invalid("entityType", "Profile ratings are computed for clients (1) within an office (3).");
        }
        JsonObject client = need("clients", needLong(b, "entityId"), "Client");
        if (L(client, "officeId") != needLong(b, "scopeEntityId")) {
            throw Fail.invalid("scopeEntityId", "Client " + L(client, "id") + " is not in office " + S(b, "scopeEntityId"));
        }
        JsonObject e = enquiriesOf(L(client, "id")).stream().filter(x -> L(x, "status") == SUCCESS).findFirst()
                .orElseThrow(() -> Fail.fineract(403, "error.msg.profilerating.no.creditbureau.report",
                        "Client " + L(client, "id") + " has no credit bureau report"));
        long score = 5 - activeLoans(L(client, "id")).size();
        if (D(e, "amount") + D(e, "outstanding") > EXPOSURE_LIMIT) score--;
        if (S(e, "errorCode").equals("02")) score -= 2;
        long finalScore = Math.max(1, score);
        State.list("profileratings").asList().removeIf(r -> L(r.getAsJsonObject(), "entityId") == L(client, "id"));
        JsonObject r = add("profileratings", obj("entityType", 1, "entityId", L(client, "id"), "scopeEntityType", 3,
                "scopeEntityId", L(client, "officeId"), "enquiryId", L(e, "id"), "finalScore", finalScore,
                "computedOn", LocalDate.now().toString()));
        return Res.json(obj("resourceId", L(r, "id")));
    }

    /** GET profileratings/{entityType}/{entityId}: the last computed rating, else 404. */
    private static Res rating(Req q) {
        long type = Fineract.id(q, 1), entity = Fineract.id(q, 2);
        JsonObject r = all("profileratings").filter(x -> L(x, "entityType") == type && L(x, "entityId") == entity).findFirst()
                .orElseThrow(() -> Fail.fineract(404, "error.msg.profilerating.not.found", "No profile rating for " + type + "/" + entity));
        return Res.json(r);
    }
}
