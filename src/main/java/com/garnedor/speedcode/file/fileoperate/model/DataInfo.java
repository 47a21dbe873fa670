/*
 * Plain data holder for a mobile app: an update time kept as a string, an Integer home page value
 * and an untyped tab bar object.
 */
package com.garnedor.speedcode.file.fileoperate.model;

/**
 * 简简单单的移动App数据封装类
 */
public class DataInfo {
    private String updateTime;
    private Integer homePage;
    private Object tabBar;

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public Object getTabBar() {
        return tabBar;
    }

    public void setTabBar(Object tabBar) {
        this.tabBar = tabBar;
    }

    public Integer getHomePage() {
        return homePage;
    }

    public void setHomePage(Integer homePage) {
        this.homePage = homePage;
    }
}
