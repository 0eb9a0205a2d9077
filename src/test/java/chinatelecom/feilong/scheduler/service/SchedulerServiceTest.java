/*
 * Runs SchedulerService against a local JDK HttpServer that records each request's path and body
 * and answers every request with the reply field. start binds to a free loopback port and points
 * the service at it with context ctx, so every call lands in the /ctx/webservice/ handler; stop
 * shuts the server after each test. The tests check the endpoint each operation posts to and what
 * publish sends, a job part and a zip part. They also check the url-encoded params field that
 * every other operation sends, the log bytes round trip and that empty identifiers fail before any
 * request.
 */
package chinatelecom.feilong.scheduler.service;

import chinatelecom.feilong.scheduler.entity.Job;
import chinatelecom.feilong.scheduler.entity.JobConfig;
import chinatelecom.feilong.scheduler.entity.JobParams;
import chinatelecom.feilong.scheduler.entity.exception.SchedulerException;
import chinatelecom.feilong.scheduler.entity.plugins.BasePlugin;
import chinatelecom.feilong.scheduler.entity.plugins.SparkSql;
import chinatelecom.feilong.scheduler.entity.response.GeneralResponse;
import chinatelecom.feilong.scheduler.enumeration.PluginType;
import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class SchedulerServiceTest {
	private HttpServer   server;
	private List<String> paths  = new ArrayList<>();
	private List<String> bodies = new ArrayList<>();
	/**
	 * Default reply with code 0 and data "7"; a test may reassign it before calling, as the log
	 * test does.
	 */
	private String       reply  = "{\"code\":0,\"msg\":\"成功\",\"data\":\"7\"}";

	@Before
	public void start() throws IOException {
		// Port 0 lets the system pick a free port, and backlog 0 takes the system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/ctx/webservice/", exchange -> {
			// Stripping the context prefix leaves only the endpoint name, such as job_publish.do,
			// for comparison.
			paths.add(exchange.getRequestURI().getPath().replace("/ctx/webservice/", ""));
			bodies.add(IOUtils.toString(exchange.getRequestBody(), StandardCharsets.UTF_8));
			byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
			// The exact length is sent, so the client gets a fixed-length body it reads in full.
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		// Initialised in every test because each server gets a new port.
		SchedulerService.init("127.0.0.1", server.getAddress().getPort(), "ctx");
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void publishJobUploadsJobJsonAndZip() throws Exception {
		SparkSql sparkSql = new SparkSql("查询", "select 1", "2.4", new ArrayList<>());
		Job job = new Job("daily", "p1", "user", null, new JobConfig("0 0 2 * * ?"), null,
			Collections.singletonList(new BasePlugin("sql", PluginType.SparkSQL, sparkSql)));

		GeneralResponse response = SchedulerService.publishJob(job);

		assertEquals(0, response.getCode());
		assertEquals("成功", response.getMsg());
		assertEquals("7", response.getData());
		// Publishing makes exactly one request, to job_publish.do.
		assertEquals(Collections.singletonList("job_publish.do"), paths);
		String body = bodies.get(0);
		// The body is multipart: a part named param holding the job's toString text, without any
		// dependentFiles key, and a file part named after the job, daily.zip.
		assertTrue(body.contains("name=\"param\""));
		assertTrue(body.contains(job.toString()));
		assertFalse(body.contains("dependentFiles"));
		assertTrue(body.contains("name=\"file\"; filename=\"daily.zip\""));
	}

	@Test
	public void eachOperationPostsItsJobOperation() throws Exception {
		JobParams jobParams = new JobParams();
		jobParams.put("day", "20261217");
		SchedulerService.jobDelete("daily", "p1");
		SchedulerService.jobScheduleOpen("daily", "p1");
		SchedulerService.jobScheduleClose("daily", "p1");
		SchedulerService.jobExecute("daily", "p1", jobParams);
		SchedulerService.jobSuspend("daily", "p1", "7");
		SchedulerService.jobContinue("daily", "p1", "7");
		SchedulerService.setJobPolicy("daily", "p1", new JobConfig("0 0 2 * * ?"));
		// The Date of 1000 ms is expected in the body as the number 1000.
		SchedulerService.setRuntime("daily", "p1", new Date(1000L), jobParams);
		SchedulerService.jobKill("daily", "p1", "7");
		SchedulerService.jobReExecute("daily", "p1", "7", "sql");
		assertEquals("7", SchedulerService.jobCheck("daily", "p1", "7").getData());

		// Each row pairs the endpoint with the JSON fields, besides jobName and projectId,
		// expected from the call in the same position. The whole objects are compared, so fields
		// an operation leaves null must be absent from its body.
		String[][] expected = {
			{"job_delete.do", "{}"},
			{"job_schedule_open.do", "{}"},
			{"job_schedule_close.do", "{}"},
			{"job_execute.do", "{jobParams:{day:'20261217'}}"},
			{"job_suspend.do", "{executionId:'7'}"},
			{"job_continue.do", "{executionId:'7'}"},
			{"set_job_policy.do", "{jobConfig:{cron:'0 0 2 * * ?'}}"},
			{"set_runtime.do", "{runtime:1000,jobParams:{day:'20261217'}}"},
			{"job_kill.do", "{executionId:'7'}"},
			{"job_re_execute.do", "{executionId:'7',pluginName:'sql'}"},
			{"job_check.do", "{executionId:'7'}"}};
		// Equal counts catch extra or missing requests before the rows are compared.
		assertEquals(expected.length, paths.size());
		for (int i = 0; i < expected.length; i++) {
			com.alibaba.fastjson.JSONObject operation = JSON.parseObject(expected[i][1]);
			operation.put("jobName", "daily");
			operation.put("projectId", "p1");
			assertEquals(expected[i][0], paths.get(i));
			// Each body is a single form field; substring(7) drops the seven characters of params=
			// before URL decoding.
			assertTrue(bodies.get(i).startsWith("params="));
			assertEquals(operation, JSON.parseObject(URLDecoder.decode(bodies.get(i).substring(7), "UTF-8")));
		}
	}

	@Test
	public void downloadLogReturnsReplyBytes() throws Exception {
		// Non-ASCII text checks that the log bytes pass through unchanged rather than being
		// re-decoded.
		reply = "第一行日志\n";
		try (InputStream log = SchedulerService.downloadLog("daily", "p1", "7")) {
			assertArrayEquals(reply.getBytes(StandardCharsets.UTF_8), IOUtils.toByteArray(log));
		}
		assertEquals(Collections.singletonList("download_log.do"), paths);
	}

	@Test
	public void emptyJobNameOrProjectIdIsRefusedBeforeAnyRequest() {
		assertThrows(SchedulerException.class, () -> SchedulerService.jobExecute("", "p1"));
		assertThrows(SchedulerException.class, () -> SchedulerService.jobKill("daily", null, "7"));
		// No recorded path proves validation threw before any HTTP call.
		assertTrue(paths.isEmpty());
	}
}
