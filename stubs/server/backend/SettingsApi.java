// Replacement of the app's backend, written from what the app sends and reads (shared/notes/api.md):
// account money: balance, account info, expense summary. Costs come from the calls and notices in State.
package backend;

import java.util.Locale;
import java.util.Map;

final class SettingsApi {

	private SettingsApi() {
	}

	static void register(Map<String, Router.Cmd> m) {
		m.put("selAccountInfo", new Router.Cmd() {
			public Object run(Http.Req r) {
				State st = State.get();
				State.User u = r.user();
				// this command answers result "0" for success
				return Http.obj("result", "0", "msg", "", "data", Http.obj("credit_balance", money(u.credit - st.spent(u.phone)),
						"all_resource_num", u.freeMinutes, "current_price", st.ratePerMinute));
			}
		});
		m.put("selbalance", new Router.Cmd() {
			public Object run(Http.Req r) {
				State.User u = r.user();
				return Http.obj("result", 1, "msg", "", "data", money(u.credit - State.get().spent(u.phone)));
			}
		});
		m.put("selExpenseRecord", new Router.Cmd() {
			public Object run(Http.Req r) {
				State st = State.get();
				State.User u = r.user();
				long from = Http.parseTime(r.get("beginTime"));
				long to = Http.parseTime(r.get("endTime"));
				if (from < 0) {
					from = 0;
				}
				if (to < 0) {
					to = Long.MAX_VALUE;
				}
				double meet = 0, voice = 0;
				for (State.Call c : st.calls.values()) {
					if (c.owner.equals(u.phone) && c.begin >= from && c.begin <= to) {
						meet += st.cost(c);
					}
				}
				for (State.Notice n : st.notices.values()) {
					if (n.owner.equals(u.phone) && n.addTime >= from && n.addTime <= to) {
						voice += st.cost(n);
					}
				}
				for (State.Record rec : st.records) {
					if (rec.owner.equals(u.phone) && rec.contactTime >= from && rec.contactTime <= to) {
						for (State.RecordRow row : rec.rows) {
							voice += row.cost;
						}
					}
				}
				meet = round(meet);
				voice = round(voice);
				// the app casts these to Double: always send them with a decimal point
				return Http.obj("result", 1, "msg", "", "totalprice", new java.math.BigDecimal(round(meet + voice)).setScale(2,
						java.math.RoundingMode.HALF_UP), "voiceCost", new java.math.BigDecimal(voice).setScale(2, java.math.RoundingMode.HALF_UP),
						"meetCost", new java.math.BigDecimal(meet).setScale(2, java.math.RoundingMode.HALF_UP));
			}
		});
	}

	static double round(double d) {
		return Math.round(d * 100) / 100.0;
	}

	static String money(double d) {
		return String.format(Locale.ROOT, "%.2f", d);
	}
}
