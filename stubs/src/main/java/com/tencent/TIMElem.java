// Stand-in for Tencent IM TIMElem (old v2-style IMSDK API; not served): one element of a message.
package com.tencent;

public abstract class TIMElem {
    public abstract TIMElemType getType();
}
