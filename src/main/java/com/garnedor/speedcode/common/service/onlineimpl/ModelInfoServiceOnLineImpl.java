/*
 * Fulfils the same ModelInfoService contract as the local implementation, but keeps the common
 * model in a remote StorageService, addressed through the project store's remote path. get checks
 * whether model.json exists remotely and uploads the bundled classpath copy when it does not. It
 * then downloads the file and applies its text to ModelProperties. save uploads the given data and
 * applies it to ModelProperties too. setModels collects the names of the bundled common model
 * files and uploads each one by UUID, tagged as META or JSON.
 */
package com.garnedor.speedcode.common.service.onlineimpl;

import static org.springframework.util.ResourceUtils.CLASSPATH_URL_PREFIX;

import com.garnedor.speedcode.common.config.condition.ConditionUseSharedStorage;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.file.ResourcePathService;
import com.garnedor.speedcode.common.model.ModelInfo;
import com.garnedor.speedcode.common.properties.ModelProperties;
import com.garnedor.speedcode.common.service.ModelInfoService;
import com.garnedor.speedcode.common.util.FileUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.storage.client.service.StorageService;
import com.garnedor.speedcode.storage.common.model.enums.CategoryEnum;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.context.annotation.Conditional;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.stereotype.Service;

@Service("ModelInfoServiceImpl")
@Conditional(ConditionUseSharedStorage.class)
public class ModelInfoServiceOnLineImpl implements ModelInfoService {

  /**
   * These constants have the same values as in the local implementation, so the classpath
   * resources and the relative paths match.
   */
  private static final String COMMON_MODEL = "common_model";

  private static final String MODEL_MODULE = "/" + COMMON_MODEL;

  private static final String SETTINGS_MODULE = "common_model/settings";

  private final ModelProperties modelProperties;

  private final ResourcePathService resourcePathService;

  /**
   * This is the remote store, used here for existence checks, uploads and downloads.
   */
  private final StorageService storageService;

  public ModelInfoServiceOnLineImpl(ModelProperties modelProperties, ResourcePathService resourcePathService, StorageService storageService) {
    this.modelProperties = modelProperties;
    this.resourcePathService = resourcePathService;
    this.storageService = storageService;
  }

  @Override
  public ModelInfo get() throws IOException {
    ModelInfo modelInfo = getmodelInfo();
    // The text is applied to ModelProperties only when it is non-empty, so an empty remote file
    // leaves the properties unchanged.
    if (StringUtils.isNotEmpty(modelInfo.getData())) {
      modelProperties.setModelByInfo(modelInfo.getData());
    }
    return modelInfo;
  }

  @Override
  public boolean save(ModelInfo modelInfo) {
    // 更新配置文件到配置目录
    this.writemodelInfoMapToFile(modelInfo);
    if (ToolUtil.isNotEmpty(modelInfo)) {
      modelProperties.setModelByInfo(modelInfo.getData());
    }
    return true;
  }

  private ModelInfo getmodelInfo() throws IOException {
    String modelSettingPath = ToolUtil.pathFomatterByOS(
        resourcePathService.projectStore().getRemotePath() + MODEL_MODULE + "/model.json");
    // Boolean.FALSE.equals means only an explicit false starts the upload. A null result skips the
    // upload and goes straight to the download.
    if (Boolean.FALSE.equals(storageService.existsByPath(modelSettingPath).getData())) {
      initRemoteModels(modelSettingPath);
    }
    ModelInfo modelInfo = new ModelInfo();
    // The downloaded bytes are decoded as UTF-8, the same charset that writemodelInfo uses to
    // encode saved data.
    String modelInfoJSON = new String(storageService.downloadByPath(modelSettingPath).getData(), StandardCharsets.UTF_8);
    modelInfo.setData(modelInfoJSON);
    return modelInfo;
  }

  /**
   * Uploads the bundled file's bytes unchanged to the given path. If the resource is missing, a
   * FileNotFoundException naming its classpath location is thrown.
   */
  private void initRemoteModels(String modelSettingPath) throws IOException {
    try (InputStream inputStream = this.getClass().getResourceAsStream(MODEL_MODULE + "/model.json")) {
      if (inputStream != null) {
        byte[] data = IOUtils.toByteArray(inputStream);
        storageService.uploadByPath(modelSettingPath, data, false);
      } else {
        throw new FileNotFoundException("classpath:" + MODEL_MODULE + "/model.json");
      }
    }
  }

  @Override
  public Boolean setModels() throws IOException, LcdpException {
    // 3、读取默认的配置文件的内部集合
    Resource[] resources = new PathMatchingResourcePatternResolver()
        .getResources(CLASSPATH_URL_PREFIX + FileUtil.posixPath(SETTINGS_MODULE, COMMON_MODEL, "*"));
    // The relative paths, each "/common_model/" followed by the file name, are all collected first
    // and uploaded in a second pass.
    ArrayList<String> list = new ArrayList<>();
    for (Resource resource : resources) {
      String path = FileUtil.posixPath("/", COMMON_MODEL, resource.getFilename());
      list.add(path);
    }
    // 4、上传到远程存储
    for (String path :
        list) {
      String resourcePath = FileUtil.posixPath("/", SETTINGS_MODULE, path);
      // The store is resolved for this file's own path, unlike getmodelInfo, which uses the
      // no-argument store.
      String remotePath = resourcePathService.projectStore(path).getRemotePath();
      try (InputStream stream = new ClassPathResource(resourcePath).getInputStream()) {
        CategoryEnum  type = CategoryEnum.JSON;
        String  uuid ="";
        // ".meta" is searched for anywhere in the path. For example, "x.dbd.meta" is uploaded as
        // META with uuid "x", and "y.dbd" as JSON with uuid "y". removeEnd strips only a matching
        // suffix, so "z.json" keeps its full name as its uuid.
        if (path.contains(".meta")) {
            type = CategoryEnum.META;
            uuid = StringUtils.removeEnd(FilenameUtils.getName(path), ".dbd.meta");
        }else {
            uuid = StringUtils.removeEnd(FilenameUtils.getName(path), ".dbd");
        }
        // The whole resource is read into memory before it is uploaded.
        byte[] content = IOUtils.toByteArray(stream);
        storageService.uploadByUuid(type,uuid,remotePath,content,false);
      }
    }
    return true;
  }

  /**
   * Reads the file in chunks of 1000 bytes into one array. Any exception is printed and null is
   * returned.
   */
  private byte[] getBytes(File file) {
    byte[] data = null;
    try {
      FileInputStream fis = new FileInputStream(file);
      ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
      byte[] b = new byte[1000];
      int n;
      while ((n = fis.read(b)) != -1) {
        bos.write(b, 0, n);
      }
      fis.close();
      data = bos.toByteArray();
      bos.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return data;
  }

  private String getFileName(File file) {
    // For "a/b/c.json", lastIndexOf("\\") is -1, so the second substring(0) keeps "c.json". For
    // "a\\c.json", the first substring keeps the whole path and the second cuts after the
    // backslash, also giving "c.json".
    String filePath = file.getPath();
    return filePath.substring(filePath.lastIndexOf("/") + 1)
        .substring(filePath.lastIndexOf("\\") + 1);
  }

  /**
   * 将输入流中的内容复制到目标文件
   *
   * @param fromFile 源输入流
   * @param toFile 目标文件
   * @throws IOException 读写失败
   */
  private void copyForJar(InputStream fromFile, File toFile) throws IOException {
    byte[] b = new byte[1024];
    int bytesRead;
    try {
      try (FileOutputStream fos = new FileOutputStream(toFile)) {
        while ((bytesRead = fromFile.read(b)) != -1) {
          fos.write(b, 0, bytesRead);
        }
      }
    } catch (FileNotFoundException e) {
      // A target that cannot be opened is printed here and not thrown.
      e.printStackTrace();
    }
  }

  /**
   * The file name comes from getName() on a newly built ModelInfo, placed under the remote
   * common_model path.
   */
  private String getModelSettingPath() {
    StringBuilder sb = new StringBuilder();
    ModelInfo modelInfo = new ModelInfo();
    String urlFile = ToolUtil.pathFomatterByOS(
        resourcePathService.projectStore().getRemotePath() + MODEL_MODULE + "/" + modelInfo.getName());
    sb.append(urlFile);
    return sb.toString();
  }

  /**
   * 获取当前工程文件路径
   *
   * @return 文件路径
   */
  private String getCodePath() {
    // This is the remote path of the current project store.
    return resourcePathService.projectStore().getRemotePath();
  }

  /**
   * 把修改完的配置信息转存到配置文件中
   *
   * @param modelInfo 配置信息
   */
  private void writemodelInfoMapToFile(ModelInfo modelInfo) {
    this.writemodelInfo(modelInfo.getData());
  }

  private void writemodelInfo(String fileContent) {
    String filePath = this.getModelSettingPath();
    // The data is encoded as UTF-8 before upload. Null data fails at this point, before
    // ModelProperties is touched.
    storageService.uploadByPath(filePath, fileContent.getBytes(StandardCharsets.UTF_8), false);
  }

  private void writeStringToFile(String content, String filePath) {
    // The slashes are normalised as in the local implementation, but here an IOException is
    // printed rather than rethrown.
    filePath = filePath.replace("/", File.separator)
        .replace("\\", File.separator).replace("//", File.separator)
        .replace("\\\\", File.separator);
    try {
      FileUtils.writeStringToFile(new File(filePath), content, StandardCharsets.UTF_8);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

}
