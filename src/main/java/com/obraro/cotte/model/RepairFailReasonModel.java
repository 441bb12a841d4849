/*
 * Id plus reason text. toString returns the reason, so a widget that renders objects by toString
 * shows it; it is null until setReason is called.
 */
package com.obraro.cotte.model;

public class RepairFailReasonModel {
	private String id;
	private String reason;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	@Override
	public String toString() {
		return reason;
	}
}
