// Stand-in for Tencent IM TIMElemType (old v2-style IMSDK API; not served): the element kinds the stand-in carries.
package com.tencent;

public enum TIMElemType {
    Invalid, Text, Custom, GroupSystem
}
