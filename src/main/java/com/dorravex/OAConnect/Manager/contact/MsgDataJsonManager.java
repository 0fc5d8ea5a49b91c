/*
 * Converts chat message JSON text into MsgDataJsonModel objects, and builds outgoing JSON strings
 * for forwarded files and for contact, public-account and company cards. parse reads the top-level
 * type and childType. It then hands the same raw text to parseSystemModels for system messages, or
 * to parseItemModels for every other type. For notice messages it also fills card data, either
 * from a card object or from the first data item. Each parse helper re-parses the full string and
 * catches its own errors, so callers get partly filled models or shorter lists rather than
 * exceptions. The build methods pass every inserted value through escapeJson.
 */
package com.dorravex.OAConnect.Manager.contact;

import android.content.Context;
import android.text.TextUtils;

import com.dorravex.OAConnect.Data.CardTypeEnum;
import com.dorravex.OAConnect.Data.MsgDataJsonChildTypeEnum;
import com.dorravex.OAConnect.Data.MsgDataJsonDataFunctionEnum;
import com.dorravex.OAConnect.Data.MsgDataJsonDataSystemFunctionEnum;
import com.dorravex.OAConnect.Data.MsgDataJsonEnum;
import com.dorravex.OAConnect.Manager.logic.UploadManager;
import com.dorravex.OAConnect.Model.PublicAccountModel;
import com.dorravex.OAConnect.Model.UploadModel;
import com.dorravex.OAConnect.Model.chat.MsgDataJsonItemBaseModel;
import com.dorravex.OAConnect.Model.chat.MsgDataJsonItemCardModel;
import com.dorravex.OAConnect.Model.chat.MsgDataJsonItemModel;
import com.dorravex.OAConnect.Model.chat.MsgDataJsonItemSystemModel;
import com.dorravex.OAConnect.Model.chat.MsgDataJsonModel;
import com.dorravex.OAConnect.Model.contact.Contacts_Model;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgDataJsonManager {
	private static MsgDataJsonManager instance;
	
	public static MsgDataJsonManager getInstance(){
		// Creates the shared instance on the first call and returns that same instance afterwards.
		if(instance==null){
			instance=new MsgDataJsonManager();
		}
		return instance;
	}
	
    /**
    * @Description: 解析聊天消息
    * @param strResult 内容
    */
    public MsgDataJsonModel parse(String strResult){
    	// Starts non-null so that a JSON error part way through still returns the fields set
    	// before it; only an empty string yields null.
    	MsgDataJsonModel model = new MsgDataJsonModel();
    	
        JSONObject jsonObjs;
        
		try {
			// An empty string returns null, so the caller must handle both null and a model whose
			// type was never set.
			if(strResult.equals("")){
				model = null;
			}else{
				jsonObjs = new JSONObject(strResult);
				if(jsonObjs!=null){
					if(jsonObjs.has("type")&&StringUtils.isNotEmpty(jsonObjs.getString("type"))){
						// Only type is trimmed before its enum lookup; childType is looked up
						// exactly as received.
						model.setType(MsgDataJsonEnum.getEnum(jsonObjs.getString("type").trim()));
					}
					if(jsonObjs.has("childType")&&StringUtils.isNotEmpty(jsonObjs.getString("childType"))){
						model.setChildType(MsgDataJsonChildTypeEnum.getEnum(jsonObjs.getString("childType")));
					}
					// Data is parsed only once type has resolved, because the type picks the
					// parser and, inside parseItemModels, whether data is read as an array or as
					// an object.
					if(jsonObjs.has("data")&&StringUtils.isNotEmpty(jsonObjs.getString("data"))&&model.getType()!=null){
						String jsonType = model.getType().toString();
						if(jsonType.equals(MsgDataJsonEnum.system.toString())){//解析通知消息
							// Both helpers receive the whole message rather than the data value,
							// and read the data key themselves.
							model.setData(parseSystemModels(strResult));
						}else{
							// The new base-model argument only fixes the list's element type; its
							// value is not read.
							model.setData(parseItemModels(new MsgDataJsonItemBaseModel(), strResult, jsonType));
						}
					}
				
					// Notice messages get card data from an explicit card object when present,
					// otherwise from the first parsed data item.
					if(model.getType()!=null && model.getType().toString().equals(MsgDataJsonEnum.notice.toString())){
						//解析名片
						if(jsonObjs.has("card")&&StringUtils.isNotEmpty(jsonObjs.getString("card"))){
							model.setCardData(parseCardModel(strResult));
						}else {
							try {
								// Copies title, content, imgurl and url of the first data item
								// into a card. An empty data list, or a first item that is not a
								// MsgDataJsonItemModel, throws inside this try, so card data stays
								// unset and parsing continues.
								if (model.getData()!=null && model.getData().get(0)!=null){
									MsgDataJsonItemCardModel CardModel = new MsgDataJsonItemCardModel();
									CardModel.topTitle = model.getData().get(0).title;
									CardModel.centerTopTxt = model.getData().get(0).content;
									CardModel.centerImgUrl = ((MsgDataJsonItemModel) model.getData().get(0)).imgurl;
									CardModel.url = model.getData().get(0).url;
									model.setCardData(CardModel);
								}
							}catch (Exception ext){
								ext.printStackTrace();
							}
						}
					}
				}			
			}
		} catch (JSONException e) {
			// On a JSON error the partly filled model is still returned, not null.
			e.printStackTrace();
			LogUtil.error("MsgDataJsonManager Jsons parse error !");
		}
		return model;
    }
    
    /**
    * @Description: 解析项目模型列表
    * @param clazz     元素类型
    * @param strResult 内容
    * @param jsonType  消息类型
    * @return List<T> 项目集合
    */
    @SuppressWarnings("unchecked")
	private <T> List<T> parseItemModels(T clazz, String strResult, String jsonType){
    	LogUtil.debug("MsgDataJsonManager--chatMessage--jsonType:"+jsonType+"---"+strResult);
    	List<T> objs = new ArrayList<T>();
    	try {
			JSONObject jsonObj ;
			// push and recommend_contact_interest carry data as an array and produce one item per
			// element; every other type carries a single data object and yields a one-item list.
			if(jsonType.equals(MsgDataJsonEnum.push.toString())||jsonType.equals(MsgDataJsonEnum.recommend_contact_interest.toString())){
				JSONArray jsonObjs = new JSONObject(strResult).getJSONArray("data");				
				if(jsonObjs!=null && jsonObjs.length()>0){
					for(int i = 0;i<jsonObjs.length() ; i++){
						// An element that is not a JSON object makes this cast throw; the outer
						// catch then returns the items already added.
						jsonObj = (JSONObject)jsonObjs.opt(i);
						MsgDataJsonItemModel model = new MsgDataJsonItemModel();
						if(jsonObj.has("imgurl")&&StringUtils.isNotEmpty(jsonObj.getString("imgurl"))){
							model.setimgurl(jsonObj.getString("imgurl"));
						}
						if(jsonObj.has("title")&&StringUtils.isNotEmpty(jsonObj.getString("title"))){
							// Title and content are unescaped through decodeText, while URLs,
							// sizes and ids are stored as received.
							model.settitle(decodeText(jsonObj.getString("title")));
						}
						if(jsonObj.has("url")&&StringUtils.isNotEmpty(jsonObj.getString("url"))){
							model.seturl(jsonObj.getString("url"));
						}
						if(jsonObj.has("content")&&StringUtils.isNotEmpty(jsonObj.getString("content"))){
							model.setcontent(decodeText(jsonObj.getString("content")));
						}					
						if(jsonObj.has("isimg")&&StringUtils.isNotEmpty(jsonObj.getString("isimg"))){
							model.setisimg(jsonObj.getString("isimg"));
						}
						if(jsonObj.has("size")&&StringUtils.isNotEmpty(jsonObj.getString("size"))){
							model.setSize(jsonObj.getString("size"));
						}
						if(jsonObj.has("time")&&StringUtils.isNotEmpty(jsonObj.getString("time"))){
							LogUtil.debug("datetimer2:"+jsonObj.getString("time"));
							model.setDateTimer(jsonObj.getString("time"));
						}
						if(jsonObj.has("function")&&StringUtils.isNotEmpty(jsonObj.getString("function"))){
							// function and bigImg are read only in this array branch; the
							// single-object branch ignores them.
							model.setFunction(MsgDataJsonDataFunctionEnum.getEnum(jsonObj.getString("function")));
						}		
						if(jsonObj.has("cardType")&&StringUtils.isNotEmpty(jsonObj.getString("cardType"))){
							// cardType maps 1 to user, 2 to publicAccount and 3 to company; any
							// other value leaves the card type unset.
							if(jsonObj.getString("cardType").equals("1")){
								model.setCardTyp(CardTypeEnum.user);
							}else if(jsonObj.getString("cardType").equals("2")){
								model.setCardTyp(CardTypeEnum.publicAccount);
							}else if(jsonObj.getString("cardType").equals("3")){
								model.setCardTyp(CardTypeEnum.company);
							}									
						}
						if(jsonObj.has("id")&&StringUtils.isNotEmpty(jsonObj.getString("id"))){
							model.setCardID(jsonObj.getString("id"));
						}
						if(jsonObj.has("cid")&&StringUtils.isNotEmpty(jsonObj.getString("cid"))){
							model.setCustomerId(jsonObj.getString("cid"));
						}
						if(jsonObj.has("bigImg")&&StringUtils.isNotEmpty(jsonObj.getString("bigImg"))){
							model.setBigImg(jsonObj.getString("bigImg"));
						}else {
							// An absent bigImg is stored as an empty string, so items from this
							// branch never carry a null big image.
							model.setBigImg("");
						}
						objs.add((T)model);	
					}
				}
			}else{
				MsgDataJsonItemModel model = new MsgDataJsonItemModel();
				
				// stripe off non printable characters at the beginning of the json string.
				strResult = stripBom(strResult);
				jsonObj = new JSONObject(strResult).getJSONObject("data");
				if(jsonObj.has("imgurl")&&StringUtils.isNotEmpty(jsonObj.getString("imgurl"))){
					model.setimgurl(jsonObj.getString("imgurl"));
				}
				if(jsonObj.has("title")&&StringUtils.isNotEmpty(jsonObj.getString("title"))){
					model.settitle(decodeText(jsonObj.getString("title")));
				}
				if(jsonObj.has("url")&&StringUtils.isNotEmpty(jsonObj.getString("url"))){
					model.seturl(jsonObj.getString("url"));
				}
				if(jsonObj.has("content")&&StringUtils.isNotEmpty(jsonObj.getString("content"))){
					model.setcontent(decodeText(jsonObj.getString("content")));
				}					
				if(jsonObj.has("isimg")&&StringUtils.isNotEmpty(jsonObj.getString("isimg"))){
					model.setisimg(jsonObj.getString("isimg"));
				}
				if(jsonObj.has("size")&&StringUtils.isNotEmpty(jsonObj.getString("size"))){
					model.setSize(jsonObj.getString("size"));
				}
				if(jsonObj.has("time")&&StringUtils.isNotEmpty(jsonObj.getString("time"))){
					model.setDateTimer(jsonObj.getString("time"));
				}
				if(jsonObj.has("cardType")&&StringUtils.isNotEmpty(jsonObj.getString("cardType"))){
					if(jsonObj.getString("cardType").equals("1")){
						model.setCardTyp(CardTypeEnum.user);
					}else if(jsonObj.getString("cardType").equals("2")){
						model.setCardTyp(CardTypeEnum.publicAccount);
					}else if(jsonObj.getString("cardType").equals("3")){
						model.setCardTyp(CardTypeEnum.company);
					}									
				}
				if(jsonObj.has("id")&&StringUtils.isNotEmpty(jsonObj.getString("id"))){
					model.setCardID(jsonObj.getString("id"));
				}
				if(jsonObj.has("cid")&&StringUtils.isNotEmpty(jsonObj.getString("cid"))){
					model.setCustomerId(jsonObj.getString("cid"));
				}
				objs.add((T)model);	
			}

		} catch (Exception e) {
			// Any failure returns the list built so far. In the single-object branch that list is
			// empty, because the item is added last.
			e.printStackTrace();
		}
    	return objs;
    }

	/**
	 * Removes a leading byte order mark (U+FEFF) from the string, if present.
	 */
    private String stripBom(String data) {
		// TextUtils.isEmpty also covers null, so null and empty input come back unchanged. Only
		// one leading U+FEFF is removed, so two leading marks leave one behind.
		if( !TextUtils.isEmpty(data) &&
				data.startsWith("\uFEFF") ) {
			data = data.substring(1);
		}

		return data;
	}

    /**
     * @Description: 解析名片内容
     * @param strResult 内容
     */
	private MsgDataJsonItemCardModel parseCardModel(String strResult){
		MsgDataJsonItemCardModel model = new MsgDataJsonItemCardModel();
	    try {
			// Reads the card object of the whole message; on a JSON error the model is returned
			// holding only the fields read before the failure.
			JSONObject jsonObj = new JSONObject(strResult).getJSONObject("card");
			if(jsonObj.has("function")&&StringUtils.isNotEmpty(jsonObj.getString("function"))){
				// A non-numeric "function" value leaves the function unset, and the remaining
				// card fields are still read.
				try {
					model.setFunction(MsgDataJsonItemCardModel.function_enum.getFunctionEnum(Integer.parseInt(jsonObj.getString("function"))));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			if(jsonObj.has("expand")&&StringUtils.isNotEmpty(jsonObj.getString("expand"))){
				model.setExpand(jsonObj.getString("expand"));
			}
			if(jsonObj.has("topTitle")&&StringUtils.isNotEmpty(jsonObj.getString("topTitle"))){
				// Text fields are trimmed with trimValue and then unescaped, whereas centerImg and
				// url are stored as received; centerImg is stored as the center image URL.
				model.setTopTitle(decodeText(StringUtils.trimValue(jsonObj.getString("topTitle"))));
			}
			if(jsonObj.has("centerTopTxt")&&StringUtils.isNotEmpty(jsonObj.getString("centerTopTxt"))){
				model.setCenterTopTxt(decodeText(StringUtils.trimValue(jsonObj.getString("centerTopTxt"))));
			}
			if(jsonObj.has("centerImg")&&StringUtils.isNotEmpty(jsonObj.getString("centerImg"))){
				model.setCenterImgUrl(jsonObj.getString("centerImg"));
			}
			if(jsonObj.has("centerBottomTxt")&&StringUtils.isNotEmpty(jsonObj.getString("centerBottomTxt"))){
				model.setCenterBottomTxt(decodeText(StringUtils.trimValue(jsonObj.getString("centerBottomTxt"))));
			}
			if(jsonObj.has("bottomTitle")&&StringUtils.isNotEmpty(jsonObj.getString("bottomTitle"))){
				model.setBottomTitle(decodeText(StringUtils.trimValue(jsonObj.getString("bottomTitle"))));
			}
			if(jsonObj.has("url")&&StringUtils.isNotEmpty(jsonObj.getString("url"))){
				model.setUrl(jsonObj.getString("url"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	    return model;
	}
    
    /**
     * @Description: 解析系统通知对象列表
     * @param strResult 内容
     * @return List<MsgDataJsonItemBaseModel> 系统通知对象集合
     */
    public List<MsgDataJsonItemBaseModel> parseSystemModels(String strResult){
    	List<MsgDataJsonItemBaseModel> modelist = new ArrayList<MsgDataJsonItemBaseModel>();
    	// The result always has zero or one element: the single model is added only after every
    	// field is read, so a JSON error yields an empty list.
    	MsgDataJsonItemSystemModel model = new MsgDataJsonItemSystemModel();
    	try {
    		JSONObject jsonObj = new JSONObject(strResult).getJSONObject("data");
    		if(jsonObj.has("function")&&StringUtils.isNotEmpty(jsonObj.getString("function"))){
    			model.setFunction(MsgDataJsonDataSystemFunctionEnum.getEnum(jsonObj.getString("function")));
    		} 
    		if(jsonObj.has("id")&&StringUtils.isNotEmpty(jsonObj.getString("id"))){
    			model.setId(jsonObj.getString("id"));
    		}
			if(jsonObj.has("cid")&&StringUtils.isNotEmpty(jsonObj.getString("cid"))){
				model.setCustomerId(jsonObj.getString("cid"));
			}
    		if(jsonObj.has("title")&&StringUtils.isNotEmpty(jsonObj.getString("title"))){
    			// title is stored without decodeText, unlike article_title, content and anonymous.
    			model.setTitle(jsonObj.getString("title"));
    		}
    		if(jsonObj.has("article_title")&&StringUtils.isNotEmpty(jsonObj.getString("article_title"))){
    			model.setArticle_title(decodeText(jsonObj.getString("article_title")));
    		}
    		if(jsonObj.has("content")&&StringUtils.isNotEmpty(jsonObj.getString("content"))){
    			model.setContent(decodeText(jsonObj.getString("content")));
    		}
    		if(jsonObj.has("url")&&StringUtils.isNotEmpty(jsonObj.getString("url"))){
    			model.setUrl(jsonObj.getString("url"));
    		}
    		if(jsonObj.has("anonymous")&&StringUtils.isNotEmpty(jsonObj.getString("anonymous"))){
    			model.setAnonymous(decodeText(jsonObj.getString("anonymous")));
    		}    		
    		if(jsonObj.has("archive_id")&&StringUtils.isNotEmpty(jsonObj.getString("archive_id"))){
    			model.setArchive_id(jsonObj.getString("archive_id"));
    		}
    		if(jsonObj.has("head_icon")&&StringUtils.isNotEmpty(jsonObj.getString("head_icon"))){
    			model.setHead_icon(jsonObj.getString("head_icon"));
    		}
    		if(jsonObj.has("time")&&StringUtils.isNotEmpty(jsonObj.getString("time"))){
    			model.setDateTimer(jsonObj.getString("time"));
    		}
    		//系统通知图片
    		if(jsonObj.has("imgUrl")&&StringUtils.isNotEmpty(jsonObj.getString("imgUrl"))){
    			model.setNotifytImagePath(jsonObj.getString("imgUrl"));
    		}

    		modelist.add(model);
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	return modelist;
    }

	private String decodeText(String value){
		// Gives the parsers a single place for the unescaping applied to the text fields they
		// decode.
		return StringUtils.unescapeText(value);
	}

	/**
	 * Escapes a value for use inside a JSON string literal.
	 */
	private static String escapeJson(Object value){
		// JSONObject.quote escapes the text and wraps it in double quotes, which the substring
		// then drops so callers can add their own quotes; for example a"b becomes a\"b. A null
		// value becomes the text null through String.valueOf.
		String quoted = JSONObject.quote(String.valueOf(value));
		return quoted.substring(1, quoted.length() - 1);
	}
	
	/*
	 * 转发文件为message json
	 */
	public String buildFileJson(UploadModel uploadModel){
    	// Builds the JSON by concatenation, so keys, quotes and commas must be kept in step by
    	// hand when adding fields; the fixed title text is inserted without escaping.
    	String json_data = "";
		json_data += "{";
		json_data += "\"type\":\"forwarding\",";
		json_data += "\"childType\":\"file\",";
		json_data += "\"data\":{";
		// The file name goes into content here, whereas buildUploadForwardJson puts it into title.
		json_data += "\"content\":\""+escapeJson(uploadModel.getFileName())+"\",";//文件名
		json_data += "\"title\":\"文件\",";//标题名称
		json_data += "\"imgurl\":\""+escapeJson(uploadModel.getSmallIcon())+"\",";//文件图标
		json_data += "\"url\":\""+escapeJson(uploadModel.getFilepath())+"\",";//文件路径
		json_data += "\"size\":\""+escapeJson(uploadModel.getFileSize())+"\"";//文件的大小
		json_data += "}";
		json_data += "}";
		return json_data;
	}

	/*
         * 转发个人名片 message json
         */
	public String buildContactCardJson(Contacts_Model uploadModel){
		String json_data = "";
		json_data += "{";
		json_data += "\"type\":\"card\",";
		json_data += "\"data\":{";
		json_data += "\"content\":\""+escapeJson(uploadModel.getNickName())+"\",";//昵称
		json_data += "\"title\":\"个人名片\",";//标题名称
		json_data += "\"imgurl\":\""+escapeJson(uploadModel.getHeadIcon())+"\",";//头像
		json_data += "\"id\":\""+escapeJson(uploadModel.getArchiveId())+"\",";//档案ID
		// cardType 1 matches the user branch in parseItemModels, so parsing this message maps it
		// back to CardTypeEnum.user.
		json_data += "\"cardType\":\"1\"";//名片类型
		json_data += "}";
		json_data += "}";
		return json_data;
	}

	/*
     * 转发公共帐号名片 message json
     */
	public String buildPublicAccountCardJson(PublicAccountModel uploadModel){
		String json_data = "";
		json_data += "{";
		json_data += "\"type\":\"card\",";
		json_data += "\"data\":{";
		json_data += "\"content\":\""+escapeJson(uploadModel.getaccount_name())+"\",";//帐号名称
		json_data += "\"title\":\"公共帐号名片\",";//标题名称
		json_data += "\"imgurl\":\""+escapeJson(uploadModel.getaccount_mainico())+"\",";//帐号图标
		json_data += "\"id\":\""+escapeJson(uploadModel.getaccount_accountid())+"\",";//帐号ID
		// cardType 2 matches the publicAccount branch in parseItemModels.
		json_data += "\"cardType\":\"2\"";//名片类型
		json_data += "}";
		json_data += "}";
		return json_data;
	}

	/*
    * 转发公司名片 message json
    */
	public String buildCompanyCardJson(String companyId, String customerId, String companyName, String companyImage){
		String json_data = "";
		json_data += "{";
		json_data += "\"type\":\"card\",";
		json_data += "\"data\":{";
		json_data += "\"content\":\""+escapeJson(companyName)+"\",";//公司名称
		json_data += "\"title\":\"公司名片\",";//标题名称
		json_data += "\"imgurl\":\""+escapeJson(companyImage)+"\",";//公司图片
		json_data += "\"id\":\""+escapeJson(companyId)+"\",";//公司ID
		// cid is emitted only for a non-empty customer id; its trailing comma keeps cardType as
		// the last key with no trailing comma.
		if (!TextUtils.isEmpty(customerId)){
			json_data += "\"cid\":\""+escapeJson(customerId)+"\",";//客户ID
		}
		json_data += "\"cardType\":\"3\"";//名片类型
		json_data += "}";
		json_data += "}";
		return json_data;
	}

	/*
         * 转发文件上传结果为message json
         */
	public String buildUploadForwardJson(String json_return,Context mctx){
		UploadModel uploadModel = null;
		try {
			// A parse failure is caught and treated like a null result, so this method returns an
			// empty string instead of throwing.
			uploadModel = UploadManager.parseResult(json_return,mctx);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String json_data="";
		if(uploadModel!=null){
			// The result is prefixed with the text data: ahead of the JSON object.
			json_data="data:";
			json_data += "{";
			json_data += "\"type\":\" forwarding\",";
			json_data += "\"childType\":\"file\",";
			json_data += "\"data\":{";
			json_data += "\"title\":\""+escapeJson(uploadModel.getFileName())+"\",";//标题
			// content is always empty here, since the file name is carried in title.
			json_data += "\"content\":\"\",";//内容
			json_data += "\"imgurl\":\""+escapeJson(uploadModel.getSmallIcon())+"\",";//文件图标
			json_data += "\"url\":\""+escapeJson(uploadModel.getFilepath())+"\"";//url
			json_data += "}";
			json_data += "}";
		}
		return json_data;
	}	
	
}
