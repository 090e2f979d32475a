// Backend replacement (stubs/server): stands in for the app's server in tests and manual starts.
package backend;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** address/*: the users' delivery addresses (table `addresses`); status "1" = the user's one default address. */
public class AddressModule implements Module {
    private static final String[] FIELDS = {"name", "mobile", "area", "address", "status"};
    private final Store store;

    public AddressModule(Store store) {
        this.store = store;
    }

    public Object handle(String action, Req req) throws Refusal {
        String userId = req.get("userId");
        Map<String, Object> a = store.row("addresses", "addressId", req.get("addressId"));
        switch (action) {
            case "query":
                return store.rows("addresses", "userId", userId);
            case "getStatus":
                for (Map<String, Object> r : store.rows("addresses", "userId", userId)) {
                    if ("1".equals(r.get("status"))) return r;
                }
                throw new Refusal("没有默认地址");
            case "insert":
                if (store.row("users", "userId", userId) == null) throw new Refusal("用户不存在");
                a = new LinkedHashMap<String, Object>();
                a.put("addressId", store.newId());
                a.put("userId", userId);
                store.insert("addresses", fill(a, req));
                return a.get("addressId");
            case "update":
                return fill(Store.need(a, "地址不存在"), req).get("addressId");
            case "remove":
                store.table("addresses").remove(Store.need(a, "地址不存在"));
                return "";
            default:
                throw new Refusal("404", "未知接口: address/" + action);
        }
    }

    private Map<String, Object> fill(Map<String, Object> a, Req req) {
        for (String k : FIELDS) a.put(k, req.get(k));
        if ("1".equals(a.get("status"))) {
            List<Map<String, Object>> mine = store.rows("addresses", "userId", (String) a.get("userId"));
            for (Map<String, Object> r : mine) {
                if (r != a) r.put("status", "0");
            }
        } else {
            a.put("status", "0");
        }
        return a;
    }
}
