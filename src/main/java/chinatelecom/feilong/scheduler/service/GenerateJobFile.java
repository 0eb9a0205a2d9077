/*
 * Packs a job into an in-memory zip made of one ".job" entry per plugin, which holds that plugin's
 * JSON, plus the bytes of each dependent file that matches a path listed in the plugins'
 * properties. Collecting those paths also rewrites relative paths in the plugin properties so that
 * they start with the file separator. The plugins are serialized only after that, so their JSON
 * carries the rewritten paths.
 */
package chinatelecom.feilong.scheduler.service;

import chinatelecom.feilong.scheduler.entity.Job;
import chinatelecom.feilong.scheduler.entity.plugins.BasePlugin;
import chinatelecom.feilong.scheduler.utils.FieldUtils;
import chinatelecom.feilong.scheduler.utils.JSONObject;
import chinatelecom.feilong.scheduler.utils.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

public class GenerateJobFile {

	public static ByteArrayInputStream generateZipFile(Job job) {
		Map<String, byte[]> jobFile = new HashMap<>();
		// Must run before generateJobFiles, because it changes the plugin properties that
		// generateJobFiles serializes.
		jobFile.putAll(processingDependentFiles(job));
		jobFile.putAll(generateJobFiles(job));
		return StreamUtils.compressToInput(jobFile);
	}

	/**
	 * 为每个组件生成作业文件，生成文件名_字节码的映射
	 *
	 * @param job 作业
	 * @return 文件名_字节码的映射
	 */
	private static Map<String, byte[]> generateJobFiles(Job job) {
		Map<String, byte[]> pluginFile = new HashMap<>();
		for (BasePlugin plugin : job.getPlugins()) {
			// Entries are keyed by plugin name, so two plugins with the same name leave only the
			// last one's file.
			String name = plugin.getName() + ".job";
			byte[] bytes = StreamUtils.StringTObyte(JSONObject.toJSONString(plugin));
			pluginFile.put(name, bytes);
		}
		return pluginFile;
	}

	/**
	 * 处理依赖文件
	 *
	 * @param job 作业
	 * @return 文件名_字节码的映射
	 */
	private static Map<String, byte[]> processingDependentFiles(Job job) {
		HashMap<String, byte[]> result = new HashMap<>();
		List<String> allDepFilePath = getAllDependentFilePath(job);

		for (File dependentFile : job.getDependentFiles()) {
			if (!dependentFile.exists()) {
				continue;
			}
			// A file is stored under the first listed path its own path ends with. For example,
			// /tmp/a/run.sh matches the listed /run.sh and is stored as /run.sh. Missing files and
			// files that match no path are left out.
			for (String dependentFilePath : allDepFilePath) {
				if (dependentFile.getPath().endsWith(dependentFilePath)) {
					byte[] dependentFileBytes = StreamUtils.getFileByte(dependentFile);
					result.put(dependentFilePath, dependentFileBytes);
					break;
				}
			}
		}
		return result;
	}

	/**
	 * 得到一个作业下所有需要依赖文件的路径
	 *
	 * @param job 作业
	 * @return 依赖文件路径的集合
	 */
	private static List<String> getAllDependentFilePath(Job job) {
		List<String> allDepFilePath = new ArrayList<>();
		for (BasePlugin plugin : job.getPlugins()) {
			Field[] fields = plugin.getProperties().getClass().getDeclaredFields();

			for (Field field : fields) {
				field.setAccessible(true);
				if (FieldUtils.whetherListString(field)) {
					try {
						List<String> filePaths = (List<String>) field.get(plugin.getProperties());
						if (filePaths == null) {
							// 没有依赖文件的字段跳过
							continue;
						}
						ArrayList<String> fixedFilesPath = new ArrayList<>();
						for (String filePath : filePaths) {
							// With "/" as separator, "bin/run.sh" becomes "/bin/run.sh" and
							// "/bin/run.sh" stays as it is.
							if (!filePath.startsWith(File.separator)) {
								filePath = FileUtils.getFile(File.separator, filePath).getPath();
							}
							fixedFilesPath.add(filePath);
						}
						allDepFilePath.addAll(fixedFilesPath);
						// Writes the prefixed list back into the properties object, so the change
						// lasts beyond this call.
						field.set(plugin.getProperties(), fixedFilesPath);
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return allDepFilePath;
	}

	private static HashMap<String, byte[]> getAllDependentFile(Job job, List<String> allDepFilePath) {
		return null;
	}
}
