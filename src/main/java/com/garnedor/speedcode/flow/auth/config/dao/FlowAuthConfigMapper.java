package com.garnedor.speedcode.flow.auth.config.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.garnedor.speedcode.flow.auth.config.model.FlowAuth;

/**
 * @Description 在线表单业务数据层
 */
public interface FlowAuthConfigMapper extends BaseMapper<FlowAuth> {
}
