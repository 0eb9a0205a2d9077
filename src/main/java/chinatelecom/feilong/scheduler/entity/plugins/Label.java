/*
 * Stores one label string set at construction, with no setter.
 */
package chinatelecom.feilong.scheduler.entity.plugins;

/**
 * 组件属性的基类，保存节点的标签
 *
 */
public class Label {
	private String label; //节点标签

	public Label(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
}
