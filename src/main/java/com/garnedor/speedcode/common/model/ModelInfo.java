/*
 * Bean for a common model config, holding a file name and the config content.
 */
package com.garnedor.speedcode.common.model;

/**
 * 通用元模型配置
 */
public class ModelInfo {

    /**
     * 模型名称（配置文件名，common_model 目录下读写的都是 model.json）
     */
    private String name = "model.json";

    /**
     * 配置内容
     */
    private String data;

    public String getName() {
        return name;
    }

    /**
     * Replaces the default name; passing null leaves the name null rather than restoring the
     * default.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
