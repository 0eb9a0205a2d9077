/*
 * Holds a response's code, message and data; lacking setters and constructors, its fields are
 * filled only reflectively, as by a parser that sets private fields.
 */
package chinatelecom.feilong.scheduler.entity.response;

/**
 * 作业调度平台的应答
 *
 */
public class GeneralResponse {
	private int    code; //返回码，0为成功
	private String msg;  //消息
	private Object data; //数据，如执行id或作业监控详细信息

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public Object getData() {
		return data;
	}
}
