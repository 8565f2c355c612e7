/*
 * Carries the activity, placement, ad type, ad source and page name for one ad request. The
 * constructor is package-private, so code outside the package builds instances through builder(),
 * setting any subset of fields and leaving the rest null. toBuilder copies all five fields into a
 * new builder so a changed request can be derived from an existing one. Only the page name can
 * change after construction.
 */
package com.unity3d.player.ads.adloader.base;

import android.app.Activity;

public class EXAdSdkLoaderParams {

    private Activity adActivity;
    private String adPlacement;
    private BaseAdLoader.EXAdSdkAdType adType;
    private BaseAdLoader.EXAdSdkAdSource adSource;
    private String pageName;

    EXAdSdkLoaderParams(Activity adActivity, String adPlacement, BaseAdLoader.EXAdSdkAdType adType, BaseAdLoader.EXAdSdkAdSource adSource, String pageName) {
        this.adActivity = adActivity;
        this.adPlacement = adPlacement;
        this.adType = adType;
        this.adSource = adSource;
        this.pageName = pageName;
    }

    public static EXAdSdkLoaderParamsBuilder builder() {
        return new EXAdSdkLoaderParamsBuilder();
    }

    /**
     * The new builder holds the same Activity reference, not a copy of the activity.
     */
    public EXAdSdkLoaderParams.EXAdSdkLoaderParamsBuilder toBuilder() {
        return new EXAdSdkLoaderParams.EXAdSdkLoaderParamsBuilder().adActivity(this.adActivity).adPlacement(this.adPlacement).adType(this.adType).adSource(this.adSource).pageName(this.pageName);
    }

    public Activity getAdActivity() {
        return this.adActivity;
    }

    public String getAdPlacement() {
        return this.adPlacement;
    }

    public BaseAdLoader.EXAdSdkAdType getAdType() {
        return this.adType;
    }

    public BaseAdLoader.EXAdSdkAdSource getAdSource() {
        return this.adSource;
    }

    /**
     * The only mutator, so a params object already handed to a loader can still have its page name
     * changed.
     */
    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getPageName() {
        return this.pageName;
    }

    public static class EXAdSdkLoaderParamsBuilder {
        private Activity adActivity;
        private String adPlacement;
        private BaseAdLoader.EXAdSdkAdType adType;
        private BaseAdLoader.EXAdSdkAdSource adSource;
        private String pageName;

        EXAdSdkLoaderParamsBuilder() {
        }

        public EXAdSdkLoaderParams.EXAdSdkLoaderParamsBuilder adActivity(Activity adActivity) {
            this.adActivity = adActivity;
            return this;
        }

        public EXAdSdkLoaderParams.EXAdSdkLoaderParamsBuilder adPlacement(String adPlacement) {
            this.adPlacement = adPlacement;
            return this;
        }

        public EXAdSdkLoaderParams.EXAdSdkLoaderParamsBuilder adSource(BaseAdLoader.EXAdSdkAdSource adSource) {
            this.adSource = adSource;
            return this;
        }

        public EXAdSdkLoaderParams.EXAdSdkLoaderParamsBuilder adType(BaseAdLoader.EXAdSdkAdType adType) {
            this.adType = adType;
            return this;
        }

        /**
         * Takes the builder's current values, so one builder can produce several params objects,
         * and later setter calls leave those already built unchanged.
         */
        public EXAdSdkLoaderParams build() {
            return new EXAdSdkLoaderParams(this.adActivity, this.adPlacement, this.adType, this.adSource, this.pageName);
        }

        public EXAdSdkLoaderParams.EXAdSdkLoaderParamsBuilder pageName(String pageName) {
            this.pageName = pageName;
            return this;
        }

        /**
         * Lists the builder's pending values, printing null for any field never set.
         */
        public String toString() {
            return "EXAdSdkLoaderParams.EXAdSdkLoaderParamsBuilder(adActivity=" + this.adActivity + ", adPlacement=" + this.adPlacement + ", adType=" + this.adType + ", adSource=" + this.adSource + ", pageName=" + this.pageName + ")";
        }
    }
}
