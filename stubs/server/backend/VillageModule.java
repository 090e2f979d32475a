// Backend replacement (stubs/server): stands in for the app's server in tests and manual starts.
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** village/*: villages of an area, by name, near a point; applications to change village (kept, as the app has no approval step). */
public class VillageModule implements Module {
    static final double NEAR_KM = 10;
    private final Store store;

    public VillageModule(Store store) {
        this.store = store;
    }

    public Object handle(String action, Req req) throws Refusal {
        if (action.equals("queryByArea") || action.equals("queryByName")) {
            return Store.page(CityAreaModule.matching(store.rows("villages", "areaId", req.get("areaId")),
                    "villageName", req.get("villageName")), req.get("pages"));
        }
        if (action.equals("queryByGPS")) {
            return near(num(req.get("lat")), num(req.get("lng")));
        }
        if (action.equals("changeVillage")) {
            Store.need(store.row("users", "userId", req.get("userId")), "用户不存在");
            Store.need(store.row("villages", "villageId", req.get("toId")), "小区不存在");
            Map<String, Object> change = new LinkedHashMap<String, Object>();
            change.put("userId", req.get("userId"));
            change.put("beforeId", req.get("beforeId"));
            change.put("toId", req.get("toId"));
            store.insert("changes", change);
            return "";
        }
        if (action.equals("queryChange")) {
            Store.need(store.row("changes", "userId", req.get("userId")), "无待处理申请");
            return "";
        }
        throw new Refusal("404", "未知接口: village/" + action);
    }

    private List<Map<String, Object>> near(final double lat, final double lng) throws Refusal {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> v : store.table("villages")) {
            if (km(lat, lng, v) <= NEAR_KM) out.add(v);
        }
        if (out.isEmpty()) throw new Refusal("附近没有小区");
        Collections.sort(out, new Comparator<Map<String, Object>>() {
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Double.compare(km(lat, lng, a), km(lat, lng, b));
            }
        });
        return out.size() > 10 ? out.subList(0, 10) : out;
    }

    static double km(double lat, double lng, Map<String, Object> v) {
        double la = Math.toRadians(num((String) v.get("lat"))), lb = Math.toRadians(lat);
        double dl = Math.toRadians(num((String) v.get("lng")) - lng);
        double a = Math.pow(Math.sin((la - lb) / 2), 2) + Math.cos(la) * Math.cos(lb) * Math.pow(Math.sin(dl / 2), 2);
        return 12742 * Math.asin(Math.sqrt(a));
    }

    static double num(String s) {
        return s == null || s.isEmpty() ? Double.NaN : Double.parseDouble(s);
    }
}
