package com.velvotro.firmayonetim.listeners;

public interface GetAddressListener {

    /**
     * PointType is a plain int code passed through with the address.
     */
    void onAddressFetchFinished(String address, int PointType);
}
