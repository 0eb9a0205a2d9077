/*
 * Answers one reflective question about a field: whether its declared generic type is exactly
 * List<String>.
 */
package chinatelecom.feilong.scheduler.utils;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 字段反射工具
 *
 */
public class FieldUtils {

	private FieldUtils() {
	}

	/**
	 * 判断字段是否声明为List&lt;String&gt;
	 *
	 * @param field 字段
	 * @return 是否为字符串列表
	 */
	public static boolean whetherListString(Field field) {
		Type type = field.getGenericType();
		if (!(type instanceof ParameterizedType)) {
			return false;
		}
		ParameterizedType parameterizedType = (ParameterizedType) type;
		// Both are identity checks, so ArrayList<String>, a raw List or List<? extends String> all
		// give false.
		return parameterizedType.getRawType() == List.class
			&& parameterizedType.getActualTypeArguments()[0] == String.class;
	}
}
