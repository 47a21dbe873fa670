package com.garnedor.speedcode.common.model;

/**
 * 模块（文件夹）信息
 */
public class ModuleInfo extends BaseFile {
}
