/*
 * Holds one job to publish: its name, project, run user, parameters, config, the plugin nodes it
 * runs and the local files those nodes need. The constructor rejects a job without plugins and
 * replaces a null file list with an empty one, so a Job built through it never has an empty plugin
 * list or a null file list. Both lists are stored as passed and the getters return those same list
 * objects.
 */
package chinatelecom.feilong.scheduler.entity;

import chinatelecom.feilong.scheduler.entity.exception.SchedulerException;
import chinatelecom.feilong.scheduler.entity.plugins.BasePlugin;
import chinatelecom.feilong.scheduler.utils.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 需要发布的作业
 *
 */
public class Job {
	private String        jobName;       //作业名
	private String        projectId;     //项目id
	private String        username;      //执行用户
	private JobParams     jobParams;     //作业可以使用的参数项
	private JobConfig     jobConfig;     //作业配置
	private List<BasePlugin> plugins;       //发布的作业内容
	private transient List<File>     dependentFiles; //作业需要的文件

    /**
     * Leaves every field null; it can only be called from inside the class or through reflection.
     */
    private Job() { }

	public Job(String jobName, String projectId, String username, JobParams jobParams, JobConfig jobConfig, List<File>
		dependentFiles, List<BasePlugin> plugins) throws
		SchedulerException {
		this.jobName = jobName;
		this.projectId = projectId;
		this.username = username;
		this.jobParams = jobParams;
		this.jobConfig = jobConfig;
		// A null list becomes an empty ArrayList, so callers can loop over getDependentFiles
		// without a null check.
		if (dependentFiles == null) {
			this.dependentFiles = new ArrayList<>(0);
		} else {
			this.dependentFiles = dependentFiles;
		}
		// Checked after the other fields are assigned, but the exception means no Job object
		// reaches the caller.
		if (plugins == null || plugins.isEmpty()) {
			throw new SchedulerException("作业中至少包含一个组件节点");
		}
		this.plugins = plugins;
	}

	public String getJobName() {
		return jobName;
	}

	public String getProjectId() {
		return projectId;
	}

	public String getUsername() {
		return username;
	}

	public JobParams getJobParams() {
		return jobParams;
	}

	public JobConfig getJobConfig() {
		return jobConfig;
	}

	public List<File> getDependentFiles() {
		return dependentFiles;
	}

	public List<BasePlugin> getPlugins() {
		return plugins;
	}

	@Override
	public String toString() {
		return JSONObject.toJSONString(this);
	}
}
