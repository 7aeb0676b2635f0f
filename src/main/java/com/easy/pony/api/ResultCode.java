/*
 * Reply code values; EPJsonUtil.succeed compares a reply's code against Succeed.
 */
package com.easy.pony.api;

public class ResultCode {
    public static int Succeed = 0;
    public static int Failed = -1;
}
