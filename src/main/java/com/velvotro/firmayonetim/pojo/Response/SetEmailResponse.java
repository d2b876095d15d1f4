/*
 * Adds no members; it only gives Response a distinct type for this reply.
 */
package com.velvotro.firmayonetim.pojo.Response;

public class SetEmailResponse extends Response{
}
