/*
 * Collects image files for the editor and serves workspace files over HTTP. getImgResources()
 * walks the project's static/img directory recursively and returns each image's name and a
 * /static-rooted URL path. The id-based methods look up the page through fileMappingService and
 * build a "pathChar" prefix of "../" segments from the depth of the page's file path. They choose
 * the image root by page type: "WebPage" uses the front project, and any other type uses the micro
 * app project found through pageInfoService and microAppInfoService. getAllImages adds Base64
 * content and relative paths, and getFile streams a file that lies under the workspace.
 */
package com.garnedor.speedcode.file.fileoperate.service.impl;

import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.model.BaseFile;
import com.garnedor.speedcode.common.model.MicroAppInfo;
import com.garnedor.speedcode.common.model.PageInfo;
import com.garnedor.speedcode.common.properties.SpeedCodeProperties;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.file.fileoperate.service.MicroAppInfoService;
import com.garnedor.speedcode.file.fileoperate.service.PageInfoService;
import com.garnedor.speedcode.file.fileoperate.service.ResourcesService;
import com.garnedor.speedcode.file.fileoperate.util.ImageToBase64Util;
import com.garnedor.speedcode.file.fileoperate.util.FileUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public  class ResourcesServiceImpl implements ResourcesService {
    @Autowired
    private SpeedCodeProperties speedCodeProperties;
    @Resource
    private PageInfoService pageInfoService;
    @Resource
    private MicroAppInfoService microAppInfoService;
    @Resource
    private FileMappingService fileMappingService;
    @Override
    public List<Map<String, String>> getImgResources(){
        List<Map<String, String>> imgList = new ArrayList<>();
        File file = new File(ToolUtil.pathFomatterByOS(speedCodeProperties.getProjectPath()+"\\src\\main\\webapp\\static\\img"));
        // listFiles returns null when the directory is missing, and getImages treats null as
        // empty, so the result is then an empty list.
        File[] files = file.listFiles();
         getImages(files, imgList);
        return imgList;
    }

     /**
      * Walks depth-first: files are added in listFiles order, and each directory is recursed into,
      * appending to the same list.
      */
     private void getImages(File[] files, List<Map<String, String>> imgList) {
        if (null != files && files.length > 0) {
            for (File f : files) {
                if (f.isFile()) {
                    Map<String, String> imgMap = new HashMap<>();
                    imgMap.put("name", f.getName());
                    // The prefix ending in static is replaced by "/static" and backslashes become
                    // slashes, so .../src/main/webapp/static/img/a/logo.png becomes
                    // /static/img/a/logo.png.
                    imgMap.put("path", f.getAbsolutePath().replace(ToolUtil.pathFomatterByOS(speedCodeProperties.getProjectPath()+"\\src\\main\\webapp\\static"), "/static").replace("\\","/"));
                    imgList.add(imgMap);
                } else {
                    File[] fileList = f.listFiles();
                    getImages(fileList, imgList);
                }
            }
        }
    }

    @Override
    public Map<String, Object> getImgResources(String id) throws Exception{
        Map<String, Object> resourceMap = new HashMap<>();
        StringBuilder pathChar = new StringBuilder();
        pathChar.append("../../");
        for (int i = 0; i < StringUtils.countMatches(fileMappingService.getFilePathById(id),File.separator); i++) {
            pathChar.append( "../");
        }
        resourceMap.put("pathChar", pathChar.toString().substring(0,pathChar.toString().length()-1));
        List<Map<String, Object>> imgList = new ArrayList<>();
        BaseFile baseFile = fileMappingService.getPageInfoById(id);

        // The page's type picks the project whose src/assets/img is scanned, and splitPath is that
        // project's src directory.
        if (baseFile.getType().equals("WebPage")) {
            String imgPath = ToolUtil.pathFomatterByOS(speedCodeProperties.getFrontProjectPath()+"\\src\\assets\\img");
            String splitPath = ToolUtil.pathFomatterByOS(speedCodeProperties.getFrontProjectPath()+"\\src");
            getAllImages(new File(ToolUtil.pathFomatterByOS(imgPath)).listFiles(), imgList,splitPath);
        } else {
            PageInfo pageInfo = pageInfoService.get(id);
            MicroAppInfo microAppInfo = microAppInfoService.get(pageInfo.getMicroApp());
            String imgPath = ToolUtil.pathFomatterByOS(speedCodeProperties.getWorkspace()+microAppInfo.getProjectPath()+"\\src\\assets\\img");
            String splitPath = ToolUtil.pathFomatterByOS(speedCodeProperties.getWorkspace()+microAppInfo.getProjectPath()+"\\src");
            getAllImages(new File(imgPath).listFiles(), imgList,splitPath);
        }
        resourceMap.put("imgList", imgList);
        return resourceMap;
    }

    @Override
    public Map<String, Object> getBimImgResources(String id, String frontImgPath) throws Exception {
        Map<String, Object> resourceMap = new HashMap<>();
        StringBuilder pathChar = new StringBuilder();
        for (int i = 0; i < StringUtils.countMatches(fileMappingService.getFilePathById(id),File.separator); i++) {
            pathChar.append( "../");
        }
        // The empty check avoids substring(0, -1), which would throw when the page path contains
        // no separator.
        resourceMap.put("pathChar", pathChar.length() == 0 ? "" : pathChar.substring(0, pathChar.length()-1));
        List<Map<String, Object>> imgList = new ArrayList<>();
        BaseFile baseFile = fileMappingService.getPageInfoById(id);
        if (ToolUtil.isEmpty(frontImgPath)) {
            frontImgPath = "\\src\\assets\\img";
        } else {
            frontImgPath = frontImgPath.replace("/", "\\");
        }
        if (baseFile.getType().equals("WebPage")) {
            String imgPath = ToolUtil.pathFomatterByOS(speedCodeProperties.getFrontProjectPath()+frontImgPath);
            String splitPath = ToolUtil.pathFomatterByOS(speedCodeProperties.getFrontProjectPath()+"\\src");
            // When FileUtil.isInsideFolder returns false, no directory is scanned and imgList
            // stays empty.
            if (FileUtil.isInsideFolder(new File(ToolUtil.pathFomatterByOS(speedCodeProperties.getFrontProjectPath())), new File(imgPath))) {
                getAllImages(new File(ToolUtil.pathFomatterByOS(imgPath)).listFiles(), imgList,splitPath);
            }
        } else {
            PageInfo pageInfo = pageInfoService.get(id);
            MicroAppInfo microAppInfo = microAppInfoService.get(pageInfo.getMicroApp());
            String imgPath = ToolUtil.pathFomatterByOS(speedCodeProperties.getWorkspace()+microAppInfo.getProjectPath() + frontImgPath);
            String splitPath = ToolUtil.pathFomatterByOS(speedCodeProperties.getWorkspace()+microAppInfo.getProjectPath() + "\\src");
            if (FileUtil.isInsideFolder(new File(ToolUtil.pathFomatterByOS(speedCodeProperties.getWorkspace()+microAppInfo.getProjectPath())), new File(imgPath))) {
                getAllImages(new File(imgPath).listFiles(), imgList,splitPath);
            }
        }
        resourceMap.put("imgList", imgList);
        return resourceMap;
    }

    @Override
    public void getFile(String path, HttpServletResponse response) {
        try {
            String workspace = speedCodeProperties.getWorkspace();
            path = workspace+path;
            File file = new File(path);
            if (!FileUtil.isInsideFolder(new File(workspace), file)) {
                return;
            }
            byte[] buffer;
            try (InputStream fis = new BufferedInputStream(new FileInputStream(file))) {
                // The whole file is loaded into one buffer, sized by available(), before the
                // response is touched.
                buffer = new byte[fis.available()];
                fis.read(buffer);
            }
            // reset clears any headers and buffered output set earlier, before the file's own
            // headers are written.
            response.reset();
            response.addHeader("Content-Length", "" + file.length());
            response.setCharacterEncoding("utf-8");
            // The content type is built from the extension: "docs/report.pdf" gives
            // "application/pdf;charset=utf-8".
            response.setContentType("application/" + path.substring(path.lastIndexOf(".")+1) + ";charset=utf-8");
            OutputStream toClient = new BufferedOutputStream(response.getOutputStream());
            toClient.write(buffer);
            toClient.flush();
            toClient.close();
        } catch (IOException ex) {
            // IO failures are only printed, so the client receives whatever was written before the
            // failure.
            ex.printStackTrace();
        }
    }


    /**
     * Each image is read in full and embedded as the "path" value through ImageToBase64Util.
     * relativePath strips splitPath, so .../src/assets/img/x.png becomes /assets/img/x.png.
     * absolutePath strips the workspace prefix and URL-encodes the remainder, in the form getFile
     * expects.
     */
    private void getAllImages(File[] files, List<Map<String, Object>> imgList,String splitPath) throws Exception {
        if (null != files && files.length > 0) {
            for (File f : files) {
                if (f.isFile()) {
                    Map<String, Object> imgMap = new HashMap<>();
                    imgMap.put("name", f.getName());
                    imgMap.put("path", ImageToBase64Util.ImageToBase64ByLocal(f.getAbsolutePath()));
                    imgMap.put("relativePath", f.getAbsolutePath().substring(splitPath.length()).replaceAll("\\\\","/"));
                    imgMap.put("absolutePath", URLEncoder.encode(f.getAbsolutePath().substring(speedCodeProperties.getWorkspace().length()), "utf-8"));
                    imgList.add(imgMap);
                } else {
                    File[] fileList = f.listFiles();
                    getAllImages(fileList, imgList,splitPath);
                }
            }
        }
    }
}
