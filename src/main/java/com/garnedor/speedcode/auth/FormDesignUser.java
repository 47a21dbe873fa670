/*
 * Carries a user's id and name as a plain mutable bean; both fields stay null until their setters
 * are called.
 */
package com.garnedor.speedcode.auth;

/**
 * 用户信息
 */
public class FormDesignUser {

    /**
     * 用户id
     */
    private String id;

    /**
     * 用户名称
     */
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
