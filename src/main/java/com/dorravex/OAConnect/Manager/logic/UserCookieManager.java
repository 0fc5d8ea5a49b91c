/*
 * Stores the login cookie list as one encrypted preference string and rebuilds okhttp cookies from
 * it. Every read and write except clearCookies holds the shared lock. saveCookies flattens the
 * cookies into comma-joined name=value=domain entries, and saveCookie encrypts and stores that
 * string. loadCookies decrypts it through getCookieString, splits each entry with splitEntry and
 * yields three cookies per entry.
 */
package com.dorravex.OAConnect.Manager.logic;

import com.dorravex.OAConnect.Util.LoginPrefs;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.System.Encrypt.Encrypt;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;

/**
 * Function:用户登录COOKIE管理
 */
public class UserCookieManager {

	/**
	 * Created on the first getInstance call and shared after that.
	 */
	static UserCookieManager instance;

	public static UserCookieManager getInstance(){
		if(instance == null){
			instance = new UserCookieManager();
		}	
		return instance;
	}

	static final byte[] lock = new byte[0];
	
    private void saveCookie(String cookieText){
    	// An empty string is stored unencrypted, and getCookieString then reads it back as no
    	// cookies.
    	LoginPrefs.putString("User_Cookie", cookieText.equals("") ? cookieText : Encrypt.encrypt(cookieText));
    }
	
	public static String[] splitEntry(String entry){
		int first = entry.indexOf('='), last = entry.lastIndexOf('=');
		// With no '=' or only one, the plain split applies and gives fewer than three parts, e.g.
		// "sid=abc" gives ["sid","abc"].
		if(first < 0 || first == last) return entry.split("=");
		// The name comes before the first '=', the domain after the last '=', and everything
		// between is the value, so "sid=a=b=x.com" gives ["sid","a=b","x.com"].
		return new String[]{entry.substring(0, first), entry.substring(first + 1, last), entry.substring(last + 1)};
	}

	/**
	 * Stored as name=value=domain entries joined by commas, so values or domains containing ','
	 * split wrongly on load; an empty or null list leaves the stored cookies untouched.
	 */
	public void saveCookies(List<Cookie> listcookie){
		synchronized (lock) {
    		if(listcookie!=null && listcookie.size()>0){
        		String cookielist="";
        		for(int i=0;i<listcookie.size();i++){
        			String cookie = listcookie.get(i).value();
        			if(cookielist.length()>0) cookielist=cookielist+",";
        			cookielist=cookielist+listcookie.get(i).name()+"="+cookie+"="+listcookie.get(i).domain();
        		}
        		saveCookie(cookielist);
        	}			
		}

	}
	
	public List<Cookie> loadCookies(){
    	synchronized (lock){
    		String cookie = getCookieString();
        	List<Cookie> cookies = new ArrayList<Cookie>();
        	if(cookie != null && !cookie.equals("")){
        	    String[] list=cookie.split(",");

        	    for(String entry:list){
        	        String[] parts=splitEntry(entry);
        	        Cookie.Builder build= new Cookie.Builder();
					String strDomain = "";
					try {
						strDomain = parts[2];
						
							// A leading dot is trimmed: for ".x.com" indexOf is 0, so substring(1,
							// 6) yields "x.com".
							if(strDomain.indexOf(".") <=1){
		            	           strDomain=strDomain.substring(strDomain.indexOf(".")+1,strDomain.length()-strDomain.indexOf("."));
		            	        }
							
					} catch (Exception ex) {
						// Reached when an entry has no domain part, because parts[2] then throws;
						// strDomain stays empty for the builder below.
						ex.printStackTrace();
						String tempDomain = "";
						String[] strDomainList = strDomain.split(".");
						for(String v : strDomainList){
							if(StringUtils.isNotEmpty(v)){
								if(StringUtils.isNotEmpty(tempDomain)){tempDomain += ".";}
								tempDomain += v;
							}
						}

					}
					
        	        Cookie newCookie=build.name(parts[0]).value(parts[1]).domain(strDomain).build();
        	        cookies.add(newCookie);
        	    }
        	    // Each entry is added again under two fixed domains, so n stored entries give 3n
        	    // cookies, e.g. 2 entries give 6.
        	    for(String entry:list){
        	        String[] parts=splitEntry(entry);
        	        Cookie.Builder build= new Cookie.Builder();
        	        Cookie newCookie=build.name(parts[0]).value(parts[1]).domain("dbn.cn").build();
        	        cookies.add(newCookie);
        	    }
        	    for(String entry:list){
        	        String[] parts=splitEntry(entry);
        	        Cookie.Builder build= new Cookie.Builder();
        	        Cookie newCookie=build.name(parts[0]).value(parts[1]).domain("dorravex.com.cn").build();
        	        cookies.add(newCookie);
        	    }	    
        	}	    	
        	return cookies;
    	}

	}
    
    public String getCookieString(){
    	synchronized (lock) {
    		String cookie = LoginPrefs.getString("User_Cookie","");
    		if(!cookie.equals("")){
				cookie = Encrypt.decrypt(cookie);
			}
    		// Falls back to "" whenever StringUtils.isEmpty holds for the decrypted value, so
    		// callers only test for the empty string.
    		if(StringUtils.isEmpty(cookie)) cookie = "";
    		return cookie;
    	}

    }
    
    public void clearCookies(){
    	LoginPrefs.remove("User_Cookie");
    }


}
