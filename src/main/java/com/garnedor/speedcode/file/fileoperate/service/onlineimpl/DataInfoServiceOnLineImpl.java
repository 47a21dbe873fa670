/*
 * Shared-storage variant of the mobile page data service, registered under the bean name
 * DataInfoServiceOnLineImpl only when ConditionUseSharedStorage matches. It inherits its general
 * file handling from BaseFileServiceOnLineImpl, typed to MobilePageInfo. It overrides every
 * frame-level member of DataInfoService to fail at once.
 */
package com.garnedor.speedcode.file.fileoperate.service.onlineimpl;

import com.garnedor.speedcode.common.config.condition.ConditionUseSharedStorage;
import com.garnedor.speedcode.common.model.MobilePageInfo;
import com.garnedor.speedcode.common.response.SpeedCodeResponse;
import com.garnedor.speedcode.file.fileoperate.service.DataInfoService;

import java.util.Map;

import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 移动端页面 服务实现类
 * 存储方式为共享存储服务
 * </p>
 * 移动应用框架页的保存、发布和打包在本项目中没有调用方，不提供。
 */
@Service("DataInfoServiceOnLineImpl")
@Conditional(ConditionUseSharedStorage.class)
public class DataInfoServiceOnLineImpl extends BaseFileServiceOnLineImpl<MobilePageInfo> implements DataInfoService {

    /**
     * One message is shared by all six overrides, so a caught exception reads the same whichever
     * operation was called.
     */
    private static final String NOT_PROVIDED = "移动应用框架页的操作未提供";

    @Override
    public void saveFrame(MobilePageInfo dataInfo) {
        // Throws before dataInfo is read, so even a null argument gives
        // UnsupportedOperationException rather than a NullPointerException.
        throw new UnsupportedOperationException(NOT_PROVIDED);
    }

    @Override
    public void publishFrame(Map<String, String> codeShape) {
        throw new UnsupportedOperationException(NOT_PROVIDED);
    }

    @Override
    public MobilePageInfo updateFrameJson(String id) {
        throw new UnsupportedOperationException(NOT_PROVIDED);
    }

    @Override
    public SpeedCodeResponse<Void> packageToJQX(Map<String, String> params) {
        // No SpeedCodeResponse is ever returned; callers see the failure only as an exception, not
        // as an error response.
        throw new UnsupportedOperationException(NOT_PROVIDED);
    }

    @Override
    public SpeedCodeResponse<Void> putPathToJQX(Map<String, String> params) {
        throw new UnsupportedOperationException(NOT_PROVIDED);
    }

    @Override
    public void setHomePage(String id) {
        throw new UnsupportedOperationException(NOT_PROVIDED);
    }
}
