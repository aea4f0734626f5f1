/*
 * Plain mutable record pairing a package name with its risk level and risk value; it does no
 * validation, so any int is accepted for both numbers.
 */
package com.lorronia.texttranslator.checkupdate;

public class RiskDetails {
    private String packageName;
    private int riskLevel;
    private int riskValue;

    public RiskDetails(String packageName, int riskLevel, int riskValue) {
        this.packageName = packageName;
        this.riskLevel = riskLevel;
        this.riskValue = riskValue;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getRiskLevel() {
        return riskLevel;
    }

    public void setRiskLevel(int riskLevel) {
        this.riskLevel = riskLevel;
    }

    public int getRiskValue() {
        return riskValue;
    }

    public void setRiskValue(int riskValue) {
        this.riskValue = riskValue;
    }
}
