/*
 * Rewires the links in a public-account chat message. linkifyText takes the URLSpans already on a
 * TextView's text and replaces them with MessageLinkSpan instances that carry the message and the
 * context. LinkMovementMethod makes those spans respond to taps.
 */
package com.dorravex.OAConnect.UI.PublicAccount;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.widget.TextView;

import com.dorravex.OAConnect.Model.chat.PublicAccount_ChatMessage;

public class PublicAccountLinkifier
{
	private Context context;
	private TextView textView;
	private String defaultText = "";
	
	public PublicAccountLinkifier(Context ctx)
	{
		context = ctx;
		
		// Placeholder view with every auto-link type enabled; linkifyText replaces it with the
		// view the caller passes in.
		textView = new TextView(context);//临时TextView用来Linkify识别
		textView.setAutoLinkMask(Linkify.ALL);
	}
	
	public static PublicAccountLinkifier create(Context ctx)
	{
		return new PublicAccountLinkifier(ctx);
	}
	
	public void linkifyText(TextView html_textView,PublicAccount_ChatMessage ChatMessageModel)
	{
		try{
			textView = html_textView;		
			textView.setMovementMethod(LinkMovementMethod.getInstance());
			
			CharSequence text =textView.getText();     
			// Text without spans is left as it is, apart from the movement method.
			if (text instanceof Spannable){  
		          int end = text.length();  
		          Spannable  sp = (Spannable) textView.getText();
		          URLSpan[]  urls = sp.getSpans(0,end, URLSpan.class);
		          SpannableStringBuilder style =new SpannableStringBuilder(text);  
		                    
		          // clearSpans drops every copied span, not only the links; each new span reuses
		          // the start and end offsets read from the original text.
		          style.clearSpans();//should clear old spans 
		          for(URLSpan url : urls){  			            
		        	  MessageLinkSpan  myURLSpan = new MessageLinkSpan(url.getURL(),ChatMessageModel,context);
		              style.setSpan(myURLSpan, sp.getSpanStart(url),sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		          }  
		            
		          textView.setText(style);  
		        }  
		
		}catch(Exception ext){
			// Any exception is printed and swallowed, so the view keeps whatever text it had when
			// the failure happened.
			ext.printStackTrace();
		}
	}
}
