package chinatelecom.feilong.scheduler.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

/**
 * JSON的序列化与解析，交由fastjson完成
 *
 */
public class JSONObject {

	private JSONObject() {
	}

	/**
	 * 按getter序列化对象，transient字段不输出
	 *
	 * @param object 对象
	 * @return JSON字符串
	 */
	public static String toJSONString(Object object) {
		return JSON.toJSONString(object);
	}

	/**
	 * 解析JSON为指定类的对象，私有字段直接赋值
	 *
	 * @param text  JSON字符串
	 * @param clazz 目标类
	 * @return 对象
	 */
	public static <T> T parseObject(String text, Class<T> clazz) {
		return JSON.parseObject(text, clazz, Feature.SupportNonPublicField);
	}
}
