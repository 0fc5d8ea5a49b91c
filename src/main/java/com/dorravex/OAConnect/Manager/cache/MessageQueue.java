/*
 * First-in first-out queue of strings shared through one instance; add appends at the tail and
 * poll removes from the head, returning null when the queue is empty.
 */
package com.dorravex.OAConnect.Manager.cache;

import java.util.concurrent.ConcurrentLinkedQueue;

public class MessageQueue {
	static MessageQueue instance;
	
	public static MessageQueue getInstance(){
		if(instance == null){
			instance = new MessageQueue();
		}
		
		return instance;
	}
	
	public MessageQueue(){
		init();
	}
	 
	
	private static ConcurrentLinkedQueue<String> queue;
	
	private void init(){
		queue = new ConcurrentLinkedQueue<String>();
	}
	
	public void add(String content){
		if (null == queue) {
			init();
		}
		queue.offer(content);
	}
	
	public String poll(){
		if (null == queue) {
			init();
		}
		return queue.poll();
	}
	
	public void clear(){
		if(null!=queue)
			queue.clear();
	}
}
