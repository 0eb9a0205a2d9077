/*
 * Client for a remote job scheduling platform over HTTP. init builds the base URL shared by every
 * call, so it must run before any other method; until then URI is null and each request URL begins
 * with "null". publishJob uploads the zipped job together with its JSON. Every other call wraps
 * its arguments in a JobOperation, posts that JSON as the "params" form field to a fixed endpoint
 * under "/webservice/", and parses the reply into a GeneralResponse. The one exception is
 * downloadLog, which hands back the raw reply stream.
 */
package chinatelecom.feilong.scheduler.service;

import chinatelecom.feilong.scheduler.entity.Job;
import chinatelecom.feilong.scheduler.entity.JobConfig;
import chinatelecom.feilong.scheduler.entity.JobOperation;
import chinatelecom.feilong.scheduler.entity.JobParams;
import chinatelecom.feilong.scheduler.entity.exception.SchedulerException;
import chinatelecom.feilong.scheduler.entity.response.GeneralResponse;
import chinatelecom.feilong.scheduler.utils.HttpUtils;
import chinatelecom.feilong.scheduler.utils.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;

/**
 * 此类封装了具体的方法供本地调度引擎和作业之间交互，有关每一个方法的具体作用和相应的参数类详见每个方法
 *
 */
public class SchedulerService {
	/**
	 * Static and shared by all callers, so each init call replaces the base URL for every later
	 * request.
	 */
	private static String   URI;

	private SchedulerService() {
	}

	public static void init(String ip, int port, String context) {
		URI = "http://" + ip + ":" + port + "/" + context;
	}

	private void checkInit() {

	}

	/**
	 * 添加一个新的作业到作业调度平台
	 *
	 * @param job {@link Job}
	 * @return 返回码，消息
	 */
	public static GeneralResponse publishJob(Job job) throws IOException {
		// The zip is built first. Building it rewrites relative dependency paths in the plugin
		// properties, so the job JSON serialized on the next lines already holds the prefixed
		// paths.
		ByteArrayInputStream jobZipIS = GenerateJobFile.generateZipFile(job);
		HashMap<String, String> jobParam = new HashMap<>(1);
		// This call names its form field "param", while every other call uses "params".
		jobParam.put("param", JSONObject.toJSONString(job));
		String uri = URI + "/webservice/job_publish.do";
		// The upload is named after the job, so a job called "daily" is sent as "daily.zip".
		String fileName = job.getJobName() + ".zip";
		// The form map and the zip stream go out together in a single upload request.
		String result = HttpUtils.uploadFile(uri, jobParam, jobZipIS, fileName);
		return JSONObject.parseObject(result, GeneralResponse.class);
	}

	/**
	 * 删除作业
	 *
	 * @param jobName   作业名
	 * @param projectId 项目id
	 * @return 返回码，消息
	 */
	public static GeneralResponse jobDelete(String jobName, String projectId) throws IOException, SchedulerException {
		// Delete, schedule open and schedule close identify the job by name and project alone.
		JobOperation jobOperation = new JobOperation(jobName, projectId);
		String uri = URI + "/webservice/job_delete.do";

		HashMap<String, String> jobParam = new HashMap<>(1);
		// The whole JobOperation travels as one JSON string inside a single form field, not as
		// separate fields.
		jobParam.put("params", JSONObject.toJSONString(jobOperation));
		String result = HttpUtils.post(uri, jobParam);
		// The reply text is mapped onto GeneralResponse, which carries the return code and
		// message.
		return JSONObject.parseObject(result, GeneralResponse.class);
	}

	/**
	 * 开启作业调度
	 *
	 * @param jobName   作业名
	 * @param projectId 项目id
	 * @return 返回码，消息
	 */
	public static GeneralResponse jobScheduleOpen(String jobName, String projectId) throws IOException,
		SchedulerException {
		JobOperation jobOperation = new JobOperation(jobName, projectId);
		String uri = URI + "/webservice/job_schedule_open.do";

		HashMap<String, String> jobParam = new HashMap<>(1);
		jobParam.put("params", JSONObject.toJSONString(jobOperation));
		String result = HttpUtils.post(uri, jobParam);
		return JSONObject.parseObject(result, GeneralResponse.class);
	}

	/**
	 * 关闭作业调度
	 *
	 * @param jobName   作业名
	 * @param projectId 项目id
	 * @return 返回码，消息
	 */
	public static GeneralResponse jobScheduleClose(String jobName, String projectId) throws IOException,
		SchedulerException {
		JobOperation jobOperation = new JobOperation(jobName, projectId);
		String uri = URI + "/webservice/job_schedule_close.do";

		HashMap<String, String> jobParam = new HashMap<>(1);
		jobParam.put("params", JSONObject.toJSONString(jobOperation));
		String result = HttpUtils.post(uri, jobParam);
		return JSONObject.parseObject(result, GeneralResponse.class);
	}

	/**
	 * 立即执行作业
	 *
	 * @param jobName   作业名
	 * @param projectId 项目id
	 * @param jobParams 作业参数
	 * @return 返回码，消息
	 */
	public static GeneralResponse jobExecute(String jobName, String projectId, JobParams jobParams) throws
		IOException, SchedulerException {
		// jobParams may be null; the two-argument overload below passes null.
		JobOperation jobOperation = new JobOperation(jobName, projectId, jobParams);
		String uri = URI + "/webservice/job_execute.do";

		HashMap<String, String> jobParam = new HashMap<>(1);
		jobParam.put("params",JSONObject.toJSONString(jobOperation));
		String result = HttpUtils.post(uri, jobParam);
		return JSONObject.parseObject(result, GeneralResponse.class);
	}

	public static GeneralResponse jobExecute(String jobName, String projectId) throws
		IOException, SchedulerException {
		// Same request as the three-argument form, with no job parameters.
		return jobExecute(jobName, projectId, null);
	}

	/**
	 * 挂起一个正在执行的作业
	 *
	 * @param jobName     作业名
	 * @param projectId   项目id
	 * @param executionId 执行id
	 * @return 返回码，消息
	 */
	public static GeneralResponse jobSuspend(String jobName, String projectId, String executionId)
		throws IOException, SchedulerException {
		// Suspend, continue, kill and check all pick out one run by executionId in addition to
		// name and project.
		JobOperation jobOperation = new JobOperation(jobName, projectId, executionId);
		String uri = URI + "/webservice/job_suspend.do";

		HashMap<String, String> jobParam = new HashMap<>(1);
		jobParam.put("params",JSONObject.toJSONString(jobOperation));
		String result = HttpUtils.post(uri, jobParam);
		return JSONObject.parseObject(result, GeneralResponse.class);
	}

	public static GeneralResponse jobContinue(String jobName, String projectId, String executionId) throws
		IOException, SchedulerException {
		JobOperation jobOperation = new JobOperation(jobName, projectId, executionId);
		String uri = URI + "/webservice/job_continue.do";

		HashMap<String, String> jobParam = new HashMap<>(1);
		jobParam.put("params",JSONObject.toJSONString(jobOperation));
		String result = HttpUtils.post(uri, jobParam);
		return JSONObject.parseObject(result, GeneralResponse.class);
	}

	/**
	 * 设置作业策略
	 *
	 * @param jobName   作业名
	 * @param projectId 项目id
	 * @param jobConfig 作业配置参数
	 * @return 返回码，消息
	 */
	public static GeneralResponse setJobPolicy(String jobName, String projectId, JobConfig jobConfig) throws
		IOException, SchedulerException {
		// The JobConfig travels inside the operation, so the policy settings reach the server as
		// part of the "params" JSON.
		JobOperation jobOperation = new JobOperation(jobName, projectId, jobConfig);
		String uri = URI + "/webservice/set_job_policy.do";

		HashMap<String, String> jobParam = new HashMap<>(1);
		jobParam.put("params",JSONObject.toJSONString(jobOperation));
		String result = HttpUtils.post(uri, jobParam);
		return JSONObject.parseObject(result, GeneralResponse.class);
	}

	/**
	 * 设置运行时间
	 *
	 * @param jobName   作业名
	 * @param projectId 项目id
	 * @param runtime   运行时间
	 * @param jobParams 作业参数
	 * @return 返回码，消息
	 */
	public static GeneralResponse setRuntime(String jobName, String projectId, Date runtime, JobParams jobParams) throws
		IOException, SchedulerException {
		// How the Date appears in the JSON is decided by JSONObject.toJSONString.
		JobOperation jobOperation = new JobOperation(jobName, projectId, runtime, jobParams);
		String uri = URI + "/webservice/set_runtime.do";

		HashMap<String, String> jobParam = new HashMap<>(1);
		jobParam.put("params",JSONObject.toJSONString(jobOperation));
		String result = HttpUtils.post(uri, jobParam);
		return JSONObject.parseObject(result, GeneralResponse.class);
	}

	public static GeneralResponse setRuntime(String jobName, String projectId, Date runtime) throws
		IOException, SchedulerException {
		// Same request as the four-argument form, with null job parameters.
		return setRuntime(jobName, projectId, runtime, null);
	}

	/**
	 * 终止作业执行
	 *
	 * @param jobName     作业名
	 * @param projectId   项目id
	 * @param executionId 执行id
	 * @return 返回码，消息
	 */
	public static GeneralResponse jobKill(String jobName, String projectId, String executionId) throws
		IOException, SchedulerException {
		JobOperation jobOperation = new JobOperation(jobName, projectId, executionId);
		String uri = URI + "/webservice/job_kill.do";

		HashMap<String, String> jobParam = new HashMap<>(1);
		jobParam.put("params",JSONObject.toJSONString(jobOperation));
		String result = HttpUtils.post(uri, jobParam);
		return JSONObject.parseObject(result, GeneralResponse.class);
	}

	/**
	 * 重新执行单个组件
	 *
	 * @param jobName     作业名
	 * @param projectId   项目id
	 * @param executionId 执行id
	 * @param pluginName  组件名称
	 * @return 返回码，消息
	 */
	public static GeneralResponse jobReExecute(String jobName, String projectId, String executionId, String pluginName)
		throws IOException, SchedulerException {
		// pluginName picks which plugin node of that execution runs again, and it is sent without
		// any check here.
		JobOperation jobOperation = new JobOperation(jobName, projectId, executionId, pluginName);
		String uri = URI + "/webservice/job_re_execute.do";

		HashMap<String, String> jobParam = new HashMap<>(1);
		jobParam.put("params",JSONObject.toJSONString(jobOperation));
		String result = HttpUtils.post(uri, jobParam);
		return JSONObject.parseObject(result, GeneralResponse.class);
	}

	/**
	 * 返回作业监控详细信息
	 *
	 * @param jobName     作业名
	 * @param projectId   项目id
	 * @param executionId 执行id
	 * @return 返回码，消息
	 */
	public static GeneralResponse jobCheck(String jobName, String projectId, String executionId)
		throws IOException, SchedulerException {
		JobOperation jobOperation = new JobOperation(jobName, projectId, executionId);
		String uri = URI + "/webservice/job_check.do";

		HashMap<String, String> jobParam = new HashMap<>(1);
		jobParam.put("params",JSONObject.toJSONString(jobOperation));
		String result = HttpUtils.post(uri, jobParam);
		return JSONObject.parseObject(result, GeneralResponse.class);
	}

	/**
	 * 下载日志
	 *
	 * @param jobName     作业名
	 * @param projectId   项目id
	 * @param executionId 执行id
	 * @return 内容字节流
	 */
	public static InputStream downloadLog(String jobName, String projectId, String executionId)
		throws IOException, SchedulerException {
		JobOperation jobOperation = new JobOperation(jobName, projectId, executionId);
		String uri = URI + "/webservice/download_log.do";

		HashMap<String, String> jobParam = new HashMap<>(1);
		jobParam.put("params",JSONObject.toJSONString(jobOperation));
		// Unlike the other calls, the reply is not parsed; the caller gets the stream from
		// HttpUtils.postReturnStream directly.
		return HttpUtils.postReturnStream(uri, jobParam);
	}
}
