// Stand-in for XG push 3.x XGPushRegisterResult (Tencent XG push SDK; not served).
package com.tencent.android.tpush;

public class XGPushRegisterResult {
    private final String token, account;

    XGPushRegisterResult(String token, String account) {
        this.token = token;
        this.account = account;
    }

    public String getToken() {
        return token;
    }

    public String getAccount() {
        return account;
    }
}
