package com.mbridge.msdk.out.reveue;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for Mintegral: one ad revenue record, printed as its fields in the order set. */
public class MBridgeRevenueParamsEntityForCustom {
    private final Map<String, Object> fields = new LinkedHashMap<>();

    public MBridgeRevenueParamsEntityForCustom(String attributionPlatform, String userId) {
        fields.put("attributionPlatform", attributionPlatform);
        fields.put("userId", userId);
    }

    public void setBidType(boolean bidType) {
        fields.put("bidType", bidType);
    }

    public void setRevenue(String revenue) {
        fields.put("revenue", revenue);
    }

    public void setPrecision(String precision) {
        fields.put("precision", precision);
    }

    public void setCurrency(String currency) {
        fields.put("currency", currency);
    }

    public void setAdType(String adType) {
        fields.put("adType", adType);
    }

    public void setMediationName(String mediationName) {
        fields.put("mediationName", mediationName);
    }

    public void setMediationUnitId(String mediationUnitId) {
        fields.put("mediationUnitId", mediationUnitId);
    }

    public void setNetworkName(String networkName) {
        fields.put("networkName", networkName);
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
