/*
 * Design file metadata for a page. It adds the owning mobile application id, a menu flag and the
 * parameters the page takes when used as a component.
 */
package com.garnedor.speedcode.common.model;

import com.garnedor.speedcode.common.model.params.ComponentPageParams;

import java.util.List;

/**
 * 页面文件信息
 */
public class PageInfo extends BaseFile {

    /**
     * 页面所属移动应用的id
     */
    private String microApp;

    /**
     * 是否已设置菜单
     */
    private boolean isMenuSet;

    /**
     * 页面作为组件使用时的参数
     */
    private List<ComponentPageParams> componentParams;

    public String getMicroApp() {
        return microApp;
    }

    public void setMicroApp(String microApp) {
        this.microApp = microApp;
    }

    /**
     * Named getIsMenuSet/setIsMenuSet, so bean-based JSON mapping sees a property called
     * isMenuSet; the primitive field reads false until it is set.
     */
    public boolean getIsMenuSet() {
        return isMenuSet;
    }

    public void setIsMenuSet(boolean isMenuSet) {
        this.isMenuSet = isMenuSet;
    }

    /**
     * Returns the stored list itself, which is null until set.
     */
    public List<ComponentPageParams> getComponentParams() {
        return componentParams;
    }

    public void setComponentParams(List<ComponentPageParams> componentParams) {
        this.componentParams = componentParams;
    }
}
