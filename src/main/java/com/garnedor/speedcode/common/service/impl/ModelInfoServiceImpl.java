/*
 * Keeps the common model configuration in a JSON file, model.json, in the common_model folder
 * under the project store's local path, and fills that folder from files bundled on the classpath.
 * get reads the file, first creating it from the bundled classpath copy if it is absent, and then
 * hands its text to ModelProperties. save writes the given data into the same folder and hands it
 * to ModelProperties as well, so ModelProperties is the state that both calls update. setModels
 * creates the project folders and copies each bundled common model file into them, skipping any
 * file that already exists.
 */
package com.garnedor.speedcode.common.service.impl;

import static org.springframework.util.ResourceUtils.CLASSPATH_URL_PREFIX;

import com.garnedor.speedcode.common.config.condition.ConditionNotSharedStorage;
import com.garnedor.speedcode.common.file.ResourcePathService;
import com.garnedor.speedcode.common.model.ModelInfo;
import com.garnedor.speedcode.common.properties.ModelProperties;
import com.garnedor.speedcode.common.service.ModelInfoService;
import com.garnedor.speedcode.common.util.FileUtil;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.context.annotation.Conditional;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.stereotype.Service;

@Service("ModelInfoServiceImpl")
@Conditional(ConditionNotSharedStorage.class)
public class ModelInfoServiceImpl implements ModelInfoService {

  /**
   * This folder name is used both in the classpath layout and in the project store. MODEL_MODULE
   * adds a leading slash, so it can be appended to a base path and also works as an absolute name
   * for getResourceAsStream.
   */
  private static final String COMMON_MODEL = "common_model";

  private static final String MODEL_MODULE = "/" + COMMON_MODEL;

  /**
   * This is the classpath prefix for the bundled common model files. setModels searches it for the
   * file list, and iteratorCopyFile reads each file through it.
   */
  private static final String SETTINGS_MODULE = "common_model/settings";

  private final ModelProperties modelProperties;

  private final ResourcePathService resourcePathService;

  public ModelInfoServiceImpl(ModelProperties modelProperties, ResourcePathService resourcePathService) {
    this.modelProperties = modelProperties;
    this.resourcePathService = resourcePathService;
  }

  @Override
  public ModelInfo get() throws IOException {

    // The loaded text goes to ModelProperties only when it is non-empty, so an empty model.json
    // leaves the current properties unchanged.
    ModelInfo modelInfo = getmodelInfo();
    if (StringUtils.isNotEmpty(modelInfo.getData())) {
      modelProperties.setModelByInfo(modelInfo.getData());
    }
    return modelInfo;
  }

  @Override
  public boolean save(ModelInfo modelInfo) {
    // 更新配置文件到配置目录
    this.writemodelInfoMapToFile(modelInfo);
    // The file is written before this check runs, so it is written even when ToolUtil reports the
    // info as empty. Only the ModelProperties update depends on the check.
    if (ToolUtil.isNotEmpty(modelInfo)) {
      modelProperties.setModelByInfo(modelInfo.getData());
    }
    return true;
  }

  private ModelInfo getmodelInfo() throws IOException {
    // The path is the local store path followed by "/common_model/model.json", passed through
    // ToolUtil.pathFomatterByOS.
    String modelSettingPath = ToolUtil.pathFomatterByOS(
        resourcePathService.projectStore().getLocalPath() + MODEL_MODULE + "/model.json");
    File webProSetFile = new File(modelSettingPath);
    ModelInfo modelInfo = new ModelInfo();
    // On the first read the file does not exist yet, so it is seeded from the classpath copy.
    // FileUtils.writeStringToFile also creates any missing parent folders.
    if (!webProSetFile.exists()) {
      FileUtils.writeStringToFile(new File(modelSettingPath),
          defaultCommonModelConfig(), StandardCharsets.UTF_8);
    }
    String modelInfoJSON = FileUtils.readFileToString(webProSetFile, StandardCharsets.UTF_8);
    modelInfo.setData(modelInfoJSON);
    return modelInfo;
  }

  /**
   * Reads the bundled /common_model/model.json as UTF-8 text. If the resource is absent, a
   * FileNotFoundException naming the classpath location is thrown, so get fails instead of
   * creating an empty file.
   */
  private String defaultCommonModelConfig() throws IOException {
    try (InputStream inputStream = this.getClass().getResourceAsStream(MODEL_MODULE + "/model.json")) {
      if (inputStream != null) {
        return IOUtils.toString(inputStream, StandardCharsets.UTF_8);
      }
    }
    throw new FileNotFoundException("classpath:" + MODEL_MODULE + "/model.json");
  }

  @Override
  public Boolean setModels() throws IOException {
    // 1、获取工程路径
    String projectPath = ToolUtil.pathFomatterByOS(getCodePath());
    // 2、在工程目录下创建common_model目录
    File projectCodeFolder = new File(projectPath);
    // Creates the project root, with its parents, only when the root is missing.
    if (!projectCodeFolder.exists()) {
      FileUtils.forceMkdir(projectCodeFolder);
    }

    String commonSettingPath = ToolUtil.pathFomatterByOS(projectPath + MODEL_MODULE);
    File commonSettingFolder = new File(commonSettingPath);
    // forceMkdir does nothing if the directory already exists, so setModels can be run more than
    // once.
    FileUtils.forceMkdir(commonSettingFolder);
    // 3、读取默认的配置文件的内部集合
    Resource[] resources = new PathMatchingResourcePatternResolver()
        .getResources(CLASSPATH_URL_PREFIX + FileUtil.posixPath(SETTINGS_MODULE, COMMON_MODEL, "*"));
    // 4、复制到指定目录
    iteratorCopyFile(resources, COMMON_MODEL, projectPath);
    return true;
  }

  /**
   * Each resource name is turned into a common_model-relative path. That path is read from the
   * classpath under SETTINGS_MODULE and written to the same relative path under projectPath. For
   * example, a resource a.dbd is copied to projectPath/common_model/a.dbd.
   */
  private void iteratorCopyFile(Resource[] resources, String fromPath, String projectPath) throws IOException {
    for (Resource resource : resources) {
      String path = FileUtil.posixPath("/", fromPath, resource.getFilename());
      String resourcePath = FileUtil.posixPath("/", SETTINGS_MODULE, path);
      File toFile = new File(FileUtil.posixPath(projectPath, path));
      // A common model already in the project (perhaps edited since) is kept; only missing files
      // are copied.
      if (toFile.exists()) {
        continue;
      }
      try (InputStream stream = new ClassPathResource(resourcePath).getInputStream()) {
        copyForJar(stream, toFile);
      }
    }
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
        // Only the bytesRead bytes of each 1024-byte read are written, because the last chunk is usually
        // partial.
        while ((bytesRead = fromFile.read(b)) != -1) {
          fos.write(b, 0, bytesRead);
        }
      }
    } catch (FileNotFoundException e) {
      // A FileNotFoundException from opening the target file is printed here and not thrown, so
      // iteratorCopyFile goes on to the next resource.
      e.printStackTrace();
    }
  }

  /**
   * The file name comes from getName() on a newly built ModelInfo, not on the info being saved.
   * The save target therefore depends on that default.
   */
  private String getModelSettingPath() {
    StringBuilder sb = new StringBuilder();
    ModelInfo modelInfo = new ModelInfo();
    String urlFile = ToolUtil.pathFomatterByOS(
        resourcePathService.projectStore().getLocalPath() + MODEL_MODULE + "/" + modelInfo.getName());
    sb.append(urlFile);
    return sb.toString();
  }

  /**
   * 获取当前工程文件路径
   *
   * @return 文件路径
   */
  private String getCodePath() {
    // This is the local path of the current project store, and setModels uses it as the root.
    return resourcePathService.projectStore().getLocalPath();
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
    writeStringToFile(fileContent, filePath);
  }

  private void writeStringToFile(String content, String filePath) {
    // Every forward slash and backslash is turned into File.separator before the file is created.
    filePath = filePath.replace("/", File.separator)
        .replace("\\", File.separator).replace("//", File.separator)
        .replace("\\\\", File.separator);
    try {
      FileUtils.writeStringToFile(new File(filePath), content, StandardCharsets.UTF_8);
    } catch (IOException e) {
      // A write failure is rethrown unchecked, so save does not report success.
      throw new UncheckedIOException(e);
    }
  }

}
