/*
 * Talks to the forum endpoints under Constant.url: it lists threads and replies, posts replies and
 * new threads, deletes entries and records likes. Each call puts APPKey and its own fields into a
 * map and sends it through ZDevHttpUtil. The JSON reply is read either into objects or into a
 * ResponseCode, where status 1 means success. Posting a thread with images goes through
 * uploadAvatar, which builds a multipart/form-data body by hand on an HttpURLConnection and reads
 * the reply with readData.
 */
package com.belvirix.lst.net.service;

import android.graphics.Bitmap;

import com.android.silin.Constant;
import com.google.gson.reflect.TypeToken;
import com.belvirix.lst.to.BLBbs;
import com.belvirix.lst.to.BLReply;
import com.belvirix.lst.to.ResponseCode;
import com.lanrilor.net.util.ZDevHttpUtil;
import com.lanrilor.util.ZDevBeanUtils;
import com.lanrilor.util.ZDevFileUtils;
import com.lanrilor.util.ZDevStringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 论坛service **/
public class BLForumService {
	
	/**
	 * doPoints sends the constant's name, through toString(), as the model parameter.
	 */
	public enum StoreOrderby{shequgj}
	
	public static int TIMECOUNT = 5; 
	
	/**  
	 * 获取帖子列表
	 */
	public List<BLBbs> getBbsList(String cid, String p) {
		// The endpoint is Constant.url with a path appended, the same pattern the other methods in
		// this class use.
		String url = Constant.url + "shequgj";
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("APPKey", Constant.app_key); 
		parameterMap.put("cid", cid);
		// p is sent only when it is non-empty, so an empty or null page leaves p out of the
		// request.
		if(!ZDevStringUtils.isEmpty(p))
			parameterMap.put("p",p);
		List<BLBbs> bbslist = null;
		String json = ZDevHttpUtil.doGetByURL(url, parameterMap);
		if(ZDevStringUtils.isNoEmptyAndIsJson(json)){
			try {
				bbslist = ZDevBeanUtils.<List<BLBbs>>json2List(json, new TypeToken<List<BLBbs>>(){}.getType());
				// An empty list is turned into null, so callers get null for no threads, a reply
				// that is not JSON, and a parse failure alike. The catch prints the stack trace
				// and also returns null.
				if(bbslist.size() == 0){
					bbslist = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return bbslist;
	}
	
	/**  
	 * 获取回复列表
	 */
	public BLReply bbsReplyList(String id) {
		String url = Constant.url + "bbs_reply_list";
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("APPKey", Constant.app_key); 
		parameterMap.put("id", id);
		BLReply huifu = null;
		// Unlike getBbsList, this parse is not wrapped in a try, so any exception from json2Bean
		// reaches the caller.
		String json = ZDevHttpUtil.doPostByURL(url, parameterMap);
		if(ZDevStringUtils.isNoEmptyAndIsJson(json)){
			huifu = ZDevBeanUtils.json2Bean(json, BLReply.class);
		}
		return huifu;
	}
	
	/**
	 * 回复结果
	 */
	public boolean replySubject(String subject_id,String userid,String reply_content) {
		String url = Constant.url + "reply_shequgj";
		boolean flag = false;
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("APPKey", Constant.app_key); 
		parameterMap.put("subject_id", subject_id);
		parameterMap.put("userid", userid);
		parameterMap.put("reply_content", reply_content);
		String json = ZDevHttpUtil.doPostByURL(url, parameterMap);
		
		if(ZDevStringUtils.isNoEmptyAndIsJson(json)){
			ResponseCode code = ZDevBeanUtils.json2Bean(json, ResponseCode.class);
			// Only status 1 counts as success. Any other status, or a reply that is empty or not
			// JSON, leaves flag false.
			if(code.status == 1){
				flag = true;
			}
		}
		return flag;
	}
	
	/**
	 * 回复结果
	 */
	public boolean replySubject2(String subject_id,String userid,String reply_content) {
		// Same flow as replySubject, but posts to the reply_subject path instead of reply_shequgj.
		String url = Constant.url + "reply_subject";
		boolean flag = false;
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("APPKey", Constant.app_key); 
		parameterMap.put("subject_id", subject_id);
		parameterMap.put("userid", userid);
		parameterMap.put("reply_content", reply_content);
		String json = ZDevHttpUtil.doPostByURL(url, parameterMap);
		
		if(ZDevStringUtils.isNoEmptyAndIsJson(json)){
			ResponseCode code = ZDevBeanUtils.json2Bean(json, ResponseCode.class);
			if(code.status == 1){
				flag = true;
			}
		}
		return flag;
	}
	
	/**  
	 * 发布主题
	 * @return flag 
	 */
	public boolean replySubjects(String userid,String content,String cid, File[] imgfile) {
		String url = Constant.url + "add_shequgj_subject";
		boolean flag = false;
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("APPKey", Constant.app_key); 
		parameterMap.put("userid", userid);
		parameterMap.put("content", content);
		parameterMap.put("cid", cid);
		String json = "";
		// With an image array, the request becomes a multipart POST through uploadAvatar. With
		// null, it is a plain GET carrying the same fields. An exception on the upload path is
		// printed and the method returns false.
		if (imgfile != null) {
			try {
				json = uploadAvatar(url, imgfile, parameterMap);
				if (ZDevStringUtils.isNoEmptyAndIsJson(json)) {
					ResponseCode code = ZDevBeanUtils.json2Bean(json, ResponseCode.class);
					if (code.status == 1) {
						flag = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			json = ZDevHttpUtil.doGetByURL(url, parameterMap);
			if (ZDevStringUtils.isNoEmptyAndIsJson(json)) {
				ResponseCode code = ZDevBeanUtils.json2Bean(json,
						ResponseCode.class);
				if (code.status == 1) {
					flag = true;
				}
			}
		}
		return flag;
	}
	
	/**
	 * Removes an entry by id for a user through del_bussiness_info, and returns true only when the
	 * server replies with status 1.
	 */
	public boolean doRemove(String userid, String id) {
		String url = Constant.url + "del_bussiness_info";
		boolean flag = false;
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("APPKey", Constant.app_key); 
		parameterMap.put("userid", userid);
		parameterMap.put("id", id);
		String json = ZDevHttpUtil.doPostByURL(url, parameterMap);
		if(ZDevStringUtils.isNoEmptyAndIsJson(json)){
			ResponseCode code = ZDevBeanUtils.json2Bean(json, ResponseCode.class);
			if(code.status == 1)
				flag = true;
		}
		return flag;
	}

	/**
	 * 点赞
	 * @param id
	 * @param model
	 * @return
	 */
	public int doPoints(String id,String userid,StoreOrderby model) {
		String url = Constant.url + "points";
		// Returns the server's status as it is, or 0 when the reply is empty or not JSON. Because
		// of this, a local 0 cannot be told apart from a server status of 0.
		int status = 0;
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("APPKey", Constant.app_key); 
		parameterMap.put("id", id);
		// userid and model are optional: a null value leaves the field out. model is sent as the
		// enum constant's name, for example shequgj.
		if(userid!=null)
			parameterMap.put("userid", userid);
		if(model!=null)
			parameterMap.put("model", model.toString());
		String json = ZDevHttpUtil.doPostByURL(url, parameterMap);
		if(ZDevStringUtils.isNoEmptyAndIsJson(json)){
			ResponseCode code = ZDevBeanUtils.json2Bean(json, ResponseCode.class);
			status = code.status;
		}
		return status;
	}
	
	/**
	 * 删除帖子
	 * @param userid
	 * @param id
	 * @return
	 */
	public boolean doRemoveForum(String userid, String id) {
		// Same flow as doRemove, but against del_shequgj_subject for forum threads.
		String url = Constant.url + "del_shequgj_subject";
		boolean flag = false;
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("APPKey", Constant.app_key); 
		parameterMap.put("userid", userid);
		parameterMap.put("id", id);
		String json = ZDevHttpUtil.doPostByURL(url, parameterMap);
		if(ZDevStringUtils.isNoEmptyAndIsJson(json)){
			ResponseCode code = ZDevBeanUtils.json2Bean(json, ResponseCode.class);
			if(code.status == 1)
				flag = true;
		}
		return flag;
	}
	
	/**
	 * 上传文件
	 * @param urls
	 * @param imgfile
	 * @param parameters
	 * @return
	 * @throws Exception
	 */
	public static String uploadAvatar(final String urls, 
									final File[] imgfile,
									final Map<String, String> parameters) 
											throws Exception {
		
		// The boundary must match the one named in the Content-Type header set below, since the
		// multipart body is split into parts on it.
		String end = "\r\n";
		String boundary = "---------------------------7db1c523809b2"; 
		String filenames = new String("pics".getBytes(),"ISO-8859-1");
		
		// filename and filetype travel in the query string, while the form fields travel in the
		// body.
		URL url = new URL(urls + "?" + "filename="+filenames+"&filetype=IMAGE");
	
		StringBuilder sb = new StringBuilder();
		// Each form field becomes its own part: a boundary line, a Content-Disposition header
		// naming the key, a blank line, then the value and a line break.
		if (parameters != null && parameters.size() > 0) {
			for (Map.Entry<String, String> entry : parameters.entrySet()) {
				sb.append("--"+boundary + end);
				sb.append("Content-Disposition: form-data; name=");
				sb.append("\"" + entry.getKey() + "\"");
				sb.append(end).append(end);
				sb.append(entry.getValue() + end);
			}
		}
		StringBuilder fileHeader = new StringBuilder();
		fileHeader.append("--"+boundary + end);
		// Every file part uses this same header, so each image is sent under the field name file
		// with the filename avatar.jpg, whatever the file is really called.
		fileHeader.append("Content-Disposition: form-data; name=\"file\"; filename=\"avatar.jpg\"" + end);
		fileHeader.append("Content-Type: application/octet-stream" + end);
		fileHeader.append(end);
		// 计算contentLength
		byte[] head = sb.toString().getBytes("UTF-8");
		byte[] tail = ("--" + boundary + "--" + end).getBytes("UTF-8");
		int contentLength = head.length + tail.length;
		// The length is the form fields and the closing boundary, plus, for each file, header
		// bytes, file bytes and a line break. For example, a 200-byte header, a 1000-byte file
		// and a 2-byte line break give 1202 per file. Each file is read here and read again below.
		for(int i=0; i<imgfile.length; i++){
			byte[] fileBytes = ZDevFileUtils.file2Byte(imgfile[i]);

			byte[] partHeader = fileHeader.toString().getBytes("UTF-8");
			// The closing boundary ("--boundary--") is written once, after the last file.
			byte[] partEnd = end.getBytes("UTF-8");
			contentLength += partHeader.length + fileBytes.length + partEnd.length;
		}
		
		// The connection is opened only once the length is known, because Content-Length is set
		// before any byte is written.
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(10000);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type","multipart/form-data; boundary=" + boundary);
		// This value has to equal the bytes written below. The second loop writes the same head,
		// part headers, file bytes, line breaks and tail that the first loop counted.
		conn.setRequestProperty("Content-Length", contentLength+"");
		conn.setDoOutput(true);
		conn.setDoInput(true);
		OutputStream out = conn.getOutputStream();
		// The form fields are written once, then header bytes, file bytes and a line break for
		// each file, then the closing boundary. An empty array sends only the form fields.
		out.write(head);
		for(int i=0; i<imgfile.length; i++){
			byte[] fileBytes = ZDevFileUtils.file2Byte(imgfile[i]);
			byte[] partHeader = fileHeader.toString().getBytes("UTF-8");
			byte[] partEnd = end.getBytes("UTF-8");
			contentLength += partHeader.length + fileBytes.length + partEnd.length;
			out.write(partHeader);
			out.write(fileBytes);
			out.write(partEnd);
		}
		out.write(tail);
		// The body is read only for HTTP 200. Any other response code returns null.
		boolean ok = conn.getResponseCode() == HttpURLConnection.HTTP_OK ? true : false;
		String result = null;
		if (ok) {
			result = new String(readData(conn.getInputStream()),"UTF-8");
		}
		// The connection is released whether or not the reply body was read.
		conn.disconnect();
		return result;
	}
	
	
	/**
	 * 将Bitmap转换为byte[]
	 * @param bm
	 * @return
	 */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		// Compresses the bitmap into memory at JPEG quality 100 and returns the encoded bytes.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}

	private static byte[] readData(InputStream inStream) {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		// Reads in chunks of 1024 bytes until read returns -1. If an IOException stops the loop,
		// the bytes read so far are still returned.
		byte[] buffer = new byte[1024];
		int len = 0;
		try {
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}finally{
			try {
				// The stream is closed in finally, so it is released after both a full read and an
				// error.
				inStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return outStream.toByteArray();
	}
		
}
