/*
 * Serializable record of four string fields: createTime, title, content and sysNoticeId.
 */
package com.garlaren.handkerchief.adapter;

import java.io.Serializable;

public class SystemMessageEntity implements Serializable {
    public String createTime;
    public String title;
    public String content;
    public String sysNoticeId;
}
