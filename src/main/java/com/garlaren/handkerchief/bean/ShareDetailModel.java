/*
 * Adds getters and some setters over fields inherited from InnerListEntity. Setters exist only for
 * nickname, logo, share time, agree and comment counts, and logs. These are therefore the only
 * values here that can be changed after the object is filled.
 */
package com.garlaren.handkerchief.bean;

import com.garlaren.handkerchief.adapter.InnerListEntity;

import java.util.List;

/** A neighbour share (share/query.do, share/queryMine.do): InnerListEntity plus publishId and accessors. */
public class ShareDetailModel extends InnerListEntity {
    /**
     * publishId is the only field declared in this class.
     */
    public String publishId;

    public String getShareId() { return shareId; }
    public String getUserId() { return userId; }
    public String getPublishId() { return publishId; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getLogo() { return logo; }
    public void setLogo(String logo) { this.logo = logo; }
    public String getVillageName() { return villageName; }
    public String getContent() { return content; }
    public String getCreateTime() { return createTime; }
    public String getShareTime() { return shareTime; }
    public void setShareTime(String shareTime) { this.shareTime = shareTime; }
    public String getAgreeNum() { return agreeNum; }
    public void setAgreeNum(String agreeNum) { this.agreeNum = agreeNum; }
    public String getCommentNum() { return commentNum; }
    public void setCommentNum(String commentNum) { this.commentNum = commentNum; }
    /**
     * picNums is a string count kept apart from pictureList.
     */
    public String getPicNums() { return picNums; }
    public List<String> getPictureList() { return pictureList; }
    public List<String> getLogs() { return logs; }
    public void setLogs(List<String> logs) { this.logs = logs; }
}
