/*
 * Holds one resource lock record: the locked resource's id plus the id and display name of the
 * user holding the lock. It is a mutable bean with a getter and setter per field. Fields start
 * null, and nothing is validated.
 */
package com.garnedor.speedcode.collaboration.lock.model;

/**
 * 资源锁记录，保存在存储服务的 StorageLockPO 表中，以资源id为主键
 */
public class StorageLockPO {

    /**
     * 锁id，即被锁资源的id
     */
    private String id;

    /**
     * 加锁人id
     */
    private String userId;

    /**
     * 加锁人名称
     */
    private String userName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
