/*
 * Keeps a set of circle thread ids in memory for membership checks; adding and removing create the
 * set first if it is absent.
 */
package com.dorravex.OAConnect.Manager.cache;

import java.util.HashSet;
import java.util.Set;

/***
* 用于朋友圈
* */
public class ThrendsCache {
	static ThrendsCache instance;
	private static Set<String> threadIdSet;

	
	public static ThrendsCache getInstance(){
		if(instance == null){
			instance = new ThrendsCache();
		}
		
		return instance;
	}
	
	public ThrendsCache(){
		init();
	}
	 
	
	private void init(){
		threadIdSet = new HashSet<String>();
	}
	
	public void addThreadId(String threndsID){
		if (null == threadIdSet) {
			init();
		}
		threadIdSet.add(threndsID);
	}
	
	public void removeThreadId(String threadId){
		if(null == threadIdSet){
			init();
		}

		threadIdSet.remove(threadId);
	}

	public boolean containsThreadId(String threndsID){
		boolean isExist = false;//默认找不到朋友圈对应的id
		// The set is consulted only when present and non-empty; otherwise the result stays false.
		if(null != threadIdSet && threadIdSet.size()>0){
			isExist = threadIdSet.contains(threndsID);
		}

		return isExist;
	}
	
	public void clear(){
		if(null!=threadIdSet)
			threadIdSet.clear();
	}
}
