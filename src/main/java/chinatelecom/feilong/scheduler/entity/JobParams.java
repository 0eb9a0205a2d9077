package chinatelecom.feilong.scheduler.entity;

import java.util.HashMap;

/**
 * 作业可以使用的参数项，参数名到参数值的映射
 *
 */
public class JobParams extends HashMap<String, String> {
}
