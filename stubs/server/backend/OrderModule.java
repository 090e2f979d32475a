package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * order/*: orders (table `orders`, OrderModel keys plus userId and food) and their lines (table `orderItems`,
 * CartModel keys plus orderId). payStatus: 0 unpaid, 3 paid, 2/7 shipped, 11 received, 13 cancelled, 14 group
 * not formed, 12/15/17/19 after-sale (15 refund requested).
 */
public class OrderModule implements Module {
    static final List<String> BOUGHT = Arrays.asList("2", "3", "7"), DRAWBACK = Arrays.asList("12", "15", "17", "19");
    private final Store store;

    public OrderModule(Store store) {
        this.store = store;
    }

    public Object handle(String action, Req req) throws Refusal {
        Map<String, Object> order = store.row("orders", "orderNo", req.get(req.get("orderNo").isEmpty() ? "out_trade_no" : "orderNo"));
        switch (action) {
            case "query":
                return list(req, Arrays.asList(req.get("payStatus")));
            case "queryBuy":
                return list(req, BOUGHT);
            case "queryDrawBack":
                return list(req, DRAWBACK);
            case "queryItem":
                Map<String, Object> o = need(store.row("orders", "orderId", req.get("orderId")));
                String head = villageMobile(String.valueOf(o.get("userId")));
                List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> i : store.rows("orderItems", "orderId", req.get("orderId"))) {
                    Map<String, Object> m = new LinkedHashMap<String, Object>(i);
                    m.put("villageMobile", head);
                    items.add(m);
                }
                return items;
            case "update":
                need(order).put("payment", req.get("payment"));
                return "";
            case "update2":
                String to = req.get("payStatus"), from = String.valueOf(need(order).get("payStatus"));
                boolean ok = "13".equals(to) ? "0".equals(from) : "11".equals(to) ? BOUGHT.contains(from)
                        : "15".equals(to) && (BOUGHT.contains(from) || "11".equals(from));
                if (!ok) throw new Refusal("订单状态不允许此操作");
                order.put("payStatus", to);
                return "";
            case "toBalance":
                payByBalance(store, need(order));
                return "success";
            case "toPay":
                need(order);
                return "partner=\"handkerchief\"&out_trade_no=\"" + order.get("orderNo") + "\"&total_fee=\"" + order.get("realPrice") + "\"";
            case "toWeChat":
                return "wx" + need(order).get("orderNo");
            default:
                throw new Refusal("404", "未知接口: order/" + action);
        }
    }

    /** Takes realPrice from the user's balance and the order's food coupons, marks the order paid, records the spending. */
    static void payByBalance(Store store, Map<String, Object> order) throws Refusal {
        if (!"0".equals(order.get("payStatus"))) throw new Refusal("订单已支付");
        Map<String, Object> user = store.row("users", "userId", String.valueOf(order.get("userId")));
        double price = Double.parseDouble(String.valueOf(order.get("realPrice"))), balance = Double.parseDouble(String.valueOf(user.get("balance")));
        int food = order.get("food") == null ? 0 : Integer.parseInt(String.valueOf(order.get("food")));
        int coupons = Integer.parseInt(String.valueOf(user.get("foodCoupon")));
        if (balance < price) throw new Refusal("余额不足");
        if (coupons < food) throw new Refusal("粮票不足");
        user.put("balance", String.format("%.2f", balance - price));
        user.put("foodCoupon", String.valueOf(coupons - food));
        order.put("payStatus", "group".equals(order.get("type")) ? "14" : "3");
        order.put("payment", "balance");
        order.put("payTime", Store.now());
        Map<String, Object> c = new LinkedHashMap<String, Object>();
        c.put("recordId", store.newId());
        c.put("userId", user.get("userId"));
        c.put("recordName", "订单支付 " + order.get("orderNo"));
        c.put("type", "1");
        c.put("number", String.format("%.2f", price));
        c.put("createTime", Store.now());
        store.insert("consumes", c);
    }

    private List<Map<String, Object>> list(Req req, List<String> states) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> o : store.rows("orders", "userId", req.get("userId"))) {
            if (states.contains(o.get("payStatus"))) rows.add(0, o);
        }
        return Store.page(rows, req.get("pages"));
    }

    /** The mobile of the head of the user's village, "" when it has none. */
    private String villageMobile(String userId) {
        Map<String, Object> u = store.row("users", "userId", userId);
        Map<String, Object> v = u == null ? null : store.row("villages", "villageId", String.valueOf(u.get("villageId")));
        Map<String, Object> head = v == null ? null : store.row("users", "userId", String.valueOf(v.get("userId")));
        return head == null ? "" : String.valueOf(head.get("mobile"));
    }

    private static Map<String, Object> need(Map<String, Object> row) throws Refusal {
        if (row == null) throw new Refusal("订单不存在");
        return row;
    }
}
