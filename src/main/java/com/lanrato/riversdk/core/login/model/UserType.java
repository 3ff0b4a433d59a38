/*
 * Maps account kinds to the text values used by sign-in and the backend, and back again.
 */
package com.lanrato.riversdk.core.login.model;

/**
 * The kind of account a user logged in or bound with; an auto login gives GUEST_TYPE.
 */
public enum UserType {
    GUEST_TYPE("guest"),
    GOOGLE_TYPE("google"),
    FACEBOOK_TYPE("facebook"),
    TWITTER_TYPE("twitter");

    private final String value;

    UserType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * The type for the backend's value, or null for an unknown one.
     */
    public static UserType toUserType(String value) {
        // Matching is exact and case-sensitive. A null value matches no type, because equals is
        // called on the type's own value, so the result is null.
        for (UserType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }
}
