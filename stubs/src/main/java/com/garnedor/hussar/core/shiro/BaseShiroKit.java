/*
 * Stand-in (stubs/) for hussar.core.shiro.BaseShiroKit of the maker's platform, which can't be had here.
 * Only the members that the project's code calls: the logged-in user is the host's user (IUser).
 */

package com.garnedor.hussar.core.shiro;

import com.garnedor.engine.metadata.util.EngineSpringUtil;
import com.garnedor.speedcode.auth.FormDesignUser;
import com.garnedor.speedcode.auth.IUser;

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
        FormDesignUser user = EngineSpringUtil.getBean(IUser.class).getUser();
        return new ShiroUser(user.getName());
    }
}
