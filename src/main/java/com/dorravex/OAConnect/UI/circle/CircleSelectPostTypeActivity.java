/*
 * Lets the user pick one of two post types for a circle, either supply/buy or job/recruit, chosen
 * by the intent's type string. initPostTypes tags each of two containers with a post type id from
 * the intent, and a click looks that id up in the post type cache to open a native screen for ids
 * 5, 4, 7 or 8, or a web page for non-native types. The activity registers with EventBus while
 * alive and closes on a CircleNoteMsgEvent of type 1.
 */
package com.dorravex.OAConnect.UI.circle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.Manager.circlecache.PostTypeCache;
import com.dorravex.OAConnect.Model.circle.circle_info_posttype;
import com.dorravex.OAConnect.Model.circle.circle_posttype;
import com.dorravex.OAConnect.Model.eventbus.domain.CircleNoteMsgEvent;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseActivity;
import com.dorravex.OAConnect.UI.server.SupplyDemandActivity;
import com.dorravex.OAConnect.webbrower.WebViewUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

public class CircleSelectPostTypeActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout typeAContainer, typeBContainer;
    private ImageView typeAImage, typeBImage;
    private TextView typeAName, typeBName;
    
    /**
     * fromType picks the pair, circleId is passed to every screen opened, and postTypes holds the
     * types sent in.
     */
    private String fromType, circleId;
    private List<circle_info_posttype> postTypes;

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);

        setContentView(R.layout.circle_select_post_type);

        initTitleBarBtn(getString(R.string.circle_select_post_type_title),"");
        
        initViews();
        bindClickListeners();

        initPostTypes();
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        
        typeAContainer = (LinearLayout) findViewById(R.id.ll_circle_select_post_type_a);
        typeAImage = (ImageView) findViewById(R.id.iv_circle_select_post_type_a_image);
        typeAName = (TextView) findViewById(R.id.tv_circle_select_post_type_a_name);
        
        typeBContainer = (LinearLayout) findViewById(R.id.ll_circle_select_post_type_b);
        typeBImage = (ImageView) findViewById(R.id.iv_circle_select_post_type_b_image);
        typeBName = (TextView) findViewById(R.id.tv_circle_select_post_type_b_name);
    }
    
    private void bindClickListeners() {
        typeAContainer.setOnClickListener(this);
        typeBContainer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
    	
    	circle_posttype postTypeInfo = null;
    	int postTypeId = -1;
    	String url;
    	
        switch(v.getId()) {
        
            case R.id.ll_circle_select_post_type_a:
            	
            	// After initPostTypes container A carries the supply id 5 or the job id 7 as its
            	// tag.
            	postTypeId = (Integer)typeAContainer.getTag();
            	
            	postTypeInfo = findPostType(postTypeId);
            	if (null != postTypeInfo) {

            		if (postTypeInfo.isNative()) {
            			
                        // Native ids open their own screens: 5 opens SupplyDemandActivity with
                        // from 0, the circle and the type id, 7 opens CircleJobPostActivity; any
                        // other native id does nothing.
                        if (postTypeId == 5) {

                            // 供应帖
                            Intent supplayBuyIntent = new Intent(CircleSelectPostTypeActivity.this, SupplyDemandActivity.class);
                            supplayBuyIntent.putExtra("from", 0);
                            supplayBuyIntent.putExtra("i2", circleId);
                            supplayBuyIntent.putExtra("i1", postTypeId);
                            startActivity(supplayBuyIntent);

                        } else if (postTypeId == 7) {

                            // 求职帖
                            Intent jobIntent = new Intent(CircleSelectPostTypeActivity.this, CircleJobPostActivity.class);
                            jobIntent.putExtra("i1", circleId);
                            startActivity(jobIntent);
                        }
            			
            		} else {
            			
            			// Non-native types open a web page with the circle id appended after "&"
            			// as one more parameter; an empty url opens nothing.
            			url = postTypeInfo.getUrl();
                        if (!TextUtils.isEmpty(url)) {

                            WebViewUtil.toWebViewActivity(url + "&circleId=" + circleId, CircleSelectPostTypeActivity.this);
                        }
            		}
            	} 
            	
                break;

            case R.id.ll_circle_select_post_type_b:
            	
            	// Container B carries the buy id 4 or the recruit id 8.
            	postTypeId = (Integer)typeBContainer.getTag();
            	
                postTypeInfo = findPostType(postTypeId);
                if (null != postTypeInfo) {
                	
                	if (postTypeInfo.isNative()) {
                		
                        if (postTypeId == 4) {

                            // 求购帖
                            Intent serviceIntent = new Intent(CircleSelectPostTypeActivity.this, SupplyDemandActivity.class);
                            serviceIntent.putExtra("from", 0);
                            serviceIntent.putExtra("i2", circleId);
                            serviceIntent.putExtra("i1", postTypeId);
                            startActivity(serviceIntent);

                        } else if (postTypeId == 8) {

                            // 招聘帖
                            Intent recruitIntent = new Intent(CircleSelectPostTypeActivity.this, CircleRecruitPostActivity.class);
                            recruitIntent.putExtra("i1", circleId);
                            startActivity(recruitIntent);
                        }
                		
                	} else {
                		
                		url = postTypeInfo.getUrl();
                        if (!TextUtils.isEmpty(url)) {

                            WebViewUtil.toWebViewActivity(url + "&circleId=" + circleId, CircleSelectPostTypeActivity.this);
                        }
                	}
                }
                break;
        }
    }
    
    private void initPostTypes() {
    	
    	Intent intent = getIntent();
    	if (null != intent) {

    		fromType = intent.getStringExtra("i1");
    		circleId = intent.getStringExtra("i2");
    		postTypes = (List<circle_info_posttype>)intent.getSerializableExtra("i3");
    	}
    	
    	int typeAId = -1;
    	int typeBId = -1;
    	
    	// Ids are read only when exactly two types arrive; otherwise both stay -1 and no tag is
    	// set below. Integer.parseInt throws NumberFormatException on a non-numeric id.
    	if (null != postTypes && postTypes.size() == 2) {
    		
    		typeAId = Integer.parseInt(postTypes.get(0).getPosttypeid());
    		typeBId = Integer.parseInt(postTypes.get(1).getPosttypeid());
    	}
    	
    	// 如果是供求帖
        if (!TextUtils.isEmpty(fromType)) {
    		
        	if ("SupplyBuyPost".equals(fromType)) {
        		
        		// 供求帖
                typeAImage.setImageResource(R.drawable.circle_post_type_supply_ic);
                typeBImage.setImageResource(R.drawable.circle_post_type_buy_ic);

                typeAName.setText(getString(R.string.circle_post_type_supply));
                typeBName.setText(getString(R.string.circle_post_type_buy));
                
                // Tags are ordered so A always carries the supply id: a first type of 5 keeps the
                // order, a first type of 4 swaps them. Example: types [4, 5] give A tag 5 and B
                // tag 4; any other first id leaves both tags unset.
                if (typeAId == 5 ) {
                	
                	typeAContainer.setTag(typeAId);
                	typeBContainer.setTag(typeBId);
                } else if (typeAId == 4) {
                	
                	typeAContainer.setTag(typeBId);
                	typeBContainer.setTag(typeAId);
                }
                
        	} else if ("JobRecruitPost".equals(fromType)) {
        		
        		// 求职招聘帖
                typeAImage.setImageResource(R.drawable.circle_post_type_job_ic);
                typeBImage.setImageResource(R.drawable.circle_post_type_recruit_ic);

                typeAName.setText(getString(R.string.circle_post_type_job));
                typeBName.setText(getString(R.string.circle_post_type_recruit));
                
                
                // Same ordering for the job pair: A carries 7 and B carries 8 whichever comes
                // first.
                if (typeAId == 7) {
                	
                	typeAContainer.setTag(typeAId);
                	typeBContainer.setTag(typeBId);
                } else if (typeAId == 8) {
                	
                	typeAContainer.setTag(typeBId);
                	typeBContainer.setTag(typeAId);
                }
        	}
        }
    }
    
    /**
     * Queries the post type cache for rows whose posttypeid equals the id, bound as a string, and
     * returns the first match or null when none is found.
     */
    private circle_posttype findPostType(int postTypeId) {
    	
    	circle_posttype postTypeInfo = null;
    	
    	String where = "posttypeid=? ";
    	String[] whereValues = new String[1];
    	whereValues[0] = "" + postTypeId;
    	
    	List<circle_posttype> postTypeInfoList = PostTypeCache.getInstance().queryList(where, whereValues, "");
    	
    	if (null != postTypeInfoList && postTypeInfoList.size() > 0) {
    		
    		postTypeInfo = postTypeInfoList.get(0);
    	}
    	
    	return postTypeInfo;
    }
    
    /**
     * Called by EventBus on the main thread for each CircleNoteMsgEvent while registered; only
     * type 1 closes this chooser.
     */
    public void onEventMainThread(CircleNoteMsgEvent event) {

        if(event.type == 1) {
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        // Unregistered here to match the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
