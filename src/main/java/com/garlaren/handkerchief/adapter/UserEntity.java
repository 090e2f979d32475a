/*
 * Plain holder for a user's userId, logo and nickName strings.
 */
package com.garlaren.handkerchief.adapter;

public class UserEntity {
    public String userId;
    public String logo;
    public String nickName;
}
