/*
 * Exposes read-only getters over fields inherited from UserInforEntity and declares no fields of
 * its own.
 */
package com.garlaren.handkerchief.bean;

import com.garlaren.handkerchief.adapter.UserInforEntity;

/** The signed-in user (user/registerThree.do, login), kept by db.WUserDao. */
public class UserModel extends UserInforEntity {
    public String getUserId() { return userId; }
    public String getUserName() { return userName; }
    public String getVillageName() { return villageName; }
    public String getLogo() { return logo; }
    public String getNickName() { return nickName; }
    public String getDisable() { return disable; }
}
