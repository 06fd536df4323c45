/*
 * Holds one withdrawal bank card: id, bank type, holder name, full card number and tail number,
 * each with a getter and a setter. bankType is a 1-based string, so against a 0-based list "1"
 * maps to index 0.
 */
package com.quavaTra.model;

/**
 * 提现银行卡 bankType: available_banks 的序号, 从1开始
 */
public class BankInfo extends MyBaseModle {

	private String id;
	private String bankType;
	private String name;
	private String cardNumber;
	private String tailNumber;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBankType() {
		return bankType;
	}

	public void setBankType(String bankType) {
		this.bankType = bankType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getTailNumber() {
		return tailNumber;
	}

	public void setTailNumber(String tailNumber) {
		this.tailNumber = tailNumber;
	}
}
