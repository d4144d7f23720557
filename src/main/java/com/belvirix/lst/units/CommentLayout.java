/*
 * Builds a comment entry by inflating comment_layout, taking its comment_linearlayout and adding
 * plain TextViews in code. Type "User" adds a blue username view and a comment view; type "Admin"
 * first adds a blue reply-username view and a reply view, then the same two. The setters fill
 * these views afterward.
 */
package com.belvirix.lst.units;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldelor.single.R;

/**
 * 提供 普通用户 评论(type="User") 和 管理员回复(type="Admin")的布局
 */
public class CommentLayout{
	
	TextView tv_username;
	TextView tv_comment;
	TextView tv_reply_username;
	TextView tv_reply;
	LinearLayout layout;
	Context context;
	public CommentLayout(Context context ,String type ){
		this.context=context;
		layout=(LinearLayout) LayoutInflater.from(context).inflate(R.layout.comment_layout, null).findViewById(R.id.comment_linearlayout);
			// Any other type adds no views and leaves every view field null, so setUser and
			// setComment need "User" or "Admin".
			if(type.equals("User")){
				getUser();
				getComment();
			}else
			if (type.equals("Admin")) {
				// Views are appended in call order, so the reply views sit ahead of the user and
				// comment views.
				getReplyUser();
				getReply();
				getUser();
				getComment();
			}
	}
	public void getUser(){
	     tv_username = new TextView(context);
		 tv_username.setTextColor(Color.BLUE);
		 layout.addView(tv_username);
	}
	public void getComment(){
		 tv_comment = new TextView(context);
		 layout.addView(tv_comment);
	}
	public void getReply(){

		 tv_reply = new TextView(context);
		 tv_reply.setText(" Usser ");
		 layout.addView(tv_reply);
	}
    public void getReplyUser(){
    	tv_reply_username = new TextView(context);
		tv_reply_username.setTextColor(Color.BLUE);
		layout.addView(tv_reply_username);
    }
    public void setComment(int id){
    	tv_comment.setText(id);
    }
    public void setComment(String comment){
    	tv_comment.setText(comment);
    }
    public void setUser(int id){
    	tv_username.setText(id);
    }
    public void setUser(String user){
    	tv_username.setText(user);
    }
    // the reply user view only exists in the "Admin" layout
    public void setReplyUser(int id){
    	if (tv_reply_username != null) {
    		tv_reply_username.setText(id);
    	}
    }
    public void setReplyUser(String replyuser){
    	if (tv_reply_username != null) {
    		tv_reply_username.setText(replyuser);
    	}
    }
}
