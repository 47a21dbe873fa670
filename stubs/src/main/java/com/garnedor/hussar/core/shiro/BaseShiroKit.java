/*
 * Stand-in (stubs/) for hussar.core.shiro.BaseShiroKit of the maker's platform, which can't be had here.
 * Only the members that the project's code calls: the logged-in user is the host's user (IUser).
 */

package com.garnedor.hussar.core.shiro;

import com.garnedor.speedcode.common.auth.UserKit;

/**
 * 当前登录用户
 */
public final class BaseShiroKit {

    private BaseShiroKit() {
    }

    /**
     * 当前登录用户
     */
    public static ShiroUser getUser() {
        return new ShiroUser(UserKit.getUser().getName());
    }
}
