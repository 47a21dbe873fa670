/*
 * Handles micro-app projects on local disk, and is registered only when storage is not shared.
 * createProject copies the bundled "mobile_ionic" resource tree into a target folder, reading from
 * the running jar when packaged or from a classpath folder otherwise, then opens the folder on
 * Windows. Other methods list folders or drive roots and scan the configured project root for
 * "*.mad.*" descriptors, parsed into MicroAppInfo. They also choose the next app port and rewrite
 * port and server-address lines in a project's vue.config.js and .env files.
 */
package com.garnedor.speedcode.file.fileoperate.service.impl;

import cn.hutool.core.io.FileUtil;

import com.alibaba.fastjson.JSON;
import com.garnedor.speedcode.common.config.condition.ConditionNotSharedStorage;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.exception.LcdpExceptionEnum;
import com.garnedor.speedcode.common.model.MicroAppInfo;
import com.garnedor.speedcode.common.response.SpeedCodeResponse;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.file.fileoperate.service.MicroAppInfoService;
import com.garnedor.speedcode.file.fileoperate.util.ServerConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.lang.reflect.ParameterizedType;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.commons.io.FileUtils;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 服务实现类
 * </p>
 */
@Service("MicroAppInfoServiceImpl")
@Conditional(ConditionNotSharedStorage.class)
public class MicroAppInfoServiceImpl extends BaseFileServiceImpl<MicroAppInfo> implements MicroAppInfoService {

    /**
     * 创建工程取得是resources文件下的mobile_ionic文件夹内的整个工程项目内容复制到目标文件夹内
     *
     * @param toPath 目标文件夹
     * @throws IOException
     * @throws LcdpException
     */
    @Override
    public Boolean createProject(String toPath) throws IOException, LcdpException {
        String path = "mobile_ionic";
        // The code source is the jar file when the app runs packaged, and the classes folder
        // otherwise; isFile picks between the two branches below.
        File jarFile = new File(this.getClass().getProtectionDomain().getCodeSource().getLocation().getPath());
        File microAppFolder = new File(toPath);
        if (!microAppFolder.exists()) {
            FileUtil.mkdir(microAppFolder);
        }
        if (jarFile.isFile()) {
            JarFile jar = null;
            try {
                jar = new JarFile(jarFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Enumeration<JarEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                JarEntry jarEntry = entries.nextElement();
                String name = jarEntry.getName();
                // This takes every entry below "mobile_ionic/" except the folder entry itself.
                if (name.startsWith(path + "/") && !"mobile_ionic/".equals(name)) {
                    // Dropping the 12 characters of "mobile_ionic" keeps the leading slash, so
                    // "mobile_ionic/src/app.ts" becomes "/src/app.ts" under toPath.
                    String folderString = name.substring(12);
                    //将文件或文件夹放置目标文件中
                    File toFile = new File(toPath + File.separator + folderString);
                    if (jarEntry.isDirectory()) {
                        if (!toFile.exists()) {
                            // mkdir creates a single level, so the entry's parent folder must
                            // already exist.
                            toFile.mkdir();
                        }
                    } else {
                        // The resource is opened by its jar entry name from the classpath, and
                        // try-with-resources closes the stream after each copy.
                        try (InputStream inputStream = this.getClass().getResourceAsStream("/" + name)) {
                            copyForJar(inputStream, toFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                            throw e;
                        }
                    }
                }

            }
            try {
                jar.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // In the unpackaged branch each top-level child of the resource folder is copied into
            // toPath, and folders are copied recursively.
            URL url = this.getClass().getResource("/" + path);
            if (url != null) {
                try {
                    File formFile = new File(url.toURI());
                    File toFile = new File(toPath);
                    for (File f : formFile.listFiles()) {
                        if (f.isDirectory()) {
                            FileUtils.copyDirectoryToDirectory(f, toFile);
                        } else {
                            FileUtils.copyFileToDirectory(f, toFile);
                        }
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            }

        }

        //windows自动打开资源管理器
        openFolder(toPath);
        // The result is false on every path that finishes normally.
        return false;
    }

    /**
     * 安装工程项目的依赖文件
     *
     * @param currPath 资源管理器当前的路径
     * @throws IOException
     */
    private void installProject(String currPath) throws IOException {
        // Writes a package.bat that changes to currPath and runs "cnpm install", then runs it and
        // collects its output in sb.
        StringBuilder sb = new StringBuilder();
        File file = new File(currPath + File.separator + "package.bat");
        List<String> cmdS = new ArrayList<String>();
        cmdS.add("cd " + currPath);
        cmdS.add("cnpm install");
        FileUtil.writeLines(cmdS, file, "utf-8");
        Process child = Runtime.getRuntime().exec(currPath + File.separator + "\\package.bat");

        InputStream inputStream = child.getInputStream();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line;
        // Output is read to the end, so the call returns only once the child closes its standard
        // output.
        while ((line = bufferedReader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        inputStream.close();
    }

    /**
     * 打开currPath路径下的windows的资源管理器
     *
     * @param currPath
     * @throws IOException
     */
    private void openFolder(String currPath) throws IOException {
        // The OS check ignores case, and on any non-Windows system nothing is opened.
        if (System.getProperties().getProperty("os.name").toUpperCase().indexOf("WINDOWS") != -1) {
            String[] cmd = new String[2];
            cmd[0] = "explorer";
            cmd[1] = currPath;
            Runtime.getRuntime().exec(cmd);
        }
    }

    /**
     * 获取文件下的文件夹
     *
     * @param path 文件或文件夹路径
     * @throws LcdpException
     */
    @Override
    public List<String> getFolder(String path) throws LcdpException {
        List<String> folders = new ArrayList<String>();
        //未指定路径时获取系统的盘符
        if (path != null && !"/".equals(path) && !"".equals(path)) {
            File file = new File(path);
            if (!file.exists()) {
                // A path that does not exist throws NOT_FOUND_FOLDER, while a path to a regular
                // file returns an empty list.
                throw new LcdpException(LcdpExceptionEnum.NOT_FOUND_FOLDER, path);
            }
            if (file.isDirectory()) {
                //获取文件夹下的取所有文件或文件夹(无子集)
                try {
                    // listFiles returns null when the folder cannot be read, and the loop's
                    // failure is reported as NOT_PERMISSION_DIRECTORY.
                    for (File f : file.listFiles()) {
                        if (!f.isHidden() && f.isDirectory()) {
                            String folderPath = ToolUtil.pathFomatterByOS(f.getPath());
                            int lastIndexOf = folderPath.lastIndexOf(File.separator);
                            // Only the last path segment is kept, so "/home/dev/app" adds "app".
                            folders.add(folderPath.substring(lastIndexOf + 1, f.getPath().length()));
                        }
                    }
                } catch (Exception e) {
                    throw new LcdpException(LcdpExceptionEnum.NOT_PERMISSION_DIRECTORY, e.getMessage());
                }
            }
        } else {
            File[] roots = File.listRoots();
            for (int i = 0; i < roots.length; i++) {
                String folderPath = ToolUtil.pathFomatterByOS(roots[i].getPath());
                int lastIndexOf = folderPath.lastIndexOf(File.separator);
                // Each root is kept up to its last separator, which drops the trailing separator.
                folders.add(folderPath.substring(0, lastIndexOf));
            }
        }
        return folders;
    }

    /**
     * 获取当前工程项目的绝对路径
     *
     * @throws IOException
     */
    @Override
    public String getProjectPath() throws IOException {
        // An empty path resolves against the JVM's working directory, so its canonical path is
        // that directory.
        File directory = new File("");//设定为当前文件夹
        String courseFile = directory.getCanonicalPath(); //获取标准的路径
        return courseFile;
    }

    /**
     * 将流拷贝到文件中
     *
     * @param fromFile 输入流
     * @param toFile   文件
     * @throws IOException
     */
    private void copyForJar(InputStream fromFile, File toFile) throws IOException {
        // Copies in 1024-byte blocks and truncates any existing target file. The output stream is
        // closed in finally, while the caller closes the input stream.
        byte[] b = new byte[1024];
        int length;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(toFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        }
        try {
            while ((length = fromFile.read(b)) != -1) {
                fos.write(b, 0, length);
            }
        } finally {
            if (fos != null) {
                fos.close();
            }
        }
    }


    /**
     * 判断文件夹及文件夹下有无文件
     *
     * @param folderPath 文件夹地址
     */
    @Override
    public Boolean folderIsExist(String folderPath) {
        File file = new File(folderPath);
        // An existing but empty folder gives false.
        if (file.exists() && file.list().length > 0) {
            return true;
        }
        return false;
    }

    /**
     * 逐级创建文件夹，判断路径中的文件分都是否存在，存在就下一步，进一步创建下一个路径
     *
     * @param folderPath
     * @throws LcdpException
     */
    private void createFolder(String folderPath) throws LcdpException {
        // Splits only on backslashes. On Windows the first segment is the drive and must exist, or
        // the call throws. Later segments are created one level at a time, so "D:\work\app" checks
        // "D:\" and then makes "D:\work\" and "D:\work\app\". On other systems the first segment
        // is never created either.
        String OS = System.getProperty("os.name").toLowerCase();
        String[] path = folderPath.split("\\\\");
        String charPath = "";
        if (OS.indexOf("windows") >= 0) {
            for (int i = 0; i < path.length; i++) {
                //第一次循环是判断盘符是否存在
                charPath += path[i] + File.separator;
                File file = new File(charPath);
                if (i == 0 && !file.exists()) {
                    throw new LcdpException(LcdpExceptionEnum.NOT_FOUND_FOLDER, charPath + "盘不存在");
                }
                if (!file.exists() && i != 0) {
                    file.mkdir();
                }
            }
        } else {
            for (int i = 0; i < path.length; i++) {
                charPath += path[i] + File.separator;
                File file = new File(charPath);
                if (!file.exists() && i != 0) {
                    file.mkdir();
                }
            }
        }
    }

    /**
     * 获取speedcode配置文件中配置的路径下的所有小应用文件
     *
     * @return 微应用对象的集合
     */
    @Override
    public List<MicroAppInfo> getMicroAppInfo() throws LcdpException {
        String path = speedCodeProperties.getProjectAndCodePath();
        return getMicroAppInfos(path);
    }

    /**
     * Recurses through every subfolder. A path that names a file is read as a single descriptor.
     */
    private List<MicroAppInfo> getMicroAppInfos(String path) throws LcdpException {
        List<MicroAppInfo> list = new ArrayList<>();
        File file = new File(ToolUtil.pathFomatterByOS(path));
        if (file.isDirectory()) {
            for (File f : file.listFiles()) {
                if (f.isDirectory()) {
                    String filepath = f.getAbsolutePath();
                    list.addAll(getMicroAppInfos(filepath));
                } else {
                    MicroAppInfo microAppInfo = readMicroAppInfo(f);
                    if (microAppInfo != null) {
                        list.add(microAppInfo);
                    }
                }
            }
        } else {
            MicroAppInfo microAppInfo = readMicroAppInfo(file);
            if (microAppInfo != null) {
                list.add(microAppInfo);
            }
        }
        return list;
    }

    private MicroAppInfo readMicroAppInfo(File file) throws LcdpException {
        MicroAppInfo microAppInfo = null;
        String[] name = file.getName().split("\\.");
        // The name must split into exactly three dot parts with "mad" in the middle.
        // "demo.mad.json" qualifies, but "demo.v2.mad.json" has four parts and is skipped,
        // returning null.
        if (name.length == 3 && name[1].equals(".mad".replace(".", ""))) {
            try {
                File fileOfMeta = new File(ToolUtil.pathFomatterByOS(file.getAbsolutePath()));
                String info = FileUtils.readFileToString(fileOfMeta, "UTF-8");
                // The target type is the generic argument of the superclass, which is MicroAppInfo
                // for this class.
                microAppInfo = JSON.parseObject(info, ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
            } catch (IOException e) {
                throw new LcdpException(LcdpExceptionEnum.FILE_READ_FAIL, file.getAbsolutePath());
            }
        }
        return microAppInfo;
    }

    /**
     * 获取当前已有小应用运行端口的最大值
     *
     * @param microAppInfoList
     */
    @Override
    public SpeedCodeResponse<Integer> getMaxPort(List<MicroAppInfo> microAppInfoList) {
        // 8380 is the base port, and apps with no port are ignored. Ports [8380, 8385] give 8386,
        // and [8380] alone gives 8381. An empty list, or one with only lower ports such as [8000],
        // gives 8380.
        int maxPort = 8380;
        for (MicroAppInfo microAppInfo : microAppInfoList) {
            Integer port = null;
            if (microAppInfo.getAppPort() == null) {
                continue;
            }
            port = microAppInfo.getAppPort();
            if (maxPort < port) {
                maxPort = port;
            }
        }
        if (maxPort != 8380 || microAppInfoList.stream().anyMatch(info -> Integer.valueOf(8380).equals(info.getAppPort()))) {
            maxPort += 1;
        }
        SpeedCodeResponse<Integer> speedCodeResponse = new SpeedCodeResponse<>();
        speedCodeResponse.setData(maxPort);
        return speedCodeResponse;
    }

    /**
     * 更新vue.config.js文件中的端口号
     *
     * @param microAppInfo 小应用对象
     */
    @Override
    public void updateAppPort(MicroAppInfo microAppInfo) {
        String fileName = "vue.config.js";
        RandomAccessFile randomAccessFile = null;
        try {
            // Errors, including a missing vue.config.js, are printed and swallowed, leaving the
            // file unchanged.
            randomAccessFile = new RandomAccessFile(microAppInfo.getProjectPath() + File.separator + fileName, "rw");
            String line = null;
            long lastPoint = 0;
            while ((line = randomAccessFile.readLine()) != null) {
                // point is the offset of the next line and lastPoint the start of the current one,
                // so seek(lastPoint) overwrites the matched line in place.
                final long point = randomAccessFile.getFilePointer();
                if (line.contains("port: 8082")) {
                    String str = line.replace("8082", microAppInfo.getAppPort() + "");
                    randomAccessFile.seek(lastPoint);
                    randomAccessFile.writeBytes(str);
                }
                lastPoint = point;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 更新.env.development文件中的端口号及.env.production文件中的后台地址
     *
     * @param projectPath 小应用工程路径
     */
    @Override
    public void updateServerPort(String projectPath) throws IOException {
        String serverAddress = ServerConfig.getUrl();
        File microDevelopEnv = new File(projectPath + File.separator + ".env.development");
        File microProductionEnv = new File(projectPath + File.separator + ".env.production");
        // Nothing is changed unless both env files exist.
        if (microDevelopEnv.exists() && microProductionEnv.exists()) {
            List<String> developStrS = FileUtils.readLines(microDevelopEnv, "utf-8");
            List<String> productionStrS = FileUtils.readLines(microProductionEnv, "utf-8");
            for (String s : developStrS) {
                // The first line holding the key is replaced by a new line at index 2. This needs
                // at least two lines left after the removal. Breaking right after the edit stops
                // the loop from iterating the list it just modified.
                if (s.contains("VUE_APP_HUSSAR_DEFAULT_API")) {
                    developStrS.remove(s);
                    developStrS.add(2, "VUE_APP_HUSSAR_DEFAULT_API='http://127.0.0.1:" + ServerConfig.serverPort + "'");
                    break;
                }
            }
            for (String s : productionStrS) {
                if (s.contains("VUE_APP_URL_PREFIX")) {
                    productionStrS.remove(s);
                    // In the production file the new prefix line goes in at index 1 and points at
                    // ServerConfig's URL.
                    productionStrS.add(1, "VUE_APP_URL_PREFIX='" + serverAddress + "'");
                    break;
                }
            }
            // Both files are rewritten in full, with the default charset and the platform line
            // separator.
            FileUtils.writeLines(microDevelopEnv, developStrS);
            FileUtils.writeLines(microProductionEnv, productionStrS);
        }
    }
}
