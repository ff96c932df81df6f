// Stand-in for Tencent IM TIMConversationType (old v2-style IMSDK API; not served). The order is the SDK's: the app
// passes C2C.ordinal() (1) between screens.
package com.tencent;

public enum TIMConversationType {
    Invalid, C2C, Group, System
}
