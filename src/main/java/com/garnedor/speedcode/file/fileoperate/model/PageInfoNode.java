/*
 * Node in a doubly linked chain of named entries, each flagged as page or not, where
 * findRootPageInfoNode follows parent links to the top.
 */
package com.garnedor.speedcode.file.fileoperate.model;

/**
 * PageInfoNode 类，为页面节点。
 *
 */
public class PageInfoNode {

    // 英文名
    public String enName;
    // 中文名
    public String cnName;
    // 是否为页面
    public boolean isPage;
    public PageInfoNode child;
    public PageInfoNode parent;

    public PageInfoNode(String enName, String cnName, boolean isPage) {
        this.enName = enName;
        this.cnName = cnName;
        this.isPage = isPage;
    }

    public PageInfoNode(String enName, String cnName) {
        this(enName, cnName, false);
    }

    /**
     * For a chain C.parent = B, B.parent = A, calling on C returns A; a node with no parent
     * returns itself.
     */
    public PageInfoNode findRootPageInfoNode() {
        PageInfoNode parent = this, r = this;
        while (parent != null) {
            r = parent;
            parent = parent.parent;
        }
        return r;
    }

}
