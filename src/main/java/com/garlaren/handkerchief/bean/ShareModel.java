package com.garlaren.handkerchief.bean;

import java.util.List;

/** One day of the user's shares (share/queryMine.do). */
public class ShareModel {
    public String day;
    public List<ShareDetailModel> shares;

    public List<ShareDetailModel> getShares() { return shares; }
}
