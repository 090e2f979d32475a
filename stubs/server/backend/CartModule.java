// Backend replacement (stubs/server): stands in for the app's server in tests and manual starts.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** cart/*: the cart rows of table `carts` {cartId, userId, productId, nums, type}, shown with their product. */
public class CartModule implements Module {
    private final Store store;

    public CartModule(Store store) {
        this.store = store;
    }

    public Object handle(String action, Req req) throws Refusal {
        switch (action) {
            case "query":
                List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> c : store.rows("carts", "userId", req.get("userId"))) items.add(item(store, c));
                return items;
            case "update":
                Store.need(store.row("carts", "cartId", req.get("cartId")), "购物车里没有这件商品").put("nums", req.get("nums"));
                return "";
            case "remove":
                for (String id : req.get("cartIds").split("-")) store.table("carts").remove(store.row("carts", "cartId", id));
                return "";
            default:
                throw new Refusal("404", "未知接口: cart/" + action);
        }
    }

    /** A cart row as CartModel: its product's name, logo and price (groupPrice for a group item). */
    static Map<String, Object> item(Store store, Map<String, Object> c) {
        Map<String, Object> p = store.row("products", "productId", String.valueOf(c.get("productId")));
        Map<String, Object> m = new LinkedHashMap<String, Object>(c);
        m.put("productName", p.get("productName"));
        m.put("logo", p.get("logo"));
        m.put("price", p.get("group".equals(c.get("type")) ? "groupPrice" : "price"));
        m.put("brand", "");
        m.put("format", p.get("unit"));
        if (!m.containsKey("type")) m.put("type", "product");
        return m;
    }
}
