/*
 * Serializable plain holder of account sync values; it has no JSON parsing, so the public fields
 * are filled by direct assignment.
 */
package com.quadalin.kpoint.entity;

import java.io.Serializable;

public class SyncEntity implements Serializable{
    public String openid;
    public String access_token;
    public String type;
    public String nickname;
    public String verify;
    public String phone;
    public String avatar;

    public String itemId;
    public String invite; // 邀请人user id

    public String unionid;

    /**
     * Prints only the first seven fields; itemId, invite and unionid are left out of the text.
     */
    @Override
    public String toString() {
        return "SyncEntity{" +
                "openid='" + openid + '\'' +
                ", access_token='" + access_token + '\'' +
                ", type='" + type + '\'' +
                ", nickname='" + nickname + '\'' +
                ", verify='" + verify + '\'' +
                ", phone='" + phone + '\'' +
                ", avatar='" + avatar + '\'' +
                '}';
    }

}
