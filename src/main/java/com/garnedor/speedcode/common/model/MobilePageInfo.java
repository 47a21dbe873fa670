package com.garnedor.speedcode.common.model;

/**
 * 移动端页面文件信息
 */
public class MobilePageInfo extends PageInfo {
}
