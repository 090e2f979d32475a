// Backend replacement (stubs/server): stands in for the app's server in tests and manual starts.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** user/*: SMS codes (table `codes`, printed to System.out), accounts (table `users`), notices, news, head applications. */
public class UserModule implements Module {
    private final Store store;
    private final Random random = new Random();

    public UserModule(Store store) {
        this.store = store;
    }

    public Object handle(String action, Req req) throws Refusal {
        String mobile = req.get("mobile"), password = req.get("password");
        Map<String, Object> byMobile = store.row("users", "mobile", mobile), user = store.row("users", "userId", req.get("userId"));
        switch (action) {
            case "getCode":
                return sendCode(mobile);
            case "findCode":
                if (byMobile == null) throw new Refusal("该手机号未注册");
                return sendCode(mobile);
            case "checkCode":
                code(mobile, req.get("result")).put("checked", "1");
                return "";
            case "register":
                if (byMobile != null) throw new Refusal("该手机号已注册");
                useCode(mobile, req.get("result"));
                String ref = req.get("recordCode");
                newUser(mobile, password, ref.isEmpty() ? null : store.row("users", "recordCode", ref));
                return "";
            case "registerThree":
                useCode(mobile, req.get("result"));
                if (byMobile == null) byMobile = newUser(mobile, password, null);
                byMobile.put("password", password);
                for (String k : new String[]{"qq", "weixin"}) {
                    if (!req.get(k).isEmpty()) byMobile.put(k, req.get(k));
                }
                return byMobile;
            case "login":
                if (byMobile == null) throw new Refusal("该手机号未注册");
                if (!password.equals(byMobile.get("password"))) throw new Refusal("密码错误");
                return byMobile;
            case "resetPassword":
                Map<String, Object> c = store.row("codes", "mobile", mobile);
                if (c == null || !"1".equals(c.get("checked"))) throw new Refusal("请先验证手机号");
                if (byMobile == null) throw new Refusal("该手机号未注册");
                byMobile.put("password", password);
                store.table("codes").remove(c);
                return "";
            case "getUser":
                Answer a = new Answer();
                a.put("user", view(Store.need(user, "用户不存在")));
                return a;
            case "updateUser":
                for (String k : new String[]{"userName", "nickName", "birthday", "logo"}) {
                    if (!"logo".equals(k) || !req.get(k).isEmpty()) Store.need(user, "用户不存在").put(k, req.get(k));
                }
                return "";
            case "queryDistribution":
                Answer d = new Answer();
                d.put("distribution", distribution(Store.need(user, "用户不存在")));
                return d;
            case "querySysNotices":
                Answer n = new Answer();
                n.put("sysNotices", page("notices", req.get("pages")));
                return n;
            case "queryNews":
                return page("news", req.get("pages"));
            case "addApply":
                Map<String, Object> ap = new LinkedHashMap<String, Object>();
                ap.put("applyId", store.newId());
                for (String k : new String[]{"userId", "userName", "phone", "villageId", "area", "address", "type"}) {
                    ap.put(k, req.get(k));
                }
                Store.need(user, "用户不存在");
                ap.put("status", "0");
                ap.put("createTime", Store.now());
                store.insert("applies", ap);
                return "";
            default:
                throw new Refusal("404", "未知接口: user/" + action);
        }
    }

    private String sendCode(String mobile) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        store.table("codes").remove(store.row("codes", "mobile", mobile));
        Map<String, Object> c = new LinkedHashMap<String, Object>();
        c.put("mobile", mobile);
        c.put("code", code);
        c.put("checked", "0");
        store.insert("codes", c);
        System.out.println("SMS code for " + mobile + ": " + code);
        return "";
    }

    private Map<String, Object> code(String mobile, String code) throws Refusal {
        Map<String, Object> c = store.row("codes", "mobile", mobile);
        if (c == null || code.isEmpty() || !code.equals(c.get("code"))) throw new Refusal("验证码错误");
        return c;
    }

    private void useCode(String mobile, String code) throws Refusal {
        store.table("codes").remove(code(mobile, code));
    }

    private Map<String, Object> newUser(String mobile, String password, Map<String, Object> referrer) {
        String id = store.newId();
        String[] kv = {"userId", id, "mobile", mobile, "password", password, "passwordIM", "im" + id, "qq", "", "weixin", "",
                "userName", "", "nickName", "", "trueName", "", "sex", "", "birthday", "", "age", "", "logo", "",
                "villageId", "", "villageName", "", "disable", "true", "recordCode", "HK" + id,
                "recordUser", referrer == null ? "" : (String) referrer.get("mobile"), "userLevel", "1", "helpLevel", "1",
                "helpNum", "0", "category", "", "area", "", "balance", "0.00", "foodCoupon", "0", "commission", "0.00",
                "saleTotal", "0.00", "orderNum", "0", "withdraw", "0.00", "createTime", Store.now()};
        Map<String, Object> u = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) u.put(kv[i], kv[i + 1]);
        return store.insert("users", u);
    }

    /** The user row plus the villages the user heads (`villages`) and, for a head, `villageBoss`. */
    private Map<String, Object> view(Map<String, Object> user) {
        Map<String, Object> v = new LinkedHashMap<String, Object>(user);
        List<Map<String, Object>> heads = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> village : store.table("villages")) {
            if (user.get("userId").equals(village.get("userId")) || user.get("userId").equals(village.get("userLargeId"))) heads.add(village);
        }
        v.put("villages", heads);
        if (!heads.isEmpty()) v.put("villageBoss", heads.get(0).get("villageName"));
        return v;
    }

    /** One row: the user's commission and sales, the users registered with the user's code and their paid orders. */
    private List<Map<String, Object>> distribution(Map<String, Object> user) {
        int registered = 0, orders = 0;
        for (Map<String, Object> u : store.rows("users", "recordUser", (String) user.get("mobile"))) {
            registered++;
            for (Map<String, Object> o : store.rows("orders", "userId", (String) u.get("userId"))) {
                if (!"0".equals(o.get("payStatus")) && !"13".equals(o.get("payStatus"))) orders++; // paid orders only
            }
        }
        Map<String, Object> d = new LinkedHashMap<String, Object>();
        for (String k : new String[]{"userName", "villageName", "commission", "saleTotal"}) d.put(k, user.get(k));
        d.put("orderNum", String.valueOf(orders));
        d.put("registerNum", String.valueOf(registered));
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        list.add(d);
        return list;
    }

    private List<Map<String, Object>> page(String table, String pages) throws Refusal {
        List<Map<String, Object>> p = Store.page(store.table(table), pages);
        if (p.isEmpty()) throw new Refusal("没有数据");
        return p;
    }
}
