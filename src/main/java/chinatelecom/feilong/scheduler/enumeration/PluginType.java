/*
 * Lists the plugin kinds a job can contain, each with a display name and a category string.
 * getName returns the constant's own spelling except for MR, which gives "Mr". getCategory sorts
 * the kinds into "bigdata", "remote", "condition", "local" and "Shell".
 */
package chinatelecom.feilong.scheduler.enumeration;

public enum PluginType {
	Ftp,
	Hbase,
	HdfsEncrypt,
	HdfsFileExist,
	HdfsFilter,
	Hive,
	Jar,
	Kafka,
	KettleKitchen,
	MR,
	Python,
	Shell,
	Spark,
	SparkSQL,
	SSH,
	Tedis;

	@SuppressWarnings("all")
	public String getName() {
		switch (this) {

			case Ftp:
				return "Ftp";

			case Tedis:
				return "Tedis";

			case Kafka:
				return "Kafka";

			case Hbase:
				return "Hbase";

			case Spark:
				return "Spark";

			case HdfsEncrypt:
				return "HdfsEncrypt";

			case Hive:
				return "Hive";

			case SparkSQL:
				return "SparkSQL";

			case KettleKitchen:
				return "KettleKitchen";

			case MR:
				return "Mr";

			case HdfsFileExist:
				return "HdfsFileExist";

			case HdfsFilter:
				return "HdfsFilter";

			case Shell:
				return "Shell";

			case Python:
				return "Python";

			case Jar:
				return "Jar";

			case SSH:
				return "SSH";

			// Every constant has its own case, so this text is returned only if a constant is
			// added without one.
			default:
				return "请检查组件名称";
		}
	}

	/**
	 * 得到组件类型
	 *
	 * @return 组件类型
	 */
	@SuppressWarnings("all")
	public String getCategory() {
		switch (this) {
			case Ftp:
				return "bigdata";

			case Hbase:
				return "bigdata";

			case HdfsEncrypt:
				return "bigdata";

			case Hive:
				return "bigdata";

			case SparkSQL:
				return "bigdata";

			case KettleKitchen:
				return "remote";

			case MR:
				return "bigdata";

			case HdfsFilter:
				return "bigdata";

			case Tedis:
				return "bigdata";

			case Kafka:
				return "bigdata";

			case HdfsFileExist:
				return "condition";

			case Shell:
				return "local";

			case Python:
				return "local";

			case Jar:
				return "local";

			// SSH is the only kind whose category is "Shell", spelled with a capital letter,
			// unlike the other categories.
			case SSH:
				return "Shell";

			case Spark:
				return "bigdata";

			default:
				return "请检查组件名称";
		}
	}
}
