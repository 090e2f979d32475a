// Backend replacement (stubs/server): stands in for the app's server in tests and manual starts.
package backend;

import java.util.Map;

/** tab/addTab: binds a user to a village the first time. */
public class TabModule implements Module {
    private final Store store;

    public TabModule(Store store) {
        this.store = store;
    }

    public Object handle(String action, Req req) throws Refusal {
        if (!action.equals("addTab")) throw new Refusal("404", "未知接口: tab/" + action);
        Map<String, Object> user = store.row("users", "userId", req.get("userId"));
        Map<String, Object> village = store.row("villages", "villageId", req.get("villageId"));
        if (user == null || village == null) throw new Refusal("用户或小区不存在");
        user.put("villageId", village.get("villageId"));
        user.put("villageName", village.get("villageName"));
        user.put("disable", "false");
        return "";
    }
}
