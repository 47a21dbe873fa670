/*
 * Stand-in (stubs/) for hussar.core.shiro.ShiroUser of the maker's platform, which can't be had here. Only
 * the members that the project's code calls.
 */

package com.garnedor.hussar.core.shiro;

/**
 * 当前登录用户
 */
public class ShiroUser {

    /**
     * 用户名称
     */
    private final String name;

    public ShiroUser(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
