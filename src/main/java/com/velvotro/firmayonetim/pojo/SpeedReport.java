/*
 * Plain holder for four strings, an int maximum and a double total, each behind a getter and
 * setter with no checks.
 */
package com.velvotro.firmayonetim.pojo;

public class SpeedReport {
    /**
     * Strings start as empty text and numbers as zero, so a fresh instance never returns null,
     * though the setters still accept null.
     */
    String grupAdi = "";
    String aracAdi = "";
    String aracGorunurAdi = "";
    /**
     * The date-time is kept as text and nothing here parses it.
     */
    String tarihSaat = "";
    int maksimumHiz = 0;
    /**
     * A double, unlike the int maximum, so fractional totals such as 12.5 are kept without
     * rounding.
     */
    double toplamKm = 0;

    public String getGrupAdi() {
        return grupAdi;
    }

    public void setGrupAdi(String grupAdi) {
        this.grupAdi = grupAdi;
    }

    public String getAracAdi() {
        return aracAdi;
    }

    public void setAracAdi(String aracAdi) {
        this.aracAdi = aracAdi;
    }

    public String getAracGorunurAdi() {
        return aracGorunurAdi;
    }

    public void setAracGorunurAdi(String aracGorunurAdi) {
        this.aracGorunurAdi = aracGorunurAdi;
    }

    public String getTarihSaat() {
        return tarihSaat;
    }

    public void setTarihSaat(String tarihSaat) {
        this.tarihSaat = tarihSaat;
    }

    public int getMaksimumHiz() {
        return maksimumHiz;
    }

    public void setMaksimumHiz(int maksimumHiz) {
        this.maksimumHiz = maksimumHiz;
    }

    public double getToplamKm() {
        return toplamKm;
    }

    public void setToplamKm(double toplamKm) {
        this.toplamKm = toplamKm;
    }
}
