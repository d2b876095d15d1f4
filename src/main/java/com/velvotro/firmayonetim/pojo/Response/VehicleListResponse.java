package com.velvotro.firmayonetim.pojo.Response;

/**
 * The vehicles themselves go to the local database and the fragment's table; this only carries the
 * result of the call.
 */
public class VehicleListResponse extends Response {
}
