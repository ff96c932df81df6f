// Stand-in for Tencent IM TIMMessageListener (old v2-style IMSDK API in package com.tencent; not served).
package com.tencent;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
