/*
 * Turns a numeric server status code into a user-facing Chinese message, and for codes 5001, 7101
 * and -1001 also broadcasts an intent so other receivers can react. getErrorMessage is the single
 * entry point. The Context argument is optional: it is used only to send those broadcasts and
 * never affects the returned text.
 */
package com.valmetor.yixiulive.api;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class StateCodeMessages {

    /**
     * A code with no case keeps the default unknown-error text, so an unlisted value such as 2003
     * returns the same message as 1001. With a null context every code still gets its message, but
     * no broadcast is sent.
     */
    public static String getErrorMessage(int code, Context context) {

        String errorMsg = "未知错误";
        switch (code) {
            case 0:
                errorMsg = "成功";
                break;
            case 1001:
                errorMsg = "未知错误";
                break;
            case 1002:
                errorMsg = "请求参数不足";
                break;
            case 1003:
                errorMsg = "请求无效";
                break;
            case 1004:
                errorMsg = "验证码错误";
                break;
            case 1005:
                errorMsg = "用户未找到";
                break;
            case 1006:
                errorMsg = "手机号已经存在";
                break;
            case 1007:
                errorMsg = "用户名或密码错误";
                break;
            case 1008:
                errorMsg = "验证码发送失败";
                break;
            case 1009:
                errorMsg = "TOKEN验证失败";
                break;
            case 1010:
                errorMsg = "发送验证码过于频繁，请1分钟后再试";
                break;
            case 1011:
                errorMsg = "用户名密码错误";
                break;
            case 1012:
                errorMsg = "大转盘使用次数不足";
                break;
            case 1013:
                errorMsg = "昵称不能重名，请重新修改";
                break;
            case 2001:
                errorMsg = "余额不足";
                break;
            case 2002:
                errorMsg = "创建订单失败";
                break;
            case 2004:
                errorMsg = "支付凭证有误";
                break;
            case 2005:
                errorMsg = "参数错误";
                break;
            case 3001:
                errorMsg = "您没有直播权限,请申请后使用";
                break;
            case 3002:
                errorMsg = "主播守护满额了";
                break;
            case 3003:
                errorMsg = "已经购买过该主播守护";
                break;
            case 4001:
                errorMsg = "此微信已绑定其他示例账号";
                break;
            // A 5001 response means the client version is too old. Besides the message, it fires
            // the "force_update" broadcast, which receivers can use to start a forced update.
            case 5001:
                //需要更新版本，强制更新
                errorMsg = "需要更新版本！";
                if (context != null) {
                    context.sendBroadcast(new Intent("force_update"));
                }

                break;
            case 6001:
                errorMsg = "用户不是VIP";
                break;
            case 6002:
                errorMsg = "用户VIP过期";
                break;
            case 6003:
                errorMsg = "用户已有游戏房间";
                break;
            // Code 7101 logs the account ban but shows the user a generic network-error text, then
            // sends the same "bd_sxb_exit" broadcast as -1001.
            case 7101: //封号
                errorMsg = "网络错误，请重新登录！";
                if (context != null) {
                    Log.e("StateCode", "7101 封号");
                    context.sendBroadcast(new Intent("bd_sxb_exit"));

                }
                break;
            case 9001:
                //网络错误
                errorMsg = "网络错误！";
                break;
            // The negative -1001 differs from the positive 1001: only -1001 asks the user to log
            // in again and broadcasts "bd_sxb_exit", while 1001 returns just the unknown-error
            // text.
            case -1001:
                errorMsg = "请重新登录！";
                if (context != null) {
                    Log.e("StateCode", "1001 重新登录");
                    context.sendBroadcast(new Intent("bd_sxb_exit"));
                }

                break;
        }
        return errorMsg;
    }
}
