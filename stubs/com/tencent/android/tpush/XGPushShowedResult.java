// Stand-in for the Tencent XG push SDK's XGPushShowedResult: a notification that was shown, handed to
// XGPushBaseReceiver.onNotifactionShowedResult. The code reads none of its contents.
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
