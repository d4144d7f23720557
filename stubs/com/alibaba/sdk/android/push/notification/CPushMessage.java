// Stand-in for the Aliyun push SDK's CPushMessage: a pass-through message handed to
// MessageReceiver.onMessage. The code reads none of its contents.
package com.alibaba.sdk.android.push.notification;

public class CPushMessage {
}
