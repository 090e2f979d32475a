// Backend replacement (stubs/server): stands in for the app's server in tests and manual starts.
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** life/*: help requests (table lifeHelps), categories (lifeCats), blacklist (lifeBlacks), comments (lifeComments). */
public class LifeModule implements Module {
    private static final List<String> STATUSES = Arrays.asList("0", "1", "3", "5", "7", "9", "10");
    private final Store store;

    public LifeModule(Store store) {
        this.store = store;
    }

    public Object handle(String action, Req req) throws Refusal {
        switch (action) {
            case "queryLifeCat":
                return store.table("lifeCats");
            case "query":
                return nearBy(req);
            case "query2":
                return village(req);
            case "add":
                return add(req);
            case "grab":
                return grab(req);
            case "update":
                if (!STATUSES.contains(req.get("publishStatus"))) throw new Refusal("状态不正确");
                post(req.get("lifeId")).put("publishStatus", req.get("publishStatus"));
                return "更新成功";
            case "remove":
                List<Map<String, Object>> gone = new ArrayList<Map<String, Object>>();
                for (String id : req.get("lifeIds").split("[,;-]")) gone.addAll(store.rows("lifeHelps", "lifeId", id));
                if (gone.isEmpty()) throw new Refusal("该求助不存在");
                store.table("lifeHelps").removeAll(gone);
                return "删除成功";
            case "addBlack":
                if (user(req.get("blackUserId")) == null) throw new Refusal("没有可拉黑的用户");
                if (!blacked(req.get("userId"), req.get("blackUserId"))) {
                    Map<String, Object> b = new LinkedHashMap<String, Object>();
                    b.put("userId", req.get("userId"));
                    b.put("blackUserId", req.get("blackUserId"));
                    store.insert("lifeBlacks", b);
                }
                return "加入黑名单";
            case "queryMyLifeHelps":
                return mine(req, "publishId", new String[]{"", "0", "3", "5,7", "9", "10"});
            case "queryMyToLifeHelps":
                return mine(req, "handlerId", new String[]{"", "3", "5,7", "9", "10"});
            case "addComment":
                return comment(req);
            default:
                throw new Refusal("404", "未知接口: life/" + action);
        }
    }

    private Map<String, Object> post(String lifeId) throws Refusal {
        Map<String, Object> p = store.row("lifeHelps", "lifeId", lifeId);
        if (p == null) throw new Refusal("该求助不存在");
        return p;
    }

    private Map<String, Object> user(String userId) {
        return userId.isEmpty() ? null : store.row("users", "userId", userId);
    }

    private boolean blacked(String userId, String blackUserId) {
        for (Map<String, Object> b : store.rows("lifeBlacks", "userId", userId)) {
            if (blackUserId.equals(b.get("blackUserId"))) return true;
        }
        return false;
    }

    private static double num(Object s) {
        try {
            return Double.parseDouble(String.valueOf(s));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A post as the app reads it: pictures split from the stored "p1;p2;", pics its first. */
    private static Map<String, Object> out(Map<String, Object> p) {
        Map<String, Object> m = new LinkedHashMap<String, Object>(p);
        List<String> pictures = Arrays.asList(String.valueOf(p.get("pics")).split(";"));
        m.put("pictures", pictures);
        m.put("pics", pictures.get(0));
        return m;
    }

    private static List<Map<String, Object>> newest(List<Map<String, Object>> rows) {
        List<Map<String, Object>> r = new ArrayList<Map<String, Object>>(rows);
        Collections.reverse(r);
        return r;
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> rows, Req req) throws Refusal {
        List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> p : Store.page(rows, req.get("pages"))) r.add(out(p));
        if (r.isEmpty()) throw new Refusal("暂无数据");
        return r;
    }

    private Object village(Req req) throws Refusal {
        List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> p : newest(store.rows("lifeHelps", "villageId", req.get("villageId")))) {
            if ((req.get("lfCatName").isEmpty() || req.get("lfCatName").equals(p.get("lfCatName")))
                    && String.valueOf(p.get("lifeTitle")).contains(req.get("title"))) r.add(p);
        }
        return page(r, req);
    }

    /** Posts of the villages nearest to (lng, lat) first, newest first within a village. */
    private Object nearBy(final Req req) throws Refusal {
        List<Map<String, Object>> r = newest(store.table("lifeHelps"));
        final Map<String, Double> dist = new LinkedHashMap<String, Double>();
        for (Map<String, Object> v : store.table("villages")) {
            double dx = num(v.get("lng")) - num(req.get("lng")), dy = num(v.get("lat")) - num(req.get("lat"));
            dist.put((String) v.get("villageId"), dx * dx + dy * dy);
        }
        Collections.sort(r, new java.util.Comparator<Map<String, Object>>() {
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                Double da = dist.get(a.get("villageId")), db = dist.get(b.get("villageId"));
                return Double.compare(da == null ? Double.MAX_VALUE : da, db == null ? Double.MAX_VALUE : db);
            }
        });
        return page(r, req);
    }

    private Object add(Req req) throws Refusal {
        Map<String, Object> u = user(req.get("publishId"));
        if (u == null) throw new Refusal("请先登录");
        if (req.get("lifeTitle").isEmpty() || req.get("content").isEmpty()) throw new Refusal("请填写标题和内容");
        Map<String, Object> p = new LinkedHashMap<String, Object>();
        p.put("lifeId", store.newId());
        for (String k : new String[]{"lifeTitle", "lfCatName", "content", "reward", "rewardType", "publishId",
                "contactMobile", "address", "pics", "villageId"}) p.put(k, req.get(k));
        if (u.get("userName") != null && !"".equals(u.get("userName"))) p.put("publishName", u.get("userName"));
        p.put("publishTime", Store.now());
        p.put("publishStatus", "0");
        store.insert("lifeHelps", p);
        return p.get("lifeId");
    }

    private Object grab(Req req) throws Refusal {
        Map<String, Object> p = post(req.get("lifeId"));
        Map<String, Object> u = user(req.get("userId"));
        String publisher = (String) p.get("publishId");
        if (u == null) throw new Refusal("请先登录");
        if (!"0".equals(p.get("publishStatus"))) throw new Refusal("该单已被抢");
        if (publisher.equals(req.get("userId"))) throw new Refusal("不能抢自己的求助");
        if (blacked(publisher, req.get("userId")) || blacked(req.get("userId"), publisher)) throw new Refusal("您与对方有黑名单关系，无法抢单");
        p.put("handlerId", u.get("userId"));
        p.put("handlerName", u.get("userName"));
        p.put("handlerMobile", u.get("mobile"));
        p.put("handlerVillage", u.get("villageName"));
        p.put("handlerTime", Store.now());
        p.put("publishStatus", "3");
        return "抢单成功";
    }

    /** type: an index into the status sets (comma-separated; "" = all). */
    private Object mine(Req req, String key, String[] types) throws Refusal {
        int t = req.get("type").isEmpty() ? 0 : Integer.parseInt(req.get("type"));
        if (t < 0 || t >= types.length) throw new Refusal("类型不正确");
        List<String> set = Arrays.asList(types[t].split(","));
        List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> p : newest(store.rows("lifeHelps", key, req.get("userId")))) {
            if (t == 0 || set.contains(p.get("publishStatus"))) r.add(p);
        }
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> p : Store.page(r, req.get("pages"))) out.add(out(p));
        return out;
    }

    private Object comment(Req req) throws Refusal {
        Map<String, Object> p = post(req.get("lifeId"));
        if (!req.get("userId").equals(p.get("publishId"))) throw new Refusal("只有发布者可以评价");
        if (!"5".equals(p.get("publishStatus")) && !"7".equals(p.get("publishStatus"))) throw new Refusal("求助解决后才能评价");
        if (!req.get("score").matches("[1-5]") || req.get("content").isEmpty()) throw new Refusal("请评分并填写评价");
        Map<String, Object> c = new LinkedHashMap<String, Object>();
        c.put("commentId", store.newId());
        c.put("lifeId", p.get("lifeId"));
        c.put("userId", req.get("userId"));
        c.put("handlerId", p.get("handlerId"));
        c.put("score", req.get("score"));
        c.put("content", req.get("content"));
        c.put("createTime", Store.now());
        store.insert("lifeComments", c);
        return "评价成功";
    }
}
