/*
 * One help request as public strings covering the request and its reward, the publisher and the
 * handler, with a getter for each field.
 */
package com.garlaren.handkerchief.bean;

import java.io.Serializable;
import java.util.List;

/** A help request (life/query*.do). publishStatus: 0 open, 1/3 taken, 5 solved, 7 done, 9/10 complaint. */
public class NearlifeModel implements Serializable {
    /**
     * publishStatus is a string code, so checks compare text such as "0", not numbers.
     */
    public String lifeId, lifeTitle, content, reward, rewardType, pics, publishId, publishName, publishTime,
            publishStatus, contactMobile, address, handlerId, handlerName, handlerMobile, handlerTime, handlerVillage;
    /**
     * pictures is a list of picture strings kept next to the single pics string; each has its own
     * getter.
     */
    public List<String> pictures;

    public String getLifeId() { return lifeId; }
    public String getLifeTitle() { return lifeTitle; }
    public String getContent() { return content; }
    public String getReward() { return reward; }
    public String getRewardType() { return rewardType; }
    public String getPics() { return pics; }
    public List<String> getPictures() { return pictures; }
    public String getPublishId() { return publishId; }
    public String getPublishName() { return publishName; }
    public String getPublishTime() { return publishTime; }
    public String getPublishStatus() { return publishStatus; }
    public String getContactMobile() { return contactMobile; }
    public String getAddress() { return address; }
    public String getHandlerId() { return handlerId; }
    public String getHandlerName() { return handlerName; }
    public String getHandlerMobile() { return handlerMobile; }
    public String getHandlerTime() { return handlerTime; }
    public String getHandlerVillage() { return handlerVillage; }
}
