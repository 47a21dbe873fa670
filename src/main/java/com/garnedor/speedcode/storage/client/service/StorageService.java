package com.garnedor.speedcode.storage.client.service;

import com.garnedor.speedcode.storage.common.model.StorageEntity;
import com.garnedor.speedcode.storage.common.model.StorageResult;
import com.garnedor.speedcode.storage.common.model.enums.CategoryEnum;

import java.util.List;

/**
 * 存储服务客户端接口，基于文件逻辑路径的操作接口
 *
 */
public interface StorageService {	

	/**
	 * 上传文件内容到存储服务，使用文件的逻辑路径作为Key负责路由
	 * 
	 * @param path 文件内容的原始绝对路径
	 * @param content 文件内容
	 * @param retry 是否在存储服务异常时进行重试，即除了上传到存储服务，是否还重试上传到ceph存储，默认不重试
	 * @return 存储服务返回的上传结果
	 */
	StorageResult<Boolean> uploadByPath(String path, byte[] content, boolean retry);

	/**
	 * 上传文件内容到存储服务，使用uuid作为Key负责路由
	 * 
	 * @param category 文件的分类标识
	 * @param uuid 使用KeyUtil随机生成的使用String表示的Integer值，或使用指定文件路径生成的String表示的Integer值
	 * @param path 文件内容的原始绝对路径
	 * @param content 文件内容
	 * @param retry 是否在存储服务异常时进行重试，即除了上传到存储服务，是否还重试上传到ceph存储，默认不重试
	 * @return 存储服务返回的上传结果
	 */
	StorageResult<Boolean> uploadByUuid(CategoryEnum category, String uuid, String path, byte[] content, boolean retry);

	/**
	 * 从存储服务下载文件内容，使用文件的逻辑路径作为Key负责路由
	 * 
	 * @param path 文件内容的原始绝对路径
	 * @return 存储服务返回的下载结果，如果下载异常或文件不存在则data为null
	 */
	StorageResult<byte[]> downloadByPath(String path);

	/**
	 * 从存储服务下载文件内容，使用uuid作为Key负责路由
	 * 
	 * @param category 文件的分类标识
	 * @param uuid 使用KeyUtil随机生成的使用String表示的Integer值，或使用指定文件路径生成的String表示的Integer值
	 * @return 存储服务返回的下载结果，如果下载异常或文件不存在则data为null
	 */
	StorageResult<byte[]> downloadByUuid(CategoryEnum category, String uuid);

	/**
	 * 通过uuid获取文件逻辑路径
	 *
	 * @param category 文件的分类标识
	 * @param uuid 使用KeyUtil随机生成的使用String表示的Integer值，或使用指定文件路径生成的String表示的Integer值
	 * @return 存储服务返回的结果，如果获取异常则data为null，服务未返回路径时data为空字符串
	 */
	StorageResult<String> getFilePathByUuid(CategoryEnum category, String uuid);
	
	/**
	 * 查询存储服务中所有的文件列表，使用文件的逻辑路径前缀作为筛选条件
	 * 
	 * @param pathStartWith 指定文件路径的前缀作为筛选条件，默认不对内容进行前缀筛选
	 * @param pathEndWith 指定文件路径的后缀作为筛选条件，默认不对内容进行后缀筛选
	 * @param content 查询的数据中是否包括文件内容，默认不包括文件内容
	 * @return 存储服务返回的查询结果，如果查询不到则data为null
	 */
	StorageResult<List<StorageEntity>> list(String pathStartWith, String pathEndWith, boolean content);

	/**
	 * 从存储服务删除文件内容，使用文件的逻辑路径作为Key负责路由
	 * 
	 * @param path 文件内容的原始绝对路径
	 * @param retry 是否在存储服务异常时进行重试，即除了从存储服务删除，是否还重试从ceph存储删除，默认不重试
	 * @return 存储服务返回的删除结果
	 */
	StorageResult<Boolean> deleteByPath(String path, boolean retry);

	/**
	 * 从存储服务删除文件内容，使用uuid作为Key负责路由
	 * 
	 * @param category 文件的分类标识
	 * @param uuid 使用KeyUtil随机生成的使用String表示的Integer值，或使用指定文件路径生成的String表示的Integer值
	 * @param retry 是否在存储服务异常时进行重试，即除了从存储服务删除，是否还重试从ceph存储删除，默认不重试
	 * @return 存储服务返回的删除结果
	 */
	StorageResult<Boolean> deleteByUuid(CategoryEnum category, String uuid, boolean retry);

	/**
	 * 对存储服务的文件内容重命名，使用文件的逻辑路径作为Key负责路由
	 * 
	 * @param source 原始文件内容的原始绝对路径
	 * @param target 新的文件内容的原始绝对路径
	 * @param retry 是否在重命名异常时进行重试，即是否尝试使用先删除再写入的方式重命名，默认重试
	 * @return 存储服务返回的重命名结果
	 */
	StorageResult<Boolean> rename(String source, String target, boolean retry);
	
	/**
	 * 测试存储服务的文件内容是否存在，使用文件的逻辑路径作为Key负责路由
	 * 
	 * @param path 文件内容的原始绝对路径
	 * @return 存储服务返回的结果的data为Boolean类型
	 */
	StorageResult<Boolean> existsByPath(String path);
	
	/**
	 * 测试存储服务的文件内容是否存在，使用uuid作为Key负责路由
	 * 
	 * @param category 文件的分类标识
	 * @param uuid 使用KeyUtil随机生成的使用String表示的Integer值，或使用指定文件路径生成的String表示的Integer值
	 * @return 存储服务返回的结果的data为Boolean类型
	 */
	StorageResult<Boolean> existsByUuid(CategoryEnum category, String uuid);
	
}
