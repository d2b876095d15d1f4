/*
 * Declares no members of its own; it only gives Response a distinct type.
 */
package com.velvotro.firmayonetim.pojo.Response;

public class NotificationsResponse extends Response{
}
