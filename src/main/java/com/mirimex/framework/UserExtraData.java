/*
 * Mutable bean describing the player's current role: server, identity, level, VIP rank, party and
 * balance, plus a dataType tag. PayParams carries one as roleInfo, and toString prints every
 * field. Fields are set through plain setters with no checks, so an unset field keeps its Java
 * default. In the same way, a negative level or VIP rank is stored as given.
 */
package com.mirimex.framework;

/**
 * 游戏角色数据
 */
public class UserExtraData {

    /**
     * A plain int with no range check; whatever value the caller sets is what toString and
     * getDataType report.
     */
    private int dataType;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * Levels and VIP ranks are ints, so any value in the int range is accepted, zero and negative
     * included.
     */
    private int roleLevel;
    private int roleVip;
    private String rolePartyId;
    private String rolePartyName;
    /**
     * A float, so a large or fractional balance may be rounded to the nearest value a float can
     * hold.
     */
    private float roleBalance;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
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

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getRoleVip() {
        return roleVip;
    }

    public void setRoleVip(int roleVip) {
        this.roleVip = roleVip;
    }

    public void setRolePartyId(String rolePartyId) {
        this.rolePartyId = rolePartyId;
    }

    public String getRolePartyName() {
        return rolePartyName;
    }

    public void setRolePartyName(String rolePartyName) {
        this.rolePartyName = rolePartyName;
    }

    public float getRoleBalance() {
        return roleBalance;
    }

    public void setRoleBalance(float roleBalance) {
        this.roleBalance = roleBalance;
    }

    @Override
    public String toString() {
        // Null string fields print as null, so an unset role still produces a complete line.
        return "UserExtraData{dataType=" + dataType + ", serverId=" + serverId + ", serverName=" + serverName
                + ", roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel + ", roleVip=" + roleVip
                + ", rolePartyId=" + rolePartyId + ", rolePartyName=" + rolePartyName + ", roleBalance=" + roleBalance + "}";
    }
}
