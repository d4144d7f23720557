// Stand-in for the iFlytek init callback (com.iflytek.cloud.InitListener): the type of
// SpeechRecognizer.createRecognizer's second argument; code 0 means ready.
package com.iflytek.cloud;

public interface InitListener {
	void onInit(int code);
}
