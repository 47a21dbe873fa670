/*
 * Enum of platform scenes, each carrying two flags: whether design files use shared storage and
 * whether preview generation applies. Only PREVIEW sets both flags, and OFFLINE sets neither.
 */
package com.garnedor.speedcode.common.scenes.model;

/**
 * 速码平台的使用场景，由配置 hussar-formdesign.scenes 选择（不区分大小写）。
 */
public enum SpeedCodeScenes {
    /**
     * 离线场景：设计文件存放在本地工作空间
     */
    OFFLINE(false, false),
    /**
     * 在线场景：设计文件存放在共享存储服务
     */
    ONLINE(true, false),
    /**
     * 预览场景：设计文件存放在共享存储服务，后端代码按预览方式生成
     */
    PREVIEW(true, true);

    private final boolean sharedStorage;

    private final boolean preview;

    /**
     * Flags are fixed per constant, so adding a scene means choosing both values here.
     */
    SpeedCodeScenes(boolean sharedStorage, boolean preview) {
        this.sharedStorage = sharedStorage;
        this.preview = preview;
    }

    /**
     * 是否使用共享存储
     *
     * @return 是否使用共享存储
     */
    public boolean isSharedStorage() {
        return sharedStorage;
    }

    /**
     * 是否为预览场景
     *
     * @return 是否为预览场景
     */
    public boolean isPreview() {
        return preview;
    }
}
