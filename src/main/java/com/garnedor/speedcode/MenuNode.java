/*
 * Holds one menu level's two names and links to its next level.
 */
package com.garnedor.speedcode;

/**
 * 菜单树数据结构，用来记录当前菜单的上下级关系
 */
public class MenuNode {
    public String cnName;
    public String enName;

    /**
     * Only one child, so levels form a chain.
     */
    public MenuNode child;

    public MenuNode(String cnName, String enName) {
        this.cnName = cnName;
        this.enName = enName;
    }
}
