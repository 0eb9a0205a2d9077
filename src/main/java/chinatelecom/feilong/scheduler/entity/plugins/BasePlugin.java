/*
 * Describes one plugin node of a job: its name, a PluginType and a Label holding its properties.
 * getType and getCategory both delegate to the type, so a null type makes them throw
 * NullPointerException.
 */
package chinatelecom.feilong.scheduler.entity.plugins;

import chinatelecom.feilong.scheduler.enumeration.PluginType;

/**
 * 作业中的一个组件节点
 *
 */
public class BasePlugin {
	private String     name;       //组件名称
	private PluginType type;       //组件类型
	private Label      properties; //组件属性

	public BasePlugin(String name, PluginType type, Label properties) {
		this.name = name;
		this.type = type;
		this.properties = properties;
	}

	public String getName() {
		return name;
	}

	/**
	 * 得到组件类型名，写入作业文件
	 *
	 * @return 组件类型名
	 */
	public String getType() {
		return type.getName();
	}

	/**
	 * 得到组件类别，写入作业文件
	 *
	 * @return 组件类别
	 */
	public String getCategory() {
		return type.getCategory();
	}

	public Label getProperties() {
		return properties;
	}
}
