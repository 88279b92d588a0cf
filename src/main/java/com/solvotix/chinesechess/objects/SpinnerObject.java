/*
 * Carries one spinner row: an icon resource id and two strings, all three set by the constructor
 * and each changeable alone through its setter.
 */
package com.solvotix.chinesechess.objects;

public class SpinnerObject {
    private int iconRes;
    private String pString = null;
    private String sString = null;
    /**
     * Either string may be null; the null field defaults are always overwritten here.
     */
    public SpinnerObject(int iconRes, String pString, String sString) {
        super();
        this.iconRes = iconRes;
        this.pString = pString;
        this.sString = sString;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getpString() {
        return pString;
    }

    public void setpString(String pString) {
        this.pString = pString;
    }

    public String getsString() {
        return sString;
    }

    public void setsString(String sString) {
        this.sString = sString;
    }
}
