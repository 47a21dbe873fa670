/*
 * Stand-in (stubs/) for the host's implementation of IUser, which can't be had here: this
 * machine has one user (LocalHost).
 */

package com.garnedor.host;

import com.garnedor.speedcode.auth.FormDesignUser;
import com.garnedor.speedcode.auth.IUser;

import org.springframework.stereotype.Service;

/**
 * 宿主的当前用户
 */
@Service
public class LocalUser implements IUser {

    @Override
    public FormDesignUser getUser() {
        FormDesignUser user = new FormDesignUser();
        user.setId(LocalHost.USER_ID);
        user.setName(LocalHost.USER_NAME);
        return user;
    }
}
