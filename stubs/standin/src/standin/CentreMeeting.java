/*
 * Stand-in for the app's servers, for tests: the centre meeting area needs no endpoint beyond the
 * ones of Fineract.java and Php.java (collection sheet, datatables, loans and charges, tickets).
 * It adds one aid for tests: PUT /standin/state/<collection> with a JSON array puts that server
 * data in place (e.g. an officer's ticket allocation) before the app downloads it.
 */
package standin;

import com.google.gson.JsonElement;

public final class CentreMeeting implements StandIn.Module {
    @Override
    public void register() {
        StandIn.route("PUT", null, "/standin/state/(.+)", q -> {
            JsonElement e = StandIn.parseStrict(q.text());
            if (e == null || !e.isJsonArray()) throw StandIn.Fail.invalid("body", "The body must be a JSON array.");
            State.data.add(q.arg(1), e);
            return StandIn.Res.json(e);
        });
    }
}
