#!/usr/bin/env python3
"""Stand-in for the job scheduling platform's web service, which commands other machines and is not
rebuilt here. It keeps published jobs and their executions in memory and runs nothing: each call of
SchedulerService is answered with the GeneralResponse JSON computed from what it was sent.

    python3 stubs/scheduler_platform.py PORT    # serves 127.0.0.1:PORT under any context path
"""
import io
import itertools
import json
import re
import sys
import zipfile
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs

jobs = {}  # (projectId, jobName) -> 作业
executions = {}  # executionId -> 执行
execution_ids = itertools.count(1)


def job_of(op):
    job = jobs.get((op.get("projectId"), op.get("jobName")))
    if job is None:
        raise LookupError("作业不存在: %s" % op.get("jobName"))
    return job


def execution_of(op):
    execution = executions.get(op.get("executionId"))
    if execution is None or execution["job"] is not jobs.get((op.get("projectId"), op.get("jobName"))):
        raise LookupError("执行不存在: %s" % op.get("executionId"))
    return execution


def publish(fields):
    job = json.loads(fields["param"])
    archive = zipfile.ZipFile(io.BytesIO(fields["file"]))
    entries = archive.namelist()
    plugins = [json.loads(archive.read(name))["name"] for name in entries if name.endswith(".job")]
    jobs[(job["projectId"], job["jobName"])] = {"schedule": "closed", "policy": job.get("jobConfig"),
                                                "runtime": None, "jobParams": job.get("jobParams"),
                                                "plugins": plugins, "entries": entries}
    return entries


def delete(op):
    job = job_of(op)
    del jobs[(op["projectId"], op["jobName"])]
    for execution_id in [key for key, execution in executions.items() if execution["job"] is job]:
        del executions[execution_id]


def execute(op):
    job = job_of(op)
    execution_id = str(next(execution_ids))
    params = op.get("jobParams") or job["jobParams"]
    executions[execution_id] = {"job": job, "state": "running",
                                "log": ["开始执行 %s，参数 %s" % (op["jobName"], json.dumps(params, ensure_ascii=False))]}
    return execution_id


def change_state(state):
    def change(op):
        execution = execution_of(op)
        execution["state"] = state
        execution["log"].append("执行状态: " + state)
    return change


def re_execute(op):
    execution = execution_of(op)
    if op.get("pluginName") not in execution["job"]["plugins"]:
        raise LookupError("作业中没有组件: %s" % op.get("pluginName"))
    execution["log"].append("重新执行组件: " + op["pluginName"])


def check(op):
    job = job_of(op)
    state = execution_of(op)["state"] if op.get("executionId") else None
    return {"schedule": job["schedule"], "policy": job["policy"], "runtime": job["runtime"], "execution": state}


ACTIONS = {
    "job_delete.do": delete,
    "job_schedule_open.do": lambda op: job_of(op).update(schedule="open"),
    "job_schedule_close.do": lambda op: job_of(op).update(schedule="closed"),
    "set_job_policy.do": lambda op: job_of(op).update(policy=op.get("jobConfig")),
    "set_runtime.do": lambda op: job_of(op).update(runtime=op.get("runtime"), jobParams=op.get("jobParams")),
    "job_execute.do": execute,
    "job_suspend.do": change_state("suspended"),
    "job_continue.do": change_state("running"),
    "job_kill.do": change_state("killed"),
    "job_re_execute.do": re_execute,
    "job_check.do": check,
    "download_log.do": lambda op: "\n".join(execution_of(op)["log"]) + "\n",
}


class Handler(BaseHTTPRequestHandler):
    def body(self):
        if self.headers.get("Transfer-Encoding", "").lower() != "chunked":
            return self.rfile.read(int(self.headers.get("Content-Length", 0)))
        body = b""
        while True:
            size = int(self.rfile.readline().split(b";")[0], 16)
            body += self.rfile.read(size + 2)[:size]
            if size == 0:
                return body

    def fields(self):
        content_type, body = self.headers.get("Content-Type", ""), self.body()
        if not content_type.startswith("multipart/form-data"):
            return {name: values[0] for name, values in parse_qs(body.decode("utf-8")).items()}
        boundary = re.search(r'boundary="?([^";]+)', content_type).group(1).encode()
        fields = {}
        for part in body.split(b"--" + boundary)[1:-1]:
            head, _, data = part[2:].partition(b"\r\n\r\n")
            fields[re.search(rb'name="([^"]*)"', head).group(1).decode()] = data[:-2]
        return fields

    def do_POST(self):
        endpoint = self.path.split("?")[0].rsplit("/", 1)[-1]
        content_type = "application/json; charset=utf-8"
        try:
            if endpoint == "job_publish.do":
                data = publish(self.fields())
            elif endpoint in ACTIONS:
                data = ACTIONS[endpoint](json.loads(self.fields()["params"]))
            else:
                raise LookupError("未知接口: " + endpoint)
            if endpoint == "download_log.do":
                reply, content_type = data, "text/plain; charset=utf-8"
            else:
                reply = json.dumps({"code": 0, "msg": "成功", "data": data}, ensure_ascii=False)
        except Exception as e:
            reply = json.dumps({"code": 1, "msg": str(e), "data": None}, ensure_ascii=False)
        self.send_response(200)
        self.send_header("Content-Type", content_type)
        self.end_headers()
        self.wfile.write(reply.encode("utf-8"))


if __name__ == "__main__":
    HTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
