/*
 * Runs one job through its whole life against a scheduler reached at the host, port and context
 * given as arguments. It writes a one-line SQL script into a new temporary directory and wraps it
 * in a SparkSQL plugin inside a job, then publishes, executes, checks and fetches the log. The
 * execution id that check and log need comes from the execute response, so these calls must stay
 * in this order. Every response is printed as JSON.
 */
import chinatelecom.feilong.scheduler.entity.Job;
import chinatelecom.feilong.scheduler.entity.JobConfig;
import chinatelecom.feilong.scheduler.entity.JobParams;
import chinatelecom.feilong.scheduler.entity.plugins.BasePlugin;
import chinatelecom.feilong.scheduler.entity.plugins.SparkSql;
import chinatelecom.feilong.scheduler.entity.response.GeneralResponse;
import chinatelecom.feilong.scheduler.enumeration.PluginType;
import chinatelecom.feilong.scheduler.service.SchedulerService;
import chinatelecom.feilong.scheduler.utils.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.apache.commons.io.IOUtils;

/**
 * 示例：发布一个SparkSql作业，执行、检查并下载日志
 * 运行：java -cp "target/classes:target/dependency/*" examples/JobExample.java 主机 端口 上下文
 *
 */
public class JobExample {

	public static void main(String[] args) throws Exception {
		// Needs three arguments and a numeric port, else ArrayIndexOutOfBoundsException or
		// NumberFormatException stops the run before any request.
		SchedulerService.init(args[0], Integer.parseInt(args[1]), args[2]);

		// 作业依赖的文件，写到临时目录
		File sql = new File(Files.createTempDirectory("job").toFile(), "orders.sql");
		Files.write(sql.toPath(), "select count(*) from orders".getBytes(StandardCharsets.UTF_8));
		SparkSql sparkSql = new SparkSql("统计订单", "source orders.sql", "2.4", Collections.singletonList("orders.sql"));
		JobParams jobParams = new JobParams();
		jobParams.put("day", "20261217");
		Job job = new Job("daily", "p1", "etl", jobParams, new JobConfig("0 0 2 * * ?"),
			Collections.singletonList(sql),
			Collections.singletonList(new BasePlugin("count_orders", PluginType.SparkSQL, sparkSql)));

		print("publish", SchedulerService.publishJob(job));
		GeneralResponse execution = SchedulerService.jobExecute("daily", "p1", jobParams);
		print("execute", execution);
		// String.valueOf turns null data into the text null instead of throwing.
		String executionId = String.valueOf(execution.getData());
		print("check", SchedulerService.jobCheck("daily", "p1", executionId));
		try (InputStream log = SchedulerService.downloadLog("daily", "p1", executionId)) {
			System.out.print("log: " + IOUtils.toString(log, StandardCharsets.UTF_8));
		}
	}

	private static void print(String call, GeneralResponse response) {
		System.out.println(call + ": " + JSONObject.toJSONString(response));
	}
}
