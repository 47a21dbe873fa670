/*
 * Two POST endpoints under /speedcode/dataModelData read a DataModelViewDto from the JSON body and
 * pass it to DataModelDataService. They return the service's response unchanged, so all of the
 * work is done in the service. The mappings have no leading slash, and Spring joins each one to
 * the class path.
 */
package com.garnedor.speedcode.resource.controller;

import com.garnedor.speedcode.common.response.SpeedCodeResponse;
import com.garnedor.speedcode.resource.constant.DataModelViewDto;
import com.garnedor.speedcode.resource.service.DataModelDataService;

import java.util.List;
import java.util.Map;

import net.sf.jsqlparser.JSQLParserException;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/speedcode/dataModelData")
public class DataModelDataController {

    private final DataModelDataService dataModelDataService;

    public DataModelDataController(DataModelDataService dataModelDataService) {
        this.dataModelDataService = dataModelDataService;
    }

    /**
     * A JSQLParserException from the service is not caught here and goes to Spring's error
     * handling.
     */
    @PostMapping("dataViewTest")
    public SpeedCodeResponse<List<Map>> getTableColumnsWithSql(@RequestBody DataModelViewDto dataModelViewDto) throws JSQLParserException {
        return dataModelDataService.getTableColumnsWithSqlService(dataModelViewDto);
    }

    /**
     * Although the path says "Save", this delegates to the service's test variant, which declares
     * no checked exception.
     */
    @PostMapping("dataViewTestSave")
    public SpeedCodeResponse<List<Map>> getTableColumnsWithSqlTest(@RequestBody DataModelViewDto dataModelViewDto){
        return dataModelDataService.getTableColumnsWithSqlTestService(dataModelViewDto);
    }

}
