// Backend replacement (stubs/server): stands in for the app's server in tests and manual starts.
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** product2/*: the group-buy products (query, as PinTuanEntity with rollPics) and how many units a group has (getNum). */
public class Product2Module implements Module {
    private final Store store;

    public Product2Module(Store store) {
        this.store = store;
    }

    public Object handle(String action, Req req) throws Refusal {
        switch (action) {
            case "query":
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> p : Store.page(store.table("products"), req.get("pages"))) {
                    Map<String, Object> e = new LinkedHashMap<String, Object>(p);
                    e.put("rollPics", Arrays.asList(((String) p.get("rollPic")).split(";")));
                    list.add(e);
                }
                if (list.isEmpty()) throw new Refusal("没有数据");
                return list;
            case "getNum":
                Map<String, Object> p = Store.need(store.row("products", "productId", req.get("productId")), "商品不存在");
                List<Map<String, Object>> round = new ArrayList<Map<String, Object>>();
                int n = 0;
                for (Map<String, Object> o : store.rows("orders", "productId", req.get("productId"))) {
                    if ("group".equals(o.get("type")) && "14".equals(o.get("payStatus")) && req.get("villageId").equals(o.get("villageId"))) {
                        round.add(o);
                        n += Integer.parseInt((String) o.get("nums"));
                    }
                }
                if (n >= Integer.parseInt((String) p.get("groupNum"))) {
                    for (Map<String, Object> o : round) o.put("payStatus", "3");
                }
                return String.valueOf(n);
            default:
                throw new Refusal("404", "未知接口: product2/" + action);
        }
    }
}
