/*
 * Serves static resources under /speed/resources: image data by id, BIM image data by id and front
 * image path, a raw file by path, and a list of all images. The GET image endpoints check the id
 * before calling ResourcesService and return a SpeedCodeResponse whose data is the service's map.
 * The file endpoint writes through the servlet response, and the POST image endpoint returns the
 * service's list without a SpeedCodeResponse wrapper.
 */
package com.garnedor.speedcode.file.fileoperate.controller;

import cn.hutool.core.util.StrUtil;

import com.garnedor.speedcode.common.response.SpeedCodeResponse;
import com.garnedor.speedcode.file.fileoperate.service.ResourcesService;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/speed/resources")
public class ResourcesController {

    /**
     * 静态文件工具
     */
    private final ResourcesService resourcesService;

    /**
     * 静态资源控制器
     *
     * @param resourcesService 资源service实体
     */
    @Autowired
    public ResourcesController(ResourcesService resourcesService) {
        this.resourcesService = resourcesService;
    }

    /**
     * 获取图片资源
     *
     * @param id 文件id
     * @return 结果
     * @throws Exception Exception异常
     */
    @GetMapping("/image")
    public SpeedCodeResponse<Map<String, Object>> getImage(@RequestParam(required = false) String id) throws Exception {
        SpeedCodeResponse<Map<String, Object>> response = new SpeedCodeResponse<>();
        // A missing id, an empty one and the literal text "null" are answered without calling the
        // service, with error code 200 and null data; any other id, such as "abc", goes to
        // getImgResources and also gets 200.
        if (StrUtil.isEmpty(id)||id.equals("null")) {
            response.setErrorCode(200);
            response.setData(null);
        } else {
            response.setData(resourcesService.getImgResources(id));
            response.setErrorCode(200);
        }

        return response;
    }

    /**
     * 获取BIM图片资源
     *
     * @param id           文件id
     * @param frontImgPath 图片路径
     * @return 结果
     * @throws Exception Exception异常
     */
    @GetMapping("/bimImage")
    public SpeedCodeResponse<Map<String, Object>> getBimImage(@RequestParam(required = false) String id,
                                                              @RequestParam(required = false) String frontImgPath) throws Exception {
        SpeedCodeResponse<Map<String, Object>> response = new SpeedCodeResponse<>();
        // Same id check as getImage; frontImgPath is optional and passed on as received, null
        // included.
        if (StrUtil.isEmpty(id)||id.equals("null")) {
            response.setErrorCode(200);
            response.setData(null);
        } else {
            response.setData(resourcesService.getBimImgResources(id, frontImgPath));
            response.setErrorCode(200);
        }
        return response;
    }

    /**
     * 获取文件
     *
     * @param path     文件路径
     * @param response 响应
     */
    @RequestMapping("/file")
    @ResponseBody
    public void getFile(String path, HttpServletResponse response) {
        // Accepts any HTTP method; the path parameter goes to the service unchanged, and the
        // service writes the result to the response.
        resourcesService.getFile(path, response);
    }

    /**
     * 获取图片资源
     */
    @PostMapping("/image")
    public List<Map<String, String>> getImage() {
        // Shares the /image path with the GET handler above; Spring tells them apart by HTTP
        // method, and this one returns a bare list.
        return resourcesService.getImgResources();
    }


}
