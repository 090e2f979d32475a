/*
 * Plain data holder for a group-buy offer: its product, picture, counts, deadline, prices, city
 * and a list of Rule entries, all kept as strings.
 */
package com.garlaren.handkerchief.ui.activity.add;

import java.util.List;

/**
 * 拼团
 */
public class GroupEntity {
    public String productId;
    //拼团图片
    public String groupPic;
    //拼团人数
    public String groupNum;

    //已经参团人数
    public String joinNum;
    //拼团id
    public String groupId;
    //拼团截止时间
    public String  lastTime;
    //拼团标题
    public String title;
    //基准价
    public String basePrice;
    //交货时间
    public String deliveryTime;
    //城市id
    public String cityId;

    /**
     * Rule is an inner, non-static class, so each instance is tied to an enclosing GroupEntity.
     */
    public class Rule{
        public String groupId;
        //拼团规则
        public String ruleId;
        //拼团的条件
        public String groupValue;
        //拼团关键字
        public String groupKey;

    }
    public List<Rule> rules;
}
