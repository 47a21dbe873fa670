/*
 * Looks up the IUser bean through SpringUtil on every call and returns the user it reports, so the
 * Spring context must already be available.
 */
package com.garnedor.speedcode.common.auth;

import com.garnedor.speedcode.auth.FormDesignUser;
import com.garnedor.speedcode.auth.IUser;
import com.garnedor.speedcode.common.util.SpringUtil;

/**
 * 当前用户工具类，用户信息由宿主程序的 IUser 实现提供
 *
 */
public class UserKit {

    private UserKit() {
    }

    /**
     * 获得当前用户
     *
     * @return 当前用户
     */
    public static FormDesignUser getUser() {
        return SpringUtil.getBean(IUser.class).getUser();
    }
}
