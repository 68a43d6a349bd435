/*
 * Plain holder filled through write-only setters; its only readout is toString, which lists all
 * six fields.
 */
package com.hs.collect;

/**
 * What CJInfoManager collects from a MAX ad.
 */
public class CjInfo {
    private String c7;
    private String c6;
    private String c5;
    /**
     * c4 and c3 are ints, so unset ones print as 0 while unset strings print as null.
     */
    private int c4;
    private int c3;
    private String c2;

    public void setC7(String c7) {
        this.c7 = c7;
    }

    public void setC6(String c6) {
        this.c6 = c6;
    }

    public void setC5(String c5) {
        this.c5 = c5;
    }

    public void setC4(int c4) {
        this.c4 = c4;
    }

    public void setC3(int c3) {
        this.c3 = c3;
    }

    public void setC2(String c2) {
        this.c2 = c2;
    }

    @Override
    public String toString() {
        return "CjInfo{c7=" + c7 + ", c6=" + c6 + ", c5=" + c5 + ", c4=" + c4 + ", c3=" + c3 + ", c2=" + c2 + "}";
    }
}
