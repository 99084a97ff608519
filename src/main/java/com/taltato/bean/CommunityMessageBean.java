/*
 * Holds the notice API's answer and, in Respones, one notice with its title, content and creation
 * time. Everything is read through getters only.
 */
package com.taltato.bean;

import java.io.Serializable;
import java.util.ArrayList;

/** The notice API's answer: ResultCode, ResultMessage and the notices in Message. */
public class CommunityMessageBean {
	private String ResultCode;
	private String ResultMessage;
	private ArrayList<Respones> Message;

	public String getResultCode() {
		return ResultCode;
	}
	public String getResultMessage() {
		return ResultMessage;
	}
	public ArrayList<Respones> getMessage() {
		return Message;
	}

	/**
	 * Serializable, so one notice can be put into an Intent or Bundle on its own.
	 */
	public static class Respones implements Serializable {
		private String Title;
		private String Content;
		/**
		 * A text timestamp. ComparatorCMessageTime orders notices by comparing it as a plain
		 * string.
		 */
		private String CreateTime;

		public String getTitle() {
			return Title;
		}
		public String getContent() {
			return Content;
		}
		public String getCreateTime() {
			return CreateTime;
		}
	}
}
