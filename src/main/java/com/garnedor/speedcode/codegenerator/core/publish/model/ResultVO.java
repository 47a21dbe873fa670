package com.garnedor.speedcode.codegenerator.core.publish.model;

/**
 * 远程接口的返回结果（RestTemplateHttpUtil 的响应体）
 */
public class ResultVO {
}
