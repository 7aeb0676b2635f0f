// Stand-in for Baidu map SDK's com.baidu.mapapi.CoordType (not served by the registry).
package com.baidu.mapapi;

public enum CoordType {
    BD09LL
}
