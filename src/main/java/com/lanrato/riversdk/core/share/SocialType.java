/*
 * Lists the share targets, each with the Android package of its app so a share can be aimed at
 * that app.
 */
package com.lanrato.riversdk.core.share;

/**
 * A social app that can be shared to, with its app's package.
 */
public enum SocialType {
    FACEBOOK("com.facebook.katana"),
    TWITTER("com.twitter.android"),
    LINE("jp.naver.line.android");

    private final String packageName;

    SocialType(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
