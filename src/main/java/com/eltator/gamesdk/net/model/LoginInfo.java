package com.eltator.gamesdk.net.model;

/**
 * One saved account: u is the account name, p its password ("" when not remembered), s whether
 * the password is remembered and is_yyb 1 for an account that came from the YYB guide.
 * Two entries are equal when their account names are.
 */
public class LoginInfo {

    private String u;
    private String p;
    private boolean s;
    private int is_yyb;

    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public boolean isS() {
        return s;
    }

    public void setS(boolean s) {
        this.s = s;
    }

    public int getIs_yyb() {
        return is_yyb;
    }

    public void setIs_yyb(int is_yyb) {
        this.is_yyb = is_yyb;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LoginInfo)) {
            return false;
        }
        return u == null ? ((LoginInfo) o).u == null : u.equals(((LoginInfo) o).u);
    }

    @Override
    public int hashCode() {
        return u == null ? 0 : u.hashCode();
    }
}
