// Backend replacement (stubs/server): stands in for the app's server in tests and manual starts.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** share/*: the village share wall; likes and comments are both rows of table shareReplays. */
public class ShareModule implements Module {
    private final Store store;

    public ShareModule(Store store) {
        this.store = store;
    }

    public Object handle(String action, Req req) throws Refusal {
        if ("query".equals(action)) {
            List<Object> out = new ArrayList<Object>();
            List<Map<String, Object>> all = store.rows("shares", "villageId", req.get("villageId"));
            for (int i = all.size() - 1; i >= 0; i--) out.add(view(all.get(i)));
            return out;
        }
        if ("queryMine".equals(action)) {
            Map<String, Map<String, Object>> days = new LinkedHashMap<String, Map<String, Object>>();
            List<Map<String, Object>> all = store.rows("shares", "userId", req.get("userId"));
            for (int i = all.size() - 1; i >= 0; i--) {
                Map<String, Object> s = view(all.get(i));
                String day = ((String) s.get("createTime")).substring(0, 10);
                s.put("shareTime", shareTime(day));
                Map<String, Object> g = days.get(day);
                if (g == null) {
                    g = new LinkedHashMap<String, Object>();
                    g.put("day", day);
                    g.put("shares", new ArrayList<Object>());
                    days.put(day, g);
                }
                ((List<Object>) g.get("shares")).add(s);
            }
            return new ArrayList<Object>(days.values());
        }
        if ("add".equals(action)) {
            Map<String, Object> s = new LinkedHashMap<String, Object>();
            s.put("shareId", store.newId());
            s.put("userId", req.get("userId"));
            s.put("villageId", req.get("villageId"));
            s.put("content", req.get("content"));
            s.put("pictures", req.get("pictures"));
            s.put("createTime", Store.now());
            store.insert("shares", s);
            return s.get("shareId");
        }
        if ("addShareReplay".equals(action)) {
            String shareId = req.get("shareId"), userId = req.get("replayId"), type = req.get("type");
            if (store.row("shares", "shareId", shareId) == null) throw new Refusal("分享不存在");
            if ("agree".equals(type)) {
                for (Map<String, Object> r : store.rows("shareReplays", "shareId", shareId))
                    if ("agree".equals(r.get("type")) && userId.equals(r.get("replayId"))) throw new Refusal("您已经赞过了");
            } else if (!"replay".equals(type)) throw new Refusal("类型错误");
            Map<String, Object> r = new LinkedHashMap<String, Object>();
            r.put("shareId", shareId);
            r.put("replayId", userId);
            r.put("type", type);
            r.put("publishId", req.get("publishId"));
            r.put("itemContent", req.get("itemContent"));
            r.put("replayTime", Store.now());
            store.insert("shareReplays", r);
            return "";
        }
        if ("queryshareReplays".equals(action)) {
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> r : store.rows("shareReplays", "shareId", req.get("shareId"))) {
                if (!"replay".equals(r.get("type"))) continue;
                Map<String, Object> m = new LinkedHashMap<String, Object>(r);
                Map<String, Object> u = user((String) r.get("replayId"));
                m.put("logo", u.get("logo"));
                m.put("nickName", "".equals(u.get("nickName")) ? null : u.get("nickName"));
                m.put("villageName", u.get("villageName"));
                out.add(m);
            }
            return out;
        }
        throw new Refusal("404", "未知接口: share/" + action);
    }

    /** A share as the app reads it: author fields, picture list, counts and likers computed from the store. */
    private Map<String, Object> view(Map<String, Object> s) {
        Map<String, Object> m = new LinkedHashMap<String, Object>(s);
        Map<String, Object> u = user((String) s.get("userId"));
        m.put("publishId", s.get("userId"));
        m.put("nickName", "".equals(u.get("nickName")) ? null : u.get("nickName"));
        m.put("logo", u.get("logo"));
        Map<String, Object> v = store.row("villages", "villageId", (String) s.get("villageId"));
        m.put("villageName", v != null ? v.get("villageName") : u.get("villageName"));
        List<String> pics = new ArrayList<String>();
        for (String p : ((String) s.get("pictures")).split(";")) if (p.length() > 0) pics.add(p);
        m.put("pictureList", pics);
        m.put("picNums", String.valueOf(pics.size()));
        List<String> logs = new ArrayList<String>();
        int comments = 0;
        for (Map<String, Object> r : store.rows("shareReplays", "shareId", (String) s.get("shareId"))) {
            if ("agree".equals(r.get("type"))) logs.add(String.valueOf(user((String) r.get("replayId")).get("logo")));
            else comments++;
        }
        m.put("logs", logs);
        m.put("agreeNum", String.valueOf(logs.size()));
        m.put("commentNum", String.valueOf(comments));
        return m;
    }

    private Map<String, Object> user(String userId) {
        Map<String, Object> u = store.row("users", "userId", userId);
        return u != null ? u : new LinkedHashMap<String, Object>();
    }

    private static String shareTime(String day) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        if (day.equals(f.format(new Date()))) return "今天";
        if (day.equals(f.format(new Date(System.currentTimeMillis() - 86400000L)))) return "昨天";
        return day.substring(5);
    }
}
