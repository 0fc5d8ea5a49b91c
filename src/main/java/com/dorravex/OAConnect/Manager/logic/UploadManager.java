/*
 * Uploads files to the server over HTTP and turns the JSON replies into UploadModel objects. The
 * constructor adds the session id from LoginConfig to the upload URL as tokenId. uploadPhoto
 * writes a multipart body by hand on an HttpURLConnection. uploadPhotoImage posts one file through
 * HttpUtil with sizeType chat, and the uploadFiles overloads post FormFile arrays to the batch
 * URL. Single-file replies go through parseUploadResult and batch replies through parseFileList,
 * and both rethrow failures as plain Exception carrying only the message. The static parseResult
 * and parseResponse read two other reply shapes: flat JSON and a Response object.
 */
package com.dorravex.OAConnect.Manager.logic;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorravex.OAConnect.Data.AppLog;
import com.dorravex.OAConnect.Data.constants.ServerConfig;
import com.dorravex.OAConnect.Model.LoginConfig;
import com.dorravex.OAConnect.Model.UploadModel;
import com.dorravex.OAConnect.Model.circle.FormFile;
import com.dorravex.OAConnect.Util.HttpUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.net.Response;
import com.google.gson.JsonObject;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件上传管理类：支持单一文件上传方法、单张图片上传方法、多张图片上传方法（Form提交）、多张图片上传
 */
public class UploadManager {
	String logTag = "UploadManager-";
	/**
	 * Set to the current millisecond time on each uploadPhoto call and used as the uploaded file's
	 * name.
	 */
	private String timeStamp = "";
	/**
	 * Holds "?tokenId=<session>" after construction, so any further query parameter must be joined
	 * with '&'.
	 */
	private String uploadUrl = ""; // 上传地址

	/**
	 * The enum name goes into the sizeType query parameter, e.g. chat gives "&sizeType=chat".
	 */
	public enum SizeTypeEnum {
		chat, icon350
	}

	private Context context;

	/**
	 * "tokenId=<session>" with no leading '?', so the batch URL can add it after its own '?'.
	 */
	String tokenParam="";
	public UploadManager(Context ctx, LoginConfig loginconfig) {
		context = ctx;
		uploadUrl = ServerConfig.uploadUrl;
		uploadUrl +="?tokenId="+loginconfig.getSessionId();
		tokenParam ="tokenId="+loginconfig.getSessionId();
	}

	public static UploadManager create(Context mctx, LoginConfig loginconfig) {
		return new UploadManager(mctx, loginconfig);
	}

	/**
	 * 文件上传
	 * @param fileType   文件类型
	 * @param uploadFile 文件路径
	 * @return 上传结果
	 * @throws Exception
	 */
	public UploadModel uploadPhoto(String fileType, String uploadFile) throws Exception {
		// Sends one part named file1 whose filename is timeStamp + "." + fileType, e.g. fileType
		// "jpg" gives "<millis>.jpg".
		LogUtil.info(logTag + "uploadPhoto_returnObj-------1");
		timeStamp = String.valueOf(System.currentTimeMillis());// 上传文件名
		String end = "\r\n";
		String twoHyphens = "--";// 定界符前缀
		// The boundary must match the Content-Type header, so the body opens with "--*****\r\n"
		// and closes with "--*****--\r\n".
		String boundary = "*****";// 分块符的标识
		URL url = new URL(uploadUrl); // 上传地址
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		con.setDoInput(true);// 允许输入流
		con.setDoOutput(true);// 允许输出流
		con.setUseCaches(false);// 不允许使用缓存
		con.setRequestMethod("POST");
		con.setRequestProperty("Connection", "Keep-Alive");
		con.setRequestProperty("Charset", "UTF-8");
		con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
		DataOutputStream ds = new DataOutputStream(con.getOutputStream());
		ds.writeBytes(twoHyphens + boundary + end);
		ds.writeBytes("Content-Disposition: form-data; name=\"file1\";filename=\"" + timeStamp + "." + fileType + "\"" + end);
		// The empty line ends the part headers; the raw file bytes follow directly.
		ds.writeBytes(end);
		LogUtil.info(logTag + "uploadPhoto_returnObj-------3");
		FileInputStream fStream = new FileInputStream(uploadFile);
		// 每次写入1024bytes
		int bufferSize = 1024;
		// The file is copied in 1024-byte chunks, and only the byte count actually read is
		// written, so a short last chunk is sent exactly.
		byte[] buffer = new byte[bufferSize];
		int length = -1;
		// 从文件读取数据到缓冲区
		while ((length = fStream.read(buffer)) != -1)
		{
			// 将数据写入DataOutputStream中
			ds.write(buffer, 0, length);
		}
		// The CRLF ends the file data before the closing delimiter, which carries the extra "--"
		// suffix.
		ds.writeBytes(end);
		ds.writeBytes(twoHyphens + boundary + twoHyphens + end);// 写入多媒体定界符
		fStream.close();
		ds.flush();
		LogUtil.info(logTag + "UploadManager-uploadPhoto_returnObj-------4");
		// 获取返回信息
		InputStream is = con.getInputStream();
		int ch;
		StringBuilder builder = new StringBuilder();
		while ((ch = is.read()) != -1)
		{
			builder.append((char) ch);
		}
		LogUtil.info(logTag + "UploadManager-uploadPhoto_returnObj-------5");
		ds.close();
		LogUtil.info(logTag + "UploadManager-uploadPhoto_returnObj-------6");
		// The trimmed reply goes to parseUploadResult, which throws on error payloads.
		return parseUploadResult(builder.toString().trim());// 解析返回的文件的结果
	}

	
	/**
	 * 上传保存图片文件
	 * @param uploadFile 文件路径
	 * @param uploadSource 上传来源
	 * @return 上传结果
	 */
	public UploadModel uploadPhotoImage(String uploadFile,String uploadSource) throws Exception {

		// uploadSource is added only when it is non-empty.
		String strUploadSource = "";
		if (!TextUtils.isEmpty(uploadSource)) {
			strUploadSource ="uploadSource="+ uploadSource;
		}
		LogUtil.info(logTag + "upload--uploadPhotoImage-uploadFile:" + uploadFile);
		UploadModel model = new UploadModel();
		// uploadUrl already carries "?tokenId=…", so both parameters join with '&', e.g. source
		// "app" gives "...&sizeType=chat&uploadSource=app".
		byte[] returnbyte = HttpUtil.post(uploadUrl+ "&sizeType="+SizeTypeEnum.chat.toString()+(StringUtils.isNotEmpty(strUploadSource)?"&"+strUploadSource:""), null, new File(uploadFile));
		// With no reply bytes the method returns the fresh, empty UploadModel.
		if (returnbyte != null) {
			String returnstr = new String(returnbyte);
			model = parseUploadResult(returnstr.trim());
		}
		return model;
	}
	
	/***
	 * 上传图片文件
	 * @param files	包含文件路径的集合
	 * @param sizeType
	 * @param uploadSource 客户端来源类型
	 * @return 上传结果
	 * @throws Exception
	 */
	public List<UploadModel> uploadFiles(FormFile[] files, SizeTypeEnum sizeType,String uploadSource) throws Exception {
		String strSizeType = "";
		String strUploadSource = "";
		List<UploadModel> uploadModeList = new ArrayList<UploadModel>();
		// sizeType's enum name is appended only when it passes StringUtils.isNotEmpty.
		if (StringUtils.isNotEmpty(sizeType)) {
			strSizeType = "&sizeType=" + sizeType.toString();
		}
		if (!TextUtils.isEmpty(uploadSource)) {
			strUploadSource ="&uploadSource="+ uploadSource;
		}

		String actionUrl = ServerConfig.batchUploadUrl;
		// tokenParam follows '?' here, so sizeType and uploadSource are joined with '&', e.g. chat
		// and "app" give batchUploadUrl?tokenId=…&sizeType=chat&uploadSource=app.
		actionUrl +="?"+tokenParam;
		UploadModel model = new UploadModel();
		actionUrl+=strSizeType+strUploadSource;
		LogUtil.info("UploadManager-list-getPhotoinfoCollection--3:");
		// 日志中不记录tokenId
		LogUtil.info(logTag + "upload-actionUrl=====" + ServerConfig.batchUploadUrl + strSizeType + strUploadSource);
		byte[] returnbyte = HttpUtil.post(actionUrl, null, files);
		// A null reply leaves the list empty.
		if (returnbyte != null) {
			String returnstr = new String(returnbyte);
			uploadModeList = parseFileList(returnstr.trim());
		}

		return uploadModeList;
	}
	
	/***
	 * 上传文件
	 * @param files	包含文件路径的集合
	 * @param sizeType 图片尺寸
	 * @return 上传结果
	 * @throws Exception
	 */
	public List<UploadModel> uploadFiles(FormFile[] files, SizeTypeEnum sizeType) throws Exception {
		// Builds the same batch URL as the three-argument overload, minus uploadSource.
		String strSizeType = "";
		List<UploadModel> uploadModeList = new ArrayList<UploadModel>();
		if (StringUtils.isNotEmpty(sizeType)) {
			strSizeType = "&sizeType=" + sizeType.toString();
		}

		String actionUrl = ServerConfig.batchUploadUrl;
		actionUrl +="?"+tokenParam;
		UploadModel model = new UploadModel();
		actionUrl+=strSizeType;
		byte[] returnbyte = HttpUtil.post(actionUrl, null, files);
		if (returnbyte != null) {
			String returnstr = new String(returnbyte);
			uploadModeList = parseFileList(returnstr.trim());
		}

		return uploadModeList;
	}
	
	/**
	 * 多张图片上传
	 * @param files
	 * @return 文件上传结果
	 * @throws Exception
	 */
	public List<UploadModel> uploadFiles(FormFile[] files) throws Exception {

		List<UploadModel> uploadModelList = new ArrayList<UploadModel>();
		// Delegates with SizeTypeEnum.chat.
		return uploadFiles(files, SizeTypeEnum.chat);
	}
	
	/**
	 * Expects {"r":"0","d":{"attrs":{"filelist":[...]}}}. Each filelist entry becomes an
	 * UploadModel with ret "0" and with smallIcon, filePath and fileName set when non-empty.
	 */
	public List<UploadModel> parseFileList(String strResult) throws Exception {
		List<UploadModel> uploadModeList = new ArrayList<UploadModel>();

		try {
			LogUtil.info("UploadManager-list-getPhotoinfoCollection--4:" + strResult);
			JSONObject PartJsonObject = new JSONObject(strResult);
			try {
				// A missing, empty or non-"0" r is a failure. The thrown message is msg if
				// present, else m, else a fixed text.
				if (!PartJsonObject.has("r") || !StringUtils.isNotEmpty(PartJsonObject.getString("r"))
						|| !PartJsonObject.getString("r").equals("0")) {
					if (PartJsonObject.has("msg") && StringUtils.isNotEmpty(PartJsonObject.getString("msg"))) {
						Toast.makeText(context, PartJsonObject.getString("msg"), Toast.LENGTH_SHORT);
						throw new Exception(PartJsonObject.getString("msg"));
					}
					else if (PartJsonObject.has("m") && StringUtils.isNotEmpty(PartJsonObject.getString("m"))){
						Toast.makeText(context, PartJsonObject.getString("m"), Toast.LENGTH_SHORT);
						throw new Exception(PartJsonObject.getString("m"));
					}
					else {
						throw new Exception("服务器未知错误");
					}
				}

				// A missing d, attrs or filelist throws JSONException, which the inner catch
				// rewraps like the other errors.
				JSONArray FilePathList = PartJsonObject.getJSONObject("d").getJSONObject("attrs").getJSONArray("filelist");
				for (int i = 0; i < FilePathList.length(); i++) {
					JSONObject fileJsonObj = FilePathList.getJSONObject(i);
					// r was already required to be "0" above, so this check passes for every
					// entry.
					if (PartJsonObject.has("r") && StringUtils.isNotEmpty(PartJsonObject.getString("r"))) {
						if (PartJsonObject.getString("r").equals("0")) {

							UploadModel model = new UploadModel();
							model.setRet(PartJsonObject.getString("r"));
							if (fileJsonObj.has("smallIcon") && StringUtils.isNotEmpty(fileJsonObj.getString("smallIcon"))) {
								model.setSmallIcon(fileJsonObj.getString("smallIcon"));
							}
							if (fileJsonObj.has("filePath") && StringUtils.isNotEmpty(fileJsonObj.getString("filePath"))) {
								model.setFilepath(fileJsonObj.getString("filePath"));
							}
							if (fileJsonObj.has("fileName") && StringUtils.isNotEmpty(fileJsonObj.getString("fileName"))) {
								model.setFileName(fileJsonObj.getString("fileName"));
							}

							uploadModeList.add(model);
						}
					}
				}
			}
            catch (Exception ext) {
                // Rethrows every inner failure, including the msg/m errors just thrown, as a plain
                // Exception with only its message.
                Toast.makeText(context, ext.getMessage(), Toast.LENGTH_SHORT);
                throw new Exception(ext.getMessage());
            }
		}
        catch (JSONException e) {
            // Reached only when strResult is not a JSON object at all, since the inner catch takes
            // every later error.
            e.printStackTrace();
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT);
            throw new Exception(e.getMessage());
        }

		return uploadModeList;
	}

	// 解析文件上传返回结果
	public UploadModel parseUploadResult(String strResult) throws Exception {
		// Handles two shapes. With d, fields come from d.attrs and use the keys "filepath",
		// "filename" and "fileSize", unlike the "filePath" and "fileName" of parseFileList.
		// Without d, only r and m are read, and the model is returned even when r signals failure.
		UploadModel model = new UploadModel();
		LogUtil.info(logTag + "UploadManager-getPhotoinfoCollection--7:" + strResult);
		try
		{
			JSONObject PartJsonObject   = new JSONObject(strResult);
			if(PartJsonObject.has("d")) {
                // A d without attrs throws here, outside the inner try, so the outer catch logs
                // the raw reply and rethrows.
                JSONObject jsonObject = PartJsonObject.getJSONObject("d").getJSONObject("attrs");
				try {
					if (PartJsonObject.has("r") && StringUtils.isNotEmpty(PartJsonObject.getString("r"))) {
						model.setRet(PartJsonObject.getString("r"));
					}
					if (jsonObject.has("uploadType") && StringUtils.isNotEmpty(jsonObject.getString("uploadType"))) {
						model.setUploadType(jsonObject.getString("uploadType"));
					}
					if (jsonObject.has("smallIcon") && StringUtils.isNotEmpty(jsonObject.getString("smallIcon"))) {
						model.setSmallIcon(jsonObject.getString("smallIcon"));
					}
					if (jsonObject.has("filepath") && StringUtils.isNotEmpty(jsonObject.getString("filepath"))) {
						model.setFilepath(jsonObject.getString("filepath"));
					}

					if (jsonObject.has("fileSize") && StringUtils.isNotEmpty(jsonObject.getString("fileSize"))) {
						model.setFileSize(jsonObject.getString("fileSize"));
					}
					if (jsonObject.has("filename") && StringUtils.isNotEmpty(jsonObject.getString("filename"))) {
						model.setFileName(jsonObject.getString("filename"));
					}
					if (jsonObject.has("fileCode") && StringUtils.isNotEmpty(jsonObject.getString("fileCode"))) {
						model.setFileCode(jsonObject.getString("fileCode"));
					}

					// Any non-empty code marks failure whatever its value. For example,
					// {"code":"500","msg":"x"} sets ret "1" and throws "x".
					if (jsonObject.has("code") && StringUtils.isNotEmpty(jsonObject.getString("code"))) {
						model.setRet("1");
						if (jsonObject.has("msg") && StringUtils.isNotEmpty(jsonObject.getString("msg"))) {
							Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT);
							throw new Exception(jsonObject.getString("msg"));
						} else {
							throw new Exception("服务器未知错误");
						}
					}
				}
                catch (Exception ext) {
					// In this order, r overrides error for ret and m overrides code for
					// uploadType; the exception is then rethrown.
					if (jsonObject.has("error") && StringUtils.isNotEmpty(jsonObject.getString("error"))) {
						model.setRet(jsonObject.getString("error"));
					}
					if (jsonObject.has("code") && StringUtils.isNotEmpty(jsonObject.getString("code"))) {
						model.setUploadType(jsonObject.getString("code"));
					}
                    if (PartJsonObject.has("r") && StringUtils.isNotEmpty(PartJsonObject.getString("r"))) {
                        model.setRet(PartJsonObject.getString("r"));
                    }
                    if (PartJsonObject.has("m") && StringUtils.isNotEmpty(PartJsonObject.getString("m"))) {
                        model.setUploadType(PartJsonObject.getString("m"));
                    }
                    Toast.makeText(context, ext.getMessage(), Toast.LENGTH_SHORT);
                    throw new Exception(ext.getMessage());
                }
			}
			else
			{
				// The server message m is kept in uploadType; the caller must inspect ret itself.
				if (PartJsonObject.has("r") && StringUtils.isNotEmpty(PartJsonObject.getString("r"))) {
					model.setRet(PartJsonObject.getString("r"));
				}
				if (PartJsonObject.has("m") && StringUtils.isNotEmpty(PartJsonObject.getString("m"))) {
					model.setUploadType(PartJsonObject.getString("m"));
				}
				LogUtil.info(logTag + "UploadManager-getPhotoinfoCollection--8");
			}
		}
        catch (JSONException e)
        {
			e.printStackTrace();
			LogUtil.error(logTag+"文件上传返回数据:"+strResult);
			throw new Exception(e.getMessage());
		}
		return model;
	}

	/**
	 * Reads a flat reply whose keys sit at the top level, logging it first with AppLog. It uses
	 * "filesize" and "fileName", key spellings that differ from parseUploadResult.
	 */
	public static UploadModel parseResult(String strResult, Context mctx) throws Exception {
				AppLog.debug(mctx, strResult);
				UploadModel model = new UploadModel();
		
				try
				{
					JSONObject jsonObject = new JSONObject(strResult);
					try
					{
						if (jsonObject.has("ret") && StringUtils.isNotEmpty(jsonObject.getString("ret")))
						{
						model.setRet(jsonObject.getString("ret"));
						}
        		// Checked after "ret", so r wins when both are present.
        		if (jsonObject.has("r") && StringUtils.isNotEmpty(jsonObject.getString("r")))
					{
          model.setRet(jsonObject.getString("r"));
        }
		if (jsonObject.has("uploadType") && StringUtils.isNotEmpty(jsonObject.getString("uploadType")))
		{
			model.setUploadType(jsonObject.getString("uploadType"));
		}
		if (jsonObject.has("smallIcon") && StringUtils.isNotEmpty(jsonObject.getString("smallIcon")))
		{
			model.setSmallIcon(jsonObject.getString("smallIcon"));
		}
		if (jsonObject.has("filepath") && StringUtils.isNotEmpty(jsonObject.getString("filepath")))
		{
			model.setFilepath(jsonObject.getString("filepath"));
		}

		if (jsonObject.has("filesize") && StringUtils.isNotEmpty(jsonObject.getString("filesize")))
		{
			model.setFileSize(jsonObject.getString("filesize"));
		}
		if (jsonObject.has("fileName") && StringUtils.isNotEmpty(jsonObject.getString("fileName")))
		{
			model.setFileName(jsonObject.getString("fileName"));
		}
		if (jsonObject.has("fileCode") && StringUtils.isNotEmpty(jsonObject.getString("fileCode")))
		{
			model.setFileCode(jsonObject.getString("fileCode"));
		}

		// As in parseUploadResult, a non-empty code means failure. ret becomes "1" and msg, or a
		// fixed text, is thrown.
		if (jsonObject.has("code") && StringUtils.isNotEmpty(jsonObject.getString("code")))
		{
			model.setRet("1");
			if (jsonObject.has("msg") && StringUtils.isNotEmpty(jsonObject.getString("msg")))
			{
				Toast.makeText(mctx, jsonObject.getString("msg"), Toast.LENGTH_SHORT);
				throw new Exception(jsonObject.getString("msg"));
			}
			else
			{
				throw new Exception("服务器未知错误");
			}
		}
	}
	catch (Exception ext)
	{
		// The catch can read jsonObject because it is declared in the outer try. r takes
		// precedence over error for ret and m over code for uploadType.
		if (jsonObject.has("error") && StringUtils.isNotEmpty(jsonObject.getString("error")))
		{
			model.setRet(jsonObject.getString("error"));
		}
		if (jsonObject.has("code") && StringUtils.isNotEmpty(jsonObject.getString("code")))
		{
			model.setUploadType(jsonObject.getString("code"));
		}

		if (jsonObject.has("r") && StringUtils.isNotEmpty(jsonObject.getString("r")))
		{
			model.setRet(jsonObject.getString("r"));
		}

		if (jsonObject.has("m") && StringUtils.isNotEmpty(jsonObject.getString("m")))
		{
			model.setUploadType(jsonObject.getString("m"));
		}


		Toast.makeText(mctx, ext.getMessage(), Toast.LENGTH_SHORT);
		throw new Exception(ext.getMessage());
				}
	}
catch (JSONException e)
	{
		// Invalid JSON is rethrown as a plain Exception with the parser's message.
		e.printStackTrace();
		Toast.makeText(mctx, e.getMessage(), Toast.LENGTH_SHORT);
		throw new Exception(e.getMessage());
	}
return model;
	}

	/**
	 * Reads an already parsed Response instead of a JSON string. Exceptions other than
	 * JSONException propagate to the caller.
	 */
	public static UploadModel parseResponse(Response iResponse) throws Exception {
		UploadModel model = new UploadModel();

	try
	{

		// The numeric code becomes ret as text, e.g. 0 gives "0". Code 1 throws with msg or a
		// fixed text.
		model.setRet(""+iResponse.code);
		if(model.getRet().equals("1")) {
			if (StringUtils.isNotEmpty(iResponse.msg)) {
				throw new Exception(iResponse.msg);
			} else {
				throw new Exception("服务器未知错误");
			}
		}

		JsonObject jsonAttrs = iResponse.attrs;
		// Values are read with Gson's getAsString. File name is not read in this shape.
		if (jsonAttrs.has("uploadType") && StringUtils.isNotEmpty(jsonAttrs.get("uploadType").getAsString()))
		{
			model.setUploadType(jsonAttrs.get("uploadType").getAsString());
		}
		if (jsonAttrs.has("smallIcon") && StringUtils.isNotEmpty(jsonAttrs.get("smallIcon").getAsString()))
		{
			model.setSmallIcon(jsonAttrs.get("smallIcon").getAsString());
		}
		if (jsonAttrs.has("filepath") && StringUtils.isNotEmpty(jsonAttrs.get("filepath").getAsString()))
		{
			model.setFilepath(jsonAttrs.get("filepath").getAsString());
		}

		if (jsonAttrs.has("fileSize") && StringUtils.isNotEmpty(jsonAttrs.get("fileSize").getAsString()))
		{
			model.setFileSize(jsonAttrs.get("fileSize").getAsString());
		}
		if (jsonAttrs.has("fileCode") && StringUtils.isNotEmpty(jsonAttrs.get("fileCode").getAsString()))
		{
			model.setFileCode(jsonAttrs.get("fileCode").getAsString());
		}

	}
	catch (JSONException e)
	{
		// A JSONException does not propagate here; ret is set to "1" and the model is returned.
		model.setRet("1");
		e.printStackTrace();
	}
return model;
	}

}
