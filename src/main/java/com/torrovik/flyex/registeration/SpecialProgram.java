/*
 * Holds an airline name and a program id as two strings, with plain getters and setters and no
 * validation.
 */
package com.torrovik.flyex.registeration;

public class SpecialProgram {
	private String airlineName, programId;

	public String getAirlineName() {
		return airlineName;
	}

	public void setAirlineName(String airlineName) {
		this.airlineName = airlineName;
	}

	public String getProgramId() {
		return programId;
	}

	public void setProgramId(String programId) {
		this.programId = programId;
	}
}
