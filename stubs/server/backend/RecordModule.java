// Backend replacement (stubs/server): stands in for the app's server in tests and manual starts.
package backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * record/*: wallet ledgers, rows keyed by userId, newest first. `cashRecords`: recharges (type "0") and withdrawals
 * (type "1") with status "1" done, "3" pending, "5" failed; `consumes`, `foods` (type "0" in, "1" out), `commissions`.
 */
public class RecordModule implements Module {
    private final Store store;

    public RecordModule(Store store) {
        this.store = store;
    }

    public Object handle(String action, Req req) throws Refusal {
        Map<String, Object> user = store.row("users", "userId", req.get("userId"));
        if (user == null) throw new Refusal("用户不存在");
        switch (action) {
            case "addWithdraw": {
                BigDecimal n = amount(req.get("number")), balance = new BigDecimal((String) user.get("balance"));
                if (n.compareTo(balance) > 0) throw new Refusal("余额不足");
                user.put("balance", balance.subtract(n).toPlainString());
                user.put("withdraw", new BigDecimal((String) user.get("withdraw")).add(n).toPlainString());
                Map<String, Object> r = add(store, "cashRecords", req.get("userId"), "提现", "1", n.toPlainString());
                r.put("status", "3");
                for (String k : new String[]{"name", "identityId", "phone", "bank", "bankNumber", "place"}) r.put(k, req.get(k));
                return "";
            }
            case "addRecharge": {
                String payment = req.get("payment"), n = amount(req.get("number")).toPlainString();
                if (!payment.equals("alipay") && !payment.equals("wechat")) throw new Refusal("请选择支付方式");
                Map<String, Object> r = add(store, "cashRecords", req.get("userId"), "充值", "0", n);
                r.put("status", "3");
                r.put("payment", payment);
                if (payment.equals("wechat")) return "wx" + r.get("recordId");
                return "out_trade_no=\"" + r.get("recordId") + "\"&subject=\"充值\"&total_fee=\"" + n + "\"";
            }
            case "queryWithdraw":
                return page("cashRecords", req);
            case "queryConsume":
                return page("consumes", req);
            case "queryCommission":
                return page("commissions", req);
            case "queryFood":
                return page("foods", req);
            default:
                throw new Refusal("404", "未知接口: record/" + action);
        }
    }

    /** Adds a ledger row (status "1") for the user; order modules may call it too. */
    public static Map<String, Object> add(Store store, String table, String userId, String recordName, String type, String number) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("recordId", store.newId());
        r.put("userId", userId);
        r.put("recordName", recordName);
        r.put("type", type);
        r.put("number", number);
        r.put("status", "1");
        r.put("createTime", Store.now());
        return store.insert(table, r);
    }

    /** A paid order's ledgers: coupons used and returned to the buyer, commission (per line) and sales to the buyer's referrer. */
    public static void paid(Store store, Map<String, Object> order) {
        Map<String, Object> buyer = store.row("users", "userId", (String) order.get("userId"));
        String uid = (String) buyer.get("userId"), food = String.valueOf(order.get("food")), back = String.valueOf(order.get("returnFood"));
        if (food.matches("0*[1-9][0-9]*")) add(store, "foods", uid, "下单抵扣", "1", food);
        if (back.matches("0*[1-9][0-9]*")) {
            add(store, "foods", uid, "购物返粮票", "0", back);
            buyer.put("foodCoupon", String.valueOf(Integer.parseInt((String) buyer.get("foodCoupon")) + Integer.parseInt(back)));
        }
        Map<String, Object> ref = store.row("users", "mobile", (String) buyer.get("recordUser"));
        if (ref == null) return;
        BigDecimal c = BigDecimal.ZERO;
        for (Map<String, Object> line : store.rows("orderItems", "orderId", (String) order.get("orderId"))) {
            Map<String, Object> p = store.row("products", "productId", (String) line.get("productId"));
            if (p != null) c = c.add(new BigDecimal((String) p.get("commission")).multiply(new BigDecimal((String) line.get("nums"))));
        }
        add(store, "commissions", (String) ref.get("userId"), "订单" + order.get("orderNo") + "佣金", "0", c.toPlainString());
        ref.put("commission", new BigDecimal((String) ref.get("commission")).add(c).toPlainString());
        ref.put("saleTotal", new BigDecimal((String) ref.get("saleTotal")).add(new BigDecimal((String) order.get("realPrice"))).toPlainString());
    }

    private static BigDecimal amount(String s) throws Refusal {
        try {
            BigDecimal n = new BigDecimal(s.trim());
            if (n.signum() > 0) return n;
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new Refusal("金额错误");
    }

    private List<Map<String, Object>> page(String table, Req req) throws Refusal {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(store.rows(table, "userId", req.get("userId")));
        Collections.reverse(rows);
        List<Map<String, Object>> p = Store.page(rows, req.get("pages"));
        if (p.isEmpty()) throw new Refusal("没有数据");
        return p;
    }
}
