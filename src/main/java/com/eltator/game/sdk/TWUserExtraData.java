/*
 * Holds one role report as plain fields with getters and setters and no checks: any int is
 * accepted for dataType and userID, and the server, role and level values are all strings. Fields
 * left unset keep their Java defaults, 0 for the ints and null for the strings, so a caller must
 * set each value it wants sent.
 */
package com.eltator.game.sdk;

/**
 * Role data the game reports through submitExtendData: dataType (0 to 6) says which event it is,
 * userID is the user's id (0 = the logged-in user), then the server and role.
 */
public class TWUserExtraData {

    /**
     * Nothing keeps this within 0 to 6; the caller must.
     */
    private int dataType;
    /**
     * Left unset it stays 0, the same value DemoActivity.role sends when no one is logged in.
     */
    private int userID;
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    /**
     * Kept as a string, as in "10", so a caller with a numeric level converts it first.
     */
    private String roleLevel;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }
}
