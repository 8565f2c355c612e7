package com.anythink.core.api;

/** Stand-in for TopOn: an ad object's state, with the ready ad's info (null when none is ready). */
public class ATAdStatusInfo {
    private final ATAdInfo topAdInfo;

    ATAdStatusInfo(ATAdInfo topAdInfo) {
        this.topAdInfo = topAdInfo;
    }

    public ATAdInfo getATTopAdInfo() {
        return topAdInfo;
    }
}
