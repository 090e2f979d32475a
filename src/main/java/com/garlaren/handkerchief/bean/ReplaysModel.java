/*
 * One reply as the replier's logo, nickname and village, the reply time and the text, all
 * read-only strings.
 */
package com.garlaren.handkerchief.bean;

/** A reply to a share (share/queryshareReplays.do). */
public class ReplaysModel {
    public String logo, nickName, villageName, replayTime, itemContent;

    public String getLogo() { return logo; }
    public String getNickName() { return nickName; }
    public String getVillageName() { return villageName; }
    public String getReplayTime() { return replayTime; }
    public String getItemContent() { return itemContent; }
}
