/*
 * Plain holder for a name, phone, mail, route name, a pasif flag, three int settings and a point
 * detail id, each behind a getter and setter. Unlike SpeedReport, no field has an initializer, so
 * strings start null, ints 0 and pasif false; unlike Emergency, the class is not Serializable.
 */
package com.velvotro.firmayonetim.pojo;

public class StudentInfo {
    String name;
    String tel;
    String mail;
    String routeName;
    boolean pasif;

    /**
     * The three int settings accept any value as given, including negatives; nothing here checks a
     * range or ties one setting to another.
     */
    int okuldaBildirim;
    int duraktaBildirim;
    int bildirimUzakligi;

    /**
     * Stays 0 until set, so here a real id of 0 cannot be told apart from one that was never set.
     */
    int pointDetailId;

    public int getPointDetailId() {
        return pointDetailId;
    }

    public void setPointDetailId(int pointDetailId) {
        this.pointDetailId = pointDetailId;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public int getDuraktaBildirim() {
        return duraktaBildirim;
    }

    public void setDuraktaBildirim(int duraktaBildirim) {
        this.duraktaBildirim = duraktaBildirim;
    }

    public int getOkuldaBildirim() {
        return okuldaBildirim;
    }

    public void setOkuldaBildirim(int okuldaBildirim) {
        this.okuldaBildirim = okuldaBildirim;
    }

    public int getBildirimUzakligi() {
        return bildirimUzakligi;
    }

    public void setBildirimUzakligi(int bildirimUzakligi) {
        this.bildirimUzakligi = bildirimUzakligi;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isPasif() {
        return pasif;
    }

    public void setPasif(boolean pasif) {
        this.pasif = pasif;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }
}
