package com.velvotro.firmayonetim.listeners;

public interface GetAddressListener {

    /**
     * position is the list row the address belongs to.
     */
    void onAddressFetchFinished(String address, int position);
}
