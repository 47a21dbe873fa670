/*
 * Does local-disk work for micro apps through java.io.File paths. It copies the bundled
 * "mobile_ionic" template into a target folder, taken from the running jar or from the classpath
 * directory depending on where the class was loaded from. It lists subfolders or filesystem roots
 * and scans the configured code path recursively for ".mad" descriptor files, which it parses into
 * MicroAppInfo. It also picks the next port above those in use and rewrites port and API settings
 * in a project's vue.config.js and .env files.
 */
package com.garnedor.speedcode.file.fileoperate.service.onlineimpl;

import cn.hutool.core.io.FileUtil;

import com.alibaba.fastjson.JSON;
import com.garnedor.speedcode.common.config.condition.ConditionUseSharedStorage;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.exception.LcdpExceptionEnum;
import com.garnedor.speedcode.common.model.MicroAppInfo;
import com.garnedor.speedcode.common.properties.SpeedCodeProperties;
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

import javax.annotation.Resource;

import org.apache.commons.io.FileUtils;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;

@Service("MicroAppInfoServiceOnLineImpl")
@Conditional(ConditionUseSharedStorage.class)
public class MicroAppInfoServiceOnLineImpl extends BaseFileServiceOnLineImpl<MicroAppInfo>  implements MicroAppInfoService {

    /** 代码根目录 */
    @Resource
    private SpeedCodeProperties speedCodeProperties;
    /**
     * 新建移动端工程
     * @param toPath：待创建的文件夹路径
     */
    @Override
    public Boolean createProject(String toPath) throws IOException, LcdpException {
        // Classpath folder holding the template; only entries under "mobile_ionic/" are copied.
        String path = "mobile_ionic";
        // The code-source location is a regular file when running from a jar and a classes
        // directory otherwise, which chooses between the two copy branches.
        File jarFile = new File(getClass().getProtectionDomain().getCodeSource().getLocation().getPath());
        File microAppFolder = new File(toPath);
        // Creates the target folder up front so both branches can write straight into it.
        if(!microAppFolder.exists()){
            FileUtil.mkdir(microAppFolder);
        }
        if (jarFile.isFile()) {
            JarFile jar = null;
            try {
                jar = new JarFile(jarFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // 从此jar包 得到一个枚举类
            Enumeration<JarEntry> entries = jar.entries();
            // 遍历整个jar包中的文件及目录
            while (entries.hasMoreElements()) {
                JarEntry jarEntry = entries.nextElement();
                String name = jarEntry.getName();
                // 只处理以path开头的条目，path目录本身除外
                if (name.startsWith(path+"/")&&!"mobile_ionic/".equals(name)) {
                    // Cuts the 12-character "mobile_ionic" prefix and keeps the leading slash,
                    // e.g. "mobile_ionic/src/a.ts" becomes "/src/a.ts" under toPath.
                    String folderString = name.substring(12);
                    File toFile = new File(toPath +File.separator+folderString);
                    if (jarEntry.isDirectory()) {
                        if(!toFile.exists()){
                            // mkdir creates only the last path level.
                            toFile.mkdir();
                        }
                    } else {
                        //如果是文件，将文件copy到指定的toPath下
                        try (InputStream inputStream = getClass().getResourceAsStream("/" + name)) {
                            copyForJar(inputStream,toFile);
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
            //非jar包形式，直接从目录复制
            URL url = getClass().getResource("/" + path);//文件所在目录
            if (url != null) {
                try {
                    File formFile = new File(url.toURI());//源文件
                    File toFile = new File(toPath);//目标目录
                    // Copies each top-level child into toPath, so the template's contents, not the
                    // "mobile_ionic" folder itself, end up in the target.
                    for (File f : formFile.listFiles()) {
                        if (f.isDirectory()) {//文件夹就执行文件夹复制
                            FileUtils.copyDirectoryToDirectory(f, toFile);
                        } else {//文件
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
        // Explorer opens the folder only on Windows; the method returns false whichever branch
        // ran.
        openFolder(toPath);
        return false;
    }
    /**
     * 在项目目录下生成并执行安装脚本
     * @param currPath：项目所在路径
     */
    private void installProject(String currPath) throws IOException {
        // Writes a package.bat that changes into the project and runs "cnpm install", executes it,
        // then reads its standard output until the process closes it.
        StringBuilder sb = new StringBuilder();
        File file = new File(currPath + File.separator + "package.bat");
        List<String> cmdS = new ArrayList<>();
        cmdS.add("cd " + currPath);
        cmdS.add("cnpm install");
        FileUtil.writeLines(cmdS, file, "utf-8");
        Process child = Runtime.getRuntime().exec(currPath + File.separator +"\\package.bat");
        InputStream inputStream = child.getInputStream();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line;
        while ((line = bufferedReader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        inputStream.close();
    }

    /**
     * open folder (Windows only)
     * @param currPath：The folder of which the need to be opened
     */
    private void openFolder(String currPath) throws IOException {
        // 判断OS类型
        if (System.getProperties().getProperty("os.name").toUpperCase().indexOf("WINDOWS")!=-1) {//windows
            // An argument array keeps a path containing spaces as one argument to explorer.
            String[] cmds = new String[2];
            cmds[0] = "explorer";
            cmds[1] = currPath;
            Runtime.getRuntime().exec(cmds);
        }
    }

    /**
     * 获取此路径底下的文件夹名列表
     * @param path：此文件夹路径
     */
    @Override
    public List<String> getFolder(String path) throws LcdpException {
        List<String> folders = new ArrayList<>();
        // A null, "/" or empty path lists the filesystem roots instead of a folder.
        if(path!=null&&!("/".equals(path))&&!("".equals(path))) {
            File file = new File(path);
            if(!file.exists()){
                // A missing path raises NOT_FOUND_FOLDER; an existing path that is not a directory
                // returns an empty list.
                throw new LcdpException(LcdpExceptionEnum.NOT_FOUND_FOLDER,path);
            }
            if (file.isDirectory()) {
                try {
                    // listFiles returns null when the directory can't be read, so any failure
                    // here, including the resulting exception, is reported as
                    // NOT_PERMISSION_DIRECTORY.
                    for (File f : file.listFiles()) {//目录
                        if (!f.isHidden()) {
                            if (f.isDirectory()) {
                                String folderPath = ToolUtil.pathFomatterByOS(f.getPath());
                                int lastIndexOf = folderPath.lastIndexOf(File.separator);
                                // Keeps the text after the last separator, e.g. "/home/u/proj"
                                // yields "proj"; hidden entries and plain files are skipped.
                                folders.add(folderPath.substring(lastIndexOf + 1, f.getPath().length()));
                            }
                        }
                    }
                }catch(Exception e){
                    throw new LcdpException(LcdpExceptionEnum.NOT_PERMISSION_DIRECTORY,e.getMessage());
                }
            }
        }else{// 路径为空时返回根目录列表
            File[] roots = File.listRoots();
            for(int i=0;i<roots.length;i++) {
                String folderPath = ToolUtil.pathFomatterByOS(roots[i].getPath());
                int lastIndexOf = folderPath.lastIndexOf(File.separator);
                // Cuts the root at its last separator, e.g. "C:\" becomes "C:".
                folders.add(folderPath.substring(0, lastIndexOf));
            }
        }
        return folders;
    }
    /**
     * 获取项目路径
     */
    @Override
    public String getProjectPath() throws IOException{
        // The canonical path of an empty-path File is the JVM's working directory.
        File directory = new File("");// 参数为空
        return directory.getCanonicalPath();
    }

    private void copyForJar(InputStream fromFile, File toFile) throws IOException {

        // Streams in 1 KB chunks, overwriting toFile; the output stream is closed in finally even
        // if a read fails.
        byte[] buffer = new byte[1024];
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(toFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        }
        int bytesRead;
        try {
            while ((bytesRead = fromFile.read(buffer)) != -1) {
                fos.write(buffer, 0, bytesRead);
            }
        } finally {
            fos.close();
        }
    }
    /**
     * 判断文件夹是否存在且不为空
     * @param folderPath 路径
     */
    @Override
    public Boolean folderIsExist(String folderPath){
        File file = new File(folderPath);
        if(file.exists()){// 判断文件夹是否存在
            // 判断文件夹下是否有子文件（文件夹）
            if(file.list().length > 0){
                return true;
            }
        }
        return false;
    }

    /**
     * 创建文件夹
     * @param folderPath 文件夹的路径
     */
    private void createFolder(String folderPath) throws LcdpException{
        String OS = System.getProperty("os.name").toLowerCase();
        // Splits on backslashes and builds the path one level at a time, e.g. "D:\a\b" checks
        // "D:\", then "D:\a\", then "D:\a\b\".
        String[] path = folderPath.split("\\\\");
        String charPath = "";
        if (OS.indexOf("windows") >= 0){
            for (int i = 0; i < path.length; i++) {
                charPath += path[i] + File.separator;
                File file = new File(charPath);
                // On Windows the first segment is the drive, which must already exist; deeper
                // missing levels are created one mkdir at a time.
                if((i == 0) && (!file.exists())){
                    throw new LcdpException(LcdpExceptionEnum.NOT_FOUND_FOLDER,charPath+"盘不存在");
                }
                if((!file.exists()) && (i != 0)){
                    file.mkdir();
                }
            }
        }else{
            for (int i = 0; i < path.length; i++) {
                charPath += path[i] + File.separator;
                File file = new File(charPath);
                // Outside Windows the first segment is never created; only later missing levels
                // are made.
                if((!file.exists()) && (i != 0)){
                    file.mkdir();
                }
            }
        }
    }
    /**
     * 读取当前工作空间代码
     * @return
     * @throws LcdpException
     */
    @Override
    public List<MicroAppInfo> getMicroAppInfo() throws LcdpException {
        // Scans from the configured project-and-code path, which may be a directory or a single
        // file.
        String path = speedCodeProperties.getProjectAndCodePath();
        return getMicroAppInfos(path);
    }

    /**
     * 递归读取目录下的微应用 .mad文件
     * @param path
     * @return MicroAppInfo数组
     * @throws LcdpException
     */
    private List<MicroAppInfo> getMicroAppInfos(String path) throws LcdpException {
        List<MicroAppInfo> list = new ArrayList<MicroAppInfo>();
        File file = new File(ToolUtil.pathFomatterByOS(path));
        MicroAppInfo microAppInfo;
        // Directories are walked recursively; a plain file is tested directly, and files that are
        // not descriptors add nothing.
        if(file.isDirectory()){
            for (File f:file.listFiles()){
                if(f.isDirectory()){
                    String filepath = f.getAbsolutePath();
                    list.addAll(getMicroAppInfos(filepath));
                }else{
                    microAppInfo = readMicroAppInfo(f);
                    if(microAppInfo != null){
                        list.add(microAppInfo);
                    }
                }
            }
        }else{
            microAppInfo = readMicroAppInfo(file);
            if(microAppInfo != null){
                list.add(microAppInfo);
            }
        }
        return list;
    }

    /**
     * 读取 .mad 文件内容
     * @param file
     * @return MicroAppInfo
     * @throws LcdpException
     */
    private MicroAppInfo readMicroAppInfo(File file) throws LcdpException {
        MicroAppInfo microAppInfo = null;
        String[] name = file.getName().split("\\.");
        // The name must split into exactly three dot-separated parts with "mad" in the middle,
        // e.g. "demo.mad.json" matches but "demo.mad" and "a.b.mad.json" do not; non-matching
        // files return null.
        if (name.length == 3 && name[1].equals(".mad".replace(".",""))) {
            try {
                File fileOfMeta = new File(ToolUtil.pathFomatterByOS(file.getAbsolutePath()));
                String info;
                info = FileUtils.readFileToString(fileOfMeta,"UTF-8");
                //获取该类的类 类型的Class文件
                microAppInfo = JSON.parseObject(
                        info,
                        ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]
                );
            } catch (IOException e) {
                // A read failure becomes FILE_READ_FAIL carrying the file's absolute path.
                throw new LcdpException(LcdpExceptionEnum.FILE_READ_FAIL, file.getAbsolutePath());
            }
        }
        return microAppInfo;
    }

    /**
     * 获取最大的可用port
     * @param microAppInfoList
     * @return int
     */
    @Override
    public SpeedCodeResponse<Integer> getMaxPort(List<MicroAppInfo> microAppInfoList){
        // 8380 is the floor. Entries without a port are ignored.
        int maxPort = 8380;
        for (MicroAppInfo microAppInfo : microAppInfoList) {
            if(microAppInfo.getAppPort() == null){
                continue;
            }
            Integer port = microAppInfo.getAppPort();
            if (maxPort < port){
                maxPort = port;
            }
        }
        // The base is raised by one when the highest port is not the floor, or when the floor
        // itself is taken. E.g. ports [8381, null] give 8382, [8380] gives 8381, and an empty list
        // or ports all below 8380 give 8380.
        if (maxPort != 8380 || microAppInfoList.stream().anyMatch(info -> Integer.valueOf(8380).equals(info.getAppPort()))){
            maxPort = maxPort + 1;
        }
        SpeedCodeResponse<Integer> speedCodeResponse = new SpeedCodeResponse<>();
        speedCodeResponse.setData(maxPort);
        return speedCodeResponse;
    }

    /**
     * 重写vue.config.js文件
     * @param microAppInfo 微应用信息
     * @return void
     */
    @Override
    public void updateAppPort(MicroAppInfo microAppInfo){
        // 文件名
        String fileName = "vue.config.js";
        // 第一步: 读取内容, 第二步：修改内容
        RandomAccessFile randomAccessFile = null;
        try {
            // Opens vue.config.js for read-write and patches matching lines in place. A missing
            // file is only printed and nothing changes.
            randomAccessFile = new RandomAccessFile(microAppInfo.getProjectPath() + File.separator + fileName, "rw");
            String line = null;
            long lastPoint = 0;//初始化上一个位置
            while ((line = randomAccessFile.readLine()) != null) {
                //读出数据后记住此时的指针位置
                final long point = randomAccessFile.getFilePointer();
                //查找想要修改的位置
                if (line.contains("port: 8082")) {
                    //把该行的内容进行替换
                    String str = line.replace("8082", microAppInfo.getAppPort() + "");
                    //把文件指针指向上一次记录的位置，准备覆盖
                    randomAccessFile.seek(lastPoint);
                    //把修改好的内容重新写入
                    randomAccessFile.writeBytes(str);
                }
                //每次循环读完后记住文件此时的指针位置
                lastPoint = point;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void updateServerPort(String projectPath) throws IOException {
        // Changes the files only when both .env.development and .env.production exist.
        String serverAddress = ServerConfig.getUrl();
        File microDevelopEnv = new File(projectPath + File.separator + ".env.development");
        File microProductionEnv = new File(projectPath + File.separator + ".env.production");
        if(microDevelopEnv.exists()&&microProductionEnv.exists()){
            List<String> developStrS = FileUtils.readLines(microDevelopEnv,"utf-8");
            List<String> productionStrS = FileUtils.readLines(microProductionEnv,"utf-8");
            for (String s:developStrS){
                if (s.contains("VUE_APP_HUSSAR_DEFAULT_API")){
                    // The line is removed and the new one is inserted at index 2. The break is
                    // required because changing the list inside this for-each would throw
                    // ConcurrentModificationException on the next step. At least two lines must
                    // remain after the removal.
                    developStrS.remove(s);
                    developStrS.add(2,"VUE_APP_HUSSAR_DEFAULT_API='http://127.0.0.1:"+ServerConfig.serverPort+"'");
                    break;
                }
            }
            for (String s:productionStrS){
                if (s.contains("VUE_APP_URL_PREFIX")){
                    productionStrS.remove(s);
                    // The production prefix goes in at index 1 with the server address from
                    // ServerConfig; the break has the same reason as above.
                    productionStrS.add(1,"VUE_APP_URL_PREFIX='"+serverAddress+"'");
                    break;
                }
            }

            // Overwrites both files with commons-io's writeLines, which uses the platform line
            // separator.
            FileUtils.writeLines(microDevelopEnv,developStrS);
            FileUtils.writeLines(microProductionEnv,productionStrS);
        }
    }
}
