/*
 * Supplies one FormDesignUser through a no-argument call, so each implementation decides which
 * user it returns.
 */
package com.garnedor.speedcode.auth;

public interface IUser {
    /**
     * 获得一个用户信息
     */
    public FormDesignUser getUser();
}
