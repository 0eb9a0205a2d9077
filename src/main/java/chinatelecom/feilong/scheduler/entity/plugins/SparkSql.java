/*
 * Carries a Spark SQL plugin's script, Spark version and dependency file list, with the label
 * handed to the Label parent; fields are set once in the constructor and read only through
 * getters.
 */
package chinatelecom.feilong.scheduler.entity.plugins;

import java.util.List;

public class SparkSql extends Label {

    private String scriptcontent;   //sql内容
    private String version;     //spark版本
    private List<String> file;  //依赖文件
    private String value;

    public SparkSql(String label, String scriptcontent, String version, List<String> file) {
        super(label);
        this.scriptcontent = scriptcontent;//sql内容
        this.version = version;
        this.file = file;
        // value always equals version, so getValue and getVersion return the same string.
        this.value = version;
    }

    public String getScriptcontent() {
        return scriptcontent;
    }

    public String getVersion() {
        return version;
    }

    public List<String> getFile() {
        return file;
    }

    public String getValue() {
        return value;
    }

}
