/*
 * Serializable holder of an int id, a name and a phone, start and end times kept as plain strings,
 * fourteen boolean flags and one more int, each read and written through its own getter and
 * setter. No accessor validates, converts or links one field to another, so a new instance holds
 * null strings, false flags and zero ints until set. Fields are package-private, so code in the
 * same package can read or change them directly, bypassing the accessors.
 */
package com.velvotro.firmayonetim.pojo;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID means the stream identifier is computed from the
 * class shape, so adding, removing or retyping a field here makes previously serialized instances
 * fail to deserialize.
 */
public class Emergency implements Serializable {
    int id;
    String name;
    String phone;

    /**
     * Both times are free-form strings; nothing here parses them or checks that startTime comes
     * before endTime, so callers own the format.
     */
    String startTime;
    String endTime;

    /**
     * Every flag from here on starts false on a new instance; the blank-line groups carry no
     * behaviour, and each flag is set on its own without affecting the others.
     */
    boolean indiBindiYapilmazsaUyar;
    boolean OkulCikisindaYoklamaYapilmazsaUyar;
    boolean sabahAracHareketEtmezseUyar;
    boolean noktaDisindaIndirirseUyar;

    /**
     * These three flags are independent booleans, so any combination, including all true or all
     * false, can be stored as given.
     */
    boolean acilUyariyiMobilBildirimIleYap;
    boolean acilUyariyiCagriIleYap;
    boolean acilUyariyiSMSIleYap;

    boolean sonIkiGuzergahDisiYaparsaUyar;
    boolean sonIkiCihazKapanirsaUyar;
    boolean sonIkiKontakKapanirsaUyar;
    boolean sonIkiUzunSureRolantideBeklerseUyar;

    boolean inmediSabahInmeyenleriUyar;
    boolean inmediAksamInmeyenleriUyar;

    boolean kameraGuzergahSaatleriIcerisindeKAmeraKopuksaUyar;

    /**
     * Plain int with no range check; it stays 0 until set, and negative or very large values are
     * kept exactly as passed in.
     */
    int guzergahDisiUyariSuresi;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public boolean isAcilUyariyiSMSIleYap() {
        return acilUyariyiSMSIleYap;
    }

    public void setAcilUyariyiSMSIleYap(boolean acilUyariyiSMSIleYap) {
        this.acilUyariyiSMSIleYap = acilUyariyiSMSIleYap;
    }

    public boolean isAcilUyariyiCagriIleYap() {
        return acilUyariyiCagriIleYap;
    }

    public void setAcilUyariyiCagriIleYap(boolean acilUyariyiCagriIleYap) {
        this.acilUyariyiCagriIleYap = acilUyariyiCagriIleYap;
    }

    public boolean isAcilUyariyiMobilBildirimIleYap() {
        return acilUyariyiMobilBildirimIleYap;
    }

    public void setAcilUyariyiMobilBildirimIleYap(boolean acilUyariyiMobilBildirimIleYap) {
        this.acilUyariyiMobilBildirimIleYap = acilUyariyiMobilBildirimIleYap;
    }

    public boolean isSabahAracHareketEtmezseUyar() {
        return sabahAracHareketEtmezseUyar;
    }

    public void setSabahAracHareketEtmezseUyar(boolean sabahAracHareketEtmezseUyar) {
        this.sabahAracHareketEtmezseUyar = sabahAracHareketEtmezseUyar;
    }

    public boolean isNoktaDisindaIndirirseUyar() {
        return noktaDisindaIndirirseUyar;
    }

    public void setNoktaDisindaIndirirseUyar(boolean noktaDisindaIndirirseUyar) {
        this.noktaDisindaIndirirseUyar = noktaDisindaIndirirseUyar;
    }

    public boolean isIndiBindiYapilmazsaUyar() {
        return indiBindiYapilmazsaUyar;
    }

    public void setIndiBindiYapilmazsaUyar(boolean indiBindiYapilmazsaUyar) {
        this.indiBindiYapilmazsaUyar = indiBindiYapilmazsaUyar;
    }

    public boolean isOkulCikisindaYoklamaYapilmazsaUyar() {
        return OkulCikisindaYoklamaYapilmazsaUyar;
    }

    /**
     * The parameter differs from the field only in the case of its first letter, so the assignment
     * needs no this. prefix; renaming the field to lower case without adding this. would make this
     * line assign the parameter to itself and leave the field unchanged.
     */
    public void setOkulCikisindaYoklamaYapilmazsaUyar(boolean okulCikisindaYoklamaYapilmazsaUyar) {
        OkulCikisindaYoklamaYapilmazsaUyar = okulCikisindaYoklamaYapilmazsaUyar;
    }

    public boolean isSonIkiGuzergahDisiYaparsaUyar() {
        return sonIkiGuzergahDisiYaparsaUyar;
    }

    public void setSonIkiGuzergahDisiYaparsaUyar(boolean sonIkiGuzergahDisiYaparsaUyar) {
        this.sonIkiGuzergahDisiYaparsaUyar = sonIkiGuzergahDisiYaparsaUyar;
    }

    public boolean isSonIkiCihazKapanirsaUyar() {
        return sonIkiCihazKapanirsaUyar;
    }

    public void setSonIkiCihazKapanirsaUyar(boolean sonIkiCihazKapanirsaUyar) {
        this.sonIkiCihazKapanirsaUyar = sonIkiCihazKapanirsaUyar;
    }

    public boolean isSonIkiKontakKapanirsaUyar() {
        return sonIkiKontakKapanirsaUyar;
    }

    public void setSonIkiKontakKapanirsaUyar(boolean sonIkiKontakKapanirsaUyar) {
        this.sonIkiKontakKapanirsaUyar = sonIkiKontakKapanirsaUyar;
    }

    public boolean isSonIkiUzunSureRolantideBeklerseUyar() {
        return sonIkiUzunSureRolantideBeklerseUyar;
    }

    public void setSonIkiUzunSureRolantideBeklerseUyar(boolean sonIkiUzunSureRolantideBeklerseUyar) {
        this.sonIkiUzunSureRolantideBeklerseUyar = sonIkiUzunSureRolantideBeklerseUyar;
    }

    public boolean isInmediSabahInmeyenleriUyar() {
        return inmediSabahInmeyenleriUyar;
    }

    public void setInmediSabahInmeyenleriUyar(boolean inmediSabahInmeyenleriUyar) {
        this.inmediSabahInmeyenleriUyar = inmediSabahInmeyenleriUyar;
    }

    public boolean isInmediAksamInmeyenleriUyar() {
        return inmediAksamInmeyenleriUyar;
    }

    public void setInmediAksamInmeyenleriUyar(boolean inmediAksamInmeyenleriUyar) {
        this.inmediAksamInmeyenleriUyar = inmediAksamInmeyenleriUyar;
    }

    /**
     * The getter name copies the field's spelling, including the capital A in the middle, so any
     * code that matches accessors by name must use this exact form.
     */
    public boolean isKameraGuzergahSaatleriIcerisindeKAmeraKopuksaUyar() {
        return kameraGuzergahSaatleriIcerisindeKAmeraKopuksaUyar;
    }

    public void setKameraGuzergahSaatleriIcerisindeKAmeraKopuksaUyar(boolean kameraGuzergahSaatleriIcerisindeKAmeraKopuksaUyar) {
        this.kameraGuzergahSaatleriIcerisindeKAmeraKopuksaUyar = kameraGuzergahSaatleriIcerisindeKAmeraKopuksaUyar;
    }

    public int getGuzergahDisiUyariSuresi() {
        return guzergahDisiUyariSuresi;
    }

    public void setGuzergahDisiUyariSuresi(int guzergahDisiUyariSuresi) {
        this.guzergahDisiUyariSuresi = guzergahDisiUyariSuresi;
    }
}
