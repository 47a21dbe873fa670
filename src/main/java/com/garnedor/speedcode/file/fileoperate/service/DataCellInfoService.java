package com.garnedor.speedcode.file.fileoperate.service;

import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.model.DataCellInfo;

import java.io.IOException;

/**
 * DataCellInfoService 接口，是数据模型（数据单元）文件服务接口。
 *
 */
public interface DataCellInfoService extends BaseFileService<DataCellInfo> {

    /**
     * 保存公共模型（父id为 common_model），文件在项目存储的 common_model 目录下
     *
     * @param dataCellInfo 公共模型
     * @throws IOException   IO异常
     * @throws LcdpException Lcdp异常
     */
    void updateFileCommonModelData(DataCellInfo dataCellInfo) throws IOException, LcdpException;

    /**
     * 只更新数据文件，不改动meta文件
     *
     * @param dataCellInfo 数据模型
     * @throws IOException   IO异常
     * @throws LcdpException Lcdp异常
     */
    void updateDataCell(DataCellInfo dataCellInfo) throws IOException, LcdpException;
}
