/*
 * Names the six pool kinds, each tied to a fixed integer from 0 to 5 that DefaultThreadPoolManager
 * uses as its pool map key.
 */
package com.dorravex.OAConnect.Manager.threadpool.constant;

/** 
 * 任务线程池类型
 */
public enum ThreadPoolTypeEnum {

	THREAD_TYPE_WORK(0),           // 默认做事的线程池
	THREAD_TYPE_SIMPLE_HTTP(1),    // http连接的线程池
	THREAD_TYPE_FILE_HTTP(2),	   // 下载或者上传文件的线程池
	THREAD_TYPE_OTHERS(3),         // 其他的线程池
	THREAD_TYPE_QUEUE(4),		   // 队列方式的线程池
	THREAD_TYPE_RECONNECTION(5);   // service重连使用的
	
	private int _value;

	private ThreadPoolTypeEnum(int value) {
		_value = value;
	}

	public int getValue() {
		return _value;
	}


}
