/*
 * Holds one ad impression's data as public fields with getters and setters, and serializes it to a
 * JSON string whose keys match the field names. The Bigo loader fills it, and
 * UnityEventHandler.confrcToUnity passes the string to Unity.
 */
package com.unity3d.player.unityevent;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfrcData {
    public String ifa;
    public String creative_id;
    public String ad_unit_id;
    public String ad_format;
    public String placement;
    public String network_name;
    /**
     * Stored as a number and written to JSON as a number, not as a string.
     */
    public double revenue;
    public String entracne;

    public String getIfa() {
        return ifa;
    }

    public void setIfa(String ifa) {
        this.ifa = ifa;
    }

    public String getCreative_id() {
        return creative_id;
    }

    public void setCreative_id(String creative_id) {
        this.creative_id = creative_id;
    }

    public String getAd_unit_id() {
        return ad_unit_id;
    }

    public void setAd_unit_id(String ad_unit_id) {
        this.ad_unit_id = ad_unit_id;
    }

    public String getAd_format() {
        return ad_format;
    }

    public void setAd_format(String ad_format) {
        this.ad_format = ad_format;
    }

    public String getPlacement() {
        return placement;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public String getNetwork_name() {
        return network_name;
    }

    public void setNetwork_name(String network_name) {
        this.network_name = network_name;
    }

    public double getRevenue() {
        return revenue;
    }

    public void setRevenue(double revenue) {
        this.revenue = revenue;
    }

    public String getEntracne() {
        return entracne;
    }

    public void setEntracne(String entracne) {
        this.entracne = entracne;
    }

    /**
     * Null values are left out of the output, because JSONObject.put with null removes the key;
     * for example, the Bigo loader's null entracne never appears. A NaN or infinite revenue makes
     * put throw. That exception is only logged, so revenue and entracne are skipped while the keys
     * before them remain.
     */
    public String toJsonString() {
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("ifa",ifa);
            jsObj.put("creative_id",creative_id);
            jsObj.put("ad_unit_id",ad_unit_id);
            jsObj.put("ad_format",ad_format);
            jsObj.put("placement",placement);
            jsObj.put("network_name",network_name);
            jsObj.put("revenue",revenue);
            jsObj.put("entracne",entracne);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsObj.toString();
    }



}
