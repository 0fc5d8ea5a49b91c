// Stand-in for iFlytek MSC (com.iflytek.cloud.InitListener): told when an engine is ready; code 0
// means success.
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}
