/*
 * Response with a list of comments beside the inherited result and message.
 */
package com.app.misscang.bean;

import java.util.List;

public class CommentDataResponce extends BaseBean {
	private List<CommentData> data;

	public List<CommentData> getData() {
		return data;
	}

	public void setData(List<CommentData> data) {
		this.data = data;
	}

	public static class CommentData {
		/**
		 * The field keeps the underscore form user_name, and its accessors follow it as
		 * getUser_name and setUser_name.
		 */
		private String user_name;
		private String content;

		public String getUser_name() {
			return user_name;
		}

		public void setUser_name(String user_name) {
			this.user_name = user_name;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
	}
}
