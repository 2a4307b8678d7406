/*
 * Mutable holder for the role's server, identity and guild fields, filled through setters. Numbers
 * that are never set read as 0, and strings that are never set read as null.
 */
package com.galnotra.sdk.base.model;

/**
 * The game role a player plays, as the game reports it.
 */
public class RoleInfo {
    private long serverId;
    /**
     * A separate string field; nothing here ties it to serverId, so the two may differ.
     */
    private String serverIdForReport;
    private String roleId;
    private String roleName;
    private long guidId;
    private String guidName;
    private String serverName;

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public String getServerIdForReport() {
        return serverIdForReport;
    }

    public void setServerIdForReport(String serverIdForReport) {
        this.serverIdForReport = serverIdForReport;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    /** The role's guild, as the VIP centre shows it. */
    public long getGuidId() {
        return guidId;
    }

    public void setGuidId(long guidId) {
        this.guidId = guidId;
    }

    public String getGuidName() {
        return guidName;
    }

    public void setGuidName(String guidName) {
        this.guidName = guidName;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * Lists only the server id, the report id, the role id and the role name; the guild and the
     * server name are left out. For example: RoleInfo{serverId=3, serverIdForReport='s3',
     * roleId='r1', roleName='Knight'}.
     */
    @Override
    public String toString() {
        return "RoleInfo{serverId=" + serverId + ", serverIdForReport='" + serverIdForReport + "', roleId='" + roleId
                + "', roleName='" + roleName + "'}";
    }
}
