/*
 * Holds the cron expression a job runs by, fixed after construction.
 */
package chinatelecom.feilong.scheduler.entity;

/**
 * 作业配置
 *
 */
public class JobConfig {
	private String cron; //作业调度的cron表达式

	public JobConfig(String cron) {
		this.cron = cron;
	}

	public String getCron() {
		return cron;
	}
}
