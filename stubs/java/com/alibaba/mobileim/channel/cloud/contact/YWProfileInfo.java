/*
 * Stand-in for the OpenIM SDK's profile item (obfuscated in the app's build as
 * com.alibaba.mobileim.channel.cloud.b.e with fields a, b, c): one user's profile as
 * IYWContactService.fetchCrossUserProfile hands it back.
 */
package com.alibaba.mobileim.channel.cloud.contact;

/**
 * 用户资料：id、昵称、头像地址。
 */
public class YWProfileInfo {

    public String userId;
    public String nick;
    public String icon;

    public YWProfileInfo(String userId, String nick, String icon) {
        this.userId = userId;
        this.nick = nick;
        this.icon = icon;
    }
}
