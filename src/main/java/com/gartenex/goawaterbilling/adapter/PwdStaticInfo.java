/*
 * Holds one row of static contact data (engineer names and phones, a pin code, the sub-division,
 * the division and a pwd value), all set once in the constructor. The getters are package-private,
 * so only classes in this package, such as the list adapter, can read the fields.
 */
package com.gartenex.goawaterbilling.adapter;

public class PwdStaticInfo {
    private String assistantEng, executiveEng, phoneAE, phoneEE, subDiv, div, pwd;
    /**
     * Stored as an int, so a pin code is always shown without leading zeros.
     */
    private int pinCode;

    public PwdStaticInfo(String assistantEng, String executiveEng, String phoneAE, String phoneEE, int pinCode, String subDiv, String div, String pwd) {
        this.assistantEng = assistantEng;
        this.executiveEng = executiveEng;
        this.phoneAE = phoneAE;
        this.phoneEE = phoneEE;
        this.pinCode = pinCode;
        this.subDiv = subDiv;
        this.div = div;
        this.pwd = pwd;
    }

    String getAssistantEng() {
        return assistantEng;
    }

    String getExecutiveEng() {
        return executiveEng;
    }

    String getPhoneAE() {
        return phoneAE;
    }

    String getPhoneEE() {
        return phoneEE;
    }

    int getPinCode() {
        return pinCode;
    }

    String getSubDiv() {
        return subDiv;
    }

    String getDiv() {
        return div;
    }

    String getPwd() {
        return pwd;
    }

}
