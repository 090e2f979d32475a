/*
 * Holds one ad image entry's logo, action id and product id as public strings.
 */
package com.garlaren.handkerchief.ui.activity.add;

/**
 * 广告图
 */
public class AdvEntity {
    public String logo;//广告图logo
    public String gnId;//广告动作
    public String productId;
}
