/*
 * Holds the card account API's answer and, in Respones, one account with its id, name, balance and
 * query password. Everything is read through getters.
 */
package com.taltato.bean;

import java.util.ArrayList;

/** The card account API's answer: ResultCode, ResultMessage and the accounts in Respones. */
public class PTabPropertyMessage {
	private String ResultCode;
	private String ResultMessage;
	/**
	 * The field has the same name as its element type, Respones.
	 */
	private ArrayList<Respones> Respones;

	public String getResultCode() {
		return ResultCode;
	}
	public String getResultMessage() {
		return ResultMessage;
	}
	public ArrayList<Respones> getRespones() {
		return Respones;
	}

	public static class Respones {
		private String AccountID;
		private String Name;
		/**
		 * Text in fen. A value of "1250" is 12.50 yuan once divided by 100.
		 */
		private String Balance;
		private String QueryPassword;

		public String getAccountID() {
			return AccountID;
		}
		public String getName() {
			return Name;
		}
		/** In fen. */
		public String getBalance() {
			return Balance;
		}
		public String getQueryPassword() {
			return QueryPassword;
		}
	}
}
