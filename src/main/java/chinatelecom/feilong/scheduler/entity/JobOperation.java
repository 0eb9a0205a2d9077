/*
 * Carries the identifiers and optional arguments of one operation on a published job. Every
 * constructor chains down to the two-argument one, so a null or empty job name or project id
 * throws SchedulerException before any field is set. Each longer constructor adds one field on top
 * of a shorter one and leaves the rest null. Only getters are exposed, so the object cannot change
 * after construction.
 */
package chinatelecom.feilong.scheduler.entity;

import chinatelecom.feilong.scheduler.entity.exception.SchedulerException;

import java.util.Date;

/**
 * 对已发布作业的一次操作，以JSON发送到作业调度平台
 *
 */
public class JobOperation {
	private String    jobName;     //作业名
	private String    projectId;   //项目id
	private String    executionId; //执行id
	private String    pluginName;  //组件名称
	private JobParams jobParams;   //作业参数
	private JobConfig jobConfig;   //作业配置
	private Date      runtime;     //运行时间

	public JobOperation(String jobName, String projectId) throws SchedulerException {
		// The job name is checked first, so when both are empty the message concerns the job name.
		if (jobName == null || jobName.isEmpty()) {
			throw new SchedulerException("作业名不能为空");
		}
		if (projectId == null || projectId.isEmpty()) {
			throw new SchedulerException("项目id不能为空");
		}
		this.jobName = jobName;
		this.projectId = projectId;
	}

	public JobOperation(String jobName, String projectId, JobParams jobParams) throws SchedulerException {
		this(jobName, projectId);
		this.jobParams = jobParams;
	}

	public JobOperation(String jobName, String projectId, String executionId) throws SchedulerException {
		this(jobName, projectId);
		this.executionId = executionId;
	}

	public JobOperation(String jobName, String projectId, JobConfig jobConfig) throws SchedulerException {
		this(jobName, projectId);
		this.jobConfig = jobConfig;
	}

	/**
	 * Chains through the jobParams constructor, so both runtime and jobParams are set.
	 */
	public JobOperation(String jobName, String projectId, Date runtime, JobParams jobParams) throws
		SchedulerException {
		this(jobName, projectId, jobParams);
		this.runtime = runtime;
	}

	public JobOperation(String jobName, String projectId, String executionId, String pluginName) throws
		SchedulerException {
		this(jobName, projectId, executionId);
		this.pluginName = pluginName;
	}

	public String getJobName() {
		return jobName;
	}

	public String getProjectId() {
		return projectId;
	}

	public String getExecutionId() {
		return executionId;
	}

	public String getPluginName() {
		return pluginName;
	}

	public JobParams getJobParams() {
		return jobParams;
	}

	public JobConfig getJobConfig() {
		return jobConfig;
	}

	public Date getRuntime() {
		return runtime;
	}
}
