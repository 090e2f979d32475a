// Backend replacement (stubs/server): stands in for the app's server in tests and manual starts.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** cityArea/*: cities and their areas. */
public class CityAreaModule implements Module {
    private final Store store;

    public CityAreaModule(Store store) {
        this.store = store;
    }

    public Object handle(String action, Req req) throws Refusal {
        if (action.equals("queryCity")) {
            return matching(store.table("cities"), "city", req.get("city"));
        }
        if (action.equals("getCity")) {
            Map<String, Object> city = store.row("cities", "city", req.get("city"));
            if (city == null) throw new Refusal("该城市暂未开通");
            return city.get("cityId");
        }
        if (action.equals("queryArea")) {
            return store.rows("areas", "cityId", req.get("cityId"));
        }
        if (action.equals("queryAreaByName")) {
            List<Map<String, Object>> found = matching(store.rows("areas", "cityId", req.get("cityId")), "area", req.get("area"));
            if (found.isEmpty()) throw new Refusal("没有该区域");
            return found;
        }
        throw new Refusal("404", "未知接口: cityArea/" + action);
    }

    /** Rows whose field contains the text ("" = all). */
    static List<Map<String, Object>> matching(List<Map<String, Object>> rows, String field, String text) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> r : rows) {
            if (String.valueOf(r.get(field)).contains(text)) out.add(r);
        }
        return out;
    }
}
