/*
 * Holds the role data the game passes to BelroTec.setGameRoleInfo. Gson writes these private
 * fields under their Java names, such as roleId and gameRole, so renaming a field changes the JSON
 * the server receives.
 */
package com.belrotec.sdk.bean;

public class RoleInfo {
	private String roleId;
	private String gameRole;
	private int roleLevel;
	private int serverId;
	private String serverName;

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getGameRole() {
		return gameRole;
	}

	public void setGameRole(String gameRole) {
		this.gameRole = gameRole;
	}

	public int getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public int getServerId() {
		return serverId;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
}
