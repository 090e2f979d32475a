// Backend replacement (stubs/server): stands in for the app's server in tests and manual starts.
package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * order/*: orders (table `orders`, payStatus "0" unpaid, "3" paid, "14" paid group buy not yet formed), their items
 * (table `orderItems`, CartModel fields), balance payments recorded in `consumes`, shipping methods and wallet figures.
 * Later states: 2/7 shipped, 11 received, 13 cancelled, 12/15/17/19 after-sale (15 refund requested).
 */
public class OrderModule implements Module {
    private static final String[] ORDER_FIELDS = {"userId", "productId", "totalPrice", "realPrice", "freightFree", "payment",
            "shipping", "shippingId", "shippingTime", "remark", "invoice", "type", "nums", "food", "returnFood"};
    static final List<String> BOUGHT = Arrays.asList("2", "3", "7"), DRAWBACK = Arrays.asList("12", "15", "17", "19");
    private final Store store;

    public OrderModule(Store store) {
        this.store = store;
    }

    public Object handle(String action, Req req) throws Refusal {
        switch (action) {
            case "addSecond":
                return addSecond(req);
            case "toBalance2":
                payByBalance(store, order(req));
                return "success";
            case "toPay":
                Map<String, Object> a = unpaid(order(req));
                a.put("payment", "alipay");
                return "out_trade_no=\"" + a.get("orderNo") + "\"&total_fee=\"" + a.get("realPrice") + "\"";
            case "toWeChat":
                Map<String, Object> w = unpaid(order(req));
                w.put("payment", "wechat");
                w.put("total_fee", req.get("total_fee"));
                return "wx" + w.get("orderNo");
            case "queryShipping":
                return Store.need(store.row("shippings", "type", req.get("type")), "没有该配送方式");
            case "queryBalanceFood3":
                Map<String, Object> user = Store.need(store.row("users", "userId", req.get("userId")), "用户不存在");
                Map<String, Object> p = Store.need(store.row("products", "productId", req.get("productId")), "商品不存在");
                int nums = Integer.parseInt(req.get("nums")), coupons = Integer.parseInt((String) user.get("foodCoupon"));
                Answer b = new Answer();
                b.put("returnFood", String.valueOf(nums * Integer.parseInt((String) p.get("returnFood"))));
                b.put("foodCoupon", String.valueOf(coupons));
                b.put("balance", user.get("balance"));
                b.put("exchangeRate", store.table("settings").get(0).get("exchangeRate"));
                b.put("deduction", String.valueOf(Math.min(coupons, nums * Integer.parseInt((String) p.get("deduction")))));
                return b;
            case "query":
                return list(req, Arrays.asList(req.get("payStatus")));
            case "queryBuy":
                return list(req, BOUGHT);
            case "queryDrawBack":
                return list(req, DRAWBACK);
            case "queryItem":
                Store.need(store.row("orders", "orderId", req.get("orderId")), "订单不存在");
                return store.rows("orderItems", "orderId", req.get("orderId"));
            case "update":
                Store.need(store.row("orders", "orderNo", req.get("orderNo")), "订单不存在").put("payment", req.get("payment"));
                return "";
            case "update2":
                Store.need(store.row("orders", "orderNo", req.get("orderNo")), "订单不存在").put("payStatus", req.get("payStatus"));
                return "";
            case "toBalance":
                payByBalance(store, order(req));
                return "success";
            default:
                throw new Refusal("404", "未知接口: order/" + action);
        }
    }

    private String addSecond(Req req) throws Refusal {
        Map<String, Object> user = Store.need(store.row("users", "userId", req.get("userId")), "用户不存在");
        Map<String, Object> p = Store.need(store.row("products", "productId", req.get("productId")), "商品不存在");
        Map<String, Object> ad = store.row("addresses", "addressId", req.get("addressId"));
        if (ad == null || !ad.get("userId").equals(user.get("userId"))) throw new Refusal("收货地址不存在");
        List<Map<String, Object>> carts = new ArrayList<Map<String, Object>>();
        for (String cartId : req.get("cartIds").split("-")) {
            Map<String, Object> c = store.row("carts", "cartId", cartId);
            if (!cartId.isEmpty() && (c == null || !user.get("userId").equals(c.get("userId")))) throw new Refusal("购物车里没有这件商品");
            if (c != null) carts.add(c);
        }
        Map<String, Object> o = new LinkedHashMap<String, Object>();
        String id = store.newId();
        o.put("orderId", id);
        o.put("orderNo", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id);
        for (String k : ORDER_FIELDS) o.put(k, req.get(k));
        if (req.get("food").isEmpty()) o.put("food", "0");
        o.put("payStatus", "0");
        o.put("picture", p.get("logo"));
        o.put("contact", ad.get("name"));
        for (String k : new String[]{"mobile", "area", "address"}) o.put(k, ad.get(k));
        o.put("villageId", user.get("villageId"));
        o.put("createTime", Store.now());
        o.put("endTime", "group".equals(req.get("type")) ? p.get("endTime") : "");
        for (String k : new String[]{"payTime", "sendTime", "chain"}) o.put(k, ""); // not paid, shipped or tracked yet
        store.insert("orders", o);
        Map<String, Object> village = store.row("villages", "villageId", String.valueOf(user.get("villageId")));
        Map<String, Object> head = village == null ? null : store.row("users", "userId", (String) village.get("userId"));
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        String[] kv = {"orderId", id, "cartId", "", "productId", (String) p.get("productId"), "productName", (String) p.get("productName"),
                "logo", (String) p.get("logo"), "price", req.get("price"), "nums", req.get("nums"), "brand", "",
                "format", (String) p.get("unit"), "type", req.get("type"), "villageMobile", head == null ? "" : (String) head.get("mobile")};
        for (int i = 0; i < kv.length; i += 2) item.put(kv[i], kv[i + 1]);
        if (carts.isEmpty()) store.insert("orderItems", item);
        BigDecimal total = BigDecimal.ZERO;
        for (Map<String, Object> c : carts) { // a cart checkout: its rows become the lines and leave the cart
            Map<String, Object> line = new LinkedHashMap<String, Object>(item);
            line.putAll(CartModule.item(store, c));
            line.remove("userId");
            store.insert("orderItems", line);
            store.table("carts").remove(c);
            total = total.add(new BigDecimal((String) line.get("price")).multiply(new BigDecimal((String) line.get("nums"))));
            o.put("totalPrice", total.toPlainString());
        }
        return (String) o.get("orderNo");
    }

    /** The user's orders in these states, newest first, a page of 10. */
    private List<Map<String, Object>> list(Req req, List<String> states) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> o : store.rows("orders", "userId", req.get("userId"))) {
            if (states.contains(o.get("payStatus"))) rows.add(0, o);
        }
        return Store.page(rows, req.get("pages"));
    }

    private Map<String, Object> order(Req req) throws Refusal {
        return Store.need(store.row("orders", "orderNo", req.get("out_trade_no")), "订单不存在");
    }

    private static Map<String, Object> unpaid(Map<String, Object> o) throws Refusal {
        if (!"0".equals(o.get("payStatus"))) throw new Refusal("订单已支付");
        return o;
    }

    /** Takes the order's price and coupons from its user, marks it paid and records the consumption. */
    static void payByBalance(Store store, Map<String, Object> o) throws Refusal {
        unpaid(o);
        Map<String, Object> user = Store.need(store.row("users", "userId", (String) o.get("userId")), "用户不存在");
        BigDecimal balance = new BigDecimal((String) user.get("balance")), fee = new BigDecimal((String) o.get("realPrice"));
        int coupons = Integer.parseInt((String) user.get("foodCoupon")), food = o.get("food") == null ? 0 : Integer.parseInt((String) o.get("food"));
        if (balance.compareTo(fee) < 0) throw new Refusal("余额不足");
        if (coupons < food) throw new Refusal("粮票不足");
        user.put("balance", balance.subtract(fee).setScale(2, RoundingMode.HALF_UP).toPlainString());
        user.put("foodCoupon", String.valueOf(coupons - food));
        o.put("payStatus", "group".equals(o.get("type")) ? "14" : "3");
        o.put("payment", "balance");
        o.put("payTime", Store.now());
        Map<String, Object> c = new LinkedHashMap<String, Object>();
        String[] kv = {"recordId", store.newId(), "userId", (String) o.get("userId"), "recordName", "订单支付 " + o.get("orderNo"),
                "type", "1", "number", fee.setScale(2, RoundingMode.HALF_UP).toPlainString(), "createTime", Store.now()};
        for (int i = 0; i < kv.length; i += 2) c.put(kv[i], kv[i + 1]);
        store.insert("consumes", c);
        RecordModule.paid(store, o);
    }
}
