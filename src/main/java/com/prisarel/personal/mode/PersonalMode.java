/*
 * Holds the personal-info reply, a status string and a nested Personal with the user name.
 * personal stays null until setPersonal is called, so code that reads the user name must check it
 * first.
 */
package com.prisarel.personal.mode;

/**
 * Reply of the personal-info request: {"status":"ok","personal":{"userName":...}}.
 */
public class PersonalMode {
	private String status;
	private Personal personal;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Personal getPersonal() {
		return personal;
	}

	public void setPersonal(Personal personal) {
		this.personal = personal;
	}

	public static class Personal {
		private String userName;

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}
	}
}
