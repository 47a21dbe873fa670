/*
 * Exposes one POST endpoint that hands a JSON payload and page info to the front-end code
 * generation service and reports the outcome as an integer.
 */
package com.garnedor.speedcode.publish;

import com.garnedor.speedcode.codegenerator.core.generate.front.FrontCodeGenerateService;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.model.PageInfo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 发布执行的相关方法
 * </p>
 *
 */
@RestController
@RequestMapping("/speedcode")
public class GeneratorController {

    @Autowired
    private FrontCodeGenerateService frontCodeGenerateService;

    /**
     * Returns 1 when generation finishes and 0 when the service throws LcdpException; other
     * exceptions are not caught here.
     */
    @PostMapping("/generate/vue")
    public int generateVue(String json, PageInfo pageInfo) {
        try {
            // The page (its id names the generated file) is bound from the request parameters.
            frontCodeGenerateService.vueGenerate(json, pageInfo);
        } catch (LcdpException e) {
            // Prints the exception's details, so the caller only ever sees 0, not an HTTP error
            // status.
            e.printInfo();
            return 0;
        }
        return 1;
    }
}
