/*
 * Byte helpers: zipping a name-to-bytes map into an in-memory archive, UTF-8 encoding a string,
 * and reading a whole file. IO failures surface as UncheckedIOException, so callers need no throws
 * clause.
 */
package chinatelecom.feilong.scheduler.utils;

import org.apache.commons.io.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 字节流工具
 *
 */
public class StreamUtils {

	private StreamUtils() {
	}

	/**
	 * 把每一项以其名字压缩进一个zip
	 *
	 * @param files 文件名_字节码的映射
	 * @return zip的字节流
	 */
	public static ByteArrayInputStream compressToInput(Map<String, byte[]> files) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Closing the ZipOutputStream writes the archive's central directory, so out is read only
		// after the try ends; reading it earlier would give a truncated archive.
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			for (Map.Entry<String, byte[]> file : files.entrySet()) {
				// Keys are used as entry names unchanged, so a key like /query.sql keeps its
				// leading slash.
				zip.putNextEntry(new ZipEntry(file.getKey()));
				zip.write(file.getValue());
				zip.closeEntry();
			}
		} catch (IOException e) {
			throw new UncheckedIOException("压缩作业文件失败", e);
		}
		return new ByteArrayInputStream(out.toByteArray());
	}

	/**
	 * 得到字符串的UTF-8字节码
	 *
	 * @param string 字符串
	 * @return 字节码
	 */
	public static byte[] StringTObyte(String string) {
		// A null string throws NullPointerException.
		return string.getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * 读取文件的字节码
	 *
	 * @param file 文件
	 * @return 字节码
	 */
	public static byte[] getFileByte(File file) {
		try {
			return FileUtils.readFileToByteArray(file);
		} catch (IOException e) {
			throw new UncheckedIOException("读取依赖文件失败：" + file.getPath(), e);
		}
	}
}
