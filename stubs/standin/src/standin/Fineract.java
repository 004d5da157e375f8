/*
 * Stand-in for the app's servers, for tests and the start command: the Fineract-style REST API
 * (/fineract-provider/api/v1/ on every Fineract host name of the code). Code values, loan purposes
 * and products, centres (meeting calendars, create, associateGroups, saveCollectionSheet), groups,
 * clients with identifiers / family details / addresses, loans with charges, and the generic
 * datatables (definitions and the tables' app-table in the seed's "datatables").
 * Reports are in Reports.java.
 */
package standin;

import static standin.State.D;
import static standin.State.L;
import static standin.State.S;
import static standin.State.add;
import static standin.State.all;
import static standin.State.bool;
import static standin.State.date;
import static standin.State.find;
import static standin.State.need;
import static standin.State.needDouble;
import static standin.State.needLong;
import static standin.State.needText;
import static standin.State.obj;
import static standin.State.r2;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import standin.StandIn.Fail;
import standin.StandIn.Req;
import standin.StandIn.Res;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class Fineract implements StandIn.Module {
    private static final String ID = "(\\d+)", NAME = "([^/]+)";
    private static final Set<String> META = Set.of("locale", "dateFormat");

    @Override
    public void register() {
        StandIn.fineract("GET", "codes/" + ID + "/codevalues", Fineract::codeValues);
        StandIn.fineract("GET", "loanpurposes", q -> Res.json(State.list("loanpurposes")));
        StandIn.fineract("GET", "loanproducts", q -> Res.json(all("loanproducts").map(Fineract::productJson).toList()));
        StandIn.fineract("GET", "loanproducts/" + ID, q -> Res.json(productJson(need("loanproducts", id(q, 1), "Loan product"))));
        StandIn.fineract("GET", "centers", Fineract::centers);
        StandIn.fineract("GET", "centers/" + ID, q -> Res.json(members(q, centerJson(need("centers", id(q, 1), "Center")))));
        StandIn.fineract("POST", "centers", q -> createGrouping(q, "centers", "Center"));
        StandIn.fineract("POST", "centers/" + ID, Fineract::centerCommand);
        StandIn.fineract("GET", "groups/" + ID, q -> Res.json(members(q, groupJson(need("groups", id(q, 1), "Group")))));
        StandIn.fineract("POST", "groups", q -> createGrouping(q, "groups", "Group"));
        StandIn.fineract("POST", "groups/" + ID, Fineract::groupCommand);
        StandIn.fineract("GET", "clients/" + ID, q -> Res.json(clientJson(need("clients", id(q, 1), "Client"))));
        StandIn.fineract("POST", "clients", Fineract::createClient);
        for (String sub : new String[]{"identifiers", "familydetails", "addresses"}) {
            StandIn.fineract("GET", "clients/" + ID + "/" + sub, q -> {
                long cid = L(need("clients", id(q, 1), "Client"), "id");
                return Res.json(all(sub).filter(o -> L(o, "clientId") == cid).toList());
            });
            StandIn.fineract("POST", "clients/" + ID + "/" + sub, q -> clientPart(q, sub, null));
            StandIn.fineract("PUT", "clients/" + ID + "/" + sub + "/" + ID, q -> clientPart(q, sub, id(q, 2)));
        }
        StandIn.fineract("POST", "loans", Fineract::createLoan);
        StandIn.fineract("GET", "loans/" + ID, q -> Res.json(loanJson(need("loans", id(q, 1), "Loan"))));
        StandIn.fineract("POST", "loans/" + ID + "/charges", Fineract::addLoanCharge);
        StandIn.fineract("GET", "datatables/" + NAME, q -> Res.json(datatableJson(q.arg(1), table(q.arg(1)))));
        StandIn.fineract("GET", "datatables/" + NAME + "/" + ID + "(?:/" + ID + ")?", Fineract::datatableRows);
        StandIn.fineract("POST", "datatables/" + NAME + "/" + ID, q -> datatableWrite(q, false));
        StandIn.fineract("PUT", "datatables/" + NAME + "/" + ID + "(?:/" + ID + ")?", q -> datatableWrite(q, true));
    }

    static long id(Req q, int group) {
        return Long.parseLong(q.arg(group));
    }

    /** A number from a query value; "" or text reads as 0. */
    static long num(String v) {
        return L(obj("v", v), "v");
    }

    // ---- code values, products ----

    private static Res codeValues(Req q) {
        JsonObject code = State.settings("codes").getAsJsonObject(q.arg(1));
        if (code == null) throw Fail.fineract(404, "error.msg.code.id.invalid", "Code with identifier " + q.arg(1) + " does not exist");
        JsonArray out = new JsonArray();
        JsonArray values = code.getAsJsonArray("values");
        for (int i = 0; i < values.size(); i++) {
            JsonObject v = values.get(i).getAsJsonObject();
            // Position defaults to the index plus one and isActive to true when the seed omits
            // them, so an unordered seed list still gets positions 1, 2, 3.
            out.add(obj("id", L(v, "id"), "name", S(v, "name"), "position", v.has("position") ? L(v, "position") : i + 1,
                    "description", S(v, "description"), "isActive", !v.has("isActive") || v.get("isActive").getAsBoolean(),
                    "codeScore", L(v, "codeScore"), "mandatory", v.has("mandatory") && v.get("mandatory").getAsBoolean()));
        }
        return Res.json(out);
    }

    private static final Map<String, String[]> ENUMS = Map.of(
            "repaymentFrequencyType", new String[]{"Days", "Weeks", "Months"},
            "amortizationType", new String[]{"Equal principal payments", "Equal installments"},
            "interestType", new String[]{"Declining Balance", "Flat"},
            "interestCalculationPeriodType", new String[]{"Daily", "Same as repayment period"});

    static JsonObject productJson(JsonObject p) {
        JsonObject o = p.deepCopy();
        ENUMS.forEach((k, names) -> {
            int v = (int) L(p, k);
            // Enum ids are indexes into the ENUMS arrays. A stored value past the array, such as 3
            // for interestType, gets an empty value rather than a failure.
            o.add(k, obj("id", v, "code", k + "." + v, "value", v < names.length ? names[v] : ""));
        });
        JsonArray charges = new JsonArray();
        if (p.has("charges")) for (JsonElement c : p.getAsJsonArray("charges")) {
            JsonObject ch = need("charges", c.getAsLong(), "Charge");
            charges.add(obj("id", L(ch, "id"), "chargeData", chargeJson(ch)));
        }
        o.add("charges", charges);
        return o;
    }

    static JsonObject chargeJson(JsonObject ch) {
        // Every charge is answered in INR, with calculation type Flat and time type id 1, whatever
        // the seed holds. Only id, name, amount and the chargeTime text come from the stored
        // charge, unlike Fineract, where currency and calculation type belong to the charge
        // definition.
        return obj("id", L(ch, "id"), "name", S(ch, "name"), "amount", D(ch, "amount"), "active", true,
                "currency", obj("code", "INR", "name", "Indian Rupee"),
                "chargeTimeType", obj("id", 1, "value", S(ch, "chargeTime")),
                "chargeCalculationType", obj("id", 1, "value", "Flat"));
    }

    // ---- centres and groups ----

    private static final Map<Long, String> GROUPING_STATUS = Map.of(100L, "Pending", 300L, "Active", 600L, "Closed");

    static JsonObject status(long id, String kind, Map<Long, String> names) {
        String v = names.getOrDefault(id, "Unknown");
        return obj("id", id, "code", kind + "." + v.toLowerCase().replaceAll("[^a-z]+", "."), "value", v);
    }

    /** GET centers: with meetingDate, Fineract's [{staffId, meetingFallCenters:[...]}] of the centres meeting that day; else the list. */
    private static Res centers(Req q) {
        long office = num(q.q("officeId")), staff = num(q.q("staffId"));
        var centres = all("centers").filter(c -> (office == 0 || L(c, "officeId") == office) && (staff == 0 || L(c, "staffId") == staff));
        if (q.q("meetingDate").isEmpty()) return Res.json(centres.map(Fineract::centerJson).toList());
        LocalDate day = State.parseDate(q.q("meetingDate"), q.q("dateFormat"), q.q("locale"), "meetingDate");
        JsonArray fall = new JsonArray();
        centres.filter(c -> meets(c, day)).forEach(c -> fall.add(centerJson(c)));
        JsonObject st = find("staff", staff);
        JsonArray out = new JsonArray();
        out.add(obj("staffId", staff, "staffName", S(st, "displayName"), "meetingFallCenters", fall));
        return Res.json(out);
    }

    /** Does the centre's meeting calendar (FREQ=DAILY|WEEKLY|MONTHLY;INTERVAL=n[;BYDAY=MO]) fall on day? */
    static boolean meets(JsonObject centre, LocalDate day) {
        JsonObject cal = centre == null ? null : centre.getAsJsonObject("calendar");
        if (cal == null) return false;
        LocalDate start = LocalDate.parse(S(cal, "startDate"));
        if (day.isBefore(start)) return false;
        Map<String, String> rule = new HashMap<>();
        for (String part : S(cal, "recurrence").split(";")) {
            String[] kv = part.split("=", 2);
            if (kv.length == 2) rule.put(kv[0].trim().toUpperCase(), kv[1].trim().toUpperCase());
        }
        long n = Long.parseLong(rule.getOrDefault("INTERVAL", "1"));
        // Only FREQ DAILY, WEEKLY and MONTHLY are read, with INTERVAL and a single BYDAY. Other
        // iCalendar parts such as COUNT, UNTIL or BYMONTHDAY are ignored, and other frequencies
        // never meet. BYDAY is matched as a prefix of a day name, so MO picks Monday, while a list
        // like MO,TH matches no day and leaves the start date's weekday.
        switch (rule.getOrDefault("FREQ", "")) {
            case "DAILY":
                return ChronoUnit.DAYS.between(start, day) % n == 0;
            case "WEEKLY": {
                DayOfWeek dow = start.getDayOfWeek();
                for (DayOfWeek d : DayOfWeek.values()) if (d.name().startsWith(rule.getOrDefault("BYDAY", "-"))) dow = d;
                LocalDate w0 = start.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
                LocalDate w1 = day.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
                // Weeks are counted between the Mondays of the start's week and the day's week.
                // For example, INTERVAL=2 with a Wednesday start meets on the Wednesdays of weeks
                // 0, 2, 4 and so on.
                return day.getDayOfWeek() == dow && ChronoUnit.WEEKS.between(w0, w1) % n == 0;
            }
            case "MONTHLY":
                // Monthly meetings need the same day of month as the start, so a start on the 31st
                // meets only in months that have a 31st.
                return day.getDayOfMonth() == start.getDayOfMonth() && ChronoUnit.MONTHS.between(start, day) % n == 0;
            default:
                return false;
        }
    }

    static JsonObject centerJson(JsonObject c) {
        JsonObject o = groupJson(c);
        JsonObject cal = c.getAsJsonObject("calendar");
        if (cal != null) {
            o.add("collectionMeetingCalendar", obj("id", L(cal, "id"), "calendarInstanceId", L(cal, "calendarInstanceId"),
                    "entityId", L(c, "id"), "title", S(c, "name") + " meeting", "startDate", State.dateArray(S(cal, "startDate")),
                    "recurrence", S(cal, "recurrence"), "repeating", true));
        }
        return o;
    }

    static JsonObject groupJson(JsonObject g) {
        JsonObject office = find("offices", L(g, "officeId")), staff = find("staff", L(g, "staffId"));
        JsonObject o = obj("id", L(g, "id"), "name", S(g, "name"), "officeId", L(g, "officeId"), "officeName", S(office, "name"),
                "staffId", L(g, "staffId"), "staffName", S(staff, "displayName"), "active", L(g, "status") == 300,
                "status", status(L(g, "status"), "groupingStatusType", GROUPING_STATUS),
                "activationDate", State.dateArray(S(g, "activationDate")));
        if (g.has("centerId")) o.addProperty("centerId", L(g, "centerId"));
        return o;
    }

    /** ?associations=groupMembers / clientMembers: adds the centre's groups (groupLevel 2) / the group's clients. */
    static JsonObject members(Req q, JsonObject o) {
        if (q.q("associations").contains("groupMembers")) {
            JsonArray groups = new JsonArray();
            all("groups").filter(g -> L(g, "centerId") == L(o, "id")).forEach(g -> {
                JsonObject j = groupJson(g);
                j.addProperty("groupLevel", "2");
                groups.add(j);
            });
            o.add("groupMembers", groups);
        }
        if (q.q("associations").contains("clientMembers")) {
            JsonArray clients = new JsonArray();
            all("clients").filter(c -> L(c, "groupId") == L(o, "id")).forEach(c -> clients.add(clientJson(c)));
            o.add("clientMembers", clients);
        }
        return o;
    }

    /** POST centers / groups {officeId, staffId, name, active, activationDate, dateFormat, locale}. */
    private static Res createGrouping(Req q, String coll, String what) {
        JsonObject b = q.json();
        String name = needText(b, "name");
        long office = needLong(b, "officeId");
        need("offices", office, "Office");
        long staff = S(b, "staffId").isBlank() ? 0 : needLong(b, "staffId");
        if (staff != 0) need("staff", staff, "Staff");
        boolean active = bool(b, "active");
        String activation = active || !S(b, "activationDate").isEmpty() ? date(b, "activationDate").toString() : "";
        if (all(coll).anyMatch(g -> S(g, "name").equalsIgnoreCase(name))) {
            throw Fail.fineract(403, "error.msg." + what.toLowerCase() + ".duplicate.name",
                    what + " with name " + name + " already exists.");
        }
        JsonObject g = add(coll, obj("name", name, "officeId", office, "staffId", staff, "status", active ? 300 : 100,
                "activationDate", activation, "submittedOnDate", LocalDate.now().toString()));
        return Res.json(obj("officeId", office, "groupId", L(g, "id"), "resourceId", L(g, "id")));
    }

    private static Res centerCommand(Req q) {
        JsonObject centre = need("centers", id(q, 1), "Center");
        JsonObject b = q.json();
        switch (q.q("command")) {
            case "associateGroups": {
                JsonArray ids = members(b, "groupMembers");
                for (JsonElement e : ids) need("groups", e.getAsLong(), "Group");
                for (JsonElement e : ids) find("groups", e.getAsLong()).addProperty("centerId", L(centre, "id"));
                return Res.json(obj("resourceId", L(centre, "id"), "groupId", L(centre, "id"), "officeId", L(centre, "officeId"),
                        "changes", obj("groupMembers", ids)));
            }
            case "saveCollectionSheet":
                return saveCollectionSheet(centre, b);
            default:
                throw Fail.fineract(400, "error.msg.command.unsupported", "Unrecognized query string param command: " + q.q("command"));
        }
    }

    private static Res groupCommand(Req q) {
        JsonObject group = need("groups", id(q, 1), "Group");
        JsonObject b = q.json();
        if (!q.q("command").equals("associateClients")) {
            throw Fail.fineract(400, "error.msg.command.unsupported", "Unrecognized query string param command: " + q.q("command"));
        }
        JsonArray ids = members(b, "clientMembers");
        for (JsonElement e : ids) need("clients", e.getAsLong(), "Client");
        for (JsonElement e : ids) find("clients", e.getAsLong()).addProperty("groupId", L(group, "id"));
        return Res.json(obj("resourceId", L(group, "id"), "groupId", L(group, "id"), "officeId", L(group, "officeId"),
                "changes", obj("clientMembers", ids)));
    }

    /** The id list of b[k] (numbers or numeric strings), non-empty, else a 400. */
    private static JsonArray members(JsonObject b, String k) {
        JsonArray out = new JsonArray();
        if (b.get(k) == null || !b.get(k).isJsonArray()) throw Fail.invalid(k, "The parameter `" + k + "` must be a list of ids.");
        for (JsonElement e : b.getAsJsonArray(k)) out.add(needLong(obj("v", e), "v"));
        if (out.isEmpty()) throw Fail.invalid(k, "The parameter `" + k + "` cannot be empty.");
        return out;
    }

    // ---- collection sheet and repayments ----

    /** POST centers/{id}?command=saveCollectionSheet {calendarId, transactionDate, bulkRepaymentTransactions:[{loanId, transactionAmount}]}. */
    private static Res saveCollectionSheet(JsonObject centre, JsonObject b) {
        LocalDate day = date(b, "transactionDate");
        long cal = needLong(b, "calendarId");
        JsonObject c = centre.getAsJsonObject("calendar");
        if (c == null || (cal != L(c, "id") && cal != L(c, "calendarInstanceId"))) {
            throw Fail.invalid("calendarId", "Calendar " + cal + " is not the meeting calendar of center " + L(centre, "id"));
        }
        if (b.get("bulkRepaymentTransactions") == null || !b.get("bulkRepaymentTransactions").isJsonArray()) {
            throw Fail.invalid("bulkRepaymentTransactions", "The parameter `bulkRepaymentTransactions` must be a list.");
        }
        boolean forced = S(b, "forcedSubmitOfCollectionSheet").equals("true");
        JsonArray txs = b.getAsJsonArray("bulkRepaymentTransactions");
        for (JsonElement e : txs) { // check everything before changing anything
            JsonObject t = e.getAsJsonObject();
            JsonObject loan = need("loans", needLong(t, "loanId"), "Loan");
            double amount = S(t, "transactionAmount").isBlank() ? 0 : needDouble(t, "transactionAmount");
            if (L(loan, "status") != 300) throw Fail.fineract(403, "error.msg.loan.transaction.account.is.not.active", "Loan " + L(loan, "id") + " is not active");
            if (centreOf(loan) != L(centre, "id")) throw Fail.invalid("loanId", "Loan " + L(loan, "id") + " is not in center " + L(centre, "id"));
            if (amount < 0 || amount > r2(D(loan, "principalOutstanding") + D(loan, "interestOutstanding"))) {
                throw Fail.invalid("transactionAmount", "Amount " + amount + " for loan " + L(loan, "id") + " must be between 0 and the outstanding amount");
            }
            if (!forced && amount > 0 && paidOn(loan, day)) {
                throw Fail.fineract(403, "error.msg.collection.sheet.already.submitted",
                        "A collection sheet for " + day + " was already submitted for loan " + L(loan, "id") + "; send forcedSubmitOfCollectionSheet");
            }
        }
        JsonArray done = new JsonArray();
        for (JsonElement e : txs) {
            JsonObject t = e.getAsJsonObject();
            double amount = S(t, "transactionAmount").isBlank() ? 0 : needDouble(t, "transactionAmount");
            if (amount > 0) done.add(repay(find("loans", L(t, "loanId")), day, amount));
        }
        return Res.json(obj("resourceId", L(centre, "id"), "groupId", L(centre, "id"), "officeId", L(centre, "officeId"),
                "changes", obj("bulkRepaymentTransactions", done)));
    }

    static long centreOf(JsonObject loan) {
        return L(find("groups", L(loan, "groupId")), "centerId");
    }

    static boolean paidOn(JsonObject loan, LocalDate day) {
        return loan.has("transactions") && loan.getAsJsonArray("transactions").asList().stream()
                .anyMatch(t -> S(t.getAsJsonObject(), "date").equals(day.toString()));
    }

    /**
     * {priDue, intDue, priColl, intColl, dueToday}: the installment due at the meeting on day (0 if none),
     * and what the repayments made on day paid towards it.
     */
    static double[] dues(JsonObject loan, LocalDate day) {
        boolean meeting = meets(find("centers", centreOf(loan)), day);
        double priDue = Math.min(D(loan, "installmentPrincipal"), D(loan, "principalOutstanding") + collected(loan, day, "dueP"));
        double intDue = Math.min(D(loan, "installmentInterest"), D(loan, "interestOutstanding") + collected(loan, day, "dueI"));
        return new double[]{r2(priDue), r2(intDue), collected(loan, day, "dueP"), collected(loan, day, "dueI"), meeting ? 1 : 0};
    }

    private static double collected(JsonObject loan, LocalDate day, String part) {
        if (!loan.has("transactions")) return 0;
        return r2(loan.getAsJsonArray("transactions").asList().stream().map(JsonElement::getAsJsonObject)
                .filter(t -> S(t, "date").equals(day.toString())).mapToDouble(t -> D(t, part)).sum());
    }

    /** A repayment: first today's installment, then arrears (overdue); split into principal/interest in the installment's ratio. */
    static long repay(JsonObject loan, LocalDate day, double amount) {
        double[] d = dues(loan, day);
        double dueLeft = d[4] == 1 ? Math.max(0, d[0] + d[1] - d[2] - d[3]) : 0;
        double toDue = Math.min(amount, dueLeft), toOverdue = Math.min(amount - toDue, D(loan, "overdue"));
        double inst = D(loan, "installmentPrincipal") + D(loan, "installmentInterest");
        // No schedule is kept here. The whole amount is split into interest and principal by the
        // installment ratio, while toDue and toOverdue only label parts of it. For example,
        // installments of 1000 principal and 100 interest give a ratio of 100/1100, so a payment
        // of 550 books 50 interest and 500 principal, each capped by what is outstanding.
        double ratio = inst == 0 ? 0 : D(loan, "installmentInterest") / inst;
        double interest = Math.min(r2(amount * ratio), D(loan, "interestOutstanding"));
        double principal = r2(amount - interest);
        if (principal > D(loan, "principalOutstanding")) {
            principal = D(loan, "principalOutstanding");
            interest = r2(amount - principal);
        }
        double dueI = r2(toDue * ratio);
        long id = State.newId();
        if (!loan.has("transactions")) loan.add("transactions", new JsonArray());
        loan.getAsJsonArray("transactions").add(obj("id", id, "type", "Repayment", "date", day.toString(), "amount", r2(amount),
                "principalPortion", principal, "interestPortion", interest, "dueP", r2(toDue - dueI), "dueI", dueI,
                "overduePortion", r2(toOverdue)));
        loan.addProperty("principalOutstanding", r2(D(loan, "principalOutstanding") - principal));
        loan.addProperty("interestOutstanding", r2(D(loan, "interestOutstanding") - interest));
        loan.addProperty("overdue", r2(D(loan, "overdue") - toOverdue));
        // Reaching zero outstanding closes the loan with status 600. saveCollectionSheet refuses
        // amounts above the outstanding total beforehand, so the balances do not go negative
        // there.
        if (D(loan, "principalOutstanding") + D(loan, "interestOutstanding") <= 0.001) loan.addProperty("status", 600);
        return id;
    }

    // ---- clients ----

    private static final Map<Long, String> CLIENT_STATUS = Map.of(100L, "Pending", 300L, "Active", 600L, "Closed");

    /** POST clients {officeId, staffId, firstname, lastname, dateOfBirth, active, activationDate|submittedOnDate, ...}. */
    private static Res createClient(Req q) {
        JsonObject b = q.json();
        long office = needLong(b, "officeId");
        need("offices", office, "Office");
        long staff = S(b, "staffId").isBlank() ? 0 : needLong(b, "staffId");
        if (staff != 0) need("staff", staff, "Staff");
        String first = needText(b, "firstname"), last = needText(b, "lastname");
        boolean active = bool(b, "active");
        JsonObject c = obj("firstname", first, "lastname", last, "officeId", office, "staffId", staff,
                "status", active ? 300 : 100, "mobileNo", S(b, "mobileNo"));
        for (String k : new String[]{"dateOfBirth", "activationDate", "submittedOnDate"}) {
            if (!S(b, k).isBlank() || (active && k.equals("activationDate"))) c.addProperty(k, date(b, k).toString());
        }
        for (String k : new String[]{"genderId", "clientTypeId", "clientClassificationId", "maritalStatusId", "externalId"}) {
            if (!S(b, k).isBlank()) c.addProperty(k, S(b, k));
        }
        add("clients", c);
        // The account number is the id zero-padded to nine digits, e.g. id 42 gives 000000042.
        c.addProperty("accountNo", String.format("%09d", L(c, "id")));
        return Res.json(obj("officeId", office, "clientId", L(c, "id"), "resourceId", L(c, "id")));
    }

    static JsonObject clientJson(JsonObject c) {
        JsonObject office = find("offices", L(c, "officeId")), staff = find("staff", L(c, "staffId"));
        JsonObject o = obj("id", L(c, "id"), "accountNo", S(c, "accountNo"), "status", status(L(c, "status"), "clientStatusType", CLIENT_STATUS),
                "active", L(c, "status") == 300, "firstname", S(c, "firstname"), "lastname", S(c, "lastname"),
                "displayName", (S(c, "firstname") + " " + S(c, "lastname")).trim(), "mobileNo", S(c, "mobileNo"),
                "officeId", L(c, "officeId"), "officeName", S(office, "name"), "staffId", L(c, "staffId"),
                "staffName", S(staff, "displayName"), "dateOfBirth", State.dateArray(S(c, "dateOfBirth")),
                "activationDate", State.dateArray(S(c, "activationDate")));
        JsonArray groups = new JsonArray();
        JsonObject g = find("groups", L(c, "groupId"));
        if (g != null) groups.add(groupJson(g));
        o.add("groups", groups);
        return o;
    }

    /** POST/PUT clients/{id}/identifiers|familydetails|addresses[/{partId}]. */
    private static Res clientPart(Req q, String coll, Long partId) {
        JsonObject client = need("clients", id(q, 1), "Client");
        long cid = L(client, "id");
        JsonObject b = q.json();
        JsonObject part = null;
        if (partId != null) {
            part = all(coll).filter(o -> L(o, "id") == partId && L(o, "clientId") == cid).findFirst()
                    .orElseThrow(() -> Fail.fineract(404, "error.msg." + coll + ".id.invalid", coll + " entry " + partId + " of client " + cid + " does not exist"));
        }
        JsonArray items = new JsonArray();
        if (coll.equals("addresses") && partId == null) {
            if (b.get("addresses") == null || !b.get("addresses").isJsonArray() || b.getAsJsonArray("addresses").isEmpty()) {
                throw Fail.invalid("addresses", "The parameter `addresses` must be a non-empty list.");
            }
            b.getAsJsonArray("addresses").forEach(items::add);
        } else {
            items.add(b);
        }
        long first = 0;
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            if (coll.equals("identifiers")) checkIdentifier(cid, item, part);
            if (coll.equals("familydetails") && part == null) {
                needText(item, "firstname");
                needLong(item, "relationshipId");
            }
            JsonObject target = part != null ? part : add(coll, obj("clientId", cid));
            for (String k : item.keySet()) if (!META.contains(k)) target.add(k, item.get(k).deepCopy());
            target.addProperty("clientId", cid);
            if (first == 0) first = L(target, "id");
        }
        JsonObject out = obj("officeId", L(client, "officeId"), "clientId", cid, "resourceId", first);
        if (part != null) out.add("changes", b);
        return Res.json(out);
    }

    /** documentTypeId from the seed's documentTypes, documentKey given, one per type per client, a key used by one client only. */
    private static void checkIdentifier(long cid, JsonObject b, JsonObject existing) {
        String type = existing != null && S(b, "documentTypeId").isBlank() ? S(existing, "documentTypeId") : String.valueOf(needLong(b, "documentTypeId"));
        String key = existing != null && S(b, "documentKey").isBlank() ? S(existing, "documentKey") : needText(b, "documentKey");
        if (all("documentTypes").noneMatch(t -> S(t, "id").equals(type))) {
            throw Fail.invalid("documentTypeId", "Document type " + type + " does not exist");
        }
        for (JsonObject o : all("identifiers").toList()) {
            if (o == existing || L(o, "documentTypeId") != Long.parseLong(type)) continue;
            if (S(o, "documentKey").equalsIgnoreCase(key) || L(o, "clientId") == cid) {
                throw Fail.fineract(403, "error.msg.clientIdentifier.type.duplicate",
                        "Client identifier of type " + type + " with value " + key + " already exists.");
            }
        }
        b.addProperty("documentTypeId", Long.parseLong(type));
    }

    // ---- loans ----

    private static final Map<Long, String> LOAN_STATUS = Map.of(100L, "Submitted and pending approval", 200L, "Approved",
            300L, "Active", 600L, "Closed (obligations met)");

    /** POST loans (the JLG body of SyncAll.syncNewLoans); flat interest: rate% of principal per period. */
    private static Res createLoan(Req q) {
        JsonObject b = q.json();
        JsonObject client = need("clients", needLong(b, "clientId"), "Client");
        JsonObject product = need("loanproducts", needLong(b, "productId"), "Loan product");
        double principal = needDouble(b, "principal");
        if (principal < D(product, "minPrincipal") || (D(product, "maxPrincipal") > 0 && principal > D(product, "maxPrincipal"))) {
            throw Fail.invalid("principal", "The parameter `principal` must be between " + D(product, "minPrincipal") + " and " + D(product, "maxPrincipal") + ".");
        }
        long n = needLong(b, "numberOfRepayments");
        if (n <= 0) throw Fail.invalid("numberOfRepayments", "The parameter `numberOfRepayments` must be greater than 0.");
        double rate = needDouble(b, "interestRatePerPeriod");
        LocalDate expected = date(b, "expectedDisbursementDate"), submitted = date(b, "submittedOnDate");
        if (submitted.isAfter(expected)) throw Fail.invalid("submittedOnDate", "The parameter `submittedOnDate` cannot be after `expectedDisbursementDate`.");
        long group = S(b, "groupId").isBlank() ? 0 : needLong(b, "groupId");
        if (group != 0) {
            need("groups", group, "Group");
            if (L(client, "groupId") != group) throw Fail.fineract(403, "error.msg.client.not.member.of.group", "Client " + L(client, "id") + " is not a member of group " + group);
        }
        if (!S(b, "calendarId").isBlank() && all("centers").noneMatch(c -> L(c.getAsJsonObject("calendar"), "id") == L(b, "calendarId"))) {
            throw Fail.invalid("calendarId", "Calendar " + S(b, "calendarId") + " does not exist");
        }
        if (!S(b, "loanOfficerId").isBlank()) need("staff", needLong(b, "loanOfficerId"), "Staff");
        if (!S(b, "loanPurposeId").isBlank() && find("loanpurposes", needLong(b, "loanPurposeId")) == null) {
            throw Fail.invalid("loanPurposeId", "Loan purpose " + S(b, "loanPurposeId") + " does not exist");
        }
        // Interest is flat on the full principal for every period. For example, 10000 at 2 per
        // period over 12 repayments gives 2400, split evenly into installments of 833.33 principal
        // and 200 interest. No repayment schedule is generated.
        double interest = r2(principal * rate / 100 * n);
        // New loans start as submitted (100) with full outstanding balances. No route in this
        // class approves or disburses them, while saveCollectionSheet only accepts loans with
        // status 300.
        JsonObject loan = add("loans", obj("clientId", L(client, "id"), "groupId", group, "productId", L(product, "id"),
                "status", 100, "principal", principal, "numberOfRepayments", n, "interestRatePerPeriod", rate,
                "expectedDisbursementDate", expected.toString(), "submittedOnDate", submitted.toString(),
                "loanPurposeId", L(b, "loanPurposeId"), "loanOfficerId", L(b, "loanOfficerId"), "calendarId", L(b, "calendarId"),
                "principalOutstanding", principal, "interestOutstanding", interest, "installmentPrincipal", r2(principal / n),
                "installmentInterest", r2(interest / n), "overdue", 0, "transactions", new JsonArray(), "charges", new JsonArray(),
                "request", b));
        loan.addProperty("accountNo", String.format("%09d", L(loan, "id")));
        return Res.json(obj("officeId", L(client, "officeId"), "clientId", L(client, "id"), "groupId", group,
                "loanId", L(loan, "id"), "resourceId", L(loan, "id")));
    }

    static JsonObject loanJson(JsonObject l) {
        JsonObject client = find("clients", L(l, "clientId")), product = find("loanproducts", L(l, "productId"));
        double po = D(l, "principalOutstanding"), io = D(l, "interestOutstanding");
        return obj("id", L(l, "id"), "accountNo", S(l, "accountNo"), "status", status(L(l, "status"), "loanStatusType", LOAN_STATUS),
                "clientId", L(l, "clientId"), "clientName", (S(client, "firstname") + " " + S(client, "lastname")).trim(),
                "groupId", L(l, "groupId"), "loanProductId", L(l, "productId"), "loanProductName", S(product, "name"),
                "principal", D(l, "principal"), "numberOfRepayments", L(l, "numberOfRepayments"),
                "interestRatePerPeriod", D(l, "interestRatePerPeriod"),
                "timeline", obj("submittedOnDate", State.dateArray(S(l, "submittedOnDate")),
                        "expectedDisbursementDate", State.dateArray(S(l, "expectedDisbursementDate"))),
                "summary", obj("principalDisbursed", D(l, "principal"), "principalOutstanding", po, "interestOutstanding", io,
                        "totalOutstanding", r2(po + io), "totalOverdue", D(l, "overdue")),
                "transactions", l.has("transactions") ? l.get("transactions") : new JsonArray(),
                "charges", l.has("charges") ? l.get("charges") : new JsonArray());
    }

    /** POST loans/{id}/charges {chargeId, amount, dueDate, dateFormat, locale}. */
    private static Res addLoanCharge(Req q) {
        JsonObject loan = need("loans", id(q, 1), "Loan");
        JsonObject b = q.json();
        JsonObject charge = need("charges", needLong(b, "chargeId"), "Charge");
        double amount = S(b, "amount").isBlank() ? D(charge, "amount") : needDouble(b, "amount");
        String due = S(b, "dueDate").isBlank() ? "" : date(b, "dueDate").toString();
        long id = State.newId();
        if (!loan.has("charges")) loan.add("charges", new JsonArray());
        // The charge is only listed on the loan. It is not added to the outstanding amounts or to
        // any due, so repay never collects it.
        loan.getAsJsonArray("charges").add(obj("id", id, "chargeId", L(charge, "id"), "name", S(charge, "name"), "amount", amount, "dueDate", due));
        JsonObject client = find("clients", L(loan, "clientId"));
        return Res.json(obj("officeId", L(client, "officeId"), "clientId", L(loan, "clientId"), "loanId", L(loan, "id"), "resourceId", id));
    }

    // ---- datatables ----

    /** The definition of a registered datatable (seed "datatables"), else Fineract's 404. */
    static JsonObject table(String name) {
        JsonObject t = State.settings("datatables").getAsJsonObject(name);
        if (t == null) throw Fail.fineract(404, "error.msg.datatable.not.found", "Datatable not found: " + name);
        return t;
    }

    private static final Map<String, String[]> APPTABLES = Map.of( // apptable -> {collection, fk column, entity name}
            "m_client", new String[]{"clients", "client_id", "Client"}, "m_loan", new String[]{"loans", "loan_id", "Loan"},
            "m_center", new String[]{"centers", "center_id", "Center"}, "m_group", new String[]{"groups", "group_id", "Group"},
            "m_office", new String[]{"offices", "office_id", "Office"});

    static String[] app(JsonObject table) {
        return APPTABLES.get(S(table, "apptable"));
    }

    static JsonObject datatableJson(String name, JsonObject t) {
        JsonArray cols = new JsonArray();
        boolean multi = t.has("multiRow") && t.get("multiRow").getAsBoolean();
        if (multi) cols.add(column("id", "BIGINT", "INTEGER", false, true, new JsonArray()));
        cols.add(column(app(t)[1], "BIGINT", "INTEGER", false, !multi, new JsonArray()));
        if (t.has("columns")) for (JsonElement e : t.getAsJsonArray("columns")) {
            JsonObject c = e.getAsJsonObject();
            String type = S(c, "type");
            // Declared column types map to SQL types as listed; any other type, such as STRING, is
            // reported as VARCHAR.
            String sqlType = Map.of("INTEGER", "BIGINT", "DECIMAL", "DECIMAL", "DATE", "DATE", "CODELOOKUP", "INTEGER",
                    "TEXT", "TEXT", "BOOLEAN", "BIT").getOrDefault(type, "VARCHAR");
            cols.add(column(S(c, "name"), sqlType, type, !c.has("nullable") || c.get("nullable").getAsBoolean(), false,
                    c.has("values") ? c.getAsJsonArray("values") : new JsonArray()));
        }
        return obj("applicationTableName", S(t, "apptable"), "registeredTableName", name, "columnHeaderData", cols);
    }

    private static JsonObject column(String name, String type, String display, boolean nullable, boolean pk, JsonArray values) {
        return obj("columnName", name, "columnType", type, "columnDisplayType", display, "isColumnNullable", nullable,
                "isColumnPrimaryKey", pk, "columnValues", values);
    }

    private static Res datatableRows(Req q) {
        JsonObject t = table(q.arg(1));
        String[] a = app(t);
        long eid = id(q, 2);
        need(a[0], eid, a[2]);
        Long rowId = q.arg(3) == null ? null : id(q, 3);
        return Res.json(all("datatable/" + q.arg(1)).filter(r -> L(r, a[1]) == eid && (rowId == null || L(r, "id") == rowId)).toList());
    }

    /** POST datatables/{name}/{entityId}; PUT .../{entityId} (one row per entity) or .../{entityId}/{rowId} (multi-row). */
    private static Res datatableWrite(Req q, boolean update) {
        String name = q.arg(1);
        JsonObject t = table(name);
        String[] a = app(t);
        long eid = id(q, 2);
        JsonObject entity = need(a[0], eid, a[2]);
        boolean multi = t.has("multiRow") && t.get("multiRow").getAsBoolean();
        JsonObject b = q.json();
        checkColumns(name, t, b, update);
        JsonObject row;
        if (update) {
            Long rowId = q.arg(3) == null ? null : id(q, 3);
            if (multi && rowId == null) throw Fail.invalid("id", "The row id is needed to update datatable " + name);
            row = all("datatable/" + name).filter(r -> L(r, a[1]) == eid && (!multi || L(r, "id") == rowId)).findFirst()
                    .orElseThrow(() -> Fail.fineract(404, "error.msg.datatable.entry.not.found", "No entry in datatable " + name + " for " + eid));
        } else {
            if (!multi && all("datatable/" + name).anyMatch(r -> L(r, a[1]) == eid)) {
                throw Fail.fineract(403, "error.msg.datatable.entry.duplicate", "An entry already exists for datatable `" + name
                        + "` and application table with identifier `" + eid + "`.");
            }
            row = obj(a[1], eid);
            if (multi) row.addProperty("id", State.newId());
            State.list("datatable/" + name).add(row);
        }
        // With no columns list, every sent field is stored as it is; only the locale and
        // dateFormat keys are dropped.
        for (String k : b.keySet()) if (!META.contains(k)) row.add(k, b.get(k).deepCopy());
        JsonObject out = entityIds(a, entity);
        out.addProperty("resourceId", multi ? L(row, "id") : eid);
        if (update) out.add("changes", b);
        return Res.json(out);
    }

    /** With declared columns: every field must be one, typed as declared, and non-nullable ones given on create. */
    private static void checkColumns(String name, JsonObject t, JsonObject b, boolean update) {
        if (!t.has("columns")) return;
        Map<String, JsonObject> cols = new HashMap<>();
        t.getAsJsonArray("columns").forEach(e -> cols.put(S(e.getAsJsonObject(), "name"), e.getAsJsonObject()));
        for (String k : b.keySet()) {
            if (META.contains(k)) continue;
            JsonObject c = cols.get(k);
            if (c == null) throw Fail.invalid(k, "Column `" + k + "` does not exist in datatable " + name);
            if (S(b, k).isBlank()) continue;
            switch (S(c, "type")) {
                case "INTEGER" -> needLong(b, k);
                case "DECIMAL" -> needDouble(b, k);
                case "DATE" -> date(b, k);
                case "CODELOOKUP" -> {
                    if (c.getAsJsonArray("values").asList().stream().noneMatch(v -> S(v.getAsJsonObject(), "id").equals(S(b, k)))) {
                        throw Fail.invalid(k, "Value " + S(b, k) + " is not an option of column `" + k + "`");
                    }
                }
                default -> { }
            }
        }
        // Non-nullable columns are required only on create, so an update may leave them out.
        if (!update) cols.forEach((k, c) -> {
            if (c.has("nullable") && !c.get("nullable").getAsBoolean() && S(b, k).isBlank()) {
                throw Fail.invalid(k, "The parameter `" + k + "` is mandatory.");
            }
        });
    }

    /** officeId plus clientId / loanId / groupId of the entity, as Fineract answers writes. */
    static JsonObject entityIds(String[] app, JsonObject e) {
        switch (app[0]) {
            case "clients":
                return obj("officeId", L(e, "officeId"), "clientId", L(e, "id"));
            case "loans":
                return obj("officeId", L(find("clients", L(e, "clientId")), "officeId"), "clientId", L(e, "clientId"), "loanId", L(e, "id"));
            case "offices":
                return obj("officeId", L(e, "id"));
            default:
                // The default branch answers both centres and groups with groupId.
                return obj("officeId", L(e, "officeId"), "groupId", L(e, "id"));
        }
    }
}
